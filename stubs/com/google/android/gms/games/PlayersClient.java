// Stand-in for Play Games services' PlayersClient. Not the real library: see README.md.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class PlayersClient {

	private final String jugador;

	PlayersClient(String jugador) {
		this.jugador = jugador;
	}

	public Task<Player> getCurrentPlayer() {
		return new Task<>(() -> new Player(jugador));
	}
}
