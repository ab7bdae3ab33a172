/*
 * Signs in through MainActivity against the API server from AppTestBase. It checks what lands in
 * StockClass, the remember flag and password in SharedPreferences, the error dialogs, automatic
 * sign-in on the next start, and the methods that switch to a preset server.
 */
package com.zenratro.sednatransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;

import com.zenratro.sednatransfer.MyPackage.StockClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sign in, remember me and the preset servers.*/
public class SignInTest extends AppTestBase {

	@Test
	public void signInOpensTheDaysArrivals() throws Exception {
		MainActivity main = typeSignIn("ayse", "1234", false);
		waitForStart(main, ListActivity.class);
		// GuideId holds the RecId that the login answer carries for this guide.
		assertEquals("101", StockClass.GuideId);
		assertEquals(2, StockClass.getMobileTourProgram.length());
		assertEquals("T-12", StockClass.getMobileTourProgram.getJSONObject(0).getString("TabelaNo"));
		// Without remember, the flag is false and the password is kept as an empty string, not
		// removed.
		assertFalse(data.getBoolean("remember", true));
		assertEquals("", data.getString("password", null));
	}

	@Test
	public void wrongPasswordOrNoServerShowsWhy() throws Exception {
		MainActivity main = typeSignIn("ayse", "4321", false);
		// The server's login message is shown as it is, in a dialog titled Uyarı.
		assertEquals("Password is wrong", dialogText("Uyarı"));
		assertNull(shadowOf(main).getNextStartedActivity());

		// With the server stopped, the same sign-in shows the connection error titled Hata.
		api.stop();
		main = typeSignIn("ayse", "1234", false);
		assertEquals("İnternet bağlantı hatası", dialogText("Hata"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void anAddressThatIsNoURLShowsTheConnectionErrorOnce() throws Exception {
		// A trailing space makes the address fail as a URL.
		data.edit().putString("url", data.getString("url", null) + " ").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// a crash of the request then fails this test instead of mailing a report and ending the run
		Thread.setDefaultUncaughtExceptionHandler(null);
		main.findViewById(R.id.button01).performClick();
		assertEquals("İnternet bağlantı hatası", dialogText("Hata"));
		// Exactly one error dialog is counted, leaving out progress dialogs, so the failure is
		// reported only once.
		assertEquals(1, ShadowAlertDialog.getShownDialogs().stream().filter(d -> !(d instanceof ProgressDialog)).count());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void rememberedGuideSignsInByItselfOnTheNextStart() throws Exception {
		waitForStart(typeSignIn("ayse", "1234", true), ListActivity.class);
		assertTrue(data.getBoolean("remember", false));
		// With remember set, the password is kept so the next start can sign in on its own.
		assertEquals("1234", data.getString("password", null));

		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The automatic sign-in shows a progress bar and then opens the list without any typing.
		assertNotNull(next.findViewById(R.id.progressBar));
		waitForStart(next, ListActivity.class);
	}

	@Test
	public void failedAutomaticSignInFallsBackToTheSignInScreen() throws Exception {
		// The stored password is out of date, so the automatic sign-in fails.
		data.edit().putBoolean("remember", true).putString("usercode", "ayse").putString("password", "old").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The title is not checked (null), and the sign-in button shows the app fell back to the
		// form, with remember and password cleared.
		assertEquals("Password is wrong", dialogText(null));
		assertNotNull(main.findViewById(R.id.button01));
		assertFalse(data.getBoolean("remember", true));
		assertEquals("", data.getString("password", null));
	}

	@Test
	public void presetServersStoreAddressPasswordAndTurkish() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Runnable[] presets = {main::setApiUrlForPegas, main::setApiUrlForSarpedon, main::setApiUrlForKilitGlobal};
		String[][] stored = {{"http://api-one.example:4502/", "SETTINGS_PASSWORD"}, {"http://api-two.example:4502/", "1"},
				{"http://api-three.example/SednaWebApiPublish/", "1"}};
		for (int i = 0; i < presets.length; i++) {
			// The values are set again before each preset so that each preset's own reset can be
			// seen.
			data.edit().putBoolean("remember", true).putString("password", "1234").putString("language", "en").commit();
			presets[i].run();
			assertEquals(stored[i][0], data.getString("url", null));
			assertEquals(stored[i][1], data.getString("settingspassword", null));
			assertEquals("tr", data.getString("language", null));
			assertFalse(data.getBoolean("remember", true));
			assertEquals("", data.getString("password", null));
		}
	}
}
