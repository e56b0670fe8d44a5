/*
 * Loads and shows one day's activity list from the server for the signed-in user. onCreate
 * resolves Day, sets the toolbar title, hands the empty taskList to TaskAdapter, then runs
 * TaskListJSON directly or through retryInternet. The task clears taskList on the main thread and
 * parses the reply into its own rows list on a background thread. Only on success does it copy
 * rows into taskList and set the title again with the day the server returned.
 */
package com.renrania.garbhsanskar.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.renrania.garbhsanskar.Adapter.TaskAdapter;
import com.renrania.garbhsanskar.Model.TaskModel;
import com.renrania.garbhsanskar.R;
import com.renrania.garbhsanskar.Util.Utils;
import com.renrania.garbhsanskar.base.BaseActivity;
import com.renrania.garbhsanskar.retrofit.RequestMethod;
import com.renrania.garbhsanskar.retrofit.RestClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One day's activities. Day is static: set from the "Day" extra when one is given and kept
 * otherwise, so screens that open this list without a day show the last one; while it is empty
 * the server answers with the user's current day, which the reply's activity_day then sets. Back
 * goes to MainActivity.
 */
public class TaskListActivity extends BaseActivity {

    /**
     * Written on the main thread in onCreate and on the background thread from the reply. It is ""
     * only until the first reply or extra sets it.
     */
    public static String Day = "";
    Activity context;
    RecyclerView rvTask;
    TaskAdapter taskAdapter;
    ArrayList<TaskModel> taskList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);
        context = TaskListActivity.this;
        // Without the extra the old Day stays: opening with "Day" = "5" and later reopening
        // without extras still asks for day 5.
        if (getIntent().getStringExtra("Day") != null) {
            Day = getIntent().getStringExtra("Day");
        }
        setBackToolbar();
        // While Day is empty this reads "Day " with nothing after it, until onPostExecute sets the
        // title from the reply.
        getSupportActionBar().setTitle("Day " + Day);

        rvTask = (RecyclerView) findViewById(R.id.rvTask);
        rvTask.setLayoutManager(new LinearLayoutManager(context));
        // The adapter keeps this same list object, so rows change only by clearing or filling
        // taskList and calling notifyDataSetChanged; giving the field a new list would leave the
        // adapter on the old one.
        taskAdapter = new TaskAdapter(taskList, context);
        rvTask.setAdapter(taskAdapter);

        if (Utils.isNetworkAvailable(context)) {
            new TaskListJSON().execute();
        } else {
            // Each retry runs a new TaskListJSON, because an AsyncTask instance can be executed
            // only once.
            retryInternet(new Runnable() {
                @Override
                public void run() {
                    new TaskListJSON().execute();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen, then MainActivity starts without a "frg" extra, so Back
        // lands on its Home fragment.
        super.onBackPressed();
        startActivity(new Intent(context, MainActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @SuppressLint("StaticFieldLeak")
    private class TaskListJSON extends AsyncTask<String, Void, String> {
        JSONObject jsonObjectList;
        String resMessage = "", resCode = "";
        /**
         * rows is filled off the main thread and merged only in onPostExecute, so the adapter's
         * list never changes on the background thread.
         */
        ArrayList<TaskModel> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProgressDialog();
            // Clearing first empties the screen during loading; on failure it stays empty.
            taskList.clear();
            taskAdapter.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... params) {
            String strAPI = "https://app-server.example/mapp/index.php?view=activity_list";
            Log.d("strAPI", strAPI);
            try {
                RestClient client = new RestClient(strAPI);
                try {
                    client.AddParam("app_type", "Android");
                    client.AddParam("userID", Utils.getUserId(context));
                    // An empty Day is sent as an empty activity_day.
                    client.AddParam("activity_day", Day);
                    client.Execute(RequestMethod.POST);
                } catch (Exception e) {
                    resMessage = getString(R.string.request_failed);
                    e.printStackTrace();
                }
                String response = client.getResponse();
                Log.e("API", response);
                if (response != null && response.length() != 0) {
                    jsonObjectList = new JSONObject(response);
                    if (jsonObjectList.length() != 0) {
                        resMessage = jsonObjectList.getString("message");
                        resCode = jsonObjectList.getString("msgcode");
                        if (resCode.equalsIgnoreCase("0")) {
                            // Day is set from the reply before the list is parsed, so a request
                            // sent with "" leaves Day holding the server's day for later openings.
                            Day = jsonObjectList.getString("activity_day");
                            JSONArray jsonArray = jsonObjectList.getJSONArray("activity_list");
                            // Each element becomes one TaskModel, with "activityID" as the id and
                            // "icon" as the image. A missing key throws to the outer catch and
                            // ends the loop, but rows already added are kept.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                TaskModel taskModel = new TaskModel();
                                taskModel.setId(jsonObject.getString("activityID"));
                                taskModel.setName_english(jsonObject.getString("name_english"));
                                taskModel.setName_hindi(jsonObject.getString("name_hindi"));
                                taskModel.setName_gujarati(jsonObject.getString("name_gujarati"));
                                taskModel.setImage(jsonObject.getString("icon"));
                                taskModel.setUse_status(jsonObject.getString("use_status"));
                                rows.add(taskModel);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            // On success the toolbar title uses the day from the reply, and the parsed rows
            // replace the list that was cleared.
            if (resCode.equalsIgnoreCase("0")) {
                getSupportActionBar().setTitle("Day " + Day);
                taskList.addAll(rows);
                taskAdapter.notifyDataSetChanged();
            } else {
                // Shows the server's message, the request-failed string, or "".
                Utils.showToast(context, resMessage);
            }
        }
    }
}
