/*
 * Shows and edits a user's account settings: currency, three notification and recurring switches,
 * reminder days, email, a six-character unique id and a profile picture, all held on a remote PHP
 * service reached through AsyncTask subclasses. onCreate starts four loading tasks that fill the
 * currency spinner, preselect the saved currency, and set the switch images, their boolean flags
 * and the text fields from server replies. Saving runs as a chain: getSettingGenerate validates
 * the currency and unique id, SaveNotification sends the notification fields, its success starts
 * SaveSetting for the account fields, and that success either starts StoreUserImage when a picture
 * was picked or shows the final dialog. The switch flags, the three parallel currency lists,
 * picturePath and the single progress field are shared between the UI methods and these tasks. Tab
 * buttons recolour the bottom bar and open the other screens.
 */
package com.miralio.trackiesNew;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.miralio.trackiesNew.util.FinalClass;
import com.miralio.trackiesNew.util.NetworkUtil;
import com.miralio.trackiesNew.util.TrakiesPreference;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SettingActivity extends AppCompatActivity {
	
	EditText  tv_day;
	RelativeLayout  layout_add;
	TextView tv_email;
	ImageView img_add,iv_picture,recurring_yes,notification_no,notify_no,general_no;
	/**
	 * One dialog field shared by the tasks: whichever task runs onPreExecute last replaces it, and
	 * SaveSetting dismisses the dialog that SaveNotification opened.
	 */
	ProgressDialog progress;
	Button btn_dashboard,btn_recurring,btn_report,btn_setting;
	EditText  et_uniqueId;
	Spinner spinner_currency;
	/**
	 * currencyIdValue is the saved currency id from getCurrencyId and stays null if that request
	 * fails; fileName is the last path segment of the picked image, sent with the upload.
	 */
	String  currencyIdValue,fileName;
	/**
	 * Parallel lists filled by GetCurrency: index 0 is a placeholder in all three and index i+1
	 * holds entry i of the server's array, so one spinner position indexes all three.
	 */
	ArrayList<String> currency,currencySymbole,currencyId;
	boolean addmore=false;
	/**
	 * Each flag mirrors one yes/no image and is sent to the server as "1" or "0"; they are set
	 * both by the toggle handlers and by the loading tasks.
	 */
	Boolean recurringFlag=false,notifynoFlag=false,notificationFlag=false,generalnoFlag=false;
	View view;
	ScrollView scrollview_layout;
	LinearLayout layout_internet;
	private TrakiesPreference prefs;
	/**
	 * Stays empty until a readable image is picked; SaveSetting uploads a picture only when this
	 * is non-empty.
	 */
	String picturePath="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		
		currencySymbole=new ArrayList<String>();
		currencyId=new ArrayList<String>();
		currency=new ArrayList<String>();
		
		prefs = TrakiesPreference.getInstance(this);
		progress = new ProgressDialog(this);
		
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().setSoftInputMode(
		           WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		init();
		
		// getCurrencyId is started before GetCurrency because GetCurrency's onPostExecute reads
		// currencyIdValue to preselect the spinner; with AsyncTask's default serial executor the
		// first task's background work finishes before the second's begins.
		new getCurrencyId().execute();
		
		new GetCurrency().execute();
		new GetSaveSetting().execute();
		new GetRNSetting().execute();
		
		
		
		
	}
	
	
	private void init()
	{
		layout_add=(RelativeLayout) findViewById(R.id.layout_add);
		img_add=(ImageView) findViewById(R.id.img_add);
		btn_dashboard=(Button) findViewById(R.id.btn_dashboard);
		btn_recurring=(Button) findViewById(R.id.btn_recurring);
		btn_report=(Button) findViewById(R.id.btn_report);
		btn_setting=(Button) findViewById(R.id.btn_setting);
		
		scrollview_layout=(ScrollView) findViewById(R.id.scrollview_layout);
		layout_internet=(LinearLayout) findViewById(R.id.layout_internet);
		
		spinner_currency=(Spinner) findViewById(R.id.spinner_currency);
		recurring_yes=(ImageView) findViewById(R.id.recurring_yes);
		notification_no=(ImageView) findViewById(R.id.notification_no);
		notify_no=(ImageView) findViewById(R.id.notify_no);
		general_no=(ImageView) findViewById(R.id.general_no);
		view=findViewById(R.id.layout_add);
		et_uniqueId=(EditText) findViewById(R.id.et_uniqueId);
		tv_day=(EditText) findViewById(R.id.tv_day);
		tv_email=(TextView) findViewById(R.id.tv_email);
		iv_picture=(ImageView) findViewById(R.id.iv_picture);
		
		// Prefills from stored preferences so the fields are not blank while GetSaveSetting runs;
		// its reply later overwrites both.
		if(!prefs.getUniqeid().equals(""))
		{
			et_uniqueId.setText(prefs.getUniqeid());
			tv_email.setText(prefs.getUserEmail());
		}
		
		// Starts the add icon 45 degrees turned; addMethod adds 45 more on every tap, so the
		// rotation only grows (45, 90, 135, and so on).
		img_add.setRotation(img_add.getRotation() + 45);
		
		
	}

	
	
	/**
	 * Opens the gallery picker with request code 1, which onActivityResult checks. From Android M
	 * on the storage permission is checked at run time, and when it is missing only the permission
	 * request is made here, without opening the picker.
	 */
	public void getUserPic(View v)
	{
		 Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
		 
		  // Below M the permission is granted at install time, so the picker opens directly.
		  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			
	        if ( checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
	            startActivityForResult(pickPhoto, 1);
	        } else {
	            ActivityCompat.requestPermissions(SettingActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
	        }

	    }
		else
			startActivityForResult(pickPhoto, 1);

	}
	
	public void getCatergory(View v)
	{
		Intent i=new Intent(SettingActivity.this,DrawerCategory.class);
		startActivity(i);
		this.overridePendingTransition(R.anim.right_open,R.anim.right_close);
		
	}
	
	/**
	 * Returns to the dashboard and finishes this screen, so nothing typed here is saved.
	 */
	public void getSettingCancel(View v)
	{
		Intent i=new Intent(SettingActivity.this,DashboardActivity.class);
		startActivity(i);
		finish();
	}
	
	/**
	 * Toggles the notification switch: flips the flag and swaps the yes/no image. SaveNotification
	 * sends this flag as user_Personal_Notification; the three handlers below follow the same
	 * pattern for the recurring, email and single-login flags.
	 */
	public void getNotificationNo(View v)
	{
		if(notificationFlag)
		{
			notification_no.setBackground(getResources().getDrawable(R.drawable.no_button));
			notificationFlag=false;
		}
		else
		{
			notification_no.setBackground(getResources().getDrawable(R.drawable.yes_button));
			notificationFlag=true;
		}
	}
	
	public void getRecurringNo(View v)
	{
		if(recurringFlag)
		{
			recurring_yes.setBackground(getResources().getDrawable(R.drawable.no_button));
			recurringFlag=false;
		}
		else
		{
			recurring_yes.setBackground(getResources().getDrawable(R.drawable.yes_button));
			recurringFlag=true;
		}
	}
	
	public void getNotifyNo(View v)
	{
		if(notifynoFlag)
		{
			notify_no.setBackground(getResources().getDrawable(R.drawable.no_button));
			notifynoFlag=false;
		}
		else
		{
			notify_no.setBackground(getResources().getDrawable(R.drawable.yes_button));
			notifynoFlag=true;
		}
	}
	
	public void getGeneralNo(View v)
	{
		if(generalnoFlag)
		{
			general_no.setBackground(getResources().getDrawable(R.drawable.no_button));
			generalnoFlag=false;
		}
		else
		{
			general_no.setBackground(getResources().getDrawable(R.drawable.yes_button));
			generalnoFlag=true;
		}
	}
	
	/**
	 * Starts the save chain only when both checks pass; each check shows its own message on
	 * failure, and the currency check runs first, so an empty unique id is not reported while the
	 * currency is unset.
	 */
	public void getSettingGenerate(View v)
	{
		
		if(currencyValidation() && UserIdvalidation())
		{
			new SaveNotification().execute();
		}
		
		
	}
	
	/**
	 * Rejects the placeholder entry GetCurrency puts at index 0, and a null selection when the
	 * spinner has no adapter yet, for example because the currency list failed to load.
	 */
	private boolean currencyValidation() {
		boolean valid = true;

		Object selected=spinner_currency.getSelectedItem();
		

		if (selected == null || selected.toString().equals("Select Currency")) {
			Snackbar.make(view, "Select Currency", Snackbar.LENGTH_SHORT).show();
			
			valid = false;
		}
		return valid;
	}
	
	/**
	 * Shows or hides the add panel; addmore tracks which state is showing, and the icon turns 45
	 * degrees on both paths, so the turn marks each tap rather than a fixed open or closed angle.
	 */
	public void addMethod(View v)
	{
		if(addmore)
		{
			layout_add.setVisibility(View.GONE);
			img_add.setRotation(img_add.getRotation() + 45);
			addmore=false;
		}
		else
		{
			layout_add.setVisibility(View.VISIBLE);
			img_add.setRotation(img_add.getRotation() + 45);
			addmore=true;
		}
	}
	
	/**
	 * Async task class to get json by making HTTP call
	 * */
	private class getCurrencyId extends AsyncTask<Void, Void, Void> {
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		/**
		 * Fetches the user's saved currency id into currencyIdValue; a null reply or a parse
		 * failure leaves it null, and GetCurrency then skips preselection.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();
			
			
			String url=FinalClass.BASEURL + "get_user_image.php?user_Id="+prefs.getUserId();
						
			// Making a request to url and getting response
			String jsonStr = sh.MakeServiceCall(url, ServiceHandler.GET);
			
			
			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					currencyIdValue = jsonObj.getString("user_Personal_Currency_Id");
					
					
				} catch (Exception e) {
					
				}

			}
            return null;
		}
		

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			
		}

	}
	
	/**
	 * Each tab handler paints its own tab blue and the others gray, then starts the target screen
	 * without finishing this one, so this screen stays on the back stack.
	 */
	public void dashboard(View v)
	{
		btn_dashboard.setBackground(getResources().getDrawable(R.drawable.dashboard_blue));
		btn_recurring.setBackground(getResources().getDrawable(R.drawable.recurring_gray));
		btn_report.setBackground(getResources().getDrawable(R.drawable.reports_gray));
		btn_setting.setBackground(getResources().getDrawable(R.drawable.settings_gray));

		Intent i=new Intent(SettingActivity.this,DashboardActivity.class);
		startActivity(i);
	}
	
	public void report(View v)
	{
		btn_dashboard.setBackground(getResources().getDrawable(R.drawable.dashboard_gray));
		btn_recurring.setBackground(getResources().getDrawable(R.drawable.recurring_gray));
		btn_report.setBackground(getResources().getDrawable(R.drawable.reports_blue));
		btn_setting.setBackground(getResources().getDrawable(R.drawable.settings_gray));
		Intent i=new Intent(SettingActivity.this,ReportActivity.class);
		startActivity(i);
	}
	
	public void addExpense(View v)
	{
		Intent i=new Intent(SettingActivity.this,AddExpenseActivity.class);
		startActivity(i);
	}
	
	public void addIcome(View v)
	{
		Intent i=new Intent(SettingActivity.this,AddIncomeActivity.class);
		startActivity(i);
	}
	public void getRecurring(View v)
	{
		btn_dashboard.setBackground(getResources().getDrawable(R.drawable.dashboard_gray));
		btn_recurring.setBackground(getResources().getDrawable(R.drawable.recurring_blue));
		btn_report.setBackground(getResources().getDrawable(R.drawable.reports_gray));
		btn_setting.setBackground(getResources().getDrawable(R.drawable.settings_gray));
		Intent i=new Intent(SettingActivity.this,RecurringActivity.class);
		startActivity(i);
	}
	/**
	 * Starts a fresh copy of this screen on top of the current one, which reloads every value from
	 * the server.
	 */
	public void setting(View v)
	{
		btn_dashboard.setBackground(getResources().getDrawable(R.drawable.dashboard_gray));
		btn_recurring.setBackground(getResources().getDrawable(R.drawable.recurring_gray));
		btn_report.setBackground(getResources().getDrawable(R.drawable.reports_gray));
		btn_setting.setBackground(getResources().getDrawable(R.drawable.settings_blue));
		
		Intent i=new Intent(SettingActivity.this,SettingActivity.class);
		startActivity(i);
	}
	
/**
 * Returns true only for exactly six characters that include at least one letter and at least one
 * digit; other characters are allowed. For example "ab12cd" and "ab12!!" pass, "123456" fails with
 * the digits-and-characters dialog, and "abc" fails with the length dialog.
 */
private boolean   UserIdvalidation() {
		
		boolean valid = false;
		
		 String text = et_uniqueId.getText().toString();
		   // A string differs from its lower-case form only if it holds an upper-case letter, and
		   // from its upper-case form only if it holds a lower-case letter, so together these
		   // detect any cased letter.
		   boolean hasUppercase = !text.equals(text.toLowerCase());
		   boolean hasLowercase = !text.equals(text.toUpperCase());
		 if(!text.matches("[0-9 ]*")) 
		 {
			 
		 }
	     

		if (text.length() == 6)
		{
			// Needs at least one letter and at least one digit
			if ((hasUppercase || hasLowercase) && Pattern.compile("[0-9]").matcher(text).find() )
			{
				valid = true;
			}
			else
			{
			        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
				    builder1.setMessage("Unique Id should be digits and characters.");
				    builder1.setTitle("Unique Id");
					builder1.setCancelable(true);
				
				    builder1.setPositiveButton(
					                "OK",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
												dialog.cancel();
									    			    }
														  });

					  AlertDialog alert11 = builder1.create();

				    alert11.show();
				
		    	 }	
			}
	    else  {
		    AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setMessage("Unique Id should be 6.Must be combination of digits and characters");
			builder1.setTitle("Unique Id");
			builder1.setCancelable(true);
			
		builder1.setPositiveButton(
		                "OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
        			    }
											  });

	AlertDialog alert11 = builder1.create();

		alert11.show();
	}
		
		return valid;
		
}
	
	/**
	 * Handles the gallery result for request code 1: reads the file path from the MediaStore DATA
	 * column, decodes it to check that it is an image, shows a preview and keeps the path for a
	 * later upload.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);

    	if (requestCode == 1 && resultCode == RESULT_OK ) {
    		   Uri selectedImage = data.getData();
    		   String[] filePathColumn = { MediaStore.Images.Media.DATA };
    		   Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
    		   cursor.moveToFirst();
    		   int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
    		   picturePath = cursor.getString(columnIndex);
    		   cursor.close();
   
    		   Bitmap yourSelectedImage = BitmapFactory.decodeFile(picturePath);
    		   // A missing path or an undecodable file clears picturePath, which both suppresses
    		   // the preview and makes SaveSetting skip the upload.
    		   if (picturePath == null || yourSelectedImage == null) {
    			   // no path, or not a picture: nothing to show or upload
    			   picturePath = "";
    		   }
    		   
    		   System.out.println("bitmap="+picturePath);
    		   // Takes the text after the last slash, so "/storage/emulated/0/DCIM/a.jpg" gives
    		   // "a.jpg"; an empty path splits into one empty element, giving an empty fileName.
    		   String[] pathsplit=picturePath.split("/");
    		   int newsize=pathsplit.length-1;
    		   fileName=pathsplit[newsize];
    		   System.out.println("filename="+fileName);
   
    		   if (!picturePath.isEmpty()) {
    		   // createScaledBitmap forces 100 by 100 pixels regardless of the source's aspect
    		   // ratio, so the preview may be stretched.
    		   Bitmap resizedBitmap = Bitmap.createScaledBitmap(yourSelectedImage, 100, 100, true); 
    		   iv_picture.setImageBitmap(resizedBitmap);
    		   }

    		   if(picturePath==null || picturePath.isEmpty())
    		   {
    			   Toast.makeText(getApplicationContext(), "You must select image from gallery before you try to upload", Toast.LENGTH_LONG).show();
    		   }
    		   
    		   
    		  }
    }
	
	
	/**
	 * Uploads the picked picture as a Base64 PNG in a form POST with the file name and user id,
	 * then shows the success dialog that ends the save chain.
	 */
	private class StoreUserImage extends AsyncTask<Void, Void, Void> 
	{

		 HttpResponse response;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(SettingActivity.this);
			progress.setMessage("Please wait...");
			progress.setCancelable(false);
			progress.show();
			
		}
	 String encodedString;
		@SuppressWarnings("deprecation")
		@Override
		protected Void doInBackground(Void... arg0) 
		{
			
	        ServiceHandler sh = new ServiceHandler();
	        BitmapFactory.Options options = new BitmapFactory.Options();
			// BitmapFactory rounds inSampleSize down to a power of two, so 3 acts as 2 and each
			// side is halved, which shrinks the upload.
			options.inSampleSize = 3;
			Bitmap bitmap = BitmapFactory.decodeFile(picturePath,options);
			
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(CompressFormat.PNG, 100, stream);
			 // Base64.DEFAULT inserts line breaks into the text; UrlEncodedFormEntity then
			 // percent-encodes them along with the rest of the value.
			 encodedString = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
			 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			 nameValuePairs.add(new BasicNameValuePair("image", encodedString));
			 nameValuePairs.add(new BasicNameValuePair("myfilename", fileName));
			 nameValuePairs.add(new BasicNameValuePair("user_Id",prefs.getUserId()));
			String addamountUri=FinalClass.BASEURL + "upload_user_image.php" ;
	             try {
	            	 
	            	
			            HttpClient httpclient = new DefaultHttpClient();
			            
			            HttpPost httppost = new HttpPost(addamountUri);
			            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			           
			           response = httpclient.execute(httppost);
			            // Any HTTP reply, whatever its status, leaves response non-null; the body
			            // is only printed. A thrown exception leaves response null, and
			            // onPostExecute then shows no dialog.
			            if (response != null) {
			                String res = EntityUtils.toString(response.getEntity());
			                System.out.println("res="+res);
			                
			            }

			        } catch (Exception e) {
			           
			        }
		   		
	             return null;
		
		}
		
		@Override
	    protected void onPostExecute(Void result) 
		{
			 super.onPostExecute(result);
			 
			 if (progress.isShowing()) 
	            {
	                progress.dismiss();
	            }

	        // Connectivity is checked only after the request has finished; offline, only the
	        // progress dialog is closed.
	        if(NetworkUtil.isOnline(SettingActivity.this))
	        {
	        	
	        	// Redecodes the file with the same sample size so the view shows the uploaded
	        	// version instead of the 100 by 100 preview.
	        	if(response!=null)
	        	{
	        		BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 3;
					Bitmap bitmap = BitmapFactory.decodeFile(picturePath,options);
					iv_picture.setImageBitmap(bitmap);
					 android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(SettingActivity.this);
					    builder1.setMessage("Congratulations! Your settings has been updated successfully.");
						
						
						builder1.setCancelable(true);
					
						builder1.setPositiveButton(
							                "OK",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
							  						    		               
													// OK starts a new copy of this screen and finishes
													// the current one, so all four loading tasks run
													// again against the saved data.
													Intent i=new Intent(SettingActivity.this,SettingActivity.class);
							  						    startActivity(i);
							  						   finish();
													dialog.cancel();
												   	 
											    			    }
														  });

							  android.app.AlertDialog alert11 = builder1.create();

							  alert11.show();
	        	}
	        	
	        }
		}
		
	}

