// Stand-in for Play Games services' GamesClient. Not the real library: see README.md.
package com.google.android.gms.games;

import android.view.View;

/**
 * Keeps where achievement popups would show; the stand-in shows none.
 */
public class GamesClient {

	View viewForPopups;
	int gravityForPopups;

	public void setViewForPopups(View view) {
		viewForPopups = view;
	}

	public void setGravityForPopups(int gravity) {
		gravityForPopups = gravity;
	}
}
