/*
 * Shows the user's categories in a list with edit and delete actions, after an intro animation
 * that plays only until a stored flag is set. Loading starts three background requests: one fills
 * categoryList with the user's categories, and two fill categoryTypeList with the type field of
 * every income and expense record. Deleting compares a category's name against categoryTypeList
 * and refuses while any record's type equals it; otherwise it confirms, calls the delete service,
 * then reloads the categories. All tasks share the progress dialog field and the visibility of the
 * internet, list and empty-list layouts, and init must bind those views before any task's
 * onPostExecute runs.
 */
package com.miralio.trackiesNew;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.miralio.trackiesNew.util.FinalClass;
import com.miralio.trackiesNew.adapter.CategoryAdapter;
import com.miralio.trackiesNew.model.CategoryModel;
import com.miralio.trackiesNew.util.NetworkUtil;
import com.miralio.trackiesNew.util.TrakiesPreference;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowCategory extends AppCompatActivity  {

    LinearLayout layout_internet,list_layout;
    /**
     * Supplies the user id sent with every request and the flag that records whether the intro has
     * already been seen.
     */
    private TrakiesPreference prefs;
    /**
     * Created on the main thread and holds only the delayed intro runnable, so onDestroy and
     * getSkip can clear it with a null token.
     */
    private final Handler handler = new Handler();
    /**
     * Created in onCreate and replaced in getUserCategory's onPreExecute; the other tasks reuse
     * whichever dialog it holds at that moment, and each task dismisses it when it finishes.
     */
    ProgressDialog progress;
    /**
     * deleteCategoryId is written from the confirmed row just before the delete task starts and is
     * read by that task's URL.
     */
    String categoryId,deleteCategoryId,updateCategory;
    CategoryAdapter categoryAdapter;
    RecyclerView lv_category;
    /**
     * Replaced on every getUserCategory run; deleteCategory and editCategory read the tapped
     * view's tag as an index into it.
     */
    ArrayList<CategoryModel> categoryList;
    /**
     * Holds one type string per income or expense record, duplicates included; a category whose
     * name appears here cannot be deleted.
     */
    ArrayList<String> categoryTypeList;
    View view;
    LinearLayout list_layout2;
    RelativeLayout layout_gif;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_category_activity);
        prefs = TrakiesPreference.getInstance(this);
        progress=new ProgressDialog(this);
        // Bound before the branch because both paths hide it, while the other views are bound
        // later by init.
        layout_gif=(RelativeLayout)findViewById(R.id.layout_gif);








        // ---check category gif status---
        if(prefs.getCategoryGIF()==true)
        {

            // The list must exist before the listing tasks add to it from their background work.
            categoryTypeList = new ArrayList<String>();

            layout_gif.setVisibility(View.GONE);
            init();
            // AsyncTask.execute runs each task's onPreExecute on this thread at once, then queues
            // the background work, so the category request is started before the income and
            // expense requests.
            new getUserCategory().execute();
            new getIncomeListing().execute();
            new getExpenseListing().execute();
            // Shown now, but each task's onPostExecute may hide it again for an empty list or a
            // lost connection.
            list_layout.setVisibility(View.VISIBLE);


        }else {



            // ---show the gif for a while, then load the list---
            handler.postDelayed(new Runnable() {
                public void run() {


                    // After 9000 ms (9 s) the same load runs as on the fast path, and the flag is
                    // set so later visits skip the intro.
                    categoryTypeList = new ArrayList<String>();
                    init();
                    new getUserCategory().execute();
                    new getIncomeListing().execute();
                    new getExpenseListing().execute();
                    prefs.setCategoryGIF(true);
                    layout_gif.setVisibility(View.GONE);
                    list_layout.setVisibility(View.VISIBLE);

                }
            }, 9000);


        }



    }

    // ---initialize views---
    private void init()
    {
        lv_category = (RecyclerView)findViewById(R.id.lv_category);
        layout_internet=(LinearLayout)findViewById(R.id.layout_internet);
        // The view field is rebound to the categoryName view here, replacing whatever it held.
        view=findViewById(R.id.categoryName);
        list_layout=(LinearLayout)findViewById(R.id.list_layout);
        list_layout2=(LinearLayout)findViewById(R.id.list_layout2);
    }

    // ---onClick method for category button---
    public void getCategory(View view)
    {
        // Opens CategoryActivity with no extras, unlike editCategory, which passes the row's type,
        // name and id.
        Intent intent=new Intent(ShowCategory.this,CategoryActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the intro's timer must not load the list on a screen that is gone
        handler.removeCallbacksAndMessages(null);
    }

    // ---onClick method for skip button---
    public void getSkip(View view)
    {
        // Skip loads the list now, in place of the intro's timer
        handler.removeCallbacksAndMessages(null);



        // Same load as onCreate's fast path; setting the flag below means the intro will not play
        // on later visits.
        categoryTypeList = new ArrayList<String>();

        layout_gif.setVisibility(View.GONE);
        init();
        new getUserCategory().execute();
        new getIncomeListing().execute();
        new getExpenseListing().execute();
        prefs.setCategoryGIF(true);
        list_layout.setVisibility(View.VISIBLE);


    }

    // ---onClick method for catergory(vertical drawer...)button---
    public void getCatergory(View view)
    {
        // The right_open and right_close animations replace the default transition for this screen
        // change.
        Intent intent=new Intent(ShowCategory.this,DrawerCategory.class);
        startActivity(intent);
        overridePendingTransition(R.anim.right_open, R.anim.right_close);




    }

    // ---onClick method for delete button---
    public void deleteCategory(View view)
    {

        final ImageView b = (ImageView) view;
        // The tag is cast to int and used as the row's index into categoryList.
        final int pos = (int) b.getTag();


        // Example: records typed "Food", "Salary", "Food" and categories "Food" and "Travel":
        // tapping Food shows this info dialog, tapping Travel reaches the confirmation. An empty
        // categoryTypeList (no records, or the listing requests failed) lets every category
        // through to confirmation.
        if(categoryTypeList.size()!=0 && categoryTypeList.contains(categoryList.get(pos).getName())) {

            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setTitle(categoryList.get(pos).getName());
            // The message uses the category's type, giving e.g. "Expense exist for this record".
            builder1.setMessage(categoryList.get(pos).getType() + " exist for this record");
            builder1.setCancelable(true);
            builder1.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        // OK only closes the dialog; nothing is deleted on this path.
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

            AlertDialog alert11 = builder1.create();
            alert11.show();



        }
        else{
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage("Are you sure to delete this Category?");
        builder1.setTitle("Delete !");
        builder1.setCancelable(true);
        builder1.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The id is copied into the field before the task starts, because the
                        // task's doInBackground builds its URL from deleteCategoryId.
                        final int pos = (int) b.getTag();
                        deleteCategoryId=categoryList.get(pos).getId();
                        new deleteCategory().execute();
                    }
                });

        builder1.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // No only dismisses; the category stays.
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();}
    }

    // ---onClick method for edit button---
    public void editCategory(View view)
    {
        final ImageView b = (ImageView) view;
        final int pos = (int) b.getTag();

        Intent intent=new Intent(ShowCategory.this,CategoryActivity.class);
        // CategoryActivity receives the row under the keys "type", "name" and "id".
        intent.putExtra("type",categoryList.get(pos).getType());
        intent.putExtra("name",categoryList.get(pos).getName());
        intent.putExtra("id",categoryList.get(pos).getId());
        startActivity(intent);

    }

    public void onBackPressed() {

        // finish follows the default back handling so this activity is closed.
        super.onBackPressed();
        finish();
    }

    // -----------------------------------------------Async Tasks---------------------------------------------------------------------------//

    // ---Async task to get user category for display purpose---
    private class getUserCategory extends AsyncTask<Void, Void, Void> {
        String success;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh list in onPreExecute means each run, including the reload after a delete,
            // starts empty instead of appending to the previous rows.
            categoryList=new ArrayList<>();
            // A new dialog replaces the field, and the listing tasks started after this one reuse
            // it.
            progress = new ProgressDialog(ShowCategory.this);
            progress.setMessage("Please wait...");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            ServiceHandler sh = new ServiceHandler();
            String amounturl = FinalClass.BASEURL + "get_user_category.php?user_Id=" + prefs.getUserId();
            String jsonStr = sh.MakeServiceCall(amounturl, ServiceHandler.GET);
            if (jsonStr != null) {

                try {
                    JSONObject jvalue1 = new JSONObject(jsonStr);
                    success = jvalue1.getString("success");
                    // Only a success value of "1" fills the list; any other value, a null response
                    // or a parse error leaves it empty or partly filled.
                    if (success.equals("1")) {
                        JSONArray j = jvalue1.getJSONArray("category");
                        for (int i = 0; i < j.length(); i++) {


                            CategoryModel data = new CategoryModel();
                            JSONObject o = j.getJSONObject(i);
                            // The service fields ies_Category_Id, ies_Category_Type and
                            // ies_Category_Title map to the model's id, type and name.
                            data.setId(o.getString("ies_Category_Id"));
                            data.setType(o.getString("ies_Category_Type"));
                            data.setName(o.getString("ies_Category_Title"));
                            categoryList.add(data);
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
            // Connectivity is checked after the request, so an online device with a failed request
            // shows the empty-list layout, while an offline one shows the internet layout whatever
            // was loaded.
            if (NetworkUtil.isOnline(ShowCategory.this)==true) {

                layout_internet.setVisibility(View.GONE);
                list_layout.setVisibility(View.VISIBLE);

                if (categoryList.size()!=0) {

                    list_layout.setVisibility(View.VISIBLE);
                    list_layout2.setVisibility(View.GONE);
                    // Animator, layout manager and a new adapter are set on every load, so a
                    // reload after a delete rebinds the whole list.
                    lv_category.setItemAnimator(new FadeInLeftAnimator());
                    lv_category.setLayoutManager(new LinearLayoutManager(ShowCategory.this));
                    categoryAdapter = new CategoryAdapter(ShowCategory.this, categoryList);
                    lv_category.setAdapter(categoryAdapter);
                }
                else{

                    // list_layout2 takes the list's place when the user has no categories.
                    list_layout2.setVisibility(View.VISIBLE);
                    list_layout.setVisibility(View.GONE);

                }


            }
            else
            {
                layout_internet.setVisibility(View.VISIBLE);
                list_layout.setVisibility(View.GONE);
            }

        }
    }

    // ---Async task to get user expenses from database according to there categories---
    private class getExpenseListing extends AsyncTask<Void, Void, Void> {
        String success;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reuses the dialog created by getUserCategory's onPreExecute, which ran first because
            // that task was executed first.
            progress.setIndeterminate(true);
            progress.setMessage("Please wait...");
            progress.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            ServiceHandler sh = new ServiceHandler();
            // Both date parameters are sent empty; only expense_Type differs from
            // getIncomeListing's URL.
            String amounturl =FinalClass.BASEURL + "get_listing_detail.php"+"?user_Id="+prefs.getUserId()+ "&expense_Type=" + "Expense"+ "&income_Expense_Date=" + ""+ "&income_Expense_Date1=" + "";
            String jsonStr = sh.MakeServiceCall(amounturl, ServiceHandler.GET);

            if (jsonStr != null) {

                try {
                    JSONObject j1 = new JSONObject(jsonStr);
                    success = j1.getString("success");
                    if (success.equals("1")) {
                        // The expense response is read from the same "income_list" key as the
                        // income response.
                        JSONArray j = j1.getJSONArray("income_list");
                        for (int i = 0; i < j.length(); i++) {

                            JSONObject o = j.getJSONObject(i);

                            // Only the type field is kept, one entry per record, so a type shared
                            // by several records appears several times.
                            categoryTypeList.add(o.getString("type"));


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
            // the list shows as getUserCategory left it: with categories, or "No category yet"
            if (NetworkUtil.isOnline(ShowCategory.this)==true) {

                layout_internet.setVisibility(View.GONE);
                list_layout.setVisibility(categoryList.size()!=0 ? View.VISIBLE : View.GONE);


            }
            else
            {
                layout_internet.setVisibility(View.VISIBLE);
                list_layout.setVisibility(View.GONE);
            }

        }
    }

    // ---Async task to get user income from database according to there categories---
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
            // Same request as getExpenseListing with expense_Type set to Income.
            String amounturl =FinalClass.BASEURL + "get_listing_detail.php"+"?user_Id="+prefs.getUserId()+ "&expense_Type=" + "Income"+ "&income_Expense_Date=" + ""+ "&income_Expense_Date1=" + "";
            String jsonStr = sh.MakeServiceCall(amounturl, ServiceHandler.GET);

            if (jsonStr != null) {

                try {
                    JSONObject j1 = new JSONObject(jsonStr);
                    success = j1.getString("success");
                    if (success.equals("1")) {
                        JSONArray j = j1.getJSONArray("income_list");
                        for (int i = 0; i < j.length(); i++) {

                            JSONObject o = j.getJSONObject(i);

                            // Adds to the same list as the expense task, so the delete check sees
                            // types from both kinds of record.
                            categoryTypeList.add(o.getString("type"));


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
            // the list shows as getUserCategory left it: with categories, or "No category yet"
            if (NetworkUtil.isOnline(ShowCategory.this)==true) {

                layout_internet.setVisibility(View.GONE);
                list_layout.setVisibility(categoryList.size()!=0 ? View.VISIBLE : View.GONE);


            }
            else
            {
                layout_internet.setVisibility(View.VISIBLE);
                list_layout.setVisibility(View.GONE);
            }

        }
    }

    // ---Async task to delete a particular category---
    private class deleteCategory extends AsyncTask<Void, Void, Void> {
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
            // The URL carries the user id and the id chosen in the confirmation dialog.
            String amounturl =FinalClass.BASEURL + "delete_category.php"+"?user_Id="+prefs.getUserId()+ "&ies_Category_Id=" + deleteCategoryId;
            System.out.println("url="+amounturl);
            System.out.println("hello");
            String jsonStr = sh.MakeServiceCall(amounturl, ServiceHandler.GET);
            Log.d("Response: ", "> " + jsonStr);

            if (jsonStr != null) {

                try {
                    JSONObject j1 = new JSONObject(jsonStr);
                    // The value is only stored here; it stays null when the response is null or
                    // cannot be parsed.
                    success = j1.getString("success");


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
            if (NetworkUtil.isOnline(ShowCategory.this)==true) {

                layout_internet.setVisibility(View.GONE);
                list_layout.setVisibility(View.VISIBLE);
                // "1".equals(success) also handles a null success, which falls to the error
                // dialog.
                if("1".equals(success)){
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ShowCategory.this);
                    alertDialogBuilder.setMessage("Your entry is successfully deleted");
                    alertDialogBuilder.setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {



                                   // OK reloads the categories, which replaces categoryList and
                                   // rebinds the adapter; categoryTypeList keeps its entries.
                                   new getUserCategory().execute();
                                }
                            });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();

                }
                else {

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ShowCategory.this);
                    alertDialogBuilder.setMessage("Oops !!Something went wrong.Please try again..");
                    // OK on the error dialog only closes it; the list is left as it was.
                    alertDialogBuilder.setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();

                }


            }
            else
            {
                // When offline at this point no result dialog is shown, and the internet layout
                // takes the list's place.
                layout_internet.setVisibility(View.VISIBLE);
                list_layout.setVisibility(View.GONE);
            }

        }
    }
}
