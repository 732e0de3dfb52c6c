/*
 * Shows a signed-in user's money summary for a selected date range: four totals, an income pie
 * chart, an expense pie chart and an income, expense and saving bar chart, plus a system
 * notification for income or expense items that fall due soon. onCreate starts six AsyncTasks;
 * each builds a GET URL from FinalClass.BASEURL, the user id and the start and end dates stored in
 * TrakiesPreference, parses the JSON reply on the background thread, and updates views in
 * onPostExecute. The period handlers write a start date, an end date and a period label into those
 * preferences and then start a new DashboardActivity, whose onCreate reads them back and fetches
 * again. The charts are HTML pages built in Java and loaded into WebViews, with server text passed
 * through escapeJs and amounts through jsNumber before they go into the script.
 */
package com.miralio.trackiesNew;

import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miralio.trackiesNew.util.FinalClass;
import com.miralio.trackiesNew.util.NetworkUtil;
import com.miralio.trackiesNew.util.TrakiesPreference;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The preferences object, not fields of this class, carries the selected period from one instance
 * of this screen to the next. Every data task reads the start and end dates from there when its
 * doInBackground runs.
 */
public class DashboardActivity extends AppCompatActivity {
    /**
     * True while the add panel (layout_add) is shown. Only addMethod reads or flips it, and it
     * starts false to match the panel's initial hidden state.
     */
    boolean addmore = false;
    Button btn_dashboard, btn_recurring, btn_report, btn_setting;
    ImageView toolbar_manubar, img_add;
    TextView tv_expense, tv_saving, tv_inhand, tv_income, tv_selected_date, tv_calender_from, tv_calender_to, tv_today,
            tv_yesterday, tv_lastday, tv_lastmonth, tv_thismonth, tv_customrange, tv_7day;
    /**
     * Parallel lists: index i of a name list and index i of its value list come from the same JSON
     * element, so the two must always grow together. The chart tasks fill them on a background
     * thread in doInBackground and read them on the UI thread in onPostExecute. Values stay as
     * strings until they are summed or formatted.
     */
    ArrayList<String> expensepienameList, incomepienameList, expensepievalueList, incomepievalueList;
    /**
     * Both lists are created fresh inside getNotification.doInBackground just before its request,
     * so they are null until that task has run.
     */
    ArrayList<String> notifyincome, notifyexpense;//for notification
    WebView expensechart, incomechart, chartbar;
    RelativeLayout layout_add;
    /**
     * Mirrors whether layout_calender is visible, so getChooseDate can open and close the panel
     * with the same tap.
     */
    boolean calenderaction = false;
    ProgressDialog progress;
    /**
     * Percentage shares for the income pie (per) and the expense pie (per1). They use the same
     * indexes as the matching value lists, and each is allocated in its task's onPostExecute.
     */
    Double per[], per1[];
    Typeface plantagenet;
    /**
     * Singleton obtained once in onCreate. Its period label, start date and end date are written
     * by the period handlers and read by every request.
     */
    private TrakiesPreference prefs;
    LinearLayout layout_calender, layout_internet, layout_customerange_date, layout_main, layout_today, layout_yesterday,
            layout_lastDay, layout_customerange, layout_thismonth, layout_lastmonth, layout_7days;
    /**
     * The in-hand TextView again, kept as the anchor view for the validation Snackbars in
     * calendervalidation.
     */
    View view;

    // notification
    private NotificationManager notificationManager;
    /**
     * Incremented once per notification by sendNotification, so each notification posted by this
     * instance gets its own id.
     */
    private int currentNotificationID = 0;
    /**
     * Large icon for notifications. It is decoded in getNotification.onPostExecute just before a
     * notification is built, and stays null otherwise.
     */
    private Bitmap icon;
    /**
     * Set by setDataForMaxPriorityNotification and then consumed by sendNotification. The builder
     * must be assigned before sendNotification runs, because sendNotification only adds the tap
     * action and builds it.
     */
    private NotificationCompat.Builder notificationBuilder;
    private String notificationText, notificationTitle;
    private int combinedNotificationCounter;

