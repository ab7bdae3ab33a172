/*
 * Runs the login screen. On start it either shows a splash layout and logs in with credentials
 * saved in shared preferences, or builds the login form in the stored language. Login sends the
 * user code and password to the server. loginResponseListener reads the guide id from the JSON
 * reply and requests today's tour program, and that listener saves or clears the credentials and
 * opens ListActivity. The failure paths in both listeners clear the saved password; the
 * server-error and network-failure paths also call onCreate again, which lands on the login form
 * because the remember flag is then false. Results are handed on through static fields of
 * StockClass.
 */
package com.zenratro.sednatransfer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratro.sednatransfer.MyPackage.AsyncClass;
import com.zenratro.sednatransfer.MyPackage.ErrorHandler;
import com.zenratro.sednatransfer.MyPackage.ProgressClass;
import com.zenratro.sednatransfer.MyPackage.StockClass;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;

/** Main activity class which is responsible for login and save account information.*/
public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Opened in onCreate and again in setLoginScreen; holds the remember, usercode, password, url,
	 * settingspassword and language keys.
	 */
	SharedPreferences data;
	SharedPreferences.Editor dataeditor;
	Context context;
	EditText usercode, password;
	Button loginbutton, settingsbutton;
	CheckBox remember;
	TextView vers;
	ProgressClass progress;
	int REQUEST_CODE;
	String oldurl = "", version = "";
	/**
	 * The two requests that progressCancelListener can cancel; each stays null until its request
	 * is created.
	 */
	AsyncClass login, getMobileTourProgram;
	
	/** Called when the activity is first created. 
	 * If remember account check box is selected before then show loading activity and do auto login process
	 * else show main activity
	 * @param savedInstance the activity's previously saved state*/ 
    @Override
    protected void onCreate(Bundle savedInstance) { 
    	super.onCreate(savedInstance);
    	// A caller can pass the EXIT extra as true to close this activity at once without building
    	// any screen.
    	if (getIntent().getBooleanExtra("EXIT", false)) 
            finish();
        else{    		             
    		new ErrorHandler(this);
    		data = getSharedPreferences(this.getString(R.string.shared_preferences), Context.MODE_PRIVATE);
    		dataeditor = data.edit();
    		// The dialog is cancelled straight away, so nothing shows until onClick calls show for
    		// a manual login.
    		progress = new ProgressClass(this, this.getString(R.string.lutfenbekleyiniz), progressCancelListener());
    		progress.cancel();
    		context = getApplicationContext();
   	    	PackageManager pm = context.getPackageManager();
   	    	try {
   	    		// If the lookup fails, version stays empty and the label reads only "Version ".
   	    		version = pm.getPackageInfo(context.getPackageName(), 0).versionName;
	    	} catch (PackageManager.NameNotFoundException e) {
	    		e.printStackTrace();
	    	}  	    	
    		// A new shared client is set on every call, including the calls made from the
    		// listeners after a failed request.
    		StockClass.httpClient = new DefaultHttpClient();
    		// On the auto-login path the form views are never looked up, so usercode, password and
    		// remember stay null. getMobileTourProgramResponseListener avoids reading them only
    		// because the stored remember flag is still true.
    		if(data.getBoolean("remember", false)==true){ 
    			setContentView(R.layout.splash_screen);
    			Login(data.getString("usercode", ""), data.getString("password", ""));
    		}
    		else{
	    		setLoginScreen();
    		}
        }
    }
    
    /** Assigning data to objects in the layout*/
    public void setLoginScreen(){
    	data = getSharedPreferences(this.getString(R.string.shared_preferences), Context.MODE_PRIVATE);
		dataeditor = data.edit();
		Resources res = getResources(); 	 
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// The configuration must be updated before setContentView so the inflated layout uses
		// strings in the stored language.
		conf.locale = new Locale(data.getString("language", "tr"));//create Turkish as default locale
		res.updateConfiguration(conf, dm);
    	setContentView(R.layout.activity_main);
    	usercode = (EditText) findViewById(R.id.editText1);
    	password = (EditText) findViewById(R.id.editText2);
    	loginbutton = (Button) findViewById(R.id.button01);
    	settingsbutton = (Button) findViewById(R.id.button02);
    	remember = (CheckBox) findViewById(R.id.checkBox);
    	vers = (TextView) findViewById(R.id.textVers);
    	vers.setText("Version "+version);
    	loginbutton.setOnClickListener(this);
    	settingsbutton.setOnClickListener(this);
    	// Only the user code is refilled; the password field is left empty.
    	usercode.setText(data.getString("usercode", ""));
    }

    /** Settings dialog which is for enter settings password*/
    public void showSettingsDialog() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);  
        builder.setTitle(R.string.action_settings);          
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setHint(R.string.parola);
        input.setTypeface(Typeface.SANS_SERIF);
        LinearLayout container = new LinearLayout(this);
        container.addView(input);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(40, 20, 40, 20);
        input.setLayoutParams(lp);
        builder.setView(container);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {   
        	String setting_password;
        	@Override
			public void onClick(DialogInterface dialog, int which) {
        		setting_password = input.getText().toString();
				// When no settings password is stored, the input is compared against the fallback
				// literal given here.
				if(setting_password.equals(data.getString("settingspassword", "kod"))){ 
					startActivityForResult(new Intent(MainActivity.this, SettingsActivity.class), REQUEST_CODE);
				}
				else
					Toast.makeText(MainActivity.this, R.string.ayarlarsifrehatasi, Toast.LENGTH_SHORT).show();
        	}
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
        });
        builder.show();
	}
    
    /** Listening click event of the main activity objects specifically loginbutton and settingsbutton*/
	@Override
	public void onClick(View v) {
		// Views are matched by identity, so only the two buttons registered in setLoginScreen
		// trigger anything.
		if(v == loginbutton)
		{
			progress.show();
			Login(usercode.getText().toString(), password.getText().toString());
		}
		if(v == settingsbutton)
		{
			showSettingsDialog();
		}
	}

	/** Stores the given server address and settings password, and forgets the saved login password*/
	public void setApiUrlForPegas(){
		oldurl = data.getString("url", "");
		// Nothing is written when the stored url already equals this address, so a repeated call
		// keeps the saved password.
		if(!oldurl.equals("http://api-one.example:4502/")){
			dataeditor.putString("url", "http://api-one.example:4502/");
			dataeditor.putString("settingspassword", "SETTINGS_PASSWORD");
			dataeditor.commit();
			dataeditor.putString("language", "tr");
			dataeditor.commit();
			// Clearing the saved password forces a fresh manual login against the new server.
			removePassword();
		}
	}
	
	/**
	 * Same steps as the method above for another address and settings password; a matching stored
	 * url leaves everything unchanged.
	 */
	public void setApiUrlForSarpedon(){
		oldurl = data.getString("url", "");
		if(!oldurl.equals("http://api-two.example:4502/")){
			dataeditor.putString("url", "http://api-two.example:4502/");
			dataeditor.putString("settingspassword", "1");
			dataeditor.commit();
			dataeditor.putString("language", "tr");
			dataeditor.commit();
			removePassword();
		}
	}
	
	/**
	 * Same steps again for a third address, whose path differs from the port-based ones above.
	 */
	public void setApiUrlForKilitGlobal(){
		oldurl = data.getString("url", "");
		if(!oldurl.equals("http://api-three.example/SednaWebApiPublish/")){
			dataeditor.putString("url", "http://api-three.example/SednaWebApiPublish/");
			dataeditor.putString("settingspassword", "1");
			dataeditor.commit();
			dataeditor.putString("language", "tr");
			dataeditor.commit();
			removePassword();
		}
	}
	
	/** Send login information to the server\n 
	 *  Calls {@link loginResponseListener} when server responded*/
	public void Login(String userName, String userPassword){
		try {
			// Both values are URL-encoded so spaces or & in a password cannot break the query; the
			// reply goes to loginResponseListener.
			login = new AsyncClass("api/security/loginByTourSale?UserName="+URLEncoder.encode(userName, "utf-8")+"&password="+
					URLEncoder.encode(userPassword, "utf-8")+"&PcName=Android&dbName="+"SednaAgencyEntities"
					, loginResponseListener, this);
			login.execute();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			progress.cancel();
		}		
	}
	
	/** Delete password and save this information*/
	public void removePassword(){
		// The user code is kept, so the next login form still shows it.
		dataeditor.putBoolean("remember", false);
		dataeditor.putString("password", "");
		dataeditor.commit();
	}
	
	/** Cancels the running requests when the progress dialog is cancelled*/
	public DialogInterface.OnCancelListener progressCancelListener() {
		return new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {				
				// A null entry means that request was never created, and an already cancelled one
				// is skipped.
				AsyncClass[] async = {login, getMobileTourProgram};
				for(int i=0;i<async.length;i++){
					if(async[i]!=null){
						if(!async[i].isCancelled()){
							async[i].cancel(true);
							async[i] = null;
						}
					}
				}
			}
		};
	}
	
	/** Get Login information */
	private AsyncClass.OnResponseListener loginResponseListener = new AsyncClass.OnResponseListener() {
		@Override
		public void onSuccess(String response) {
			try {
				StockClass.loginResponse = new JSONArray(response);	
				// Proceeds unless both entries have RecId "0". For example, RecIds "15" and "0"
				// make "15" the GuideId and start the tour program request.
				if((StockClass.loginResponse.getJSONObject(0).getString("RecId").equals("0")
						&StockClass.loginResponse.getJSONObject(1).getString("RecId").equals("0"))==false){					
					StockClass.GuideId = StockClass.loginResponse.getJSONObject(0).getString("RecId");
					// Today's date, formatted as day.month.year, is sent as both beginDate and
					// endDate, so only today's program is requested.
					DateFormat mdformat = new SimpleDateFormat("dd.MM.yyyy");
					Date today = new Date();										
					getMobileTourProgram = new AsyncClass("api/tour/GetMobileTourProgram?GuideId="+StockClass.GuideId+
							"&RecId=0&value=0&Remark=0&shop=2&beginDate="+mdformat.format(today)+"&endDate="+mdformat.format(today)
							, getMobileTourProgramResponseListener, MainActivity.this);
					getMobileTourProgram.execute();
				}
				// Checked apart from the RecId test. A non-zero ErrorType shows the server Message
				// and re-runs onCreate, which lands on the login form because remember was just
				// cleared.
				if(StockClass.loginResponse.getJSONObject(0).getString("ErrorType").equals("0")==false){
					progress.cancel();
					progress.warningDialog(StockClass.loginResponse.getJSONObject(0).getString("Message"));
					removePassword();
					onCreate(null);
				}
			}catch (JSONException e) {
				// Also reached when the reply has fewer than two entries, since & evaluates both
				// getJSONObject calls; unlike the other error paths, the screen is not rebuilt.
				progress.cancel();
				progress.warningDialog(MainActivity.this.getString(R.string.sifrehatasi));
				removePassword();
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(String error) {
			progress.cancel();
			progress.errorDialog(MainActivity.this.getString(R.string.internetbaglantihatasi));
			removePassword();
			// Rebuilds the activity; with remember now false, onCreate shows the login form
			// instead of retrying.
			onCreate(new Bundle());
		}
	};

	/** Get getTourProgram information */
	private AsyncClass.OnResponseListener getMobileTourProgramResponseListener = new AsyncClass.OnResponseListener() {
		@Override
		public void onSuccess(String response) {
			try {
				StockClass.getMobileTourProgram = new JSONArray(response);
				// When remember was already stored, as on the auto-login path, the saved values
				// are left alone and the form views are not touched.
				if(!data.getBoolean("remember", false)){
					if(remember.isChecked()){
						dataeditor.putBoolean("remember", remember.isChecked()); 
						dataeditor.putString("usercode", usercode.getText().toString());
						// The password is saved exactly as typed, and it is what the next
						// auto-login sends.
						dataeditor.putString("password", password.getText().toString());
						dataeditor.commit();
					}					
					else
						removePassword();	
				}
				// The progress dialog is hidden only after ListActivity has been started.
				startActivity(new Intent(MainActivity.this, ListActivity.class));
				progress.cancel();
			} catch (JSONException e) {
				// A reply that is not a JSON array ends here; the saved password is cleared, but
				// the current screen stays as it is.
				progress.cancel();
				progress.errorDialog(MainActivity.this.getString(R.string.internetbaglantihatasi));
				removePassword();
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(String error) {
			progress.cancel();
			progress.errorDialog(MainActivity.this.getString(R.string.internetbaglantihatasi));
			removePassword();
			// Same rebuild as the login failure path, so the user is returned to the login form.
			onCreate(new Bundle());
		}
	};

}
