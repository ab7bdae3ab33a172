/*
 * Wraps a cancelable progress dialog and two message dialogs for an activity. While the progress
 * dialog shows, the screen orientation is locked to its current landscape or portrait, and the
 * requested orientation saved at show time is restored by cancel, or by canceled without touching
 * the dialog.
 */
package com.zenratro.sednatransfer.MyPackage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenratro.sednatransfer.R;

public class ProgressClass {

	Activity activity;
	private ProgressDialog progressDialog;
	/**
	 * Requested orientation to restore; taken in the constructor and refreshed by show only while
	 * the dialog is hidden, so a second show cannot overwrite it with the locked value.
	 */
	int orientation;

	public ProgressClass(Activity activity, String progressString,
			DialogInterface.OnCancelListener onCancelListener) {
		this.activity = activity;

		orientation = this.activity.getRequestedOrientation();
		progressDialog = new ProgressDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);

		progressDialog.setCancelable(true);
		progressDialog.setMessage(progressString);
		progressDialog.setOnCancelListener(onCancelListener);

	}

	public void show() {
		if (!progressDialog.isShowing())
			orientation = activity.getRequestedOrientation();
		// Landscape locks to sensor landscape, allowing either landscape side; any other
		// configuration locks to portrait.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	public void cancel() {
		if (progressDialog.isShowing()) {
			progressDialog.setCancelable(true);
			progressDialog.cancel();
		}
		// Restores the orientation even when the dialog was not showing.
		activity.setRequestedOrientation(orientation);
	}

	/**
	 * Restores the orientation only, leaving the dialog as it is.
	 */
	public void canceled() {
		activity.setRequestedOrientation(orientation);
	}

	/**
	 * Shows an alert with the message in a TextView given 40 px side and 20 px top and bottom
	 * margins; OK just closes it.
	 */
	public void errorDialog(String error) {
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setTitle(activity.getString(R.string.hata));
		TextView errorView = new TextView(activity);
		errorView.setText(error);
		LinearLayout layout = new LinearLayout(activity);
		layout.addView(errorView);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(40, 20, 40, 20);
		errorView.setLayoutParams(layoutParams);
		alert.setView(layout);
		alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		alert.show();
	}

	/**
	 * Same layout as errorDialog, titled with the warning string resource.
	 */
	public void warningDialog(String warningString) {
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setTitle(activity.getString(R.string.uyari));
		TextView errorView = new TextView(activity);
		errorView.setText(warningString);
		LinearLayout layout = new LinearLayout(activity);
		layout.addView(errorView);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(40, 20, 40, 20);
		errorView.setLayoutParams(layoutParams);
		alert.setView(layout);
		alert.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		alert.show();
	}

}
