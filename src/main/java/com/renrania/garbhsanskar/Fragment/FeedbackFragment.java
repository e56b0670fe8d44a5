/*
 * Collects a name, email, phone and message, prefilled from Utils with the stored user details,
 * and posts them as a help request. The submit click checks the fields in order, then either
 * starts HelpJson or, when offline, opens a retry dialog that starts it once a network is
 * available. HelpJson does not take its input as arguments: on its worker thread it reads the
 * Name, Email, Phone and Msg fields that the click wrote, so the click must set them before
 * execute. On a msgcode of "0" it opens MainActivity, and both outcomes toast resMessage.
 */
package com.renrania.garbhsanskar.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renrania.garbhsanskar.Activity.MainActivity;
import com.renrania.garbhsanskar.R;
import com.renrania.garbhsanskar.Util.Utils;
import com.renrania.garbhsanskar.base.BaseFragment;
import com.renrania.garbhsanskar.retrofit.RequestMethod;
import com.renrania.garbhsanskar.retrofit.RestClient;

import org.json.JSONObject;

/**
 * Extends BaseFragment, which provides startProgressDialog, dismissProgressDialog and the task
 * field that this class assigns.
 */
public class FeedbackFragment extends BaseFragment {

    View view;
    Activity context;
    EditText edtName,edtEmail,edtPhone,edtMsg;
    Button btnSubmit;
    /**
     * These hold the trimmed input from the last submit click. They start empty, and HelpJson
     * posts whatever they contain when it runs.
     */
    String Name="",Email="",Phone="",Msg="";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false, so container supplies only layout parameters. The fragment
        // returns the view, and the fragment manager attaches it.
        view = inflater.inflate(R.layout.fragment_feedback, container, false);
        // The activity is read once here. The click listeners, the dialog and HelpJson all use
        // this copy.
        context = getActivity();
        // initComp looks views up in view, so it must run after the inflate above.
        initComp();

        MainActivity.imgMsg.setVisibility(View.GONE);


        // Only name, email and phone are prefilled. The message field starts empty.
        edtName.setText(Utils.getName(context));
        edtEmail.setText(Utils.getEmail(context));
        edtPhone.setText(Utils.getPhone(context));

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Name=edtName.getText().toString().trim();
                Email=edtEmail.getText().toString().trim();
                Phone=edtPhone.getText().toString().trim();
                Msg=edtMsg.getText().toString().trim();

                // Only the first failing check shows a toast. Email is never checked and is posted
                // as typed, even when empty. Phone must be exactly 10 characters after trim. Inner
                // characters count: "98765 43210" has 11 and is rejected, and "+919876543210" has
                // 13.
                if(Name.equals("")){
                    Toast.makeText(context, "Enter Name", Toast.LENGTH_SHORT).show();
                }else if(Phone.equals("")){
                    Toast.makeText(context, "Enter Phone", Toast.LENGTH_SHORT).show();
                }else if(Phone.length()!=10){
                    Toast.makeText(context, "Enter Valid Phone", Toast.LENGTH_SHORT).show();
                }else if(Msg.equals("")){
                    Toast.makeText(context, "Enter Message", Toast.LENGTH_SHORT).show();
                }else {
                    if (Utils.isNetworkAvailable(context)) {
                        // A new HelpJson is built on every submit because an AsyncTask instance
                        // can execute only once. task keeps the latest one.
                        task = new HelpJson().execute();
                    } else {
                        RetryInternet();
                    }
                }

            }
        });

        return view;
    }
    /**
     * The dialog cannot be cancelled by back or an outside touch, so the retry button is its only
     * exit. Each tap while still offline toasts nonetwork and leaves the dialog open.
     */
    public void RetryInternet() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);

        TextView btnRetry = (TextView) dialog.findViewById(R.id.btnRetryinternet);
        btnRetry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (Utils.isNetworkAvailable(context)) {
                    dialog.dismiss();
                    // The dialog is dismissed before the request starts, so it does not stay on
                    // top of the progress dialog.
                    task = new HelpJson().execute();
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }

    private void initComp() {
        edtName = (EditText)view.findViewById(R.id.edtName);
        edtEmail = (EditText)view.findViewById(R.id.edtEmail);
        edtPhone = (EditText)view.findViewById(R.id.edtPhone);
        edtMsg = (EditText)view.findViewById(R.id.edtMessage);
        btnSubmit = (Button)view.findViewById(R.id.btn_submit);
    }

    /**
     * Runs one help request. Its results pass to onPostExecute through the resMessage and resCode
     * fields, not through the return value.
     */
    @SuppressLint("StaticFieldLeak")
    private class HelpJson extends AsyncTask<String, Void, String> {
        /**
         * resCode stays empty if the request or parsing fails. onPostExecute then takes the else
         * branch and shows resMessage, request_failed when the request itself failed.
         */
        String resMessage = "", resCode = "";
        JSONObject jsonObjectList;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground starts, so the progress
            // dialog is showing during the request.
            startProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            String strAPI = "https://api.pregnancy-app.example/mapp/index.php?view=help";
            // replaceAll turns spaces into %20. This URL has none, so it is sent unchanged.
            strAPI = strAPI.replaceAll(" ", "%20");
            Log.d("strAPI", strAPI);
            RestClient client = null;
            try {
                client = new RestClient(strAPI);
                // A failed Execute sets the toast's message, and getResponse is still read
                // afterwards.
                try {
                    client.AddParam("app_type", "Android");
                    client.AddParam("name", Name);
                    client.AddParam("email", Email);
                    client.AddParam("contact_no", Phone);
                    client.AddParam("message", Msg);
                    // userID comes from Utils at request time, not from the form.
                    client.AddParam("userID", Utils.getUserId(context));
                    client.Execute(RequestMethod.POST);
                } catch (Exception e) {
                    resMessage = context.getString(R.string.request_failed);
                    e.printStackTrace();
                }

                String response = client.getResponse();
                Log.e("Register",response);
                // An empty or null response is skipped, so resCode stays "". If "message" exists
                // but "msgcode" is missing, getString throws after resMessage is set, and the
                // outer catch leaves resCode "". The result is a failure toast that shows the
                // server's message.
                if (response != null && response.length() != 0) {
                    jsonObjectList = new JSONObject(response);
                    if (jsonObjectList.length() != 0) {
                        resMessage = jsonObjectList.getString("message");
                        resCode = jsonObjectList.getString("msgcode");

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The return value is ignored, because onPostExecute reads the fields instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress dialog is dismissed before either branch runs, so it closes on both
            // success and failure.
            dismissProgressDialog();
            if (resCode.equalsIgnoreCase("0")) {

                Intent intent = new Intent(context,MainActivity.class);
                startActivity(intent);
                // overridePendingTransition must follow startActivity for the slide animation to
                // apply to that transition.
                context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                Toast.makeText(context, resMessage, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, resMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
