package com.zenratro.sednatransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenratro.sednatransfer.MyPackage.StockClass;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import agencyapi.AgencyApiStub;

/** Starts the stand-in agency API on a free port and points the app's server address at it.*/
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	AgencyApiStub api;
	SharedPreferences data;

	@Before
	public void startApi() throws Exception {
		api = new AgencyApiStub(0, "stubs/agency-data.json");
		Context app = RuntimeEnvironment.getApplication();
		data = app.getSharedPreferences(app.getString(R.string.shared_preferences), Context.MODE_PRIVATE);
		data.edit().putString("url", "http://127.0.0.1:" + api.getPort() + "/").commit();
		StockClass.selectedTab = 0;
		StockClass.date = null;
	}

	@After
	public void stopApi() {
		api.stop();
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/** Runs the main looper, where the app's requests answer, until the condition holds.*/
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	static Intent waitForStart(final Activity from, Class<?> started) throws Exception {
		final Intent[] intent = new Intent[1];
		waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(started.getName(), intent[0].getComponent().getClassName());
		return intent[0];
	}

	static MainActivity typeSignIn(String user, String password, boolean remember) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.editText1)).setText(user);
		((EditText) main.findViewById(R.id.editText2)).setText(password);
		((CheckBox) main.findViewById(R.id.checkBox)).setChecked(remember);
		main.findViewById(R.id.button01).performClick();
		return main;
	}

	/** Signs in as the first guide and opens the transfer list as the app does.*/
	static ListActivity signInToList() throws Exception {
		MainActivity main = typeSignIn("ayse", "1234", false);
		return Robolectric.buildActivity(ListActivity.class, waitForStart(main, ListActivity.class)).setup().get();
	}

	/** The second part of a row opens its detail part, and closes it again.*/
	static void assertOpensAndCloses(View row) {
		ImageView arrow = row.findViewById(R.id.imageView2);
		View detail = row.findViewById(R.id.linearlayout);
		assertEquals(0, detail.getLayoutParams().height);
		assertEquals(R.drawable.ic_action_expand, shadowOf(arrow.getDrawable()).getCreatedFromResId());
		row.findViewById(R.id.relativeLayout2).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, detail.getLayoutParams().height);
		assertEquals(R.drawable.ic_action_collapse, shadowOf(arrow.getDrawable()).getCreatedFromResId());
		row.findViewById(R.id.relativeLayout2).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(0, detail.getLayoutParams().height);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Each view of ids, in the row, shows the text at the same place.*/
	static void assertTexts(View row, int[] ids, String... texts) {
		for (int i = 0; i < ids.length; i++)
			assertEquals(texts[i], text(row, ids[i]));
	}

	/** The text of the latest warning or error dialog of ProgressClass, once it shows; title null: any.*/
	static String dialogText(String title) throws Exception {
		waitFor(() -> {
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			return latest != null && latest.isShowing() && !(latest instanceof ProgressDialog);
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (title != null)
			assertEquals(title, shadowOf(dialog).getTitle().toString());
		return ((TextView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).getText().toString();
	}

	/** Types into the EditText that a dialog holds and presses OK.*/
	static void answerDialog(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		View view = shadowOf(dialog).getView();
		EditText input = (EditText) (view instanceof EditText ? view : ((ViewGroup) view).getChildAt(0));
		input.setText(text);
		assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
