/*
 * Shows a form for adding an expense, or for editing one whose values arrive as intent extras, and
 * sends it to a web service. onCreate calls init, which wires up the views, fills the weekday
 * spinner and prefills the form when the "expense", "recurringExpense" or "saving" extra holds its
 * own name as value; GetExpenseType then loads category names in the background into the type
 * spinner. The save handler runs validation and starts SaveExpense for a new entry or
 * UpdateExpense for an existing one; when a picture is set, either task then starts StoreImage,
 * which uploads it against the id the server returned. Fields such as switch_btn, picturePath,
 * fileName and expenseidimage carry state between the click handlers, the picker result and these
 * tasks.
 */
package com.miralio.trackiesNew;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.miralio.trackiesNew.util.FinalClass;
import com.miralio.trackiesNew.util.NetworkUtil;
import com.miralio.trackiesNew.util.TrakiesPreference;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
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

/**
 * Each public method taking a single View is a click handler; all other work happens in init and
 * in the AsyncTask inner classes, which read and write this activity's fields.
 */
public class AddExpenseActivity extends AppCompatActivity {

    /**
     * The three tasks' onPostExecute methods swap these two: linearLayout (the form) is shown when
     * NetworkUtil reports a connection, and layout_internet is shown otherwise.
     */
    LinearLayout linearLayout, layout_internet;
    /**
     * layout_recurringon holds the recurrence options, layout_date and layout_day are the
     * monthly-date and weekly-day rows the radio handlers toggle, attachment_layout shows the
     * chosen file name, and layout_attachment2 is the image preview pane.
     */
    LinearLayout layout_recurringon, layout_date, layout_day, attachment_layout, layout_attachment2;
    Spinner spinner_type, spinner_recurring_day;
    /**
     * The save tasks test these in the order Daily, Weekly, Monthly and use the first one that is
     * checked, so that order decides which recurrence fields are sent.
     */
    RadioButton radioGroupMonthly, radioGroupWeekly, radioGroupDaily;
    /**
     * tv_date holds the expense date that is posted with the entry; tv_recurring_date holds the
     * monthly recurrence date; tv_filename shows the last path segment of the attached image.
     */
    TextView tv_date, tv_filename, tv_recurring_date;
    EditText et_amount, et_note;
    /**
     * Used only as the anchor view for Snackbar messages; it is looked up from the same id as
     * radioGroupDaily.
     */
    View view;
    /**
     * Gives the user id that every request to the server includes.
     */
    private TrakiesPreference prefs;
    /**
     * One dialog shared by SaveExpense, UpdateExpense and StoreImage; each shows it in
     * onPreExecute and dismisses it in onPostExecute if it is still showing.
     */
    ProgressDialog progress;
    /**
     * recurringDayList gets the seven weekday names in init; expenseTypeName gets a placeholder
     * entry followed by the server's category names in GetExpenseType.
     */
    ArrayList<String> recurringDayList, expenseTypeName;
    /**
     * An empty string means there is no image to upload. The gallery result sets it,
     * deleteAttachment clears it, and openAttachment sets it to the existing attachment URL in
     * edit modes, which UpdateExpense compares against to skip a re-upload.
     */
    String picturePath = "";
    /**
     * encodedString is the Base64 text of the compressed image sent by StoreImage; fileName is the
     * last "/" segment of picturePath, set when an image is picked.
     */
    String encodedString, fileName;
    ImageView iv_picture;
    /**
     * Set from the "id" in the server's reply when an add or update succeeds, and sent by
     * StoreImage as expense_Id; because StoreImage starts only in onPostExecute, the id is already
     * set when the upload reads it.
     */
    String expenseidimage;
    /**
     * True while the recurring switch is on; the save tasks send expense_Recurring "1" when true
     * and "0" when false.
     */
    Boolean switch_btn = false;
    /**
     * Acts as the recurring toggle: its background swaps between the yes_button and no_button
     * drawables while switch_btn tracks the state.
     */
    ImageView switch_recurring;
    /**
     * Made visible only when prefs.getCheckRecurring() returns "1".
     */
    RelativeLayout mainExpense_recurringlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_expense_activity);
        // prefs is needed both by init, which reads getCheckRecurring, and by the background
        // tasks, which read the user id.
        prefs = TrakiesPreference.getInstance(AddExpenseActivity.this);
        progress = new ProgressDialog(AddExpenseActivity.this);
        // Both lists are created before init and before the type task, since init appends weekdays
        // and GetExpenseType appends category names to them.
        recurringDayList = new ArrayList<>();
        expenseTypeName = new ArrayList<>();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // ADJUST_PAN moves the window so the focused field stays visible instead of resizing the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // init must run first: GetExpenseType.onPostExecute uses spinner_type, linearLayout and
        // layout_internet, which init looks up.
        init();
        // Starts the category fetch; the type spinner has no adapter until its onPostExecute runs,
        // and until then validation rejects a save.
        new GetExpenseType().execute();
    }

    /**
     * Looks up every view, fills the weekday spinner, sets the default dates and, in edit modes,
     * copies amount, note, attachment name and recurrence settings from the extras into the form.
     * Each mode needs its extra to hold its own name as value (for example "expense" set to
     * "expense").
     */
    private void init() {
        et_amount = (EditText) findViewById(R.id.et_amount);
        et_note = (EditText) findViewById(R.id.et_note);
        spinner_type = (Spinner) findViewById(R.id.spinner_type);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_filename = (TextView) findViewById(R.id.tv_filename);
        tv_recurring_date = (TextView) findViewById(R.id.tv_recurring_date);
        spinner_recurring_day = (Spinner) findViewById(R.id.spinner_recurring_day);
        switch_recurring = (ImageView) findViewById(R.id.switch_recurring);
        radioGroupMonthly = (RadioButton) findViewById(R.id.radioGroupMonthly);
        radioGroupWeekly = (RadioButton) findViewById(R.id.radioGroupWeekly);
        radioGroupDaily = (RadioButton) findViewById(R.id.radioGroupDaily);
        view = findViewById(R.id.radioGroupDaily);
        layout_recurringon = (LinearLayout) findViewById(R.id.layout_recurringon);
        layout_date = (LinearLayout) findViewById(R.id.layout_date);
        layout_day = (LinearLayout) findViewById(R.id.layout_day);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        layout_internet = (LinearLayout) findViewById(R.id.layout_internet);
        attachment_layout = (LinearLayout) findViewById(R.id.layout_attachment);
        layout_attachment2 = (LinearLayout) findViewById(R.id.layout_attachment2);
        mainExpense_recurringlayout = (RelativeLayout) findViewById(R.id.mainExpense_recurringlayout);
        iv_picture = (ImageView) findViewById(R.id.iv_picture);

        // The weekly edit paths select a day by exact string match against these names, so the
        // expenseRday extra must use the same spelling and case.
        recurringDayList.add("Monday");
        recurringDayList.add("Tuesday");
        recurringDayList.add("Wednesday");
        recurringDayList.add("Thursday");
        recurringDayList.add("Friday");
        recurringDayList.add("Saturday");
        recurringDayList.add("Sunday");

        // dataIncome backs the weekday spinner and is also used below to find the position of a
        // stored weekday.
        ArrayAdapter<String> dataIncome = new ArrayAdapter<String>(AddExpenseActivity.this, android.R.layout.simple_spinner_item, recurringDayList);
        dataIncome.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_recurring_day.setAdapter(dataIncome);

        // In edit modes, the date shown is the stored expenseDate, not today.
        if (getIntent().getStringExtra("saving") != null) {
            if (getIntent().getStringExtra("saving").equals("saving")) {
                tv_date.setText(getIntent().getStringExtra("expenseDate"));
            }
        }
        if (getIntent().getStringExtra("expense") != null) {
            if (getIntent().getStringExtra("expense").equals("expense")) {
                tv_date.setText(getIntent().getStringExtra("expenseDate"));
            }
        }
        // The else branch runs only when there is no recurringExpense extra: it puts today into
        // tv_recurring_date, and into tv_date as well when no other mode is active either, which
        // is the plain add case.
        if (getIntent().getStringExtra("recurringExpense") != null) {
            if (getIntent().getStringExtra("recurringExpense").equals("recurringExpense")) {
                tv_date.setText(getIntent().getStringExtra("expenseDate"));
            }
        } else {
            Calendar c = Calendar.getInstance();
            // This pattern zero-pads month and day, while the date-picker listeners write unpadded
            // numbers with a trailing space, so tv_date and tv_recurring_date can hold either
            // shape when sent.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String formattedDate = df.format(c.getTime());
            // an edited expense or saving keeps the date set above
            if (getIntent().getStringExtra("expense") == null && getIntent().getStringExtra("saving") == null) {
                tv_date.setText(formattedDate);
            }
            // Preset so a monthly recurrence has a date even if the user never opens the recurring
            // date picker.
            tv_recurring_date.setText(formattedDate);
        }
        // Both branches prefill the form the same way from the extras; this one also shows the
        // recurrence section, while the else branch leaves that section's visibility unchanged and
        // resets switch_btn to false first.
        if (prefs.getCheckRecurring().equals("1")) {
            mainExpense_recurringlayout.setVisibility(View.VISIBLE);
            // Starts in the off look; an edit whose expenseRstatus is "1" turns it on below.
            switch_recurring.setBackground(getResources().getDrawable(R.drawable.no_button));
            if (getIntent().getStringExtra("expense") != null) {
                if (getIntent().getStringExtra("expense").equals("expense")) {
                    // The amount extra is expected as two space-separated tokens with the number
                    // second, so an amount of "$ 250" puts "250" in the field. Unlike the saving
                    // path, this path requires the space.
                    String[] splited = getIntent().getStringExtra("expenseAmount").split(" ");
                    et_amount.setText(splited[1]);
                    et_note.setText(getIntent().getStringExtra("expenseRemark"));

                    // An empty attachment_name means there is no attachment, so the file row stays
                    // hidden.
                    if (!getIntent().getStringExtra("attachment_name").equals("")) {
                        attachment_layout.setVisibility(View.VISIBLE);
                        tv_filename.setText(getIntent().getStringExtra("attachment_name"));
                    }

                    // A status of "1" turns the switch on and sets switch_btn, so a later save
                    // sends the recurrence fields again; expenseRtype then picks which radio to
                    // check and which row to show.
                    if (getIntent().getStringExtra("expenseRstatus").equals("1")) {
                        layout_recurringon.setVisibility(View.VISIBLE);
                        switch_recurring.setBackground(getResources().getDrawable(R.drawable.yes_button));
                        switch_btn = true;
                        if (getIntent().getStringExtra("expenseRtype").equals("Monthly")) {
                            // A monthly recurrence needs a date, so the date row is shown and the
                            // day row stays as it is.
                            layout_date.setVisibility(View.VISIBLE);
                            radioGroupMonthly.setChecked(true);
                        } else if (getIntent().getStringExtra("expenseRtype").equals("Weekly")) {
                            // A weekly recurrence needs a weekday; the stored date and weekday are
                            // both restored.
                            layout_day.setVisibility(View.VISIBLE);
                            radioGroupWeekly.setChecked(true);
                            tv_recurring_date.setText(getIntent().getStringExtra("expenseRdate"));
                            if (!getIntent().getStringExtra("expenseRday").equals(null)) {
                                // getPosition matches the stored weekday exactly against
                                // recurringDayList; for example "Wednesday" gives position 2.
                                int spinnerPosition = dataIncome.getPosition(getIntent().getStringExtra("expenseRday"));
                                spinner_recurring_day.setSelection(spinnerPosition);
                            }
                        } else if (getIntent().getStringExtra("expenseRtype").equals("Daily")) {
                            // A daily recurrence needs neither a date nor a day, so neither row is
                            // shown.
                            radioGroupDaily.setChecked(true);
                        }
                    } else {
                        // A non-recurring entry keeps the switch off; switch_btn keeps its earlier
                        // value, which in this branch is the field's initial false.
                        layout_recurringon.setVisibility(View.GONE);
                        switch_recurring.setBackground(getResources().getDrawable(R.drawable.no_button));
                    }

                }
            } else if (getIntent().getStringExtra("recurringExpense") != null) {
                // Same prefill as the expense case; with no else branch, a status other than "1"
                // leaves the recurrence layout in its layout-file state.
                if (getIntent().getStringExtra("recurringExpense").equals("recurringExpense")) {
                    String[] splited = getIntent().getStringExtra("expenseAmount").split(" ");
                    et_amount.setText(splited[1]);
                    et_note.setText(getIntent().getStringExtra("expenseRemark"));

                    if (!getIntent().getStringExtra("attachment_name").equals("")) {
                        attachment_layout.setVisibility(View.VISIBLE);
                        tv_filename.setText(getIntent().getStringExtra("attachment_name"));
                    }

                    if (getIntent().getStringExtra("expenseRstatus").equals("1")) {
                        layout_recurringon.setVisibility(View.VISIBLE);
                        switch_recurring.setBackground(getResources().getDrawable(R.drawable.yes_button));
                        switch_btn = true;
                        if (getIntent().getStringExtra("expenseRtype").equals("Monthly")) {
                            layout_date.setVisibility(View.VISIBLE);
                            radioGroupMonthly.setChecked(true);
                        } else if (getIntent().getStringExtra("expenseRtype").equals("Weekly")) {
                            layout_day.setVisibility(View.VISIBLE);
                            radioGroupWeekly.setChecked(true);
                            tv_recurring_date.setText(getIntent().getStringExtra("expenseRdate"));
                            if (!getIntent().getStringExtra("expenseRday").equals(null)) {
                                int spinnerPosition = dataIncome.getPosition(getIntent().getStringExtra("expenseRday"));
                                spinner_recurring_day.setSelection(spinnerPosition);
                            }
                        } else if (getIntent().getStringExtra("expenseRtype").equals("Daily")) {
                            radioGroupDaily.setChecked(true);
                        }
                    }
                }
            } else if (getIntent().getStringExtra("saving") != null) {
                // Savings amounts can come either with a prefix token or as a bare number, so the
                // space check picks the split or the raw value.
                if (getIntent().getStringExtra("saving").equals("saving")) {
                    String amount = getIntent().getStringExtra("expenseAmount");
                    // For example "$ 80" gives "80", while "80" is used as it is.
                    if (amount.contains(" ")){
                        String[] splited = amount.split(" ");
                        et_amount.setText(splited[1]);
                    }else {
                        et_amount.setText(amount);
                    }
                    et_note.setText(getIntent().getStringExtra("expenseRemark"));
                    if (!getIntent().getStringExtra("attachment_name").equals("")) {
                        attachment_layout.setVisibility(View.VISIBLE);
                        tv_filename.setText(getIntent().getStringExtra("attachment_name"));
                    }
                    if (getIntent().getStringExtra("expenseRstatus").equals("1")) {
                        layout_recurringon.setVisibility(View.VISIBLE);
                        switch_recurring.setBackground(getResources().getDrawable(R.drawable.yes_button));
                        switch_btn = true;
                        if (getIntent().getStringExtra("expenseRtype").equals("Monthly")) {
                            layout_date.setVisibility(View.VISIBLE);
                            radioGroupMonthly.setChecked(true);
                        } else if (getIntent().getStringExtra("expenseRtype").equals("Weekly")) {
                            layout_day.setVisibility(View.VISIBLE);
                            radioGroupWeekly.setChecked(true);
                            tv_recurring_date.setText(getIntent().getStringExtra("expenseRdate"));
                            if (!getIntent().getStringExtra("expenseRday").equals(null)) {
                                int spinnerPosition = dataIncome.getPosition(getIntent().getStringExtra("expenseRday"));
                                spinner_recurring_day.setSelection(spinnerPosition);
                            }
                        } else if (getIntent().getStringExtra("expenseRtype").equals("Daily")) {
                            radioGroupDaily.setChecked(true);
                        }
                    } else {
                        layout_recurringon.setVisibility(View.GONE);
                        switch_recurring.setBackground(getResources().getDrawable(R.drawable.no_button));
                    }
                }
            }
        } else {
            // With the recurring preference off, the options start hidden and switch_btn false,
            // but an edited entry whose status is "1" still turns them back on below.
            layout_recurringon.setVisibility(View.GONE);
            switch_recurring.setBackground(getResources().getDrawable(R.drawable.no_button));
            switch_btn = false;
            // Same prefill as the expense case in the branch above.
            if (getIntent().getStringExtra("expense") != null) {
                if (getIntent().getStringExtra("expense").equals("expense")) {
                    String[] splited = getIntent().getStringExtra("expenseAmount").split(" ");
                    et_amount.setText(splited[1]);
                    et_note.setText(getIntent().getStringExtra("expenseRemark"));

                    if (!getIntent().getStringExtra("attachment_name").equals("")) {
                        attachment_layout.setVisibility(View.VISIBLE);
                        tv_filename.setText(getIntent().getStringExtra("attachment_name"));
                    }

                    if (getIntent().getStringExtra("expenseRstatus").equals("1")) {
                        layout_recurringon.setVisibility(View.VISIBLE);
                        switch_recurring.setBackground(getResources().getDrawable(R.drawable.yes_button));
                        switch_btn = true;
                        if (getIntent().getStringExtra("expenseRtype").equals("Monthly")) {
                            layout_date.setVisibility(View.VISIBLE);
                            radioGroupMonthly.setChecked(true);
                        } else if (getIntent().getStringExtra("expenseRtype").equals("Weekly")) {
                            layout_day.setVisibility(View.VISIBLE);
                            radioGroupWeekly.setChecked(true);
                            tv_recurring_date.setText(getIntent().getStringExtra("expenseRdate"));
                            if (!getIntent().getStringExtra("expenseRday").equals(null)) {
                                int spinnerPosition = dataIncome.getPosition(getIntent().getStringExtra("expenseRday"));
                                spinner_recurring_day.setSelection(spinnerPosition);
                            }
                        } else if (getIntent().getStringExtra("expenseRtype").equals("Daily")) {
                            radioGroupDaily.setChecked(true);
                        }
                    } else {
                        layout_recurringon.setVisibility(View.GONE);
                        switch_recurring.setBackground(getResources().getDrawable(R.drawable.no_button));
                    }

                }
            } else if (getIntent().getStringExtra("recurringExpense") != null) {
                // Same prefill as the recurringExpense case above, again with no else for a
                // non-"1" status.
                if (getIntent().getStringExtra("recurringExpense").equals("recurringExpense")) {
                    String[] splited = getIntent().getStringExtra("expenseAmount").split(" ");
                    et_amount.setText(splited[1]);
                    et_note.setText(getIntent().getStringExtra("expenseRemark"));

                    if (!getIntent().getStringExtra("attachment_name").equals("")) {
                        attachment_layout.setVisibility(View.VISIBLE);
                        tv_filename.setText(getIntent().getStringExtra("attachment_name"));
                    }

                    if (getIntent().getStringExtra("expenseRstatus").equals("1")) {
                        layout_recurringon.setVisibility(View.VISIBLE);
                        switch_recurring.setBackground(getResources().getDrawable(R.drawable.yes_button));
                        switch_btn = true;
                        if (getIntent().getStringExtra("expenseRtype").equals("Monthly")) {
                            layout_date.setVisibility(View.VISIBLE);
                            radioGroupMonthly.setChecked(true);
                        } else if (getIntent().getStringExtra("expenseRtype").equals("Weekly")) {
                            layout_day.setVisibility(View.VISIBLE);
                            radioGroupWeekly.setChecked(true);
                            tv_recurring_date.setText(getIntent().getStringExtra("expenseRdate"));
                            if (!getIntent().getStringExtra("expenseRday").equals(null)) {
                                int spinnerPosition = dataIncome.getPosition(getIntent().getStringExtra("expenseRday"));
                                spinner_recurring_day.setSelection(spinnerPosition);
                            }
                        } else if (getIntent().getStringExtra("expenseRtype").equals("Daily")) {
                            radioGroupDaily.setChecked(true);
                        }
                    }
                }
            } else if (getIntent().getStringExtra("saving") != null) {
                // Same savings prefill as above, including support for an amount with no prefix.
                if (getIntent().getStringExtra("saving").equals("saving")) {
                    String amount = getIntent().getStringExtra("expenseAmount");
                    if (amount.contains(" ")){
                        String[] splited = amount.split(" ");
                        et_amount.setText(splited[1]);
                    }else {
                        et_amount.setText(amount);
                    }
                    et_note.setText(getIntent().getStringExtra("expenseRemark"));
                    if (!getIntent().getStringExtra("attachment_name").equals("")) {
                        attachment_layout.setVisibility(View.VISIBLE);
                        tv_filename.setText(getIntent().getStringExtra("attachment_name"));
                    }
                    if (getIntent().getStringExtra("expenseRstatus").equals("1")) {
                        layout_recurringon.setVisibility(View.VISIBLE);
                        switch_recurring.setBackground(getResources().getDrawable(R.drawable.yes_button));
                        switch_btn = true;
                        if (getIntent().getStringExtra("expenseRtype").equals("Monthly")) {
                            layout_date.setVisibility(View.VISIBLE);
                            radioGroupMonthly.setChecked(true);
                        } else if (getIntent().getStringExtra("expenseRtype").equals("Weekly")) {
                            layout_day.setVisibility(View.VISIBLE);
                            radioGroupWeekly.setChecked(true);
                            tv_recurring_date.setText(getIntent().getStringExtra("expenseRdate"));
                            if (!getIntent().getStringExtra("expenseRday").equals(null)) {
                                int spinnerPosition = dataIncome.getPosition(getIntent().getStringExtra("expenseRday"));
                                spinner_recurring_day.setSelection(spinnerPosition);
                            }
                        } else if (getIntent().getStringExtra("expenseRtype").equals("Daily")) {
                            radioGroupDaily.setChecked(true);
                        }
                    } else {
                        layout_recurringon.setVisibility(View.GONE);
                        switch_recurring.setBackground(getResources().getDrawable(R.drawable.no_button));
                    }
                }
            }
        }
    }

    /**
     * Opens DrawerCategory with a slide-in transition and leaves this activity on the back stack.
     */
    public void getCatergory(View view) {
        startActivity(new Intent(this, DrawerCategory.class));
        overridePendingTransition(R.anim.right_open, R.anim.right_close);
    }

    /**
     * Toggles recurrence. Turning it on shows the options and warns when no type is checked, then
     * marks it on either way; turning it off hides the options but leaves the radio and spinner
     * choices, so turning it on again restores them.
     */
    public void getExpenseRecurringActiont(View v) {
        if (!switch_btn) {
            validationRecurring();
            switch_recurring.setBackground(getResources().getDrawable(R.drawable.yes_button));
            switch_btn = true;
        } else {
            layout_recurringon.setVisibility(View.GONE);
            switch_recurring.setBackground(getResources().getDrawable(R.drawable.no_button));
            switch_btn = false;
        }
    }

    /**
     * Only shows the options and warns; it returns nothing and never blocks the switch from
     * turning on.
     */
    private void validationRecurring() {
        layout_recurringon.setVisibility(View.VISIBLE);
        // The empty branch means a type is already checked, so no message is needed.
        if (radioGroupMonthly.isChecked() || radioGroupWeekly.isChecked() || radioGroupDaily.isChecked()) {

        } else {
            Snackbar.make(view, "Please Select recurring type", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a date picker set to today; the chosen date goes to tv_date through mDateSetListener.
     */
    public void getExpenseDate(View v) {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        // date picker dialog
        DatePickerDialog dialog = new DatePickerDialog(AddExpenseActivity.this, new mDateSetListener(), mYear,
                mMonth, mDay);
        dialog.show();
    }

    /**
     * Same as getExpenseDate, but the chosen date goes to tv_recurring_date through
     * mDateSetListener2.
     */
    public void getExpenseRecurringDate(View v) {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        // date picker dialog
        DatePickerDialog dialog = new DatePickerDialog(AddExpenseActivity.this, new mDateSetListener2(), mYear,
                mMonth, mDay);
        dialog.show();
    }

    /**
     * Shows the weekday row and hides the date row, but only while the weekly radio is checked.
     */
    public void getExpenseWeek(View v) {
        if (radioGroupWeekly.isChecked()) {
            layout_day.setVisibility(View.VISIBLE);
            layout_date.setVisibility(View.GONE);
        }
    }

    /**
     * The daily choice needs neither a day nor a date, so both rows are hidden.
     */
    public void getExpenseDay(View v) {
        layout_day.setVisibility(View.GONE);
        layout_date.setVisibility(View.GONE);
    }

    /**
     * Shows the date row and hides the weekday row, but only while the monthly radio is checked.
     */
    public void getExpenseMonth(View v) {
        if (radioGroupMonthly.isChecked()) {

            layout_date.setVisibility(View.VISIBLE);
            layout_day.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing picturePath makes both save tasks skip StoreImage; the file name text itself is
     * left unchanged behind the hidden row.
     */
    public void deleteAttachment(View view) {
        attachment_layout.setVisibility(View.GONE);
        picturePath = "";
    }

    /**
     * Hides the preview pane only; picturePath and the attachment row are unchanged.
     */
    public void closeAttachment(View view) {
        layout_attachment2.setVisibility(View.GONE);
    }

    /**
     * In any edit mode, loads the stored attachment URL with Picasso at 600 by 700 and copies that
     * URL into picturePath; otherwise it decodes the local file in picturePath. UpdateExpense
     * later compares picturePath with the same URL to decide whether to upload again.
     */
    public void openAttachment(View view) {
        LinearLayout progressbar_main = (LinearLayout) findViewById(R.id.progressbar_main);
        LinearLayout image_layout = (LinearLayout) findViewById(R.id.image_layout);

        layout_attachment2.setVisibility(View.VISIBLE);
        if (getIntent().getStringExtra("expense") != null) {
            progressbar_main.setVisibility(View.VISIBLE);
            image_layout.setVisibility(View.GONE);
            picturePath = getIntent().getStringExtra("ies_Attachment");
            Picasso.with(AddExpenseActivity.this).load(getIntent().getStringExtra("ies_Attachment")).resize(600, 700).into(iv_picture);
            progressbar_main.setVisibility(View.GONE);
            image_layout.setVisibility(View.VISIBLE);
        } else if (getIntent().getStringExtra("recurringExpense") != null) {
            progressbar_main.setVisibility(View.VISIBLE);
            image_layout.setVisibility(View.GONE);
            picturePath = getIntent().getStringExtra("ies_Attachment");
            Picasso.with(AddExpenseActivity.this).load(getIntent().getStringExtra("ies_Attachment")).resize(600, 700).into(iv_picture);
            progressbar_main.setVisibility(View.GONE);
            image_layout.setVisibility(View.VISIBLE);
        } else if (getIntent().getStringExtra("saving") != null) {
            progressbar_main.setVisibility(View.VISIBLE);
            image_layout.setVisibility(View.GONE);
            picturePath = getIntent().getStringExtra("ies_Attachment");
            Picasso.with(AddExpenseActivity.this).load(getIntent().getStringExtra("ies_Attachment")).resize(600, 700).into(iv_picture);
            progressbar_main.setVisibility(View.GONE);
            image_layout.setVisibility(View.VISIBLE);
        } else {
            // Add mode: the local file from the gallery is shown directly;
            // BitmapFactory.decodeFile returns null for an empty or unreadable path, which leaves
            // the image view empty.
            progressbar_main.setVisibility(View.GONE);
            image_layout.setVisibility(View.VISIBLE);

            Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
            iv_picture.setImageBitmap(bitmap);
        }
    }

    /**
     * Request code 1 ties this picker to the check in onActivityResult. On API 23 and later, when
     * storage permission is not yet granted, the tap only asks for permission and does not open
     * the gallery.
     */
    public void getUploadAttachment(View v) {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(i, 1);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            startActivityForResult(i, 1);
        }
    }

    /**
     * Blocks a save when the amount text is empty or when no real category is selected; the amount
     * is not checked for being a number. getSelectedItem is null until GetExpenseType has set an
     * adapter, so a save before the categories load is rejected.
     */
    private boolean validation() {
        boolean status = false;
        if (et_amount.getText().toString().length() == 0) {
            Snackbar.make(view, "Amount Required", Snackbar.LENGTH_SHORT).show();
        } else if (spinner_type.getSelectedItem() == null || spinner_type.getSelectedItem().toString().equals("Select Expense Type")) {
            Snackbar.make(view, "Select Expense Type", Snackbar.LENGTH_SHORT).show();
        } else {
            status = true;
        }
        return status;
    }

    /**
     * After validation, an edit mode starts UpdateExpense and a plain add starts SaveExpense. An
     * extra that is present but holds a different value matches neither path, so nothing is sent.
     */
    public void getSaveExpense(View v) {
        if (validation()) {
            if (getIntent().getStringExtra("expense") != null) {
                if (getIntent().getStringExtra("expense").equals("expense")) {
                    new UpdateExpense().execute();
                }
            } else if (getIntent().getStringExtra("recurringExpense") != null) {
                if (getIntent().getStringExtra("recurringExpense").equals("recurringExpense")) {
                    new UpdateExpense().execute();
                }
            } else if (getIntent().getStringExtra("saving") != null) {
                if (getIntent().getStringExtra("saving").equals("saving")) {
                    new UpdateExpense().execute();
                }
            } else {
                new SaveExpense().execute();
            }
        }
    }

    /**
     * Starts the list screen for the current mode: expenses, savings, or the dashboard in every
     * other case, recurringExpense included; this activity is not finished here.
     */
    public void getCancelExpense(View v) {
        if (getIntent().getStringExtra("expense") != null) {
            if (getIntent().getStringExtra("expense").equals("expense")) {
                startActivity(new Intent(AddExpenseActivity.this, ShowExpenseActivity.class));
            }
        } else if (getIntent().getStringExtra("saving") != null) {
            if (getIntent().getStringExtra("saving").equals("saving")) {
                startActivity(new Intent(AddExpenseActivity.this, ShowSavingActivity.class));
            }
        } else {
            startActivity(new Intent(AddExpenseActivity.this, DashboardActivity.class));
        }
    }

    /**
     * Handles the gallery pick: it resolves the returned content Uri to a file path through the
     * DATA column, checks that the file decodes as a bitmap, and shows the file name row or a
     * toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // The query asks only for the DATA column, so column index lookup and moveToFirst
            // assume one matching row.
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            picturePath = cursor.getString(columnIndex);
            cursor.close();
            // Decoding here only tests that the file is an image; the bitmap is not kept, and
            // StoreImage decodes it again.
            Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
            if (picturePath == null || bitmap == null) {
                // no path, or not a picture: nothing to upload
                picturePath = "";
            }
            System.out.println("bitmap=" + picturePath);
            // The file name is the last "/" segment, for example "/sdcard/Pictures/receipt.jpg"
            // gives "receipt.jpg"; after a reset to "", split returns one empty segment and
            // fileName becomes "".
            String[] segs = picturePath.split("/");
            fileName = segs[segs.length - 1];
            System.out.println("filename=" + fileName);
            tv_filename.setText(fileName);
            // After the reset above, a path that does not decode shows the toast instead of the
            // attachment row.
            if (picturePath != null && !picturePath.isEmpty()) {
                attachment_layout.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(getApplicationContext(), "You must select image from gallery before you try to upload", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Writes the picked recurring date as year, month and day joined by "-", adding 1 to the
     * zero-based month and leaving a trailing space; picking the third day of the first month
     * gives "Y-1-3 " where Y is the year.
     */
    class mDateSetListener2 implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            int mYear = year;
            int mMonth = monthOfYear;
            int mDay = dayOfMonth;
            tv_recurring_date.setText(new StringBuilder().append(mYear).append("-").append((mMonth + 1))
                    .append("-").append(mDay).append(" "));
        }
    }

    /**
     * Same format as mDateSetListener2, but written to tv_date, the date that is posted with the
     * expense.
     */
    class mDateSetListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            int mYear = year;
            int mMonth = monthOfYear;
            int mDay = dayOfMonth;
            tv_date.setText(new StringBuilder().append(mYear).append("-").append((mMonth + 1)).append("-").
                    append(mDay).append(" "));
        }
    }

    /**
     * Fetches the user's expense categories with a GET request and fills the type spinner on the
     * UI thread, then selects the stored category in edit modes.
     */
    private class GetExpenseType extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            // The URL carries the user id plus fixed parent-category and type parameters; it is
            // built on the background thread, so prefs is read there.
            String urlExpenseHead = FinalClass.BASEURL + "get_report_list.php?user_Id=" + prefs.getUserId() +
                    "&ies_Category_Parent_Id=3&ies_Category_Type=Expense";
            String jsonStr = sh.MakeServiceCall(urlExpenseHead, ServiceHandler.GET);
            // A null reply adds nothing, not even the placeholder, so the spinner gets no adapter
            // and validation rejects every save.
            if (jsonStr != null) {
                try {
                    JSONObject jObj;
                    JSONArray jArray3;
                    jObj = new JSONObject(jsonStr);
                    jArray3 = jObj.getJSONArray("category_list");
                    // The placeholder goes first, at index 0, and is added only after
                    // category_list is found; a parse error partway through leaves whatever was
                    // added up to that point, because the exception is swallowed.
                    expenseTypeName.add("Select Expense Type");
                    for (int i = 0; i < jArray3.length(); i++) {
                        JSONObject object = jArray3.getJSONObject(i);
                        expenseTypeName.add(object.getString("name"));
                    }
                } catch (Exception e) {
                }
            }
            return null;
        }

        /**
         * Connectivity is checked here, after the request has finished; without a connection the
         * form is hidden and the no-internet layout is shown, even if some categories were loaded.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (NetworkUtil.isConnected(AddExpenseActivity.this)) {
                linearLayout.setVisibility(View.VISIBLE);
                layout_internet.setVisibility(View.GONE);
                // An empty list means the fetch or parse failed before the placeholder was added,
                // so the spinner is left without an adapter.
                if (expenseTypeName.size() != 0) {
                    ArrayAdapter<String> dataExpense = new ArrayAdapter<String>(AddExpenseActivity.this, android.R.layout.simple_spinner_item, expenseTypeName);
                    spinner_type.setAdapter(dataExpense);
                    if (getIntent().getStringExtra("expense") != null) {
                        if (getIntent().getStringExtra("expense").equals("expense")) {
                            // Selects the stored category by exact name; it must match one of the
                            // server's names.
                            int spinnerPosition = dataExpense.getPosition(getIntent().getStringExtra("expenseType"));
                            spinner_type.setSelection(spinnerPosition);
                        }
                    } else if (getIntent().getStringExtra("recurringExpense") != null) {
                        if (getIntent().getStringExtra("recurringExpense").equals("recurringExpense")) {
                            int spinnerPosition = dataExpense.getPosition(getIntent().getStringExtra("expenseType"));
                            spinner_type.setSelection(spinnerPosition);
                        }
                    } else if (getIntent().getStringExtra("saving") != null) {
                        if (getIntent().getStringExtra("saving").equals("saving")) {
                            int spinnerPosition = dataExpense.getPosition(getIntent().getStringExtra("expenseType"));
                            spinner_type.setSelection(spinnerPosition);
                        }
                    }
                }
            } else {
                linearLayout.setVisibility(View.GONE);
                layout_internet.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Uploads the picked image as Base64 text in a form POST, tagged with the user id and the
     * expenseidimage set by the save task that started it.
     */
    private class StoreImage extends AsyncTask<Void, Void, Void> {
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setIndeterminate(true);
            progress.setMessage("Please wait...");
            progress.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            // A sample size of 3 makes the decoder return a smaller bitmap than the file, which
            // shrinks the encoded upload; a path that fails to decode gives a null bitmap.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 3;
            Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Compress the image before encoding
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
            byte[] byte_arr = stream.toByteArray();
            // Encode Image to String
            encodedString = Base64.encodeToString(byte_arr, Base64.DEFAULT);
            // The form fields are image, myfilename, user_Id and expense_Id; the encoded image is
            // sent as one field value and is URL-encoded by UrlEncodedFormEntity.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("image", encodedString));
            nameValuePairs.add(new BasicNameValuePair("myfilename", fileName));
            nameValuePairs.add(new BasicNameValuePair("user_Id", prefs.getUserId()));
            nameValuePairs.add(new BasicNameValuePair("expense_Id", expenseidimage));
            String amountUri = FinalClass.BASEURL + "file_upload.php";
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(amountUri);
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                response = httpclient.execute(httppost);
                // The reply is only printed; it is not parsed and there is no result for the user,
                // and any exception is swallowed.
                if (response != null) {
                    String res = EntityUtils.toString(response.getEntity());
                    System.out.println("res=" + res);
                }
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Dismisses the shared progress dialog if it is still showing.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }
    }

    /**
     * Reads the form on the UI thread, posts it to the add-entry endpoint in the background, then
     * starts an image upload when a picture is set and shows the server's message.
     */
    private class SaveExpense extends AsyncTask<Void, Void, Void> {
        /**
         * success and message come from the JSON reply and stay null when the request or parsing
         * fails.
         */
        String success, message;
        String income;
        String income_type;
        String incomeDate;
        String incomenote;
        HttpResponse response;
        String optionweekselected;
        String Expense_Recurring_Date;
        String expense_recurring;
        String expense_Recurring_Type;
        String expense_Recurring_Day;

        /**
         * Every widget value is copied into fields here because doInBackground runs off the UI
         * thread and cannot read views.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setIndeterminate(true);
            progress.setMessage("Please wait...");
            progress.show();
            income = et_amount.getText().toString();
            incomenote = et_note.getText().toString();
            // validation has already ensured a selected item, so toString is not reached with null
            // after a normal save tap.
            income_type = spinner_type.getSelectedItem().toString();
            incomeDate = tv_date.getText().toString();
            // When recurrence is off, or on with no radio checked, the three recurrence fields
            // stay null and are posted that way.
            if (!switch_btn) {
                expense_recurring = "0";
            } else {
                expense_recurring = "1";
                if (radioGroupDaily.isChecked()) {
                    expense_Recurring_Type = "Daily";
                    Expense_Recurring_Date = "";
                    expense_Recurring_Day = "";
                } else if (radioGroupWeekly.isChecked()) {
                    // Weekly sends the chosen weekday name and an empty date; monthly sends the
                    // recurring date text and an empty day; daily sends both empty.
                    optionweekselected = spinner_recurring_day.getSelectedItem().toString();
                    expense_Recurring_Type = "Weekly";
                    expense_Recurring_Day = optionweekselected;
                    Expense_Recurring_Date = "";
                } else if (radioGroupMonthly.isChecked()) {
                    expense_Recurring_Type = "Monthly";
                    expense_Recurring_Day = "";
                    Expense_Recurring_Date = tv_recurring_date.getText().toString();
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            // date_Added carries tv_date's text and expense_Type is always "Expense"; the category
            // goes as ies_Category_Title.
            nameValuePairs.add(new BasicNameValuePair("user_Id", prefs.getUserId()));
            nameValuePairs.add(new BasicNameValuePair("ies_Amount", income));
            nameValuePairs.add(new BasicNameValuePair("ies_Remarks", incomenote));
            nameValuePairs.add(new BasicNameValuePair("expense_Type", "Expense"));
            nameValuePairs.add(new BasicNameValuePair("ies_Category_Title", income_type));
            nameValuePairs.add(new BasicNameValuePair("date_Added", incomeDate));
            nameValuePairs.add(new BasicNameValuePair("expense_Recurring", expense_recurring));
            nameValuePairs.add(new BasicNameValuePair("expense_Recurring_Type", expense_Recurring_Type));
            nameValuePairs.add(new BasicNameValuePair("expense_Recurring_Day", expense_Recurring_Day));
            nameValuePairs.add(new BasicNameValuePair("expense_Recurring_Date", Expense_Recurring_Date));
            String amountUri = FinalClass.ADDINCOME;
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(amountUri);
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                response = httpclient.execute(httppost);
                if (response != null) {
                    String res = EntityUtils.toString(response.getEntity());
                    // The reply must be JSON with "success" and "message"; only when success is
                    // "1" is "id" read into expenseidimage for StoreImage.
                    JSONObject o = new JSONObject(res);
                    System.out.println("response" + res);
                    success = o.getString("success");
                    message = o.getString("message");
                    if (success.equals("1")) {
                        expenseidimage = o.getString("id");
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Starts StoreImage before dismissing the dialog, because StoreImage's onPreExecute runs
         * inside execute(); then, when connected, shows the server's message or a fallback.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Any non-empty picturePath means a new local image, since in add mode openAttachment
            // decodes the file and does not replace the path.
            if (picturePath != null && !picturePath.equals("")) {
                new StoreImage().execute();
            }
            if (progress.isShowing()) {
                progress.dismiss();
            }
            if (NetworkUtil.isConnected(AddExpenseActivity.this)) {
                linearLayout.setVisibility(View.VISIBLE);
                layout_internet.setVisibility(View.GONE);
                AlertDialog.Builder builder1 = new AlertDialog.Builder(AddExpenseActivity.this);
                // A null message means the request or parsing failed, so the fallback text is
                // shown.
                builder1.setMessage(message != null ? message : "Something went wrong..Try again!!");
                builder1.setTitle("Add Expense");
                builder1.setCancelable(true);
                builder1.setPositiveButton(
                        "Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Comparing "1".equals(success) handles a null success; only a
                                // successful add leaves for the dashboard, otherwise OK just
                                // closes the dialog.
                                if ("1".equals(success)) {
                                    startActivity(new Intent(AddExpenseActivity.this, DashboardActivity.class));
                                }
                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.show();
            } else {
                linearLayout.setVisibility(View.GONE);
                layout_internet.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Like SaveExpense but posts to the update endpoint with the entry's id, and returns to the
     * saving or expense list on success.
     */
    private class UpdateExpense extends AsyncTask<Void, Void, Void> {
        String success, message;
        String income;
        String income_type;
        String incomeDate;
        String incomenote;
        HttpResponse response;
        String optionweekselected;
        String Expense_Recurring_Date;
        String expense_recurring;
        String expense_Recurring_Type;
        String expense_Recurring_Day;

        /**
         * Copies the form into fields on the UI thread, using the same recurrence rules as
         * SaveExpense.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setIndeterminate(true);
            progress.setMessage("Please wait...");
            progress.show();
            income = et_amount.getText().toString();
            incomenote = et_note.getText().toString();
            income_type = spinner_type.getSelectedItem().toString();
            incomeDate = tv_date.getText().toString();
            if (!switch_btn) {
                expense_recurring = "0";
            } else {
                expense_recurring = "1";
                if (radioGroupDaily.isChecked()) {
                    expense_Recurring_Type = "Daily";
                    Expense_Recurring_Date = "";
                    expense_Recurring_Day = "";
                } else if (radioGroupWeekly.isChecked()) {
                    optionweekselected = spinner_recurring_day.getSelectedItem().toString();
                    expense_Recurring_Type = "Weekly";
                    expense_Recurring_Day = optionweekselected;
                    Expense_Recurring_Date = "";
                } else if (radioGroupMonthly.isChecked()) {
                    expense_Recurring_Type = "Monthly";
                    expense_Recurring_Day = "";
                    Expense_Recurring_Date = tv_recurring_date.getText().toString();
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("user_Id", prefs.getUserId()));
            nameValuePairs.add(new BasicNameValuePair("ies_Amount", income));
            nameValuePairs.add(new BasicNameValuePair("ies_Remarks", incomenote));
            nameValuePairs.add(new BasicNameValuePair("expense_Type", "Expense"));
            nameValuePairs.add(new BasicNameValuePair("ies_Category_Title", income_type));
            // Unlike SaveExpense, the date is sent as income_Expense_Date and the entry is
            // identified by the expenseId extra.
            nameValuePairs.add(new BasicNameValuePair("income_Expense_Date", incomeDate));
            nameValuePairs.add(new BasicNameValuePair("expense_Id", getIntent().getStringExtra("expenseId")));
            nameValuePairs.add(new BasicNameValuePair("expense_Recurring", expense_recurring));
            nameValuePairs.add(new BasicNameValuePair("expense_Recurring_Type", expense_Recurring_Type));
            nameValuePairs.add(new BasicNameValuePair("expense_Recurring_Day", expense_Recurring_Day));
            nameValuePairs.add(new BasicNameValuePair("expense_Recurring_Date", Expense_Recurring_Date));
            String amountUri = FinalClass.UPDATEINCOME;
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(amountUri);
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                response = httpclient.execute(httppost);
                if (response != null) {
                    String res = EntityUtils.toString(response.getEntity());
                    JSONObject o = new JSONObject(res);
                    System.out.println("response" + res);
                    success = o.getString("success");
                    message = o.getString("message");
                    // The update reply must also include "id" on success; it becomes the
                    // expense_Id for a following image upload.
                    if (success.equals("1")) {
                        expenseidimage = o.getString("id");
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Uploads only when picturePath differs from the stored attachment URL, so opening the
         * existing attachment without picking a new one does not send it again.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // For example, after openAttachment picturePath equals ies_Attachment and no upload
            // starts; after a new gallery pick it holds a local file path and one does.
            if (picturePath != null && !picturePath.equals("") && !picturePath.equals(getIntent().getStringExtra("ies_Attachment"))) {
                new StoreImage().execute();
            }
            if (progress.isShowing()) {
                progress.dismiss();
            }
            if (NetworkUtil.isConnected(AddExpenseActivity.this)) {
                linearLayout.setVisibility(View.VISIBLE);
                layout_internet.setVisibility(View.GONE);
                AlertDialog.Builder builder1 = new AlertDialog.Builder(AddExpenseActivity.this);
                builder1.setMessage(message != null ? message : "Something went wrong..Try again!!");
                builder1.setTitle("Expense");
                builder1.setCancelable(true);
                builder1.setPositiveButton(
                        "Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // A failed update only closes the dialog and keeps the form on
                                // screen.
                                if (!"1".equals(success)) {
                                    return;
                                }
                                // A saving edit returns to the savings list; expense and
                                // recurringExpense edits return to the expense list.
                                if (getIntent().getStringExtra("saving") != null) {
                                    if (getIntent().getStringExtra("saving").equals("saving")) {
                                        startActivity(new Intent(AddExpenseActivity.this, ShowSavingActivity.class));
                                    }
                                } else {
                                    startActivity(new Intent(AddExpenseActivity.this, ShowExpenseActivity.class));
                                }
                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.show();
            } else {
                linearLayout.setVisibility(View.GONE);
                layout_internet.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Calls finish after the default back handling, so the activity closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Hides the soft keyboard when a touch ends or moves outside the focused EditText, and always
     * passes the event on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        // WebView-internal editors, whose class names start with android.webkit., are left alone.
        if (v != null &&
                (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) &&
                v instanceof EditText &&
                !v.getClass().getName().startsWith("android.webkit.")) {
            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            // Converts raw screen coordinates into the parent's coordinates: a field at left 20
            // whose screen x is 50, touched at raw x 40, gives 40 + 20 - 50 = 10, which is below
            // 20, so the touch is outside and the keyboard is hidden.
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom())
                ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getWindow().getDecorView().getApplicationWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }
}