@Override
public void onBackPressed() { 
	super.onBackPressed(); 
	finish(); }



/**
 * Async task class to get json by making HTTP call
 * */
private class SaveNotification extends AsyncTask<Void, Void, Void> {
	int id;
	String settingDay,successrecurring,currencyid1;
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// Opens the progress dialog that stays up through SaveSetting; only the failure and
		// offline branches below dismiss it here.
		progress = new ProgressDialog(SettingActivity.this);
		progress.setMessage("Please wait...");
		progress.setCancelable(false);
		progress.show();
		
		// UI values are read in onPreExecute because it runs on the main thread, while
		// doInBackground does not.
		settingDay=tv_day.getText().toString();
		
		int pos=spinner_currency.getSelectedItemPosition();
		// currencyValidation has already rejected position 0, so this picks a real id from the
		// list that runs parallel to the spinner entries.
		currencyid1  = currencyId.get(pos);
		
		if(currency.get(pos).equals("&#8377"))
		{
			prefs.setCurrencySymbol("\u20b9");
		}
		else
		{
			prefs.setCurrencySymbol(currency.get(pos));
		}
		
		
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		// Creating service handler class instance
		ServiceHandler sh = new ServiceHandler();
		// Each flag becomes "1" or "0" for the query string.
		String notification="0",email="0",recurring="0";
		
