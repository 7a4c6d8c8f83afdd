/*
 * Drives the options screen opciones1, and the colours screen it starts, under Robolectric against
 * the app's real "Chinchon" preferences. Each test seeds keys and builds the activity. It then
 * reads widgets, the preview bitmap, or the stored keys after a pause, which is when both screens
 * write. open clicks a view and takes the latest dialog's number picker. press clicks a dialog
 * button and runs the main looper, so posted work lands before the asserts.
 */
package com.game.chinchon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class opciones1Test {

	/**
	 * This is the same file both activities use; Robolectric starts each test with a fresh
	 * application, so only the keys seeded in the test are present.
	 */
	SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("Chinchon", Context.MODE_PRIVATE);

	private static int checked(Activity a, int group) {
		return ((RadioGroup) a.findViewById(group)).getCheckedRadioButtonId();
	}

	private static boolean isChecked(Activity a, int box) {
		return ((CheckBox) a.findViewById(box)).isChecked();
	}

	private static String text(Activity a, int view) {
		return ((TextView) a.findViewById(view)).getText().toString();
	}

	/**
	 * The preview is an ImageView holding a card bitmap, drawn over a background ColorDrawable
	 * that shows the cloth colour.
	 */
	private static Bitmap preview(Activity a) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imagecarta)).getDrawable()).getBitmap();
	}

	private static int previewBackground(Activity a) {
		return ((ColorDrawable) a.findViewById(R.id.imagecarta).getBackground()).getColor();
	}

	/**
	 * Clicks a view, then returns the dialog it opened and that dialog's number picker.
	 */
	private static AlertDialog open(Activity a, int view, NumberPicker[] picker) {
		a.findViewById(view).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The picker is taken as the first child of the dialog's custom view, so the dialogs must
		// keep it there.
		picker[0] = (NumberPicker) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
		return dialog;
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling the main looper runs whatever the button posted before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void openShowsTheStoredOptionsAndDrawsThePreview() {
		// Every option is seeded with a non-default value, so each assert below shows that its key
		// was read; the colours pick cloth 3 and back 2.
		pref.edit().putInt("vel", 250).putString("TCarta", "Original").putString("CartasHD", "HD").putInt("mosncartas", 2)
				.putInt("Seleccion", 1).putBoolean("mospar", false).putBoolean("mossel", false).putBoolean("tapete", true)
				.putBoolean("advertencia", false).putBoolean("ordenar", true).putBoolean("sonido", false)
				.putBoolean("animacion", false).putBoolean("PSentidoreloj", false).putBoolean("numgrandes", false)
				.putString("opcnombres0", "Ana").putString("opcnombre0", "Luis")
				.putInt("ctapete", 3).putInt("cdorso", 2).putBoolean("nofiligrana", true).commit();
		opciones1 a = Robolectric.buildActivity(opciones1.class).setup().get();

		assertEquals("250 ms", text(a, R.id.textVel));
		// The stored values map to radios like this: TCarta "Original" to radio1, CartasHD "HD" to
		// radio21, mosncartas 2 to radio32 and Seleccion 1 to sradio0.
		assertEquals(R.id.radio1, checked(a, R.id.radioGroup1));
		assertEquals(R.id.radio21, checked(a, R.id.radioGroup2));
		assertEquals(R.id.radio32, checked(a, R.id.radioGroup3));
		assertEquals(R.id.sradio0, checked(a, R.id.sradioGroup));
		// No "tmospar" yet: the old "mospar" false gives 0.
		assertEquals(R.id.radio40, checked(a, R.id.radioGroup4));
		assertFalse(isChecked(a, R.id.cB_Selectores));
		assertTrue(isChecked(a, R.id.cB_Tapete));
		assertFalse(isChecked(a, R.id.cB_Advertencia));
		assertTrue(isChecked(a, R.id.cB_Ordenar));
		assertFalse(isChecked(a, R.id.cB_Sonido));
		assertFalse(isChecked(a, R.id.cB_animacion));
		assertFalse(isChecked(a, R.id.cB_psentidoreloj));
		assertFalse(isChecked(a, R.id.cB_Numgrandes));
		// The second name falls back to the old key of the first; the others have none.
		assertEquals("Ana", text(a, R.id.eT_n1));
		assertEquals("Luis", text(a, R.id.eT_n2));
		assertEquals("", text(a, R.id.eT_n3));
		assertEquals("", text(a, R.id.eT_n4));

		Bitmap carta = preview(a);
		assertEquals(a.anchoc, carta.getWidth());
		assertEquals(a.altoc, carta.getHeight());
		// A plain blue back, with no face drawing, on the green cloth.
		assertEquals(Color.rgb(30, 60, 200), carta.getPixel(carta.getWidth() / 2, carta.getHeight() / 2));
		assertEquals(Color.rgb(55, 100, 67), previewBackground(a));
	}

	@Test
	public void openWithNothingStoredShowsTheDefaults() {
		// Only Seleccion is stored, with 2, which maps to sradio1; every other widget shows what
		// opciones1 uses when its key is absent.
		pref.edit().putInt("Seleccion", 2).commit();
		opciones1 a = Robolectric.buildActivity(opciones1.class).setup().get();

		// The absent-key defaults are a speed of 1000 ms, radio0, radio20, radio31, large numbers
		// on, empty names and the teal cloth of ctapete 0.
		assertEquals("1000 ms", text(a, R.id.textVel));
		assertEquals(R.id.radio0, checked(a, R.id.radioGroup1));
		assertEquals(R.id.radio20, checked(a, R.id.radioGroup2));
		assertEquals(R.id.radio31, checked(a, R.id.radioGroup3));
		assertEquals(R.id.sradio1, checked(a, R.id.sradioGroup));
		// Neither "tmospar" nor "mospar": 2.
		assertEquals(R.id.radio42, checked(a, R.id.radioGroup4));
		assertTrue(isChecked(a, R.id.cB_Numgrandes));
		assertEquals("", text(a, R.id.eT_n1));
		assertEquals(Color.rgb(0, 128, 128), previewBackground(a));
	}

	@Test
	public void leavingSavesEveryWidgetUnderItsKey() {
		// tmospar 1 is stored so that checking radio40 below changes it, and the saved 0 shows the
		// group was read.
		pref.edit().putInt("Seleccion", 1).putInt("tmospar", 1).commit();
		ActivityController<opciones1> controller = Robolectric.buildActivity(opciones1.class).setup();
		opciones1 a = controller.get();
		((RadioGroup) a.findViewById(R.id.radioGroup1)).check(R.id.radio1);
		// radio22 is clicked rather than checked so its listener runs. That listener also unchecks
		// and disables cB_Numgrandes, which is why numgrandes saves false without a click.
		a.findViewById(R.id.radio22).performClick();
		((RadioGroup) a.findViewById(R.id.radioGroup3)).check(R.id.radio30);
		((RadioGroup) a.findViewById(R.id.sradioGroup)).check(R.id.sradio2);
		((RadioGroup) a.findViewById(R.id.radioGroup4)).check(R.id.radio40);
		// A click toggles each box from the state it opened with. Boxes that open checked save
		// false, while cB_Tapete and cB_Ordenar, which open unchecked, save true.
		for (int box : new int[] {R.id.cB_Selectores, R.id.cB_Advertencia, R.id.cB_Sonido, R.id.cB_animacion, R.id.cB_psentidoreloj, R.id.cB_Tapete, R.id.cB_Ordenar})
			a.findViewById(box).performClick();
		((EditText) a.findViewById(R.id.eT_n1)).setText("Maximiliano Gómez");
		((EditText) a.findViewById(R.id.eT_n4)).setText("Eva");
		controller.pause();

		// Untouched widgets still save: the speed keeps its default 1000 and TCarta keeps
		// "Original" from radio1.
		assertEquals(1000, pref.getInt("vel", -1));
		assertEquals("Original", pref.getString("TCarta", ""));
		// Saved values for the changed widgets: radio22 gives "LD", radio30 gives mosncartas 0,
		// sradio2 gives Seleccion 0 and radio40 gives tmospar 0.
		assertEquals("LD", pref.getString("CartasHD", ""));
		assertEquals(0, pref.getInt("mosncartas", -1));
		assertEquals(0, pref.getInt("Seleccion", -1));
		assertEquals(0, pref.getInt("tmospar", -1));
		for (String key : new String[] {"mossel", "advertencia", "sonido", "animacion", "PSentidoreloj", "numgrandes"})
			assertFalse(key, pref.getBoolean(key, true));
		assertTrue(pref.getBoolean("tapete", false));
		assertTrue(pref.getBoolean("ordenar", false));
		// The 17-character name is stored as its first 14 characters, "Maximiliano Gó"; an empty
		// field is stored as an empty string, not left absent.
		assertEquals("Maximiliano Gó", pref.getString("opcnombres0", null));
		assertEquals("", pref.getString("opcnombres1", null));
		assertEquals("Eva", pref.getString("opcnombres3", null));
	}

	@Test
	public void speedPickerAcceptsResetsAndCancels() {
		ActivityController<opciones1> controller = Robolectric.buildActivity(opciones1.class).setup();
		opciones1 a = controller.get();
		NumberPicker[] picker = new NumberPicker[1];

		AlertDialog dialog = open(a, R.id.textVel, picker);
		// The speed picker runs from 0 to 10000 and opens on the current speed.
		assertEquals(0, picker[0].getMinValue());
		assertEquals(10000, picker[0].getMaxValue());
		assertEquals(1000, picker[0].getValue());
		picker[0].setValue(3000);
		// Negative discards the picked 3000, and neutral also ends on 1000 ms. Only positive
		// applies the value to the label and, on pause, to vel.
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("1000 ms", text(a, R.id.textVel));

		dialog = open(a, R.id.textVel, picker);
		picker[0].setValue(3000);
		press(dialog, AlertDialog.BUTTON_NEUTRAL);
		assertEquals("1000 ms", text(a, R.id.textVel));

		dialog = open(a, R.id.textVel, picker);
		picker[0].setValue(2500);
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("2500 ms", text(a, R.id.textVel));
		controller.pause();
		assertEquals(2500, pref.getInt("vel", -1));
	}

	@Test
	public void customCardSizeSetsThePercentageOrRestoresTheRadio() {
		ActivityController<opciones1> controller = Robolectric.buildActivity(opciones1.class).setup();
		opciones1 a = controller.get();
		NumberPicker[] picker = new NumberPicker[1];

		// Clicking the custom size radio opens a picker from 10 to 100 that starts at 100 when no
		// percentage is stored.
		AlertDialog dialog = open(a, R.id.radio2, picker);
		assertEquals(10, picker[0].getMinValue());
		assertEquals(100, picker[0].getMaxValue());
		assertEquals(100, picker[0].getValue());
		// Negative checks the radio that was checked before, here radio0 from the default TCarta,
		// and keeps the bare label.
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(R.id.radio0, checked(a, R.id.radioGroup1));
		assertEquals("Personalizado", text(a, R.id.radio2));

		dialog = open(a, R.id.radio2, picker);
		picker[0].setValue(75);
		// Accepting checks radio2 and labels it with the percentage, and reopening starts the
		// picker at 75. The neutral button then sets 100, which pause stores as the string "100"
		// in TCarta.
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(R.id.radio2, checked(a, R.id.radioGroup1));
		assertEquals("Personalizado: 75 %", text(a, R.id.radio2));
		dialog = open(a, R.id.radio2, picker);
		assertEquals(75, picker[0].getValue());
		press(dialog, AlertDialog.BUTTON_NEUTRAL);
		assertEquals("Personalizado: 100 %", text(a, R.id.radio2));
		controller.pause();
		assertEquals("100", pref.getString("TCarta", ""));

		// Back on the dialog, with "Original" stored, checks radio1 again.
		pref.edit().putString("TCarta", "Original").commit();
		a = Robolectric.buildActivity(opciones1.class).setup().get();
		open(a, R.id.radio2, picker).cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.id.radio1, checked(a, R.id.radioGroup1));
		assertEquals("Personalizado", text(a, R.id.radio2));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void resolutionRedrawsThePreviewAndTheSmallSetTurnsOffLargeNumbers() {
		opciones1 a = Robolectric.buildActivity(opciones1.class).setup().get();
		CheckBox numgrandes = (CheckBox) a.findViewById(R.id.cB_Numgrandes);
		Bitmap antes = preview(a);

		// radio22 selects the small card set: it unchecks and disables cB_Numgrandes and draws a
		// new preview bitmap instead of reusing the old one.
		a.findViewById(R.id.radio22).performClick();
		assertFalse(numgrandes.isChecked());
		assertFalse(numgrandes.isEnabled());
		Bitmap carta = preview(a);
		assertNotSame(antes, carta);
		// The small set: the original back with its face drawing in the middle.
		assertEquals(Color.rgb(170, 150, 120), carta.getPixel(0, 0));
		assertEquals(Color.rgb(250, 235, 170), carta.getPixel(carta.getWidth() / 2, carta.getHeight() / 2));

		// radio21 and radio20 enable the box again but leave it unchecked, so large numbers must
		// be turned back on by hand.
		a.findViewById(R.id.radio21).performClick();
		assertTrue(numgrandes.isEnabled());
		assertFalse(numgrandes.isChecked());
		assertNotSame(carta, preview(a));
		a.findViewById(R.id.radio20).performClick();
		assertTrue(numgrandes.isEnabled());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tappingThePreviewChoosesColoursThatAreSavedAndDrawn() {
		opciones1 a = Robolectric.buildActivity(opciones1.class).setup().get();
		ShadowActivity shadow = shadowOf(a);
		// Tapping the preview starts colores1 for request 900. A second tap before any result
		// starts nothing, so only one colours screen is pending at a time.
		a.findViewById(R.id.imagecarta).performClick();
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		assertEquals(colores1.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(900, started.requestCode);
		a.findViewById(R.id.imagecarta).performClick();
		assertNull(shadow.getNextStartedActivityForResult());

		// colores1 is built from the very intent opciones1 sent; with no colour keys stored, both
		// groups show their first radio.
		ActivityController<colores1> colores = Robolectric.buildActivity(colores1.class, started.intent).setup();
		assertEquals(R.id.cradio10, checked(colores.get(), R.id.cradioGroup1));
		assertEquals(R.id.cradio20, checked(colores.get(), R.id.cradioGroup2));
		colores.get().findViewById(R.id.cradio12).performClick();
		colores.get().findViewById(R.id.cradio25).performClick();
		colores.get().findViewById(R.id.cB_nofiligrana).performClick();
		// The pause writes the choices, and cradio12 and cradio25 are stored as their positions 2
		// and 5.
		colores.pause();
		assertEquals(2, pref.getInt("ctapete", -1));
		assertEquals(5, pref.getInt("cdorso", -1));
		assertTrue(pref.getBoolean("nofiligrana", false));

		// The result is RESULT_CANCELED, since colores1 sets none, yet the preview is redrawn with
		// the new cloth and back. So opciones1 reloads on any result for 900, and the next tap can
		// start a new request.
		shadow.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertEquals(Color.rgb(35, 67, 118), previewBackground(a));
		Bitmap carta = preview(a);
		assertEquals(Color.rgb(130, 50, 170), carta.getPixel(carta.getWidth() / 2, carta.getHeight() / 2));
		a.findViewById(R.id.imagecarta).performClick();
		assertEquals(900, shadow.getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void privacyLinkShowsTheConsentFormAndTheChoiceIsSavedOnLeave() {
		// With cStatus 2 stored, the privacy link is disabled just after create and enabled once
		// the main looper has run the posted work.
		pref.edit().putInt("cStatus", 2).commit();
		ActivityController<opciones1> controller = Robolectric.buildActivity(opciones1.class).create();
		assertFalse(controller.get().findViewById(R.id.textGDPR).isEnabled());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controller.get().findViewById(R.id.textGDPR).isEnabled());
		// A plain start, resume and pause with no choice keeps the stored 2.
		controller.start().resume().pause();
		assertEquals(2, pref.getInt("cStatus", -1));

		int[] buttons = {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE};
		// Each pass opens the consent form from the link and presses one button: negative saves
		// cStatus 1 and positive saves 2, so the stored value is i + 1.
		for (int i = 0; i < buttons.length; i++) {
			controller = Robolectric.buildActivity(opciones1.class).setup();
			controller.get().findViewById(R.id.textGDPR).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog form = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(form.isShowing());
			press(form, buttons[i]);
			controller.pause();
			assertEquals(i + 1, pref.getInt("cStatus", -1));
		}
	}
}
