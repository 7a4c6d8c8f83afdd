// Stand-in for the ads consent SDK, an ad service that is not rebuilt here. Not the real
// library: see README.md.
package com.google.ads.consent;

public enum ConsentStatus {
	UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
