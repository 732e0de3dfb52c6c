/*
 * Shows the user's savings entries for the stored date range as a list with a summed total, and
 * lets the user open an entry's attachment, edit or delete it, or move to other screens. onCreate
 * either loads at once or, on the first visit, keeps an intro view up for nine seconds (or until
 * Skip) before calling init and starting getSaveListing. That task fetches rows into savingList
 * off the UI thread, then fills the RecyclerView and the total. Row click handlers read a list
 * position from the clicked view's tag and index savingList with it, so they depend on the list as
 * last loaded.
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

import com.miralio.trackiesNew.adapter.SavingAdapter;
import com.miralio.trackiesNew.model.SavingModel;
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

public class ShowSavingActivity extends AppCompatActivity {
    RecyclerView saving_lv;
    ImageView img_add;
    LinearLayout layout_internet;
    RelativeLayout layout_gif,  layout_main,layout_add;
    TextView tv_totalexpense;
    Button btn_dashboard,btn_recurring,btn_report,btn_setting;
    ArrayList<SavingModel> savingList;
    /**
     * True while the add panel (layout_add) is shown; addMethod flips it on each call.
     */
    boolean addmore= false;
    private SavingAdapter savingAdapter;
    ProgressDialog progress;
    private TrakiesPreference prefs;
    /**
     * Holds the delayed intro-to-list step; onDestroy and getSkip clear its queue so a pending
     * step does not run after the screen is gone or after Skip has already loaded the list.
     */
    private final Handler handler = new Handler();
    /**
     * Running total of the loaded amounts, reset to zero before each summation in getSaveListing.
     */
    Double amount = 0.0;
    /**
     * Position confirmed in the delete dialog; DeleteExpense reads it in onPreExecute to find the
     * entry id.
     */
    int deletePos;
    LinearLayout layout_norecord;
    Typeface plantagenet;
    TextView tv_selected_date;
    /**
     * Refers to the same view as tv_selected_date.
     */
    View view;
    LinearLayout layout_attachment;
    ImageView iv_picture;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_saving_activity);
        prefs = TrakiesPreference.getInstance(this);

        // Shared by both background tasks for their "Please wait" indicator.
        progress = new ProgressDialog(this);
        layout_gif = (RelativeLayout)findViewById(R.id.layout_gif);
        // The intro is skipped once this flag is set, and only the delayed branch sets it, so Skip
        // alone does not mark the intro as seen.
        if(prefs.getExpenseGIF())
        {
            savingList = new ArrayList<SavingModel>();
            layout_gif.setVisibility(View.GONE);
            // init must run before the task starts, because onPostExecute uses the views it looks
            // up; savingList is created first because the task appends to it.
            init();
            new getSaveListing().execute();
            layout_main.setVisibility(View.VISIBLE);
        }else {
            // First visit: keep the intro view on screen for 9000 ms, then do the same loading
            // steps and record that the intro was seen.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    savingList = new ArrayList<SavingModel>();
                    layout_gif.setVisibility(View.GONE);
                    init();
                    new getSaveListing().execute();
                    layout_main.setVisibility(View.VISIBLE);
                    prefs.setExpenseGIF(true);
                }
            }, 9000);
        }

    }
    /**
     * Looks up the list screen's views, sets the total's font from an asset, and shows the stored
     * calendar period and any total passed by the caller.
     */
    private void init(){
    saving_lv =(RecyclerView)findViewById(R.id.saving_lv);
    layout_add =(RelativeLayout)findViewById( R.id.layout_add);
    img_add = (ImageView)findViewById(R.id.img_add);
    btn_dashboard = (Button)findViewById(R.id.btn_dashboard);
    btn_recurring = (Button)findViewById(R.id.btn_recurring);
    btn_report  =(Button)findViewById(R.id.btn_report);
    btn_setting = (Button)findViewById(R.id.btn_setting);
    layout_internet = (LinearLayout)findViewById(R.id.layout_internet);
    layout_main = (RelativeLayout)findViewById(R.id.layout_main);
    tv_totalexpense = (TextView)findViewById(R.id.tv_totalexpense);
    layout_norecord = (LinearLayout)findViewById(R.id.layout_norecord);
    plantagenet = Typeface.createFromAsset(getAssets(),"Plantagenet_cherokee.ttf");
    tv_totalexpense.setTypeface(plantagenet);
    tv_selected_date= (TextView)findViewById(R.id.tv_selected_date);
    view = findViewById(R.id.tv_selected_date);
    // An empty period string means none was chosen, so the layout's default text stays.
    if (!prefs.getCalenderPeriod().equals("")) {
        tv_selected_date.setText(prefs.getCalenderPeriod());
    }
    layout_attachment = (LinearLayout)findViewById(R.id.layout_attachment);
    iv_picture = (ImageView)findViewById(R.id.iv_picture);



    // The caller may pass a ready-made total; getSaveListing overwrites it once rows arrive.
    if(getIntent().getStringExtra("totalExpense")!=null)
    {
        tv_totalexpense.setText(getIntent().getStringExtra("totalExpense"));
    }

    // Starts the add icon at 45 degrees; addMethod turns it a further 45 on every toggle.
    img_add.setRotation (img_add.getRotation() +45);




}


    /**
     * Toggles the add panel; both branches add 45 degrees, so the icon goes 45, 90, 135 and so on
     * rather than back and forth.
     */
    public void addMethod(View v){
        if(addmore==true)
        {
            layout_add.setVisibility(View.GONE);
            img_add.setRotation (img_add.getRotation() +45);

            addmore= false;
        }else
        {
            layout_add.setVisibility(View.VISIBLE);
            img_add.setRotation (img_add.getRotation() +45);
            addmore =true;
        }

    }
    /**
     * These bottom-bar handlers start another screen and finish this one, so Back does not return
     * here.
     */
    public  void getRecurring(View v){
        Intent intent = new Intent(ShowSavingActivity.this, RecurringActivity.class);
        startActivity(intent);
finish();
    }

    public void setting(View v){
        Intent intent = new Intent(ShowSavingActivity.this, SettingActivity.class);
        startActivity(intent);

finish();
    }

    public void addExpense(View v){
        Intent intent = new Intent(ShowSavingActivity.this, AddExpenseActivity.class);
        startActivity(intent);
        finish();
    }
    public void addIcome(View v){
        Intent intent = new Intent(ShowSavingActivity.this, AddIncomeActivity.class);
        startActivity(intent);
        finish();
    }
    public void dashboard(View v){
        // Marks the dashboard tab as selected and greys the other three before leaving.
        btn_dashboard.setBackground( getResources().getDrawable(R.drawable.dashboard_blue));
        btn_recurring.setBackground( getResources().getDrawable(R.drawable.recurring_gray));
        btn_report.setBackground( getResources().getDrawable(R.drawable.reports_gray));
        btn_setting.setBackground( getResources().getDrawable(R.drawable.settings_gray));
        Intent intent = new Intent(ShowSavingActivity.this, DashboardActivity.class);
        startActivity(intent);
        finish();
    }
    public void report(View v){
        Intent intent = new Intent(ShowSavingActivity.this, ReportActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the category drawer on top of this screen without finishing it, with a slide
     * animation.
     */
    public void getCatergory(View v)
    {
        Intent intent = new Intent(ShowSavingActivity.this, DrawerCategory.class);
        startActivity(intent);
        overridePendingTransition(R.anim.right_open, R.anim.right_close);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the intro's timer must not load the list on a screen that is gone
        handler.removeCallbacksAndMessages(null);
    }

    public void getSkip(View v){
        // Skip loads the list now, in place of the intro's timer
        handler.removeCallbacksAndMessages(null);
        // A fresh list, so rows from any earlier load are not kept.
        savingList = new ArrayList<SavingModel>();
        layout_gif.setVisibility(View.GONE);
        init();
        new getSaveListing().execute();
        layout_main.setVisibility(View.VISIBLE);

    }

    /**
     * Fetches the savings rows for the stored user and date range, parses them on the background
     * thread into savingList, then on the UI thread chooses between the list, no-record and
     * no-internet views.
     */
    private class getSaveListing extends AsyncTask<Void, Void, Void> {
        /**
         * Raw response text and the server's success flag; both stay null if the call returns
         * nothing.
         */
        String jsonStr,success;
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
            // The query carries the user id, a fixed expense type and the start and end dates from
            // preferences; an empty stored date is sent as an empty parameter.
            String amounturl = FinalClass.BASEURL + "get_saving_listing_detail.php?user_Id="+prefs.getUserId()+
                    "&expense_Type=Expense&income_Expense_Date="+ prefs.getStartDate()+"&income_Expense_Date1="+prefs.getEndDate()+"";
            jsonStr = sh.MakeServiceCall(amounturl, ServiceHandler.GET);

            // A null response, or a success value other than "1", leaves savingList empty, which
            // onPostExecute shows as no records when online.
            if (jsonStr != null) {
                try {
                    JSONObject j1 = new JSONObject(jsonStr);
                    success = j1.getString("success");
                    if (success.equals("1")) {


                        // Getting JSON Array node
                        JSONArray j = j1.getJSONArray("income_list");
                        // looping through all savings
                        for (int i = 0; i < j.length(); i++) {
                            JSONObject o = j.getJSONObject(i);

                            // Each key is read with getString, which throws if the key is missing;
                            // the catch below then ends parsing and keeps the rows added before
                            // that item.
                            SavingModel data = new SavingModel();
                            data.setRemark(o.getString("remark"));
                            data.setExpense_date(o.getString("expense_date"));
                            data.setAmount(o.getString("amount"));
                            data.setExpense_Id(o.getString("expense_Id"));
                            data.setType(o.getString("type"));
                            data.setIncome_expense(o.getString("income_expense"));
                            data.setExpense_Recurring(o.getString("expense_Recurring"));
                            data.setExpense_Recurring_Type(o.getString("expense_Recurring_Type"));
                            data.setExpense_Recurring_Date(o.getString("expense_Recurring_Date"));
                            data.setExpense_Recurring_Day(o.getString("expense_Recurring_Day"));
                            data.setExpense_Recurring_Status(o.getString("expense_Recurring_Status"));
                            data.setIes_Attachment(o.getString("ies_Attachment"));
                            data.setAttachment_name(o.getString("attachment_name"));
                            savingList.add(data);

                        }

                    }
                } catch (final Exception e) {
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismissed first so the indicator goes away whichever view is chosen next.
            if (progress.isShowing()) {
                progress.dismiss();
            }
                /**
                 * Updating parsed JSON data into the RecyclerView
                 * */
            if(NetworkUtil.isOnline(ShowSavingActivity.this))
            {
                if(savingList.size()!=0)
                {
                    layout_internet.setVisibility(View.GONE);
                    saving_lv.setVisibility(View.VISIBLE);
                    // The layout manager, animator and a new adapter are set on each load,
                    // replacing any previous adapter.
                    saving_lv.setItemAnimator(new FadeInLeftAnimator());
                    saving_lv.setLayoutManager(new LinearLayoutManager(ShowSavingActivity.this));

                    savingAdapter = new SavingAdapter(ShowSavingActivity.this, savingList);
                    saving_lv.setAdapter(savingAdapter);
                    layout_norecord.setVisibility(View.GONE);
                    saving_lv.setVisibility(View.VISIBLE);




                    // analyse total amount
                    amount = 0.0; // a reload (the intro timer after Skip) sums afresh


                    for(int i =0;i<savingList.size();i++)
                    {
                        String amount1 = savingList.get(i).getAmount();

                        // An amount containing a space is summed by its second space-separated
                        // token, e.g. "$ 10" gives 10; with a plain "5.5" next, the total becomes
                        // 15.5.
                        if (amount1.contains(" ")) {
                            String[] splited = amount1.split(" ");
                            amount = amount + Double.parseDouble(splited[1]);
                        } else {
                            amount = amount + Double.parseDouble(savingList.get(i).getAmount());
                        }

                    }

                    // Shows the stored currency symbol, a space and the sum, e.g. "$ 15.5".
                    tv_totalexpense.setText(prefs.getCurrencySymbol()+" "+String.valueOf(amount));
                }
                else
                {
                    // No rows: show the no-record message and hide the other content block.
                    layout_norecord.setVisibility(View.VISIBLE);
                    LinearLayout othermain_layout = (LinearLayout)findViewById(R.id.othermain_layout);
                    othermain_layout.setVisibility(View.GONE)	;
                }


            }else{
                layout_internet.setVisibility(View.VISIBLE);
                LinearLayout othermain_layout = (LinearLayout)findViewById(R.id.othermain_layout);
                othermain_layout.setVisibility(View.GONE)	;

            }
        }
    }


    public void closeAttachment(View view){
        layout_attachment.setVisibility(View.GONE);
    }


    /**
     * The clicked text view's tag holds the row's position in savingList; Picasso loads that
     * entry's ies_Attachment value as an image, resized to 600 by 700 pixels, into the overlay's
     * picture view.
     */
    public void openAttachment(View view){

        TextView open = (TextView)view;
        int pos = (Integer) open.getTag();

        layout_attachment.setVisibility(View.VISIBLE);
        LinearLayout  progressbar_main = (LinearLayout)findViewById(R.id.progressbar_main);
        LinearLayout image_layout = (LinearLayout)findViewById(R.id.image_layout);
        Picasso.with(ShowSavingActivity.this).load(savingList.get(pos).getIes_Attachment()).resize(600, 700).into(iv_picture);

        // Picasso loads asynchronously, so the image row appears as soon as the request is made,
        // not when the image arrives.
        progressbar_main.setVisibility(View.GONE);
        image_layout.setVisibility(View.VISIBLE);


    }

    /**
     * Opens AddExpenseActivity with the "saving" extra and the tagged row's id, date, type,
     * remark, amount, recurring settings and attachment, so that screen can prefill them; this
     * screen stays open.
     */
    public void editSaving(View view){
        ImageView editExpense = (ImageView) view;

        int pos = (Integer) editExpense.getTag();
        Intent intent = new Intent(ShowSavingActivity.this, AddExpenseActivity.class);
        intent.putExtra("saving","saving");
        intent.putExtra("expenseId",savingList.get(pos).getExpense_Id());
        intent.putExtra("expenseDate",savingList.get(pos).getExpense_date());
        intent.putExtra("expenseType",savingList.get(pos).getType());
        intent.putExtra("expenseRemark",savingList.get(pos).getRemark());
        intent.putExtra("expenseAmount",savingList.get(pos).getAmount());
        intent.putExtra("expenseRdate",savingList.get(pos).getExpense_Recurring_Date());
        intent.putExtra("expenseRtype",savingList.get(pos).getExpense_Recurring_Type());
        intent.putExtra("expenseRstatus",savingList.get(pos).getExpense_Recurring_Status());
        intent.putExtra("expenseRday",savingList.get(pos).getExpense_Recurring_Day());
        intent.putExtra("ies_Attachment",savingList.get(pos).getIes_Attachment());
        intent.putExtra("attachment_name",savingList.get(pos).getAttachment_name());
        startActivity(intent);
    }

    /**
     * Asks for confirmation first; only Yes stores the position and starts DeleteExpense, and No
     * or Back just closes the dialog.
     */
    public void deleteSaving(View view){
        ImageView editExpense = (ImageView) view;

        final int pos = (Integer) editExpense.getTag();



        AlertDialog.Builder builder1 = new AlertDialog.Builder(ShowSavingActivity.this);
        builder1.setMessage("Are you sure to delete this Saving?");
        builder1.setTitle("Delete!");
        builder1.setCancelable(true);
        builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Kept in a field because DeleteExpense takes no parameters and reads it in
                // onPreExecute.
                deletePos = pos;

                new DeleteExpense().execute();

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




    /**
     * Posts the user id and entry id as a form to FinalClass.DELETEINCOME and reads message and
     * success from the JSON reply.
     */
    private class DeleteExpense extends AsyncTask<Void, Void, Void> {
        HttpResponse response;
        String message, success, expenseid;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setIndeterminate(true);
            progress.setMessage("Please wait...");
            progress.show();
            // Read on the UI thread before the background step, while savingList still holds the
            // row at deletePos.
            expenseid = savingList.get(deletePos).getExpense_Id();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            new ServiceHandler();
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("user_Id", prefs.getUserId()));
            nameValuePairs.add(new BasicNameValuePair("expense_Id", expenseid));

            String amountUri = FinalClass.DELETEINCOME;
            try{
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(amountUri);
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // If execute throws, response stays null; if the reply arrives but parsing fails,
                // response is set and message may stay null.
                response = httpclient.execute(httppost);
                if (response != null) {
                    String res = EntityUtils.toString(response.getEntity());
                    JSONObject o = new JSONObject(res);
                    message = o.getString("message");
                    success= o.getString("success");
                }

            }catch(Exception e){

            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progress.isShowing()) {
                progress.dismiss();
            }

            if(NetworkUtil.isOnline(ShowSavingActivity.this)) {
                layout_internet.setVisibility(View.GONE);
                layout_main.setVisibility(View.VISIBLE);

                // Any reply shows the server's message; OK restarts this screen and finishes this
                // instance, so the list is fetched again.
                if (response != null) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ShowSavingActivity.this);
                    builder1.setMessage(message);
                    builder1.setCancelable(true);
                    builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            startActivity(new Intent(ShowSavingActivity.this, ShowSavingActivity.class));
                            finish();
                        }
                    });

                    AlertDialog alert11 = builder1.create();
                    alert11.show();




                }

            } else{
                // Offline after the request: hide the main content and show the no-internet view
                // instead of a result.
                layout_internet.setVisibility(View.VISIBLE);
                layout_main.setVisibility(View.GONE);

            }
        }

    }
}
