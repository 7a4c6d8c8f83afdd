// Stand-in for Play Games services' LeaderboardsClient. Not the real library: see README.md.
// No sort order is modelled: every board ranks higher scores first, and a submitted score
// replaces the player's previous one.
package com.google.android.gms.games;

import android.content.SharedPreferences;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LeaderboardsClient {

	private final SharedPreferences estado;
	private final String jugador;

	LeaderboardsClient(SharedPreferences estado, String jugador) {
		this.estado = estado;
		this.jugador = jugador;
	}

	public static class LeaderboardScores {

		private final LeaderboardScoreBuffer scores;

		LeaderboardScores(LeaderboardScoreBuffer scores) {
			this.scores = scores;
		}

		public LeaderboardScoreBuffer getScores() {
			return scores;
		}

		public void release() {
			scores.release();
		}
	}

	public void submitScore(String leaderboardId, long score) {
		estado.edit().putLong("score/" + leaderboardId + "/" + jugador, score).commit();
	}

	/**
	 * The player's own entry on the board, or null when it has none.
	 */
	private LeaderboardScore propia(String leaderboardId) {
		String clave = "score/" + leaderboardId + "/" + jugador;
		return estado.contains(clave) ? new LeaderboardScore(new Player(jugador), estado.getLong(clave, 0)) : null;
	}

	/**
	 * There is no friends list, so the friends collection fails with status 26703. The public one
	 * gives the player's own entry when it has one, else the board's top entries.
	 */
	public Task<AnnotatedData<LeaderboardScores>> loadPlayerCenteredScores(String leaderboardId, int timeSpan, int collection, int maxResults, boolean forceReload) {
		// timeSpan and forceReload are ignored, so every stored score counts for every span,
		// unlike the real service's separate daily, weekly and all-time scores.
		return new Task<>(() -> {
			if (collection == LeaderboardVariant.COLLECTION_FRIENDS)
				throw new Exception("26703: no friends list");
			List<LeaderboardScore> lista = new ArrayList<>();
			LeaderboardScore propia = propia(leaderboardId);
			String prefijo = "score/" + leaderboardId + "/";
			// A player with an entry sees only that one, not the ranked neighbours that the real
			// centered load gives.
			if (propia != null)
				lista.add(propia);
			else
				for (Map.Entry<String, ?> e : estado.getAll().entrySet())
					if (e.getKey().startsWith(prefijo))
						lista.add(new LeaderboardScore(new Player(e.getKey().substring(prefijo.length())), (Long) e.getValue()));
			lista.sort((a, b) -> Long.compare(b.getRawScore(), a.getRawScore()));
			return new AnnotatedData<>(new LeaderboardScores(new LeaderboardScoreBuffer(lista.subList(0, Math.min(maxResults, lista.size())))));
		});
	}

	/**
	 * Gives the player's score, or data holding null when the player has none on the board.
	 */
	public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int timeSpan, int collection) {
		// timeSpan and collection are ignored.
		return new Task<>(() -> new AnnotatedData<>(propia(leaderboardId)));
	}
}
