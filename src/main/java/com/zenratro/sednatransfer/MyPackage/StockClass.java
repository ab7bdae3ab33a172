/*
 * Process-wide static state shared across screens; JsonClass sends every request through
 * httpClient, so it must be set before any request.
 */
package com.zenratro.sednatransfer.MyPackage;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;

public class StockClass {
	public static int selectedTour;
	public static int selectedTab;
	public static String GuideId;
	public static String date;
	public static JSONArray loginResponse;
	public static JSONArray getMobileTourProgram;
	public static HttpClient httpClient;
}
