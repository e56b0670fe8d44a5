/*
 * Shows the user's activity score for a range of days and the activities in that range, fetched
 * from the server. onCreateView wires the views and the list, then starts a MyScoreJSON fetch, or
 * shows a retry dialog when there is no network. The task posts the user ID with the day range
 * held in new_day and new_day1. It parses the reply off the UI thread, and onPostExecute fills the
 * counters, the progress ring and the adapter's list. The same reply sets min_days and max_days,
 * which the change dialog uses to limit the days it accepts; submitting that dialog stores a new
 * range and fetches again.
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
import com.renrania.garbhsanskar.Adapter.MyActivityAdapter1;
import com.renrania.garbhsanskar.Model.MyActivitiesModel1;
import com.renrania.garbhsanskar.R;
import com.renrania.garbhsanskar.Util.InputFilterMinMax;
import com.renrania.garbhsanskar.Util.Utils;
import com.renrania.garbhsanskar.base.BaseFragment;
import com.renrania.garbhsanskar.retrofit.RequestMethod;
import com.renrania.garbhsanskar.retrofit.RestClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyScoreFragment1 extends BaseFragment {

    /**
     * Set from getActivity() in onCreateView; the dialogs, the toasts and the background task all
     * use it.
     */
    Activity context;
    View view;
    /**
     * This list object is given to the adapter once and is afterwards only cleared and refilled,
     * so notifyDataSetChanged is enough to redraw it.
     */
    ArrayList<MyActivitiesModel1> activityList;
    MyActivityAdapter1 myActivityAdapter;
    RecyclerView rvActivity;
    TextView tvNumber, tvTotal, tvComplete, tvRemain, tvChange, tvTitle, tvNumber1;
    /**
     * Set only in onPostExecute, just before showProgress reads it.
     */
    Float percent;
    /**
     * Day bounds kept as strings from the last parsed reply and written on the background thread;
     * they are empty until a reply carrying them has been parsed.
     */
    String min_days = "";
    String max_days = "";
    private AlertDialog dayDialog;
    /**
     * Start and end day sent as s_day and e_day. Submit overwrites both before checking them, but
     * a fetch starts only after they pass.
     */
    String new_day = "";
    String new_day1 = "";


    public MyScoreFragment1() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_my_score1, container, false);
        context = getActivity();

        // Must run before the lines below, which use rvActivity and tvChange as initComp looks
        // them up in view.
        initComp();
        MainActivity.imgMsg.setVisibility(View.GONE);
        activityList = new ArrayList<>();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvActivity.setLayoutManager(mLayoutManager);
        myActivityAdapter = new MyActivityAdapter1(activityList, context);
        rvActivity.setHasFixedSize(true);
        rvActivity.setAdapter(myActivityAdapter);

        // On this first fetch new_day and new_day1 are still empty, so the request carries empty
        // s_day and e_day.
        if (Utils.isNetworkAvailable(context)) {
            MyScoreFragment1.MyScoreJSON myScoreJSON1 = new MyScoreFragment1.MyScoreJSON();
            task = myScoreJSON1.execute();
        } else {

            MyScoreRetryInternet();
        }
        // Each tap builds a new dialog and replaces dayDialog with it.
        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog();


            }
        });

        return view;
    }


    /**
     * Builds and shows the day-range dialog. Submit requires both fields to be filled and the
     * start not to be after the end. For example, start 5 and end 3 shows "Enter Valid Day", while
     * 3 and 5, or 4 and 4, close the dialog and fetch again.
     */
    private void dialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.dialog_score1, null);
        builder.setCancelable(true);
        builder.setView(dialogLayout);
        final EditText edtDay = (EditText) dialogLayout.findViewById(R.id.edtDay);
        final EditText edtDay1 = (EditText) dialogLayout.findViewById(R.id.input_day1);
        ImageView ivClose = (ImageView) dialogLayout.findViewById(R.id.ivClose);
        Button btn_submit = (Button) dialogLayout.findViewById(R.id.btn_submit);


        // Both bounds come from min_days and max_days of the last parsed response. Before a
        // fetch has filled them, the fields take any day.
        if (!min_days.equals("") && !max_days.equals("")) {
            // min_days and max_days must be whole-number strings here, or Integer.valueOf throws.
            edtDay.setFilters(new InputFilter[]{
                    new InputFilterMinMax(Integer.valueOf(min_days), Integer.valueOf(max_days))
            });
            edtDay1.setFilters(new InputFilter[]{
                    new InputFilterMinMax(Integer.valueOf(min_days), Integer.valueOf(max_days))
            });
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dayDialog is assigned below before show(), so it is set by the time any
                // click can reach this listener.
                dayDialog.dismiss();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new_day = edtDay.getText().toString().trim();
                new_day1 = edtDay1.getText().toString().trim();
                if (new_day.equalsIgnoreCase("")) {
                    Toast.makeText(context, "Enter Start Day", Toast.LENGTH_SHORT).show();
                } else if (new_day1.equalsIgnoreCase("")) {
                    Toast.makeText(context, "Enter End Day", Toast.LENGTH_SHORT).show();
                } else if (Integer.parseInt(new_day) > Integer.parseInt(new_day1)) {
                    Toast.makeText(context, "Enter Valid Day", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog closes before the fetch starts; the fetch then clears the list
                    // and starts its own progress dialog.
                    dayDialog.dismiss();
                    if (Utils.isNetworkAvailable(context)) {
                        task = new MyScoreJSON().execute();
                    } else {

                        MyScoreRetryInternet();
                    }

                }
            }
        });

        dayDialog = builder.create();
        dayDialog.show();
    }

    /**
     * The dialog can't be cancelled or closed by touching outside, so it stays until a retry finds
     * a network. The retry then starts a new MyScoreJSON with the current new_day and new_day1.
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
            public void onClick(View view) {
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
     * Must run after view is inflated, since every lookup searches that view.
     */
    private void initComp() {
        rvActivity = (RecyclerView) view.findViewById(R.id.rv_activity1);
        tvNumber = (TextView) view.findViewById(R.id.tv_number);
        tvNumber1 = (TextView) view.findViewById(R.id.tv_num);
        tvTotal = (TextView) view.findViewById(R.id.tv_total);
        tvComplete = (TextView) view.findViewById(R.id.tv_complete);
        tvRemain = (TextView) view.findViewById(R.id.tv_remain);
        tvChange = (TextView) view.findViewById(R.id.tv_change);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
    }

    /**
     * Animates the ring to percent over 2500 ms against a maximum of 100. For example, percent 50
     * fills half the ring and 100 fills it.
     */
    private void showProgress() {


        CircularProgressBar circularProgressBar = (CircularProgressBar) view.findViewById(R.id.circle_progress);
        circularProgressBar.setProgressBarColor(ContextCompat.getColor(getActivity(), R.color.appColor));
        circularProgressBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.darkOverlaySoft));
        // One dimension sets both the bar width and the track width, so the ring and its
        // background line up.
        float widthProgressInPixel = getResources().getDimension(R.dimen.circular_progress1);
        circularProgressBar.setProgressBarWidth(widthProgressInPixel);
        circularProgressBar.setBackgroundProgressBarWidth(widthProgressInPixel);
        long animationDuration = 2500; // 2500ms = 2,5s
        circularProgressBar.setProgressMax(100f);
        circularProgressBar.setProgressWithAnimation(percent, animationDuration);

    }

    @SuppressLint("StaticFieldLeak")
    private class MyScoreJSON extends AsyncTask<String, Void, String> {
        String resMessage = "";
        /**
         * Stays "" unless msgcode parses. onPostExecute treats any code other than "0" as a
         * failure and toasts resMessage.
         */
        String resCode = "";
        JSONObject jsonObjectList;
        String day_title = "";
        String activity_desc = "";
        String total_activity = "";
        String total_complete_activity = "";
        String total_complete_per = "";
        String current_day = "";
        String total_remain_activity = "";
        /**
         * Filled only in doInBackground and handed over in one addAll on the UI thread, so the
         * adapter's list is never changed from the background thread.
         */
        ArrayList<MyActivitiesModel1> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProgressDialog();
            // Cleared on the UI thread; doInBackground reads the new rows into rows, and
            // onPostExecute adds them to the list the adapter holds.
            activityList.clear();
            myActivityAdapter.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... params) {
            String strAPI = "https://www.garbh-app.example/mapp/index.php?view=activity_score_between_days".replaceAll(" ", "%20");
            Log.d("strAPI", strAPI);
            try {
                RestClient client = new RestClient(strAPI);
                try {
                    client.AddParam("app_type", "Android");
                    client.AddParam("userID", Utils.getUserId(context));
                    client.AddParam("s_day", new_day);
                    client.AddParam("e_day", new_day1);

                    // A failure here sets the toast's message; the response is still read below
                    // and may be empty or null.
                    client.Execute(RequestMethod.POST);
                } catch (Exception e) {
                    resMessage = context.getString(R.string.request_failed);
                    Log.e("Log", e.getMessage());
                    e.printStackTrace();
                }
                String response = client.getResponse();
                Log.e("API", response);
                // A null or empty body skips parsing, which leaves resCode "" so onPostExecute
                // shows resMessage.
                if (response != null && response.length() != 0) {

                    jsonObjectList = new JSONObject(response);
                    // An empty object {} also skips every field.
                    if (jsonObjectList.length() != 0) {

                        resMessage = jsonObjectList.getString("message");
                        resCode = jsonObjectList.getString("msgcode");
                        // The bounds are read before the msgcode check, so the dialog's limits
                        // update even when the code is not "0".
                        min_days = jsonObjectList.getString("min_days");
                        max_days = jsonObjectList.getString("max_days");
                        current_day = jsonObjectList.getString("current_day");

                        if (resCode.equalsIgnoreCase("0")) {
                            JSONArray jsonArray1 = jsonObjectList.getJSONArray("activity_list");

                            if (jsonArray1 != null && jsonArray1.length() != 0) {
                                for (int j = 0; j < jsonArray1.length(); j++) {
                                    MyActivitiesModel1 objMyModel = new MyActivitiesModel1();
                                    JSONObject jobj = jsonArray1.getJSONObject(j);
                                    objMyModel.setId(jobj.getString("activityID"));
                                    objMyModel.setActivityName(jobj.getString("name_english"));
                                    objMyModel.setName_gujarati(jobj.getString("name_gujarati"));
                                    objMyModel.setName_hindi(jobj.getString("name_hindi"));
                                    objMyModel.setImage(jobj.getString("icon"));
                                    objMyModel.setUse_status(jobj.getString("use_status"));
                                    rows.add(objMyModel);
                                }
                            }
                        }
                        // This array is read whatever msgcode is. If several cards come, each one
                        // overwrites the fields, so the last card is the one shown.
                        JSONArray jsonArray = jsonObjectList.getJSONArray("user_card_data");

                        if (jsonArray != null && jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                day_title = jsonObject1.getString("day_title");
                                activity_desc = jsonObject1.getString("activity_desc");
                                total_activity = jsonObject1.getString("total_activity");
                                total_complete_activity = jsonObject1.getString("total_complete_activity");
                                total_complete_per = jsonObject1.getString("total_complete_per");
                                total_remain_activity = jsonObject1.getString("total_remain_activity");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The return value is unused; results travel through the task's fields.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            if (resCode.equals("0")) {
                // total_complete_per must parse as a float; it becomes the progress value for the
                // ring, 0 when no card came.
                percent = total_complete_per.equals("") ? 0f : Float.parseFloat(total_complete_per);
                // tvNumber and tvComplete both show the completed count, and tvNumber1 and tvTotal
                // both show the total.
                tvNumber.setText(total_complete_activity);
                tvNumber1.setText(total_activity);
                tvTotal.setText(total_activity);
                tvComplete.setText(total_complete_activity);
                tvRemain.setText(total_remain_activity);
                tvTitle.setText(day_title);
                // For example, a total_complete_per of "37.5" animates the ring to 37.5 of 100.
                showProgress();
                // rows refills the list that onPreExecute cleared.
                activityList.addAll(rows);
                myActivityAdapter.notifyDataSetChanged();
            } else {
                // On failure the list stays empty, since onPreExecute cleared it, while the
                // counters and ring keep the values from the previous successful fetch.
                Toast.makeText(context, resMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }


}
