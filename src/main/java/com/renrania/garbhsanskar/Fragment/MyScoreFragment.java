/*
 * Shows the user's activity score for one day: counts, a circular percentage ring and that day's
 * activity list, all filled from a single activity_score request. onCreateView binds the list to
 * an adapter and starts MyScoreJSON, or opens a retry dialog when offline. Tapping tvChange opens
 * a day dialog. Its submit stores the typed day in new_day and reruns the request, which posts
 * that day. Each parsed response also refreshes min_days and max_days, which the next day dialog
 * uses to bound its input.
 */
package com.renrania.garbhsanskar.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.renrania.garbhsanskar.Activity.MainActivity;
import com.renrania.garbhsanskar.Adapter.MyActivityAdapter;
import com.renrania.garbhsanskar.Model.MyActivitiesModel;
import com.renrania.garbhsanskar.R;
import com.renrania.garbhsanskar.Util.InputFilterMinMax;
import com.renrania.garbhsanskar.Util.Utils;
import com.renrania.garbhsanskar.base.BaseFragment;
import com.renrania.garbhsanskar.retrofit.RequestMethod;
import com.renrania.garbhsanskar.retrofit.RestClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends BaseFragment, which provides the progress dialog helpers and the task field.
 */
public class MyScoreFragment extends BaseFragment {