		if(notificationFlag)
		{
			notification="1"; 
		}
		else
		{
			notification="0";
		}
		
		if(notifynoFlag)
		{
			email="1";
		}
		else
		{
			email="0";
		}
		
		if(recurringFlag)
		{
			recurring="1";
		}
		else
		{
			recurring="0";
		}
		
		
		// Only the day text is passed through Uri.encode because it is user-typed; the id, flags
		// and currency id are inserted unescaped.
		String url=FinalClass.BASEURL + "update_notification_setting.php?user_Id="+prefs.getUserId()+"&user_Personal_Notification="+notification+""
				+ "&user_Personal_Notification_Email="+email+"&user_Personal_Currency_Id="+currencyid1+""
						+ "&user_Personal_Recurring="+recurring+"&user_Personal_Notification_Days="+Uri.encode(settingDay);
		
		// Making a request to url and getting response
		String jsonStr = sh.MakeServiceCall(url, ServiceHandler.GET);
		
		
		if (jsonStr != null) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				successrecurring = jsonObj.getString("success");
			
				
			} catch (Exception e) {
				
			}

		}
        return null;
	}
	

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		 
		 if(NetworkUtil.isOnline(SettingActivity.this))
		    {
			 scrollview_layout.setVisibility(View.VISIBLE);
			 layout_internet.setVisibility(View.GONE);
			 
			 // On success the progress dialog is left open and SaveSetting continues the chain;
			 // any reply other than "1", including none, takes the failure branch.
			 if("1".equalsIgnoreCase(successrecurring))
		    {
			
				 new SaveSetting().execute();
				 
		    	
		    }
		    else
		    {
		    	 progress.dismiss();
		    	 android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(SettingActivity.this);
				    builder1.setMessage("OOps! Your  settings updation has been failed.");
					
					
					builder1.setCancelable(true);
				
					builder1.setPositiveButton(
						                "OK",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
						  						   
												
												dialog.cancel();
											   	 
										    			    }
													  });

						  android.app.AlertDialog alert11 = builder1.create();

						  alert11.show();
		    	
		    }
		    }
		    else
		    {
		    	// Offline, the settings form is swapped for the no-internet layout.
		    	progress.dismiss();
		    	scrollview_layout.setVisibility(View.GONE);
		    	layout_internet.setVisibility(View.VISIBLE);
		    }
		
		
	}

}


