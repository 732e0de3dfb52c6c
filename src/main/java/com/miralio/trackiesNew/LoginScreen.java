/*
 * Logs a user in with an email and a unique id. validation checks both fields, and GetUserLogin
 * posts them to the login endpoint off the UI thread. It stores the returned user details in
 * TrakiesPreference, then routes to the dashboard or shows the server's message. A stored
 * registered-login flag, set only on a successful login, makes onCreate skip straight to the
 * dashboard. The response and successvalue fields are written in the background and read
 * afterwards on the UI thread, and dispatchTouchEvent hides the keyboard when a touch lands
 * outside the focused text field.
 */
package com.miralio.trackiesNew;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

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

public class LoginScreen extends Activity
{
    private static final String TAG = LoginScreen.class.getSimpleName();
    EditText useruniqueid,userEmail;
    Button btn_forgot;
    View view;
    /**
     * Set by the background request and read in onPostExecute; null there means the request or the
     * parsing of the reply failed.
     */
    HttpResponse response;
    /**
     * The server's success code; onPostExecute branches on "1", "0" and "5".
     */
    String successvalue = "";
    ProgressDialog progress;
    LinearLayout layout_reg;
    private TrakiesPreference prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        prefs = TrakiesPreference.getInstance(this);
        progress = new ProgressDialog(this);

