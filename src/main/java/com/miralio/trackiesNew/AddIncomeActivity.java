/*
 * Shows a form for adding a new income entry or editing an existing one, and sends it to a server.
 * onCreate runs init, which wires the views and fills them from intent extras or today's date, and
 * only then starts GetIncomeType, whose result fills the category spinner through those views.
 * Saving runs SaveIncome or SaveUpdate. Each reads the form on the main thread in onPreExecute,
 * posts the fields in doInBackground and reports the reply in onPostExecute. The toggle flag
 * swith_btn and the three recurring radio buttons decide which schedule fields are sent.
 */
package com.miralio.trackiesNew;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.miralio.trackiesNew.util.FinalClass;
import com.miralio.trackiesNew.util.NetworkUtil;
import com.miralio.trackiesNew.util.TrakiesPreference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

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

public class AddIncomeActivity extends AppCompatActivity{
	
	EditText et_amount,et_note;
	Spinner spinner_type;
	TextView tv_date,tv_recurring_date,tv_title;
	/**
	 * Parallel lists filled by GetIncomeType: the entry at index i of incomeTypeId is the server
	 * id for the name at index i of incomeTypeName. Index 0 holds the placeholder name with an
	 * empty id.
	 */
	ArrayList<String > incomeTypeName, incomeTypeId;
	ProgressDialog progress;
	ImageView switch_recurring;
	RadioButton radioGroupMonthly,radioGroupWeekly,radioGroupDaily;
	Spinner spinner_recurring_day;
	ArrayList<String> recurringDayList;
	private TrakiesPreference prefs;
	ScrollView main_Scroll;
	LinearLayout layout_internet;
	LinearLayout layout_date,layout_day,layout_recurringon;
	RelativeLayout main_recurring_layout;
	View view;
	/**
	 * Records whether the recurring toggle is on. The ImageView's background only shows this
	 * state, so the save tasks read this flag rather than the view.
	 */
	boolean swith_btn=false; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_income_activity);
		incomeTypeName=new ArrayList<String>();
		incomeTypeId=new ArrayList<String>();
		recurringDayList=new ArrayList<String>();
		// prefs must be set before init, because init reads the recurring setting from it and
		// GetIncomeType reads the user id from it.
		prefs=TrakiesPreference.getInstance(this);
		progress=new ProgressDialog(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		init();
		// Runs after init, because onPostExecute writes to spinner_type, layout_internet and
		// main_Scroll, which init looks up.
		new GetIncomeType().execute();
	}
	private void init()
	{
		et_amount=(EditText)findViewById(R.id.et_amount);
		et_note=(EditText)findViewById(R.id.et_note);
		spinner_type=(Spinner)findViewById(R.id.spinner_type);
		tv_date=(TextView)findViewById(R.id.tv_date);
		tv_recurring_date=(TextView)findViewById(R.id.tv_recurring_date);
		spinner_recurring_day=(Spinner)findViewById(R.id.spinner_recurring_day);
		switch_recurring=(ImageView)findViewById(R.id.switch_recurring);
		radioGroupMonthly=(RadioButton)findViewById(R.id.radioGroupMonthly);
		radioGroupWeekly=(RadioButton)findViewById(R.id.radioGroupWeekly);
		radioGroupDaily=(RadioButton)findViewById(R.id.radioGroupDaily);
		// The daily radio button doubles as the anchor view for every Snackbar on this screen.
		view=findViewById(R.id.radioGroupDaily);
		layout_recurringon=(LinearLayout)findViewById(R.id.layout_recurringon);
		layout_date=(LinearLayout)findViewById(R.id.layout_date);
		layout_day=(LinearLayout)findViewById(R.id.layout_day);
		tv_title=(TextView)findViewById(R.id.tv_title);
		layout_internet=(LinearLayout)findViewById(R.id.layout_internet);
		main_Scroll=(ScrollView)findViewById(R.id.main_Scroll);
		main_recurring_layout=(RelativeLayout)findViewById(R.id.main_recurring_layout);
		// Day names that the weekly spinner shows and that SaveIncome and SaveUpdate send as the
		// recurring day. An incoming incomeRday must match one of these spellings exactly to be
		// preselected.
		recurringDayList.add("Monday");
		recurringDayList.add("Tuesday");
		recurringDayList.add("Wednesday");
		recurringDayList.add("Thursday");
		recurringDayList.add("Friday");
		recurringDayList.add("Saturday");
		recurringDayList.add("Sunday");
		ArrayAdapter<String> dataIncome = new ArrayAdapter<String>(AddIncomeActivity.this, android.R.layout.simple_spinner_item,recurringDayList);
		dataIncome.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_recurring_day.setAdapter(dataIncome);
		// Either edit extra means the caller passes an existing entry's dates. An "income" extra
		// with any other value leaves both date fields empty.
		if(getIntent().getStringExtra("income") != null)
		{
			if(getIntent().getStringExtra("income").equals("income"))
			{
				tv_date.setText(getIntent().getStringExtra("incomeDate"));
				tv_recurring_date.setText(getIntent().getStringExtra("incomeRdate"));
			}
		}
		else if(getIntent().getStringExtra("recurringIncome") != null)
		{
			if(getIntent().getStringExtra("recurringIncome").equals("recurringIncome"))
			{
				tv_date.setText(getIntent().getStringExtra("incomeDate"));
				tv_recurring_date.setText(getIntent().getStringExtra("incomeRdate"));
			}
		}
		else
		{
			// Default for a new entry is today, zero-padded, in both date fields, so the monthly
			// date is filled even if the user never opens its picker.
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			String formattedDate = df.format(c.getTime());
			tv_date.setText(formattedDate);
			tv_recurring_date.setText(formattedDate);
		}
		// A setting of "1" shows the whole recurring section with its options collapsed; any other
		// value hides the section. Both branches still restore the entry's recurring state from
		// the extras, so a recurring entry keeps swith_btn true and is saved as recurring even
		// when the section is hidden.
		if(prefs.getCheckRecurring().equals("1"))
		{
			main_recurring_layout.setVisibility(View.VISIBLE);
			layout_recurringon.setVisibility(View.GONE);
			switch_recurring.setBackground(getResources().getDrawable(R.drawable.no_button));
			if(getIntent().getStringExtra("income") !=null)
			{
				if(getIntent().getStringExtra("income").equals("income"))
				{
					tv_title.setText("Edit Income");
					// The amount extra is expected as two space-separated tokens, and only the
					// second is kept: "X 250" splits to ["X","250"] and fills "250". A value
					// without a space makes splited[1] throw ArrayIndexOutOfBoundsException.
					String[] splited = getIntent().getStringExtra("incomeAmount").split(" ");
					et_amount.setText(splited[1]);
					et_note.setText(getIntent().getStringExtra("incomeRemark"));
					// incomeRstatus must be present here, and incomeRtype too when the status is
					// "1"; a missing extra makes equals throw NullPointerException.
					if(getIntent().getStringExtra("incomeRstatus").equals("1"))
					{
						switch_recurring.setBackground(getResources().getDrawable(R.drawable.yes_button));
						layout_recurringon.setVisibility(View.VISIBLE);
						swith_btn=true;
						if(getIntent().getStringExtra("incomeRtype").equals("Monthly"))
						{
							layout_date.setVisibility(View.VISIBLE);
							radioGroupMonthly.setChecked(true);
						}
						else if(getIntent().getStringExtra("incomeRtype").equals("Weekly"))
						{
							layout_day.setVisibility(View.VISIBLE);
							radioGroupWeekly.setChecked(true);
							tv_recurring_date.setText(getIntent().getStringExtra("incomeRdate"));
							if(getIntent().getStringExtra("incomeRday") != null)
							{
								// ArrayAdapter.getPosition returns -1 when the day name is not in
								// recurringDayList.
								int spinnerPosition = dataIncome.getPosition(getIntent().getStringExtra("incomeRday"));
								spinner_recurring_day.setSelection(spinnerPosition);
							}
						}
						else if(getIntent().getStringExtra("incomeRtype").equals("Daily"))
						{
							radioGroupDaily.setChecked(true);
						}
					}
					else
					{
						layout_recurringon.setVisibility(View.GONE);
						switch_recurring.setBackground(getResources().getDrawable(R.drawable.no_button));
					}
				}
			}
			else
			{
				// Same restore as the "income" branch above, but without the else that resets the
				// toggle. That reset is not needed here, because the defaults set just above
				// already match the off state.
				if(getIntent().getStringExtra("recurringIncome") != null)
				{
					if(getIntent().getStringExtra("recurringIncome").equals("recurringIncome"))
					{
						tv_title.setText("Edit Income");
						String[] splited = getIntent().getStringExtra("incomeAmount").split(" ");
						et_amount.setText(splited[1]);
						et_note.setText(getIntent().getStringExtra("incomeRemark"));
						if(getIntent().getStringExtra("incomeRstatus").equals("1"))
						{
							switch_recurring.setBackground(getResources().getDrawable(R.drawable.yes_button));
							layout_recurringon.setVisibility(View.VISIBLE);
							swith_btn=true;
							if(getIntent().getStringExtra("incomeRtype").equals("Monthly"))
							{
								layout_date.setVisibility(View.VISIBLE);
								radioGroupMonthly.setChecked(true);
							}
							else if(getIntent().getStringExtra("incomeRtype").equals("Weekly"))
							{
								layout_day.setVisibility(View.VISIBLE);
								radioGroupWeekly.setChecked(true);
								tv_recurring_date.setText(getIntent().getStringExtra("incomeRdate"));
								if(getIntent().getStringExtra("incomeRday") != null)
								{
									int spinnerPosition = dataIncome.getPosition(getIntent().getStringExtra("incomeRday"));
									spinner_recurring_day.setSelection(spinnerPosition);
								}
							}
							else if(getIntent().getStringExtra("incomeRtype").equals("Daily"))
							{
								radioGroupDaily.setChecked(true);
							}
						}
					}
				}
			}
		}
		else
		{
			// With the section hidden, the toggle starts off. The edit branches below can still
			// turn swith_btn on from the extras.
			layout_recurringon.setVisibility(View.GONE);
			main_recurring_layout.setVisibility(View.GONE);
			switch_recurring.setBackground(getResources().getDrawable(R.drawable.no_button));
			swith_btn=false;
			if(getIntent().getStringExtra("income") !=null)
			{
				if(getIntent().getStringExtra("income").equals("income"))
				{
					tv_title.setText("Edit Income");
					String[] splited = getIntent().getStringExtra("incomeAmount").split(" ");
					et_amount.setText(splited[1]);
					et_note.setText(getIntent().getStringExtra("incomeRemark"));
					if(getIntent().getStringExtra("incomeRstatus").equals("1"))
					{
						switch_recurring.setBackground(getResources().getDrawable(R.drawable.yes_button));
						layout_recurringon.setVisibility(View.VISIBLE);
						swith_btn=true;
						if(getIntent().getStringExtra("incomeRtype").equals("Monthly"))
						{
							layout_date.setVisibility(View.VISIBLE);
							radioGroupMonthly.setChecked(true);
						}
						else if(getIntent().getStringExtra("incomeRtype").equals("Weekly"))
						{
							layout_day.setVisibility(View.VISIBLE);
							radioGroupWeekly.setChecked(true);
							tv_recurring_date.setText(getIntent().getStringExtra("incomeRdate"));
							if(getIntent().getStringExtra("incomeRday") != null)
							{
								int spinnerPosition = dataIncome.getPosition(getIntent().getStringExtra("incomeRday"));
								spinner_recurring_day.setSelection(spinnerPosition);
							}
						}
						else if(getIntent().getStringExtra("incomeRtype").equals("Daily"))
						{
							radioGroupDaily.setChecked(true);
						}
					}
				}
			}
			else
			{
				if(getIntent().getStringExtra("recurringIncome") != null)
				{
					if(getIntent().getStringExtra("recurringIncome").equals("recurringIncome"))
					{
						tv_title.setText("Edit Income");
						String[] splited = getIntent().getStringExtra("incomeAmount").split(" ");
						et_amount.setText(splited[1]);
						et_note.setText(getIntent().getStringExtra("incomeRemark"));
						if(getIntent().getStringExtra("incomeRstatus").equals("1"))
						{
							switch_recurring.setBackground(getResources().getDrawable(R.drawable.yes_button));
							layout_recurringon.setVisibility(View.VISIBLE);
							swith_btn=true;
							if(getIntent().getStringExtra("incomeRtype").equals("Monthly"))
							{
								layout_date.setVisibility(View.VISIBLE);
								radioGroupMonthly.setChecked(true);
							}
							else if(getIntent().getStringExtra("incomeRtype").equals("Weekly"))
							{
								layout_day.setVisibility(View.VISIBLE);
								radioGroupWeekly.setChecked(true);
								tv_recurring_date.setText(getIntent().getStringExtra("incomeRdate"));
								if(getIntent().getStringExtra("incomeRday") != null)
								{
									int spinnerPosition = dataIncome.getPosition(getIntent().getStringExtra("incomeRday"));
									spinner_recurring_day.setSelection(spinnerPosition);
								}
							}
							else if(getIntent().getStringExtra("incomeRtype").equals("Daily"))
							{
								radioGroupDaily.setChecked(true);
							}
						}
						else
						{
							layout_recurringon.setVisibility(View.GONE);
							switch_recurring.setBackground(getResources().getDrawable(R.drawable.no_button));
						}
					}
				}
			}
		}
	}
	/**
	 * Opens the category screen with a slide-in transition; the current activity stays on the back
	 * stack.
	 */
	public void getCatergory(View view)
	{
		startActivity(new Intent(AddIncomeActivity.this, DrawerCategory.class));
		overridePendingTransition(R.anim.right_open, R.anim.right_close);
	}
	/**
	 * Returns true only when an amount is typed and a real category is selected. A null selection
	 * occurs when the category list never loaded and the spinner has no adapter. Only the first
	 * failing check is reported. The amount is checked for emptiness only, not for being a number.
	 */
	private boolean validation()
	{
		boolean valid=false;
		if(et_amount.getText().toString().length()==0)
		{
			Snackbar.make(view, "Amount Required", Snackbar.LENGTH_SHORT).show();
		}
		else if(spinner_type.getSelectedItem() == null || spinner_type.getSelectedItem().toString().equals("Select Income Type"))
		{
			Snackbar.make(view, "Select Income Type", Snackbar.LENGTH_SHORT).show();
		}
		else
		{
			valid=true;
		}
		return valid;
	}
	/**
	 * Switching on shows the recurring options and warns if no type is chosen yet, but it still
	 * turns swith_btn on. Switching off hides the options and leaves the radio choice as it was,
	 * so switching on again restores it.
	 */
	public void getRecurringActiont(View view)
	{
		if(swith_btn==false)
		{
			validationRecurring();
			switch_recurring.setBackground(getResources().getDrawable(R.drawable.yes_button));
			swith_btn=true;
		}
		else
		{
			layout_recurringon.setVisibility(View.GONE);
			switch_recurring.setBackground(getResources().getDrawable(R.drawable.no_button));
			swith_btn=false;	
		}
		
		
	}
	/**
	 * Only warns. The save path does not repeat this check, so a save with the toggle on and no
	 * type chosen sends "1" with the three recurring fields null.
	 */
	private void validationRecurring()
	{
		layout_recurringon.setVisibility(View.VISIBLE);
		if(radioGroupMonthly.isChecked() || radioGroupWeekly.isChecked() || radioGroupDaily.isChecked())
		{
		}
		else
		{
			Snackbar.make(view, "Please Select recurring type", Snackbar.LENGTH_SHORT).show();
		}
	}
	/**
	 * Click handler for the monthly radio button: shows the date row and hides the weekday row.
	 */
	public void getMonth(View view)
	{
		if(radioGroupMonthly.isChecked())
		{
			layout_date.setVisibility(View.VISIBLE);
			layout_day.setVisibility(View.GONE);
		}
		
	}
	/**
	 * The picker always opens on today, not on the date already in tv_date. mDateSetListener
	 * writes the chosen date back.
	 */
	public void getDate(View view)
	{
		TextView tv = (TextView)findViewById(R.id.tv_date);
		tv.setShowSoftInputOnFocus(false);
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		System.out.println("the selected "+mDay);
		DatePickerDialog dialog=new DatePickerDialog(this, new mDateSetListener(), mYear, mMonth, mDay);
		dialog.show();
	}
	/**
	 * Same as getDate, but for the monthly recurring date, handled by mDateSetListener2.
	 */
	public void getRecurringDate(View view)
	{
		TextView tv = (TextView)findViewById(R.id.tv_recurring_date);
		tv.setShowSoftInputOnFocus(false);
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		System.out.println("the selected "+mDay);
		DatePickerDialog dialog=new DatePickerDialog(this, new mDateSetListener2(), mYear, mMonth, mDay);
		dialog.show();
	}
	/**
	 * Click handler for the weekly radio button: shows the weekday spinner and hides the date row.
	 */
	public void getWeek(View view)
	{
		if(radioGroupWeekly.isChecked())
		{
			layout_day.setVisibility(View.VISIBLE);
			layout_date.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Click handler for the daily radio button: neither a date nor a weekday applies, so both rows
	 * are hidden.
	 */
	public void getDay(View view)
	{
		layout_day.setVisibility(View.GONE);
		layout_date.setVisibility(View.GONE);
	}
	/**
	 * Chooses the task from the extras. "income" equal to "income" runs SaveUpdate, and any other
	 * non-null value runs nothing. With no income extra, "recurringIncome" equal to
	 * "recurringIncome" runs SaveUpdate, and neither extra runs SaveIncome. Each click starts a
	 * new task, so repeated taps can post more than once.
	 */
	public void getSaveIncome(View view)
	{
		if(validation())
		{
			if(getIntent().getStringExtra("income") != null)
			{
				if(getIntent().getStringExtra("income").equals("income"))
				{	
					new SaveUpdate().execute();
				}
			}
			else
			{
				if(getIntent().getStringExtra("recurringIncome") != null)
				{
					if(getIntent().getStringExtra("recurringIncome").equals("recurringIncome"))
					{
						new SaveUpdate().execute();
					}
				}
				else
				{
					new SaveIncome().execute();
				}
			}
			 
		}
	}
	/**
	 * An "income" edit returns to the income list, and all other cases go to the dashboard, except
	 * a non-null "income" extra with another value, which does nothing. This activity is not
	 * finished here, so it stays on the back stack.
	 */
	public void getCancelIncome(View view)
	{
		if(getIntent().getStringExtra("income") != null)
		{
			if(getIntent().getStringExtra("income").equals("income"))
			{
				startActivity(new Intent(AddIncomeActivity.this, ShowIncomeActivity.class));
			}
		}
		else
		{
			startActivity(new Intent(AddIncomeActivity.this, DashboardActivity.class));
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	/**
	 * Hides the soft keyboard when a finger lifts or moves outside the EditText that has focus.
	 * The event is always passed on afterwards, so other touch handling is unchanged.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    View v = getCurrentFocus();
	    if ( v != null && 
	      (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) &&
	      v instanceof EditText &&
	      !v.getClass().getName().startsWith("android.webkit.")) {
	        int scrcoords[] = new int[2];
	        v.getLocationOnScreen(scrcoords);
	        // Moves the raw screen coordinates into the view's parent coordinates so they can be
	        // compared with getLeft and getRight. Example: left 40, on-screen x 100, rawX 90 gives
	        // 90+40-100 = 30, which is below 40, so the touch is outside.
	        float x = ev.getRawX() + v.getLeft() - scrcoords[0];
	        float y = ev.getRawY() + v.getTop() - scrcoords[1];
	        if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()) 
	            ((InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), 0); 
	    }
	    return super.dispatchTouchEvent(ev);
	}

/**
 * Writes the picked date into tv_date. The zero-based month gets 1 added, so index 0 becomes month
 * 1. Month and day are not zero-padded and a space is appended, so the text differs in form from
 * the yyyy-MM-dd default set in init.
 */
class mDateSetListener implements DatePickerDialog.OnDateSetListener{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
		  int dayOfMonth) {
			int mYear = year;
			int mMonth = monthOfYear;
			int mDay = dayOfMonth;
			tv_date.setText(new StringBuilder().append(mYear).append("-")
					.append(mMonth + 1).append("-").append(mDay).append(" "));
		}
	}
/**
 * Same format as mDateSetListener, but the result goes into tv_recurring_date, the date sent for
 * monthly recurrence.
 */
class mDateSetListener2 implements DatePickerDialog.OnDateSetListener{
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
	  int dayOfMonth) {
		int mYear = year;
		int mMonth = monthOfYear;
		int mDay = dayOfMonth;
		tv_recurring_date.setText(new StringBuilder().append(mYear).append("-")
				.append(mMonth + 1).append("-").append(mDay).append(" "));
	}
	
}
/**
 * Fetches this user's income categories with a GET call and stores them in incomeTypeName and
 * incomeTypeId. The lists are appended to and never cleared, so this task runs once, from
 * onCreate.
 */
private class GetIncomeType extends AsyncTask<Void, Void, Void> {
	String success;
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected Void doInBackground(Void... arg0) {
		ServiceHandler  sh=new ServiceHandler();
		  // The query uses fixed parent id 1 and type Income, so only income categories come back.
		  String urlIncomeHead=FinalClass.BASEURL+"get_report_list.php?user_Id="+prefs.getUserId()+"&ies_Category_Parent_Id=1&ies_Category_Type=Income";
			String jsonStr = sh.MakeServiceCall(urlIncomeHead,ServiceHandler.GET);
			if (jsonStr != null) {
				try {
					JSONObject j1=new JSONObject(jsonStr);
					JSONArray  data=j1.getJSONArray("category_list");
					// is_exist is read before the loop. A missing or malformed category_list
					// throws first, and the empty catch then leaves success null.
					success=j1.getString("is_exist");
					// The placeholder goes in first, at index 0, which is the text validation
					// rejects, so a fresh form forces a choice.
					incomeTypeName.add("Select Income Type");
					incomeTypeId.add("");
					for (int i = 0; i < data.length(); i++) {
						JSONObject object = data.getJSONObject(i);
						incomeTypeName.add(object.getString("name"));
						incomeTypeId.add(object.getString("id"));
					}
				}catch(Exception e){}}
		return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Checks connectivity at display time rather than the request's outcome. When offline, the
		// form is swapped for the no-internet layout.
		if (NetworkUtil.isConnected(AddIncomeActivity.this)) {
			layout_internet.setVisibility(View.GONE);
			main_Scroll.setVisibility(View.VISIBLE);
			// Only "1" installs the adapter. Otherwise the spinner keeps no adapter, its selection
			// stays null, and validation reports a missing type.
			if ("1".equals(success)) {
				ArrayAdapter<String> dataIncome = new ArrayAdapter<String>(AddIncomeActivity.this, android.R.layout.simple_spinner_item,incomeTypeName);
				dataIncome.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner_type.setAdapter(dataIncome);
				if(getIntent().getStringExtra("incomeType") != null)
				{
					// Preselects the edited entry's category by exact name. getPosition returns -1
					// when the name is absent.
					int spinnerPosition = dataIncome.getPosition(getIntent().getStringExtra("incomeType"));
					spinner_type.setSelection(spinnerPosition);
				}
				else if(getIntent().getStringExtra("recurringIncome") != null)
				{
					// For a recurring edit, the lookup also uses the incomeType extra, not
					// recurringIncome.
					int spinnerPosition = dataIncome.getPosition(getIntent().getStringExtra("incomeType"));
					spinner_type.setSelection(spinnerPosition);
				}
			}
		}
		else
		{
			layout_internet.setVisibility(View.VISIBLE);
			main_Scroll.setVisibility(View.GONE);
		}
	}}
/**
 * Posts a new income entry to FinalClass.ADDINCOME. On success, the OK button of the server's
 * message dialog opens the dashboard.
 */
private class SaveIncome extends AsyncTask<Void, Void, Void> {
	/**
	 * Snapshot of the form, taken in onPreExecute on the main thread so doInBackground never
	 * touches views. The recurring fields stay null when the toggle is off or no type is checked.
	 */
	String income,incomenote,income_type,incomeDate,expense_recurring,Expense_Recurring_Date,expense_Recurring_Day,expense_Recurring_Type;
	HttpResponse response;
	String success,message;
	String optionweekselected;
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progress.setIndeterminate(true);
		progress.setMessage("Please wait...");
		progress.show();
		income=et_amount.getText().toString();
		incomenote=et_note.getText().toString();
		// spinner_type is non-null here only because validation already passed.
		income_type=spinner_type.getSelectedItem().toString();
		incomeDate=tv_date.getText().toString();
		if(swith_btn==false)
		{
			expense_recurring="0";
		}
		else
		{
			expense_recurring="1";
			if(radioGroupDaily.isChecked())
			{
				expense_Recurring_Type="Daily";
				Expense_Recurring_Date="";
				expense_Recurring_Day="";
			}
			else if(radioGroupWeekly.isChecked())
			{	optionweekselected = spinner_recurring_day.getSelectedItem().toString();
				expense_Recurring_Type="Weekly";
				expense_Recurring_Day=optionweekselected;
				Expense_Recurring_Date="";
			}
			else if(radioGroupMonthly.isChecked())
			{
				expense_Recurring_Type="Monthly";
				expense_Recurring_Day="";
				Expense_Recurring_Date=tv_recurring_date.getText().toString();
			}
		}
	}
	@Override
	protected Void doInBackground(Void... arg0) {
		ServiceHandler sh = new ServiceHandler();
		// The initial capacity of 2 is only a hint; the list grows to hold all ten fields.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("user_Id", prefs.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("ies_Amount", income));
		nameValuePairs.add(new BasicNameValuePair("ies_Remarks", incomenote));
		// Income entries go to the same field names as expenses, told apart by expense_Type
		// "Income".
		nameValuePairs.add(new BasicNameValuePair("expense_Type", "Income"));
		nameValuePairs.add(new BasicNameValuePair("ies_Category_Title",income_type));
		nameValuePairs.add(new BasicNameValuePair("date_Added",incomeDate));
		nameValuePairs.add(new BasicNameValuePair("expense_Recurring",expense_recurring));
		nameValuePairs.add(new BasicNameValuePair("expense_Recurring_Type",expense_Recurring_Type));
		nameValuePairs.add(new BasicNameValuePair("expense_Recurring_Day",expense_Recurring_Day));
		nameValuePairs.add(new BasicNameValuePair("expense_Recurring_Date",Expense_Recurring_Date));
		String amountUri=FinalClass.ADDINCOME;
		try {
			// Create Request to server and get response
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(amountUri);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// Any network or parse failure lands in the empty catch, so onPostExecute sees null
			// success and shows the fallback Snackbar text.
			response = httpclient.execute(httppost);
			if (response != null) {
				String res = EntityUtils.toString(response.getEntity());
				JSONObject o = new JSONObject(res);
				System.out.println("response"+res);
				// getString throws when a key is missing. The empty catch then leaves success
				// null, and onPostExecute says that the income was not saved.
				success=o.getString("success");
				message=o.getString("message");
				}
			 } catch (Exception ex) 
			 {
					
			 }
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Dismisses the dialog before checking results, so it closes on every outcome.
		if(progress.isShowing()){progress.dismiss();}
		if (NetworkUtil.isConnected(AddIncomeActivity.this)) {
			layout_internet.setVisibility(View.GONE);
			main_Scroll.setVisibility(View.VISIBLE);
			if ("1".equals(success)) {
				AlertDialog.Builder builder1 = new AlertDialog.Builder(AddIncomeActivity.this);
				builder1.setMessage(message);
	            builder1.setTitle("Add Income");
	            builder1.setCancelable(true);
	            builder1.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog,int id) {
	                        	startActivity(new Intent(AddIncomeActivity.this, DashboardActivity.class));
	                        }
	                    });
	            AlertDialog alert11 = builder1.create();
	            alert11.show();
			}
			else
			{
				// Shows the server's message when one was parsed; a null message falls back to the
				// generic text.
				Snackbar.make(view, message != null ? message : "Something went wrong..Try again!!", Snackbar.LENGTH_SHORT).show();
			}
		}
		else
		{
			layout_internet.setVisibility(View.VISIBLE);
			main_Scroll.setVisibility(View.GONE);
		}
	}}
