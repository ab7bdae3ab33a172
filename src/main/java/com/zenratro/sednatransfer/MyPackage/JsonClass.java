/*
 * Fetches a server response as text: the base address stored in shared preferences, a slash and
 * the request path form the URL, which is sent as a GET through the shared client in StockClass.
 */
package com.zenratro.sednatransfer.MyPackage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zenratro.sednatransfer.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class JsonClass {

	public SharedPreferences data;

	public JsonClass(Context context) {
		data = context.getSharedPreferences(
				context.getString(R.string.shared_preferences),
				Context.MODE_PRIVATE);
	}

	public String readJSONFeed(String jsonRequest) {
		String result = null;
		StringBuilder builder = new StringBuilder();
		// An empty stored address leaves a URL that starts with the slash; a stored base ending in
		// "/" gives a double slash before the path.
		String url = data.getString("url", "") + "/" + jsonRequest;
		HttpGet httpGet = new HttpGet(url);
		try {

			HttpResponse response = StockClass.httpClient.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			// Lines are joined without separators; any status other than 200 discards the body and
			// returns an empty string, not null.
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
				content.close();
			} else {
				Log.d("JSON", "Failed to download file");
				EntityUtils.consume(response.getEntity());
			}
			result = builder.toString();

		} catch (Exception e) {
			Log.d("readJSONFeed", String.valueOf(e.getLocalizedMessage()));
		}
		// Null only when an exception was thrown, which AsyncClass treats as failure.
		return result;
	}

}
