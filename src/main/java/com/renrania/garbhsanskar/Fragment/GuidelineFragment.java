/*
 * Shows the guideline types in a two-column grid, loaded from the server when the view is created.
 * onCreateView binds a RecyclerView to an adapter over guideLineList, then starts GuideLineJSON.
 * When offline it instead opens a retry dialog, which starts the task on the first tap that finds
 * a network. The task parses type_list into its own rows list on a worker thread. Only
 * onPostExecute, on the UI thread, moves those rows into guideLineList and notifies the adapter.
 */
package com.renrania.garbhsanskar.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.renrania.garbhsanskar.Activity.MainActivity;
import com.renrania.garbhsanskar.Adapter.GuideLineAdapter;
import com.renrania.garbhsanskar.Model.GuideLineModel;
import com.renrania.garbhsanskar.R;
import com.renrania.garbhsanskar.Util.SpacesItemDecorationGrid;
import com.renrania.garbhsanskar.Util.Utils;
import com.renrania.garbhsanskar.base.BaseFragment;
import com.renrania.garbhsanskar.retrofit.RequestMethod;
import com.renrania.garbhsanskar.retrofit.RestClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuidelineFragment extends BaseFragment {

    View view;
    Activity context;
    RecyclerView rvGuideline;
    GuideLineAdapter guideLineAdapter;
    /**
     * The adapter holds this same list, so entries are added to it followed by
     * notifyDataSetChanged, and the field is never reassigned.
     */
    ArrayList<GuideLineModel> guideLineList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_guideline, container, false);
        context = getActivity();
        initComp();

        MainActivity.imgMsg.setVisibility(View.GONE);

        // Two items per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context,2);
        rvGuideline.setLayoutManager(gridLayoutManager);

        rvGuideline.addItemDecoration(new SpacesItemDecorationGrid(4));

        guideLineAdapter = new GuideLineAdapter(guideLineList,context);
        // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size,
        // so it can skip a full relayout on updates.
        rvGuideline.setHasFixedSize(true);
        rvGuideline.setAdapter(guideLineAdapter);
        if (Utils.isNetworkAvailable(context)) {

            // Unlike the other fragments, this run is not stored in task.
            new GuideLineJSON().execute();
        } else {
            GuideLineInternet();
        }
        return view;
    }
    /**
     * Works like RetryInternet in FeedbackFragment: a non-cancelable dialog whose retry button
     * reruns GuideLineJSON only once a network is available.
     */
    private void GuideLineInternet() {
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
                    new GuideLineJSON().execute();
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }
    private void initComp() {
        rvGuideline = (RecyclerView)view.findViewById(R.id.rv_guideline);
    }

    @SuppressLint("StaticFieldLeak")
    private class GuideLineJSON extends AsyncTask<String, Void, String> {
        String resMessage = "", resCode = "";
        JSONObject jsonObjectList;
        String android_version  = "";
        String android_version_msg = "";
        String default_cityID = "";
        String name = "";
        String dataID    = "";
        String image = "";
        /**
         * Rows are built here, off the UI thread. This keeps the adapter's list from changing
         * while the RecyclerView might read it.
         */
        ArrayList<GuideLineModel> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            String strAPI = "https://api.pregnancy-app.example/mapp/index.php?view=type";
            strAPI = strAPI.replaceAll(" ", "%20");
            Log.d("strAPI", strAPI);
            RestClient client = null;
            try {
                client = new RestClient(strAPI);
                // An Execute failure is only logged. resMessage stays "", unlike in
                // FeedbackFragment, so a failure here toasts an empty message.
                try {
                    client.AddParam("app_type", "Android");
                    client.Execute(RequestMethod.POST);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String response = client.getResponse();
                Log.e("API",response);
                if (response != null && response.length() != 0) {
                    jsonObjectList = new JSONObject(response);
                    if (jsonObjectList.length() != 0) {

                        resMessage = jsonObjectList.getString("message");
                        resCode = jsonObjectList.getString("msgcode");

                        // type_list is read only when msgcode is "0". Any other code leaves rows
                        // empty.
                        if (resCode.equalsIgnoreCase("0")) {

                            JSONArray jsonArray = jsonObjectList.getJSONArray("type_list");
                            if (jsonArray != null && jsonArray.length() != 0) {
                                // A missing key in any item makes getString throw, and the outer
                                // catch ends the loop with the rows built so far. Because resCode
                                // is already "0", onPostExecute still shows them. For example, if
                                // the third item lacks "image", two tiles appear.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    GuideLineModel guideLineModel = new GuideLineModel();

                                    JSONObject jsonInnerObject = jsonArray.getJSONObject(i);
                                    guideLineModel.setId(jsonInnerObject.getString("dataID"));
                                    guideLineModel.setDesc(jsonInnerObject.getString("name"));
                                    guideLineModel.setImage(jsonInnerObject.getString("image"));

                                    rows.add(guideLineModel);
                                }
                            }
                        }

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The result is unused. The outcome travels through resCode, resMessage and rows.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            // Only a successful response adds the rows and notifies the adapter.
            if (resCode.equalsIgnoreCase("0")) {
                guideLineList.addAll(rows);

                guideLineAdapter.notifyDataSetChanged();
            } else {
                // The failure path adds nothing, so the grid keeps any entries it already had.
                Utils.showToast(context, resMessage);
            }
        }
    }
}
