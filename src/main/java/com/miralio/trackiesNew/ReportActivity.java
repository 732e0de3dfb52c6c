/*
 * Lets the user pick a report type and a date range, load that range's entries from the server as
 * a ticked list, and open ReportDataActivity on them. getReportList runs GetReportOption. That
 * task reads the type and dates on the UI thread, sends them as a GET query through
 * ServiceHandler, and builds parallel label and id lists headed by an All row. onPostExecute
 * empties the static optionIdList before setting each new ReportAdapter. getReport hands the type
 * label and both dates to ReportDataActivity as extras.
 */
package com.miralio.trackiesNew;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.miralio.trackiesNew.adapter.ReportAdapter;
import com.miralio.trackiesNew.util.FinalClass;
import com.miralio.trackiesNew.util.TrakiesPreference;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Picks a report type and a date range, lists that range's entries with a tick each (row 0 ticks
 * or clears them all), and opens ReportDataActivity on the ticked ones.
 */
public class ReportActivity extends AppCompatActivity {
    /** The ids of the ticked entries; ReportAdapter keeps it and ReportDataActivity reads it. */
    public static ArrayList<String> optionIdList = new ArrayList<String>();
    /**
     * Static, like optionIdList. onRestart reloads only when this view already has an adapter,
     * that is, once a list has been loaded.
     */
    public static RecyclerView recuringListOption;
    Spinner spinner_report_type;
    TextView tv_datefrom, tv_dateto;
    ProgressDialog progress;
    private TrakiesPreference prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_activity);
        prefs = TrakiesPreference.getInstance(this);
        progress = new ProgressDialog(this);
        spinner_report_type = (Spinner) findViewById(R.id.spinner_report_type);
        tv_datefrom = (TextView) findViewById(R.id.tv_datefrom);
        tv_dateto = (TextView) findViewById(R.id.tv_dateto);
        recuringListOption = (RecyclerView) findViewById(R.id.lv_option);
        recuringListOption.setLayoutManager(new LinearLayoutManager(this));

        // The spinner's labels. GetReportOption sends the third, IES Report, as Both, while
        // getReport passes the label exactly as shown.
        ArrayList<String> reportTypes = new ArrayList<String>();
        reportTypes.add("Income");
        reportTypes.add("Expense");
        reportTypes.add("IES Report");
        ArrayAdapter<String> dataReport = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, reportTypes);
        dataReport.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_report_type.setAdapter(dataReport);
        // The range starts as the dashboard's period
        tv_datefrom.setText(prefs.getStartDate());
        tv_dateto.setText(prefs.getEndDate());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from ReportDataActivity empties optionIdList; the rows, bound afresh, tick their ids again
        if (recuringListOption.getAdapter() != null) {
            new GetReportOption().execute();
        }
    }

    public void getDateFrom(View view) {
        showDatePicker(tv_datefrom);
    }

    public void getDateTo(View view) {
        showDatePicker(tv_dateto);
    }

    /**
     * Opens on today's date whatever the field shows, and writes the choice as year-month-day
     * without zero padding.
     */
    private void showDatePicker(final TextView target) {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months start at 0, hence the +1. Month index 2, day 5 is written as
                // year-3-5.
                target.setText(new StringBuilder().append(year).append("-")
                        .append(monthOfYear + 1).append("-").append(dayOfMonth));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void getReportList(View view) {
        new GetReportOption().execute();
    }

    /**
     * Only the type label and the two trimmed dates travel as extras.
     */
    public void getReport(View view) {
        Intent intent = new Intent(this, ReportDataActivity.class);
        intent.putExtra("selectedtype", spinner_report_type.getSelectedItem().toString());
        intent.putExtra("datefrom", tv_datefrom.getText().toString().trim());
        intent.putExtra("dateto", tv_dateto.getText().toString().trim());
        startActivity(intent);
    }

    private class GetReportOption extends AsyncTask<Void, Void, Void> {
        /**
         * exist is the server's flag; only "1" fills the lists. optionName and optionId are
         * index-aligned.
         */
        String type, datefrom, dateto, exist;
        ArrayList<String> optionName = new ArrayList<String>();
        ArrayList<String> optionId = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setIndeterminate(true);
            progress.setMessage("Please wait...");
            progress.show();
            type = spinner_report_type.getSelectedItem().toString();
            // The server's name for the combined report is Both; Income and Expense are sent as
            // labelled.
            if (type.equals("IES Report")) {
                type = "Both";
            }
            datefrom = tv_datefrom.getText().toString().trim();
            dateto = tv_dateto.getText().toString().trim();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            ServiceHandler sh = new ServiceHandler();
            // The values are joined into the query as they stand. For example:
            // user_Id=7&expense_Type=Both&income_Expense_Date=<from>&income_Expense_Date1=<to>.
            String url = FinalClass.BASEURL + "get_report_filter.php?user_Id=" + prefs.getUserId() + "&expense_Type=" + type
                    + "&income_Expense_Date=" + datefrom + "&income_Expense_Date1=" + dateto;
            String jsonStr = sh.MakeServiceCall(url, ServiceHandler.GET);
            if (jsonStr != null) {
                try {
                    JSONObject j1 = new JSONObject(jsonStr);
                    exist = j1.getString("exist");
                    // If exist is not "1", or anything fails to parse, both lists stay empty and
                    // the new adapter shows no rows, not even All.
                    if (exist.equals("1")) {
                        JSONArray j = j1.getJSONArray("success");
                        // Row 0 is All with id "0", so entry i of the reply lands at list position
                        // i + 1.
                        optionName.add("All");
                        optionId.add("0");
                        for (int i = 0; i < j.length(); i++) {
                            JSONObject o = j.getJSONObject(i);
                            // Each label joins type, date and amount with two spaces, as in
                            // Expense  <date>  250.
                            optionName.add(o.getString("type") + "  " + o.getString("expense_date") + "  " + o.getString("amount"));
                            optionId.add(o.getString("expense_Id"));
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
            // each bound row adds its id to optionIdList again
            optionIdList.clear();
            // A fresh adapter replaces the old one on every load. It gets the two parallel lists
            // and a new empty list.
            recuringListOption.setAdapter(new ReportAdapter(ReportActivity.this, optionName, optionId, new ArrayList<String>()));
        }
    }
}
