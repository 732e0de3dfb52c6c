/*
 * Shows the signed-in user's name along with actions to open the category list or log out. Logout
 * sends user_Id with a login status of "0" as a form POST to logout.php using Apache HttpClient on
 * a background thread. If any HTTP response arrived and the device is online afterwards,
 * onPostExecute clears the stored session values in TrakiesPreference, opens LoginScreen and
 * finishes this screen. When the device is offline, only the offline panel appears and the stored
 * values are kept.
 */
package com.miralio.trackiesNew;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miralio.trackiesNew.util.FinalClass;
import com.miralio.trackiesNew.util.NetworkUtil;
import com.miralio.trackiesNew.util.TrakiesPreference;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class DrawerCategory extends AppCompatActivity {
    LinearLayout layout_main, layout_internet;
    TextView tv_name;
    /**
     * Created once in onCreate and reused by every LogoutService run.
     */
    ProgressDialog progress;
    private TrakiesPreference prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_category);
        prefs = TrakiesPreference.getInstance(DrawerCategory.this);
        progress=new ProgressDialog(DrawerCategory.this);
        init();
    }

    /**
     * Closes the drawer screen and returns to the screen that opened it.
     */
    public void getBack(View v){
        finish();
    }


    private void init() {
        tv_name= (TextView)findViewById(R.id.tv_name);
        tv_name.setText(prefs.getUserName());
        layout_main = (LinearLayout)findViewById(R.id.layout_main);
        layout_internet=(LinearLayout)findViewById(R.id.layout_internet);

    }

    public void getCategory(View v){
        Intent in =new Intent(DrawerCategory.this,ShowCategory.class);
        startActivity(in);
    }


    public void getLogout(View v){
        new LogoutService().execute();
    }

    /**
     * response carries the HTTP reply from doInBackground to onPostExecute. It stays null only
     * when the request throws before a reply is returned.
     */
    private class LogoutService extends AsyncTask<Void, Void, Void> {
        HttpResponse response;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setIndeterminate(true);
            progress.setMessage("Please wait...");
            progress.show();
        }

        protected Void doInBackground(Void... arg0) {
            ServiceHandler sh = new ServiceHandler();

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("user_Id",prefs.getUserId()));
            nameValuePairs.add(new BasicNameValuePair("user_Login_Status","0"));
            String amountUri=FinalClass.BASEURL + "logout.php";

            try {
                HttpClient httpclient = new DefaultHttpClient();

                HttpPost httppost = new HttpPost(amountUri);

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                 // Any HTTP status sets response. If the body is not valid JSON, the parse throws
                 // into the empty catch, but response is already set, so the logout still
                 // completes locally.
                 response = httpclient.execute(httppost);

                if(response!=null)
                {
                    String res = EntityUtils.toString(response.getEntity());
                    JSONObject jObj =new JSONObject(res);

                }
            } catch (Exception e) {
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progress.isShowing()) {
                progress.dismiss();
            }

            // Connectivity is tested after the request has finished. Offline, the session values
            // stay stored even if the server received the logout.
            if (NetworkUtil.isOnline(DrawerCategory.this)) {
                layout_internet.setVisibility(View.GONE);
                layout_main.setVisibility(View.VISIBLE);
                // The reply body is never inspected, so any response that arrived, including an
                // error status, clears the local session.
                if(response!=null) {
                    prefs.setUserEmail("");
                    prefs.setCurrencySymbol("");
                    prefs.setRegisterLogin(false);
                    prefs.setUniqeid("");
                    prefs.setStartDate("");
                    prefs.setEndDate("");
                    prefs.setCheckRecurring("");
                    prefs.setSplashLogin(false);
                    // Finishing removes this screen so Back from LoginScreen does not return to
                    // it.
                    Intent i = new Intent(DrawerCategory.this, LoginScreen.class);
                    startActivity(i);
                    finish();
                }
            } else {
                layout_internet.setVisibility(View.VISIBLE);
                layout_main.setVisibility(View.GONE);
            }
        }

    }

}
