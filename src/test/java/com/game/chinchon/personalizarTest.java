/*
 * Drives the custom rules screen personalizar under Robolectric. Tests seed the "Chinchon" rule
 * keys and build the screen, then check radios, labels and enabled states, or pause it and read
 * what was saved. open clicks a view and returns the picker of the dialog it opened. press clicks
 * a button of the latest dialog and runs the main looper, so label and radio changes happen before
 * the asserts.
 */
package com.game.chinchon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class personalizarTest {

	SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("Chinchon", Context.MODE_PRIVATE);

	private static int checked(Activity a, int group) {
		return ((RadioGroup) a.findViewById(group)).getCheckedRadioButtonId();
	}

	private static String text(Activity a, int view) {
		return ((TextView) a.findViewById(view)).getText().toString();
	}

	/**
	 * Clicks a view and returns the number picker of the dialog it opened.
	 */
	private static NumberPicker open(Activity a, int view) {
		a.findViewById(view).performClick();
		return (NumberPicker) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
	}

	private static void press(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void openShowsTheStoredRulesAndThe48CardDeckMovesTheFigureOption() {
		// Stored rules map to radios as asserted below: Pbaraja 48 to pradio1, Pbarajas2 2 to
		// pradio21, Pcomodines 3 to pradio123 and Ppuntos 70 to pradio151. A Preenganches of 7
		// checks the custom radio and puts 7 in its label.
		pref.edit().putInt("Pbaraja", 48).putInt("Pfiguras", 0).putInt("Pbarajas2", 2).putInt("Pbarajas3", 1)
				.putInt("Pbarajas4", 1).putInt("Pcomodines", 3).putInt("Preenganches", 7).putBoolean("Pdescu", false)
				.putInt("Pccierre", 0).putInt("Pvcierre", 4).putInt("Ppuntos", 70).putBoolean("Ppcerrar", false).commit();
		personalizar a = Robolectric.buildActivity(personalizar.class).setup().get();

		assertEquals(R.id.pradio1, checked(a, R.id.pradioGroup1));
		// Pfiguras 0 would be pradio110, but the 48-card deck disables that radio, so pradio111 is
		// checked instead.
		assertEquals(R.id.pradio111, checked(a, R.id.pradioGroup11));
		assertFalse(a.findViewById(R.id.pradio110).isEnabled());
		assertEquals(R.id.pradio21, checked(a, R.id.pradioGroup2));
		assertEquals(R.id.pradio30, checked(a, R.id.pradioGroup3));
		assertEquals(R.id.pradio40, checked(a, R.id.pradioGroup4));
		assertEquals(R.id.pradio123, checked(a, R.id.pradioGroup12));
		assertEquals(R.id.pradio131, checked(a, R.id.pradioGroup13));
		assertEquals("Personalizados 7", text(a, R.id.pradio131));
		assertEquals(R.id.pradio140, checked(a, R.id.pradioGroup14));
		assertEquals(R.id.pradio151, checked(a, R.id.pradioGroup15));
		assertFalse(((CheckBox) a.findViewById(R.id.cB_pdescu)).isChecked());
		assertFalse(((CheckBox) a.findViewById(R.id.cB_ppcerrar)).isChecked());
		// Pvcierre is shown only in this label, together with the picker's range of 3 to 5.
		assertEquals("Cerrar con 4 puntos o menos (de 3 a 5)", text(a, R.id.textView16));
	}

	@Test
	public void deckRadiosEnableAndDisableTheFirstFigureOption() {
		personalizar a = Robolectric.buildActivity(personalizar.class).setup().get();
		// With nothing stored, the first figure option is checked and enabled.
		assertEquals(R.id.pradio110, checked(a, R.id.pradioGroup11));
		assertTrue(a.findViewById(R.id.pradio110).isEnabled());

		// Choosing pradio1 disables pradio110 and moves the check from it to pradio111, and
		// pradio0 enables it again.
		a.findViewById(R.id.pradio1).performClick();
		assertFalse(a.findViewById(R.id.pradio110).isEnabled());
		assertEquals(R.id.pradio111, checked(a, R.id.pradioGroup11));
		a.findViewById(R.id.pradio0).performClick();
		assertTrue(a.findViewById(R.id.pradio110).isEnabled());
	}

	@Test
	public void closingValuePickerRelabels() {
		personalizar a = Robolectric.buildActivity(personalizar.class).setup().get();
		NumberPicker picker = open(a, R.id.textView16);
		// The closing value picker runs from 3 to 5 and starts at 5 when Pvcierre is absent;
		// accepting puts the value in the label.
		assertEquals(3, picker.getMinValue());
		assertEquals(5, picker.getMaxValue());
		assertEquals(5, picker.getValue());
		picker.setValue(3);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Cerrar con 3 puntos o menos (de 3 a 5)", text(a, R.id.textView16));
	}

	@Test
	public void customReentriesPickerRelabelsOrRestoresThePreviousRadio() {
		personalizar a = Robolectric.buildActivity(personalizar.class).setup().get();
		NumberPicker picker = open(a, R.id.pradio131);
		// The custom re-entries picker runs from 1 to 99 and starts at 1. The negative button
		// checks again the radio that was checked before, pradio130 by default, and clears the
		// number from the label.
		assertEquals(1, picker.getMinValue());
		assertEquals(99, picker.getMaxValue());
		assertEquals(1, picker.getValue());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(R.id.pradio130, checked(a, R.id.pradioGroup13));
		assertEquals("Personalizados", text(a, R.id.pradio131));

		open(a, R.id.pradio131).setValue(12);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(R.id.pradio131, checked(a, R.id.pradioGroup13));
		assertEquals("Personalizados 12", text(a, R.id.pradio131));

		// Preenganches -1 maps to pradio132. Cancelling the dialog restores that radio, so the
		// restore goes to whichever radio was checked before the click.
		pref.edit().putInt("Preenganches", -1).commit();
		a = Robolectric.buildActivity(personalizar.class).setup().get();
		open(a, R.id.pradio131);
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.id.pradio132, checked(a, R.id.pradioGroup13));
		assertEquals("Personalizados", text(a, R.id.pradio131));
	}

	@Test
	public void leavingSavesEveryRuleUnderItsKey() {
		ActivityController<personalizar> controller = Robolectric.buildActivity(personalizar.class).setup();
		personalizar a = controller.get();
		// Each click sets one rule away from its default. pradio1 gives Pbaraja 48 and pradio112
		// gives Pfiguras 2. pradio21, pradio31 and pradio41 give the Pbarajas keys 2, and
		// pradio122 gives Pcomodines 2. pradio140 gives Pccierre 0 and pradio153 gives Ppuntos
		// 200. Both boxes open checked, so the clicks save false.
		for (int radio : new int[] {R.id.pradio1, R.id.pradio112, R.id.pradio21, R.id.pradio31, R.id.pradio41,
				R.id.pradio122, R.id.pradio140, R.id.pradio153, R.id.cB_pdescu, R.id.cB_ppcerrar})
			a.findViewById(radio).performClick();
		open(a, R.id.pradio131).setValue(12);
		press(AlertDialog.BUTTON_POSITIVE);
		open(a, R.id.textView16).setValue(3);
		press(AlertDialog.BUTTON_POSITIVE);
		controller.pause();

		// -9 lies outside every saved value, so a missing key fails the assert.
		assertEquals(48, pref.getInt("Pbaraja", -9));
		assertEquals(2, pref.getInt("Pfiguras", -9));
		assertEquals(2, pref.getInt("Pbarajas2", -9));
		assertEquals(2, pref.getInt("Pbarajas3", -9));
		assertEquals(2, pref.getInt("Pbarajas4", -9));
		assertEquals(2, pref.getInt("Pcomodines", -9));
		assertEquals(12, pref.getInt("Preenganches", -9));
		assertEquals(0, pref.getInt("Pccierre", -9));
		assertEquals(3, pref.getInt("Pvcierre", -9));
		assertEquals(200, pref.getInt("Ppuntos", -9));
		assertFalse(pref.getBoolean("Pdescu", true));
		assertFalse(pref.getBoolean("Ppcerrar", true));
	}
}
