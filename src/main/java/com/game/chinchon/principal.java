/*
 * Opens the main menu, whose two buttons start the options and custom rules screens; the
 * statistics work on startup comes from recordutils.
 */
package com.game.chinchon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Launcher. It extends recordutils, so the statistics connect runs when the app starts, and its
 * two buttons open the options and the custom rules screens.
 */
public class principal extends recordutils {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.principal);
		findViewById(R.id.bOpciones).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// It is started without a request code, so nothing here waits for a result from
				// either screen.
				startActivity(new Intent(principal.this, opciones1.class));
			}
		});
		findViewById(R.id.bPersonalizar).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(principal.this, personalizar.class));
			}
		});
	}
}
