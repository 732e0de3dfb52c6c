/*
 * Shows the signed-in user's income entries for the saved date range, with their total, and links
 * to the app's other screens. On the first visit an intro GIF stays up for nine seconds, or until
 * Skip is tapped. After that, init binds the views and getIncomeListing fetches the list from the
 * server; later visits skip the intro and load at once. The adapter, editIncome and deleteIncome
 * all use incomeList, indexed by row position. A delete goes through a confirm dialog, deletePos
 * and DeleteIncome's POST, then reopens this screen so the list reloads.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miralio.trackiesNew.adapter.IncomeAdapter;
import com.miralio.trackiesNew.model.IncomeModel;
import com.miralio.trackiesNew.util.FinalClass;
import com.miralio.trackiesNew.util.NetworkUtil;
import com.miralio.trackiesNew.util.TrakiesPreference;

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

public class ShowIncomeActivity extends AppCompatActivity {

	RelativeLayout layout_add, layout_gif, layout_main;
	LinearLayout layout_norecord, layout_internet;
	Typeface plantagenet;
	/**
	 * Row chosen in the delete dialog; DeleteIncome.onPreExecute reads it to find the entry id, so
	 * it must be set before execute() is called.
	 */
	Integer deletePos;
	/**
	 * Whether the add menu (layout_add) is open; addMethod flips it on each tap.
	 */
	boolean addmore = false;
	ProgressDialog progress;
	Button btn_dashboard, btn_recurring, btn_report, btn_setting;
	RecyclerView income_lv;
	TextView tv_totalincome, tv_selected_date;
	/**
	 * Sum of the parsed amounts shown in tv_totalincome.
	 */
	Double amount = 0.0;
	View view;

	/**
	 * Rows parsed from the server; a new list is made before each load, and the adapter is given
	 * this same list object.
	 */
	ArrayList<IncomeModel> incomeList;
	ImageView img_add;

	private TrakiesPreference prefs;
	/**
	 * Holds the delayed task that ends the intro; its pending posts are cleared in onDestroy and
	 * getSkip.
	 */
	private final Handler handler = new Handler();

	private IncomeAdapter incomeAdapter;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.show_income_activity);
		prefs = TrakiesPreference.getInstance(this);
		progress = new ProgressDialog(this);
		layout_gif = (RelativeLayout) findViewById(R.id.layout_gif);

		// The flag is set true only after the intro runs its full delay, so later visits go
		// straight to loading.
		if (prefs.getIncomeGIF()) {
			incomeList = new ArrayList<IncomeModel>();
			init();
			layout_gif.setVisibility(View.GONE);
			layout_main.setVisibility(View.VISIBLE);
			new getIncomeListing().execute();
		} else {
			// The intro GIF stays on screen for 9000 ms before the main layout is bound and
			// loaded.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					incomeList = new ArrayList<IncomeModel>();
					layout_gif.setVisibility(View.GONE);

					init();
					new getIncomeListing().execute();
					layout_main.setVisibility(View.VISIBLE);
					prefs.setIncomeGIF(true);
				}
			}, 9000);
		}
	}

	/**
	 * Binds views and fills the header. It must run before layout_main is touched, because
	 * layout_main stays null until it is assigned here.
	 */
	private void init() {
		layout_add = (RelativeLayout) findViewById(R.id.layout_add);
		img_add = (ImageView) findViewById(R.id.img_add);
		btn_dashboard = (Button) findViewById(R.id.btn_dashboard);
		btn_recurring = (Button) findViewById(R.id.btn_recurring);
		btn_report = (Button) findViewById(R.id.btn_report);
		btn_setting = (Button) findViewById(R.id.btn_setting);
		income_lv = (RecyclerView) findViewById(R.id.income_lv);
		tv_totalincome = (TextView) findViewById(R.id.tv_totalincome);
		layout_norecord = (LinearLayout) findViewById(R.id.layout_norecord);
		plantagenet = Typeface.createFromAsset(getAssets(),
				"Plantagenet_cherokee.ttf");
		tv_totalincome.setTypeface(plantagenet);
		tv_selected_date = (TextView) findViewById(R.id.tv_selected_date);

		// Keeps the layout's own text when no period is saved.
		if (!prefs.getCalenderPeriod().equals("")) {
			tv_selected_date.setText(prefs.getCalenderPeriod());
		}

		layout_internet = (LinearLayout) findViewById(R.id.layout_internet);
		layout_main = (RelativeLayout) findViewById(R.id.layout_main);
		view = findViewById(R.id.layout_main);

		// A total passed in by the caller is shown until the list load replaces it with the
		// computed sum.
		if (getIntent().getStringExtra("totalincome") != null) {
			tv_totalincome.setText(getIntent().getStringExtra("totalincome"));
		}
		// Starts the add icon at 45 degrees; addMethod adds 45 per tap, so the icon turns as the
		// menu opens and closes.
		img_add.setRotation(img_add.getRotation() + 45);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the intro's timer must not load the list on a screen that is gone
		handler.removeCallbacksAndMessages(null);
	}

	public void getSkip(View view) {
		// Skip loads the list now, in place of the intro's timer
		handler.removeCallbacksAndMessages(null);
		incomeList = new ArrayList<IncomeModel>();
		layout_gif.setVisibility(View.GONE);
		init();
		new getIncomeListing().execute();
		layout_main.setVisibility(View.VISIBLE);
	}

	/**
	 * Opens the category drawer without finishing, so Back returns here.
	 */
	public void getCatergory(View view) {
		startActivity(new Intent(ShowIncomeActivity.this, DrawerCategory.class));

		overridePendingTransition(R.anim.right_open, R.anim.right_close);
	}

	/**
	 * From init's 45 degrees, the icon turns to 90 when the menu opens and to 135 when it closes
	 * again, 45 more on each tap.
	 */
	public void addMethod(View view) {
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

	/**
	 * Like most navigation handlers here, it finishes this screen so it leaves the back stack.
	 */
	public void getRecurring(View view) {
		startActivity(new Intent(ShowIncomeActivity.this, RecurringActivity.class));
		finish();
	}

	public void setting(View view) {
		startActivity(new Intent(ShowIncomeActivity.this, SettingActivity.class));
		finish();
	}

	public void addExpense(View view) {
		startActivity(new Intent(ShowIncomeActivity.this,
				AddExpenseActivity.class));
		finish();
	}

	public void addIcome(View view) {
		startActivity(new Intent(ShowIncomeActivity.this, AddIncomeActivity.class));
		finish();
	}

	/**
	 * Marks the dashboard tab blue and the other tabs gray before switching screens.
	 */
	public void dashboard(View view) {
		btn_dashboard
				.setBackground(getResources().getDrawable(R.drawable.dashboard_blue));
		btn_recurring
				.setBackground(getResources().getDrawable(R.drawable.recurring_gray));
		btn_report
				.setBackground(getResources().getDrawable(R.drawable.reports_gray));
		btn_setting
				.setBackground(getResources().getDrawable(R.drawable.settings_gray));
		startActivity(new Intent(ShowIncomeActivity.this, DashboardActivity.class));
		finish();
	}

	public void report(View view) {
		startActivity(new Intent(ShowIncomeActivity.this, ReportActivity.class));
		finish();
	}

	/**
	 * The tapped icon's tag must hold an Integer row index into incomeList. That row's fields go
	 * out as extras, and the "income" extra opens AddIncomeActivity on that entry. This screen is
	 * not finished, so Back returns to it.
	 */
	public void editIncome(View view) {
		ImageView editIncome = (ImageView) view;
		int pos = (Integer) editIncome.getTag();

		Intent intent = new Intent(ShowIncomeActivity.this, AddIncomeActivity.class);
		intent.putExtra("income", "income");
		intent.putExtra("incomeId", incomeList.get(pos).getExpense_Id());
		intent.putExtra("incomeDate", incomeList.get(pos).getExpense_date());
		intent.putExtra("incomeType", incomeList.get(pos).getType());
		intent.putExtra("incomeRemark", incomeList.get(pos).getRemark());
		intent.putExtra("incomeAmount", incomeList.get(pos).getAmount());
		intent.putExtra("incomeRdate", incomeList.get(pos)
				.getExpense_Recurring_Date());
		intent.putExtra("incomeRtype", incomeList.get(pos)
				.getExpense_Recurring_Type());
		intent.putExtra("incomeRstatus", incomeList.get(pos)
				.getExpense_Recurring_Status());
		intent.putExtra("incomeRday", incomeList.get(pos)
				.getExpense_Recurring_Day());
		startActivity(intent);
	}

	public void deleteIncome(View view) {
		ImageView editIncome = (ImageView) view;
		// The row index is read from the tag as in editIncome; the final copy lets the dialog's
		// listener use it after the tap.
		final int pos = (Integer) editIncome.getTag();
		AlertDialog.Builder builder1 = new AlertDialog.Builder(ShowIncomeActivity.this);
		builder1.setMessage("Are you sure to delete this Income?");
		builder1.setTitle("Delete!");
		builder1.setCancelable(true);
		builder1.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// execute() runs onPreExecute at once on this thread, and that step reads
						// deletePos, so deletePos has to be assigned first.
						deletePos = pos;
						new DeleteIncome().execute();
						incomeAdapter.notifyItemRemoved(deletePos);
						incomeAdapter.notifyDataSetChanged();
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

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Sends a delete request for the row at deletePos and shows the server's message. The message
	 * dialog's OK button restarts this activity, so the list is fetched afresh.
	 */
	private class DeleteIncome extends AsyncTask<Void, Void, Void> {

		HttpResponse response;
		String incomeid, message, success;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress.setIndeterminate(true);
			progress.setMessage("Please wait...");
			progress.show();
			// The id is captured on the UI thread before the background step starts.
			incomeid = incomeList.get(deletePos).getExpense_Id();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			String res = null;
			ServiceHandler serviceClient = new ServiceHandler();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// The POST body is a URL-encoded form with user_Id and expense_Id.
			nameValuePairs
					.add(new BasicNameValuePair("user_Id", prefs.getUserId()));

			nameValuePairs.add(new BasicNameValuePair("expense_Id", incomeid));
			String amountUri = FinalClass.DELETEINCOME;

			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(amountUri);

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				response = httpclient.execute(httppost);

				// Any exception is dropped silently. If response stays null, onPostExecute shows
				// no message dialog.
				if (response != null) {

					res = EntityUtils.toString(response.getEntity());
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
			// The main or offline layout is chosen by connectivity at the time the task finishes,
			// not by whether the request worked.
			if (NetworkUtil.isOnline(ShowIncomeActivity.this)) {
				layout_internet.setVisibility(View.GONE);
				layout_main.setVisibility(View.VISIBLE);

				if (response != null) {
					AlertDialog.Builder builder1 = new AlertDialog.Builder(
							ShowIncomeActivity.this);
					builder1.setMessage(message);
					builder1.setCancelable(true);
					builder1.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {

									// Starting a fresh copy of this screen and finishing this one
									// reloads the list without the deleted row.
									Intent intent = new Intent(
											ShowIncomeActivity.this,
											ShowIncomeActivity.class);
									startActivity(intent);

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

	/**
	 * Fetches the user's income entries between the prefs start and end dates. Back on the UI
	 * thread, it fills the list, adapter and total, or shows the empty or offline layout.
	 */
	private class getIncomeListing extends AsyncTask<Void, Void, Void> {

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

			ServiceHandler sh = new ServiceHandler();

			// The GET query carries the user id, expense_Type=Income, and the range
			// income_Expense_Date to income_Expense_Date1 from prefs.
			String amounturl = FinalClass.BASEURL + "get_listing_detail.php?user_Id="
					+ prefs.getUserId() +
					"&expense_Type=Income"
					+ "&income_Expense_Date="
					+ prefs.getStartDate()
					+ "&income_Expense_Date1=" + prefs.getEndDate();

			String jsonStr = sh.MakeServiceCall(amounturl, ServiceHandler.GET);

			if (jsonStr != null) {
				try {
					JSONObject j1 = new JSONObject(jsonStr);
					success = j1.getString("success");
					// Rows are read only when success is "1"; otherwise the list stays empty and
					// the no-record layout shows.
					if (success.equals("1")) {
						JSONArray j = j1.getJSONArray("income_list");
						for (int i = 0; i < j.length(); i++) {
							IncomeModel data = new IncomeModel();
							JSONObject o = j.getJSONObject(i);

							data.setRemark(o.getString("remark"));
							data.setExpense_date(o.getString("expense_date"));
							data.setExpense_Id(o.getString("expense_Id"));
							data.setType(o.getString("type"));
							// The amount is stored as the currency symbol, a space and the value,
							// for example "$ 120.50", which the total loop in onPostExecute splits
							// apart.
							data.setAmount(prefs.getCurrencySymbol() + " "
									+ o.getString("amount"));
							data.setIncome_expense(o.getString("income_expense"));
							data.setExpense_Recurring_Type(o.getString("expense_Recurring_Type"));
							data.setExpense_Recurring_Date(o.getString("expense_Recurring_Date"));
							data.setExpense_Recurring_Day(o.getString("expense_Recurring_Day"));
							data.setExpense_Recurring(o.getString("expense_Recurring"));
							data.setExpense_Recurring_Status(o.getString("expense_Recurring_Status"));
							// A missing key throws and jumps to the catch, ending the loop;
							// entries added before it stay in the list.
							incomeList.add(data);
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

			if (NetworkUtil.isOnline(ShowIncomeActivity.this)) {

				// A non-empty list gets a fresh layout manager, animator and adapter on each load.
				if (incomeList.size() != 0) {
					layout_norecord.setVisibility(View.GONE);
					layout_main.setVisibility(View.VISIBLE);
					income_lv.setVisibility(View.VISIBLE);
					layout_internet.setVisibility(View.GONE);
					income_lv.setVisibility(View.VISIBLE);
					income_lv.setItemAnimator(new FadeInLeftAnimator());
					income_lv.setLayoutManager(new LinearLayoutManager(ShowIncomeActivity.this));
					incomeAdapter = new IncomeAdapter(ShowIncomeActivity.this, incomeList);
					income_lv.setAdapter(incomeAdapter);

					// each amount is stored as "<currency symbol> <value>"
					amount = 0.0; // a reload (the intro timer after Skip) sums afresh
					// For example, "$ 120.50" and "$ 79.50" split into "120.50" and "79.50", and
					// the total comes to 200.0.
					for (int i = 0; i < incomeList.size(); i++) {
						String[] splited = incomeList.get(i).getAmount()
								.split(" ");
						amount = amount + Double.parseDouble(splited[1]);
					}

					tv_totalincome.setText(prefs.getCurrencySymbol() + " " + amount);

				} else {
					// With no rows, the no-record view shows and both the list and
					// othermail_layout are hidden.
					layout_norecord.setVisibility(View.VISIBLE);
					LinearLayout othermail_layout = (LinearLayout) findViewById(R.id.othermail_layout);
					income_lv.setVisibility(View.GONE);
					othermail_layout.setVisibility(View.GONE);
				}
			} else {
				// When offline, only the no-internet layout is shown, hiding the main content.
				layout_internet.setVisibility(View.VISIBLE);
				layout_main.setVisibility(View.GONE);
			}
		}
	}
}
