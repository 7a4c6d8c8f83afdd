// Stand-in for Google Play services' Task API. Not the real library: see README.md.
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

public interface OnFailureListener {
	void onFailure(@NonNull Exception e);
}