    View view;
    Activity context;
    RecyclerView rvActivity;
    /**
     * Created in onCreateView and shared with the adapter. Each request clears and refills it
     * rather than replacing it.
     */
    ArrayList<MyActivitiesModel> activityList;
    MyActivityAdapter myActivityAdapter;
    TextView tvNumber,tvNumber1,tvTotal,tvComplete,tvRemain,tvTitle,tvChange;
    /**
     * Set from total_complete_per just before showProgress runs, and animated into the
     * ring.
     */
    Float percent;
    private AlertDialog dayDialog;
    /**
     * min_days and max_days are written on the worker thread and read by dialog on the UI thread.
     * They stay "" until a response provides them. new_day also starts "", so the first request
     * posts an empty day.
     */
    String min_days = "", max_days = "",new_day="", new_day1 = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_score, container, false);
        context = getActivity();
        initComp();

        MainActivity.imgMsg.setVisibility(View.GONE);

        activityList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvActivity.setLayoutManager(linearLayoutManager);

        myActivityAdapter = new MyActivityAdapter(activityList,context);
        rvActivity.setHasFixedSize(true);
        rvActivity.setAdapter(myActivityAdapter);

        if (Utils.isNetworkAvailable(context)) {

            // The first request runs with new_day still "". task keeps the latest run.
            task = new MyScoreJSON().execute();
        } else {
            MyScoreRetryInternet();
        }

        // Every tap builds a new day dialog.
        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog();
            }
        });
        return view;
    }
    /**
     * The day field is bounded by min_days and max_days once a response has brought them; before
     * that, e.g. after a failed first request, it takes any day.
     */
    private void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptsView = li.inflate(R.layout.dialog_score, null);
        builder.setCancelable(true);
        builder.setView(promptsView);


        final EditText edt = (EditText) promptsView.findViewById(R.id.edtDay);
        ImageView ivClose = (ImageView)promptsView.findViewById(R.id.ivClose);
        Button btnSubmit = (Button)promptsView.findViewById(R.id.btn_submit);

        // Both bounds must be present and must be whole-number strings for Integer.valueOf. For
        // example, "1" and "30" pass 1 and 30 to InputFilterMinMax. setFilters replaces any
        // filters the field already had from its layout.
        if (!min_days.equals("") && !max_days.equals("")) {
            edt.setFilters(new InputFilter[]{new InputFilterMinMax(Integer.valueOf(min_days), Integer.valueOf(max_days))});
        }
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dayDialog is assigned before show below, so it is set by the time a click
                // can run.
                dayDialog.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // new_day is set on the UI thread before the new MyScoreJSON starts, so that run
                // posts this day.
                new_day = edt.getText().toString().trim();
                // An empty day shows a toast and keeps the dialog open. Any other value closes it,
                // whether the request started or the retry dialog opened.
                if(new_day.equalsIgnoreCase("")){
                    Toast.makeText(context, "Enter Day", Toast.LENGTH_SHORT).show();
                }else{
                    if (Utils.isNetworkAvailable(context)) {
                        task = new MyScoreJSON().execute();
                    } else {
                        MyScoreRetryInternet();
                    }
                    dayDialog.dismiss();
                }
            }
        });

        // Assigning dayDialog before show lets both listeners dismiss this instance.
        dayDialog = builder.create();
        dayDialog.show();

    }
    /**
     * A non-cancelable dialog whose retry button reruns MyScoreJSON with the current new_day, but
     * only once a network is available.
     */
    private void MyScoreRetryInternet() {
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
                    task = new MyScoreJSON().execute();
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }
    /**
     * The views come in pairs: tvNumber and tvComplete both receive the completed count, and
     * tvNumber1 and tvTotal both receive the total.
     */
    private void initComp() {
        rvActivity = (RecyclerView)view.findViewById(R.id.rv_activity1);

        tvNumber = (TextView)view.findViewById(R.id.tv_number);
        tvNumber1 = (TextView)view.findViewById(R.id.tv_num);
        tvTotal = (TextView)view.findViewById(R.id.tv_total);
        tvComplete = (TextView)view.findViewById(R.id.tv_complete);
        tvRemain = (TextView)view.findViewById(R.id.tv_remain);
        tvChange  = (TextView)view.findViewById(R.id.tv_change);
        tvTitle = (TextView)view.findViewById(R.id.tv_title);
    }
    /**
     * The maximum is 100, so a percent of 25 fills a quarter of the ring, animated over 2500 ms.
     * percent must be set first, because setProgressWithAnimation takes a float and a null Float
     * throws on unboxing.
     */
    private void showProgress() {
        CircularProgressBar circularProgressBar = (CircularProgressBar)view.findViewById(R.id.circle_progress);
        // Set Progress Color
        circularProgressBar.setProgressBarColor(ContextCompat.getColor(getActivity(), R.color.appColor));
        circularProgressBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.darkOverlaySoft));
        // Set width
        circularProgressBar.setProgressBarWidth(getResources().getDimension(R.dimen.circular_progress1));
        // Set background width
        circularProgressBar.setBackgroundProgressBarWidth(getResources().getDimension(R.dimen.circular_progress1));
        // Set MAX value
        circularProgressBar.setProgressMax(100f);
        // Set Progress with Animation
        circularProgressBar.setProgressWithAnimation(percent, 2500L);

    }

    @SuppressLint("StaticFieldLeak")
    private class MyScoreJSON extends AsyncTask<String, Void, String> {
        /**
         * Each run starts with empty results, so nothing carries over from an earlier run except
         * min_days and max_days on the fragment.
         */
        String resMessage = "", resCode = "";
        JSONObject jsonObjectList;
        /**
         * The card values default to "". If user_card_data is empty, the text views are set blank
         * and the percent is 0.
         */
        String day_title  = "",activity_desc = "",total_activity = "",total_complete_activity="",total_complete_per = "",current_day = "";
        String total_remain_activity = "";
        ArrayList<MyActivitiesModel> rows = new ArrayList<>();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProgressDialog();
            // The shown list is emptied here, and onPostExecute fills it on success with the rows
            // read in the background. If the request fails, the list stays empty.
            activityList.clear();
            myActivityAdapter.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... params) {
            // Only userID and new_day change between runs. The URL is fixed.
            String strAPI = "https://api.pregnancy-app.example/mapp/index.php?view=activity_score";
            strAPI = strAPI.replaceAll(" ", "%20");
            Log.d("strAPI", strAPI);
            RestClient client = null;
            try {
                client = new RestClient(strAPI);
                // An Execute failure sets the toast's message, and getResponse is still read
                // afterwards.
                try {
                    // A failure in Execute sets resMessage to request_failed, and the response is
                    // still read afterwards.
                    client.AddParam("app_type", "Android");
                    client.AddParam("userID",Utils.getUserId(context));
                    client.AddParam("new_day",new_day);
                    client.Execute(RequestMethod.POST);
                } catch (Exception e) {
                    resMessage = context.getString(R.string.request_failed);
                    Log.e("Log", e.getMessage());
                    e.printStackTrace();
                }

                String response = client.getResponse();
                Log.e("API",response);
                if (response != null && response.length() != 0) {
                    jsonObjectList = new JSONObject(response);
                    if (jsonObjectList.length() != 0) {
                        // The bounds and current_day are read before msgcode is checked, so a
                        // non-"0" response still updates min_days and max_days. If any of these
                        // keys is missing, getString throws, and the outer catch skips both
                        // activity_list and user_card_data. resCode may already be "0" at that
                        // point, giving a success with a blank card and an empty list.
                        resMessage = jsonObjectList.getString("message");
                        resCode = jsonObjectList.getString("msgcode");
                        min_days = jsonObjectList.getString("min_days");
                        max_days = jsonObjectList.getString("max_days");
                        current_day = jsonObjectList.getString("current_day");

                        // The activity list is parsed only on msgcode "0". user_card_data below is
                        // read whatever the code.
                        if (resCode.equalsIgnoreCase("0")){
                            JSONArray jsonArray1 = jsonObjectList.getJSONArray("activity_list");
                            if (jsonArray1 != null && jsonArray1.length() != 0) {
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    MyActivitiesModel myActivitiesModel = new MyActivitiesModel();

                                    JSONObject jsonInnerObject = jsonArray1.getJSONObject(i);
                                    myActivitiesModel.setId(jsonInnerObject.getString("activityID"));
                                    myActivitiesModel.setActivityName(jsonInnerObject.getString("name_english"));
                                    myActivitiesModel.setName_gujarati(jsonInnerObject.getString("name_gujarati"));
                                    myActivitiesModel.setName_hindi(jsonInnerObject.getString("name_hindi"));
                                    myActivitiesModel.setImage(jsonInnerObject.getString("icon"));
                                    myActivitiesModel.setUse_status(jsonInnerObject.getString("use_status"));
                                    rows.add(myActivitiesModel);

                                }
                            }
                        }

                        JSONArray jsonArray = jsonObjectList.getJSONArray("user_card_data");
                        if (jsonArray != null && jsonArray.length() != 0) {
                            // Each element overwrites the same fields, so only the last card is
                            // kept. With two entries, the second one's values are shown.
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonInnerObject = jsonArray.getJSONObject(i);
                                day_title = jsonInnerObject.getString("day_title");
                                activity_desc = jsonInnerObject.getString("activity_desc");
                                total_activity = jsonInnerObject.getString("total_activity");
                                total_complete_activity = jsonInnerObject.getString("total_complete_activity");
                                total_complete_per = jsonInnerObject.getString("total_complete_per");
                                total_remain_activity = jsonInnerObject.getString("total_remain_activity");
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The result is unused. onPostExecute reads the fields that were set above.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            // On success the views are refreshed and the ring animates. The rows are then appended
            // to the list that onPreExecute cleared.
            if (resCode.equals("0")) {

                // total_complete_per must parse as a float, e.g. "45.5" gives 45.5. If
                // user_card_data was empty it is still "", and the ring shows 0.
                percent = total_complete_per.equals("") ? 0f : Float.parseFloat(total_complete_per);

                tvNumber.setText(total_complete_activity);
                tvNumber1.setText(total_activity);
                tvTotal.setText(total_activity);
                tvComplete.setText(total_complete_activity);
                tvRemain.setText(total_remain_activity);
                tvTitle.setText(day_title);
                showProgress();
                activityList.addAll(rows);
                myActivityAdapter.notifyDataSetChanged();
            } else {
                // On failure the text views and ring keep their previous values, while the list
                // stays empty from onPreExecute.
                Toast.makeText(context, resMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
