/*
 * Shows a guide's tour program for one day as a list with arrival and departure tabs, and reloads
 * it from the web API when the tab, the date or the refresh item changes. The title of options
 * menu item 1 holds the shown date and is the shared state: every request and the empty-list
 * message read it back, so the menu must exist before any reload. Each reload shows the progress
 * dialog and runs an AsyncClass, and the response listener then fills
 * StockClass.getMobileTourProgram and a new MyAdapter2, closing the dialog on every outcome.
 * Tapping a row records the position and date in StockClass and opens ListActivity2, while
 * sign-out and back both return to MainActivity.
 */
package com.zenratro.sednatransfer;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenratro.sednatransfer.MyPackage.AsyncClass;
import com.zenratro.sednatransfer.MyPackage.ProgressClass;
import com.zenratro.sednatransfer.MyPackage.StockClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class ListActivity extends Activity {

	/***************************************************************************************************
	 ** Activity Class Methods *********************************************************************** 
	 ***************************************************************************************************/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Shared Preferences nesnelerini al
		data = getSharedPreferences(getString(R.string.shared_preferences), Context.MODE_PRIVATE);
		dataeditor = data.edit();
		
		// Dil seçeneğine göre
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = new Locale(data.getString("language", "tr"));
		res.updateConfiguration(conf, dm);
		
		setContentView(R.layout.activity_list);
		
		progress = new ProgressClass(this, getString(R.string.lutfenbekleyiniz), progressCancelListener());
		
		// Arms the guard in tabListener so that the first tab selection fired while the tabs are
		// built does not start a request.
		isOnCreate = true;
		
		actionBar = getActionBar();
		
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.addTab(actionBar.newTab().setText(getString(R.string.arrival)).setTabListener(tabListener));
		actionBar.addTab(actionBar.newTab().setText(getString(R.string.departure)).setTabListener(tabListener));
		actionBar.setSelectedNavigationItem(StockClass.selectedTab);
		
		listView = (ListView)findViewById(R.id.listView);
		textView = (TextView)findViewById(R.id.textView);
		
		// The first view reuses the array already in StockClass, so it must be non-null here; the
		// hint text is shown only when the array has no entries.
		listView.setAdapter(new MyAdapter2(StockClass.getMobileTourProgram));
		
		if(StockClass.getMobileTourProgram.length() == 0)
			textView.setVisibility(View.VISIBLE);
		else
			textView.setVisibility(View.INVISIBLE);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position and the date shown in the menu are placed in StockClass
				// before ListActivity2 starts, and menu1 must be set by then.
				StockClass.selectedTour = position;
				StockClass.date = menu1.getItem(1).getTitle().toString();
				Intent intent = new Intent(ListActivity.this, ListActivity2.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
			}
		});
	}

	/**
	 * Is true until the first onTabSelected call has been consumed, and false from then on.
	 */
	Boolean isOnCreate = true;
	public ActionBar.TabListener tabListener = new ActionBar.TabListener() {
		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			// Later selections fetch only when menu1 exists, because the request takes its date
			// from menu item 1; a selection before the menu is created only updates
			// StockClass.selectedTab.
			if(isOnCreate == false) {
				StockClass.selectedTab = tab.getPosition();
				if(menu1 != null) {
					progress.show();
					// The shop parameter is the tab position plus 2, so the arrival tab (0) sends
					// 2 and the departure tab (1) sends 3. Remark and both dates carry the title of
					// menu item 1, which holds the date shown.
					getMobileTourProgram = new AsyncClass("api/tour/GetMobileTourProgram?GuideId=" + StockClass.GuideId + "&RecId=0&value=0&Remark=" + menu1.getItem(1).getTitle() + "&shop=" + (StockClass.selectedTab + 2) + "&beginDate=" + menu1.getItem(1).getTitle() + "&endDate=" + menu1.getItem(1).getTitle(), getMobileTourProgramResponseListener, ListActivity.this);
					getMobileTourProgram.execute();
				}
			}
			else
				isOnCreate = false;
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
		}
	};
	
	/**
	 * Stores nothing and does not call the superclass, so no view state is written to the bundle.
	 */
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
		
    }
	
	/***************************************************************************************************
	 ** Progress Dialog Class ************************************************************************ 
	 ***************************************************************************************************/
	
	ProgressClass progress;
	
	/**
	 * Builds the listener that runs when the progress dialog is cancelled, which stops the
	 * tour-program fetch if it is still running.
	 */
	public DialogInterface.OnCancelListener progressCancelListener() {
		return new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				AsyncClass[] asyncs = {getMobileTourProgram};  
				
				for (int i = 0; i < asyncs.length; i++) {
					if(asyncs[i] != null)
						if(asyncs[i].isCancelled() == false) {
							// Passing true allows the worker thread to be interrupted while the
							// request is in progress.
							asyncs[i].cancel(true);
							asyncs[i] = null;
						}
				}
			}
	    };
	}
	
	/***************************************************************************************************
	 ** Menu Class Methods *************************************************************************** 
	 ***************************************************************************************************/

	Menu menu1;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.list, menu);
		
		if(StockClass.date != null) {
			menu.getItem(1).setTitle(StockClass.date);
			textView.setText(getString(R.string.yolcubulunmuyor).replace("%@", StockClass.date));
		}
		else {
			menu.getItem(1).setTitle(getDate());
			textView.setText(getString(R.string.yolcubulunmuyor).replace("%@", getDate()));
		}
		
		// Kept so that the tab listener, the date picker and the response listener can read and
		// change the date title later.
		menu1 = menu;
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_signout:
				// Clearing "remember" and committing synchronously means the stored login is no
				// longer marked to be kept once MainActivity opens.
				dataeditor.putBoolean("remember", false);
				dataeditor.commit();
				
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				// CLEAR_TOP removes the activities above an existing MainActivity, so this list is
				// not left on the back stack after sign-out.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
				
			case R.id.action_refresh:
				// Refetches the current tab and the date in the menu title, using the same query
				// as a tab change.
				progress.show();
				getMobileTourProgram = new AsyncClass("api/tour/GetMobileTourProgram?GuideId=" + StockClass.GuideId + "&RecId=0&value=0&Remark=" + menu1.getItem(1).getTitle() + "&shop=" + (StockClass.selectedTab + 2) + "&beginDate=" + menu1.getItem(1).getTitle() + "&endDate=" + menu1.getItem(1).getTitle(), getMobileTourProgramResponseListener, this);
				getMobileTourProgram.execute();
				break;
				
			case R.id.action_datepicker:
				DatePickerFragment datePickerFragment = new DatePickerFragment();
				// The dialog is built and shown directly instead of through a FragmentManager, so
				// createDialog runs here and onCreateDialog does not.
				datePickerFragment.createDialog(this).show();
				break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * The dialog is a non-static inner class so onDateSet can reach menu1, progress and the
	 * request field of the activity; the lint warning about such fragments is suppressed.
	 */
	@SuppressLint("ValidFragment")
	public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		public Dialog createDialog(Context context) {
			// Both dialog builders open on today's date, not on the date already shown in the
			// menu.
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
		
			return new DatePickerDialog(context, this, year, month, day);
		}
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
		
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}
		
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// DatePicker months start at zero, so day 5 with month 2 becomes "5.3." followed by
			// the year, with no zero padding, matching getDate.
			StockClass.date = day + "." + (month + 1) + "." + year;
			
			menu1.getItem(1).setTitle(StockClass.date);
			
			// Closing and reopening the dialog restarts it for the new request; the remark
			// parameter reads the title just set, so it equals StockClass.date.
			progress.cancel();
			progress.show();
			
			getMobileTourProgram = new AsyncClass("api/tour/GetMobileTourProgram?GuideId=" + StockClass.GuideId + "&RecId=0&value=0&Remark=" + menu1.getItem(1).getTitle() + "&shop=" + (StockClass.selectedTab + 2) + "&beginDate=" + StockClass.date + "&endDate=" + StockClass.date, getMobileTourProgramResponseListener, ListActivity.this);
			getMobileTourProgram.execute();
		}
	}
	
	/**
	 * Builds today's date in the same unpadded form, so day 7 of zero-based month 0 gives "7.1."
	 * followed by the year.
	 */
	private String getDate() {
		final Calendar c = Calendar.getInstance();
		
		return String.valueOf(c.get(Calendar.DAY_OF_MONTH)) + "." + String.valueOf(c.get(Calendar.MONTH) + 1) + "." + String.valueOf(c.get(Calendar.YEAR));
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("EXIT", true);
		startActivity(intent);
	}
	
	/***************************************************************************************************
	 ** Async Class Methods and Class **************************************************************** 
	 ***************************************************************************************************/
	
	AsyncClass getMobileTourProgram;
	
	private AsyncClass.OnResponseListener getMobileTourProgramResponseListener = new AsyncClass.OnResponseListener() {
		@Override
		public void onSuccess(String response) {
			try {
				// The parsed array replaces the shared copy in StockClass, and a new adapter is
				// set rather than the old one being told of a change.
				StockClass.getMobileTourProgram = new JSONArray(response);
				listView.setAdapter(new MyAdapter2(StockClass.getMobileTourProgram));
				
				if(StockClass.getMobileTourProgram.length() == 0) {
					textView.setVisibility(View.VISIBLE);
					// The message is rebuilt from the current menu date, so it names the day that
					// was actually requested.
					textView.setText(getString(R.string.yolcubulunmuyor).replace("%@", menu1.getItem(1).getTitle()));
				}
				else
					textView.setVisibility(View.INVISIBLE);
				
				progress.cancel();
			} catch (JSONException e) {
				// A response that is not a JSON array is reported with the same connection-error
				// dialog as a failed request.
				progress.cancel();
				progress.errorDialog(getString(R.string.internetbaglantihatasi));
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(String error) {
			progress.cancel();
			progress.errorDialog(getString(R.string.internetbaglantihatasi));
		}
	};
	
	/***************************************************************************************************
	 ** Program Class Methods ************************************************************************ 
	 ***************************************************************************************************/
	
	ActionBar actionBar;
	ListView listView;
	TextView textView;
	SharedPreferences data;
	SharedPreferences.Editor dataeditor;
	
	/**
	 * Binds one main_row view per element of the tour-program array, reading fields by key from
	 * each JSON object.
	 */
	public class MyAdapter2 extends BaseAdapter {
		
		JSONArray jsonArray; 
		
		public MyAdapter2(JSONArray jsonArray) {
			this.jsonArray = jsonArray;
		}
		
		@Override
		public int getCount() {
			// The array must be non-null; an empty array gives an empty list.
			return jsonArray.length();
		}

		@Override
		public Object getItem(int position) {
			try {
				return jsonArray.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Returns null when the element at that position is not a JSON object.
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * These fields are shared by every getView call and hold only the views of the row bound
		 * last.
		 */
		TextView tvTableNo, tvTransferType, tvMeetingDateTime, tvPlate, tvDutyCode, tvGuide, tvMeetingPlace, tvGroupCode, tv7, tv8, tv9, tv10, tvTourVehicleRemark;
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is, so each of its text views is set again below.
			final View rowView = (convertView == null) ? getLayoutInflater().inflate(R.layout.main_row, null) : convertView;
			
			tvMeetingDateTime = (TextView)rowView.findViewById(R.id.textMeetingDateTime);
			tvPlate = (TextView)rowView.findViewById(R.id.textPlate);
			tvDutyCode = (TextView)rowView.findViewById(R.id.textDutyCode);
			tvGuide = (TextView)rowView.findViewById(R.id.textGuide);
			tvMeetingPlace = (TextView)rowView.findViewById(R.id.textMeetingPlace);
			tvGroupCode = (TextView)rowView.findViewById(R.id.textGroupCode);
			tv7 = (TextView)rowView.findViewById(R.id.textView7);
			tv8 = (TextView)rowView.findViewById(R.id.textView8);
			tv9 = (TextView)rowView.findViewById(R.id.textView9);
			tv10 = (TextView)rowView.findViewById(R.id.textView10);
			tvTourVehicleRemark = (TextView)rowView.findViewById(R.id.textTourVehicleRemark);
			tvTableNo = (TextView)rowView.findViewById(R.id.textTableNo);
			tvTransferType = (TextView)rowView.findViewById(R.id.textTransferType);
			
			try {
				// getString throws when a key is missing, which leaves every later field of this
				// row unchanged, so a recycled row may still show text from an earlier entry.
				tvTableNo.setText(getString(R.string.tableno) + jsonArray.getJSONObject(position).getString("TabelaNo"));
				tvTransferType.setText(getString(R.string.transfertyoe) + jsonArray.getJSONObject(position).getString("TransferType"));
				// Merges the meeting date and the meeting time into one text via
				// getStringDateAddTime.
				tvMeetingDateTime.setText(getStringDateAddTime(jsonArray.getJSONObject(position).getString("MeetingDate"), jsonArray.getJSONObject(position).getString("MeetingTime")));
				tvPlate.setText(getString(R.string.carplate) + " " + jsonArray.getJSONObject(position).getString("Plate"));
				tvDutyCode.setText("DutyCode:"+ jsonArray.getJSONObject(position).getString("DutyCode"));
				tvGuide.setText(getString(R.string.guide) + " " + jsonArray.getJSONObject(position).getString("TDGuide"));
				tvMeetingPlace.setText(jsonArray.getJSONObject(position).getString("MeetingPlace"));
				tvGroupCode.setText(getString(R.string.groupcode) + " " + jsonArray.getJSONObject(position).getString("GroupCode"));
				// The text views 7 to 10 show the Pax, Adult, Child and Infant values as given by
				// the server.
				tv7.setText(jsonArray.getJSONObject(position).getString("Pax"));
				tv8.setText(jsonArray.getJSONObject(position).getString("Adult"));
				tv9.setText(jsonArray.getJSONObject(position).getString("Child"));
				tv10.setText(jsonArray.getJSONObject(position).getString("Infant"));
				tvTourVehicleRemark.setText(getString(R.string.remark) + " " + jsonArray.getJSONObject(position).getString("TourVehicleRemark"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return rowView;
		}
	}
	
	/**
	 * Turns a "yyyy-MM-dd'T'HH:mm:ss" value into "dd.MM.yyyy" and appends time as given. Day 05 of
	 * month 03 becomes "05.03." followed by the year and a space.
	 */
	public String getStringDateAddTime(String date, String time) {
		SimpleDateFormat formatter;
		// Starts as the current time, so a date that cannot be parsed is shown as today in the
		// output.
		Date convertedDate = new Date();

		// Both patterns are built without a locale and so follow the default locale of the device.
		formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		try {
			convertedDate = formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		formatter = new SimpleDateFormat("dd.MM.yyyy");
		
		return formatter.format(convertedDate) + " " + time;
	}
	
	/**
	 * Binds expandable list_row views, keeping per position the detail layout, the arrow image and
	 * whether the row is open, so that state survives view recycling.
	 */
	public class MyAdapter extends BaseAdapter {
		
		List<LinearLayout> linearLayouts = new ArrayList<LinearLayout>();
		List<ImageView> imageViews = new ArrayList<ImageView>();
		JSONArray jsonArray;
		List<Boolean> isOpens = new ArrayList<Boolean>();
		
		public MyAdapter(JSONArray jsonArray) {
			this.jsonArray = jsonArray;
			
			// Fills the three lists to the array length with placeholders, so the set calls in
			// getView can index any position.
			for(int i = 0; i < this.jsonArray.length(); i++) {
				linearLayouts.add(i, new LinearLayout(ListActivity.this));
				imageViews.add(i, new ImageView(ListActivity.this));
				isOpens.add(i, false);
			}
		}
		
		@Override
		public int getCount() {
			return jsonArray.length();
		}

		@Override
		public Object getItem(int position) {
			try {
				return jsonArray.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		LinearLayout linearLayout;
		RelativeLayout rl1, rl2;
		ImageView imageView;
		TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10, tv12;
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final View rowView = (convertView == null) ? getLayoutInflater().inflate(R.layout.list_row, null) : convertView;
			
			linearLayout = (LinearLayout)rowView.findViewById(R.id.linearlayout);
			rl1 = (RelativeLayout)rowView.findViewById(R.id.relativeLayout1);
			rl2 = (RelativeLayout)rowView.findViewById(R.id.relativeLayout2);
			imageView = (ImageView)rowView.findViewById(R.id.imageView2);
			
			tv1 = (TextView)rowView.findViewById(R.id.textView1);
			tv2 = (TextView)rowView.findViewById(R.id.textView2);
			tv3 = (TextView)rowView.findViewById(R.id.textView3);
			tv4 = (TextView)rowView.findViewById(R.id.textView4);
			tv5 = (TextView)rowView.findViewById(R.id.textView5);
			tv6 = (TextView)rowView.findViewById(R.id.textView6);
			tv7 = (TextView)rowView.findViewById(R.id.textView7);
			tv8 = (TextView)rowView.findViewById(R.id.textView8);
			tv9 = (TextView)rowView.findViewById(R.id.textView9);
			tv10 = (TextView)rowView.findViewById(R.id.textView10);
			tv12 = (TextView)rowView.findViewById(R.id.textView12);
			
			try {
				tv1.setText(jsonArray.getJSONObject(position).getString("TourName"));
				tv2.setText(jsonArray.getJSONObject(position).getString("Plate"));
				tv3.setText(jsonArray.getJSONObject(position).getString("OperationCode"));
				tv4.setText(jsonArray.getJSONObject(position).getString("MeetingPlace"));
				tv5.setText(jsonArray.getJSONObject(position).getString("MeetingTime"));
				tv6.setText(jsonArray.getJSONObject(position).getString("TDGuide"));
				tv7.setText(jsonArray.getJSONObject(position).getString("Pax"));
				tv8.setText(jsonArray.getJSONObject(position).getString("Adult"));
				tv9.setText(jsonArray.getJSONObject(position).getString("Child"));
				tv10.setText(jsonArray.getJSONObject(position).getString("Infant"));
				tv12.setText(jsonArray.getJSONObject(position).getString("TourVehicleRemark"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Records the views now bound to this position so the click listener for rl2 acts on
			// the row on screen.
			linearLayouts.set(position, linearLayout);
			imageViews.set(position, imageView);
			
			// Reapplies the stored open state because a recycled row may carry the height of
			// another position.
			if(isOpens.get(position) == true) {
				linearLayouts.get(position).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				imageViews.get(position).setImageResource(R.drawable.ic_action_collapse);
			}
			else {
				linearLayouts.get(position).getLayoutParams().height = 0;
				imageViews.get(position).setImageResource(R.drawable.ic_action_expand);
			}
			
			// Tapping the header opens the detail screen in the same way as the item click set up
			// in onCreate.
			rl1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StockClass.selectedTour = position;
					StockClass.date = menu1.getItem(1).getTitle().toString();
					Intent intent = new Intent(ListActivity.this, ListActivity2.class);
					startActivity(intent);
					overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
				}
			});
			
			rl2.setOnClickListener(onClickListener(position));
			
			
			return rowView;
		}
		
		public View.OnClickListener onClickListener(final int pos) {
			return new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ViewGroup.LayoutParams layoutParams = linearLayouts.get(pos).getLayoutParams();
					
					// A height of zero marks a closed row, as set by getView and at the end of
					// collapse; any other height is treated as open.
					if(layoutParams.height == 0) {
						linearLayouts.get(pos).setLayoutParams(layoutParams);
						imageViews.get(pos).setImageResource(R.drawable.ic_action_collapse);
						expand(linearLayouts.get(pos));
						isOpens.set(pos, true);
					}
					else {
						linearLayouts.get(pos).setLayoutParams(layoutParams);
						imageViews.get(pos).setImageResource(R.drawable.ic_action_expand);
						collapse(linearLayouts.get(pos));
						isOpens.set(pos, false);
					}
				}
			};
		}
		
		/**
		 * Measures the full height first, then grows the view from zero to it over 50
		 * milliseconds.
		 */
		public void expand(final View v) {
			v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			final int targetHeight = v.getMeasuredHeight();
			
			v.getLayoutParams().height = 0;
			v.setVisibility(View.VISIBLE);
			
			Animation a = new Animation()
			{
			    @Override
			    protected void applyTransformation(float interpolatedTime, Transformation t) {
			        // At fraction 0.5 with a target of 200 pixels the height is 100; the last
			        // frame uses WRAP_CONTENT so the view can later fit content of a different
			        // size.
			        v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int)(targetHeight * interpolatedTime);
			        v.requestLayout();
			    }

			    @Override
			    public boolean willChangeBounds() {
			        // Tells the animation system that the view's bounds change on each frame, so
			        // layout is redone during the animation.
			        return true;
			    }
			};

			a.setDuration(50);
			v.startAnimation(a);
		}
		
		public void collapse(final View v) {
			// Starts from the height measured at the last layout, so the view shrinks from its
			// current on-screen size.
			final int initialHeight = v.getMeasuredHeight();

			Animation a = new Animation()
			{
			    @Override
			    protected void applyTransformation(float interpolatedTime, Transformation t) {
			        if(interpolatedTime == 1){
			            v.getLayoutParams().height = 0;
			        }else{
			        	// With 200 pixels and fraction 0.25 the height is 150; the last frame sets
			        	// exactly 0, the value the click listener reads as closed.
			        	v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
			        }
			        v.requestLayout();
			    }

			    @Override
			    public boolean willChangeBounds() {
			        return true;
			    }
			};

			// The view stays visible with zero height rather than being hidden, which keeps the
			// height check in onClickListener valid.
			a.setDuration(25);
			v.startAnimation(a);
		}
	}
}
