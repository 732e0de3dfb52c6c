/*
 * Signs a new user up from a first name, an email and a country. onCreate starts GetCountry, which
 * fetches the countries and fills two parallel lists: countryName for the spinner and countryId
 * for the request, each with a placeholder at index 0. getRegisterUser runs validation and, if it
 * passes, starts RegisterUser, which posts first_Name, user_Email and the chosen country's id. On
 * success it shows the server's message with the new unique id in a dialog whose OK opens
 * LoginScreen; otherwise it shows the message in a snackbar. The lists, the progress dialog and
 * the anchor view are activity fields shared with both tasks.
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers a new user from a first name, an email and a country, then shows the unique id that
 * the server gives and goes back to the login screen.
 */
public class Registration extends Activity
{
    EditText et_first_name, et_email;
    Spinner spinner_country;
    /**
     * Kept index-aligned: entry i of countryName is the spinner's row i, and entry i of countryId
     * is the id sent for that row.
     */
    ArrayList<String> countryName, countryId;
    ProgressDialog progress;
    View view;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.registration);
        progress = new ProgressDialog(this);
        countryName = new ArrayList<String>();
        countryId = new ArrayList<String>();
        et_first_name = (EditText) findViewById(R.id.et_first_name);
        et_email = (EditText) findViewById(R.id.et_email);
        spinner_country = (Spinner) findViewById(R.id.spinner_country);
        // Anchor for every snackbar here; Snackbar.make searches upward from this view for a
        // parent.
        view = findViewById(R.id.et_email);
        // The list starts loading as the screen opens. Until it arrives the spinner has no
        // adapter, and validation then finds no country selected.
        new GetCountry().execute();
    }

    /**
     * Checks the fields in order and shows only the first problem: name, then email, then country.
     * Returns true only when all three pass.
     */
    private boolean validation()
    {
        boolean valid = false;
        if (et_first_name.getText().toString().length() == 0)
        {
            Snackbar.make(view, "First Name Required", Snackbar.LENGTH_SHORT).show();
        }
        else if (et_email.getText().toString().length() == 0)
        {
            Snackbar.make(view, "Email Required", Snackbar.LENGTH_SHORT).show();
        }
        else if (spinner_country.getSelectedItemPosition() <= 0)
        {
            // Position 0 is the placeholder and -1 means no selection, for example before the
            // adapter is set, so both count as no country chosen.
            Snackbar.make(view, "Select Country", Snackbar.LENGTH_SHORT).show();
        }
        else
        {
            valid = true;
        }
        return valid;
    }

    public void getRegisterUser(View v)
    {
        if (validation())
        {
            new RegisterUser().execute();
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

    private class GetCountry extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... arg0)
        {
            ServiceHandler sh = new ServiceHandler();
            String jsonStr = sh.MakeServiceCall(FinalClass.GETCOUNTRY, ServiceHandler.GET);
            if (jsonStr != null)
            {
                try
                {
                    // The reply must be an object holding a country array whose items have
                    // country_Name and country_Id. The placeholder is added only after that array
                    // is found, so a reply that cannot be read leaves both lists empty.
                    JSONArray data = new JSONObject(jsonStr).getJSONArray("country");
                    // The placeholder gets an empty id. validation rejects position 0, so that
                    // empty id is never sent.
                    countryName.add("Select Country");
                    countryId.add("");
                    for (int i = 0; i < data.length(); i++)
                    {
                        JSONObject o = data.getJSONObject(i);
                        countryName.add(o.getString("country_Name"));
                        countryId.add(o.getString("country_Id"));
                    }
                } catch (Exception e) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // The adapter is set only while a network is connected. With no connection the spinner
            // keeps no adapter, even if the list loaded.
            if (NetworkUtil.isConnected(Registration.this))
            {
                // The adapter wraps countryName itself. For example, a reply with two countries
                // gives three rows: the placeholder at 0 and the countries at 1 and 2.
                ArrayAdapter<String> dataCountry = new ArrayAdapter<String>(Registration.this, android.R.layout.simple_spinner_item, countryName);
                dataCountry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_country.setAdapter(dataCountry);
            }
            else
            {
                Snackbar.make(view, "No working internet connection ...", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    private class RegisterUser extends AsyncTask<Void, Void, Void>
    {
        /**
         * Filled on two threads: the inputs in onPreExecute and the answer fields in
         * doInBackground. onPostExecute reads them once the background step has ended.
         */
        String name, email, country, successvalue, messge, uniqueId;
        HttpResponse response;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progress.setIndeterminate(true);
            progress.setMessage("Please wait...");
            progress.show();
            name = et_first_name.getText().toString();
            email = et_email.getText().toString();
            // Maps the spinner position to the same index in countryId. For example, position 2
            // sends countryId.get(2), the second country's id.
            country = countryId.get(spinner_country.getSelectedItemPosition());
        }

        @Override
        protected Void doInBackground(Void... arg0)
        {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("first_Name", name));
            nameValuePairs.add(new BasicNameValuePair("user_Email", email));
            nameValuePairs.add(new BasicNameValuePair("country_Id", country));
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(FinalClass.GETREGISTER);
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // An exception here is swallowed. A failed execute leaves response null, and a
                // failed parse can leave the answer fields null.
                response = httpclient.execute(httppost);
                if (response != null)
                {
                    JSONObject o = new JSONObject(EntityUtils.toString(response.getEntity()));
                    successvalue = o.getString("success");
                    messge = o.getString("message");
                    if (successvalue.equals("1"))
                    {
                        // The id is read only on success, so a refusal such as a taken email
                        // leaves uniqueId null.
                        uniqueId = o.getString("user_UniqueId");
                    }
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
            // The connection is checked only after the request, and a null response gives the same
            // message as having no network.
            if (!NetworkUtil.isConnected(Registration.this) || response == null)
            {
                Snackbar.make(view, "No working internet connection ...", Snackbar.LENGTH_SHORT).show();
            }
            else if ("1".equals(successvalue))
            {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Registration.this);
                // The server's message and the new id are shown on separate lines. The id is what
                // the login screen asks for along with the email.
                alertDialogBuilder.setMessage(messge + "\nYour Unique Id: " + uniqueId);
                alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface arg0, int arg1)
                    {
                        getLogin(view);
                    }
                });
                alertDialogBuilder.create().show();
            }
            else
            {
                // Any refusal, such as an email already registered, shows the server's message
                // here.
                Snackbar.make(view, messge, Snackbar.LENGTH_SHORT).show();
            }
        }
    }
}
