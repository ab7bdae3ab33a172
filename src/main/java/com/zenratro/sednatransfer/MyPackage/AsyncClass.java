/*
 * Runs one GET request off the main thread: the constructor stores the request path,
 * doInBackground hands it to JsonClass.readJSONFeed, and onPostExecute routes the text to the
 * listener's onSuccess or, when the result is null, to onFailure with the captured exception text.
 */
package com.zenratro.sednatransfer.MyPackage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.zenratro.sednatransfer.R;

public class AsyncClass extends AsyncTask<String, Void, String> {
	 JsonClass jsonClass;
	 private OnResponseListener responder;
	 public String jsonRequest;
	 public SharedPreferences data;
	 Context context;
	 /**
	  * Holds the exception text from doInBackground; readJSONFeed catches its own exceptions and
	  * returns null, so in that case onFailure receives this empty string.
	  */
	 String error = "";
	
		public AsyncClass(String json, OnResponseListener responder,
				Context context) {
			this.context=context;
			data = this.context.getSharedPreferences(
					this.context.getString(R.string.shared_preferences),
					Context.MODE_PRIVATE);
			jsonClass = new JsonClass(context);
			this.responder = responder;
			this.jsonRequest = json;
		}

	@Override
	protected String doInBackground(String... urls) {
		try {

			return jsonClass
					.readJSONFeed(jsonRequest);

		} catch (Exception e) {
			e.printStackTrace();
			error = e.toString();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null)
			responder.onSuccess(result);
		else
			responder.onFailure(error);
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onProgressUpdate(Void... values) {
	}


	public interface OnResponseListener {
		public void onSuccess(String result);

		public void onFailure(String error);
	}
}