        // A user who has logged in before goes straight to the dashboard. finish() does not end
        // onCreate, so the layout and views below are still set up.
        if (prefs.getRegisterLogin())
        {
            Intent i = new Intent(LoginScreen.this, DashboardActivity.class);
            startActivity(i);
            finish();
        }
        setContentView(R.layout.activity_login_screen_new);
        init();
    }

    private void init()
    {

        btn_forgot = (Button) findViewById(R.id.btn_forgot);
        layout_reg = (LinearLayout) findViewById(R.id.layout_reg);
        useruniqueid=(EditText)findViewById(R.id.editTextId422);
        userEmail = (EditText)findViewById(R.id.editTextEmail78);
        // Snackbars on this screen are anchored to the email field.
        view = findViewById(R.id.editTextEmail78);

        // The listener only logs Enter key-downs and returns false, so every key still reaches the
        // field's default handling.
        userEmail.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // If the event is a key-down event on the "enter" button
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    Log.i("keyboard", "keyboard");
                }
                return false;
            }
        });

    }

    private boolean validation()
    {
        // Fields are checked in order, email then unique id, and only the first empty one gets a
        // message. valid becomes true only when both have text.
        boolean valid = false;
        if (userEmail.getText().toString().length() == 0)
        {

            Snackbar snackbar = Snackbar.make(view, "Email Required", Snackbar.LENGTH_SHORT);
            snackbar.show();
        }
        else if (useruniqueid.getText().toString().length() == 0)
        {
            Snackbar snackbar = Snackbar.make(view, "Unique Id", Snackbar.LENGTH_SHORT);
            snackbar.show();
        }
        else
        {
            valid = true;
        }
        return valid;
    }
    public void loginuser(View v)
    {
        // The request runs only after both fields pass validation.
        if (validation())
        {
            new GetUserLogin().execute();
        }

    }
    public void getRegister(View v)
    {
     Intent i = new Intent(this,Registration.class);
     startActivity(i);
     finish();
    }
    public void getForgot(View v)
    {
        Intent i = new Intent(this,Forgot.class);
        startActivity(i);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent( MotionEvent ev )
    {
        View v = getCurrentFocus();
        // Only lifting or moving a finger counts, and only while a non-webkit EditText has focus.
        if ( v != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) && v instanceof EditText && !v.getClass().getName().startsWith("android.webkit.") )
        {
            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            // The raw screen point is moved into the field's parent coordinates. With the field at
            // screen x 100 and left 20, a touch at raw x 90 gives x = 10, which is left of 20 and
            // so outside the field.
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];

            // A touch outside the field's bounds hides the soft keyboard; the event is passed on
            // below in every case.
            if ( x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom() ) ( (InputMethodManager)this.getSystemService( Activity.INPUT_METHOD_SERVICE )).hideSoftInputFromWindow( this.getWindow().getDecorView().getApplicationWindowToken(), 0 );
        }
        return super.dispatchTouchEvent( ev );
    }

    private class GetUserLogin extends AsyncTask<Void, Void, Void>
    {
        String email, user_id, messge;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setIndeterminate(true);
            progress.setMessage("Please wait...");
            progress.show();
            // Field text is read here on the UI thread. The email and id are saved to preferences
            // before the request is sent, whatever its result.
            user_id = useruniqueid.getText().toString();
            email = userEmail.getText().toString();

            prefs.setUserEmail(email);
            prefs.setUniqeid(user_id);
        }
        @Override
        protected Void doInBackground(Void... arg0) {

            ServiceHandler sh = new ServiceHandler();

            // Both values are sent as a URL-encoded form body in a POST.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

            nameValuePairs.add(new BasicNameValuePair("user_UniqueId", user_id));
            nameValuePairs.add(new BasicNameValuePair("user_Email", email));


            String amountUri = FinalClass.GETUSERLOGIN;

            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(amountUri);
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                response = httpclient.execute(httppost);
                if (response != null)
                {
                    String res = EntityUtils.toString(response.getEntity());
                    JSONObject o = new JSONObject(res);

                    // success and message are read before any branching, so a reply missing either
                    // one falls into the catch and is treated as no answer.
                    successvalue = o.getString("success");
                    messge = o.getString("message");
                    if (successvalue.equals("1"))
                    {
                        // Only a "1" reply stores the user id, the first name and the currency
                        // symbol in preferences.
                        prefs.setUserId(o.getString("user_Id"));
                        prefs.setUserName(o.getString("first_Name"));
                        // One specific entity text from the server is stored as a fixed Unicode
                        // character instead; any other symbol is stored as sent.
                        if (o.getString("currency_symbol").equals("&#8377"))
                        {
                            prefs.setCurrencySymbol("\u20B9");
                        } else
                        {
                            prefs.setCurrencySymbol(o.getString("currency_symbol"));
                        }

                    }

                }
            } catch (Exception e) {
                // a failed request or an unreadable answer counts as no answer, not as an earlier attempt's
                response = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progress.isShowing()) {
                progress.dismiss();
            }

            // Without a connection at this point, only the snackbar is shown, whatever the request
            // returned.
            if (NetworkUtil.isConnected(LoginScreen.this))
            {
                // A null response, from a failed request or an unreadable reply, shows the
                // invalid-credentials dialog.
                if (response != null)
                {
                    if (successvalue.equals("1"))
                    {
                        useruniqueid.setText("");
                        userEmail.setText("");
                        // Setting this flag is what lets onCreate skip this screen on later
                        // launches.
                        prefs.setRegisterLogin(true);
                        Snackbar snackbar = Snackbar.make(view, messge, Snackbar.LENGTH_SHORT);
                        snackbar.show();
                        Intent i = new Intent(LoginScreen.this,DashboardActivity.class);
                        startActivity(i);
                        finish();
                    }
                    else if (successvalue.equals("0"))
                    {
                        Snackbar snackbar = Snackbar.make(view, messge, Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                    else if (successvalue.equals("5"))
                    {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LoginScreen.this);
                        alertDialogBuilder.setMessage("User not allowed to login from this system...");
                        alertDialogBuilder.setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface arg0, int arg1)
                                    {
                                        useruniqueid.setText("");
                                        userEmail.setText("");
                                    }
                                });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }

                }

                else
                {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LoginScreen.this);
                    alertDialogBuilder.setMessage("Invalid Login Credentials");
                    alertDialogBuilder.setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface arg0, int arg1)
                                {

                                    useruniqueid.setText("");
                                    userEmail.setText("");
                                }
                            });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }


            }
            else
            {
                Snackbar snackbar = Snackbar.make(view,"No working internet connection ...", Snackbar.LENGTH_SHORT);
                snackbar.show();

            }
        }
    }
}
