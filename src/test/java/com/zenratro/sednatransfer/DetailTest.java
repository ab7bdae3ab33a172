/*
 * Drives the transfer detail screen (ListActivity2) and the list's own row adapter through their
 * views, against the API server that AppTestBase starts for each test. Each test signs in with
 * signInToList, and openFirstTransfer then taps a row, catches the intent that the tap starts and
 * builds ListActivity2 from it. The app keeps the fetched day in the static
 * StockClass.getMobileTourProgram, and the tests both read it and replace it. Server replies
 * arrive on the main looper, so any check that follows a request goes through waitFor.
 */
package com.zenratro.sednatransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Switch;

import com.zenratro.sednatransfer.MyPackage.StockClass;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The transfer detail and ListActivity.MyAdapter.*/
public class DetailTest extends AppTestBase {

	/** Taps the list's first transfer and opens the detail screen that it starts.*/
	static ListActivity2 openFirstTransfer(ListActivity list) throws Exception {
		// getChildAt(0) is only non-null once the list has laid out its rows, which signInToList's
		// setup has done.
		list.listView.performItemClick(list.listView.getChildAt(0), 0, 0);
		Intent intent = waitForStart(list, ListActivity2.class);
		ListActivity2 detail = Robolectric.buildActivity(ListActivity2.class, intent).setup().get();
		// Idling lets the detail lay out its hotel rows, so callers can read listView children
		// straight away.
		shadowOf(Looper.getMainLooper()).idle();
		return detail;
	}

	@Test
	public void arrivalHotelsSortedByPickupOrderWithMarkablePassengers() throws Exception {
		ListActivity2 detail = openFirstTransfer(signInToList());
		ListView hotels = detail.listView;
		// Two hotels in the first arrival, with Old Town Inn first, as the test name says, in
		// pickup order.
		assertEquals(2, hotels.getAdapter().getCount());
		View first = hotels.getChildAt(0);
		assertEquals("Old Town Inn", text(first, R.id.textView1));
		assertEquals("Sea Breeze Hotel", text(hotels.getChildAt(1), R.id.textView1));
		// Arrival rows hide the pickup time, while a departure row shows it (see the 17:45 check
		// further down).
		assertEquals(View.INVISIBLE, first.findViewById(R.id.textPickUpTime).getVisibility());
		assertOpensAndCloses(first);

		View passenger = first.findViewById(R.id.linearCustomer);
		assertEquals("Hans Weber", text(passenger, R.id.textView1));
		assertEquals("Info Rehberi: IG7 Selin Aydin", text(passenger, R.id.textInfoGuide));
		// The server data gives dates as days from today, so the expected day comes from the
		// clock, one day back (86400000 ms).
		String yesterday = new SimpleDateFormat("dd.MM.yyyy").format(new Date(System.currentTimeMillis() - 86400000L));
		assertEquals("Info Tarihi: " + yesterday + " 18:30", text(passenger, R.id.textInfoDate));
		// On an arrival the in-tour switch stays hidden, and the passenger is marked with the
		// checkbox instead.
		assertEquals(View.INVISIBLE, passenger.findViewById(R.id.switch1).getVisibility());
		((CheckBox) passenger.findViewById(R.id.checkCustomer)).performClick();
		// Checking a passenger tints its row light green and gives the enclosing row the green
		// divider.
		assertEquals(0xffedfceb, ((ColorDrawable) passenger.getBackground()).getColor());
		assertEquals(R.drawable.row_divider_green, shadowOf(((View) passenger.getParent()).getBackground()).getCreatedFromResId());

		shadowOf(detail).clickMenuItem(android.R.id.home);
		assertTrue(detail.isFinishing());
	}