/**
 * Async task class to get json by making HTTP call
 * */
private class GetCurrency extends AsyncTask<Void, Void, Void> {
	

	

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		
	}

	/**
	 * Loads the currency list into the three parallel lists; a parse failure part-way can leave
	 * them holding only the placeholder and the entries read so far.
	 */
	@Override
	protected Void doInBackground(Void... arg0) {
		// Creating service handler class instance
		ServiceHandler sh = new ServiceHandler();
		
		
		String url =FinalClass.BASEURL + "get_Currency.php";
					
		// Making a request to url and getting response
		String jsonStr = sh.MakeServiceCall(url, ServiceHandler.GET);
		
		
		if (jsonStr != null) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				// Getting JSON Array node
				JSONArray data = jsonObj.getJSONArray("currency");
				// Placeholders are added only after the reply parses as an object with a currency
				// array, so on failure all lists stay empty and onPostExecute sets no adapter.
				currencySymbole.add("Select Currency");
				currency.add("Select Currency");
				currencyId.add(" ");
				// looping through All data
				for (int i = 0; i < data.length(); i++) {
					JSONObject c = data.getJSONObject(i);
					
					// The spinner shows the server's currency_Code values (held in
					// currencySymbole), while currency holds currency_Symbol values that
					// SaveNotification stores as the preference symbol.
					String currencyCode = c.getString("currency_Symbol");
					String  currencySymbole1 = c.getString("currency_Code");
					String currencyId1 = c.getString("currency_id");
					
					currency.add(currencyCode);
					currencySymbole.add(currencySymbole1);
					currencyId.add(currencyId1);
					
				}
			} catch (Exception e) {
				
			}

		}
        return null;
	}
	

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		
		  if(NetworkUtil.isOnline(SettingActivity.this))
		    {
			  scrollview_layout.setVisibility(View.VISIBLE);
				 layout_internet.setVisibility(View.GONE);
				 
				// The lists are empty only when the reply could not be parsed; then the spinner
				// keeps no adapter.
				if(currencySymbole.size()!=0)
				{
				ArrayAdapter dataIncome = new ArrayAdapter<String>(SettingActivity.this,
						R.layout.spinner_textview_setting, currencySymbole);
		
				dataIncome.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner_currency.setAdapter(dataIncome);  
		    	
				if(currencyIdValue != null && !currencyIdValue.equals(""))
				{
					// Finds the saved id among the parallel ids to get the spinner position: with
					// currencyId [" ", "1", "5"] and currencyIdValue "5", indexOf gives 2, the
					// third spinner entry.
					int indx=currencyId.indexOf(currencyIdValue);
					spinner_currency.setSelection(indx);
				}
				}
		    }
		    else
		    {
		    	scrollview_layout.setVisibility(View.GONE);
		    	layout_internet.setVisibility(View.VISIBLE);
		    }
		
		
	}

}


