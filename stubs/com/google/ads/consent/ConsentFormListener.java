// Stand-in for the ads consent SDK. Not the real library: see README.md.
package com.google.ads.consent;

/**
 * An interface here, where the real SDK's ConsentFormListener is an abstract class with empty
 * methods.
 */
public interface ConsentFormListener {
	void onConsentFormLoaded();

	void onConsentFormOpened();

	void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

	void onConsentFormError(String errorDescription);
}
