/*
 * Lets a user ask the server to mail the unique id tied to an email. getForgotId checks that the
 * field is not empty and starts ForgotId. ForgotId shows a progress dialog and reads the email on
 * the UI thread, then posts it as the form field user_Email in the background. Back on the UI
 * thread it turns the JSON answer into a snackbar or, when success is "1", a dialog whose OK opens
 * LoginScreen and finishes this screen. The progress dialog and the snackbar anchor are activity
 * fields that the task uses.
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
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.miralio.trackiesNew.util.FinalClass;
import com.miralio.trackiesNew.util.NetworkUtil;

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

/**
 * Asks the server to mail the unique id of an email's account, shows its answer and, once the id
 * is sent, goes back to the login screen.
 */
public class Forgot extends Activity
{
    EditText et_email;
    ProgressDialog progress;
    View view;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.forgot);
        progress = new ProgressDialog(this);
        et_email = (EditText) findViewById(R.id.et_email);
        // Anchor for every snackbar on this screen; Snackbar.make looks up from this view for a
        // parent to show in.
        view = findViewById(R.id.et_email);
    }

    /**
     * Button handler; the View argument is unused. An empty field only shows a snackbar and sends
     * no request, while text made only of spaces counts as non-empty.
     */
    public void getForgotId(View v)
    {
        if (et_email.getText().toString().length() == 0)
        {
            Snackbar.make(view, "Email Required", Snackbar.LENGTH_SHORT).show();
        }
        else
        {
            new ForgotId().execute();
        }
    }

    /**
     * finish removes this screen, so Back from LoginScreen does not return here.
     */
    public void getLogin(View v)
    {
        startActivity(new Intent(this, LoginScreen.class));
        finish();
    }

    private class ForgotId extends AsyncTask<Void, Void, Void>
    {
        /**
         * Filled on two threads: email in onPreExecute, and the two answer fields in
         * doInBackground. onPostExecute reads them only after the background step has ended.
         */
        String email, successvalue, messge;
        HttpResponse response;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progress.setIndeterminate(true);
            progress.setMessage("Please wait...");
            progress.show();
            // The text is read here on the UI thread because doInBackground must not touch views.
            email = et_email.getText().toString();
        }

        @Override
        protected Void doInBackground(Void... arg0)
        {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("user_Email", email));
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(FinalClass.GETFORGETPASS);
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // An exception here is swallowed. If execute fails, response stays null; if the
                // body cannot be parsed, response is set but successvalue and messge may stay
                // null.
                response = httpclient.execute(httppost);
                if (response != null)
                {
                    JSONObject o = new JSONObject(EntityUtils.toString(response.getEntity()));
                    successvalue = o.getString("success");
                    messge = o.getString("message");
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            if (progress.isShowing())
            {
                progress.dismiss();
            }
            // The connection is checked only now, after the request, and both a missing connection
            // and a null response give the same message.
            if (!NetworkUtil.isConnected(Forgot.this) || response == null)
            {
                Snackbar.make(view, "No working internet connection ...", Snackbar.LENGTH_SHORT).show();
            }
            else if ("1".equals(successvalue))
            {
                // "1".equals is false for a null successvalue, so a failed parse never reaches
                // this dialog. The server's message is shown here as it came.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Forgot.this);
                alertDialogBuilder.setMessage(messge);
                alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface arg0, int arg1)
                    {
                        // OK leads to login by the same path as the screen's own link.
                        getLogin(view);
                    }
                });
                alertDialogBuilder.create().show();
            }
            else
            {
                // Any other success value shows the server's message, such as the refusal of an
                // unregistered email.
                Snackbar.make(view, messge, Snackbar.LENGTH_SHORT).show();
            }
        }
    }
}