/**
 * Async task class to get json by making HTTP call
 * */
private class SaveSetting extends AsyncTask<Void, Void, Void> {

	/**
	 * uid stays empty if the field is empty, and successsetting stays null unless the reply
	 * parses.
	 */
	String uid = "",getMail,successsetting,login="";
	
	int id;
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		getMail=tv_email.getText().toString();
		login="";
		// The single-login switch is sent as user_Single_Login, "1" for yes and "0" for no.
		if(generalnoFlag)
	    {
	    	login="1";
	    }
	    else
	    {
	    	login="0";
	    } 
		
		// The empty case only shows a message; the request still runs, sending an empty unique id.
		if (et_uniqueId.getText().toString().length() == 0) {
			
			Snackbar.make(view, "Unique Id is required", Snackbar.LENGTH_SHORT).show();
			
		} 
		else
		{
			uid = et_uniqueId.getText().toString();
		}
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		// Creating service handler class instance
		ServiceHandler sh = new ServiceHandler();
		
		
		// user_Login_Systems is always sent as 0; email and unique id are encoded because they are
		// user-edited text.
		String url=FinalClass.BASEURL + "update_setting.php?user_Id="+prefs.getUserId()+"&user_Single_Login="+login+""
				  + "&user_Login_Systems=0"	
				+ "&user_Email="+Uri.encode(getMail)+""
						+ "&user_UniqueId="+Uri.encode(uid)+"";
		
