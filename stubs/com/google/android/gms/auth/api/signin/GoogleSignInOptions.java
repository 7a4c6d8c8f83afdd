// Stand-in for Google sign-in's options. Not the real library: see README.md.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public class GoogleSignInOptions {

	public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN =
			new GoogleSignInOptions(new Scope("https://www.googleapis.com/auth/games_lite"));

	private final Scope[] scopes;

	GoogleSignInOptions(Scope... scopes) {
		this.scopes = scopes;
	}

	public Scope[] getScopeArray() {
		return scopes.clone();
	}

	public static class Builder {

		private final GoogleSignInOptions options;

		public Builder(GoogleSignInOptions options) {
			this.options = options;
		}

		/**
		 * Copies the scopes only; this builder has no request calls such as the real requestEmail.
		 */
		public GoogleSignInOptions build() {
			return new GoogleSignInOptions(options.scopes);
		}
	}
}
