/*
 * Lets the player choose the cloth colour, the card back colour and whether the back drops its
 * drawing. onCreate reads the three values from the "Chinchon" preferences and checks the radio at
 * each stored position. onPause reads the checked positions back and writes all three keys, so the
 * stored values are radio positions, not colour codes.
 */
package com.game.chinchon;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.RadioGroup;

/**
 * Colours screen, started by opciones1 for request 900. The radios are in the order that
 * dibcarta reads: cloth 0 to 5 ("ctapete") and back 0 to 6 ("cdorso"). The choices are written
 * back to the "Chinchon" preferences on every pause, and opciones1 reloads them from there.
 */
public class colores1 extends Activity {

	/**
	 * These hold the position of the checked radio in each group, and they only mirror the widgets
	 * between onCreate and onPause.
	 */
	int ctapete;
	int cdorso;
	boolean nofiligrana;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.colores);
		SharedPreferences pref = getSharedPreferences("Chinchon", MODE_PRIVATE);
		ctapete = pref.getInt("ctapete", 0);
		cdorso = pref.getInt("cdorso", 0);
		nofiligrana = pref.getBoolean("nofiligrana", false);
		// As in dibcarta, a value out of range shows the default, the first radio.
		RadioGroup radiogroup = (RadioGroup) findViewById(R.id.cradioGroup1);
		radiogroup.check(radiogroup.getChildAt(ctapete > 0 && ctapete < radiogroup.getChildCount() ? ctapete : 0).getId());
		radiogroup = (RadioGroup) findViewById(R.id.cradioGroup2);
		radiogroup.check(radiogroup.getChildAt(cdorso > 0 && cdorso < radiogroup.getChildCount() ? cdorso : 0).getId());
		((CheckBox) findViewById(R.id.cB_nofiligrana)).setChecked(nofiligrana);
	}

	@Override
	public void onPause() {
		super.onPause();
		SharedPreferences.Editor edit = getSharedPreferences("Chinchon", MODE_PRIVATE).edit();
		RadioGroup radiogroup = (RadioGroup) findViewById(R.id.cradioGroup1);
		// onCreate always checks one radio per group, so this is the checked radio's position: the
		// third radio of the cloth group stores 2.
		ctapete = radiogroup.indexOfChild(findViewById(radiogroup.getCheckedRadioButtonId()));
		edit.putInt("ctapete", ctapete);
		radiogroup = (RadioGroup) findViewById(R.id.cradioGroup2);
		cdorso = radiogroup.indexOfChild(findViewById(radiogroup.getCheckedRadioButtonId()));
		edit.putInt("cdorso", cdorso);
		nofiligrana = ((CheckBox) findViewById(R.id.cB_nofiligrana)).isChecked();
		edit.putBoolean("nofiligrana", nofiligrana);
		// commit writes synchronously, so opciones1 reads the new values when the result arrives.
		edit.commit();
	}
}
