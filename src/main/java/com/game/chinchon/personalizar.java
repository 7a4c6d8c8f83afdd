/*
 * Lets the player edit the custom game options kept in the "Chinchon" SharedPreferences file.
 * onCreate loads each option into a field, checks the matching radio button or checkbox, and
 * attaches listeners. Two options, the closing value and the custom count, have no radio choice of
 * their own and are set through NumberPicker dialogs that write straight to their fields. persvis
 * keeps the figure choices consistent with the deck size, and persvis2 keeps the custom label text
 * in step with the selection. onPause reads the widgets back into the fields and saves every field
 * under the same keys it was loaded from.
 */
package com.game.chinchon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The fields hold the working copy of every option between onCreate and onPause; the dialog
 * listeners change pvcierre and preenganches directly, so those two values live only here until
 * onPause saves them.
 */
public class personalizar extends Activity {
//Opciones
int pbaraja,pfiguras,pbarajas2,pbarajas3,pbarajas4,pcomodines,preenganches,pccierre,pvcierre,ppuntos;
/**
 * pdescu and ppcerrar map one to one onto the two checkboxes and need no conversion.
 */
boolean pdescu,ppcerrar; 

@Override
@SuppressLint("NewApi")
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.personalizar);
	/*IMPORTAMOS LAS OPCIONES PERSONALIZADAS*/
	 SharedPreferences preferencias=getSharedPreferences("Chinchon",Context.MODE_PRIVATE);
	 // The second argument to each getInt or getBoolean is the default used on first launch,
	 // before onPause has ever saved anything; for example, the deck defaults to 40 and the points
	 // target to 100.
	 pbaraja=preferencias.getInt("Pbaraja", 40);
	 pfiguras=preferencias.getInt("Pfiguras", 0);
	 pbarajas2=preferencias.getInt("Pbarajas2", 1);
	 pbarajas3=preferencias.getInt("Pbarajas3", 1);
	 pbarajas4=preferencias.getInt("Pbarajas4", 2);
	 pcomodines=preferencias.getInt("Pcomodines", 0);
	 preenganches=preferencias.getInt("Preenganches", 0);
	 pdescu=preferencias.getBoolean("Pdescu", true);
	 pccierre=preferencias.getInt("Pccierre", 1);
	 // The default pvcierre of 5 sits at the top of the 3 to 5 range that the closing picker
	 // offers.
	 pvcierre=preferencias.getInt("Pvcierre", 5);
	 ppuntos=preferencias.getInt("Ppuntos", 100);
	 ppcerrar=preferencias.getBoolean("Ppcerrar", true);
	 /*PONEMOS LAS OPCIONES AL INICIAR LA ACTIVIDAD*/
	 //baraja
	if (pbaraja==48) ((RadioGroup)findViewById(R.id.pradioGroup1)).check(R.id.pradio1);
	else ((RadioGroup)findViewById(R.id.pradioGroup1)).check(R.id.pradio0);
	//figura
	if (pfiguras==0) ((RadioGroup)findViewById(R.id.pradioGroup11)).check(R.id.pradio110);
	else if (pfiguras==1) ((RadioGroup)findViewById(R.id.pradioGroup11)).check(R.id.pradio111);
	else ((RadioGroup)findViewById(R.id.pradioGroup11)).check(R.id.pradio112);
	//2 barajas
	if (pbarajas2==1) ((RadioGroup)findViewById(R.id.pradioGroup2)).check(R.id.pradio20);
	else ((RadioGroup)findViewById(R.id.pradioGroup2)).check(R.id.pradio21);
	//3 barajas
	if (pbarajas3==1) ((RadioGroup)findViewById(R.id.pradioGroup3)).check(R.id.pradio30);
	else ((RadioGroup)findViewById(R.id.pradioGroup3)).check(R.id.pradio31);
	//4 barajas
	if (pbarajas4==1) ((RadioGroup)findViewById(R.id.pradioGroup4)).check(R.id.pradio40);
	else ((RadioGroup)findViewById(R.id.pradioGroup4)).check(R.id.pradio41);
	//comodines
	if (pcomodines==0) ((RadioGroup)findViewById(R.id.pradioGroup12)).check(R.id.pradio120);
	else if (pcomodines==1) ((RadioGroup)findViewById(R.id.pradioGroup12)).check(R.id.pradio121);
	else if (pcomodines==2) ((RadioGroup)findViewById(R.id.pradioGroup12)).check(R.id.pradio122);
	else ((RadioGroup)findViewById(R.id.pradioGroup12)).check(R.id.pradio123);
	//enganche
	if (preenganches==0) ((RadioGroup)findViewById(R.id.pradioGroup13)).check(R.id.pradio130);
	else if (preenganches==-1) ((RadioGroup)findViewById(R.id.pradioGroup13)).check(R.id.pradio132);
	else ((RadioGroup)findViewById(R.id.pradioGroup13)).check(R.id.pradio131);
	//cierre
	 if (pccierre==0) ((RadioGroup)findViewById(R.id.pradioGroup14)).check(R.id.pradio140);
	 else ((RadioGroup)findViewById(R.id.pradioGroup14)).check(R.id.pradio141);
	 //juego por puntos
	 if (ppuntos==50) ((RadioGroup)findViewById(R.id.pradioGroup15)).check(R.id.pradio150);
	 else if (ppuntos==70) ((RadioGroup)findViewById(R.id.pradioGroup15)).check(R.id.pradio151);
	 else if (ppuntos==100) ((RadioGroup)findViewById(R.id.pradioGroup15)).check(R.id.pradio152);
	 else ((RadioGroup)findViewById(R.id.pradioGroup15)).check(R.id.pradio153);
	 //restante
	 ((CheckBox)findViewById(R.id.cB_pdescu)).setChecked(pdescu);
	 ((CheckBox)findViewById(R.id.cB_ppcerrar)).setChecked(ppcerrar);
	 ((TextView)findViewById(R.id.textView16)).setText(getString(R.string.pvcierre)+" "+pvcierre+" "+getString(R.string.pvc35));
	 
	 // Both helpers read which radio button is checked, so they must run after the check calls
	 // above; with pbaraja 48 this disables the first figure option as soon as the screen opens.
	 persvis();
	 persvis2(false);
	 
	 // Tapping the closing text opens a picker instead of using radio buttons, because the value
	 // is a free number from 3 to 5.
	 findViewById(R.id.textView16).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// NumberPicker exists only from Honeycomb on, so on older systems the tap does
				// nothing and pvcierre keeps its stored value.
				if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				// Creando el alert
				RelativeLayout rl = new RelativeLayout(personalizar.this);
				final NumberPicker npicker = new NumberPicker(personalizar.this);
				npicker.setMaxValue(5);
				npicker.setMinValue(3);
				// The picker starts on the current value, so confirming without scrolling saves
				// the same number again.
				npicker.setValue(pvcierre);
				npicker.setWrapSelectorWheel(false);
				rl.setGravity(Gravity.CENTER);
				rl.addView(npicker);
				Builder alert = new AlertDialog.Builder(personalizar.this);
				alert.setTitle(getString(R.string.pvcierre));
				alert.setView(rl);
				alert.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Aqui seleccionaremos lo que el usuario escogio
						npicker.clearFocus();
						// Focus is cleared on the line above so that a number typed into the
						// picker's text field is committed before getValue reads it; the label is
						// then rebuilt to show the new value.
						pvcierre=npicker.getValue();
						((TextView)findViewById(R.id.textView16)).setText(getString(R.string.pvcierre)+" "+pvcierre+" "+getString(R.string.pvc35));
					}
				});
				// Cancel leaves pvcierre and the label unchanged.
				alert.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				alert.create().show();
			}}
		});
	 
	 // Changing the deck size re-runs persvis so the first figure option is enabled or disabled at
	 // once.
	 findViewById(R.id.pradio0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				persvis();				
			}
		});
	 findViewById(R.id.pradio1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				persvis();
			}
		});
	 // Leaving the custom choice re-runs persvis2 so the label drops the number it showed.
	 findViewById(R.id.pradio130).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				persvis2(false);
			}
		});
	 findViewById(R.id.pradio131).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before Honeycomb there is no picker, so only the label is refreshed and
				// preenganches keeps whatever value it already had.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)	persvis2(true);
				else {
					// Creando el alert
						RelativeLayout rl = new RelativeLayout(personalizar.this);
						final NumberPicker npicker = new NumberPicker(personalizar.this);
						// Custom counts run from 1 to 99; 0 and -1 already mean the other two
						// radio choices.
						npicker.setMaxValue(99);
						npicker.setMinValue(1);
						npicker.setWrapSelectorWheel(false);
						// A stored value of 0 or -1 is not a valid count, so the picker starts at
						// 1 in that case.
						if (preenganches>0) npicker.setValue(preenganches);
						else npicker.setValue(1);
						rl.setGravity(Gravity.CENTER);
						rl.addView(npicker);
						Builder alert = new AlertDialog.Builder(personalizar.this);
						alert.setTitle(getString(R.string.prpersonalizados));
						alert.setView(rl);
						alert.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Aqui seleccionaremos lo que el usuario escogio
								npicker.clearFocus();
								// Only a confirmed value makes preenganches positive, which is
								// what tells onPause and onCreate that the custom choice is
								// active.
								preenganches=npicker.getValue();
								persvis2(false);
							}
						});
						alert.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								// Cancelling puts the radio back on the option that preenganches
								// still encodes: 0 returns to pradio130 and -1 to pradio132. If
								// preenganches was already positive, pradio131 stays checked with
								// its old count.
								if (preenganches==0) ((RadioGroup)findViewById(R.id.pradioGroup13)).check(R.id.pradio130);
								else if (preenganches==-1) ((RadioGroup)findViewById(R.id.pradioGroup13)).check(R.id.pradio132);
								persvis2(false);
							}
						});
						// Back or a tap outside the dialog counts as cancel and restores the radio
						// in the same way as the negative button.
						alert.setOnCancelListener(new OnCancelListener() {		
							@Override
							public void onCancel(DialogInterface dialog) {
								if (preenganches==0) ((RadioGroup)findViewById(R.id.pradioGroup13)).check(R.id.pradio130);
								else if (preenganches==-1) ((RadioGroup)findViewById(R.id.pradioGroup13)).check(R.id.pradio132);
								persvis2(false);
							}
						});
						alert.create().show();
				}
			}
		});
	 // Choosing this option also resets the custom label.
	 findViewById(R.id.pradio132).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				persvis2(false);
			}
		});
}