/**
 * Mirrors SaveIncome for an existing entry. It posts to FinalClass.UPDATEINCOME with the entry id,
 * and on success the OK button opens the income list.
 */
private class SaveUpdate extends AsyncTask<Void, Void, Void> {
	String income,incomenote,income_type,incomeDate,expense_recurring,Expense_Recurring_Date,expense_Recurring_Day,expense_Recurring_Type;
	HttpResponse response;
	String success,message;
	/**
	 * Read once, when the task object is built in getSaveIncome. A missing incomeId extra is sent
	 * as a null expense_Id.
	 */
	String Incomeid=getIntent().getStringExtra("incomeId");
	String optionweekselected;
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progress.setIndeterminate(true);
		progress.setMessage("Please wait...");
		progress.show();
		income=et_amount.getText().toString();
		incomenote=et_note.getText().toString();
		income_type=spinner_type.getSelectedItem().toString();
		incomeDate=tv_date.getText().toString();
		if(swith_btn==false)
		{
			expense_recurring="0";
		}
		else
		{
			expense_recurring="1";
			if(radioGroupDaily.isChecked())
			{
				expense_Recurring_Type="Daily";
				Expense_Recurring_Date="";
				expense_Recurring_Day="";
			}
			else if(radioGroupWeekly.isChecked())
			{	optionweekselected = spinner_recurring_day.getSelectedItem().toString();
			expense_Recurring_Type="Weekly";
			expense_Recurring_Day=optionweekselected;
			Expense_Recurring_Date="";
			}
			else if(radioGroupMonthly.isChecked())
			{
				expense_Recurring_Type="Monthly";
				expense_Recurring_Day="";
				Expense_Recurring_Date=tv_recurring_date.getText().toString();
			}
		}
	}
	@Override
	protected Void doInBackground(Void... arg0) {
		ServiceHandler sh = new ServiceHandler();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("user_Id", prefs.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("ies_Amount", income));
		nameValuePairs.add(new BasicNameValuePair("ies_Remarks", incomenote));
		nameValuePairs.add(new BasicNameValuePair("expense_Type", "Income"));
		nameValuePairs.add(new BasicNameValuePair("ies_Category_Title",income_type));
		// The update endpoint takes the date as income_Expense_Date, where the add call uses
		// date_Added.
		nameValuePairs.add(new BasicNameValuePair("income_Expense_Date",incomeDate));
		nameValuePairs.add(new BasicNameValuePair("expense_Id",Incomeid));
		nameValuePairs.add(new BasicNameValuePair("expense_Recurring",expense_recurring));
		nameValuePairs.add(new BasicNameValuePair("expense_Recurring_Type",expense_Recurring_Type));
		nameValuePairs.add(new BasicNameValuePair("expense_Recurring_Day",expense_Recurring_Day));
		nameValuePairs.add(new BasicNameValuePair("expense_Recurring_Date",Expense_Recurring_Date));
		String amountUri=FinalClass.UPDATEINCOME;
		try {
			// Create Request to server and get response
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(amountUri);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			response = httpclient.execute(httppost);
			if (response != null) {
				String res = EntityUtils.toString(response.getEntity());
				JSONObject o = new JSONObject(res);
				System.out.println("response"+res);
				success=o.getString("success");
				message=o.getString("message");
				}
			 } catch (Exception ex) 
			 {
					
			 }
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if(progress.isShowing()){progress.dismiss();}
		if (NetworkUtil.isConnected(AddIncomeActivity.this)) {
			layout_internet.setVisibility(View.GONE);
			main_Scroll.setVisibility(View.VISIBLE);
			// Same reply handling as SaveIncome, but with a different title and ShowIncomeActivity
			// as the next screen.
			if ("1".equals(success)) {
				AlertDialog.Builder builder1 = new AlertDialog.Builder(AddIncomeActivity.this);
				builder1.setMessage(message);
	            builder1.setTitle("Income");
	            builder1.setCancelable(true);
	            builder1.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog,int id) {
	                        	startActivity(new Intent(AddIncomeActivity.this, ShowIncomeActivity.class));
	                        }
	                    });
	            AlertDialog alert11 = builder1.create();
	            alert11.show();
			}
			else
			{
				Snackbar.make(view, message != null ? message : "Something went wrong..Try again!!", Snackbar.LENGTH_SHORT).show();
			}
		}
		else
		{
			layout_internet.setVisibility(View.VISIBLE);
			main_Scroll.setVisibility(View.GONE);
		}
	}}
}
