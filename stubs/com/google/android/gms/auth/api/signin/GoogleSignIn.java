// Stand-in for Google sign-in, a sign-in service that is not rebuilt here. Not the real library:
// see README.md. Its state, shared with the Play Games stand-in, is the SharedPreferences file
// ESTADO: "player" is the one local player's id and "signedin" tells whether it is signed in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;

public final class GoogleSignIn {

	public static final String ESTADO = "playgames";

	public static SharedPreferences estado(Context context) {
		return context.getSharedPreferences(ESTADO, Context.MODE_PRIVATE);
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		SharedPreferences estado = estado(context);
		return estado.getBoolean("signedin", false) ? new GoogleSignInAccount(estado.getString("player", null)) : null;
	}

	/**
	 * Every account that this stand-in signs in holds the games scopes, and nothing else.
	 */
	public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
		// Only null is checked on the account; its own scopes are never looked at.
		return account != null && Arrays.asList(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN.getScopeArray()).containsAll(Arrays.asList(scopes));
	}

	public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
		// The options are ignored.
		return new GoogleSignInClient(estado(context));
	}
}
