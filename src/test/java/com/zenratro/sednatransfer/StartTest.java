/*
 * Resolves the package's launcher intent from the manifest, builds whatever activity it names, and
 * checks that it is MainActivity showing the sign-in form with Turkish labels and the version
 * text. It does not extend AppTestBase, so no API server runs, and only the screen is checked.
 */
package com.zenratro.sednatransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts from its launcher activity and shows the sign-in screen in Turkish.*/
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@After
	public void tearDown() {
		// Clears the default handler the app installs, so a later crash in the same JVM is not
		// sent to the mail report.
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@Test
	public void launcherShowsSignInScreenInTurkish() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zenratro.sednatransfer");
		// The class comes from the launcher component's name, so the test follows the manifest
		// instead of naming MainActivity up front.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		assertTrue(activity instanceof MainActivity);
		assertTrue(activity.findViewById(R.id.editText1) instanceof EditText);
		assertTrue(activity.findViewById(R.id.editText2) instanceof EditText);
		assertEquals("Oturum Aç", ((Button) activity.findViewById(R.id.button01)).getText().toString());
		assertEquals("Ayarlar", ((Button) activity.findViewById(R.id.button02)).getText().toString());
		assertEquals("Beni hatırla", ((TextView) activity.findViewById(R.id.checkBox)).getText().toString());
		assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.textVers)).getText().toString());
	}
}