/**
 * Shows the current count after the custom label only while pradio131 is checked; for example,
 * with preenganches 7 the label reads the string followed by " 7", and any other selection shows
 * the string alone.
 */
protected void persvis2(boolean pre){
	if (((RadioGroup)findViewById(R.id.pradioGroup13)).getCheckedRadioButtonId()==R.id.pradio131){
		((TextView)findViewById(R.id.pradio131)).setText(getString(R.string.prpersonalizados)+" "+preenganches);
	} else ((TextView)findViewById(R.id.pradio131)).setText(getString(R.string.prpersonalizados));
}

/**
 * A 48-card deck makes the first figure choice unavailable. If pradio110 was checked, the
 * selection moves to pradio111 before the first child is disabled. Going back to 40 cards enables
 * it again but does not restore pradio110.
 */
protected void persvis(){
	/*SI BARAJA CON 48 CARTAS DESACTIVAR LA PRIMERA OPCION DE FIGURAS*/
	if (((RadioGroup)findViewById(R.id.pradioGroup1)).getCheckedRadioButtonId()==R.id.pradio1){
		if (((RadioGroup)findViewById(R.id.pradioGroup11)).getCheckedRadioButtonId()==R.id.pradio110) ((RadioGroup)findViewById(R.id.pradioGroup11)).check(R.id.pradio111);
		((RadioGroup)findViewById(R.id.pradioGroup11)).getChildAt(0).setEnabled(false);
	} else ((RadioGroup)findViewById(R.id.pradioGroup11)).getChildAt(0).setEnabled(true);
}


