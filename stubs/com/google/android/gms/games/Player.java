// Stand-in for Play Games services' Player. Not the real library: see README.md.
package com.google.android.gms.games;

/**
 * A class here; the real Player is an interface.
 */
public class Player {

	private final String id;

	public Player(String id) {
		this.id = id;
	}

	public String getPlayerId() {
		return id;
	}
}
