/*
 * Lets the user create a category, or edit an existing one, by choosing Income or Expense in a
 * spinner and typing a name. When the launching intent carries a "type" extra, init fills the form
 * from the "type", "name" and "id" extras and switches to edit mode. saveCategory then runs
 * UpdateCategory instead of SaveUserCategory. Each task reads the form on the UI thread in
 * onPreExecute and sends it as query parameters in a GET request through ServiceHandler. It keeps
 * the reply's JSON "success" field and, in onPostExecute, shows a result dialog, or an offline
 * panel when NetworkUtil reports no connection.
 */
package com.miralio.trackiesNew;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.miralio.trackiesNew.util.FinalClass;
import com.miralio.trackiesNew.adapter.CategoryAdapter;
import com.miralio.trackiesNew.model.CategoryModel;
import com.miralio.trackiesNew.util.NetworkUtil;
import com.miralio.trackiesNew.util.TrakiesPreference;

import java.util.ArrayList;

import org.json.JSONObject;

public class CategoryActivity extends AppCompatActivity{

    Spinner spinnerCategory;
    RecyclerView lv_category;
    CategoryAdapter categoryAdapter;
    ArrayList<CategoryModel> categoryList;
    LinearLayout layout_internet;
    private TrakiesPreference prefs;
    ScrollView layout_scroll;
    EditText categoryName;
    LinearLayout list_layout;
    /**
     * Category id taken from the "id" extra in edit mode and sent by UpdateCategory as
     * ies_Category_Id. It stays null in create mode.
     */
    String Id;
    /**
     * Mode flag, where "1" means create and "0" means edit. saveCategory sets it back to "1" right
     * after starting an update, so a second save on the same screen creates a new category.
     */
    String updateCategory="1";
    TextView tv_name;
    String deleteCategoryId;
    /**
     * Shared progress dialog. Each task replaces it with a fresh one in onPreExecute, so
     * onPostExecute dismisses the dialog that task showed.
     */
    ProgressDialog progress;
    ArrayList<String> categoryTypeList;
    /**
     * Set to the category name field and used only as the anchor view for the validation
     * Snackbars.
     */
    View view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_activity);
        categoryTypeList=new ArrayList<String>();
        prefs = TrakiesPreference.getInstance(CategoryActivity.this);
        progress=new ProgressDialog(CategoryActivity.this);
        init();
    }

    private void init() {

        spinnerCategory=(Spinner)findViewById(R.id.spinnerCategory);
        lv_category=(RecyclerView)findViewById(R.id.lv_category);
        layout_internet=(LinearLayout)findViewById(R.id.layout_internet);
        layout_scroll=(ScrollView)findViewById(R.id.layout_scroll);
        categoryName=(EditText)findViewById(R.id.categoryName);
        tv_name=(TextView)findViewById(R.id.tv_name);
        view=findViewById(R.id.categoryName);
        list_layout=(LinearLayout)findViewById(R.id.list_layout);


        // Index 0 is a placeholder that validation rejects. The text of the selected item is what
        // the tasks send as ies_Category_Type.
        ArrayList<String> typeOptions=new ArrayList<String>();
        typeOptions.add("Please Select");
        typeOptions.add("Income");
        typeOptions.add("Expense");


        ArrayAdapter<String> dataIncome = new ArrayAdapter<String>(CategoryActivity.this,
                android.R.layout.simple_spinner_item, typeOptions);
        dataIncome.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCategory.setAdapter(dataIncome);

        // Edit mode depends on the "type" extra alone. getIndex matches it case-insensitively, so
        // "expense" selects index 2, and an unmatched value leaves the placeholder at index 0.
        if(getIntent().getStringExtra("type")!=null){
            spinnerCategory.setSelection(getIndex(spinnerCategory,getIntent().getStringExtra("type")));
            categoryName.setText(getIntent().getStringExtra("name"));
            Id=getIntent().getStringExtra("id");
            updateCategory="0";
            tv_name.setText("Edit Category");
        }

    }

    /**
     * Returns true only when a real type is chosen and the name is non-empty. The type is checked
     * first, so when both are missing only "Select Category Type" appears. Length is tested
     * without trimming, so a name of only spaces passes.
     */
    private boolean validation(){
        boolean status=false;
        if(spinnerCategory.getSelectedItem().toString().equals("Please Select")){
            Snackbar snack = Snackbar.make(view, "Select Category Type", Snackbar.LENGTH_SHORT);
            snack.show();
        }else {
            if (categoryName.getText().toString().length() == 0) {
                Snackbar snack = Snackbar.make(view, "Category Name required", Snackbar.LENGTH_SHORT);
                snack.show();
            } else {
                status = true;
            }
        }

        return status;
    }

    /**
     * Opens the drawer screen with a slide-in animation and leaves this activity on the back
     * stack.
     */
    public void getCatergory(View v){
        Intent in = new Intent(CategoryActivity.this,DrawerCategory.class);
        startActivity(in);
        overridePendingTransition(R.anim.right_open, R.anim.right_close);
    }

    /**
     * Nothing is sent unless validation passes. The mode flag decides whether an update or a
     * create request goes out.
     */
    public  void saveCategory(View v){
        if(validation()){
            if(updateCategory.equals("0")){
                new UpdateCategory().execute();
                updateCategory="1";
            }else {
                new SaveUserCategory().execute();
            }
        }
    }

    /**
     * Opens the category list without finishing, so this form stays beneath it on the back stack.
     */
    public  void getCancelCategory(View v){
        Intent in =new Intent(CategoryActivity.this,ShowCategory.class);
        startActivity(in);
    }

    /**
     * Creates a new category. type and name are captured in onPreExecute because views must be
     * read on the UI thread, not in doInBackground.
     */
    private class SaveUserCategory extends AsyncTask<Void, Void, Void> {

        String categorySuccess,type,name;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Replaces the dialog made in onCreate, so the field refers to this task's dialog when
            // onPostExecute dismisses it.
            progress = new ProgressDialog(CategoryActivity.this);
            progress.setMessage("Please wait...");
            progress.setCancelable(false);
            progress.show();
            type=spinnerCategory.getSelectedItem().toString();
            name=categoryName.getText().toString();

        }
        @Override
        protected Void doInBackground(Void... params) {
            ServiceHandler sh = new ServiceHandler();
            // Type and title go through Uri.encode, so a title such as "Food & Drink" reaches the
            // server as one parameter instead of being split at the ampersand. The user id is
            // inserted unencoded.
            String amountUri=FinalClass.BASEURL + "add_category.php?user_Id="+prefs.getUserId()+"&ies_Category_Type="+Uri.encode(type)+"&ies_Category_Title="+Uri.encode(name);
            // Uri.encode already turns spaces into %20, so this replacement can only change spaces
            // in the base URL or the user id.
            amountUri=amountUri.replace(" ", "%20");
            final String jsonStr = sh.MakeServiceCall(amountUri, ServiceHandler.GET);
            Log.d("Response: ", "> " + jsonStr);

            // A null reply, or a reply without a "success" field, leaves categorySuccess null
            // because the exception is caught and ignored. onPostExecute then falls through to the
            // generic error dialog.
            if (jsonStr != null) {
                try {

                    JSONObject jsonObject=new JSONObject(jsonStr);
                    categorySuccess=jsonObject.getString("success");

                } catch (Exception e) {

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(progress.isShowing()){
                progress.dismiss();
            }
            // Connectivity is checked after the request has finished. When the device is offline
            // at that point, only the offline panel is shown and no result dialog appears.
            if(NetworkUtil.isOnline(CategoryActivity.this)) {
                layout_internet.setVisibility(View.GONE);
                layout_scroll.setVisibility(View.VISIBLE);
                // "1" means saved and "5" means the name already exists. Anything else, including
                // null, shows the error dialog. Putting the literal first keeps a null result from
                // throwing.
                if ("1".equals(categorySuccess)) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CategoryActivity.this);
                    alertDialogBuilder.setMessage("Category has been successfully saved ");
                    alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                            // Opens the category list on OK without finishing this form.
                            Intent in =new Intent(CategoryActivity.this,ShowCategory.class);
                            startActivity(in);
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                } else if("5".equals(categorySuccess)) {

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CategoryActivity.this);
                    alertDialogBuilder.setMessage("Category Already Exist..!! ");
                    alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {

                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();

                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CategoryActivity.this);
                    alertDialogBuilder.setMessage("Something went wrong..Try again!! ");
                    alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {

                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();


                }
            }else {
                layout_internet.setVisibility(View.VISIBLE);
                layout_scroll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Updates the category identified by Id, following the same flow as SaveUserCategory. Only "1"
     * counts as success; there is no duplicate-name case.
     */
    private class UpdateCategory extends AsyncTask<Void, Void, Void> {

        String success,type,name;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progress = new ProgressDialog(CategoryActivity.this);
            progress.setMessage("Please Wait ...");
            progress.setCancelable(false);
            progress.show();
            type=spinnerCategory.getSelectedItem().toString();
            name=categoryName.getText().toString();

        }
        @Override
        protected Void doInBackground(Void... params) {

            ServiceHandler sh = new ServiceHandler();

            // Id is appended without encoding, unlike the type and title.
            String amounturl=FinalClass.BASEURL + "update_category.php?user_Id="+prefs.getUserId()+"&ies_Category_Id="+Id+"&ies_Category_Type="+Uri.encode(type)+"&ies_Category_Title="+Uri.encode(name);
            // replaceAll treats " " as a regex that matches a single space, so this acts like a
            // plain replace.
            amounturl=amounturl.replaceAll(" ","%20");
            System.out.println("url="+amounturl);
            System.out.println("hello");
            String jsonStr = sh.MakeServiceCall(amounturl, ServiceHandler.GET);
            Log.d("Response: ", "> " + jsonStr);
            if (jsonStr != null) {
                try {

                    JSONObject jsonObject=new JSONObject(jsonStr);
                    success=jsonObject.getString("success");

                } catch (Exception e) {

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(progress.isShowing()){
                progress.dismiss();
            }
            if(NetworkUtil.isOnline(CategoryActivity.this)) {
                layout_internet.setVisibility(View.GONE);
                // This task toggles list_layout against the offline panel and leaves layout_scroll
                // unchanged.
                list_layout.setVisibility(View.VISIBLE);

                // A null success value, from no reply or unparsable JSON, shows the failure
                // dialog.
                if ("1".equals(success)) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CategoryActivity.this);
                    alertDialogBuilder.setMessage("Your entry is successfully updated");
                    alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                            Intent in =new Intent(CategoryActivity.this,ShowCategory.class);
                            startActivity(in);
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CategoryActivity.this);
                    alertDialogBuilder.setMessage("Oops !!Something went wrong.Please try again..");
                    alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {

                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }else {
                layout_internet.setVisibility(View.VISIBLE);
                list_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the position of the first item whose text equals myString ignoring case, or 0 when
     * none matches. With the three type options, "INCOME" gives 1. Setting i to the count ends the
     * loop after the first match.
     */
    private int getIndex(Spinner spinner, String myString)
    {

        int index = 0;

        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                index = i;
                i=spinner.getCount();//stops the loop
            }
        }
        return index;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
