// Stand-in for the ads consent SDK's form. Not the real library: see README.md. It shows a plain
// dialog that names the privacy policy's URL and offers the options that the builder asked for.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {

	private final Builder builder;

	private ConsentForm(Builder builder) {
		this.builder = builder;
	}

	/**
	 * Loads nothing and tells the listener on the main thread once this call returns; the real SDK
	 * first loads its form into a web view.
	 */
	public void load() {
		new Handler(Looper.getMainLooper()).post(() -> builder.listener.onConsentFormLoaded());
	}

	/**
	 * Works without load(), unlike the real form, which reports onConsentFormError until loaded;
	 * no ad-free option is offered, so userPrefersAdFree is always false.
	 */
	public void show() {
		ConsentInformation informacion = ConsentInformation.getInstance(builder.context);
		AlertDialog.Builder dialogo = new AlertDialog.Builder(builder.context)
				.setTitle("Anuncios")
				.setMessage(String.valueOf(builder.privacyUrl))
				.setOnCancelListener(d -> builder.listener.onConsentFormClosed(informacion.getConsentStatus(), false));
		if (builder.personalized)
			dialogo.setPositiveButton("Anuncios personalizados", (d, w) -> elegir(informacion, ConsentStatus.PERSONALIZED));
		if (builder.nonPersonalized)
			dialogo.setNegativeButton("Anuncios no personalizados", (d, w) -> elegir(informacion, ConsentStatus.NON_PERSONALIZED));
		dialogo.show();
		builder.listener.onConsentFormOpened();
	}

	private void elegir(ConsentInformation informacion, ConsentStatus status) {
		informacion.setConsentStatus(status);
		builder.listener.onConsentFormClosed(status, false);
	}

	public static class Builder {

		private final Context context;
		private final URL privacyUrl;
		private ConsentFormListener listener;
		private boolean personalized;
		private boolean nonPersonalized;

		public Builder(Context context, URL privacyUrl) {
			this.context = context;
			this.privacyUrl = privacyUrl;
		}

		public Builder withListener(ConsentFormListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder withPersonalizedAdsOption() {
			personalized = true;
			return this;
		}

		public Builder withNonPersonalizedAdsOption() {
			nonPersonalized = true;
			return this;
		}

		public ConsentForm build() {
			return new ConsentForm(this);
		}
	}
}
