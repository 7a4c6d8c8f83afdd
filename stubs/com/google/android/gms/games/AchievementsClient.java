// Stand-in for Play Games services' AchievementsClient. Not the real library: see README.md.
package com.google.android.gms.games;

import android.content.SharedPreferences;

public class AchievementsClient {

	private final SharedPreferences estado;
	private final String jugador;

	AchievementsClient(SharedPreferences estado, String jugador) {
		this.estado = estado;
		this.jugador = jugador;
	}

	/**
	 * Returns nothing, where the real call hands back a Task.
	 */
	public void unlockImmediate(String id) {
		estado.edit().putBoolean("unlocked/" + id + "/" + jugador, true).commit();
	}

	/**
	 * The steps never go down.
	 */
	public void setStepsImmediate(String id, int steps) {
		String clave = "steps/" + id + "/" + jugador;
		estado.edit().putInt(clave, Math.max(steps, estado.getInt(clave, 0))).commit();
	}
}
