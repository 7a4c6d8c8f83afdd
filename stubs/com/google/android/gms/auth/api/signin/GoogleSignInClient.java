// Stand-in for Google sign-in's client. Not the real library: see README.md.
package com.google.android.gms.auth.api.signin;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class GoogleSignInClient {

	private final SharedPreferences estado;

	GoogleSignInClient(SharedPreferences estado) {
		this.estado = estado;
	}

	/**
	 * Signs in the one local player, whose id is made the first time.
	 */
	public Task<GoogleSignInAccount> silentSignIn() {
		// Never fails, where the real silent sign-in fails when the user must sign in
		// interactively.
		return new Task<>(() -> {
			if (!estado.contains("player"))
				estado.edit().putString("player", UUID.randomUUID().toString()).commit();
			estado.edit().putBoolean("signedin", true).commit();
			return new GoogleSignInAccount(estado.getString("player", null));
		});
	}

	public Task<Void> signOut() {
		return new Task<>(() -> {
			estado.edit().putBoolean("signedin", false).commit();
			return null;
		});
	}
}
