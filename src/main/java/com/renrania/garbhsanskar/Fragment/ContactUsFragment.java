/*
 * Shows contact details fetched once from a fixed endpoint. onCreateView wires the views and
 * starts GetContactData when a network is available; otherwise it shows a blocking retry dialog
 * that starts the task later. The task posts app_type=Android and, in the background, reads the
 * nested contact object into the fragment's string fields. onPostExecute then copies those fields
 * into the text views on the main thread, or toasts the server message. The call button reads the
 * call field at tap time, so it uses the last successfully loaded value, or an empty string before
 * any load.
 */
package com.renrania.garbhsanskar.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrania.garbhsanskar.Activity.MainActivity;
import com.renrania.garbhsanskar.R;
import com.renrania.garbhsanskar.Util.Utils;
import com.renrania.garbhsanskar.base.BaseFragment;
import com.renrania.garbhsanskar.retrofit.RequestMethod;
import com.renrania.garbhsanskar.retrofit.RestClient;

import org.json.JSONObject;

public class ContactUsFragment extends BaseFragment {

    View view;
    Activity context;
    /**
     * resCode stays empty until msgcode is read, and only "0" counts as success. call is kept
     * apart from the displayed phone numbers and is the value the call button passes to
     * Utils.callIntent.
     */
    String UserId = "", resMessage = "", resCode = "", address = "", email = "", phone = "", phone2 = "", website = "", call = "";
    TextView tvEmail, tvPhone, tvWebSite, tvAddress, btnCallnow, tvPhone2;
    LinearLayout llPhone2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        context = getActivity();

        initComp();
        // Hides MainActivity's static imgMsg view while this screen is showing.
        MainActivity.imgMsg.setVisibility(View.GONE);
        if (Utils.isNetworkAvailable(context)) {
            new GetContactData().execute();
        } else {
            ContactRetryInternet();
        }

        btnCallnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads call when tapped rather than when the listener is set, so it sees a value
                // from a load that finished later.
                Utils.callIntent(context, call);
            }
        });
        return view;
    }

    private void initComp() {
        tvEmail = view.findViewById(R.id.tvEmail);
        tvPhone = view.findViewById(R.id.tvPhone);
        tvWebSite = view.findViewById(R.id.tvWebSite);
        tvAddress = view.findViewById(R.id.tvAddress);
        btnCallnow = view.findViewById(R.id.btnCallnow);

        llPhone2 = view.findViewById(R.id.llPhone2);
        tvPhone2 = view.findViewById(R.id.tvPhone2);

    }

    /**
     * The dialog cannot be closed by back or by touching outside it. Retry dismisses it and starts
     * a new task only when a network exists; otherwise it shows a toast and stays open.
     */
    public void ContactRetryInternet() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        TextView retry_btn = dialog.findViewById(R.id.btnRetryinternet);
        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(context)) {
                    dialog.dismiss();
                    new GetContactData().execute();
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    @SuppressLint("StaticFieldLeak")
    private class GetContactData extends AsyncTask<String, Void, String> {
        JSONObject jsonObjectList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProgressDialog();

        }

        @Override
        protected String doInBackground(String... params) {

            String strAPI = "https://www.appsite.example/mapp/index.php?view=contact20".replaceAll(" ", "%20");
            Log.d("strAPI", strAPI);

            try {

                RestClient restClient = new RestClient(strAPI);

                // The inner catch lets a failed request fall through, so the response is still
                // read and checked below.
                try {
                    restClient.AddParam("app_type", "Android");
                    restClient.Execute(RequestMethod.POST);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                String apiResponse = restClient.getResponse();
                Log.e("API : ", apiResponse);

                // An absent or empty response skips parsing and leaves resCode unchanged. On a
                // first run that means the failure branch runs in onPostExecute.
                if (apiResponse != null && apiResponse.length() != 0) {
                    jsonObjectList = new JSONObject(apiResponse);

                    if (jsonObjectList.length() != 0) {
                        resMessage = jsonObjectList.getString("message");
                        resCode = jsonObjectList.getString("msgcode");

                        if (resCode.equalsIgnoreCase("0")) {
                            // All six keys are read from the nested contact object with getString,
                            // which throws on a missing key. The outer catch then stops parsing,
                            // leaving the later fields unchanged.
                            JSONObject jsonObject = jsonObjectList.getJSONObject("contact");
                            address = jsonObject.getString("address_1");
                            email = jsonObject.getString("email");
                            phone = jsonObject.getString("phone");
                            phone2 = jsonObject.getString("phone2");
                            website = jsonObject.getString("website");
                            call = jsonObject.getString("call");
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The return value is unused; the outcome reaches onPostExecute through resCode and
            // the fields.
            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();

            if (resCode.equalsIgnoreCase("0")) {
                tvAddress.setText(address);
                tvEmail.setText(email);
                tvPhone.setText(phone);
                // The second phone row is hidden when phone2 is empty, and otherwise shown with
                // the number. The other fields are set even when empty.
                if(phone2.equalsIgnoreCase("")){
                    llPhone2.setVisibility(View.GONE);
                }else {
                    llPhone2.setVisibility(View.VISIBLE);
                    tvPhone2.setText(phone2);
                }
                tvWebSite.setText(website);
            } else {
                // Reached on any msgcode other than "0", or when none was read; the message,
                // possibly empty, is toasted.
                Utils.showToast(context, resMessage);
            }
        }
    }
}
