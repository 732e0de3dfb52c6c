/*
 * Shows a filtered report of income, expense or combined ("IES") entries for a date range, as a
 * list plus a pie chart and a column chart. init reads the intent extras selectedtype, datefrom
 * and dateto and starts one of three listing tasks. Each listing task fetches rows from
 * get_report_filter.php into reportList, keeps only the rows whose id appears in the static
 * ReportActivity.optionIdList, shows them in the RecyclerView, and then starts the matching chart
 * task. The chart task sends the kept rows' types to get_chart_report.php, fills the parallel
 * chart lists, and loads generated HTML into two WebViews. Network calls run in doInBackground,
 * and view changes happen in onPreExecute and onPostExecute on the UI thread.
 */
package com.miralio.trackiesNew;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miralio.trackiesNew.util.FinalClass;
import com.miralio.trackiesNew.adapter.ReportDataAdapter;
import com.miralio.trackiesNew.model.ReportDataModel;
import com.miralio.trackiesNew.model.ReportDataModel2;
import com.miralio.trackiesNew.util.NetworkUtil;
import com.miralio.trackiesNew.util.TrakiesPreference;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportDataActivity extends AppCompatActivity {

    RecyclerView lv_report;
    /**
     * Every row parsed from the listing response, before any filtering; the listing task appends
     * to it on its background thread.
     */
    ArrayList<ReportDataModel> reportList;
    /**
     * Rows from reportList whose id matched an entry in ReportActivity.optionIdList; this list
     * backs the adapter and is the source of the type list sent by the chart tasks.
     */
    ArrayList<ReportDataModel2> selectedreportList;
    ReportDataAdapter reportDataAdapter;
    WebView peichart;
    WebView barchart;
    ProgressDialog progress;
    private TrakiesPreference prefs;
    /**
     * Taken from the intent unchanged and placed into both request URLs without encoding.
     */
    String datefrom,dateto;
    /**
     * Filled together with chartincomeamount by a chart task, one entry each per response item, so
     * index i of one list pairs with index i of the other.
     */
    ArrayList<String> chartincomename;
    ArrayList<String> chartincomeamount;
    /**
     * list_layout holds the list and charts; layout_internet and layout_nodata replace it when the
     * device is offline or no rows match.
     */
    LinearLayout list_layout;
    LinearLayout layout_internet,layout_nodata;
    TextView tv_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_data_activity);
        prefs = TrakiesPreference.getInstance(ReportDataActivity.this);
        // A single dialog shared by the three listing tasks: shown in onPreExecute and dismissed
        // in onPostExecute.
        progress=new ProgressDialog(this);
        reportList=new ArrayList<>();
        selectedreportList=new ArrayList<>();
        chartincomeamount=new ArrayList<>();
        chartincomename=new ArrayList<>();
        // Runs after the lists are created, because the tasks init starts write into them.
        init();

    }

    /**
     * Binds the views and then picks one listing task from the "selectedtype" extra, using exact,
     * case-sensitive matches on "Income", "Expense" or "IES Report".
     */
    public void init(){
        lv_report=(RecyclerView) findViewById(R.id.lv_report);
        peichart=(WebView)findViewById(R.id.peichart);
        barchart=(WebView)findViewById(R.id.barchart);
        list_layout=(LinearLayout)findViewById(R.id.list_layout);
        layout_internet=(LinearLayout)findViewById(R.id.layout_internet);
        layout_nodata=(LinearLayout)findViewById(R.id.layout_nodata);
        tv_name=(TextView)findViewById(R.id.tv_name);

        // Without this extra nothing is requested, and the screen keeps its layout defaults; any
        // other value also starts no task.
        if(getIntent().getStringExtra("selectedtype")!=null){
            datefrom=getIntent().getStringExtra("datefrom");
            dateto=getIntent().getStringExtra("dateto");
            if(getIntent().getStringExtra("selectedtype").equals("Income")){
                tv_name.setText("Income Data");
                new getIncomeListingReport().execute();
            }
            else if(getIntent().getStringExtra("selectedtype").equals("Expense")){
                tv_name.setText("Expense Data");
                new getExpenseListingReport().execute();
            }
            else if(getIntent().getStringExtra("selectedtype").equals("IES Report")){
                tv_name.setText("IES Report Data");
                new getIESListingReport().execute();
            }
        }
    }

    /**
     * Closes the screen and, unlike onBackPressed, leaves ReportActivity.optionIdList as it is.
     */
    public void getBack(View view){
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Empties the shared static id list after the activity finishes, so the next report starts
        // with no selected ids.
        ReportActivity.optionIdList.clear();
    }

    /**
     * Loads the Income rows for the date range, filters them against the selected ids, fills the
     * list, and then chains to getChartValueIncomeReport.
     */
    private class getIncomeListingReport extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the response's "exist" flag; it stays null when the call returns null or the JSON
         * fails to parse before the flag is read.
         */
        String listingexist;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate because the task reports no progress values.
            progress.setIndeterminate(true);
            progress.setMessage("Please wait...");
            progress.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            ServiceHandler sh = new ServiceHandler();
            // expense_Type selects the ledger side, and the two date parameters bound the range;
            // here they are fixed to "Income" and the activity's datefrom/dateto.
            String amounturl=FinalClass.BASEURL + "get_report_filter.php?user_Id="+prefs.getUserId()+"&expense_Type="+"Income"+"&income_Expense_Date="+datefrom+"&income_Expense_Date1="+dateto;
            // A blocking HTTP GET through ServiceHandler, allowed here because doInBackground runs
            // on a worker thread.
            String jsonStr = sh.MakeServiceCall(amounturl, ServiceHandler.GET);

            if (jsonStr != null) {
                try {
                    JSONObject j1 = new JSONObject(jsonStr);
                    // getString throws if "exist" is missing, which sends control to the empty
                    // catch with no rows added.
                    listingexist=j1.getString("exist");
                    // Only the string "1" leads to reading the "success" array; any other flag
                    // leaves reportList unchanged.
                    if(listingexist.equals("1")){
                        JSONArray j= j1.getJSONArray("success");
                        for(int i=0;i<j.length();i++){
                            JSONObject o=j.getJSONObject(i);
                            ReportDataModel data=new ReportDataModel();
                            data.setRemark(o.getString("remark"));
                            data.setDate(o.getString("expense_date"));
                            data.setName(o.getString("income_expense"));
                            data.setAmount(o.getString("amount"));
                            data.setId(o.getString("expense_Id"));
                            data.setType(o.getString("type"));
                            // Each JSON item becomes one ReportDataModel; a missing key throws
                            // part way through, and rows added before that point stay in the list.
                            reportList.add(data);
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
            // Dismiss the progress dialog
            if (progress.isShowing()) {
                progress.dismiss();
            }
            // Connectivity is checked after the request, on the UI thread, to decide between the
            // offline panel and the results.
            if(NetworkUtil.isOnline(ReportDataActivity.this)){
                layout_internet.setVisibility(View.GONE);
                list_layout.setVisibility(View.VISIBLE);
                // The null-safe order of "1".equals covers a null listingexist, which counts as no
                // data.
                if("1".equals(listingexist)){
                    for (int i = 0; i < reportList.size(); i++) {
                        for (int j=0; j < ReportActivity.optionIdList.size(); j++){
                            // A row is copied once for each matching id, so an id that appears
                            // twice in optionIdList gives two list entries; the work grows with
                            // rows × ids.
                            if (reportList.get(i).getId().equals(ReportActivity.optionIdList.get(j))){
                                // Copies the fields into the ReportDataModel2 type that
                                // ReportDataAdapter takes.
                                ReportDataModel2 data=new ReportDataModel2();
                                data.setType(reportList.get(i).getType());
                                data.setId(reportList.get(i).getId());
                                data.setRemark(reportList.get(i).getRemark());
                                data.setName(reportList.get(i).getName());
                                data.setAmount(reportList.get(i).getAmount());
                                data.setDate(reportList.get(i).getDate());
                                selectedreportList.add(data);
                            }
                        }
                    }
                }

                // The chart task starts only here, after selectedreportList is final, because it
                // builds its type filter from that list.
                if(selectedreportList.size()!=0) {
                    lv_report.setItemAnimator(new FadeInLeftAnimator());
                    lv_report.setLayoutManager(new LinearLayoutManager(ReportDataActivity.this));
                    reportDataAdapter=new ReportDataAdapter(ReportDataActivity.this,selectedreportList);
                    lv_report.setAdapter(reportDataAdapter);
                    new getChartValueIncomeReport().execute();
                }
                else{
                    // Either the server reported no rows or none of them matched a selected id.
                    layout_nodata.setVisibility(View.VISIBLE);
                    list_layout.setVisibility(View.GONE);
                }
            }
            else {
                // Offline hides the whole results area, even if rows were parsed.
                layout_internet.setVisibility(View.VISIBLE);
                list_layout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Same flow as getIncomeListingReport, but it requests expense_Type "Expense" and chains to
     * getChartValueExpenseReport.
     */
    private class getExpenseListingReport extends AsyncTask<Void, Void, Void> {
        String listingexist;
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
            // Differs from the Income URL only in expense_Type=Expense.
            String amounturl=FinalClass.BASEURL + "get_report_filter.php?user_Id="+prefs.getUserId()+"&expense_Type="+"Expense"+"&income_Expense_Date="+datefrom+"&income_Expense_Date1="+dateto;
            String jsonStr = sh.MakeServiceCall(amounturl, ServiceHandler.GET);

            if (jsonStr != null) {
                try {
                    JSONObject j1 = new JSONObject(jsonStr);
                    listingexist=j1.getString("exist");
                    if(listingexist.equals("1")){
                        JSONArray j= j1.getJSONArray("success");
                        for(int i=0;i<j.length();i++){
                            JSONObject o=j.getJSONObject(i);
                            ReportDataModel data=new ReportDataModel();
                            data.setRemark(o.getString("remark"));
                            data.setDate(o.getString("expense_date"));
                            data.setName(o.getString("income_expense"));
                            data.setAmount(o.getString("amount"));
                            data.setId(o.getString("expense_Id"));
                            data.setType(o.getString("type"));
                            reportList.add(data);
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
            // Dismiss the progress dialog
            if (progress.isShowing()) {
                progress.dismiss();
            }
            if(NetworkUtil.isOnline(ReportDataActivity.this)){
                layout_internet.setVisibility(View.GONE);
                list_layout.setVisibility(View.VISIBLE);
                if("1".equals(listingexist)){
                    for (int i = 0; i < reportList.size(); i++) {
                        for (int j=0; j < ReportActivity.optionIdList.size(); j++){
                            if (reportList.get(i).getId().equals(ReportActivity.optionIdList.get(j))){
                                ReportDataModel2 data=new ReportDataModel2();
                                data.setType(reportList.get(i).getType());
                                data.setId(reportList.get(i).getId());
                                data.setRemark(reportList.get(i).getRemark());
                                data.setName(reportList.get(i).getName());
                                data.setAmount(reportList.get(i).getAmount());
                                data.setDate(reportList.get(i).getDate());
                                selectedreportList.add(data);
                            }
                        }
                    }
                }



                if(selectedreportList.size()!=0) {
                    lv_report.setItemAnimator(new FadeInLeftAnimator());
                    lv_report.setLayoutManager(new LinearLayoutManager(ReportDataActivity.this));
                    reportDataAdapter=new ReportDataAdapter(ReportDataActivity.this,selectedreportList);
                    lv_report.setAdapter(reportDataAdapter);
                    // Starts the Expense chart task, which reads the selectedreportList filled
                    // above.
                    new getChartValueExpenseReport().execute();
                }
                else{
                    layout_nodata.setVisibility(View.VISIBLE);
                    list_layout.setVisibility(View.GONE);
                }
            }
            else {
                layout_internet.setVisibility(View.VISIBLE);
                list_layout.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Same flow as the other listing tasks, using expense_Type "Both" so that income and expense
     * rows come back together; it chains to getChartValueIESReport.
     */
    private class getIESListingReport extends AsyncTask<Void, Void, Void> {
        String listingexist;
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
            // "Both" asks the same endpoint for both sides at once.
            String amounturl=FinalClass.BASEURL + "get_report_filter.php?user_Id="+prefs.getUserId()+"&expense_Type="+"Both"+"&income_Expense_Date="+datefrom+"&income_Expense_Date1="+dateto;
            String jsonStr = sh.MakeServiceCall(amounturl, ServiceHandler.GET);

            if (jsonStr != null) {
                try {
                    JSONObject j1 = new JSONObject(jsonStr);
                    listingexist=j1.getString("exist");
                    if(listingexist.equals("1")){
                        JSONArray j= j1.getJSONArray("success");
                        for(int i=0;i<j.length();i++){
                            JSONObject o=j.getJSONObject(i);
                            ReportDataModel data=new ReportDataModel();
                            data.setRemark(o.getString("remark"));
                            data.setDate(o.getString("expense_date"));
                            data.setName(o.getString("income_expense"));
                            data.setAmount(o.getString("amount"));
                            data.setId(o.getString("expense_Id"));
                            data.setType(o.getString("type"));
                            reportList.add(data);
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
            // Dismiss the progress dialog
            if (progress.isShowing()) {
                progress.dismiss();
            }
            if(NetworkUtil.isOnline(ReportDataActivity.this)){
                layout_internet.setVisibility(View.GONE);
                list_layout.setVisibility(View.VISIBLE);
                if("1".equals(listingexist)){
                    for (int i = 0; i < reportList.size(); i++) {
                        for (int j=0; j < ReportActivity.optionIdList.size(); j++){
                            if (reportList.get(i).getId().equals(ReportActivity.optionIdList.get(j))){
                                ReportDataModel2 data=new ReportDataModel2();
                                data.setType(reportList.get(i).getType());
                                data.setId(reportList.get(i).getId());
                                data.setRemark(reportList.get(i).getRemark());
                                data.setName(reportList.get(i).getName());
                                data.setAmount(reportList.get(i).getAmount());
                                data.setDate(reportList.get(i).getDate());
                                selectedreportList.add(data);
                            }
                        }
                    }
                }



                if(selectedreportList.size()!=0) {
                    lv_report.setItemAnimator(new FadeInLeftAnimator());
                    lv_report.setLayoutManager(new LinearLayoutManager(ReportDataActivity.this));
                    reportDataAdapter=new ReportDataAdapter(ReportDataActivity.this,selectedreportList);
                    lv_report.setAdapter(reportDataAdapter);
                    // Starts the combined chart task for the filtered rows.
                    new getChartValueIESReport().execute();
                }
                else{
                    layout_nodata.setVisibility(View.VISIBLE);
                    list_layout.setVisibility(View.GONE);
                }
            }
            else {
                layout_internet.setVisibility(View.VISIBLE);
                list_layout.setVisibility(View.GONE);
            }

        }
    }



    /**
     * Fetches per-type totals for the combined report and draws them as a pie chart (value plus
     * percentage) and a column chart in the two WebViews.
     */
    private class getChartValueIESReport extends AsyncTask<Void, Void, Void> {
        /**
         * The chart response's "exist" flag; null when no request was made or parsing failed
         * early.
         */
        String chartincomevalue;
        /**
         * Each amount's share of the total, as a percentage, in the same order as
         * chartincomeamount.
         */
        Double per[];
        /**
         * Stays null when the type list is empty, because no request is sent; onPostExecute then
         * changes nothing.
         */
        String jsonStr;
        /**
         * Only its length is used later, to drive the loops that build the HTML rows.
         */
        JSONArray reportIncomePieChart;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Builds a quoted, comma-separated list of the kept rows' types, e.g. types Food and
            // Rent give "('Food','Rent')"; repeated types are repeated in the list.
            String type="(";
            for(int i=0;i<selectedreportList.size();i++){
                if(i==selectedreportList.size()-1){
                    type=type+"'"+selectedreportList.get(i).getType()+"'";
                }
                else{
                    type=type+"'"+selectedreportList.get(i).getType()+"',";
                }
            }
            type=type+")";
            // With no kept rows the list is "()", and no request is made.
            if(!type.equals("()")) {
                ServiceHandler sh = new ServiceHandler();
                // Uri.encode percent-encodes the quotes, parentheses, commas and spaces of the
                // type list; the dates and user id are added as they are.
                String amounturl = FinalClass.BASEURL + "get_chart_report.php?user_Id=" + prefs.getUserId() + "&expense_Type=" + "Both" + "&income_Expense_Date=" + datefrom + "&income_Expense_Date1=" + dateto + "&ies_Category_Title1=" + android.net.Uri.encode(type);
                System.out.println("url=" + amounturl);
                System.out.println("hello");
                // Encodes any remaining spaces, for example in the dates, since only the type list
                // went through Uri.encode.
                amounturl = amounturl.replaceAll(" ", "%20");
                try {
                    // Only checks that the string parses as a URL; the object is discarded, and a
                    // failure is printed while the request still goes ahead.
                    new URL(amounturl);
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                }
                jsonStr = sh.MakeServiceCall(amounturl, ServiceHandler.GET);
                Log.d("Response: ", "> " + jsonStr);
                if (jsonStr != null) {
                    try {
                        JSONObject j1 = new JSONObject(jsonStr);
                        chartincomevalue = j1.getString("exist");
                        if (chartincomevalue.equals("1")) {
                            JSONArray j = j1.getJSONArray("success");
                            // Keeps the same "success" array so onPostExecute can read its length.
                            reportIncomePieChart = j1.getJSONArray("success");
                            for (int i = 0; i < j.length(); i++) {
                                System.out.println("i=" + i);
                                JSONObject o = j.getJSONObject(i);
                                // Appends to the activity-level chart lists, keeping names and
                                // amounts index-aligned.
                                chartincomename.add(o.getString("type"));
                                chartincomeamount.add(o.getString("amount"));
                            }
                        }
                    } catch (final Exception e) {

                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Offline after the request only shows a toast; the list stays visible.
            if(NetworkUtil.isOnline(ReportDataActivity.this)){
                // A null response, or no request at all, leaves both WebViews untouched.
                if (jsonStr != null) {
                    WebView incomechartreport = (WebView)findViewById(R.id.peichart);
                    WebView barchart = (WebView)findViewById(R.id.barchart);
                    if("1".equals(chartincomevalue)){
                        String value="";
                        // Joins the amounts with commas only to test for emptiness; the joined
                        // string is not used anywhere else.
                        for(int i=0;i<chartincomeamount.size();i++){
                            if(i==chartincomeamount.size()-1){
                                value=value+chartincomeamount.get(i);
                            }
                            else{
                                value=value+chartincomeamount.get(i)+",";
                            }
                        }
                        // The string is empty only when no amounts were parsed; in that case only
                        // the pie view is hidden.
                        if (!value.equals("") && !value.equals(" ")) {
                            per=new Double[chartincomeamount.size()];
                            double b=0;
                            for(int i=0;i<chartincomeamount.size();i++){
                                // Sums every amount, e.g. "200" and "300" give b = 500.0.
                                b = b+Double.parseDouble(chartincomeamount.get(i));
                            }
                            System.out.println("b="+b);
                            Double c=b;
                            for(int i=0;i<chartincomeamount.size();i++){
                                // Share of the total as a percentage: with b = 500, 200 gives 40.0
                                // and 300 gives 60.0.
                                per[i]=(Double.parseDouble(chartincomeamount.get(i))/c)*100;
                                System.out.println("per="+per[i]);
                            }
                            barchart.setVisibility(View.VISIBLE);
                            incomechartreport.setVisibility(View.VISIBLE);
                            // JavaScript must be on for the embedded chart script to run and draw.
                            incomechartreport.getSettings().setJavaScriptEnabled(true);
                            barchart.getSettings().setJavaScriptEnabled(true);
                            // Starts a three-column data table (label, value, percentage) for
                            // google.visualization.arrayToDataTable; the rows follow and the
                            // closing brackets are added below.
                            String HTMLPie="<html><head><script type=\"text/javascript\" src=\"https://www.google.com/jsapi\"></script><script type=\"text/javascript\">google.load('visualization', '1', {packages:['corechart']});google.setOnLoadCallback(drawChart);function drawChart() {var data = google.visualization.arrayToDataTable([['Value', 'Value', 'Percentage'],";
                            for(int i=0;i<reportIncomePieChart.length();i++){
                                if(i==reportIncomePieChart.length()-1){
                                    // One row per response item, e.g. ["Food", 200, 40.00];
                                    // JSONObject.quote makes the name a valid quoted literal, the
                                    // amount is inserted raw, and Locale.US keeps a dot as the
                                    // decimal separator so the array still parses.
                                    HTMLPie=HTMLPie+"["+JSONObject.quote(chartincomename.get(i))+", "+chartincomeamount.get(i)+", "+String.format(java.util.Locale.US, "%.2f", per[i])+"]";
                                }
                                else{
                                    HTMLPie=HTMLPie+"["+JSONObject.quote(chartincomename.get(i))+", "+chartincomeamount.get(i)+", "+String.format(java.util.Locale.US, "%.2f", per[i])+"],";
                                }
                            }
                            // Closes the table and draws a PieChart into chart_div once the
                            // library finishes loading.
                            HTMLPie=HTMLPie+"]);var options = {title: 'Income Report Chart'};var chart = new google.visualization.PieChart(document.getElementById('chart_div'));chart.draw(data, options);}</script></head><body><div id=\"chart_div\" style=\"width: 400; height: 300px;\"></div></body></html>";

                            // The column chart uses a two-column table (label, value), with no
                            // percentage.
                            String HTMLCol="<html><head><script type=\"text/javascript\" src=\"https://www.google.com/jsapi\"></script><script type=\"text/javascript\">google.load('visualization', '1', {packages:['corechart']});google.setOnLoadCallback(drawChart);function drawChart() {var data = google.visualization.arrayToDataTable([['Value', 'Value'],";
                            for(int i=0;i<reportIncomePieChart.length();i++){
                                if(i==reportIncomePieChart.length()-1){
                                    HTMLCol=HTMLCol+"["+JSONObject.quote(chartincomename.get(i))+", "+chartincomeamount.get(i)+"]";
                                }
                                else{
                                    HTMLCol=HTMLCol+"["+JSONObject.quote(chartincomename.get(i))+", "+chartincomeamount.get(i)+"],";
                                }
                            }
                            // Draws a ColumnChart from the same rows, with the legend turned off.
                            HTMLCol=HTMLCol+"]);var options = {title: 'Income Report Chart',legend:'none'};var chart = new google.visualization.ColumnChart(document.getElementById('chart_div'));chart.draw(data, options);}</script></head><body><div id=\"chart_div\" style=\"width: 350; height: 300px;\"></div></body></html>";

                            // Both pages are handed over as inline HTML strings; the scripts they
                            // reference are fetched by the WebView when it renders them.
                            incomechartreport.loadData(HTMLPie, "text/html", "UTF-8");
                            barchart.loadData(HTMLCol, "text/html", "UTF-8");
                        }
                        else {
                            // The column chart's visibility is left as it was in this branch.
                            incomechartreport.setVisibility(View.GONE);
                        }
                    }
                    else {
                        // The server reported no chart data, so both charts are hidden.
                        incomechartreport.setVisibility(View.GONE);
                        barchart.setVisibility(View.GONE);
                    }
                }
            }
            else {
                Toast.makeText(ReportDataActivity.this,"No Working Internet Connection ...", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same as getChartValueIESReport, except that it requests expense_Type "Expense" and uses
     * narrower chart containers.
     */
    private class getChartValueExpenseReport extends AsyncTask<Void, Void, Void> {
        String chartincomevalue;
        Double per[];
        String jsonStr;
        JSONArray reportIncomePieChart;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String type="(";
            for(int i=0;i<selectedreportList.size();i++){
                if(i==selectedreportList.size()-1){
                    type=type+"'"+selectedreportList.get(i).getType()+"'";
                }
                else{
                    type=type+"'"+selectedreportList.get(i).getType()+"',";
                }
            }
            type=type+")";
            if(!type.equals("()")) {
                ServiceHandler sh = new ServiceHandler();
                // Differs from the combined chart URL only in expense_Type=Expense.
                String amounturl = FinalClass.BASEURL + "get_chart_report.php?user_Id=" + prefs.getUserId() + "&expense_Type=" + "Expense" + "&income_Expense_Date=" + datefrom + "&income_Expense_Date1=" + dateto + "&ies_Category_Title1=" + android.net.Uri.encode(type);
                System.out.println("url=" + amounturl);
                System.out.println("hello");
                amounturl = amounturl.replaceAll(" ", "%20");
                try {
                    new URL(amounturl);
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                }
                jsonStr = sh.MakeServiceCall(amounturl, ServiceHandler.GET);
                Log.d("Response: ", "> " + jsonStr);
                if (jsonStr != null) {
                    try {
                        JSONObject j1 = new JSONObject(jsonStr);
                        chartincomevalue = j1.getString("exist");
                        if (chartincomevalue.equals("1")) {
                            JSONArray j = j1.getJSONArray("success");
                            reportIncomePieChart = j1.getJSONArray("success");
                            for (int i = 0; i < j.length(); i++) {
                                System.out.println("i=" + i);
                                JSONObject o = j.getJSONObject(i);
                                chartincomename.add(o.getString("type"));
                                chartincomeamount.add(o.getString("amount"));
                            }
                        }
                    } catch (final Exception e) {

                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if(NetworkUtil.isOnline(ReportDataActivity.this)){
                if (jsonStr != null) {
                    WebView incomechartreport = (WebView)findViewById(R.id.peichart);
                    WebView barchart = (WebView)findViewById(R.id.barchart);
                    if("1".equals(chartincomevalue)){
                        String value="";
                        for(int i=0;i<chartincomeamount.size();i++){
                            if(i==chartincomeamount.size()-1){
                                value=value+chartincomeamount.get(i);
                            }
                            else{
                                value=value+chartincomeamount.get(i)+",";
                            }
                        }
                        if (!value.equals("") && !value.equals(" ")) {
                            // Sized to the number of parsed amounts, which matches the length of
                            // the "success" array that the HTML loops walk.
                            per=new Double[chartincomeamount.size()];
                            double b=0;
                            for(int i=0;i<chartincomeamount.size();i++){
                                b = b+Double.parseDouble(chartincomeamount.get(i));
                            }
                            System.out.println("b="+b);
                            Double c=b;
                            for(int i=0;i<chartincomeamount.size();i++){
                                per[i]=(Double.parseDouble(chartincomeamount.get(i))/c)*100;
                                System.out.println("per="+per[i]);
                            }
                            barchart.setVisibility(View.VISIBLE);
                            incomechartreport.setVisibility(View.VISIBLE);
                            incomechartreport.getSettings().setJavaScriptEnabled(true);
                            barchart.getSettings().setJavaScriptEnabled(true);
                            String HTMLPie="<html><head><script type=\"text/javascript\" src=\"https://www.google.com/jsapi\"></script><script type=\"text/javascript\">google.load('visualization', '1', {packages:['corechart']});google.setOnLoadCallback(drawChart);function drawChart() {var data = google.visualization.arrayToDataTable([['Value', 'Value', 'Percentage'],";
                            for(int i=0;i<reportIncomePieChart.length();i++){
                                if(i==reportIncomePieChart.length()-1){
                                    HTMLPie=HTMLPie+"["+JSONObject.quote(chartincomename.get(i))+", "+chartincomeamount.get(i)+", "+String.format(java.util.Locale.US, "%.2f", per[i])+"]";
                                }
                                else{
                                    HTMLPie=HTMLPie+"["+JSONObject.quote(chartincomename.get(i))+", "+chartincomeamount.get(i)+", "+String.format(java.util.Locale.US, "%.2f", per[i])+"],";
                                }
                            }
                            // The pie container here is 300 wide, against 400 in the other two
                            // chart tasks.
                            HTMLPie=HTMLPie+"]);var options = {title: 'Income Report Chart'};var chart = new google.visualization.PieChart(document.getElementById('chart_div'));chart.draw(data, options);}</script></head><body><div id=\"chart_div\" style=\"width: 300; height: 300px;\"></div></body></html>";

                            String HTMLCol="<html><head><script type=\"text/javascript\" src=\"https://www.google.com/jsapi\"></script><script type=\"text/javascript\">google.load('visualization', '1', {packages:['corechart']});google.setOnLoadCallback(drawChart);function drawChart() {var data = google.visualization.arrayToDataTable([['Value', 'Value'],";
                            for(int i=0;i<reportIncomePieChart.length();i++){
                                if(i==reportIncomePieChart.length()-1){
                                    HTMLCol=HTMLCol+"["+JSONObject.quote(chartincomename.get(i))+", "+chartincomeamount.get(i)+"]";
                                }
                                else{
                                    HTMLCol=HTMLCol+"["+JSONObject.quote(chartincomename.get(i))+", "+chartincomeamount.get(i)+"],";
                                }
                            }
                            // The column container here is 250 wide, against 350 in the other two
                            // chart tasks.
                            HTMLCol=HTMLCol+"]);var options = {title: 'Income Report Chart',legend:'none'};var chart = new google.visualization.ColumnChart(document.getElementById('chart_div'));chart.draw(data, options);}</script></head><body><div id=\"chart_div\" style=\"width: 250; height: 300px;\"></div></body></html>";

                            incomechartreport.loadData(HTMLPie, "text/html", "UTF-8");
                            barchart.loadData(HTMLCol, "text/html", "UTF-8");
                        }
                        else {
                            incomechartreport.setVisibility(View.GONE);
                        }
                    }
                    else {
                        incomechartreport.setVisibility(View.GONE);
                        barchart.setVisibility(View.GONE);
                    }
                }
            }
            else {
                // Shown when the device is offline by the time the chart response is handled.
                Toast.makeText(ReportDataActivity.this,"No Working Internet Connection ...", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same as the other chart tasks, but with expense_Type "Income"; it runs after
     * getIncomeListingReport has filled selectedreportList.
     */
    private class getChartValueIncomeReport extends AsyncTask<Void, Void, Void> {
        String chartincomevalue;
        Double per[];
        String jsonStr;
        JSONArray reportIncomePieChart;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String type="(";
            for(int i=0;i<selectedreportList.size();i++){
                if(i==selectedreportList.size()-1){
                    type=type+"'"+selectedreportList.get(i).getType()+"'";
                }
                else{
                    type=type+"'"+selectedreportList.get(i).getType()+"',";
                }
            }
            type=type+")";
            if(!type.equals("()")) {
                ServiceHandler sh = new ServiceHandler();
                // Differs from the other chart URLs only in expense_Type=Income.
                String amounturl = FinalClass.BASEURL + "get_chart_report.php?user_Id=" + prefs.getUserId() + "&expense_Type=" + "Income" + "&income_Expense_Date=" + datefrom + "&income_Expense_Date1=" + dateto + "&ies_Category_Title1=" + android.net.Uri.encode(type);
                System.out.println("url=" + amounturl);
                System.out.println("hello");
                amounturl = amounturl.replaceAll(" ", "%20");
                try {
                    new URL(amounturl);
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                }
                jsonStr = sh.MakeServiceCall(amounturl, ServiceHandler.GET);
                Log.d("Response: ", "> " + jsonStr);
                if (jsonStr != null) {
                    try {
                        JSONObject j1 = new JSONObject(jsonStr);
                        chartincomevalue = j1.getString("exist");
                        if (chartincomevalue.equals("1")) {
                            JSONArray j = j1.getJSONArray("success");
                            reportIncomePieChart = j1.getJSONArray("success");
                            for (int i = 0; i < j.length(); i++) {
                                System.out.println("i=" + i);
                                JSONObject o = j.getJSONObject(i);
                                chartincomename.add(o.getString("type"));
                                // Pairs each returned type with its total, keeping the two chart
                                // lists aligned by index.
                                chartincomeamount.add(o.getString("amount"));
                            }
                        }
                    } catch (final Exception e) {

                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if(NetworkUtil.isOnline(ReportDataActivity.this)){
                if (jsonStr != null) {
                    WebView incomechartreport = (WebView)findViewById(R.id.peichart);
                    WebView barchart = (WebView)findViewById(R.id.barchart);
                    if("1".equals(chartincomevalue)){
                        String value="";
                        for(int i=0;i<chartincomeamount.size();i++){
                            if(i==chartincomeamount.size()-1){
                                value=value+chartincomeamount.get(i);
                            }
                            else{
                                value=value+chartincomeamount.get(i)+",";
                            }
                        }
                        if (!value.equals("") && !value.equals(" ")) {
                            // One percentage slot per amount, filled by the division loop below.
                            per=new Double[chartincomeamount.size()];
                            double b=0;
                            for(int i=0;i<chartincomeamount.size();i++){
                                b = b+Double.parseDouble(chartincomeamount.get(i));
                            }
                            System.out.println("b="+b);
                            Double c=b;
                            for(int i=0;i<chartincomeamount.size();i++){
                                per[i]=(Double.parseDouble(chartincomeamount.get(i))/c)*100;
                                System.out.println("per="+per[i]);
                            }
                            barchart.setVisibility(View.VISIBLE);
                            incomechartreport.setVisibility(View.VISIBLE);
                            incomechartreport.getSettings().setJavaScriptEnabled(true);
                            barchart.getSettings().setJavaScriptEnabled(true);
                            String HTMLPie="<html><head><script type=\"text/javascript\" src=\"https://www.google.com/jsapi\"></script><script type=\"text/javascript\">google.load('visualization', '1', {packages:['corechart']});google.setOnLoadCallback(drawChart);function drawChart() {var data = google.visualization.arrayToDataTable([['Value', 'Value', 'Percentage'],";
                            for(int i=0;i<reportIncomePieChart.length();i++){
                                if(i==reportIncomePieChart.length()-1){
                                    HTMLPie=HTMLPie+"["+JSONObject.quote(chartincomename.get(i))+", "+chartincomeamount.get(i)+", "+String.format(java.util.Locale.US, "%.2f", per[i])+"]";
                                }
                                else{
                                    HTMLPie=HTMLPie+"["+JSONObject.quote(chartincomename.get(i))+", "+chartincomeamount.get(i)+", "+String.format(java.util.Locale.US, "%.2f", per[i])+"],";
                                }
                            }
                            // Its pie and column containers (400 and 350 wide) match the combined
                            // report's sizes.
                            HTMLPie=HTMLPie+"]);var options = {title: 'Income Report Chart'};var chart = new google.visualization.PieChart(document.getElementById('chart_div'));chart.draw(data, options);}</script></head><body><div id=\"chart_div\" style=\"width: 400; height: 300px;\"></div></body></html>";

                            String HTMLCol="<html><head><script type=\"text/javascript\" src=\"https://www.google.com/jsapi\"></script><script type=\"text/javascript\">google.load('visualization', '1', {packages:['corechart']});google.setOnLoadCallback(drawChart);function drawChart() {var data = google.visualization.arrayToDataTable([['Value', 'Value'],";
                            for(int i=0;i<reportIncomePieChart.length();i++){
                                if(i==reportIncomePieChart.length()-1){
                                    HTMLCol=HTMLCol+"["+JSONObject.quote(chartincomename.get(i))+", "+chartincomeamount.get(i)+"]";
                                }
                                else{
                                    HTMLCol=HTMLCol+"["+JSONObject.quote(chartincomename.get(i))+", "+chartincomeamount.get(i)+"],";
                                }
                            }
                            HTMLCol=HTMLCol+"]);var options = {title: 'Income Report Chart',legend:'none'};var chart = new google.visualization.ColumnChart(document.getElementById('chart_div'));chart.draw(data, options);}</script></head><body><div id=\"chart_div\" style=\"width: 350; height: 300px;\"></div></body></html>";

                            // Loading replaces whatever either WebView showed before.
                            incomechartreport.loadData(HTMLPie, "text/html", "UTF-8");
                            barchart.loadData(HTMLCol, "text/html", "UTF-8");
                        }
                        else {
                            incomechartreport.setVisibility(View.GONE);
                        }
                    }
                    else {
                        incomechartreport.setVisibility(View.GONE);
                        barchart.setVisibility(View.GONE);
                    }
                }
            }
            else {
                // Same offline toast as the other chart tasks; the list and the previous chart
                // contents stay as they were.
                Toast.makeText(ReportDataActivity.this,"No Working Internet Connection ...", Toast.LENGTH_LONG).show();
            }
        }
    }
}
