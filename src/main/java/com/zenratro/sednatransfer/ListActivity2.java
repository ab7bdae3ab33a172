/*
 * Shows the hotels of the selected tour as a list whose rows expand to show each hotel's clients.
 * The data comes from the JSONArray held in StockClass.getMobileTourProgram, indexed by
 * StockClass.selectedTour. Both the adapter and linearLayoutAddView sort the hotel list by
 * OrderByPickup, so a row position means the same hotel in both. StockClass.selectedTab decides
 * whether a row shows a pickup time and an in-tour switch (nonzero tab) or a checkbox with info
 * lines (tab 0). Flipping a switch sends a request through AsyncClass, and a non-empty reply
 * replaces StockClass.getMobileTourProgram; the list is rebuilt from it only while isSave is
 * false.
 */
package com.zenratro.sednatransfer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.zenratro.sednatransfer.MyPackage.AsyncClass;
import com.zenratro.sednatransfer.MyPackage.ProgressClass;
import com.zenratro.sednatransfer.MyPackage.StockClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListActivity2 extends Activity {

	ProgressClass progress;
	ListView listView;
	SharedPreferences data;
	SharedPreferences.Editor dataeditor;
	AsyncClass getMobileTourProgram;
	TextView textView;
	/**
	 * Set to true before each switch request; onSuccess rebuilds the adapter only while this is
	 * still false.
	 */
	Boolean isSave = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The locale must be applied before setContentView so that the inflated layout and later
		// getString calls use the stored "language" value, or Turkish when none is stored.
		data = getSharedPreferences(getString(R.string.shared_preferences), Context.MODE_PRIVATE);
		dataeditor = data.edit();
		Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = new Locale(data.getString("language", "tr"));
        res.updateConfiguration(conf, dm);
		
		setContentView(R.layout.activity_list);

		// Cancelling this progress dialog runs progressCancelListener, which cancels a pending
		// switch request.
		progress = new ProgressClass(this, getString(R.string.lutfenbekleyiniz), progressCancelListener());
		listView = (ListView)findViewById(R.id.listView);
		textView = (TextView)findViewById(R.id.textView);
		textView.setVisibility(View.INVISIBLE);
		// The adapter reads StockClass in its constructor, so the tour program and selected tour
		// must already be set when this activity starts.
		listView.setAdapter(new MyAdapter());
	}
	
	@Override
    public void onBackPressed() {
		this.finish();
		overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
    }
	
	@Override
	public boolean onNavigateUp() {
		this.finish();
		overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
	    // Returns false after finishing, so the activity handles the up navigation itself with the
	    // same slide-out animation as the back button.
	    return false;
	}
	
	/**
	 * Reformats a timestamp in the form year-month-day, a T, then hours:minutes:seconds into
	 * day.month.year hours:minutes. If parsing fails, dte keeps its initial value, so the current
	 * time is formatted instead.
	 */
	public String getStringDateTime(String str){
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	    Date dte = new Date();
	    try {
	        dte = sdf.parse(str);
	    } catch (ParseException e) {
	        e.printStackTrace();
	    }

	    sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
	    
	    return sdf.format(dte);
	}
	
    /**
     * Copies the objects into a list so Collections.sort can be used, then wraps the sorted list
     * in a new JSONArray and leaves the input array's order untouched.
     */
    public static JSONArray sortJsonArrayByPickUpTime(JSONArray array){
    	List<JSONObject> jsons = new ArrayList<JSONObject>();
        try {
        	for (int i = 0; i < array.length(); i++) {
        		jsons.add(array.getJSONObject(i));
        	}
        	
        	Collections.sort(jsons, new Comparator<JSONObject>(){
        		public int compare(JSONObject o1, JSONObject o2){        			
        			String v1 = null;
        			String v2 = null;
					try {
						v1 = o1.getString("OrderByPickup");
						v2 = o2.getString("OrderByPickup");
					} catch (JSONException e) {
						e.printStackTrace();
					}
        			// Keys are compared as strings, so the order is lexicographic: "10" sorts
        			// before "9" unless the values are zero-padded.
        			return v1.compareTo(v2);
        		}	  
        	});
        } catch (JSONException e) {
			e.printStackTrace();
		}
        
        return new JSONArray(jsons);
    }
	
	/**
	 * Per-position lists hold each row's expandable container, its arrow icon and whether it is
	 * open. isOpens keeps the expanded state when a row view is recycled for another position.
	 */
	public class MyAdapter extends BaseAdapter{
		
		JSONArray jArray;
		JSONArray jsonArray;
		
		LinearLayout linearLayout;
		RelativeLayout rl1, rl2;
		ImageView imageView;
		TextView tv1, tv2, tv3, tv4, tv5, tv14;
		TextView tvPickUpTime;
		List<LinearLayout> linearLayouts = new ArrayList<LinearLayout>();
		List<ImageView> imageViews = new ArrayList<ImageView>();
		List<Boolean> isOpens = new ArrayList<Boolean>();
		
		public MyAdapter(){
			try {
				jArray = StockClass.getMobileTourProgram.getJSONObject(StockClass.selectedTour).getJSONArray("GuideHotelsList");
				// jsonArray is the sorted copy, and every position in this adapter refers to it.
				jsonArray = sortJsonArrayByPickUpTime(jArray);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Placeholder views only fill the lists to size, so set() in getView and get() in the
			// click handler can use any position; getView replaces them with the real row views.
			for(int i=0; i<jsonArray.length(); i++){
				linearLayouts.add(i, new LinearLayout(ListActivity2.this));
				imageViews.add(i, new ImageView(ListActivity2.this));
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.list2_row, null);
			}
			
			// These fields are shared by all rows and hold only the views of the row bound most
			// recently.
			linearLayout = (LinearLayout)convertView.findViewById(R.id.linearlayout);
			rl1 = (RelativeLayout)convertView.findViewById(R.id.relativeLayout1);
			rl2 = (RelativeLayout)convertView.findViewById(R.id.relativeLayout2);
			imageView = (ImageView)convertView.findViewById(R.id.imageView2);
			
			tv1 = (TextView)convertView.findViewById(R.id.textView1);
			tv2 = (TextView)convertView.findViewById(R.id.textView2);
			tv3 = (TextView)convertView.findViewById(R.id.textView3);
			tv4 = (TextView)convertView.findViewById(R.id.textView4);
			tv5 = (TextView)convertView.findViewById(R.id.textView5);
			tvPickUpTime = (TextView)convertView.findViewById(R.id.textPickUpTime);
			tv14 = (TextView)convertView.findViewById(R.id.textView14);
			
			try {
				tv1.setText(jsonArray.getJSONObject(position).getString("HotelName"));
				tv2.setText(jsonArray.getJSONObject(position).getString("Pax"));
				tv3.setText(jsonArray.getJSONObject(position).getString("Adult"));
				tv4.setText(jsonArray.getJSONObject(position).getString("Child"));
				tv5.setText(jsonArray.getJSONObject(position).getString("Infant"));
				tv14.setText(jsonArray.getJSONObject(position).getString("HotelRegion"));
				if(StockClass.selectedTab == 0){
					tvPickUpTime.setVisibility(View.INVISIBLE);
				}
				else{
					tvPickUpTime.setVisibility(View.VISIBLE);
					tvPickUpTime.setText(jsonArray.getJSONObject(position).getString("PickUpTime"));
					
				}
				
				// The client sub-list is rebuilt on every bind because a recycled convertView may
				// still hold the clients of another hotel.
				linearLayout.removeAllViews();
				linearLayout.addView(linearLayoutAddView(position));
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// The current views for this position are recorded so that the click listener animates
			// the views actually on screen, not a recycled row's old ones.
			linearLayouts.set(position, linearLayout);
			imageViews.set(position, imageView);
			
			// The height is restored from isOpens: an open row wraps its content, and a closed one
			// gets height 0, which the click handler reads as collapsed.
			if(isOpens.get(position)){
				linearLayouts.get(position).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				imageViews.get(position).setImageResource(R.drawable.ic_action_collapse);
			}
			else{
				linearLayouts.get(position).getLayoutParams().height = 0;
				imageViews.get(position).setImageResource(R.drawable.ic_action_expand);
			}
			
			rl2.setOnClickListener(onClickListener(position));
			
			return convertView;
		}
		
		public View.OnClickListener onClickListener(final int pos){
			return new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					// The stored height is the state test: 0 means collapsed, and any other value,
					// including WRAP_CONTENT, means open.
					final ViewGroup.LayoutParams layoutParams = linearLayouts.get(pos).getLayoutParams();
					if(layoutParams.height == 0){
						// Reassigning the same params asks for a new layout pass before the
						// animation starts.
						linearLayouts.get(pos).setLayoutParams(layoutParams);
						imageViews.get(pos).setImageResource(R.drawable.ic_action_collapse);
						expand(linearLayouts.get(pos));
						isOpens.set(pos, true);
					}
					else{
						linearLayouts.get(pos).setLayoutParams(layoutParams);
						imageViews.get(pos).setImageResource(R.drawable.ic_action_expand);
						collapse(linearLayouts.get(pos));
						isOpens.set(pos, false);
					}			
				}
			};
		}
		
		/**
		 * Measures the content's full height, then grows the view from 0 over 50 ms. With a target
		 * of 200 px, a frame at 0.5 sets 100 px. The last frame switches to WRAP_CONTENT so that
		 * later content changes still fit.
		 */
		public void expand(final View v) {
			v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			final int targetHeight = v.getMeasuredHeight();
			// The height must be reset to 0 after measuring and before the first frame, or the
			// view would show at full size for a moment.
			v.getLayoutParams().height = 0;
			v.setVisibility(View.VISIBLE);
			Animation a = new Animation()
			{
			    @Override
			    protected void applyTransformation(float interpolatedTime, Transformation t) {
			        v.getLayoutParams().height = interpolatedTime == 1
			                ? ViewGroup.LayoutParams.WRAP_CONTENT
			                : (int)(targetHeight * interpolatedTime);
			        v.requestLayout();
			    }

			    @Override
			    public boolean willChangeBounds() {
			        return true;
			    }
			};

			a.setDuration(50);
			v.startAnimation(a);
		}

		/**
		 * Shrinks from the last measured height to 0 over 25 ms. With 200 px, a frame at 0.25 sets
		 * 200 - 50 = 150 px. It ends at exactly 0 so the click handler sees the row as collapsed.
		 */
		public void collapse(final View v) {
			final int initialHeight = v.getMeasuredHeight();

			Animation a = new Animation()
			{
			    @Override
			    protected void applyTransformation(float interpolatedTime, Transformation t) {
			        if(interpolatedTime == 1){
			            v.getLayoutParams().height = 0;
			        }else{
			            v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
			        }
			        v.requestLayout();
			    }

			    @Override
			    public boolean willChangeBounds() {
			        return true;
			    }
			};

			a.setDuration(25);
			v.startAnimation(a);
		}
	}
	
	/**
	 * Builds the vertical list of clients for the hotel at position. It re-reads and re-sorts the
	 * hotel list from StockClass so that position matches the adapter's sorted order, then
	 * inflates one list3_row per entry of that hotel's GuideClientsList.
	 */
	public View linearLayoutAddView(int position){
		List<CheckBox> checkBoxs = new ArrayList<CheckBox>();
		JSONArray jsonArray = null;
		try {
			jsonArray = StockClass.getMobileTourProgram.getJSONObject(StockClass.selectedTour).getJSONArray("GuideHotelsList");
			jsonArray = sortJsonArrayByPickUpTime(jsonArray).getJSONObject(position).getJSONArray("GuideClientsList");
		} catch (JSONException e1) {
			e1.printStackTrace();
			jsonArray = null;
		}
		
		final LinearLayout linCus = new LinearLayout(ListActivity2.this);
		linCus.setOrientation(LinearLayout.VERTICAL);
		
		for(int i=0; i<jsonArray.length(); i++){
			final View vLayout = getLayoutInflater().inflate(R.layout.list3_row, null);
			
			// A placeholder keeps the list index aligned with i until the inflated checkbox
			// replaces it below.
			checkBoxs.add(i, new CheckBox(ListActivity2.this));
			
			TextView cus = (TextView)vLayout.findViewById(R.id.textView1);
			TextView vou = (TextView)vLayout.findViewById(R.id.textView2);
			
			Switch swi = (Switch)vLayout.findViewById(R.id.switch1);
			TextView tvInfoGuide = (TextView)vLayout.findViewById(R.id.textInfoGuide);
			TextView tvInfoDate = (TextView)vLayout.findViewById(R.id.textInfoDate);
			TextView tourName = (TextView)vLayout.findViewById(R.id.textTourName);
			TextView fromRegion = (TextView)vLayout.findViewById(R.id.textFromRegion);
			TextView toRegion = (TextView)vLayout.findViewById(R.id.textToRegion);
			TextView tvInfoRemark = (TextView)vLayout.findViewById(R.id.textInfoRemark);
			
			//checkboxes
			final CheckBox chk = (CheckBox)vLayout.findViewById(R.id.checkCustomer);
			checkBoxs.set(i, chk);
			
			final LinearLayout linearCustomer = (LinearLayout)vLayout.findViewById(R.id.linearCustomer);
			
			final LinearLayout linearLayout = (LinearLayout)vLayout.findViewById(R.id.linearlayout);
			
			// Copied into a final local so the checkbox listener can capture it.
			final JSONArray finalJsonArray = jsonArray;
			
			final int finalI = i;
			try {
				cus.setText(jsonArray.getJSONObject(i).getString("Client"));
				vou.setText(jsonArray.getJSONObject(i).getString("Voucher"));
				
				tourName.setText(finalJsonArray.getJSONObject(i).getString("TourName"));
				fromRegion.setText(finalJsonArray.getJSONObject(i).getString("FromRegion"));
				toRegion.setText(finalJsonArray.getJSONObject(i).getString("ToRegion"));
				
				// A nonzero tab shows the in-tour switch. Tab 0 shows the checkbox and info lines,
				// which get heights of 50 px; otherwise they get height 0, so the invisible lines
				// take no space.
				if(StockClass.selectedTab != 0){
					swi.setVisibility(View.VISIBLE);
					chk.setVisibility(View.INVISIBLE);
					tvInfoGuide.setVisibility(View.INVISIBLE);
					tvInfoDate.setVisibility(View.INVISIBLE);
					tvInfoGuide.setHeight(0);
					tvInfoDate.setHeight(0);
				}
				else{
					swi.setVisibility(View.INVISIBLE);
					chk.setVisibility(View.VISIBLE);
					tvInfoGuide.setVisibility(View.VISIBLE);
					tvInfoDate.setVisibility(View.VISIBLE);
					tvInfoGuide.setHeight(50);
					tvInfoDate.setHeight(50);
					tvInfoGuide.setText(getString(R.string.infoguide) + " " + finalJsonArray.getJSONObject(finalI).getString("InfoGuideCode") + " " + finalJsonArray.getJSONObject(finalI).getString("InfoGuide"));
					tvInfoDate.setText(getString(R.string.infodate) + " " + getStringDateTime(finalJsonArray.getJSONObject(finalI).getString("InfoDate")));
					tvInfoRemark.setText(finalJsonArray.getJSONObject(finalI).getString("InfoRemark"));
				}
			
				// The switch is on when InTour is false. The state is set before the listener is
				// attached, so building the row sends no request.
				swi.setChecked(!finalJsonArray.getJSONObject(i).getBoolean("InTour"));
				swi.setOnCheckedChangeListener(onCheckedChangeListener(finalJsonArray.getJSONObject(i)));
				
				// listener for checkboxes
				chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  
			    	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  
			    		try {
							// The state is stored in the client's JSON object under "checked",
							// which is where the row's initial state is read from.
							finalJsonArray.getJSONObject(finalI).put("checked", isChecked);
						} catch (JSONException e) {
							e.printStackTrace();
						}
			    		// The colors are changed only on Lollipop and later, because the
			    		// one-argument Context.getDrawable starts at that API level.
			    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
					    	if(isChecked){
					    		linearCustomer.setBackgroundColor(Color.parseColor("#edfceb"));
					    		linearLayout.setBackground(getDrawable(R.drawable.row_divider_green));
					    	}
					    	else{
					    		linearCustomer.setBackgroundColor(Color.parseColor("#ffffff"));
					    		linearLayout.setBackground(getDrawable(R.drawable.row_divider));
					    	}
			    		}
			    	}  
			    });

				// This runs after the listener is attached, so a stored true colors the row green
				// right away. If "checked" is absent, getBoolean throws and the checkbox keeps its
				// layout state.
				checkBoxs.get(i).setChecked(finalJsonArray.getJSONObject(i).getBoolean("checked"));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			linCus.addView(vLayout);
			
		}
		
		
		return linCus;
	}
	
	/**
	 * Each change shows the progress dialog and requests GetMobileTourProgram. value is 0 when
	 * switched on and 1 when off, Remark joins StockClass.date and the OperationId with a
	 * semicolon, and shop is the tab plus 2, so tab 1 sends 3. beginDate and endDate are both
	 * StockClass.date.
	 */
	public CompoundButton.OnCheckedChangeListener onCheckedChangeListener(final JSONObject json){
		return new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				progress.show();
				try {
					// Set before the request so that onSuccess stores the reply without rebuilding
					// the list under the user.
					isSave = true;
					getMobileTourProgram = new AsyncClass("api/tour/GetMobileTourProgram?GuideId=" + StockClass.GuideId + "&RecId=" + json.getString("RecId") + "&value=" + (isChecked == true ? 0 : 1) + "&Remark=" + StockClass.date + ";" + json.getString("OperationId") + "&shop=" + (StockClass.selectedTab + 2) + "&beginDate=" + StockClass.date + "&endDate=" + StockClass.date, getMobileTourProgramResponseListener, ListActivity2.this);
					getMobileTourProgram.execute();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		};
	}
	
	private AsyncClass.OnResponseListener getMobileTourProgramResponseListener= new AsyncClass.OnResponseListener(){

		@Override
		public void onSuccess(String response) {
			progress.cancel();
			
			// An empty array reply counts as a failed save rather than as a tour program with no
			// entries.
			if(response.equals("[]")){
				progress.errorDialog(getString(R.string.kayityapilirkenhata));
			}
			else{
				try {
					// The shared program is replaced even when the list is not rebuilt, so the
					// next adapter built from StockClass sees the new data.
					StockClass.getMobileTourProgram = new JSONArray(response);
					if(!isSave){
						listView.setAdapter(new MyAdapter());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not a JSON array shows the connection error message.
					progress.errorDialog(getString(R.string.internetbaglantihatasi));
				}
			}
			
		}

		@Override
		public void onFailure(String error) {
			progress.cancel();
			progress.errorDialog(getString(R.string.internetbaglantihatasi));
		}
		
	};
	
	public DialogInterface.OnCancelListener progressCancelListener(){
		return new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// The single pending request is put in an array. Each entry that is set and not
				// already cancelled gets cancel(true), and only its array slot is cleared.
				AsyncClass[] tasks={getMobileTourProgram};
				for (int i = 0; i < tasks.length; i++) {
					if(tasks[i] != null){
						if(!tasks[i].isCancelled()){
							tasks[i].cancel(true);
							tasks[i]=null;
						}
					}
				}
				
			}
		};
	}

}