	/** A passenger of Palm Garden, the second hotel of today's departure, as the server sends it.*/
	static JSONObject palmGardenPassenger(JSONArray departures, int client) throws Exception {
		// Departure 0 is the day's only departure, and hotel 1 is Palm Garden in the order the
		// server sends. The detail screen shows Palm Garden first, so screen order and array order
		// differ.
		return departures.getJSONObject(0).getJSONArray("GuideHotelsList").getJSONObject(1).getJSONArray("GuideClientsList").getJSONObject(client);
	}

	@Test
	public void departureSwitchSendsInTourAtOnce() throws Exception {
		ListActivity list = signInToList();
		// Tab 1 (departures) starts a new fetch, and the wait ends once the single departure has
		// been stored.
		list.getActionBar().selectTab(list.getActionBar().getTabAt(1));
		waitFor(() -> StockClass.getMobileTourProgram.length() == 1);
		ListActivity2 detail = openFirstTransfer(list);
		View palmGarden = detail.listView.getChildAt(0);
		assertEquals("Palm Garden", text(palmGarden, R.id.textView1));
		assertEquals("17:45", text(palmGarden, R.id.textPickUpTime));

		ViewGroup passengers = (ViewGroup) ((ViewGroup) palmGarden.findViewById(R.id.linearlayout)).getChildAt(0);
		// The reference is kept because a save stores a new array object, and the wait below
		// checks for a different object, not for changed content.
		JSONArray before = StockClass.getMobileTourProgram;
		Switch igorSwitch = passengers.getChildAt(1).findViewById(R.id.switch1);
		assertFalse(((Switch) passengers.getChildAt(0).findViewById(R.id.switch1)).isChecked());
		assertTrue(igorSwitch.isChecked());
		// A click on the switch sends the save right away, with no separate save step.
		igorSwitch.performClick();
		waitFor(() -> StockClass.getMobileTourProgram != before);
		JSONObject igorNow = palmGardenPassenger(StockClass.getMobileTourProgram, 1);
		assertEquals("Igor Ivanov", igorNow.getString("Client"));
		assertTrue(igorNow.getBoolean("InTour"));
		// Clearing the cache and refreshing reads the value back from the server, which proves the
		// server stored it and not only the app.
		StockClass.getMobileTourProgram = new JSONArray();
		shadowOf(list).clickMenuItem(R.id.action_refresh);
		waitFor(() -> StockClass.getMobileTourProgram.length() == 1);
		assertTrue(palmGardenPassenger(StockClass.getMobileTourProgram, 1).getBoolean("InTour"));

		// a passenger the server does not know: it answers [] and nothing is saved
		palmGardenPassenger(before, 0).put("OperationId", "999");
		passengers.getChildAt(0).findViewById(R.id.switch1).performClick();
		assertEquals("Kayıt yapılırken hata oluştu", dialogText("Hata"));
		// Dismissing matters because dialogText waits for a showing dialog and would otherwise
		// return this one again.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// With the server gone, the next save fails to connect and gives the other error text.
		api.stop();
		igorSwitch.performClick();
		assertEquals("İnternet bağlantı hatası", dialogText("Hata"));

		detail.onBackPressed();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void tourRowAdapterBindsOpensAndStartsTheDetail() throws Exception {
		ListActivity list = signInToList();
		// Binds the cached arrivals with MyAdapter directly, so the tour-row layout is checked on
		// its own.
		list.listView.setAdapter(list.new MyAdapter(StockClass.getMobileTourProgram));
		shadowOf(Looper.getMainLooper()).idle();
		// Row 1 is the second arrival.
		View row = list.listView.getChildAt(1);
		assertTexts(row, new int[] {R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6,
				R.id.textView7, R.id.textView12}, "Arrival transfer", "07 XYZ 456", "OP-502", "Airport Terminal 1", "13:15", "Ayse Kaya", "1", "Car");
		assertOpensAndCloses(row);

		// The first part of the row opens the detail and records the tapped position in
		// StockClass.selectedTour.
		row.findViewById(R.id.relativeLayout1).performClick();
		waitForStart(list, ListActivity2.class);
		assertEquals(1, StockClass.selectedTour);
	}
}
