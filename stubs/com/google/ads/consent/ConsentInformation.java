// Stand-in for the ads consent SDK. Not the real library: see README.md. There is no ad server:
// the status is the one that the consent form stored, in the SharedPreferences file "consent",
// and UNKNOWN until then.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

	private final SharedPreferences estado;

	private ConsentInformation(Context context) {
		estado = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
	}

	public static ConsentInformation getInstance(Context context) {
		return new ConsentInformation(context);
	}

	ConsentStatus getConsentStatus() {
		return ConsentStatus.valueOf(estado.getString("status", ConsentStatus.UNKNOWN.name()));
	}

	void setConsentStatus(ConsentStatus status) {
		estado.edit().putString("status", status.name()).commit();
	}

	/**
	 * Answers on the main thread, after this call has returned.
	 */
	public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
		// publisherIds is ignored and no server is asked, so onFailedToUpdateConsentInfo never
		// runs, unlike the real SDK.
		new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(getConsentStatus()));
	}
}
