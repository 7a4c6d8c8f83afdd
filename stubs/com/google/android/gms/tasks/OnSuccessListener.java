// Stand-in for Google Play services' Task API. Not the real library: see README.md.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
	void onSuccess(TResult result);
}
