// Stand-in for Play Games services' LeaderboardScore. Not the real library: see README.md.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

/**
 * A class with a public constructor; the real LeaderboardScore is an interface.
 */
public class LeaderboardScore {

	private final Player holder;
	private final long rawScore;

	public LeaderboardScore(Player holder, long rawScore) {
		this.holder = holder;
		this.rawScore = rawScore;
	}

	public Player getScoreHolder() {
		return holder;
	}

	public long getRawScore() {
		return rawScore;
	}
}
