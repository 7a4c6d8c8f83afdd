// Stand-in for Play Games services, a game's server that is not rebuilt here. Not the real
// library: see README.md. Its state is kept in the sign-in stand-in's SharedPreferences file
// (GoogleSignIn.ESTADO): each leaderboard's score per player, "score/BOARD/PLAYER" (a long), and
// the achievements, "unlocked/ID/PLAYER" (a boolean) and "steps/ID/PLAYER" (an int).
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class Games {

	/**
	 * Without an account that holds the games scopes, every client is refused.
	 */
	private static String jugador(GoogleSignInAccount account) {
		if (!GoogleSignIn.hasPermissions(account, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN.getScopeArray()))
			throw new SecurityException("4: sign-in required");
		return account.getId();
	}

	public static GamesClient getGamesClient(Context context, GoogleSignInAccount account) {
		jugador(account);
		return new GamesClient();
	}

	public static PlayersClient getPlayersClient(Context context, GoogleSignInAccount account) {
		return new PlayersClient(jugador(account));
	}

	public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
		return new LeaderboardsClient(GoogleSignIn.estado(context), jugador(account));
	}

	public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount account) {
		return new AchievementsClient(GoogleSignIn.estado(context), jugador(account));
	}
}
