/*
 * Shows the user's expenses for the saved date range as a list with a total, and sends taps on to
 * screens that add, edit, delete and navigate. onCreate builds the screen at once, or on the first
 * visit after an intro that stays up for nine seconds unless getSkip cuts it short. Each of these
 * paths makes a new expenseList, calls init and then starts getExpenseListing. That task fills
 * expenseList in the background, then binds it to ExpenseAdapter and sums the total. The tapped
 * views' tags are read as positions into expenseList, and DeleteExpense posts the chosen id and
 * then restarts this screen once the user confirms its result.
 */
package com.miralio.trackiesNew;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miralio.trackiesNew.adapter.ExpenseAdapter;
import com.miralio.trackiesNew.model.IncomeModel;
import com.miralio.trackiesNew.util.FinalClass;
import com.miralio.trackiesNew.util.NetworkUtil;
import com.miralio.trackiesNew.util.TrakiesPreference;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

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

public class ShowExpenseActivity extends AppCompatActivity {
	RecyclerView expense_lv;
	Button btn_dashboard, btn_recurring, btn_report, btn_setting;
	LinearLayout layout_attachment, layout_internet;
	RelativeLayout layout_main;
	private ExpenseAdapter expenseAdapter;
	ArrayList<IncomeModel> expenseList;
	TextView tv_totalexpense, tv_selected_date;
	ImageView iv_picture, img_add;
	LinearLayout layout_norecord;
	/**
	 * True while layout_add is shown; each toggle in addMethod flips it.
	 */
	boolean addmore = false;
	RelativeLayout layout_add;
	View view;
	Typeface plantagenet;
	ProgressDialog progress;
	/**
	 * Running sum of the listed amounts, rebuilt each time getExpenseListing finishes with rows.
	 */
	Double amount = 0.0;
	private TrakiesPreference prefs;
	/**
	 * Holds the delayed intro runnable, so onDestroy and getSkip can cancel it before it runs.
	 */
	private final Handler handler = new Handler();
	/**
	 * Position confirmed in deleteExpense's dialog; DeleteExpense reads it on the main thread
	 * before it sends the request.
	 */
	int deletePos;
	RelativeLayout layout_gif;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_expense_activity);
		prefs = TrakiesPreference.getInstance(this);
		progress = new ProgressDialog(this);
		layout_gif = (RelativeLayout) findViewById(R.id.layout_gif);

		// The list must exist and init must have found the views (layout_main among them) before
		// the task starts, because onPostExecute uses them.
		if (prefs.getExpenseGIF()) {
			expenseList = new ArrayList<>();
			layout_gif.setVisibility(View.GONE);
			init();
			new getExpenseListing().execute();
			layout_main.setVisibility(View.VISIBLE);
		} else {
			// First visit: keep the intro screen up before loading the list
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					expenseList = new ArrayList<>();
					layout_gif.setVisibility(View.GONE);
					init();
					new getExpenseListing().execute();
					layout_main.setVisibility(View.VISIBLE);
					// Only this timed path records the intro as seen; getSkip and leaving before
					// the timer fires do not set it, so the intro shows again on the next visit.
					prefs.setExpenseGIF(true);
				}
			}, 9000);
		}
	}

	private void init() {

		layout_add = (RelativeLayout) findViewById(R.id.layout_add);
		img_add = (ImageView) findViewById(R.id.img_add);

		btn_dashboard = (Button) findViewById(R.id.btn_dashboard);
		btn_recurring = (Button) findViewById(R.id.btn_recurring);
		btn_report = (Button) findViewById(R.id.btn_report);
		btn_setting = (Button) findViewById(R.id.btn_setting);
		expense_lv = (RecyclerView) findViewById(R.id.expense_lv);
		layout_internet = (LinearLayout) findViewById(R.id.layout_internet);
		layout_main = (RelativeLayout) findViewById(R.id.layout_main);
		tv_totalexpense = (TextView) findViewById(R.id.tv_totalexpense);
		layout_norecord = (LinearLayout) findViewById(R.id.layout_norecord);
		iv_picture = (ImageView) findViewById(R.id.iv_picture);
		// The total is drawn in a font loaded from the app's assets.
		plantagenet = Typeface.createFromAsset(getAssets(),
				"Plantagenet_cherokee.ttf");
		tv_totalexpense.setTypeface(plantagenet);

		tv_selected_date = (TextView) findViewById(R.id.tv_selected_date);
		view = findViewById(R.id.tv_selected_date);
		// An empty saved period leaves the layout's own date text in place.
		if (!prefs.getCalenderPeriod().equals("")) {
			tv_selected_date.setText(prefs.getCalenderPeriod());
		}

		layout_attachment = (LinearLayout) findViewById(R.id.layout_attachment);
		// A total passed in by the caller shows first; onPostExecute replaces it when the list has
		// rows.
		if (getIntent().getStringExtra("totalExpense") != null) {
			tv_totalexpense.setText(getIntent().getStringExtra("totalExpense"));
		}
		// The icon starts turned 45 degrees; addMethod adds 45 more on each tap, so its angle
		// keeps growing by 45 per toggle.
		img_add.setRotation(img_add.getRotation() + 45);
	}

	public void getCatergory(View v) {
		Intent i = new Intent(ShowExpenseActivity.this, DrawerCategory.class);
		startActivity(i);
		overridePendingTransition(R.anim.right_open, R.anim.right_close);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the intro's timer must not load the list on a screen that is gone
		handler.removeCallbacksAndMessages(null);
	}

	public void getSkip(View v) {
		// Skip loads the list now, in place of the intro's timer
		handler.removeCallbacksAndMessages(null);
		// Same steps as the other two load paths, with a fresh list the task can append to.
		expenseList = new ArrayList<>();
		layout_gif.setVisibility(View.GONE);
		init();
		new getExpenseListing().execute();
		layout_main.setVisibility(View.VISIBLE);
	}

	public void addMethod(View v) {
		// Toggles the add panel: hide if shown, show if hidden, turning the icon in both cases.
		if (addmore) {
			layout_add.setVisibility(View.GONE);
			img_add.setRotation(img_add.getRotation() + 45);
			addmore = false;
		} else {
			layout_add.setVisibility(View.VISIBLE);

			img_add.setRotation(img_add.getRotation() + 45);

			addmore = true;
		}
	}

	public void getRecurring(View v) {
		Intent i = new Intent(ShowExpenseActivity.this, RecurringActivity.class);
		startActivity(i);
		// These navigation methods finish this screen on leaving; editExpense and getCatergory do
		// not.
		finish();
	}

	public void setting(View v) {
		Intent i = new Intent(ShowExpenseActivity.this, SettingActivity.class);
		startActivity(i);
		finish();
	}

	public void addExpense(View v) {
		Intent i = new Intent(ShowExpenseActivity.this, AddExpenseActivity.class);
		startActivity(i);
		finish();
	}

	public void addIcome(View v) {
		Intent i = new Intent(ShowExpenseActivity.this, AddIncomeActivity.class);
		startActivity(i);
		finish();
	}

	public void dashboard(View v) {
		// Highlights the dashboard button and greys the others just before leaving for the
		// dashboard.
		btn_dashboard.setBackground(getResources().getDrawable(
				R.drawable.dashboard_blue));
		btn_recurring.setBackground(getResources().getDrawable(
				R.drawable.recurring_gray));
		btn_report
				.setBackground(getResources().getDrawable(R.drawable.reports_gray));
		btn_setting.setBackground(getResources()
				.getDrawable(R.drawable.settings_gray));
		Intent i = new Intent(ShowExpenseActivity.this, DashboardActivity.class);
		startActivity(i);
		finish();
	}

	public void report(View v) {

		Intent i = new Intent(ShowExpenseActivity.this, ReportActivity.class);
		startActivity(i);
		finish();
	}

	public void closeAttachment(View v) {
		layout_attachment.setVisibility(View.GONE);
	}

	public void openAttachment(View v) {
		TextView open = (TextView) v;
		// The tag is the row's position in expenseList; Picasso scales the attachment to 600 by
		// 700 pixels before it shows in iv_picture.
		int pos = (Integer) open.getTag();
		layout_attachment.setVisibility(View.VISIBLE);
		Picasso.with(ShowExpenseActivity.this).load(expenseList.get(pos).getIes_Attachment()) .resize(600, 700).into(iv_picture);
	}

	public void editExpense(View v) {
		ImageView editExpense = (ImageView) v;
		int pos = (Integer) editExpense.getTag();
		Intent i = new Intent(ShowExpenseActivity.this, AddExpenseActivity.class);
		// Passes the row's fields to AddExpenseActivity; the amount goes as stored, with the
		// currency prefix, for example "$ 12.50".
		i.putExtra("expense", "expense");
		i.putExtra("expenseId", expenseList.get(pos).getExpense_Id());
		i.putExtra("expenseDate", expenseList.get(pos).getExpense_date());
		i.putExtra("expenseType", expenseList.get(pos).getType());
		i.putExtra("expenseRemark", expenseList.get(pos).getRemark());
		i.putExtra("expenseAmount", expenseList.get(pos).getAmount());
		i.putExtra("expenseRdate", expenseList.get(pos).getExpense_Recurring_Date());
		i.putExtra("expenseRtype", expenseList.get(pos).getExpense_Recurring_Type());
		i.putExtra("expenseRstatus", expenseList.get(pos).getExpense_Recurring_Status());
		i.putExtra("expenseRday", expenseList.get(pos).getExpense_Recurring_Day());
		i.putExtra("ies_Attachment", expenseList.get(pos).getIes_Attachment());
		i.putExtra("attachment_name", expenseList.get(pos).getAttachment_name());
		startActivity(i);
	}

	public void deleteExpense(View v) {
		ImageView editExpense = (ImageView) v;
		// Final so the dialog's listener can capture it; it reaches deletePos only when the user
		// answers Yes.
		final int pos = (Integer) editExpense.getTag();
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		builder1.setMessage("Are you sure to delete this Expense?");
		builder1.setTitle("Delete!");
		builder1.setCancelable(true);
		builder1.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						deletePos = pos;
						new DeleteExpense().execute();
					}
				});

		builder1.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alert11 = builder1.create();
		alert11.show();
	}

	// Show Expense List
	private class getExpenseListing extends AsyncTask<Void, Void, Void> {
		String success;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress.setIndeterminate(true);
			progress.setMessage("Please wait...");
			progress.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// For example, user 7 with dates A and B gives
			// get_listing_detail.php?user_Id=7&expense_Type=Expense&income_Expense_Date=A&income_Expense_Date1=B
			// after the base URL.
			String amounturl = FinalClass.BASEURL + "get_listing_detail.php?user_Id="
					+ prefs.getUserId()
					+ "&expense_Type=Expense&income_Expense_Date="
					+ prefs.getStartDate()
					+ "&income_Expense_Date1="
					+ prefs.getEndDate();

			// Making a request to url and getting response
			String jsonStr = sh.MakeServiceCall(amounturl, ServiceHandler.GET);
			Log.d("Response: ", "> " + jsonStr);
			// A null response leaves the list unchanged; on a JSON error, rows parsed before it
			// stay in the list and the rest are dropped.
			if (jsonStr != null) {
				try {
					JSONObject j1 = new JSONObject(jsonStr);
					success = j1.getString("success");
					// Only "1" reads rows; any other value leaves the list empty, which leads to
					// the no-record view.
					if (success.equals("1")) {
						JSONArray j = j1.getJSONArray("income_list");

						for (int i = 0; i < j.length(); i++) {
							IncomeModel data = new IncomeModel();
							JSONObject o = j.getJSONObject(i);
							data.setRemark(o.getString("remark"));
							data.setExpense_date(o.getString("expense_date"));
							data.setExpense_Id(o.getString("expense_Id"));
							data.setType(o.getString("type"));
							data.setIes_Attachment(o
									.getString("ies_Attachment"));
							data.setAttachment_name(o
									.getString("attachment_name"));
							// Stored as symbol, space, value, so "12.50" with symbol "$" becomes
							// "$ 12.50"; the total loop splits on that space.
							data.setAmount(prefs.getCurrencySymbol() + " "
									+ o.getString("amount"));
							data.setIncome_expense(o.getString("income_expense"));
							data.setExpense_Recurring_Type(o.getString("expense_Recurring_Type"));
							data.setExpense_Recurring_Date(o.getString("expense_Recurring_Date"));
							data.setExpense_Recurring_Day(o.getString("expense_Recurring_Day"));
							data.setExpense_Recurring(o.getString("expense_Recurring"));
							data.setExpense_Recurring_Status(o
									.getString("expense_Recurring_Status"));
							expenseList.add(data);
						}
					}
				} catch (Exception e) {
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progress.isShowing()) {
				progress.dismiss();
			}
			// The connection is checked after the request, on the main thread; when offline the
			// internet view shows whatever rows were loaded.
			if (NetworkUtil.isOnline(ShowExpenseActivity.this)) {
				if (expenseList.size() != 0) {
					layout_internet.setVisibility(View.GONE);
					expense_lv.setVisibility(View.VISIBLE);
					expense_lv.setItemAnimator(new FadeInLeftAnimator());
					expense_lv.setLayoutManager(new LinearLayoutManager(ShowExpenseActivity.this));
					expenseAdapter = new ExpenseAdapter(ShowExpenseActivity.this, expenseList);
					expense_lv.setAdapter(expenseAdapter);

					layout_norecord.setVisibility(View.GONE);
					expense_lv.setVisibility(View.VISIBLE);
					// Amounts are stored as "<symbol> <value>"
					amount = 0.0; // a reload (the intro timer after Skip) sums afresh
					for (int i = 0; i < expenseList.size(); i++) {
						// Rows "$ 12.50" and "$ 7.5" split into ["$","12.50"] and ["$","7.5"],
						// adding 12.5 and 7.5 for a total shown as "$ 20.0".
						String[] splited = expenseList.get(i).getAmount().split(" ");
						amount = amount + Double.parseDouble(splited[1]);
					}
					tv_totalexpense.setText(prefs.getCurrencySymbol() + " " + amount);
				} else {
					layout_norecord.setVisibility(View.VISIBLE);
					// Looked up here rather than in init, and hidden only when there are no rows.
					LinearLayout othermain_layout = (LinearLayout) findViewById(R.id.othermain_layout);
					othermain_layout.setVisibility(View.GONE);

				}
			} else {
				layout_internet.setVisibility(View.VISIBLE);
				expense_lv.setVisibility(View.GONE);
			}
		}

	}

	// Delete Expense
	private class DeleteExpense extends AsyncTask<Void, Void, Void> {
		HttpResponse response;
		String message, success, expenseid;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress.setIndeterminate(true);
			progress.setMessage("Please wait...");
			progress.show();
			// Read here, before the background step, so only the id and not the list is used off
			// the main thread.
			expenseid = expenseList.get(deletePos).getExpense_Id();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			new ServiceHandler();
			List<NameValuePair> nameValuePairs = new ArrayList<>(2);
			nameValuePairs.add(new BasicNameValuePair("user_Id", prefs
					.getUserId()));
			nameValuePairs.add(new BasicNameValuePair("expense_Id", expenseid));

			// Making a request to url and getting response
			String AmountUri = FinalClass.DELETEINCOME;

			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(AmountUri);
				// A form-encoded POST carries user_Id and expense_Id to FinalClass.DELETEINCOME.
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				response = httpclient.execute(httppost);
				// If execute throws, response stays null and no result dialog is shown later.
				if (response != null) {
					String res = EntityUtils.toString(response.getEntity());
					JSONObject o = new JSONObject(res);
					message = o.getString("message");
					success = o.getString("success");
				}

			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progress.isShowing()) {
				progress.dismiss();
			}
			if (NetworkUtil.isOnline(ShowExpenseActivity.this)) {
				layout_internet.setVisibility(View.GONE);
				layout_main.setVisibility(View.VISIBLE);
				// The dialog shows the server's message whatever success holds; OK starts a fresh
				// ShowExpenseActivity and finishes this one, so the list loads again.
				if (response != null) {
					AlertDialog.Builder builder1 = new AlertDialog.Builder(
							ShowExpenseActivity.this);
					builder1.setMessage(message);
					builder1.setCancelable(true);
					builder1.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									Intent i = new Intent(ShowExpenseActivity.this,
											ShowExpenseActivity.class);
									startActivity(i);
									finish();
								}
							});
					AlertDialog alert11 = builder1.create();
					alert11.show();
				}
			} else {
				layout_internet.setVisibility(View.VISIBLE);
				layout_main.setVisibility(View.GONE);
			}
		}
	}

}