		// Making a request to url and getting response
		String jsonStr = sh.MakeServiceCall(url, ServiceHandler.GET);
		
		
		if (jsonStr != null) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				successsetting = jsonObj.getString("success");

				} catch (Exception e) {
				
			}

		}
        return null;
	}
	

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		
		 // Closes the progress dialog that SaveNotification opened, whatever the reply.
		 if (progress.isShowing()) 
            {
                progress.dismiss();
            }
		   
		    if("1".equals(successsetting))
		    {
		    	 
		    // With a picked picture, StoreUserImage shows the success dialog after the upload;
		    // otherwise it is shown here. A reply other than "1" shows nothing.
		    if(picturePath!=null && !picturePath.isEmpty())
		    {
		    	new StoreUserImage().execute();
		    }
		    else
		    {
		    	 android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(SettingActivity.this);
				    builder1.setMessage("Congratulations! Your settings has been updated successfully.");
					
					
					builder1.setCancelable(true);
				
					builder1.setPositiveButton(
						                "OK",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
						  						    		               
												Intent i=new Intent(SettingActivity.this,SettingActivity.class);
						  						    startActivity(i);
						  						   finish();
												dialog.cancel();
											   	 
										    			    }
													  });

						  android.app.AlertDialog alert11 = builder1.create();

						  alert11.show();
		    }
		    }
	      
	}

}

