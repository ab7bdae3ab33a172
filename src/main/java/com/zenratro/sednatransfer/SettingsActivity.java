/*
 * Settings screen for the server address and interface language. Saving first commits the typed
 * address, then asks for a settings password and sends a login request with it to that address
 * through AsyncClass. A reply with an empty Message keeps the address, stores the password and
 * language and rebuilds the screen, while an error reply, a parse error or a network failure puts
 * the previous address back. Back always goes to MainActivity.
 */
package com.zenratro.sednatransfer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.zenratro.sednatransfer.MyPackage.AsyncClass;
import com.zenratro.sednatransfer.MyPackage.ProgressClass;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends Activity {
	ProgressClass progress;
	EditText url;
	SharedPreferences data;
	SharedPreferences.Editor dataeditor;
	String oldurl = "";
	String settings_password="default";
	Spinner spinner;
	AsyncClass login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		data = getSharedPreferences(getString(R.string.shared_preferences),
				Context.MODE_PRIVATE);
		dataeditor = data.edit();

		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// Applies the stored language before inflating the layout so string resources load in that
		// locale; "tr" is the default.
		conf.locale = new Locale(data.getString("language", "tr"));
		res.updateConfiguration(conf, dm);
		setContentView(R.layout.activity_settings);

		progress = new ProgressClass(this, getString(R.string.lutfenbekleyiniz), progressCancelListener());
		url = (EditText) findViewById(R.id.editText);
		spinner = (Spinner) findViewById(R.id.spinner);
		url.setText(data.getString("url", ""));
		List<String> spinnerArray = new ArrayList<String>();
		spinnerArray.add(getString(R.string.turkce));
		spinnerArray.add(getString(R.string.english));
		spinner.setAdapter( new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, spinnerArray));
		// Spinner index 0 is Turkish and 1 English, matching the order the list is filled and the
		// codes save writes; any other stored code leaves the spinner's default selection.
		if (data.getString("language", "tr").equals("tr"))
			spinner.setSelection(0);
		else if (data.getString("language", "en").equals("en"))
			spinner.setSelection(1);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.settings, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.action_save)
			saveDialog();

		return true;
	}

	String test = "asdadadsad";

	public void saveDialog() {
		// Remembers the committed address so every failure path can put it back.
		oldurl = data.getString("url", "");
		// shortcut keyword expands to the default server address
		if(url.getText().toString().equalsIgnoreCase("pegas"))
			url.setText("http://agency-server.example:4502/");
		// Committed before the login because JsonClass reads the base address from shared
		// preferences, not from this field.
		dataeditor.putString("url", url.getText().toString());
		dataeditor.commit();
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.ayarlarsifresi);
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		alert.setView(input);

		alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The password is URL-encoded into the query; UTF-8 is always supported by
						// Java, so the catch branch is not expected to run.
						settings_password = input.getText().toString();
						try {
							progress.show();
							String urlString = "api/service1/login?UserName="
									+ "Mobile"
									+ "&password="
									+ URLEncoder.encode(settings_password,
											"utf-8") + "&PcName="
									+ "Android" + "&dbName="
									+ "SednaAgencyEntities";
							// Kept in a field so the progress dialog's cancel listener can cancel
							// this task.
							login = new AsyncClass(urlString, loginResponseListener,
									SettingsActivity.this);
							login.execute();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							dataeditor.putString("url", oldurl);
							progress.cancel();
						}

					}
				});
		alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Only staged here; dialog.cancel() then fires the cancel listener below,
						// which commits it.
						dataeditor.putString("url", oldurl);
						dialog.cancel();
					}
				});
		// Also fires on back or an outside touch, restoring the previous address.
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dataeditor.putString("url", oldurl);
						dataeditor.commit();
					}
				});
		alert.show();
	}
	
	private AsyncClass.OnResponseListener loginResponseListener = new AsyncClass.OnResponseListener() {

		@Override
		public void onSuccess(String result) {
			try {
				progress.cancel();
					JSONObject objJson = new JSONObject(
							result);
					// An empty Message means the server accepted the password; any other text is
					// shown as a warning and the old address is restored.
					if (objJson.getString("Message").equals("")) {
						save();
					} else {
						dataeditor.putString("url", oldurl);
						dataeditor.commit();
						progress.warningDialog(objJson
								.getString("Message"));
					}

			} catch (JSONException e) {
				// A reply that is not JSON or has no Message string is reported as a wrong
				// password.
				progress.cancel();
				dataeditor.putString("url", oldurl);
				dataeditor.commit();
				progress.warningDialog(getString(R.string.sifrehatasi));
				e.printStackTrace();
			}

		}

		// Reached when readJSONFeed returned null, that is when the request threw.
		@Override
		public void onFailure(String error) {
			progress.cancel();
			dataeditor.putString("url", oldurl);
			dataeditor.commit();
			progress.errorDialog(getString(R.string.internetbaglantihatasi));

		}

	};

	/**
	 * Stores the address and password, then the language chosen in the spinner, and calls onCreate
	 * again so the new locale is applied to a freshly inflated layout.
	 */
	public void save() {
		dataeditor.putString("url", url.getText().toString());
		dataeditor.putString("settingspassword", settings_password);
		dataeditor.commit();
		Toast.makeText(SettingsActivity.this, getString(R.string.kaydedildi), Toast.LENGTH_SHORT).show();
		if(spinner.getSelectedItemPosition()==0){
			dataeditor.putString("language", "tr");
			dataeditor.commit();
			// Passing null re-runs setup as if there were no saved state.
			this.onCreate(null);
		}else if(spinner.getSelectedItemPosition()==1){
			dataeditor.putString("language", "en");
			dataeditor.commit();
			this.onCreate(null);
		}
	}
	
	/**
	 * Canceling the progress dialog cancels the pending login task with interruption; AsyncTask
	 * then skips onPostExecute, so no listener callback follows.
	 */
	public DialogInterface.OnCancelListener progressCancelListener() {
		return new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				AsyncClass[] asyncList = { login };
				for (int i = 0; i < asyncList.length; i++) {
					if (asyncList[i] != null && !asyncList[i].isCancelled()) {
						asyncList[i].cancel(true);
						asyncList[i] = null;
					}
				}
			}
		};
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so back leaves only through this intent; CLEAR_TOP finishes
		// activities above an existing MainActivity instead of stacking a new one.
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);  
		intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP |
			     Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
