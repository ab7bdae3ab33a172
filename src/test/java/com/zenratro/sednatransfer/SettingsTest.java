/*
 * Covers the settings gate on the sign-in screen, saving in SettingsActivity, and the chosen
 * language. openSettings types the kept settings password into the gate, or "kod" when none is
 * kept, and builds SettingsActivity from the intent started for result. Saving asks for
 * confirmation, and both the negative button and back leave the preferences as they were. It then
 * asks for the settings password, which the server's settings login checks before anything is
 * stored.
 */
package com.zenratro.sednatransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings gate, the settings screen and the language.*/
public class SettingsTest extends AppTestBase {

	@Test
	public void settingsPasswordOpensSettingsAndAWrongOneShowsAToast() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button02).performClick();
		// A wrong gate password gives only a toast, and no activity starts.
		answerDialog("yanlis");
		assertEquals("Ayarlar şifresi hatalı", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		openSettings(main);
	}

	/** Opens the settings screen through the gate of the sign-in screen, with the kept password.*/
	private SettingsActivity openSettings(MainActivity main) {
		main.findViewById(R.id.button02).performClick();
		answerDialog(data.getString("settingspassword", "kod"));
		// SettingsActivity is started for a result, so it has to be read with
		// getNextStartedActivityForResult.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
	}

	@Test
	public void savingChecksThePasswordThenStoresAndRedrawsInTheChosenLanguage() throws Exception {
		String address = data.getString("url", null);
		SettingsActivity settings = openSettings(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertEquals(address, ((EditText) settings.findViewById(R.id.editText)).getText().toString());
		assertEquals("Sunucu Adresi", firstLabel(settings));
		// Dropping the trailing '/' changes the address, so a stored value can be told from the
		// old one.
		String typed = address.substring(0, address.length() - 1);
		((EditText) settings.findViewById(R.id.editText)).setText(typed);
		((Spinner) settings.findViewById(R.id.spinner)).setSelection(1);

		shadowOf(settings).clickMenuItem(R.id.action_save);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(address, data.getString("url", null));
		shadowOf(settings).clickMenuItem(R.id.action_save);
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(address, data.getString("url", null));

		shadowOf(settings).clickMenuItem(R.id.action_save);
		// A rejected password shows the server's message in a dialog titled Uyarı, and the address
		// and language stay as they were.
		answerDialog("kodx");
		assertEquals("Settings password is wrong", dialogText("Uyarı"));
		assertEquals(address, data.getString("url", null));
		assertEquals("tr", data.getString("language", "tr"));

		shadowOf(settings).clickMenuItem(R.id.action_save);
		answerDialog("kod");
		// The save waits for the server's answer, so the test waits until the language has been
		// stored.
		waitFor(() -> "en".equals(data.getString("language", null)));
		assertEquals(typed, data.getString("url", null));
		// The password that was typed is kept as the new settings password.
		assertEquals("kod", data.getString("settingspassword", null));
		// The open screen is redrawn in English without being started again.
		assertEquals("Server Address", firstLabel(settings));
		assertEquals(1, ((Spinner) settings.findViewById(R.id.spinner)).getSelectedItemPosition());

		settings.onBackPressed();
		assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void everyScreenShowsEnglishOnceChosen() throws Exception {
		// The language is stored before MainActivity is created, so every screen built afterwards
		// uses it.
		data.edit().putString("language", "en").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Sign In", ((Button) main.findViewById(R.id.button01)).getText().toString());
		assertEquals("Remember me", ((TextView) main.findViewById(R.id.checkBox)).getText().toString());
		ListActivity list = signInToList();
		assertEquals("Arrival", list.getActionBar().getTabAt(0).getText().toString());
		assertEquals("Departure", list.getActionBar().getTabAt(1).getText().toString());
		// Row labels change language too, for example "Table No" in place of "Tabela No".
		assertEquals("Table No: T-12", ((TextView) list.listView.getAdapter().getView(0, null, list.listView).findViewById(R.id.textTableNo)).getText().toString());
	}

	/**
	 * Expects the content view's first child to be a ViewGroup whose first child is the label
	 * TextView, so a change in the layout breaks it.
	 */
	private static String firstLabel(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
	}
}
