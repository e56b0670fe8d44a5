/*
 * Signs a user in against the server's login endpoint and keeps the returned profile in
 * preferences. onCreate checks the stored user id first, and only without one builds the form. The
 * button validates the fields, then runs LoginJSON directly, or through retryInternet when there
 * is no connection. LoginJSON posts the phone and password on a background thread and writes the
 * reply into its own fields. onPostExecute, on the main thread, reads those fields and either
 * saves the profile and moves to MainActivity or shows the server's message.
 */
package com.renrania.garbhsanskar.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renrania.garbhsanskar.R;
import com.renrania.garbhsanskar.Util.Utils;
import com.renrania.garbhsanskar.base.BaseActivity;
import com.renrania.garbhsanskar.preference.AppPersistence;
import com.renrania.garbhsanskar.preference.AppPreference;
import com.renrania.garbhsanskar.retrofit.RequestMethod;
import com.renrania.garbhsanskar.retrofit.RestClient;

import org.json.JSONObject;

/**
 * Launcher. A stored user id goes straight on to MainActivity; otherwise the user signs in with
 * phone and password.
 */
public class LoginActivity extends BaseActivity {

    Activity context;
    EditText edtPhone, edtPassword;
    Button btnLogin;
    /**
     * Both are filled from the fields at each tap and then read by LoginJSON's background thread,
     * so the request always carries the values of the last tap.
     */
    String Phone = "", Password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = LoginActivity.this;
        // A non-empty stored id skips the form entirely; the return keeps setContentView and the
        // listeners from running for a screen that is already finishing.
        if (!Utils.getUserId(context).equals("")) {
            startActivity(new Intent(context, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        edtPhone = (EditText) findViewById(R.id.edtPhone);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Phone = edtPhone.getText().toString().trim();
                Password = edtPassword.getText().toString().trim();
                // The checks stop at the first failure, in this order: empty phone, length other
                // than 10 after trimming, empty password, then network. For example "98765" shows
                // "Enter Valid Phone". Only the length is checked, not that the characters are
                // digits.
                if (Phone.equals("")) {
                    Toast.makeText(context, "Enter Phone", Toast.LENGTH_SHORT).show();
                } else if (Phone.length() != 10) {
                    Toast.makeText(context, "Enter Valid Phone", Toast.LENGTH_SHORT).show();
                } else if (Password.equals("")) {
                    Toast.makeText(context, "Enter Password", Toast.LENGTH_SHORT).show();
                } else if (Utils.isNetworkAvailable(context)) {
                    new LoginJSON().execute();
                } else {
                    // A new LoginJSON is built inside the Runnable because an AsyncTask instance
                    // can be executed only once.
                    retryInternet(new Runnable() {
                @Override
                public void run() {
                    new LoginJSON().execute();
                }
            });
                }
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    private class LoginJSON extends AsyncTask<String, Void, String> {
        JSONObject jsonObjectList;
        /**
         * doInBackground writes these and onPostExecute reads them. The empty defaults mean that a
         * request with no usable reply leaves resCode as "", which takes the error branch.
         */
        String resMessage = "", resCode = "", userID = "", name = "", email = "", phone = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            String strAPI = "https://api.pregnancy-app.example/mapp/index.php?view=login";
            Log.d("strAPI", strAPI);
            try {
                RestClient client = new RestClient(strAPI);
                try {
                    client.AddParam("app_type", "Android");
                    client.AddParam("phone", Phone);
                    client.AddParam("password", Password);
                    client.Execute(RequestMethod.POST);
                } catch (Exception e) {
                    // A failed Execute is only recorded here; processing goes on to getResponse,
                    // and a parsed reply overwrites this message with the server's.
                    resMessage = getString(R.string.request_failed);
                    e.printStackTrace();
                }
                String response = client.getResponse();
                Log.e("API", response);
                if (response != null && response.length() != 0) {
                    jsonObjectList = new JSONObject(response);
                    // An empty JSON object leaves resCode and resMessage unset, so the user sees
                    // an empty toast.
                    if (jsonObjectList.length() != 0) {
                        resMessage = jsonObjectList.getString("message");
                        resCode = jsonObjectList.getString("msgcode");
                        // msgcode "0" marks success, and only then are the four profile keys read.
                        // Any other code leaves userID, name, email and phone empty.
                        if (resCode.equalsIgnoreCase("0")) {
                            userID = jsonObjectList.getString("userID");
                            name = jsonObjectList.getString("name");
                            email = jsonObjectList.getString("email");
                            phone = jsonObjectList.getString("phone");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The return value is unused; results travel to onPostExecute through the task's
            // fields.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            // The profile is written to preferences before MainActivity starts, and finish drops
            // the login screen from the back stack.
            if (resCode.equals("0")) {
                AppPreference.setPreference(context, AppPersistence.keys.USER_ID, userID);
                AppPreference.setPreference(context, AppPersistence.keys.NAME, name);
                AppPreference.setPreference(context, AppPersistence.keys.EMAIL, email);
                AppPreference.setPreference(context, AppPersistence.keys.PHONE, phone);
                startActivity(new Intent(context, MainActivity.class));
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                // Here resMessage is the server's message, the request-failed string, or "" when
                // nothing was parsed.
                Toast.makeText(context, resMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
