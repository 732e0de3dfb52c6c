/*
 * Shows the signed-in user's recurring income and expense entries, loaded from a server, and lets
 * the user open one for editing or delete it. On the first visit an intro animation stays up until
 * a timer or the skip button runs the load. Each load makes a fresh recurringList, runs init to
 * bind views, then starts GetRecurring, which fills the list off the main thread and picks between
 * the list, an empty-state panel and an offline panel. Edit and delete read a row index from the
 * tapped view's tag into deleteRecurringpos. Delete then runs DeleteRecurring, which restarts the
 * activity so the list is fetched again.
 */
package com.miralio.trackiesNew;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.miralio.trackiesNew.adapter.RecurringAdapter;
import com.miralio.trackiesNew.model.RecurringModel;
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

public class RecurringActivity extends AppCompatActivity {
    RelativeLayout layout_add, layout_gif, main_layout;
    ImageView img_add;
    /**
     * True while the add panel is open; only addMethod flips it.
     */
    boolean addmore = false;
    Button btn_dashboard, btn_recurring, btn_report, btn_setting;
    private RecurringAdapter recurringAdapter;
    RecyclerView recurring_lv;
    ArrayList<RecurringModel> recurringList;
    LinearLayout layout_internet, layout_norecurring;
    /**
     * Index into recurringList of the row whose edit or delete control was last tapped. Both
     * actions write it, and DeleteRecurring reads it to find the entry id.
     */
    int deleteRecurringpos;
    /**
     * Each task's onPreExecute replaces this dialog, so onPostExecute dismisses whichever dialog
     * was shown last.
     */
    ProgressDialog progress;
    /**
     * Set in init to the empty-state panel. It is used only as the Snackbar anchor after a delete;
     * the View parameters of the click methods hide this field inside those methods.
     */
    View view;
    private TrakiesPreference prefs;
    /**
     * Holds the intro's delayed load, so onDestroy and getSkip can cancel it with
     * removeCallbacksAndMessages(null).
     */
    private final Handler handler = new Handler();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recurring_activity);
        prefs = TrakiesPreference.getInstance(this);
        progress = new ProgressDialog(this);

        layout_gif = (RelativeLayout) findViewById(R.id.layout_gif);
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);

        // A true flag means the intro has been seen before, so the list loads at once with the
        // animation panel hidden.
        if (prefs.getRecurringGIF()) {
            recurringList = new ArrayList<RecurringModel>();
            layout_gif.setVisibility(View.GONE);
            init();

            new GetRecurring().execute();
            main_layout.setVisibility(View.VISIBLE);
        } else {
            // First visit: keep the intro animation on screen before loading the list
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 9000 ms after onCreate unless getSkip or onDestroy has removed it
                    // first. It repeats the immediate-load steps in the same order.
                    recurringList = new ArrayList<RecurringModel>();
                    layout_gif.setVisibility(View.GONE);
                    init();
                    new GetRecurring().execute();
                    main_layout.setVisibility(View.VISIBLE);
                    // The flag is saved only when the timer itself fires. Skipping or leaving
                    // early therefore shows the intro again on the next visit.
                    prefs.setRecurringGIF(true);

                }
            }, 9000);
        }
    }

    /**
     * Must run before GetRecurring starts, because that task's onPostExecute toggles
     * layout_internet, layout_norecurring and recurring_lv. It also turns img_add by 45 degrees
     * from its layout rotation, which is the base that addMethod keeps adding to.
     */
    private void init() {
        layout_add = (RelativeLayout) findViewById(R.id.layout_add);
        img_add = (ImageView) findViewById(R.id.img_add);
        recurring_lv = (RecyclerView) findViewById(R.id.recurring_lv);

        btn_dashboard = (Button) findViewById(R.id.btn_dashboard);
        btn_recurring = (Button) findViewById(R.id.btn_recurring);
        btn_report = (Button) findViewById(R.id.btn_report);
        btn_setting = (Button) findViewById(R.id.btn_setting);
        layout_internet = (LinearLayout) findViewById(R.id.layout_internet);
        layout_norecurring = (LinearLayout) findViewById(R.id.layout_norecurring);
        view = findViewById(R.id.layout_norecurring);
        img_add.setRotation(img_add.getRotation() + 45);
    }

    /**
     * Toggles the add panel and turns img_add a further 45 degrees on every tap in both
     * directions. Starting from a layout rotation of 0, init leaves it at 45; opening takes it to
     * 90 and closing to 135. The rotation keeps growing and never resets.
     */
    public void addMethod(View view) {
        if (addmore == true) {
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
     * Opens DrawerCategory using the right_open and right_close animation pair.
     */
    public void getCatergory(View view) {
        startActivity(new Intent(this, DrawerCategory.class));
        overridePendingTransition(R.anim.right_open, R.anim.right_close);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the intro's timer must not load the list on a screen that is gone
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Unlike the timer, skipping does not save the intro-seen flag.
     */
    public void getSkip(View view) {
        // Skip loads the list now, in place of the intro's timer
        handler.removeCallbacksAndMessages(null);
        // A new list replaces any earlier one, so GetRecurring never appends onto entries left
        // from an earlier load.
        recurringList = new ArrayList<RecurringModel>();
        layout_gif.setVisibility(View.GONE);
        init();

        new GetRecurring().execute();
        main_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Highlights the recurring tab and greys the other three, then starts another
     * RecurringActivity on top of this one. That new instance fetches the list again.
     */
    public void getRecurring(View view) {
        btn_dashboard.setBackground(getResources().getDrawable(R.drawable.dashboard_gray));
        btn_recurring.setBackground(getResources().getDrawable(R.drawable.recurring_blue));
        btn_report.setBackground(getResources().getDrawable(R.drawable.reports_gray));
        btn_setting.setBackground(getResources().getDrawable(R.drawable.settings_gray));
        startActivity(new Intent(this, RecurringActivity.class));
    }

    /**
     * Like the other tab handlers, it sets only its own button to the blue drawable before
     * starting the target screen.
     */
    public void setting(View view) {
        btn_dashboard.setBackground(getResources().getDrawable(R.drawable.dashboard_gray));
        btn_recurring.setBackground(getResources().getDrawable(R.drawable.recurring_gray));
        btn_report.setBackground(getResources().getDrawable(R.drawable.reports_gray));
        btn_setting.setBackground(getResources().getDrawable(R.drawable.settings_blue));
        startActivity(new Intent(this, SettingActivity.class));
    }

    public void addExpense(View view) {
        startActivity(new Intent(this, AddExpenseActivity.class));
    }

    public void addIcome(View view) {
        startActivity(new Intent(this, AddIncomeActivity.class));
    }

    public void dashboard(View view) {
        btn_dashboard.setBackground(getResources().getDrawable(R.drawable.dashboard_blue));
        btn_recurring.setBackground(getResources().getDrawable(R.drawable.recurring_gray));
        btn_report.setBackground(getResources().getDrawable(R.drawable.reports_gray));
        btn_setting.setBackground(getResources().getDrawable(R.drawable.settings_gray));
        startActivity(new Intent(this, DashboardActivity.class));
    }

    public void report(View view) {
        btn_dashboard.setBackground(getResources().getDrawable(R.drawable.dashboard_gray));
        btn_recurring.setBackground(getResources().getDrawable(R.drawable.recurring_gray));
        btn_report.setBackground(getResources().getDrawable(R.drawable.reports_blue));
        btn_setting.setBackground(getResources().getDrawable(R.drawable.settings_gray));
        startActivity(new Intent(this, ReportActivity.class));
    }

    /**
     * The tag on the tapped button is cast to Integer and used as a position in recurringList. An
     * entry whose recurring status is "0" gets only an informational dialog. Any other status
     * opens the income or expense form, filled in from that entry.
     */
    public void editRecurring(View view) {
        Button btnEdit = (Button) view;
        deleteRecurringpos = (Integer) btnEdit.getTag();

        if (recurringList.get(deleteRecurringpos).getExpense_Recurring_Status().equals("0")) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RecurringActivity.this);
            alertDialogBuilder.setMessage("Please enable recurring to perform action");
            alertDialogBuilder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } else {
            // Only the exact value "Income" goes to the income form; any other value, including
            // different casing, goes to the expense form.
            if (recurringList.get(deleteRecurringpos).getIncome_expense().equals("Income")) {
                Intent intent = new Intent(RecurringActivity.this, AddIncomeActivity.class);
                // The marker extra uses the same string as its key and its value, and the id
                // travels with it.
                intent.putExtra("recurringIncome", "recurringIncome");
                intent.putExtra("incomeId", recurringList.get(deleteRecurringpos).getExpense_Id());
                intent.putExtra("incomeDate", recurringList.get(deleteRecurringpos).getExpense_date());
                intent.putExtra("incomeType", recurringList.get(deleteRecurringpos).getType());
                intent.putExtra("incomeRemark", recurringList.get(deleteRecurringpos).getRemark());
                intent.putExtra("incomeAmount", recurringList.get(deleteRecurringpos).getAmount());
                intent.putExtra("incomeRdate", recurringList.get(deleteRecurringpos).getExpense_Recurring_Date());
                intent.putExtra("incomeRtype", recurringList.get(deleteRecurringpos).getExpense_Recurring_Type());
                intent.putExtra("incomeRstatus", recurringList.get(deleteRecurringpos).getExpense_Recurring_Status());
                intent.putExtra("incomeRday", recurringList.get(deleteRecurringpos).getExpense_Recurring_Day());
                startActivity(intent);

            } else {
                Intent intent = new Intent(RecurringActivity.this, AddExpenseActivity.class);
                intent.putExtra("recurringExpense", "recurringExpense");
                intent.putExtra("expenseId", recurringList.get(deleteRecurringpos).getExpense_Id());
                intent.putExtra("expenseDate", recurringList.get(deleteRecurringpos).getExpense_date());
                intent.putExtra("expenseType", recurringList.get(deleteRecurringpos).getType());
                intent.putExtra("expenseRemark", recurringList.get(deleteRecurringpos).getRemark());
                intent.putExtra("expenseAmount", recurringList.get(deleteRecurringpos).getAmount());
                intent.putExtra("expenseRdate", recurringList.get(deleteRecurringpos).getExpense_Recurring_Date());
                intent.putExtra("expenseRtype", recurringList.get(deleteRecurringpos).getExpense_Recurring_Type());
                intent.putExtra("expenseRstatus", recurringList.get(deleteRecurringpos).getExpense_Recurring_Status());
                intent.putExtra("expenseRday", recurringList.get(deleteRecurringpos).getExpense_Recurring_Day());
                // Only the expense form receives the attachment fields; the income branch sends
                // none.
                intent.putExtra("ies_Attachment", recurringList.get(deleteRecurringpos).getIes_Attachment());
                intent.putExtra("attachment_name", recurringList.get(deleteRecurringpos).getAttachment_name());
                startActivity(intent);
            }
        }
    }

    /**
     * Applies the same status "0" gate as editRecurring, then asks for confirmation. The message
     * includes the entry's income_expense value, for example "Are you sure to delete this
     * Income?".
     */
    public void deleteRecurring(View view) {
        ImageView deleteimg = (ImageView) view;
        deleteRecurringpos = (Integer) deleteimg.getTag();

        if (recurringList.get(deleteRecurringpos).getExpense_Recurring_Status().equals("0")) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RecurringActivity.this);
            alertDialogBuilder.setMessage("Please enable recurring to perform action");
            alertDialogBuilder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } else {

            AlertDialog.Builder builder1 = new AlertDialog.Builder(RecurringActivity.this);
            builder1.setMessage("Are you sure to delete this " + recurringList.get(deleteRecurringpos).getIncome_expense() + "?");
            builder1.setTitle("Delete!");
            builder1.setCancelable(true);
            builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // DeleteRecurring reads deleteRecurringpos in onPreExecute, which runs on the
                    // main thread as execute is called. The index is therefore still the one this
                    // dialog was built for.
                    new DeleteRecurring().execute();
                }
            });
            builder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert11 = builder1.create();
            alert11.show();
        }
    }

    /**
     * Sends user_Id and expense_Id as a form-encoded POST to delete one recurring entry. When the
     * device is online, it then restarts this activity so the list is reloaded from the server,
     * after saying so when the server confirmed the delete.
     */
    private class DeleteRecurring extends AsyncTask<Void, Void, Void> {
        /**
         * recurringpos holds the entry's expense_Id, not a list position. success stays null
         * unless the server's JSON supplies it.
         */
        String recurringpos, success;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(RecurringActivity.this);
            progress.setMessage("Please wait ...");
            progress.setCancelable(false);
            progress.show();
            // Copies the id on the main thread before the background step, so that step never
            // touches recurringList.
            recurringpos = recurringList.get(deleteRecurringpos).getExpense_Id();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            new ServiceHandler();
            // The form-encoded body has exactly two fields, user_Id and expense_Id.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("user_Id", prefs.getUserId()));
            nameValuePairs.add(new BasicNameValuePair("expense_Id", recurringpos));

            final String amountUri = FinalClass.DELETERECURRRING;

            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(amountUri);
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                // If the request throws or the JSON has no "success" key, the catch leaves success
                // null. The restart below still happens when the device is online, only without
                // the message.
                if (response != null) {
                    String res = EntityUtils.toString(response.getEntity());
                    JSONObject o = new JSONObject(res);
                    System.out.println("response" + o);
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
            // The network check is made at this moment and does not depend on whether the delete
            // request got through.
            if (NetworkUtil.isOnline(RecurringActivity.this)) {
                layout_internet.setVisibility(View.GONE);
                recurring_lv.setVisibility(View.VISIBLE);
                if ("1".equals(success)) {
                    // The message is shown only when the server answered "1"; any other value, or
                    // null, shows nothing.
                    Snackbar.make(view, "Your entry is successfully deleted", Snackbar.LENGTH_SHORT).show();
                }
                // The new instance fetches the list again without the deleted entry. finish
                // removes this instance, so back does not return to the old list.
                startActivity(new Intent(RecurringActivity.this, RecurringActivity.class));
                finish();
            } else {
                layout_internet.setVisibility(View.VISIBLE);
                recurring_lv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs the default back handling and then also calls finish on this instance.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();

    }


    /**
     * Fetches the user's recurring entries with a GET and turns each JSON object into a
     * RecurringModel in recurringList. onPostExecute then shows the list, the empty-state panel or
     * the offline panel.
     */
    private class GetRecurring extends AsyncTask<Void, Void, Void> {
        String jsonStr;
        String success;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(RecurringActivity.this);
            progress.setMessage("Please wait...");
            progress.setCancelable(false);
            progress.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            ServiceHandler sh = new ServiceHandler();
            // The user id goes in the query string: a user id of 42 gives GETRECURRING followed by
            // "?user_Id=42".
            final String amounturl = FinalClass.GETRECURRING + "?user_Id=" + prefs.getUserId();
            jsonStr = sh.MakeServiceCall(amounturl, ServiceHandler.GET);
            // A null response skips parsing, so the list stays empty.
            if (jsonStr != null) {
                try {
                    JSONObject j1 = new JSONObject(jsonStr);
                    // The entries are read from the "success" array only when "exist" is "1". Any
                    // other value leaves the list empty.
                    success = j1.getString("exist");
                    if (success.equals("1")) {
                        JSONArray j = j1.getJSONArray("success");
                        for (int i = 0; i < j.length(); i++) {
                            JSONObject o = j.getJSONObject(i);
                            RecurringModel data = new RecurringModel();
                            // The stored amount is display text: a symbol of "€" and an amount of
                            // "50" become "€ 50". That prefixed string is also what editRecurring
                            // passes on as the amount.
                            data.setAmount(prefs.getCurrencySymbol() + " " + o.getString("amount"));
                            data.setExpense_date(o.getString("expense_date"));
                            data.setRemark(o.getString("remark"));
                            data.setIncome_expense(o.getString("income_expense"));
                            data.setType(o.getString("type"));
                            data.setExpense_Recurring_Status(o.getString("expense_Recurring_Status"));
                            data.setExpense_Recurring_Type(o.getString("expense_Recurring_Type"));
                            data.setExpense_Recurring_Day(o.getString("expense_Recurring_Day"));
                            data.setExpense_Recurring_Date(o.getString("expense_Recurring_Date"));
                            data.setExpense_Recurring_Day(o.getString("expense_Recurring_Day"));
                            data.setExpense_Id(o.getString("expense_Id"));
                            data.setIes_Attachment(o.getString("ies_Attachment"));
                            data.setAttachment_name(o.getString("attachment_name"));
                            // Entries are added on the background thread. The adapter that shows
                            // them is only created afterwards, in onPostExecute.
                            recurringList.add(data);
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
            // Being online at this point decides between the offline panel and the other two
            // panels. A failed or empty fetch while online therefore shows the empty-state panel,
            // not the offline one.
            if (NetworkUtil.isOnline(RecurringActivity.this)) {
                layout_internet.setVisibility(View.GONE);
                recurring_lv.setVisibility(View.VISIBLE);

                // Zero entries covers no recurring items, an "exist" value other than "1", a parse
                // error and a null response alike.
                if (recurringList.size() != 0) {
                    layout_norecurring.setVisibility(View.GONE);
                    recurring_lv.setVisibility(View.VISIBLE);
                    recurring_lv.setItemAnimator(new FadeInLeftAnimator());
                    recurring_lv.setLayoutManager(new LinearLayoutManager(RecurringActivity.this));
                    // A new adapter and layout manager are built on every load, wrapping the same
                    // list object the activity holds.
                    recurringAdapter = new RecurringAdapter(RecurringActivity.this, recurringList);
                    recurring_lv.setAdapter(recurringAdapter);
                } else {
                    layout_norecurring.setVisibility(View.VISIBLE);
                    recurring_lv.setVisibility(View.GONE);
                }

            } else {
                layout_internet.setVisibility(View.VISIBLE);
                recurring_lv.setVisibility(View.GONE);
            }
        }
    }

}