/**
 * Saving here instead of on a button means leaving the screen in any way, including rotation or
 * switching apps, keeps the edits.
 */
@Override
public void onPause (){
	super.onPause ();
	SharedPreferences preferencias=getSharedPreferences("Chinchon",Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = preferencias.edit();
	// Each group is turned back into its stored number. If no button in a group matches, the field
	// keeps the value loaded in onCreate.
	if (((RadioGroup)findViewById(R.id.pradioGroup1)).getCheckedRadioButtonId()==R.id.pradio0) pbaraja=40;
	else if (((RadioGroup)findViewById(R.id.pradioGroup1)).getCheckedRadioButtonId()==R.id.pradio1) pbaraja=48;
	//fig
	if (((RadioGroup)findViewById(R.id.pradioGroup11)).getCheckedRadioButtonId()==R.id.pradio110) pfiguras=0;
	else if (((RadioGroup)findViewById(R.id.pradioGroup11)).getCheckedRadioButtonId()==R.id.pradio111) pfiguras=1;
	else if (((RadioGroup)findViewById(R.id.pradioGroup11)).getCheckedRadioButtonId()==R.id.pradio112) pfiguras=2;
	// The three deck-count groups each store 1 for their first button and 2 for their second.
	if (((RadioGroup)findViewById(R.id.pradioGroup2)).getCheckedRadioButtonId()==R.id.pradio20) pbarajas2=1;
	else if (((RadioGroup)findViewById(R.id.pradioGroup2)).getCheckedRadioButtonId()==R.id.pradio21) pbarajas2=2;
	if (((RadioGroup)findViewById(R.id.pradioGroup3)).getCheckedRadioButtonId()==R.id.pradio30) pbarajas3=1;
	else if (((RadioGroup)findViewById(R.id.pradioGroup3)).getCheckedRadioButtonId()==R.id.pradio31) pbarajas3=2;
	if (((RadioGroup)findViewById(R.id.pradioGroup4)).getCheckedRadioButtonId()==R.id.pradio40) pbarajas4=1;
	else if (((RadioGroup)findViewById(R.id.pradioGroup4)).getCheckedRadioButtonId()==R.id.pradio41) pbarajas4=2;
	//com
	if (((RadioGroup)findViewById(R.id.pradioGroup12)).getCheckedRadioButtonId()==R.id.pradio120) pcomodines=0;
	else if (((RadioGroup)findViewById(R.id.pradioGroup12)).getCheckedRadioButtonId()==R.id.pradio121) pcomodines=1;
	else if (((RadioGroup)findViewById(R.id.pradioGroup12)).getCheckedRadioButtonId()==R.id.pradio122) pcomodines=2;
	else if (((RadioGroup)findViewById(R.id.pradioGroup12)).getCheckedRadioButtonId()==R.id.pradio123) pcomodines=3;
	//enganche
	if (((RadioGroup)findViewById(R.id.pradioGroup13)).getCheckedRadioButtonId()==R.id.pradio130) preenganches=0;
	else if (((RadioGroup)findViewById(R.id.pradioGroup13)).getCheckedRadioButtonId()==R.id.pradio132) preenganches=-1;
	//cierre
	if (((RadioGroup)findViewById(R.id.pradioGroup14)).getCheckedRadioButtonId()==R.id.pradio140) pccierre=0;
	else if (((RadioGroup)findViewById(R.id.pradioGroup14)).getCheckedRadioButtonId()==R.id.pradio141) pccierre=1;
	//juego por puntos
	if (((RadioGroup)findViewById(R.id.pradioGroup15)).getCheckedRadioButtonId()==R.id.pradio150) ppuntos=50;
	else if (((RadioGroup)findViewById(R.id.pradioGroup15)).getCheckedRadioButtonId()==R.id.pradio151) ppuntos=70;
	else if (((RadioGroup)findViewById(R.id.pradioGroup15)).getCheckedRadioButtonId()==R.id.pradio152) ppuntos=100;
	else if (((RadioGroup)findViewById(R.id.pradioGroup15)).getCheckedRadioButtonId()==R.id.pradio153) ppuntos=200;
	//resto
	pdescu=((CheckBox)findViewById(R.id.cB_pdescu)).isChecked();
	// There is no branch for pradio131 above, so while it is checked preenganches keeps the count
	// chosen in its dialog.
	ppcerrar=((CheckBox)findViewById(R.id.cB_ppcerrar)).isChecked();
	//Guardar
	editor.putInt("Ppuntos", ppuntos);
	// pvcierre is never read from a widget; it holds what the closing dialog last set, or the
	// loaded value.
	editor.putInt("Pvcierre", pvcierre);
	editor.putInt("Pccierre", pccierre);
	editor.putBoolean("Pdescu", pdescu);
	editor.putBoolean("Ppcerrar", ppcerrar);
	// Custom counts are saved as their positive value, while 0 and -1 stand for the other two
	// radio choices, matching how onCreate decodes them.
	editor.putInt("Preenganches", preenganches);
	editor.putInt("Pcomodines", pcomodines);
	editor.putInt("Pbarajas2", pbarajas2);
	editor.putInt("Pbarajas3", pbarajas3);
	editor.putInt("Pbarajas4", pbarajas4);
	editor.putInt("Pbaraja", pbaraja);
	editor.putInt("Pfiguras", pfiguras);
	// commit writes synchronously, so the values are on disk before any other screen that opens
	// next reads the same preferences.
	editor.commit();
}

}
