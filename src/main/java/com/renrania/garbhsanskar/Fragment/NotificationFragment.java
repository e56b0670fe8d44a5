/*
 * Shows the user's notifications in a list that loads from the server one page at a time.
 * onCreateView sets up a reversed LinearLayoutManager and starts a GetNotification for page 0. A
 * scroll listener asks for the next page once the end of the list is on screen. page and
 * canLoadMore are shared between the listener and the task: the listener advances page and clears
 * canLoadMore before each request. onPostExecute then appends the page and reopens loading, rolls
 * page back for a retry, or stops paging; without a network, a dialog that can't be cancelled
 * waits for a retry.
 */
package com.renrania.garbhsanskar.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renrania.garbhsanskar.Activity.MainActivity;
import com.renrania.garbhsanskar.Adapter.NotificationAdapter;
import com.renrania.garbhsanskar.Model.NotificationModel;
import com.renrania.garbhsanskar.R;
import com.renrania.garbhsanskar.Util.Utils;
import com.renrania.garbhsanskar.base.BaseFragment;
import com.renrania.garbhsanskar.retrofit.RequestMethod;
import com.renrania.garbhsanskar.retrofit.RestClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationFragment extends BaseFragment {

    Activity context;
    View view;
    RecyclerView rvNotification;
    ProgressBar pbProgress;
    NotificationAdapter notificationAdapter;
    /**
     * Given to the adapter once. Pages are appended to it and it is never cleared, so earlier
     * pages stay on screen as later ones arrive.
     */
    ArrayList<NotificationModel> notificationList;
    /**
     * Refreshed from the layout manager on each onScrolled call.
     */
    int pastVisibleItems, visibleItemCount, totalItemCount, this_visible_item_count;
    /**
     * These are fragment fields, reset as each page is asked for. A fetch that fails before
     * msgcode is parsed leaves resCode "" and the request_failed message.
     */
    String resMessage = "";
    String resCode = "";
    /**
     * Page number sent as pagecode; the first request sends 0.
     */
    int page = 0;
    boolean canLoadMore = true;


    public NotificationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_notification, container, false);
        context = getActivity();

        initComp();
        MainActivity.imgMsg.setVisibility(View.GONE);

        notificationList = new ArrayList<>();
        // A reversed vertical layout places position 0 at the bottom, so the first notification
        // fetched sits lowest and appended pages extend the list upward.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setReverseLayout(true);
        rvNotification.setLayoutManager(linearLayoutManager);
        notificationAdapter = new NotificationAdapter(notificationList, context);
        rvNotification.setHasFixedSize(true);
        rvNotification.setAdapter(notificationAdapter);
        rvNotification.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // For example, with 20 items loaded, 6 children on screen and the first fully
                // visible at position 14, 6 + 14 = 20 is not below 20, so the end counts as
                // reached. With an empty list the first fully visible position is -1 and -1 >= 0
                // is false, so the inner check, which reads the last child, is skipped.
                visibleItemCount = linearLayoutManager.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                pastVisibleItems = linearLayoutManager.findFirstCompletelyVisibleItemPosition();

                // Cleared while a page loads and once a page comes back with a code other than
                // "0", which stops further page requests from scrolling.
                if (canLoadMore) {
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        // A further condition: the last laid-out child's bottom edge must lie
                        // within the list's height.
                        if (recyclerView.getChildAt(recyclerView.getChildCount() - 1).getBottom() <= (recyclerView.getHeight())) {
                            // page is advanced before the request because doInBackground sends
                            // this field as pagecode. onPostExecute rolls it back if the fetch
                            // fails.
                            page++;
                            canLoadMore = false;
                            if (Utils.isNetworkAvailable(context)) {
                                new GetNotification().execute();
                            } else {
                                // With no network, the advanced page and the cleared canLoadMore
                                // stay as they are until a retry fetches that page.
                                retryInternet();
                            }
                        }
                    }
                }
            }
        });

        if (Utils.isNetworkAvailable(context)) {
            new GetNotification().execute();
        } else {
            retryInternet();
        }
        return view;
    }

    /**
     * The user can't dismiss this dialog; it closes only when a retry finds a network. That retry
     * fetches whatever page holds, which after a scroll is the already advanced page.
     */
    private void retryInternet() {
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
                    new GetNotification().execute();
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    private void initComp() {
        rvNotification = (RecyclerView) view.findViewById(R.id.rv_notification);
        // pbProgress is the inline spinner used for every page after the first.
        pbProgress = (ProgressBar) view.findViewById(R.id.pbProgress);
    }

    @SuppressLint("StaticFieldLeak")
    private class GetNotification extends AsyncTask<String, Void, String> {
        JSONObject jsonObjectList;
        ArrayList<NotificationModel> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            resCode = "";
            resMessage = context.getString(R.string.request_failed);
            // Page 0 uses the progress dialog and later pages show pbProgress instead;
            // onPostExecute hides both whichever was used.
            if (page == 0)
                startProgressDialog();
            else
                pbProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String strAPI = "https://www.garbh-app.example/mapp/index.php?view=notification_list".replaceAll(" ", "%20");
            Log.d("strAPI", strAPI);
            Log.d("page", String.valueOf(page));
            Log.d("boolean", String.valueOf(canLoadMore));
            try {
                RestClient client = new RestClient(strAPI);
                try {
                    client.AddParam("userID", Utils.getUserId(context));
                    client.AddParam("app_type", "Android");
                    // page is read here on the background thread, after the listener has already
                    // advanced it.
                    client.AddParam("pagecode", String.valueOf(page));
                    client.Execute(RequestMethod.POST);
                } catch (Exception e) {
                    // A failed request is only logged; the response read below decides resCode.
                    e.printStackTrace();
                }
                String response = client.getResponse();
                Log.e("Register", response);
                if (response != null && response.length() != 0) {

                    jsonObjectList = new JSONObject(response);
                    if (jsonObjectList.length() != 0) {

                        // The message is read before the code, so a reply whose code is not "0"
                        // still supplies its own text for the toast.
                        resMessage = jsonObjectList.getString("message");
                        resCode = jsonObjectList.getString("msgcode");
                        if (resCode.equalsIgnoreCase("0")) {

                            JSONArray jsonArray = jsonObjectList.getJSONArray("notification_list");

                            if (jsonArray != null && jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    NotificationModel objNoti = new NotificationModel();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    objNoti.setId(jsonObject.getString("offer_ID"));
                                    objNoti.setNotificationTitle(jsonObject.getString("title"));
                                    objNoti.setImage(jsonObject.getString("image"));
                                    objNoti.setNotificationMsg(jsonObject.getString("message"));
                                    objNoti.setNotificationTime(jsonObject.getString("added_on"));
                                    objNoti.setShre_msg(jsonObject.getString("shre_msg"));
                                    objNoti.setButton_name(jsonObject.getString("button_name"));
                                    objNoti.setUrl(jsonObject.getString("url"));

                                    // Each page is appended to the list the adapter holds, in the
                                    // order it arrives, by onPostExecute.
                                    rows.add(objNoti);
                                }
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
            pbProgress.setVisibility(View.GONE);
            // A code of "0" reopens paging even when the page brought no rows, so the next scroll
            // to the end asks for the following page. For example, a successful page 2 leaves page
            // at 2, and the next request sends 3.
            if (resCode.equalsIgnoreCase("0")) {
                canLoadMore = true;
                notificationList.addAll(rows);
                notificationAdapter.notifyDataSetChanged();
            } else if (resCode.equals("") && page > 0) {
                // A later page that failed is asked for again on the next scroll to the end.
                page--;
                // For example, a request for page 3 that fails sets page back to 2, and the next
                // trigger advances it to 3 again.
                canLoadMore = true;
                Utils.showToast(context, resMessage);
            } else {
                // Reached for any code other than "0" or "", and for "" on page 0. Paging then
                // stays off for this view: only onPostExecute sets canLoadMore back to true, and
                // no scroll starts a task while it is false.
                canLoadMore = false;
                // Only a failure on the first page is reported here; an empty later page ends
                // paging without a message.
                if(page==0){
                    Utils.showToast(context,resMessage);
                }

            }
        }
    }
}
