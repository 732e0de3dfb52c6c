/*
 * Shows the user's in-hand balance entries for the saved date range. onCreate builds the screen
 * and starts getInhandListing. That task's background step fetches the entries as JSON into
 * inhandList, and its UI step then fills the RecyclerView and shows their summed total, or shows a
 * no-record panel, or shows an offline panel. The list, the running amount and the progress dialog
 * are fields shared by the activity and the task, so init must run before the task for its views
 * to exist. The remaining public methods are click handlers that toggle the add panel or leave for
 * another screen, finishing this one.
 */
package com.miralio.trackiesNew;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miralio.trackiesNew.util.FinalClass;
import com.miralio.trackiesNew.adapter.InhandAdapter;
import com.miralio.trackiesNew.model.InhandModel;
import com.miralio.trackiesNew.util.NetworkUtil;
import com.miralio.trackiesNew.util.TrakiesPreference;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InhandActivity extends AppCompatActivity
{

    Button btn_dashboard,btn_recurring,btn_report,btn_setting;
    RecyclerView inhand_lv;
    ArrayList<InhandModel> inhandList;
    private InhandAdapter inhandAdapter;
    Integer deletePos;
    RelativeLayout layout_add,layout_main;
    ImageView img_add;
    /**
     * True while the add panel is open; addMethod flips it on every tap.
     */
    boolean addmore = false;
    LinearLayout layout_norecord,layout_internet;
    ProgressDialog progress;
    Typeface plantagenet;
    TextView tv_totalincome;
    /**
     * Running total built in onPostExecute; it starts at 0.0 and each parsed entry amount is added
     * to it.
     */
    Double amount = 0.0;
    View view;
    private TrakiesPreference prefs;
    TextView tv_selected_date;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inhand_activity);
        // Preferences must be loaded before init reads the calendar period and before the task
        // builds its request URL from the stored user id and dates.
        prefs = TrakiesPreference.getInstance(this);
        progress = new ProgressDialog(this);

        inhandList = new ArrayList<>();
        init();
        // The task starts only after init, so onPostExecute finds every view it touches already
        // assigned.
        new getInhandListing().execute();
    }

    private void init()
    {
        layout_add=(RelativeLayout)findViewById(R.id.layout_add);
        img_add=(ImageView)findViewById(R.id.img_add);
        btn_dashboard=(Button)findViewById(R.id.btn_dashboard);
        btn_recurring=(Button)findViewById(R.id.btn_recurring);
        btn_report=(Button)findViewById(R.id.btn_report);
        btn_setting=(Button)findViewById(R.id.btn_setting);
        inhand_lv=(RecyclerView)findViewById(R.id.inhande_lv);
        tv_totalincome=(TextView) findViewById(R.id.tv_totalincome);
        layout_norecord = (LinearLayout) findViewById(R.id.layout_norecord);

        // The font is loaded from the app's assets folder, and only the total label uses it.
        plantagenet=Typeface.createFromAsset(getAssets(),"Plantagenet_cherokee.ttf");

        tv_totalincome.setTypeface(plantagenet);

        tv_selected_date=(TextView)findViewById(R.id.tv_selected_date);

        // The saved period label replaces the layout's own text only when a non-empty period is
        // stored.
        if (!prefs.getCalenderPeriod().equals(""))
        {
            tv_selected_date.setText(prefs.getCalenderPeriod());
        }

        layout_internet = (LinearLayout) findViewById(R.id.layout_internet);
        layout_main = (RelativeLayout) findViewById(R.id.layout_main);

        view = findViewById(R.id.layout_main);
        // An income total passed in by the launching screen is shown at once; onPostExecute
        // overwrites it when entries arrive.
        if (getIntent().getStringExtra("totalincome") != null)
        {
            tv_totalincome.setText(getIntent().getStringExtra("totalincome"));
        }

    }

    public void getCatergory(View v)
    {
        Intent j = new Intent(this, DrawerCategory.class);
        startActivity(j);
        overridePendingTransition(R.anim.right_open, R.anim.right_close);



    }
    /**
     * Runs the fetch off the UI thread. onPreExecute and onPostExecute run on the UI thread, so
     * all view work stays there, while doInBackground only fills inhandList.
     */
    private class getInhandListing extends AsyncTask<Void, Void, Void>
    {

        String success,jsonStr;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progress.setIndeterminate(true);
            progress.setMessage("Please wait...");
            progress.show();
        }
        @Override
        protected Void doInBackground(Void... arg0)
        {

            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            // The query carries the user id and the start and end dates stored in preferences, so
            // the list covers whatever period was last saved.
            String amounturl = FinalClass.BASEURL + "get_balance_list_detail.php?user_Id="+prefs.getUserId()+
                    "&income_Expense_Date="+prefs.getStartDate()+"&income_Expense_Date1="+prefs.getEndDate();
            // Making a request to url and getting response
            jsonStr = sh.MakeServiceCall(amounturl, ServiceHandler.GET);
            if (jsonStr != null) {
                try {
                    JSONObject j1 = new JSONObject(jsonStr);
                    success = j1.getString("exist");
                    // Entries are read only when "exist" is "1". Any other value, a null reply or
                    // a parse error leaves inhandList unchanged, and an empty list later shows the
                    // no-record panel.
                    if(success.equals("1"))
                    {
                        JSONArray j = j1.getJSONArray("success");
                        for (int i = 0; i < j.length(); i++) {
                            System.out.println("i="+i);
                            JSONObject o = j.getJSONObject(i);

                            InhandModel data = new InhandModel();
                            data.setAmount(o.getString("amount"));
                            data.setExpense_date(o.getString("expense_date"));
                            data.setRemark(o.getString("remark"));
                            data.setIncome_expense(o.getString("income_expense"));
                            data.setType(o.getString("type"));
                            // Each entry keeps its fields as raw strings; amounts are parsed only
                            // in onPostExecute.
                            inhandList.add(data);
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

            // Connectivity is checked after the request has finished, so an offline device gets
            // the internet panel rather than the empty-list panel.
            if (NetworkUtil.isOnline(InhandActivity.this)) {
                if (inhandList.size() != 0) {

                    layout_norecord.setVisibility(View.GONE);
                    layout_main.setVisibility(View.VISIBLE);
                    inhand_lv.setVisibility(View.VISIBLE);
                    layout_internet.setVisibility(View.GONE);

                    inhand_lv.setVisibility(View.VISIBLE);
                    inhandAdapter = new InhandAdapter(inhandList);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    inhand_lv.setLayoutManager(mLayoutManager);
                    inhand_lv.setItemAnimator(new DefaultItemAnimator());
                    inhand_lv.setAdapter(inhandAdapter);
                    // An amount may carry a prefix separated by a space, and then only the second
                    // token is parsed. For example, "Rs 250" and "100" add 250.0 and 100.0, giving
                    // 350.0.
                    for (int i=0;i<inhandList.size();i++)
                    {
                        String amount1 = inhandList.get(i).getAmount();

                        if (amount1.contains(" "))
                        {
                            String splited[] = amount1.split(" ");
                            amount = amount + Double.parseDouble(splited[1]);
                        }
                        else
                        {
                            amount = amount + Double.parseDouble(inhandList.get(i).getAmount());
                        }

                    }

                    // The double is joined as text, so a total of 350.0 shows as the currency
                    // symbol, a space and "350.0".
                    tv_totalincome.setText(prefs.getCurrencySymbol()+" "+amount);

                }
                else
                {

                    // With no entries, the no-record panel is shown and both the list and the
                    // othermail_layout section are hidden.
                    layout_norecord.setVisibility(View.VISIBLE);

                    LinearLayout othermail_layout = (LinearLayout) findViewById(R.id.othermail_layout);
                    inhand_lv.setVisibility(View.GONE);
                    othermail_layout.setVisibility(View.GONE);
                }
            }
            else
            {
                layout_internet.setVisibility(View.VISIBLE);
                layout_main.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Each tap shows or hides the add panel to match addmore and turns the plus icon a further 45
     * degrees. Opening then closing therefore leaves the icon turned 90 degrees from where it
     * started.
     */
    public void addMethod(View v)
    {
        if (addmore)
        {
            layout_add.setVisibility(View.GONE);
            img_add.setRotation(img_add.getRotation() + 45f);
            addmore=false;
        }
        else
        {
            layout_add.setVisibility(View.VISIBLE);
            img_add.setRotation(img_add.getRotation() + 45f);

            addmore=true;
        }

    }

    /**
     * This and the following navigation handlers start their screen and then finish this activity,
     * so Back does not return here.
     */
    public void getRecurring(View v)
    {
        Intent i = new Intent(InhandActivity.this,RecurringActivity.class);
        startActivity(i);
        finish();
    }

    public void setting(View v)
    {
        Intent i = new Intent(InhandActivity.this,SettingActivity.class);
        startActivity(i);
        finish();
    }
    public void addExpense(View v)
    {
        Intent i = new Intent(InhandActivity.this,AddExpenseActivity.class);
        startActivity(i);
        finish();
    }
    public void addIcome(View v)
    {
        Intent i = new Intent(InhandActivity.this,AddIncomeActivity.class);
        startActivity(i);
        finish();
    }

    public void dashboard(View v)
    {
        // The bottom-bar highlight is switched to the dashboard before leaving; it is only visible
        // briefly, since this activity finishes right after starting the next one.
        btn_dashboard.setBackground(getResources().getDrawable(R.drawable.dashboard_blue));
        btn_recurring.setBackground(getResources().getDrawable(R.drawable.recurring_gray));
        btn_report.setBackground(getResources().getDrawable(R.drawable.reports_gray));
        btn_setting.setBackground(getResources().getDrawable(R.drawable.settings_gray));
        Intent i = new Intent(InhandActivity.this,DashboardActivity.class);
        startActivity(i);
        finish();
    }
    public void report(View v)
    {
        Intent i = new Intent(InhandActivity.this,ReportActivity.class);
        startActivity(i);
        finish();
    }
}
