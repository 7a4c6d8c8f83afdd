/*
 * Checks that the launcher intent resolves to principal and that its two visible buttons start
 * opciones1 and personalizar.
 */
package com.game.chinchon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class principalTest {

	@Test
	public void launcherIntentStartsPrincipalWhoseButtonsOpenBothScreens() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The activity class comes from the package manager's launch intent, so this fails if
		// another activity is the launcher.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		assertTrue(activity instanceof principal);

		assertTrue(activity.findViewById(R.id.bOpciones).isShown());
		assertTrue(activity.findViewById(R.id.bPersonalizar).isShown());
		activity.findViewById(R.id.bOpciones).performClick();
		// getNextStartedActivity removes the intent it returns, so the second click's intent is
		// the next one read.
		assertEquals(opciones1.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.bPersonalizar).performClick();
		assertEquals(personalizar.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
