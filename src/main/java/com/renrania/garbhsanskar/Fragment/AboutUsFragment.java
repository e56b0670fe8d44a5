/*
 * Shows an about screen filled from one server request. onCreateView wires the views, then either
 * starts AboutUsDetail when a network is available or shows a blocking retry dialog that starts
 * the same task once a connection exists. The task posts to a fixed endpoint and, in the
 * background, parses the JSON reply into the fragment's string fields and a private list of links.
 * Back on the main thread it loads the logo and HTML text, fills up to two team cards, hides share
 * icons whose link is empty and appends the links to the list the adapter shows. The click
 * handlers read those same fields at tap time, so before a successful load they see empty strings.
 */
package com.renrania.garbhsanskar.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.renrania.garbhsanskar.Activity.MainActivity;
import com.renrania.garbhsanskar.Activity.TeamDetailActivity;
import com.renrania.garbhsanskar.Adapter.CuAboutLinkAdapter;
import com.renrania.garbhsanskar.Model.CuWebLink;
import com.renrania.garbhsanskar.R;
import com.renrania.garbhsanskar.Util.Utils;
import com.renrania.garbhsanskar.base.BaseFragment;
import com.renrania.garbhsanskar.retrofit.RequestMethod;
import com.renrania.garbhsanskar.retrofit.RestClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class AboutUsFragment extends BaseFragment implements View.OnClickListener {

    View view;
    Activity context;
    HtmlTextView about_us_content;
    ImageView facebook_share, twitter_share, google_plus_share, instagram_share, youtube_share, youtube_share1;
    /**
     * resCode stays empty until a reply's msgcode is read, and only "0" counts as success in
     * onPostExecute; any other state makes resMessage the text shown to the user.
     */
    String resMessage = "", resCode = "";
    ImageView about_us_icon, img1, img2;
    RelativeLayout retry;
    LinearLayout llImg1, llImg2, llTeam;
    TextView tvName1, tvName2, tvPos1, tvPos2;
    View vv;
    /**
     * All of these start empty and are overwritten by the background task on a successful reply.
     * An empty value is what hides a team card, the divider or a share icon, and what makes a card
     * tap do nothing.
     */
    String logo = "", about = "", facebook_link = "", google_link = "", twitter_link = "", inst_link = "", youtube_link = "", youtube_link1 = "", image1 = "", image1_name = "", image1_pos = "",
            image1_text = "", image2 = "", image2_name = "", image2_pos = "", image2_text = "";
    /**
     * This is the list the adapter displays, and it only grows in onPostExecute on the main
     * thread, followed by notifyDataSetChanged.
     */
    List<CuWebLink> cuWebLinks = new ArrayList<>();
    CuAboutLinkAdapter cuAboutLinkAdapter;
    RecyclerView rvAboutLink;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_about_us, container, false);
        context = getActivity();

        initComp();
        // Hides MainActivity's static imgMsg view while this screen is showing.
        MainActivity.imgMsg.setVisibility(View.GONE);
        if (Utils.isNetworkAvailable(context)) {
            // The task starts before the adapter below is created. This works because
            // onPostExecute is posted to the main thread and cannot run until this method has
            // returned, and by then cuAboutLinkAdapter is set.
            task = new AboutUsDetail().execute();
        } else {
            // Offline at creation: nothing is fetched until the retry dialog sees a network.
            AboutRetryInternet();
        }


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAboutLink.setLayoutManager(linearLayoutManager);
        // Nested scrolling is turned off, so this list does not take part in a scrolling parent's
        // nested scroll.
        rvAboutLink.setNestedScrollingEnabled(false);
        cuAboutLinkAdapter = new CuAboutLinkAdapter(cuWebLinks, context);
        rvAboutLink.setAdapter(cuAboutLinkAdapter);

        llImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A card opens the detail screen only when its text is non-empty. Before the task
                // succeeds, or when the server sends no text, a tap does nothing. The four values
                // travel under the extra keys text, name, pos and image.
                if (!image1_text.equalsIgnoreCase("")) {
                    Intent intent = new Intent(context, TeamDetailActivity.class);
                    intent.putExtra("text", image1_text);
                    intent.putExtra("name", image1_name);
                    intent.putExtra("pos", image1_pos);
                    intent.putExtra("image", image1);
                    startActivity(intent);
                }
            }
        });
        llImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same rule as the first card, applied to the image2 fields.
                if (!image2_text.equalsIgnoreCase("")) {
                    Intent intent = new Intent(context, TeamDetailActivity.class);
                    intent.putExtra("text", image2_text);
                    intent.putExtra("name", image2_name);
                    intent.putExtra("pos", image2_pos);
                    intent.putExtra("image", image2);
                    startActivity(intent);
                }
            }
        });

        return view;
    }

    /**
     * Must run after inflate, because every lookup goes through view. All six share icons send
     * their taps to this fragment's onClick.
     */
    private void initComp() {
        rvAboutLink = view.findViewById(R.id.rvAboutLink);
        about_us_content = view.findViewById(R.id.aboutus_content);
        facebook_share = view.findViewById(R.id.about_us_facebookshare);
        twitter_share = view.findViewById(R.id.about_us_twittershare);
        google_plus_share = view.findViewById(R.id.about_us_googleplusshare);
        instagram_share = view.findViewById(R.id.about_us_instagramshare);
        youtube_share = view.findViewById(R.id.about_us_youtubeshare);
        youtube_share1 = view.findViewById(R.id.about_us_youtubeshare1);
        about_us_icon = view.findViewById(R.id.aboutus_icon);
        retry = view.findViewById(R.id.retry_layout);

        img1 = view.findViewById(R.id.img1);
        img2 = view.findViewById(R.id.img2);
        tvName1 = view.findViewById(R.id.tvName1);
        tvName2 = view.findViewById(R.id.tvName2);
        vv = view.findViewById(R.id.vv);
        llImg1 = view.findViewById(R.id.llImg1);
        llImg2 = view.findViewById(R.id.llImg2);
        tvPos1 = view.findViewById(R.id.tvPos1);
        tvPos2 = view.findViewById(R.id.tvPos2);
        llTeam = view.findViewById(R.id.llTeam);

        facebook_share.setOnClickListener(this);
        twitter_share.setOnClickListener(this);
        google_plus_share.setOnClickListener(this);
        instagram_share.setOnClickListener(this);
        youtube_share.setOnClickListener(this);
        youtube_share1.setOnClickListener(this);
    }

    /**
     * The dialog cannot be closed by back or by touching outside it. The retry button dismisses it
     * and starts a fresh AboutUsDetail only when a network is present; otherwise it keeps the
     * dialog up and shows a short toast. A new task object is built each time because an AsyncTask
     * instance can execute only once.
     */
    public void AboutRetryInternet() {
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
                    task = new AboutUsDetail().execute();
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Matches the tapped view by identity against each share icon and opens that icon's link
        // with ACTION_VIEW. Any exception from startActivity, such as no app able to handle the
        // URI, is caught and only logged, so the tap simply does nothing.
        if (v == facebook_share) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebook_link));

            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == twitter_share) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitter_link));

            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (v == google_plus_share) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(google_link));

            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (v == instagram_share) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(inst_link));
            try {

                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == youtube_share) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtube_link));

            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == youtube_share1) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtube_link1));

            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Being an inner class, the task reads and writes the fragment's fields directly; the lint
     * warning about it outliving the fragment is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private class AboutUsDetail extends AsyncTask<String, Void, String> {
        JSONObject jsonObjectList;
        /**
         * Links are collected off the main thread and kept apart from cuWebLinks, so the adapter's
         * list is not modified from the background.
         */
        List<CuWebLink> links = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Paired with dismissProgressDialog, which is the first step of onPostExecute.
            startProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {

            // replaceAll turns any space into %20; this literal contains none, so it is unchanged.
            String strAPI = "https://www.appsite.example/mapp/index.php?view=about".replaceAll(" ", "%20");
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
                Log.e("Register", apiResponse);

                // An absent or empty response skips parsing and leaves resCode as it was. On a
                // first run resCode is still empty, so onPostExecute takes the failure branch.
                if (apiResponse != null && apiResponse.length() != 0) {
                    jsonObjectList = new JSONObject(apiResponse);

                    if (jsonObjectList.length() != 0) {
                        resMessage = jsonObjectList.getString("message");
                        resCode = jsonObjectList.getString("msgcode");

                        // Every field is read with getString, which throws when a key is absent.
                        // The outer catch then ends parsing, keeping whatever was assigned before
                        // that key.
                        if (resCode.equalsIgnoreCase("0")) {
                            logo = jsonObjectList.getString("logo");
                            about = jsonObjectList.getString("about1");
                            facebook_link = jsonObjectList.getString("facebook_link");
                            google_link = jsonObjectList.getString("google_link");
                            twitter_link = jsonObjectList.getString("twitter_link");
                            inst_link = jsonObjectList.getString("insta_link");
                            youtube_link = jsonObjectList.getString("youtube_link");
                            youtube_link1 = jsonObjectList.getString("youtube_link1");

                            image1_name = jsonObjectList.getString("image1_name");
                            image2_name = jsonObjectList.getString("image2_name");
                            image1_pos = jsonObjectList.getString("image1_posi");
                            image2_pos = jsonObjectList.getString("image2_posi");
                            image1_text = jsonObjectList.getString("image1_text");
                            image2_text = jsonObjectList.getString("image2_text");
                            image1 = jsonObjectList.getString("image1");
                            image2 = jsonObjectList.getString("image2");

                            // Each entry must supply both title and link. The results go into
                            // links and reach the adapter only in onPostExecute.
                            JSONArray jsonArray = jsonObjectList.getJSONArray("links");
                            if (jsonArray != null && jsonArray.length() != 0) {
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    CuWebLink cuWebLink = new CuWebLink();
                                    JSONObject jsonObjectTemp = jsonArray.getJSONObject(j);

                                    cuWebLink.setTitle(jsonObjectTemp.getString("title"));
                                    cuWebLink.setLink(jsonObjectTemp.getString("link"));
                                    links.add(cuWebLink);
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The return value is unused; success or failure reaches onPostExecute through resCode
            // and the fields set above.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();

            // Runs on the main thread after doInBackground, so the fields written there are
            // visible here.
            if (resCode.equalsIgnoreCase("0")) {

                Glide.with(context).load(logo).into(about_us_icon);
                about_us_content.setHtml(about);

                // Example: image1 set and image2 empty makes card 1 visible, leaves card 2 as the
                // layout defines it, hides divider vv and shows llTeam. With both empty, the whole
                // team block is hidden.
                if (image1.equalsIgnoreCase("") && image2.equalsIgnoreCase("")) {
                    llTeam.setVisibility(View.GONE);
                } else {
                    if (!image1.equalsIgnoreCase("")) {
                        Glide.with(context).load(image1)
                                .into(img1);
                        tvName1.setText(image1_name);
                        tvPos1.setText(image1_pos);
                        llImg1.setVisibility(View.VISIBLE);
                    }
                    if (!image2.equalsIgnoreCase("")) {
                        Glide.with(context).load(image2)
                                .into(img2);
                        tvName2.setText(image2_name);
                        tvPos2.setText(image2_pos);
                        llImg2.setVisibility(View.VISIBLE);
                    }
                    if (!image1.equalsIgnoreCase("") && !image2.equalsIgnoreCase("")) {
                        vv.setVisibility(View.VISIBLE);
                    } else {
                        vv.setVisibility(View.GONE);
                    }
                    llTeam.setVisibility(View.VISIBLE);
                }

                // Each share icon is shown only when its link is non-empty. After a successful
                // load, any visible icon therefore has a link to open.
                if (facebook_link.isEmpty()) {
                    facebook_share.setVisibility(View.GONE);

                } else {
                    facebook_share.setVisibility(View.VISIBLE);
                }
                if (google_link.isEmpty()) {
                    google_plus_share.setVisibility(View.GONE);
                } else {
                    google_plus_share.setVisibility(View.VISIBLE);
                }
                if (twitter_link.isEmpty()) {
                    twitter_share.setVisibility(View.GONE);
                } else {
                    twitter_share.setVisibility(View.VISIBLE);
                }
                if (inst_link.isEmpty()) {
                    instagram_share.setVisibility(View.GONE);
                } else {
                    instagram_share.setVisibility(View.VISIBLE);
                }
                if (youtube_link.isEmpty()) {
                    youtube_share.setVisibility(View.GONE);
                } else {
                    youtube_share.setVisibility(View.VISIBLE);
                }
                if (youtube_link1.isEmpty()) {
                    youtube_share1.setVisibility(View.GONE);
                } else {
                    youtube_share1.setVisibility(View.VISIBLE);
                }

                // The links were read in the background; they join the shown list here.
                cuWebLinks.addAll(links);
                // Refreshes every row after the append.
                cuAboutLinkAdapter.notifyDataSetChanged();
            } else {
                // Reached on any msgcode other than "0", or when no msgcode was read. The server's
                // message, or an empty string, is toasted.
                Utils.showToast(context, resMessage);
            }
        }
    }
}