/**
 * Async task class to get json by making HTTP call
 * */
private class GetSaveSetting extends AsyncTask<Void, Void, Void> {

	

	/**
	 * Each field stays null unless the reply parses and reports success "1".
	 */
	String getlogin,useremail,uniqueuserid,userimage,successgetsetting;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Replaces the shared progress field; onCreate starts this task, so this dialog covers the
		// initial load.
		progress = new ProgressDialog(SettingActivity.this);
		progress.setMessage("Please wait...");
		progress.setCancelable(false);
		progress.show();
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		// Creating service handler class instance
		ServiceHandler sh = new ServiceHandler();
		
		
		String url=FinalClass.BASEURL + "get_user_setting.php?user_Id="+prefs.getUserId();
		
		System.out.println("urladded="+url);
		
		System.out.println("hello");
		// Making a request to url and getting response
		String jsonStr = sh.MakeServiceCall(url, ServiceHandler.GET);
		
		Log.d("Response: ", "> " + jsonStr);
		
		if (jsonStr != null) {
			try {
				JSONObject c = new JSONObject(jsonStr);
				successgetsetting = c.getString("success");
				// The four account fields are read only when the server reports success.
				if(successgetsetting.equals("1"))
				{
					getlogin = c.getString("user_Single_Login");
					useremail = c.getString("user_Email");
					uniqueuserid = c.getString("user_UniqueId");
					userimage = c.getString("user_Image");
				}
			} catch (Exception e) {
				
			}

		}
        return null;
	}
	

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		
		 if (progress.isShowing()) 
            {
                progress.dismiss();
            }
		 
		 if(NetworkUtil.isOnline(SettingActivity.this))
		    {
			 scrollview_layout.setVisibility(View.VISIBLE);
			 layout_internet.setVisibility(View.GONE);
			
		    	if("1".equalsIgnoreCase(successgetsetting))
		    	{		    		
		    		  
		    		// "1" turns the single-login switch on and sets generalnoFlag, which
		    		// SaveSetting later sends back as user_Single_Login.
		    		if(getlogin.equals("1"))
		    		{
		    			general_no.setBackground(getResources().getDrawable(R.drawable.yes_button));
		    			generalnoFlag=true;
		    			
		    		}
		    		else
		    		{
		    			general_no.setBackground(getResources().getDrawable(R.drawable.no_button));
		    			generalnoFlag=false;
		    		}
		    		
		    		tv_email.setText(useremail);
		    		et_uniqueId.setText(uniqueuserid);

		    		// An empty user_Image means no stored picture, so the view keeps its layout
		    		// image; otherwise Picasso loads the value as a URL into the view.
		    		if(!userimage.isEmpty())
		    		  Picasso.with(SettingActivity.this).load(userimage).into(iv_picture);
		    		
		    	}
		    	else
		        {
		             Toast.makeText(SettingActivity.this, "Invalid UserId.", Toast.LENGTH_LONG).show();
              }
		    }
		    else
		    {
		    	scrollview_layout.setVisibility(View.GONE);
		    	layout_internet.setVisibility(View.VISIBLE);
		    }
	      

	}

}