    /**
     * The four pie lists must exist before the chart tasks start because those tasks append to
     * them. init must also run first: it binds the views every onPostExecute touches, and on first
     * launch it stores the default dates that the tasks put into their URLs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_activity);

        //For Category
        incomepienameList = new ArrayList<String>();
        incomepievalueList = new ArrayList<String>();
        expensepienameList = new ArrayList<String>();
        expensepievalueList = new ArrayList<String>();
        prefs = TrakiesPreference.getInstance(this);
        progress = new ProgressDialog(this);
        prefs.setSplashLogin(true);
        init();


        // get Notfication
        new getNotification().execute();
        // get json Data from server and set in graph value
        new getStartDetail().execute();
        // Because execute() is used, the tasks go to AsyncTask's default serial executor, so the
        // requests run one after another in the order written here. Their onPostExecute calls
        // happen on the UI thread in that same order.
        new getIncomeChartValue().execute();
        new getExpenseChartValue().execute();
        new getBarChart().execute();
        new GetRNSetting().execute();

    }

    /**
     * Binds every view used later, applies the bundled font to the four totals, fills both
     * custom-range fields, and makes sure a period is stored. It must run before any AsyncTask
     * starts.
     */
    private void init() {
        layout_add = (RelativeLayout) findViewById(R.id.layout_add);
        img_add = (ImageView) findViewById(R.id.img_add);
        toolbar_manubar = (ImageView) findViewById(R.id.toolbar_manubar);
        tv_income = (TextView) findViewById(R.id.tv_income);
        tv_expense = (TextView) findViewById(R.id.tv_expense);
        tv_saving = (TextView) findViewById(R.id.tv_saving);
        tv_inhand = (TextView) findViewById(R.id.tv_inhand);

        //Set plantagenet typeface
        plantagenet = Typeface.createFromAsset(getAssets(), "Plantagenet_cherokee.ttf");
        tv_income.setTypeface(plantagenet);
        tv_expense.setTypeface(plantagenet);
        tv_saving.setTypeface(plantagenet);
        tv_inhand.setTypeface(plantagenet);
        view = findViewById(R.id.tv_inhand);
        layout_internet = (LinearLayout) findViewById(R.id.layout_internet);
        layout_main = (LinearLayout) findViewById(R.id.layout_main);
        incomechart = (WebView) findViewById(R.id.incomechart);
        expensechart = (WebView) findViewById(R.id.expensechart);
        chartbar = (WebView) findViewById(R.id.chartbar);


        //Bottom To bar Button Initilialize
        btn_dashboard = (Button) findViewById(R.id.btn_dashboard);
        btn_recurring = (Button) findViewById(R.id.btn_recurring);
        btn_report = (Button) findViewById(R.id.btn_report);
        btn_setting = (Button) findViewById(R.id.btn_setting);


        layout_calender = (LinearLayout) findViewById(R.id.layout_calender);
        layout_yesterday = (LinearLayout) findViewById(R.id.layout_yesterday);
        layout_lastDay = (LinearLayout) findViewById(R.id.layout_lastDay);
        layout_customerange = (LinearLayout) findViewById(R.id.layout_customerange);
        layout_customerange_date = (LinearLayout) findViewById(R.id.layout_customerange_date);
        layout_today = (LinearLayout) findViewById(R.id.layout_today);
        layout_thismonth = (LinearLayout) findViewById(R.id.layout_thismonth);
        layout_lastmonth = (LinearLayout) findViewById(R.id.layout_lastmonth);
        layout_7days = (LinearLayout) findViewById(R.id.layout_7days);
        tv_today = (TextView) findViewById(R.id.tv_today);
        tv_yesterday = (TextView) findViewById(R.id.tv_yesterday);
        tv_lastday = (TextView) findViewById(R.id.tv_lastday1);
        tv_customrange = (TextView) findViewById(R.id.tv_customrange);
        tv_thismonth = (TextView) findViewById(R.id.tv_thismonth);
        tv_lastmonth = (TextView) findViewById(R.id.tv_lastmonth);
        tv_7day = (TextView) findViewById(R.id.tv_7day);
        tv_calender_from = (TextView) findViewById(R.id.tv_calender_from);
        tv_calender_to = (TextView) findViewById(R.id.tv_calender_to);
        tv_selected_date = (TextView) findViewById(R.id.tv_selected_date);


        // Both custom-range fields start at today's date in yyyy-MM-dd form. Until the user picks
        // other dates, applying a custom range therefore gives a one-day range of today, and
        // calendervalidation's empty checks pass.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c.getTime());
        tv_calender_to.setText(formattedDate);
        tv_calender_from.setText(formattedDate);

        // An empty stored label means no period has ever been chosen, so the last 30 days are
        // stored as the default. Later launches keep whatever period was chosen last, including
        // its old start and end dates.
        if (prefs.getCalenderPeriod().equals("")) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, -30);
            String date = dateFormat.format(cal.getTime());
            Calendar today = Calendar.getInstance();
            // java.sql.Date.toString prints yyyy-mm-dd, so the end date uses the same layout as
            // the SimpleDateFormat start date above it.
            Date today1 = new Date(today.getTimeInMillis());
            prefs.setStartDate(date);
            prefs.setEndDate(today1.toString());
            // The label text must match exactly the strings compared in getChooseDate; otherwise
            // no pill is highlighted when the panel opens.
            prefs.setCalenderPeriod("Last 30 day");
            tv_selected_date.setText(prefs.getCalenderPeriod());
        } else {
            tv_selected_date.setText(prefs.getCalenderPeriod());
        }

        // Starts the add icon at 45 degrees. Each tap in addMethod adds another 45, so open and
        // closed states alternate between angles 45 degrees apart.
        img_add.setRotation(img_add.getRotation() + 45);
    }


    /**
     * Opens the category drawer screen with a slide animation. This dashboard is not finished, so
     * back returns here.
     */
    public void getCatergory(View view) {
        startActivity(new Intent(this, DrawerCategory.class));
        overridePendingTransition(R.anim.right_open, R.anim.right_close);
    }

    /**
     * Toggles the period panel, then restyles the pills to match the stored label. The label is
     * compared with exact strings, so a label outside the seven listed ones changes no styling.
     * Only the "Custom Range" branch also reveals the date row and refills it from the stored
     * range.
     */
    public void getChooseDate(View view) {
        if (calenderaction) {
            layout_calender.setVisibility(View.GONE);
            calenderaction = false;
        } else {
            layout_calender.setVisibility(View.VISIBLE);
            calenderaction = true;
        }

        // The Today and Yesterday branches do not touch layout_7days or tv_7day, so those two keep
        // the styling they already had.
        if (prefs.getCalenderPeriod().equals("Today")) {
            layout_today.setBackground(getResources().getDrawable(R.drawable.white_elipse));
            layout_yesterday.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            layout_lastDay.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            layout_customerange.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            layout_thismonth.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            layout_lastmonth.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            tv_today.setTextColor(getResources().getColor(R.color.apptheme));
            tv_yesterday.setTextColor(getResources().getColor(R.color.white));
            tv_lastday.setTextColor(getResources().getColor(R.color.white));
            tv_customrange.setTextColor(getResources().getColor(R.color.white));
            tv_lastday.setTextColor(getResources().getColor(R.color.white));
            tv_lastmonth.setTextColor(getResources().getColor(R.color.white));
            tv_thismonth.setTextColor(getResources().getColor(R.color.white));
        } else if (prefs.getCalenderPeriod().equals("Yesterday")) {
            layout_today.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            layout_yesterday.setBackground(getResources().getDrawable(R.drawable.white_elipse));
            layout_lastDay.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            layout_customerange.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            layout_thismonth.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            layout_lastmonth.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            tv_today.setTextColor(getResources().getColor(R.color.white));
            tv_yesterday.setTextColor(getResources().getColor(R.color.apptheme));
            tv_lastday.setTextColor(getResources().getColor(R.color.white));
            tv_customrange.setTextColor(getResources().getColor(R.color.white));
            tv_lastday.setTextColor(getResources().getColor(R.color.white));
            tv_thismonth.setTextColor(getResources().getColor(R.color.white));
            tv_lastmonth.setTextColor(getResources().getColor(R.color.white));
        } else if (prefs.getCalenderPeriod().equals("Last 7 day")) {
            layout_lastDay.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            layout_today.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            layout_yesterday.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            layout_customerange.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            layout_thismonth.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            layout_lastmonth.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            layout_7days.setBackground(getResources().getDrawable(R.drawable.white_elipse));
            tv_lastday.setTextColor(getResources().getColor(R.color.white));
            tv_today.setTextColor(getResources().getColor(R.color.white));
            tv_yesterday.setTextColor(getResources().getColor(R.color.white));
            tv_customrange.setTextColor(getResources().getColor(R.color.white));
            tv_thismonth.setTextColor(getResources().getColor(R.color.white));
            tv_lastmonth.setTextColor(getResources().getColor(R.color.white));
            tv_7day.setTextColor(getResources().getColor(R.color.apptheme));
        } else if (prefs.getCalenderPeriod().equals("Last 30 day")) {
            layout_lastDay.setBackground(getResources().getDrawable(R.drawable.white_elipse));
            layout_today.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            layout_yesterday.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            layout_customerange.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            layout_thismonth.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            layout_lastmonth.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            layout_7days.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            tv_lastday.setTextColor(getResources().getColor(R.color.apptheme));
            tv_today.setTextColor(getResources().getColor(R.color.white));
            tv_yesterday.setTextColor(getResources().getColor(R.color.white));
            tv_customrange.setTextColor(getResources().getColor(R.color.white));
            tv_thismonth.setTextColor(getResources().getColor(R.color.white));
            tv_lastmonth.setTextColor(getResources().getColor(R.color.white));
            tv_7day.setTextColor(getResources().getColor(R.color.white));
        } else if (prefs.getCalenderPeriod().equals("This Month")) {
            layout_lastDay.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            layout_today.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            layout_yesterday.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            layout_customerange.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            layout_thismonth.setBackground(getResources().getDrawable(R.drawable.white_elipse));
            layout_lastmonth.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            layout_7days.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            tv_lastday.setTextColor(getResources().getColor(R.color.white));
            tv_today.setTextColor(getResources().getColor(R.color.white));
            tv_yesterday.setTextColor(getResources().getColor(R.color.white));
            tv_customrange.setTextColor(getResources().getColor(R.color.white));
            tv_thismonth.setTextColor(getResources().getColor(R.color.apptheme));
            tv_lastmonth.setTextColor(getResources().getColor(R.color.white));
            tv_7day.setTextColor(getResources().getColor(R.color.white));
        } else if (prefs.getCalenderPeriod().equals("Last Month")) {
            layout_lastDay.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            layout_today.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            layout_yesterday.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            layout_customerange.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            layout_thismonth.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            layout_lastmonth.setBackground(getResources().getDrawable(R.drawable.white_elipse));
            layout_7days.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            tv_lastday.setTextColor(getResources().getColor(R.color.white));
            tv_today.setTextColor(getResources().getColor(R.color.white));
            tv_yesterday.setTextColor(getResources().getColor(R.color.white));
            tv_customrange.setTextColor(getResources().getColor(R.color.white));
            tv_thismonth.setTextColor(getResources().getColor(R.color.white));
            tv_lastmonth.setTextColor(getResources().getColor(R.color.apptheme));
            tv_7day.setTextColor(getResources().getColor(R.color.white));
        } else if (prefs.getCalenderPeriod().equals("Custom Range")) {
            layout_lastDay.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            layout_today.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            layout_yesterday.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            layout_customerange.setBackground(getResources().getDrawable(R.drawable.white_elipse));
            layout_thismonth.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            layout_lastmonth.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            layout_7days.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
            tv_lastday.setTextColor(getResources().getColor(R.color.white));
            tv_today.setTextColor(getResources().getColor(R.color.white));
            tv_yesterday.setTextColor(getResources().getColor(R.color.white));
            tv_customrange.setTextColor(getResources().getColor(R.color.apptheme));
            tv_thismonth.setTextColor(getResources().getColor(R.color.white));
            tv_lastmonth.setTextColor(getResources().getColor(R.color.white));
            tv_7day.setTextColor(getResources().getColor(R.color.white));
            // The date fields are overwritten with the stored range, so reopening the panel shows
            // the dates of the last applied custom range instead of the defaults written by init.
            layout_customerange_date.setVisibility(View.VISIBLE);
            tv_calender_to.setText(prefs.getEndDate());
            tv_calender_from.setText(prefs.getStartDate());

        }
    }

    /**
     * Stores today as both the start and the end date under the label "Today", then starts a new
     * dashboard that fetches with this range. This instance is not finished, so it stays
     * underneath the new one in the back stack.
     */
    public void getToday(View view) {
        layout_today.setBackground(getResources().getDrawable(R.drawable.white_elipse));
        layout_yesterday.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_lastDay.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_customerange.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_thismonth.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_lastmonth.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        tv_today.setTextColor(getResources().getColor(R.color.apptheme));
        tv_yesterday.setTextColor(getResources().getColor(R.color.white));
        tv_lastday.setTextColor(getResources().getColor(R.color.white));
        tv_customrange.setTextColor(getResources().getColor(R.color.white));
        tv_lastday.setTextColor(getResources().getColor(R.color.white));
        tv_lastmonth.setTextColor(getResources().getColor(R.color.white));
        tv_thismonth.setTextColor(getResources().getColor(R.color.white));
        Calendar today = Calendar.getInstance();
        // java.sql.Date.toString gives yyyy-mm-dd, the same layout the other handlers use for the
        // dates they send to the server.
        Date today1 = new Date(today.getTimeInMillis());
        prefs.setStartDate(today1.toString());
        prefs.setEndDate(today1.toString());
        prefs.setCalenderPeriod("Today");
        Log.i("Today", prefs.getStartDate() + "," + prefs.getEndDate());
        startActivity(new Intent(this, DashboardActivity.class));
    }

    /**
     * Stores a one-day range for the previous calendar day: the start and end get the same string,
     * formatted after stepping the calendar back one day.
     */
    public void getYesterday(View view) {
        layout_today.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_yesterday.setBackground(getResources().getDrawable(R.drawable.white_elipse));
        layout_lastDay.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_customerange.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_thismonth.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_lastmonth.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        tv_today.setTextColor(getResources().getColor(R.color.white));
        tv_yesterday.setTextColor(getResources().getColor(R.color.apptheme));
        tv_lastday.setTextColor(getResources().getColor(R.color.white));
        tv_customrange.setTextColor(getResources().getColor(R.color.white));
        tv_lastday.setTextColor(getResources().getColor(R.color.white));
        tv_thismonth.setTextColor(getResources().getColor(R.color.white));
        tv_lastmonth.setTextColor(getResources().getColor(R.color.white));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        // Calendar.add rolls across month and year boundaries, so on the first day of a month the
        // date becomes the last day of the previous month.
        cal.add(Calendar.DATE, -1);
        String date = dateFormat.format(cal.getTime());
        prefs.setStartDate(date);
        prefs.setEndDate(date);
        prefs.setCalenderPeriod("Yesterday");
        startActivity(new Intent(this, DashboardActivity.class));
        // The panel is hidden after the new activity is started. The new instance reads the saved
        // range in its own onCreate.
        layout_calender.setVisibility(View.GONE);
    }

    /**
     * Stores a range from seven days ago up to today. For example, on day 15 of a month the start
     * is day 8 and the end is day 15, so eight calendar days fall in the range.
     */
    public void getLast7day(View view) {
        layout_lastDay.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_today.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_yesterday.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_customerange.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_thismonth.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_lastmonth.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_7days.setBackground(getResources().getDrawable(R.drawable.white_elipse));
        tv_lastday.setTextColor(getResources().getColor(R.color.white));
        tv_today.setTextColor(getResources().getColor(R.color.white));
        tv_yesterday.setTextColor(getResources().getColor(R.color.white));
        tv_customrange.setTextColor(getResources().getColor(R.color.white));
        tv_thismonth.setTextColor(getResources().getColor(R.color.white));
        tv_lastmonth.setTextColor(getResources().getColor(R.color.white));
        tv_7day.setTextColor(getResources().getColor(R.color.apptheme));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -7);
        String date = dateFormat.format(cal.getTime());
        Calendar today = Calendar.getInstance();
        Date today1 = new Date(today.getTimeInMillis());
        prefs.setStartDate(date);
        prefs.setEndDate(today1.toString());
        prefs.setCalenderPeriod("Last 7 day");
        startActivity(new Intent(this, DashboardActivity.class));
        layout_calender.setVisibility(View.GONE);
    }

    /**
     * Despite the method name, this stores the last-30-days range and the label "Last 30 day", the
     * same values init stores on first launch.
     */
    public void getLastDay(View view) {
        layout_lastDay.setBackground(getResources().getDrawable(R.drawable.white_elipse));
        tv_lastday.setTextColor(getResources().getColor(R.color.apptheme));
        layout_today.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_yesterday.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_customerange.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_thismonth.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_lastmonth.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));

        tv_today.setTextColor(getResources().getColor(R.color.white));
        tv_yesterday.setTextColor(getResources().getColor(R.color.white));
        tv_customrange.setTextColor(getResources().getColor(R.color.white));
        tv_thismonth.setTextColor(getResources().getColor(R.color.white));
        tv_lastmonth.setTextColor(getResources().getColor(R.color.white));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        // A 30-day step back, carried across month ends by Calendar. Day 31 of one month gives day
        // 1 of that same month, and day 15 lands in the previous month.
        cal.add(Calendar.DATE, -30);
        String date = dateFormat.format(cal.getTime());
        Calendar today = Calendar.getInstance();
        Date today1 = new Date(today.getTimeInMillis());
        prefs.setStartDate(date);
        prefs.setEndDate(today1.toString());
        prefs.setCalenderPeriod("Last 30 day");
        startActivity(new Intent(this, DashboardActivity.class));
        layout_calender.setVisibility(View.GONE);
    }

    /**
     * Stores a range from the first of the current month to today. The month and year are parsed
     * back out of today's yyyy-mm-dd string by getMonth and getYear.
     */
    public void getThismonth(View view) {
        layout_lastDay.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_today.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_yesterday.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_customerange.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_thismonth.setBackground(getResources().getDrawable(R.drawable.white_elipse));
        layout_lastmonth.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        tv_lastday.setTextColor(getResources().getColor(R.color.white));
        tv_today.setTextColor(getResources().getColor(R.color.white));
        tv_yesterday.setTextColor(getResources().getColor(R.color.white));
        tv_customrange.setTextColor(getResources().getColor(R.color.white));
        tv_thismonth.setTextColor(getResources().getColor(R.color.apptheme));
        tv_lastmonth.setTextColor(getResources().getColor(R.color.white));


        Calendar today = Calendar.getInstance();
        Date today1 = new Date(today.getTimeInMillis());
        int month = 0;
        // If parsing threw, month would keep its default 0. Both exception types are caught
        // because getMonth declares the runtime android.net one and the checked java.text one.
        try {
            month = getMonth(today1.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }

        int year = 0;
        try {
            year = getYear(today1.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }

        // The month is an int and is not zero-padded, so for month 3 the start date is the year
        // followed by -3-01, which differs from the yyyy-MM-dd strings used elsewhere.
        String date = year + "-" + month + "-01";

        prefs.setStartDate(date);
        prefs.setEndDate(today1.toString());
        prefs.setCalenderPeriod("This Month");
        startActivity(new Intent(this, DashboardActivity.class));
        layout_calender.setVisibility(View.GONE);
    }

    /**
     * Stores the whole previous calendar month: from day 1 to its last day. The month and year
     * come from today's date through getMonth and getYear.
     */
    public void getLastmonth(View view) {
        layout_lastDay.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_today.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_yesterday.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_customerange.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_thismonth.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_lastmonth.setBackground(getResources().getDrawable(R.drawable.white_elipse));
        layout_7days.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        tv_lastday.setTextColor(getResources().getColor(R.color.white));
        tv_today.setTextColor(getResources().getColor(R.color.white));
        tv_yesterday.setTextColor(getResources().getColor(R.color.white));
        tv_customrange.setTextColor(getResources().getColor(R.color.white));
        tv_thismonth.setTextColor(getResources().getColor(R.color.white));
        tv_lastmonth.setTextColor(getResources().getColor(R.color.apptheme));
        tv_7day.setTextColor(getResources().getColor(R.color.white));

        Calendar today = Calendar.getInstance();
        Date today1 = new Date(today.getTimeInMillis());
        int month = 0;
        try {
            month = getMonth(today1.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }

        int year = 0;
        try {
            year = getYear(today1.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }

        // January wraps to December of the year before. For example, month 1 of year Y becomes
        // month 12 of year Y-1, and any other month is simply decremented.
        if (month == 1) {
            month = 12;
            year = year - 1;
        } else {
            month = month - 1;
        }

        String enddate;
        // month == 1 (january),3 (march),5(may),7(july),8(august),10(october),12 (december)
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
            enddate = year + "-" + month + "-" + 31;
        } else if (month == 2) {
            // Uses the Gregorian leap-year rule: divisible by 4 and not by 100, or divisible by
            // 400. Year 1900 gives 28 days and year 2000 gives 29.
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                enddate = year + "-" + month + "-" + 29;
            } else {
                enddate = year + "-" + month + "-" + 28;
            }
        } else {
            // april, june, september, november
            enddate = year + "-" + month + "-" + 30;
        }

        // Like the end date, this start date is built with an unpadded month, for example the year
        // followed by -2-01 for February.
        String date = year + "-" + month + "-01";
        prefs.setStartDate(date);
        prefs.setEndDate(enddate);
        prefs.setCalenderPeriod("Last Month");
        startActivity(new Intent(this, DashboardActivity.class));
        layout_calender.setVisibility(View.GONE);
    }

    /**
     * Only restyles the pills so "Custom Range" looks selected. It stores nothing and does not
     * reload. The range is saved only when getCalenderApply passes validation.
     */
    public void getCustomeRange(View view) {
        layout_today.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_yesterday.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_lastDay.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_customerange.setBackground(getResources().getDrawable(R.drawable.white_elipse));
        layout_lastmonth.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_thismonth.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        tv_today.setTextColor(getResources().getColor(R.color.white));
        tv_yesterday.setTextColor(getResources().getColor(R.color.white));
        tv_lastday.setTextColor(getResources().getColor(R.color.white));
        tv_customrange.setTextColor(getResources().getColor(R.color.apptheme));
        tv_lastday.setTextColor(getResources().getColor(R.color.white));
        tv_thismonth.setTextColor(getResources().getColor(R.color.white));
        tv_lastmonth.setTextColor(getResources().getColor(R.color.white));

    }

    /**
     * Writes the picked date into the "from" field. monthOfYear is zero-based, so 1 is added.
     * Month and day are not zero-padded and a trailing space is appended; for example, month index
     * 0 and day 5 give the year followed by -1-5 and a space. getCalenderApply trims that space.
     */
    class mDateSetListener implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            int mYear = year;
            int mMonth = monthOfYear;
            int mDay = dayOfMonth;
            tv_calender_from.setText(new StringBuilder().append(mYear).append("-")
                    .append(mMonth + 1).append("-").append(mDay).append(" "));
        }
    }

    // method to validate all the field of dashboard activity
    private boolean calendervalidation() {
        // Returns true only when both range fields hold text. The "to" field is checked first, so
        // at most one Snackbar appears, anchored on the in-hand view.
        boolean val = false;
        if (tv_calender_to.getText().toString().length() == 0) {
            final Snackbar snackbar = Snackbar.make(view, "Select start date", Snackbar.LENGTH_SHORT);
            snackbar.show();
        } else if (tv_calender_from.getText().toString().length() == 0) {
            final Snackbar snackbar = Snackbar.make(view, "Select end date", Snackbar.LENGTH_SHORT);
            snackbar.show();
        } else {
            val = true;
        }
        return val;
    }

    /**
     * Same as mDateSetListener, but writes to the "to" field: it adds one to the zero-based month,
     * uses no zero-padding and appends a trailing space.
     */
    class mDateSetListener2 implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            int mYear = year;
            int mMonth = monthOfYear;
            int mDay = dayOfMonth;
            tv_calender_to.setText(new StringBuilder().append(mYear).append("-")
                    .append(mMonth + 1).append("-").append(mDay).append(" "));

        }
    }

    /**
     * Only hides the panel. The stored period and range are left unchanged.
     */
    public void getCalenderCancel(View view) {
        layout_calender.setVisibility(View.GONE);
    }

    /**
     * Restyles the pills for a custom range, then, if both fields are filled, stores their trimmed
     * text as the range under the label "Custom Range". It then starts a fresh dashboard and hides
     * the panel; if validation fails, it only shows the Snackbar.
     */
    public void getCalenderApply(View view) {
        layout_today.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_yesterday.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_lastDay.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_customerange.setBackground(getResources().getDrawable(R.drawable.white_elipse));
        layout_lastmonth.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        layout_thismonth.setBackground(getResources().getDrawable(R.drawable.darkblue_ractangle));
        tv_today.setTextColor(getResources().getColor(R.color.white));
        tv_yesterday.setTextColor(getResources().getColor(R.color.white));
        tv_lastday.setTextColor(getResources().getColor(R.color.white));
        tv_customrange.setTextColor(getResources().getColor(R.color.apptheme));
        tv_lastday.setTextColor(getResources().getColor(R.color.white));
        tv_thismonth.setTextColor(getResources().getColor(R.color.white));
        tv_lastmonth.setTextColor(getResources().getColor(R.color.white));
        if (calendervalidation()) {
            prefs.setCalenderPeriod("Custom Range");
            // trim removes the trailing space the date listeners append, so the stored strings
            // have no surrounding whitespace.
            prefs.setStartDate(tv_calender_from.getText().toString().trim());
            prefs.setEndDate(tv_calender_to.getText().toString().trim());
            startActivity(new Intent(this, DashboardActivity.class));
            layout_calender.setVisibility(View.GONE);
        }

    }

    /**
     * Opens a date picker preset to today. Calendar.MONTH is zero-based, which is what
     * DatePickerDialog expects, and the chosen date goes to the "from" field through
     * mDateSetListener.
     */
    public void getCustomeStartDate(View view) {
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        System.out.println("the selected " + mDay);

        DatePickerDialog dialog = new DatePickerDialog(this,
                new mDateSetListener(), mYear, mMonth, mDay);
        dialog.show();
    }

    /**
     * Same as getCustomeStartDate, but the chosen date goes to the "to" field through
     * mDateSetListener2.
     */
    public void getCustomeEndDate(View view) {
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        System.out.println("the selected " + mDay);
        DatePickerDialog dialog = new DatePickerDialog(this,
                new mDateSetListener2(), mYear, mMonth, mDay);
        dialog.show();
    }


    /**
     * Passes the income total text exactly as shown (currency symbol, a space, then the amount) to
     * the next screen, then finishes this one.
     */
    public void showIncome(View view) {
        Intent intent = new Intent(this, ShowIncomeActivity.class);
        intent.putExtra("totalincome", tv_income.getText().toString().trim());
        startActivity(intent);
        finish();
    }

    /**
     * Like showIncome, but forwards the expense total text under the key "totalExpense" and
     * finishes this screen.
     */
    public void showExpense(View view) {
        Intent intent = new Intent(this, ShowExpenseActivity.class);
        intent.putExtra("totalExpense", tv_expense.getText().toString().trim());
        startActivity(intent);
        finish();

    }

    /**
     * Opens the saving screen without extras and finishes this one.
     */
    public void showSaving(View view) {
        Intent intent = new Intent(this, ShowSavingActivity.class);
        startActivity(intent);
        finish();
    }

    public void showInhand(View view) {
        Intent intent = new Intent(this, InhandActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Shows or hides the add panel. Both branches turn the icon by another 45 degrees, so repeated
     * taps keep rotating it in the same direction.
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
     * Highlights the recurring tab in the bottom bar, opens the recurring screen and finishes this
     * one, so the new highlight is visible only briefly.
     */
    public void getRecurring(View view) {
        btn_dashboard.setBackground(getResources().getDrawable(R.drawable.dashboard_gray));
        btn_recurring.setBackground(getResources().getDrawable(R.drawable.recurring_blue));
        btn_report.setBackground(getResources().getDrawable(R.drawable.reports_gray));
        btn_setting.setBackground(getResources().getDrawable(R.drawable.settings_gray));
        startActivity(new Intent(this, RecurringActivity.class));
        finish();
    }

    public void setting(View view) {
        btn_dashboard.setBackground(getResources().getDrawable(R.drawable.dashboard_gray));
        btn_recurring.setBackground(getResources().getDrawable(R.drawable.recurring_gray));
        btn_report.setBackground(getResources().getDrawable(R.drawable.reports_gray));
        btn_setting.setBackground(getResources().getDrawable(R.drawable.settings_blue));
        startActivity(new Intent(this, SettingActivity.class));
        finish();
    }


    /**
     * Unlike addIcome, this does not finish the dashboard, so back from the expense form returns
     * to this instance.
     */
    public void addExpense(View view) {
        startActivity(new Intent(this, AddExpenseActivity.class));

    }

    public void addIcome(View view) {
        startActivity(new Intent(this, AddIncomeActivity.class));
        finish();
    }

    /**
     * Starts a new dashboard and finishes this one, so every total and chart is fetched again for
     * the stored period.
     */
    public void dashboard(View view) {
        btn_dashboard.setBackground(getResources().getDrawable(R.drawable.dashboard_blue));
        btn_recurring.setBackground(getResources().getDrawable(R.drawable.recurring_gray));
        btn_report.setBackground(getResources().getDrawable(R.drawable.reports_gray));
        btn_setting.setBackground(getResources().getDrawable(R.drawable.settings_gray));
        startActivity(new Intent(this, DashboardActivity.class));
        finish();
    }

    public void report(View view) {
        btn_dashboard.setBackground(getResources().getDrawable(R.drawable.dashboard_gray));
        btn_recurring.setBackground(getResources().getDrawable(R.drawable.recurring_gray));
        btn_report.setBackground(getResources().getDrawable(R.drawable.reports_blue));
        btn_setting.setBackground(getResources().getDrawable(R.drawable.settings_gray));
        startActivity(new Intent(this, ReportActivity.class));
        finish();
    }

    // escapes a value for use inside a single-quoted JavaScript string
    private static String escapeJs(String value) {
        // Prepares text to sit inside single quotes in the generated chart script. Backslashes are
        // doubled first so the backslashes added by the later replacements are not doubled again;
        // for example, O'Neil becomes O\'Neil. Replacing < with \x3c keeps a name containing
        // </script> from ending the script element.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c");
    }

    // formats a numeric value for use as a JavaScript number literal
    private static String jsNumber(String value) {
        // Parses the amount and prints the double back out, so only numeric text reaches the
        // script. For example, "12.5" stays 12.5 and "100" becomes 100.0. Text that is not a
        // number throws NumberFormatException, and null throws NullPointerException; getBarChart
        // catches both.
        return String.valueOf(Double.parseDouble(value));
    }

    /////notfication //////////////////////////////////////////////////////////////////////

    private void setDataForMaxPriorityNotification() {
        // Builds at most one notification per call. If any income items exist, only they are shown
        // under the title "Income"; expense items are used only when the income list is empty. The
        // messages are joined with newlines, so two items give two lines in the expanded text.
        String mesage = "";
        if (notifyincome.size() != 0) {
            for (int i = 0; i < notifyincome.size(); i++) {
                mesage = mesage + (i == 0 ? "" : "\n") + notifyincome.get(i);
            }
            // Create a notification builder for notification
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.logo1)
                    .setLargeIcon(icon)
                    .setContentTitle("Income")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(mesage))
                    .setPriority(Notification.PRIORITY_MAX)
                    .setSound(Uri.parse("uri://sadfasdfasdf.mp3"))
                    .setContentText(mesage);
            // send notification bar
            sendNotification();
        } else {
            // Only reached when notifyincome is empty. getNotification calls this only when at
            // least one of the two lists has items, so this list is then non-empty.
            for (int i = 0; i < notifyexpense.size(); i++) {
                mesage = mesage + (i == 0 ? "" : "\n") + notifyexpense.get(i);
            }

            // Create a notification builder for notification
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.logo1)
                    .setLargeIcon(icon)
                    .setContentTitle("Expense")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(mesage))
                    .setPriority(Notification.PRIORITY_MAX)
                    .setContentText(mesage);
            sendNotification();

        }
    }

    // after generating the notification data, add the notification to notification bar
    private void sendNotification() {

        // set action intent for the notification bar
        Intent notificationIntent = new Intent(this, DashboardActivity.class);
        // Tapping the notification opens a new dashboard. Request code 0 with FLAG_UPDATE_CURRENT
        // makes every notification from here share one PendingIntent, which is updated instead of
        // duplicated.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(contentIntent);

        // The flags and defaults below are OR-ed into the built Notification, so any flags set by
        // the builder are kept.
        Notification notification = notificationBuilder.build();

        // cancel automatically when tapped and play the default sound
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;

        // every notification gets a new id; the id just below the max int value is replaced by 0
        currentNotificationID++;
        int notificationId = currentNotificationID;
        if (notificationId == Integer.MAX_VALUE - 1)
            notificationId = 0;

        // finally show the notification
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Fetches income and expense items due tomorrow or the day after and, when the device is
     * online, posts a notification for them. It also switches between the main layout and the
     * offline layout.
     */
    private class getNotification extends AsyncTask<Void, Void, Void> {
        String notificationexist, jsonStr;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            //Add one day in current date
            Calendar cal = Calendar.getInstance();
            // Both dates are relative to today: on day 10 of a month the request covers day 11 to
            // day 12. Calendar.add carries these dates across month ends.
            cal.add(Calendar.DATE, 1);
            String date = dateFormat.format(cal.getTime());
            Calendar cal1 = Calendar.getInstance();
            cal1.add(Calendar.DATE, 2);
            String date1 = dateFormat.format(cal1.getTime());

//        Making a request to url and getting response
            String amounturl = FinalClass.BASEURL + "get_notification.php?user_Id=" + prefs.getUserId() + "&income_Expense_Date=" + date + "&income_Expense_Date1=" + date1;

            // The lists are replaced before the request, so they are non-null even if the call or
            // parsing fails. onPostExecute relies on that when it checks their sizes.
            notifyexpense = new ArrayList<String>();
            notifyincome = new ArrayList<String>();
            jsonStr = sh.MakeServiceCall(amounturl, ServiceHandler.GET);
            if (jsonStr != null) {
                // Any JSON error is swallowed. Items added before the failure stay in the lists,
                // and notificationexist stays null if the "exist" key could not be read.
                try {
                    JSONObject jvalue = new JSONObject(jsonStr);
                    notificationexist = jvalue.getString("exist");
                    // Only "1" means items exist. Entries in "expense" are kept only if their type
                    // is Income, and entries in "expense1" only if their type is Expense. Each
                    // becomes a sentence of the form: Your, the category title, the type, is due
                    // on, the date.
                    if (notificationexist.equals("1")) {
                        JSONArray expense = jvalue.getJSONArray("expense");
                        JSONObject j;
                        for (int i = 0; i < expense.length(); i++) {
                            j = expense.getJSONObject(i);
                            if (j.getString("expense_type").equals("Income"))
                                notifyincome.add("Your " + j.getString("ies_Category_Title") + " " + j.getString("expense_type") + " is due on " + j.getString("date"));

                        }
                        JSONArray expense1 = jvalue.getJSONArray("expense1");
                        for (int i = 0; i < expense1.length(); i++) {
                            j = expense1.getJSONObject(i);
                            if (j.getString("expense_type").equals("Expense"))
                                notifyexpense.add("Your " + j.getString("ies_Category_Title") + " " + j.getString("expense_type") + " is due on " + j.getString("date"));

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
            // This checks connectivity now, not whether the request succeeded. Online shows the
            // main layout; offline shows the offline layout. "1".equals is null-tolerant, so a
            // failed request simply skips the notification.
            if (NetworkUtil.isOnline(DashboardActivity.this)) {
                layout_main.setVisibility(View.VISIBLE);
                layout_internet.setVisibility(View.GONE);
                if ("1".equals(notificationexist) && (notifyincome.size() != 0 || notifyexpense.size() != 0)) {
                    // The manager and icon are set here, before setDataForMaxPriorityNotification,
                    // because sendNotification uses the manager and the builder uses the icon.
                    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    icon = BitmapFactory.decodeResource(getResources(), R.drawable.logo1);
                    setDataForMaxPriorityNotification();
                }
            } else {
                layout_main.setVisibility(View.GONE);
                layout_internet.setVisibility(View.VISIBLE);
            }
        }

    }

/////notfication end //////////////////////////////////////////////////////////////////////


    //Get Recurring notification setting//////////////////////////////////////////////////////////////
    private class GetRNSetting extends AsyncTask<Void, Void, Void> {
        /**
         * Fetches the user's recurring and notification settings. It reads five fields but stores
         * only the recurring flag.
         */
        String success, showrecurring, shownotification, sendrecurringmail, showdays,jsonStr;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

//        Making a request to url and getting response
            String url = FinalClass.BASEURL + "get_recurring_notification.php?user_Id=" + prefs.getUserId();

            jsonStr = sh.MakeServiceCall(url, ServiceHandler.GET);

            if (jsonStr != null) {
                JSONObject j1;
                try {
                    j1 = new JSONObject(jsonStr);
                    // Keys are read in order, and a missing key throws JSONException, caught
                    // below. Fields after the failing key stay null; for example, a missing
                    // "success" leaves showrecurring null, so nothing is stored.
                    success = j1.getString("success");
                    showrecurring = j1.getString("user_Personal_Recurring");
                    shownotification = j1.getString("user_Personal_Notification");
                    sendrecurringmail = j1.getString("user_Personal_Notification_Email");
                    showdays = j1.getString("user_Personal_Notification_Days");

                } catch (Exception e) {
                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Stores the recurring flag only when the device is online and the value was actually
            // read.
            if (NetworkUtil.isOnline(DashboardActivity.this) && showrecurring != null) {
                prefs.setCheckRecurring(showrecurring);
            }
        }

    }

/////Create BarChart//////////////////////////////////////////////////////////////

    private class getBarChart extends AsyncTask<Void, Void, Void> {
        /**
         * Requests the same totals endpoint and date range as getStartDetail, but keeps only
         * income, expense and saving for the column chart.
         */
        String jsonStr, barincome, barexpense, barsaving;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance

            ServiceHandler sh = new ServiceHandler();

//            Making a request to url and getting response
            String barurl = FinalClass.BASEURL + "get_start_detail.php?user_Id=" + prefs.getUserId() + "&income_Expense_Date=" + prefs.getStartDate() + "&income_Expense_Date1=" + prefs.getEndDate();
            jsonStr = sh.MakeServiceCall(barurl, ServiceHandler.GET);
            if (jsonStr != null) {
                try {
                    JSONObject jvalue = new JSONObject(jsonStr);
                    barincome = jvalue.getString("income");
                    barexpense = jvalue.getString("expense");
                    barsaving = jvalue.getString("saving");
                } catch (Exception e) {
                }
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {


                // A missing key leaves a field null, and the equals call then throws
                // NullPointerException, caught below, so the chart keeps the visibility the layout
                // gave it.
                if (jsonStr != null) {

                    // The comparison is on strings, so only the exact text 0 for all three hides
                    // the chart. A reply such as 0.00 still draws a chart of zeros.
                    if (barincome.equals("0") && barexpense.equals("0") && barsaving.equals("0")) {
                        chartbar.setVisibility(View.GONE);
                    } else {

                        // JavaScript must be on before loadData, because the page loads the remote
                        // google.visualization script and draws from its load callback.
                        chartbar.getSettings().setJavaScriptEnabled(true);

                        String HTML = "<html><head><script type=\"text/javascript\" src=\"https://www.google.com/jsapi\"></script>" +
                                "<script type=\"text/javascript\"> google.load('visualization', '1', {packages:['corechart']});" +
                                "google.setOnLoadCallback(drawChart);function drawChart() {var data = google.visualization.arrayToDataTable([" +
                                "['Value', 'Value'],";
                        // Rows are labels with one number each; jsNumber turns each server string
                        // into a plain numeric literal, and a non-numeric value throws
                        // NumberFormatException, caught below.
                        HTML = HTML + "['Income', " + jsNumber(barincome) + "],";
                        HTML = HTML + "['Expense', " + jsNumber(barexpense) + "],";
                        HTML = HTML + "['Saving', " + jsNumber(barsaving) + "]";


                        HTML = HTML + "]);var options = {title: '',legend:'none'};var chart = new google.visualization.ColumnChart(document.getElementById('chart_div'));chart.draw(data, options);}</script></head><body leftmargin=-100 rightmargin=10><div id=\"chart_div\"style=\"width: 350; height: 300px;\"></div></body></html>";

                        // The page is loaded as a data string, so the chart library script is
                        // fetched only when the WebView renders it.
                        chartbar.loadData(HTML, "text/html", "UTF-8");
                        chartbar.setVisibility(View.VISIBLE);

                        TextView tv_chart = (TextView) findViewById(R.id.tv_ieschart);
                        tv_chart.setVisibility(View.VISIBLE);
                    }
                }

            } catch (NullPointerException e) {

            } catch (NumberFormatException e) {

            }
        }
    }


    /**
     * Requests expense totals per category from the chart endpoint with expense_Type=Expense,
     * stores name and amount pairs, and draws them as a pie with percentage shares.
     */
    private class getExpenseChartValue extends AsyncTask<Void, Void, Void> {
        String success, jsonStr;
        JSONArray dashbaordExpenseChartJsonArray;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
//        Making a request to url and getting response
            String amounturl = FinalClass.BASEURL + "get_income_chart.php?user_Id=" + prefs.getUserId() + "&expense_Type=Expense&income_Expense_Date=" + prefs.getStartDate() + "&income_Expense_Date1=" + prefs.getEndDate();
            jsonStr = sh.MakeServiceCall(amounturl, ServiceHandler.GET);
            if (jsonStr != null) {
                try {
                    JSONObject j1 = new JSONObject(jsonStr);
                    // The pair lists are filled only when "exist" is "1". Any JSON error is
                    // swallowed, which leaves the lists as they were when it occurred.
                    success = j1.getString("exist");
                    if (success.equals("1")) {
                        JSONArray j = j1.getJSONArray("success");
                        // The array is kept so onPostExecute can loop over its length; it is the
                        // same data the loop below copies into the lists.
                        dashbaordExpenseChartJsonArray = j1.getJSONArray("success");
                        for (int i = 0; i < j.length(); i++) {
                            System.out.println("i=" + i);
                            JSONObject o = j.getJSONObject(i);
                            expensepienameList.add(o.getString("type"));
                            expensepievalueList.add(o.getString("amount"));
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
            // jsonStr is checked first so success is read only after a reply arrived. An empty
            // list skips the chart, and then the WebView keeps its layout visibility.
            if (jsonStr != null && expensepievalueList.size() != 0 && success.equals("1")) {
                expensechart.setVisibility(View.VISIBLE);
                // The shares are each amount divided by the sum, times 100. For amounts 30 and 70
                // the sum is 100 and the shares are 30.0 and 70.0. For amounts 1 and 2 the shares
                // print as 33.33 and 66.67.
                per1 = new Double[expensepievalueList.size()];
                double b = 0;
                for (int i = 0; i < expensepievalueList.size(); i++) {
                    b = b + Double.parseDouble(expensepievalueList.get(i));
                }
                System.out.println("b=" + b);
                Double c;
                c = b;
                for (int i = 0; i < expensepievalueList.size(); i++) {
                    per1[i] = (Double.parseDouble(expensepievalueList.get(i)) / c) * 100;
                    System.out.println("per=" + per1[i]);
                }
                expensechart.getSettings().setJavaScriptEnabled(true);

                // The header row names three columns, so every data row below has a quoted name,
                // an amount and a share.
                String HTML = "<html><head><script type=\"text/javascript\" src=\"https://www.google.com/jsapi\"></script>" +
                        "<script type=\"text/javascript\">google.load('visualization', '1', {packages:['corechart']});" +
                        "google.setOnLoadCallback(drawChart);function drawChart() {var data = google.visualization.arrayToDataTable([" +
                        "['Value', 'Number', 'Percentage'],";
                // The last row gets no trailing comma, so the array literal closes cleanly.
                // Locale.US keeps a dot as the decimal mark, whereas a comma-decimal locale would
                // split one share into two array entries.
                for (int i = 0; i < dashbaordExpenseChartJsonArray.length(); i++) {
                    if (i == dashbaordExpenseChartJsonArray.length() - 1)
                        HTML = HTML + "['" + escapeJs(expensepienameList.get(i)) + "', " + jsNumber(expensepievalueList.get(i)) + ", " + String.format(Locale.US, "%.2f", per1[i]) + "]";
                    else
                        HTML = HTML + "['" + escapeJs(expensepienameList.get(i)) + "', " + jsNumber(expensepievalueList.get(i)) + ", " + String.format(Locale.US, "%.2f", per1[i]) + "],";
                }


                HTML = HTML + "]);var options = {title: ''};" +
                        "var chart = new google.visualization.PieChart(document.getElementById('chart_div'));chart.draw(data, options);}" +
                        "</script></head><body>" +
                        "<div id=\"chart_div\" style=\"width: 400; height: 300px;\"></div>" +
                        "</body></html>";
                // This WebView was made visible before the page was built, whereas the income task
                // shows its WebView only after loadData.
                expensechart.loadData(HTML, "text/html", "UTF-8");
                TextView tv_expensechart = (TextView) findViewById(R.id.tv_expensechart);
                tv_expensechart.setVisibility(View.VISIBLE);
            }


        }
    }


    /**
     * Mirrors getExpenseChartValue with expense_Type=Income, filling the income lists and the per
     * array instead.
     */
    private class getIncomeChartValue extends AsyncTask<Void, Void, Void> {
        String success, jsonStr;
        JSONArray dashboardIncomeChartJsonArray;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
//        Making a request to url and getting response
            String amounturl = FinalClass.BASEURL + "get_income_chart.php?user_Id=" + prefs.getUserId() + "&expense_Type=Income&income_Expense_Date=" + prefs.getStartDate() + "&income_Expense_Date1=" + prefs.getEndDate();
            jsonStr = sh.MakeServiceCall(amounturl, ServiceHandler.GET);
            // Logs the raw reply, or null when the call failed.
            Log.d("Response: ", "> " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject j1 = new JSONObject(jsonStr);
                    success = j1.getString("exist");
                    if (success.equals("1")) {
                        dashboardIncomeChartJsonArray = j1.getJSONArray("success");
                        JSONArray j = j1.getJSONArray("success");
                        for (int i = 0; i < j.length(); i++) {
                            System.out.println("i=" + i);
                            JSONObject o = j.getJSONObject(i);
                            incomepienameList.add(o.getString("type"));
                            incomepievalueList.add(o.getString("amount"));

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

            // A non-empty name list already means the reply parsed with "exist" equal to "1",
            // because the lists are filled only in that case.
            if (incomepienameList.size() != 0 && success.equals("1")) {
                per = new Double[incomepievalueList.size()];
                double b = 0;
                for (int i = 0; i < incomepievalueList.size(); i++) {
                    b = b + Double.parseDouble(incomepievalueList.get(i));
                }
                System.out.println("b=" + b);
                Double c;
                c = b;
                for (int i = 0; i < incomepievalueList.size(); i++) {
                    // The same share formula as the expense chart: amount over total times 100,
                    // printed later with two decimals.
                    per[i] = (Double.parseDouble(incomepievalueList.get(i)) / c) * 100;
                    System.out.println("per=" + per[i]);
                }
                incomechart.getSettings().setJavaScriptEnabled(true);

                String HTML = "<html><head><script type=\"text/javascript\" src=\"https://www.google.com/jsapi\"></script>" +
                        "<script type=\"text/javascript\">google.load('visualization', '1', {packages:['corechart']});" +
                        "google.setOnLoadCallback(drawChart);function drawChart() {var data = google.visualization.arrayToDataTable([" +
                        "['Value', 'Number', 'Percentage'],";
                // Loops over the JSON array length and uses it as the index into the lists, which
                // were filled from that array one entry at a time.
                for (int i = 0; i < dashboardIncomeChartJsonArray.length(); i++) {
                    if (i == dashboardIncomeChartJsonArray.length() - 1)
                        HTML = HTML + "['" + escapeJs(incomepienameList.get(i)) + "', " + jsNumber(incomepievalueList.get(i)) + ", " + String.format(Locale.US, "%.2f", per[i]) + "]";
                    else
                        HTML = HTML + "['" + escapeJs(incomepienameList.get(i)) + "', " + jsNumber(incomepievalueList.get(i)) + ", " + String.format(Locale.US, "%.2f", per[i]) + "],";
                }


                HTML = HTML + "]);var options = {title: ''};" +
                        "var chart = new google.visualization.PieChart(document.getElementById('chart_div'));chart.draw(data, options);}" +
                        "</script></head><body>" +
                        "<div id=\"chart_div\" style=\"width: 400; height: 300px;\"></div>" +
                        "</body></html>";

                // The WebView is shown only after the page is loaded, and then the chart label is
                // shown as well.
                incomechart.loadData(HTML, "text/html", "UTF-8");
                incomechart.setVisibility(View.VISIBLE);
                TextView tv_incomechart = (TextView) findViewById(R.id.tv_incomechart);
                tv_incomechart.setVisibility(View.VISIBLE);

            }
        }
    }


    /**
     * Fetches the four headline totals for the stored range and writes them into the summary
     * views. It is the only task that shows the progress dialog.
     */
    private class getStartDetail extends AsyncTask<Void, Void, Void> {
        String income, expense, saving, inhand;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            progress.setIndeterminate(true);
            progress.setMessage("Please wait...");
            progress.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
//        Making a request to url and getting response
            String amounturl = FinalClass.BASEURL + "get_start_detail.php?user_Id=" + prefs.getUserId() + "&income_Expense_Date=" + prefs.getStartDate() + "&income_Expense_Date1=" + prefs.getEndDate();
            // A local reply string; unlike the other tasks, this one keeps only the parsed totals
            // as fields.
            String jsonStr = sh.MakeServiceCall(amounturl, ServiceHandler.GET);
            if (jsonStr != null) {
                try {
                    JSONObject jvalue = new JSONObject(jsonStr);
                    income = jvalue.getString("income");
                    expense = jvalue.getString("expense");
                    saving = jvalue.getString("saving");
                    inhand = jvalue.getString("inhand");
                } catch (Exception e) {
                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the connectivity check, so it closes on both the
            // online path and the offline path.
            if (progress.isShowing()) {
                progress.dismiss();
            }
            if (NetworkUtil.isOnline(DashboardActivity.this)) {
                // Each total is shown as the stored currency symbol, a space and the server value.
                // showIncome and showExpense forward this same text.
                tv_income.setText(prefs.getCurrencySymbol() + " " + income);
                tv_expense.setText(prefs.getCurrencySymbol() + " " + expense);
                tv_saving.setText(prefs.getCurrencySymbol() + " " + saving);
                tv_inhand.setText(prefs.getCurrencySymbol() + " " + inhand);
                layout_main.setVisibility(View.VISIBLE);
                layout_internet.setVisibility(View.GONE);
            } else {
                layout_main.setVisibility(View.GONE);
                layout_internet.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Parses a yyyy-MM-dd string with an English locale and returns a 1-based month: text with
     * month 03 gives 3. It declares the runtime android.net ParseException as well as the checked
     * java.text one that SimpleDateFormat.parse throws.
     */
    private static int getMonth(String date) throws ParseException, java.text.ParseException {

        //String format
        java.util.Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date);

        //to Calendar type
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        int month = cal.get(Calendar.MONTH);

//    the Calendar month starts at zero, January is 0, February is 1... December is 11
        return month + 1;
    }

    /**
     * Parses a yyyy-MM-dd string the same way as getMonth and returns the four-digit calendar year
     * from it.
     */
    private static int getYear(String date) throws ParseException, java.text.ParseException {

        //String format
        java.util.Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date);

        //to Calendar type
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        int year = cal.get(Calendar.YEAR);

        return year;
    }

    /**
     * Because the period handlers start a new dashboard without finishing the old one, back can
     * return to an earlier dashboard showing an older range's data.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }
}
