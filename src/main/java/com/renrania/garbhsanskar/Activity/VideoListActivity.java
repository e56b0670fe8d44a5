/*
 * Fetches the videos of one guideline type, lists them, and opens the player for a tapped row.
 * onCreate reads typeID and the title, hands videoList to VideoListAdapter, registers the click
 * listener, then runs VideoListJSON directly or through retryInternet. The task clears the list
 * and posts typeID on a background thread, parsing video_list into its own rows. When msgcode is
 * "0" it copies those rows into videoList on the main thread; otherwise it shows the message. The
 * screen reuses the task-list layout.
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

import com.renrania.garbhsanskar.Adapter.VideoListAdapter;
import com.renrania.garbhsanskar.Model.VideoListModel;
import com.renrania.garbhsanskar.R;
import com.renrania.garbhsanskar.Util.Utils;
import com.renrania.garbhsanskar.base.BaseActivity;
import com.renrania.garbhsanskar.retrofit.RequestMethod;
import com.renrania.garbhsanskar.retrofit.RestClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The videos of one guideline type ("typeID", "name" extras). A row opens ViewVideoActivity.
 */
public class VideoListActivity extends BaseActivity {

    Activity context;
    RecyclerView rvVideo;
    VideoListAdapter videoListAdapter;
    ArrayList<VideoListModel> videoList = new ArrayList<>();
    /**
     * onCreate overwrites this with the "typeID" extra, which is null when the extra is absent.
     */
    String typeID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is the one TaskListActivity uses, so the list's id is rvTask.
        setContentView(R.layout.activity_task_list);
        context = VideoListActivity.this;
        typeID = getIntent().getStringExtra("typeID");
        setBackToolbar();
        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));

        rvVideo = (RecyclerView) findViewById(R.id.rvTask);
        rvVideo.setLayoutManager(new LinearLayoutManager(context));
        videoListAdapter = new VideoListAdapter(videoList, context);
        rvVideo.setAdapter(videoListAdapter);
        // The adapter hands back the tapped row's fields. They go out as extras under the names
        // ViewVideoActivity reads: the url as "frameVideo" and the English, Hindi and Gujarati
        // titles as "title", "title1" and "title2". The row's type travels as "from".
        videoListAdapter.setOnItemClickListener(new VideoListAdapter.OnClickListener() {
            @Override
            public void onClick(int position, String url, String type, String title, String title_hindi, String title_gujarati) {
                Intent i = new Intent(context, ViewVideoActivity.class);
                i.putExtra("frameVideo", url);
                i.putExtra("from", type);
                i.putExtra("title", title);
                i.putExtra("title1", title_hindi);
                i.putExtra("title2", title_gujarati);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // Offline, the load waits for retryInternet, and each attempt runs a new VideoListJSON,
        // because an AsyncTask instance can be executed only once.
        if (Utils.isNetworkAvailable(context)) {
            new VideoListJSON().execute();
        } else {
            retryInternet(new Runnable() {
                @Override
                public void run() {
                    new VideoListJSON().execute();
                }
            });
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class VideoListJSON extends AsyncTask<String, Void, String> {
        JSONObject jsonObjectList;
        String resMessage = "", resCode = "";
        /**
         * Filled on the background thread and merged only in onPostExecute, so videoList, which
         * the adapter reads, changes only on the main thread.
         */
        ArrayList<VideoListModel> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProgressDialog();
            // Clearing first empties the list during loading; on failure it stays empty.
            videoList.clear();
            videoListAdapter.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... params) {
            String strAPI = "https://api.pregnancy-app.example/mapp/index.php?view=video_list";
            Log.d("strAPI", strAPI);
            try {
                RestClient client = new RestClient(strAPI);
                try {
                    client.AddParam("app_type", "Android");
                    // The type id picked in GuideLineAdapter is the only filter sent with the
                    // request.
                    client.AddParam("typeID", typeID);
                    client.Execute(RequestMethod.POST);
                } catch (Exception e) {
                    // Kept as the message unless a parsed reply replaces it with the server's own.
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
                            // Each element becomes one VideoListModel. The three name keys become
                            // the language titles, "icon" becomes the thumbnail and "time" the
                            // duration text. A missing key throws to the outer catch, keeping the
                            // rows added before it.
                            JSONArray jsonArray = jsonObjectList.getJSONArray("video_list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                VideoListModel videoListModel = new VideoListModel();
                                videoListModel.setVideoUrl(jsonObject.getString("video_url"));
                                videoListModel.setVideoType(jsonObject.getString("type"));
                                videoListModel.setVideoTitle(jsonObject.getString("name_english"));
                                videoListModel.setTitleHindi(jsonObject.getString("name_hindi"));
                                videoListModel.setTitleGuj(jsonObject.getString("name_gujarati"));
                                videoListModel.setVideoImage(jsonObject.getString("icon"));
                                videoListModel.setVideoDuration(jsonObject.getString("time"));
                                rows.add(videoListModel);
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
            // The adapter holds the same list object, so adding rows and notifying is what makes
            // them appear.
            if (resCode.equalsIgnoreCase("0")) {
                videoList.addAll(rows);
                videoListAdapter.notifyDataSetChanged();
            } else {
                // Shows the server's message, the request-failed string, or "".
                Utils.showToast(context, resMessage);
            }
        }
    }
}
