/*
 * Installs a process-wide handler for uncaught exceptions when constructed: the handler builds a
 * report from the app's version name, the error message, the error's stack and the crashing
 * thread's stack, then mails it from a background task and ends the process with exit status 2.
 */
package com.zenratro.sednatransfer.MyPackage;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.zenratro.sednatransfer.R;

public class ErrorHandler {

	String strError;
	Activity activity;
	public SharedPreferences data;

	public ErrorHandler(Activity activity) {
		this.activity = activity;
		data = this.activity.getSharedPreferences(
				this.activity.getString(R.string.shared_preferences),
				Activity.MODE_PRIVATE);
		PackageInfo packageInfo = null;
		try {
			packageInfo = this.activity.getPackageManager().getPackageInfo(
					this.activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		final PackageInfo finalPInfo = packageInfo;

		// This replaces the default handler for every thread, so only the last ErrorHandler
		// constructed takes effect.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable error) {
				if (finalPInfo != null)
					strError = "Version Name :" + finalPInfo.versionName + "\n";
				strError += error.getMessage() + "\n";
				for (StackTraceElement stackTraceElement : error
						.getStackTrace()) {
					strError += stackTraceElement.toString() + "\n";
				}
				for (StackTraceElement stackTraceElement : thread
						.getStackTrace()) {
					strError += stackTraceElement.toString() + "\n";
				}
				new SendMail().execute();
			}
		});
	}

	class SendMail extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			GMailSender sendMail = new GMailSender("error-reports@mail.example",
					"YOUR_MAIL_PASSWORD");
			try {
				sendMail.sendMail(activity.getString(R.string.app_name),
						strError, "error-reports@mail.example",
						"support@company.example");
			} catch (Exception e) {
				Log.e("SendMail", e.getMessage(), e);
			}
			// Runs whether or not sending succeeded, so the process ends only after the mail
			// attempt has returned or thrown.
			System.exit(2);
			return null;
		}
	}
}