/**
 * Async task class to get json by making HTTP call
 * */
private class GetRNSetting extends AsyncTask<Void, Void, Void> {


	/**
	 * All stay null unless the reply parses; jsonStr is kept as a field but read only inside
	 * doInBackground.
	 */
	String success,showrecurring,shownotification,sendrecurringmail,showdays,jsonStr;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected Void doInBackground(Void... arg0) {
		// Creating service handler class instance
		ServiceHandler sh = new ServiceHandler();


		String url=FinalClass.BASEURL + "get_recurring_notification.php?user_Id="+prefs.getUserId();
		// Making a request to url and getting response
		 jsonStr = sh.MakeServiceCall(url, ServiceHandler.GET);

		
		if (jsonStr != null) {
			try {
				JSONObject c = new JSONObject(jsonStr);
				// Unlike GetSaveSetting, the four fields are read regardless of the success value;
				// a missing key throws and leaves the later fields null.
				success = c.getString("success");
				
					 showrecurring=c.getString("user_Personal_Recurring");
					 shownotification=c.getString("user_Personal_Notification");
					 sendrecurringmail=c.getString("user_Personal_Notification_Email");
					 showdays=c.getString("user_Personal_Notification_Days");
				
				
				
			} catch (Exception e) {
				
			}

		}
		
        return null;
	}
	

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		 if(NetworkUtil.isOnline(SettingActivity.this))
		    {
			 layout_internet.setVisibility(View.GONE);
			 scrollview_layout.setVisibility(View.VISIBLE);
			// Only a success of "1" applies the fields; otherwise the switches keep their default
			// no state and a message is shown.
			if("1".equals(success))
			{
				//recurring
				
				if(showrecurring.equals("1"))
					{
					// The raw server value is stored in the preference on both branches, so either
					// branch stores the same thing.
					prefs.setCheckRecurring(showrecurring);
					recurring_yes.setBackground(getResources().getDrawable(R.drawable.yes_button));
					recurringFlag=true;
					}
				else 
				{
				prefs.setCheckRecurring(showrecurring);
				recurring_yes.setBackground(getResources().getDrawable(R.drawable.no_button));
				recurringFlag=false;
				}
				
				//notification
				if(shownotification.equals("1"))
				{
					notification_no.setBackground(getResources().getDrawable(R.drawable.yes_button));
					notificationFlag=true;
				}
				else 
				{
				notification_no.setBackground(getResources().getDrawable(R.drawable.no_button));
				notificationFlag=false;
				}
				
				//recurring mail
				if(sendrecurringmail.equals("1"))
				{
					notify_no.setBackground(getResources().getDrawable(R.drawable.yes_button));
					notifynoFlag=true;
				}
				else 
				{
				notify_no.setBackground(getResources().getDrawable(R.drawable.no_button));
				notifynoFlag=false;
				}
				
				// The reminder days text is shown as received; SaveNotification sends whatever the
				// field holds when saving.
				tv_day.setText(showdays);
			}
			else 
			{
				Snackbar.make(view, "Something is going wrong.", Snackbar.LENGTH_SHORT).show();
		                  
			}
			
		    }
		    else
		    {
		    	layout_internet.setVisibility(View.VISIBLE);
		    	scrollview_layout.setVisibility(View.GONE);
		    }
	      
	}

}
}
