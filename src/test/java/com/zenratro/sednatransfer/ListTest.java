/*
 * Checks the transfer list: the day's arrival rows with every field, the departure tab, refresh,
 * choosing another day in the menu's date picker, and signing out. The server data is dated
 * relative to today, so day and pickDay work from the current calendar.
 */
package com.zenratro.sednatransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zenratro.sednatransfer.MyPackage.StockClass;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The transfer list.*/
public class ListTest extends AppTestBase {

	/**
	 * Formats the date without zero padding as day.month.year, for example day 5 of month 3 gives
	 * "5.3." plus the year. Calendar.MONTH counts from 0, hence the +1, and add carries a change
	 * of month or year.
	 */
	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return c.get(Calendar.DAY_OF_MONTH) + "." + (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.YEAR);
	}

	/** Picks the day that many days from today in the menu's date picker.*/
	static void pickDay(ListActivity list, int offset) {
		shadowOf(list).clickMenuItem(R.id.action_datepicker);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		// updateDate takes the zero-based month, so unlike day() nothing is added here.
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		// The positive button applies the date, and idling runs the dialog's callback.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listShowsTheDaysArrivalsWithEveryField() throws Exception {
		ListActivity list = signInToList();
		// The second menu item shows the chosen day in the unpadded form.
		assertEquals(day(0), list.menu1.getItem(1).getTitle().toString());
		// The empty-day message stays hidden while there are rows.
		assertEquals(View.INVISIBLE, list.textView.getVisibility());
		assertEquals(2, list.listView.getAdapter().getCount());
		View row = list.listView.getAdapter().getView(0, null, list.listView);
		Calendar c = Calendar.getInstance();
		// The row's meeting date is zero-padded (dd.MM.yyyy), unlike the menu title.
		String today = String.format("%02d.%02d.%d", c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
		assertTexts(row, new int[] {R.id.textTableNo, R.id.textTransferType, R.id.textMeetingDateTime, R.id.textPlate, R.id.textDutyCode,
				R.id.textGuide, R.id.textMeetingPlace, R.id.textGroupCode, R.id.textView7, R.id.textView8, R.id.textView9, R.id.textView10,
				R.id.textTourVehicleRemark}, "Tabela No: T-12", "Transfer Tipi: Airport - Hotel", today + " 09:30", "Plaka: 07 ABC 123",
				"DutyCode:D-1", "Rehber: Ayse Kaya", "Airport Terminal 2", "Grup Kodu: GRP-A", "3", "3", "0", "0", "Açıklama: Minibus, 16 seats");
	}

	@Test
	public void departureTabRefreshAndDatePickerFetchAgain() throws Exception {
		final ListActivity list = signInToList();
		list.getActionBar().selectTab(list.getActionBar().getTabAt(1));
		waitFor(() -> StockClass.getMobileTourProgram.length() == 1);
		assertEquals("T-21", StockClass.getMobileTourProgram.getJSONObject(0).getString("TabelaNo"));
		assertEquals(1, list.listView.getAdapter().getCount());

		// Emptying the cache lets the wait after refresh prove that a new fetch happened.
		StockClass.getMobileTourProgram = new org.json.JSONArray();
		shadowOf(list).clickMenuItem(R.id.action_refresh);
		waitFor(() -> StockClass.getMobileTourProgram.length() == 1);

		pickDay(list, 1);
		assertEquals(day(1), list.menu1.getItem(1).getTitle().toString());
		// The length stays 1 after the day changes, so the wait looks for T-31, the next day's
		// transfer.
		waitFor(() -> StockClass.getMobileTourProgram.toString().contains("\"T-31\""));
		assertEquals(1, StockClass.getMobileTourProgram.length());

		pickDay(list, 2);
		// On a day with no transfers, the message becomes visible and the adapter is empty.
		waitFor(() -> list.textView.getVisibility() == View.VISIBLE);
		assertEquals(day(2) + " tarihinde yolcu bulunmuyor", list.textView.getText().toString());
		assertEquals(0, list.listView.getAdapter().getCount());
	}

	@Test
	public void signOutAndBack() throws Exception {
		// Remember is set first so that sign-out clearing it can be seen.
		data.edit().putBoolean("remember", true).commit();
		ListActivity list = signInToList();
		shadowOf(list).clickMenuItem(R.id.action_signout);
		assertFalse(data.getBoolean("remember", true));
		assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		// Back from the list starts MainActivity with EXIT, and a MainActivity created with that
		// extra finishes at once.
		list.onBackPressed();
		Intent back = shadowOf(list).getNextStartedActivity();
		assertTrue(back.getBooleanExtra("EXIT", false));
		assertTrue(Robolectric.buildActivity(MainActivity.class, back).create().get().isFinishing());
	}
}
