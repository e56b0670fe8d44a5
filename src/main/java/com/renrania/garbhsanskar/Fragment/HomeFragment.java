/*
 * Loads a home dashboard from a web API and shows it: a banner image, a title and HTML description
 * in the chosen language, and three daily activity cards with totals and animated percentage
 * rings. Each resume with a network posts the user id, device id, push token and app version, and
 * the reply's msgcode decides the result: fill the screen, log out, ask to re-register the device,
 * or show a toast. The dashboard reply can also open a plan choice dialog and an update prompt.
 * All three requests run as AsyncTasks whose onPostExecute reads the fields their doInBackground
 * filled. The choice and device requests both reload the dashboard when they get msgcode "0".
 */
package com.renrania.garbhsanskar.Fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.renrania.garbhsanskar.Activity.LoginActivity;
import com.renrania.garbhsanskar.Activity.MainActivity;
import com.renrania.garbhsanskar.Activity.TaskListActivity;
import com.renrania.garbhsanskar.R;
import com.renrania.garbhsanskar.Util.Utils;
import com.renrania.garbhsanskar.base.BaseFragment;
import com.renrania.garbhsanskar.retrofit.RequestMethod;
import com.renrania.garbhsanskar.retrofit.RestClient;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Fragment for the home dashboard; views are bound once per onCreateView and then written by the
 * network tasks on each load.
 */
public class HomeFragment extends BaseFragment {
    PackageInfo pInfo;
    static final int REQUEST_ID=2;
    /**
     * Root of the inflated layout; initComp and the showProgress methods look up child views in
     * it, so it must be set before either runs.
     */
    View view;
    /**
     * Device re-registration popup built by openPopup; UpdateDeviceJSON dismisses it on success,
     * so openPopup must have run before that task finishes.
     */
    Dialog loginAlertDialog;
    /** The shown no-network dialog, so that another resume does not stack a second one. */
    Dialog retryDialog;

    /**
     * Bound on each onCreateView; the dashboard task and the read-more handlers reach the same
     * view.
     */
    public HtmlTextView tvContent;

    LinearLayout llActivity,llContact, llPhone;
    /**
     * The host activity, taken in onCreateView; used for intents, dialogs, Glide and transitions,
     * and finished when a day card or logout moves elsewhere.
     */
    Activity context;
    ImageView img;
    RelativeLayout rlActivity;
    LinearLayout rlContact;
    CircleImageView imgUserImage;
    TextView tvContact, tvText, tvReadMore, tvReadLess, tvDay1, tvDay2, tvDay3,
            heading1, heading2, heading3, tvSecondTotalComplete, tvThirdTotal, tvPlanning,
            tvPregnancy, tvThirdTotalComplete, tvSecondTotal,tvTotal, tvTotalComplete;
    LinearLayout llDay1, llDay2, llDay3, llImage;
    Button btnPhone, btnActivity;
    /**
     * phone is the support number from the last dashboard load; until then it is empty and the
     * dial buttons open the dialer with no number. version is the installed versionName, compared
     * with the server's android_version.
     */
    String phone = "", version = "", userID = "", deviceId = "",token="";
    /**
     * Completion percentages as strings from the card data of the reply, parsed into percent1 to
     * percent3; plan_type is the choice that ChoiceJSON sends.
     */
    String first_total_complete_per = "", second_total_complete_per = "", third_total_complete_per = "", plan_type;
    /**
     * Values on a 0 to 100 scale for the three rings, set in onPostExecute just before
     * showProgress1 to showProgress3 read them.
     */
    Float percent1, percent2, percent3;
    String Day1 = "", Day2 = "", Day3 = "";
    /**
     * Plan choice dialog; its option handlers dismiss it after starting a request or the
     * no-network dialog.
     */
    private AlertDialog choiceDialog;
    public TextView tvIntro;
    /**
     * Static, so these hold the last loaded texts for every instance; doInBackground writes them
     * off the UI thread and onPostExecute reads them afterwards.
     */
    public static String title = "",desc_english  = "",desc_hindi = "",desc_gujarati = "",
            title_hindi = "",title_gujarati = "";



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned view itself.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        context = getActivity();
        // Must follow the inflate, since every lookup goes through view.
        initComp();
        userID = Utils.getUserId(context);
        // ANDROID_ID is sent as deviceID with the dashboard and device update requests.
        deviceId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Firebase is initialised before the token is requested; getToken returns null when no
        // token has been made yet, and that null is passed on as the token parameter.
        FirebaseApp.initializeApp(context);
        token = FirebaseInstanceId.getInstance().getToken();
        // If the package lookup fails, version stays empty.
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),  0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        MainActivity.imgMsg.setVisibility(View.VISIBLE);
        llPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the dialer, so no call permission is needed; the
                // number is whatever the last dashboard load set.
                Intent i= new Intent(Intent.ACTION_DIAL);
                i.setData(Uri.parse("tel:"+phone));
                startActivity(i);
            }
        });
        btnPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same dial action as llPhone, from the floating button.
                Intent i= new Intent(Intent.ACTION_DIAL);
                i.setData(Uri.parse("tel:"+phone));
                startActivity(i);

            }
        });


        // Starts collapsed at five lines; the read more and read less links switch between this
        // and an unlimited count, and only one link is shown at a time.
        tvContent.setMaxLines(5);
        tvReadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 10000 lines lifts the limit for any realistic description length.
                tvContent.setMaxLines(10000);
                tvReadLess.setVisibility(View.VISIBLE);
                tvReadMore.setVisibility(View.GONE);
            }
        });
        tvReadLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvContent.setMaxLines(5);
                tvReadLess.setVisibility(View.GONE);
                tvReadMore.setVisibility(View.VISIBLE);
            }
        });

        llContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the task list with no Day extra, unlike the day cards.
                Intent i = new Intent(context, TaskListActivity.class);
                startActivity(i);
                context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        tvContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new MainActivity with the extra frg set to "contact".
                Intent i = new Intent(context, MainActivity.class);
                i.putExtra("frg","contact");
                startActivity(i);
                context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        return view;
    }

    /**
     * Shows a non-cancelable no-network dialog whose retry button starts a dashboard load once the
     * network is back. Returns at once when one is already showing, so repeated resumes without a
     * connection leave a single dialog.
     */
    private void DashboardRetryInternet() {
        if (retryDialog != null && retryDialog.isShowing()) {
            return;
        }
        final Dialog dialog = new Dialog(context);
        retryDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside touches and back are both off, so retrying with a connection is the only way
        // out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        TextView btnRetryinternet = (TextView) dialog.findViewById(R.id.btnRetryinternet);
        btnRetryinternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Still offline: the dialog stays and a toast says so, so the user can tap again.
                if (Utils.isNetworkAvailable(context)) {
                    dialog.dismiss();
                    // Stored in the inherited task field, as every dashboard load is.
                    task = new DashboardJSON().execute();
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }

            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the dashboard is fetched again each time the fragment comes
        // back, not only on creation.
        if (Utils.isNetworkAvailable(context)) {
            task = new DashboardJSON().execute();
        } else {
            DashboardRetryInternet();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class DashboardJSON extends AsyncTask<String, Void, String> {
        JSONObject jsonObjectList;
        String resMessage = "", resCode = "",
                android_version = "", android_version_msg = "",
                default_cityID = "", dashboard_image = "",
        popup = "", user_profile = "", heading_1 = "", heading_2 = "", heading_3 = "", activity_title = "",
                first_total_activity = "", first_total_complete_activity = "", second_total_activity = "",
                second_total_complete_activity = "", third_total_activity = "", third_total_complete_activity = "",
                user_card_status_code = "", user_card_msg = "", Day1 = "", Day2 = "", Day3 = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Paired with dismissProgressDialog at the start of onPostExecute.
            startProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            String strApi = "https://www.pregnancy-care.example/mapp/index.php?view=dashboard".replaceAll(" ", "%20");
            Log.d("strAPI", strApi);
            try {
                RestClient client = new RestClient(strApi);
                try {
                    // Form parameters for the POST; userID, token, deviceId and version are all
                    // set in onCreateView, so the fragment must be created before a load starts.
                    client.AddParam("app_type", "Android");
                    client.AddParam("userID", userID);
                    client.AddParam("token", token);
                    client.AddParam("deviceID", deviceId);
                    client.AddParam("versionID", version);
                    // A failure here sets the toast's message. The code still goes on to read
                    // whatever response the client holds.
                    client.Execute(RequestMethod.POST);
                } catch (Exception e) {
                    resMessage = context.getString(R.string.request_failed);
                    e.printStackTrace();
                }

                String response = client.getResponse();
                Log.e("API", response);
                // A null or empty reply skips parsing and leaves resCode empty, so onPostExecute
                // only shows resMessage, which is request_failed when the request threw.
                if (response != null && response.length() != 0) {
                    jsonObjectList = new JSONObject(response);
                    if (jsonObjectList.length() != 0) {
                        // message and msgcode are read for every code, so the logout, popup and
                        // toast branches have their text.
                        resMessage = jsonObjectList.getString("message");
                        resCode = jsonObjectList.getString("msgcode");
                        // Only msgcode "0" carries the dashboard payload; getString throws on a
                        // missing key, and the outer catch then ends parsing with the values
                        // already read kept.
                        if (resCode.equalsIgnoreCase("0")) {
                            dashboard_image = jsonObjectList.getString("dashboard_image");
                            android_version = jsonObjectList.getString("android_version");
                            android_version_msg = jsonObjectList.getString("android_version_msg");
                            title = jsonObjectList.getString("title_english");
                            title_hindi = jsonObjectList.getString("title_hindi");
                            title_gujarati = jsonObjectList.getString("title_gujarati");
                            desc_english = jsonObjectList.getString("description_english");
                            desc_hindi = jsonObjectList.getString("description_hindi");
                            desc_gujarati = jsonObjectList.getString("description_gujarati");
                            phone = jsonObjectList.getString("support_phone");
                            popup = jsonObjectList.getString("display_popup");
                            // how_to_use is stored straight into a static field on MainActivity.
                            MainActivity.url = jsonObjectList.getString("how_to_use");
                            // getJSONArray throws rather than returning null when the key is
                            // absent, so missing card data ends parsing through the outer catch.
                            JSONArray jsonArray = jsonObjectList.getJSONArray("user_card_data");
                            if (jsonArray != null) {
                                if (jsonArray.length() != 0) {
                                    // Each pass overwrites the same fields, so with several cards
                                    // only the last one is shown; for an array of two cards, the
                                    // second card's headings, totals and days end up on screen.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        heading_1 = jsonObject.getString("heading_1");
                                        heading_2 = jsonObject.getString("heading_2");
                                        heading_3 = jsonObject.getString("heading_3");
                                        activity_title = jsonObject.getString("activity_title");
                                        first_total_activity = jsonObject.getString("first_total_activity");
                                        first_total_complete_activity = jsonObject.getString("first_total_complete_activity");
                                        first_total_complete_per = jsonObject.getString("first_total_complete_per");
                                        Day1 = jsonObject.getString("first_day");
                                        second_total_activity = jsonObject.getString("second_total_activity");
                                        second_total_complete_activity = jsonObject.getString("second_total_complete_activity");
                                        second_total_complete_per = jsonObject.getString("second_total_complete_per");
                                        Day2 = jsonObject.getString("second_day");
                                        third_total_activity = jsonObject.getString("third_total_activity");
                                        third_total_complete_activity = jsonObject.getString("third_total_complete_activity");
                                        third_total_complete_per = jsonObject.getString("third_total_complete_per");
                                        Day3 = jsonObject.getString("third_day");
                                        user_card_status_code = jsonObject.getString("user_card_status_code");
                                        user_card_msg = jsonObject.getString("user_card_msg");
                                        user_profile = jsonObject.getString("user_profile");
                                    }
                                }
                            }

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is not used; onPostExecute works from the task's fields.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Closes the progress dialog before any branch, so no outcome leaves it up.
            dismissProgressDialog();
            if (resCode.equals("0")) {
                // An empty dashboard_image hides the banner instead of loading nothing into it.
                if (!dashboard_image.equalsIgnoreCase("")) {
                    llImage.setVisibility(View.VISIBLE);
                    Glide.with(context).load(dashboard_image).into(img);
                }else {
                    llImage.setVisibility(View.GONE);
                }
                // user_card_status_code "0" shows the activity cards; any other code hides them
                // and shows user_card_msg in the contact block.
                if (user_card_status_code.equalsIgnoreCase("0")) {
                    llActivity.setVisibility(View.VISIBLE);
                    llContact.setVisibility(View.GONE);
                } else {
                    tvText.setText(user_card_msg);
                    llContact.setVisibility(View.VISIBLE);
                    llActivity.setVisibility(View.GONE);
                }
                heading1.setText(heading_1);
                heading2.setText(heading_2);
                heading3.setText(heading_3);
                tvTotal.setText(first_total_activity);
                tvTotalComplete.setText(first_total_complete_activity);
                // The three *_complete_per values must be numeric strings, or "" when no card came,
                // which gives 0. Float.parseFloat throws on text, and this runs on the UI thread.
                percent1 = first_total_complete_per.equals("") ? 0f : Float.parseFloat(first_total_complete_per);
                // The day is shown as "Day " plus the raw string, so first_day "4" gives "Day 4".
                tvDay1.setText("Day " + Day1);
                tvSecondTotal.setText(second_total_activity);
                tvSecondTotalComplete.setText(second_total_complete_activity);
                percent2 = second_total_complete_per.equals("") ? 0f : Float.parseFloat(second_total_complete_per);
                tvDay2.setText("Day " + Day2);
                tvThirdTotal.setText(third_total_activity);
                tvThirdTotalComplete.setText(third_total_complete_activity);
                percent3 = third_total_complete_per.equals("") ? 0f : Float.parseFloat(third_total_complete_per);
                tvDay3.setText("Day " + Day3);

                // percent1 to percent3 must be set before these calls, which read them.
                showProgress1();
                showProgress2();
                showProgress3();
                // Glide loads the profile picture URL into the round image view.
                Glide.with(context).load(user_profile).into(imgUserImage);
                // English and Hindi are matched without regard to case; any other language setting
                // gets the Gujarati texts.
                if(Utils.getLanguage(context).equalsIgnoreCase("English")){
                    // onPostExecute already runs on the UI thread, so runOnUiThread runs this
                    // Runnable immediately.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvContent.setHtml(desc_english);
                        }
                    });
                    tvIntro.setText(title);
                }else if(Utils.getLanguage(context).equalsIgnoreCase("Hindi")){
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvContent.setHtml(desc_hindi);
                        }
                    });
                    tvIntro.setText(title_hindi);
                }else {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvContent.setHtml(desc_gujarati);
                        }
                    });
                    tvIntro.setText(title_gujarati);
                }

                // display_popup "YES", in any case, opens the plan choice dialog; the reload after
                // a choice opens it again if the server still sends YES.
                if (popup.equalsIgnoreCase("YES")) {
                    dialog();
                }
                // Both versions are read as decimal numbers: server "2.1" against installed "2.0"
                // gives 2.1 > 2.0 and shows the prompt, while equal values do not.
                if (Float.parseFloat(android_version) > Float.parseFloat(version)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setIcon(R.mipmap.appicon);
                    builder.setTitle("Update Available!");
                    builder.setMessage(android_version_msg);
                    // Not cancelable, so the user must pick Yes or No, and both close the app.
                    builder.setCancelable(false);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String packageName = context.getPackageName();
                            try {
                                // Tries the store app's market link first; when no activity
                                // handles it, the same page opens over https instead.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                            }
                            // finishAffinity closes this activity and those below it in the task
                            // that share its affinity.
                            context.finishAffinity();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            context.finishAffinity();
                        }
                    });
                    builder.create().show();
                }

                // A day of "0" gets no click handler, and loses one from an earlier load. Each card
                // with a non-zero day opens TaskListActivity for that day and finishes the host
                // activity.
                if (!Day1.equalsIgnoreCase("0")) {
                    llDay1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(context, TaskListActivity.class);
                            i.putExtra("Day", Day1);
                            startActivity(i);
                            context.finish();
                            context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    });
                } else {
                    llDay1.setOnClickListener(null);
                }
                if (!Day2.equalsIgnoreCase("0")) {
                    llDay2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(context, TaskListActivity.class);
                            i.putExtra("Day", Day2);
                            startActivity(i);
                            context.finish();
                            context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    });
                } else {
                    llDay2.setOnClickListener(null);
                }
                if (!Day3.equalsIgnoreCase("0")) {
                    llDay3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(context, TaskListActivity.class);
                            i.putExtra("Day", Day3);
                            startActivity(i);
                            context.finish();
                            context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    });
                } else {
                    llDay3.setOnClickListener(null);
                }
            } else if (resCode.equalsIgnoreCase("2")) {
                Toast.makeText(context, resMessage, Toast.LENGTH_SHORT).show();
                Utils.Logout(context);
                // NEW_TASK together with CLEAR_TASK removes the existing activities before
                // LoginActivity starts.
                Intent i = new Intent(context, LoginActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                context.finish();
            } else if(resCode.equalsIgnoreCase("3")) {
                openPopup(resMessage);
            } else {
                // Any other code, including the empty code left by a failed request, only shows
                // resMessage as a toast.
                Toast.makeText(context, resMessage, Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * Shows message in an update dialog. Both buttons call finishAffinity, so the app closes
     * whichever is chosen.
     */
    protected void showUpdateDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setIcon(R.mipmap.ic_launcher).setTitle("Update Available").setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    // TargetApi covers finishAffinity, which was added in API 16.
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(DialogInterface dialog, int id) {
                        // The app is closed first; the store intent then starts with NO_HISTORY,
                        // MULTIPLE_TASK and NEW_DOCUMENT, so it opens as its own task and leaves
                        // no history entry behind.
                        dialog.dismiss();
                        context.finishAffinity();
                        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // Without a handler for market links the exception is only printed and
                            // nothing opens.
                            e.printStackTrace();
                        }
                    }
                });

        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.finishAffinity();
            }
        }).create().show();
    }

    /**
     * Ring 2 for the second card, set up the same way as showProgress1 but with circle_progress2
     * and percent2.
     */
    private void showProgress2() {
        CircularProgressBar circularProgressBar = (CircularProgressBar) view.findViewById(R.id.circle_progress2);
        // Colours and widths come from resources, so the filled arc and the background ring share
        // the circular_progress width.
        circularProgressBar.setProgressBarColor(ContextCompat.getColor(getActivity(), R.color.appColor));
        circularProgressBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.darkOverlaySoft));
        circularProgressBar.setProgressBarWidth(getResources().getDimension(R.dimen.circular_progress));
        circularProgressBar.setBackgroundProgressBarWidth(getResources().getDimension(R.dimen.circular_progress));
        // Progress is measured out of 100, so a per value of 50 fills half the ring and 100 fills it
        // completely.
        circularProgressBar.setProgressMax(100f);
        // Animates from the current progress to percent2 over 2500 ms.
        circularProgressBar.setProgressWithAnimation(percent2, 2500L);
    }

    /**
     * Ring 3 for the third card, with circle_progress3 and percent3.
     */
    private void showProgress3() {
        CircularProgressBar circularProgressBar = (CircularProgressBar) view.findViewById(R.id.circle_progress3);
        circularProgressBar.setProgressBarColor(ContextCompat.getColor(getActivity(), R.color.appColor));
        circularProgressBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.darkOverlaySoft));
        circularProgressBar.setProgressBarWidth(getResources().getDimension(R.dimen.circular_progress));
        circularProgressBar.setBackgroundProgressBarWidth(getResources().getDimension(R.dimen.circular_progress));
        circularProgressBar.setProgressMax(100f);
        circularProgressBar.setProgressWithAnimation(percent3, 2500L);
    }

    /**
     * Fills ring 1 (circle_progress1) with the first card's percentage over 2.5 seconds.
     */
    private void showProgress1() {
        CircularProgressBar circularProgressBar = (CircularProgressBar) view.findViewById(R.id.circle_progress1);
        circularProgressBar.setProgressBarColor(ContextCompat.getColor(getActivity(), R.color.appColor));
        circularProgressBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.darkOverlaySoft));
        circularProgressBar.setProgressBarWidth(getResources().getDimension(R.dimen.circular_progress));
        circularProgressBar.setBackgroundProgressBarWidth(getResources().getDimension(R.dimen.circular_progress));
        circularProgressBar.setProgressMax(100f);
        circularProgressBar.setProgressWithAnimation(percent1, 2500L);
    }


    /**
     * Binds each child view used by this fragment from view; it runs on every onCreateView, so the
     * fields always point at the latest layout.
     */
    private void initComp() {
        tvContent = (HtmlTextView) view.findViewById(R.id.tv_content);
        llActivity = (LinearLayout) view.findViewById(R.id.llActivity);
        llContact = (LinearLayout) view.findViewById(R.id.llContact);
        // llPhone, bound to ll_contact, opens the dialer, while llContact is the block shown when
        // no activity card is available.
        llPhone = (LinearLayout) view.findViewById(R.id.ll_contact);
        rlContact = (LinearLayout) view.findViewById(R.id.rlContact);
        heading1 = (TextView) view.findViewById(R.id.heading_1);
        heading2 = (TextView) view.findViewById(R.id.heading_2);
        heading3 = (TextView) view.findViewById(R.id.heading_3);
        tvTotal = (TextView) view.findViewById(R.id.tv_total);
        tvTotalComplete = (TextView) view.findViewById(R.id.tv_num);
        tvSecondTotal = (TextView) view.findViewById(R.id.tv_second_total_activity);
        tvSecondTotalComplete = (TextView) view.findViewById(R.id.tv_second_total_complete);
        tvThirdTotal = (TextView) view.findViewById(R.id.tv_third_total_activity);
        tvThirdTotalComplete = (TextView) view.findViewById(R.id.tv_third_total_complete);
        imgUserImage = (CircleImageView) view.findViewById(R.id.image);
        tvContact = (TextView) view.findViewById(R.id.tvContact);
        btnPhone = (Button) view.findViewById(R.id.fab);
        tvText = (TextView) view.findViewById(R.id.tv_text);
        tvIntro = (TextView) view.findViewById(R.id.tv_intro);
        llDay1 = (LinearLayout) view.findViewById(R.id.ll_day1);
        llDay2 = (LinearLayout) view.findViewById(R.id.ll_day2);
        llDay3 = (LinearLayout) view.findViewById(R.id.ll_day3);
        tvDay1 = (TextView) view.findViewById(R.id.tv_day1);
        tvDay2 = (TextView) view.findViewById(R.id.tv_day2);
        tvDay3 = (TextView) view.findViewById(R.id.tv_day3);
        tvReadMore = (TextView) view.findViewById(R.id.tv_read_more);
        tvReadLess = (TextView) view.findViewById(R.id.tv_read_less);
        llImage = (LinearLayout) view.findViewById(R.id.llImage);
        img = (ImageView) view.findViewById(R.id.img);

    }

    /**
     * Builds and shows the non-cancelable plan choice dialog. Each option stores plan_type, starts
     * ChoiceJSON or the no-network dialog, and then dismisses the choice dialog.
     */
    private void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, since the builder supplies the dialog's own container.
        final View addView = layoutInflater.inflate(R.layout.dialog_choice, null);
        builder.setCancelable(false);
        builder.setView(addView);
        tvPlanning = (TextView) addView.findViewById(R.id.tv_planning);
        tvPregnancy = (TextView) addView.findViewById(R.id.tv_pregnancy);
        tvPlanning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // choiceDialog is assigned only at the end of dialog(). These handlers run
                // later, on tap, so it is set by then.
                choiceDialog.dismiss();
            }
        });
        tvPregnancy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Already_Done and Planning are the two plan_type values sent from here.
                plan_type = "Already_Done";
                if (Utils.isNetworkAvailable(context)) {
                    new ChoiceJSON().execute();
                } else {
                    ChoiceRetryInternet();
                }
                // Dismissed whether or not the request starts; without a network,
                // ChoiceRetryInternet shows its own dialog to retry from.
                choiceDialog.dismiss();
            }
        });
        tvPlanning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plan_type = "Planning";
                if (Utils.isNetworkAvailable(context)) {
                    new ChoiceJSON().execute();
                } else {
                    ChoiceRetryInternet();
                }
                choiceDialog.dismiss();
            }
        });
        // Assigned before show, so the option handlers find the dialog when a tap arrives.
        choiceDialog = builder.create();
        choiceDialog.show();
    }


    @SuppressLint("StaticFieldLeak")
    private class ChoiceJSON extends AsyncTask<String, Void, String> {
        JSONObject jsonObjectList;
        String resMessage = "", resCode = "", userID = "", phone = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            String strApi = "https://www.pregnancy-care.example/mapp/index.php?view=start_activity".replaceAll(" ", "%20");
            Log.d("strAPI", strApi);
            try {
                RestClient client = new RestClient(strApi);
                try {
                    client.AddParam("app_type", "Android");
                    // userID is read fresh from Utils rather than from the fragment field.
                    client.AddParam("userID", Utils.getUserId(context));
                    client.AddParam("plan_type", plan_type);
                    client.Execute(RequestMethod.POST);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String response = client.getResponse();
                Log.e("API", response);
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
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            // Success starts a new DashboardJSON; every outcome toasts the server message.
            if (resCode.equals("0")) {
                task = new DashboardJSON().execute();
                Toast.makeText(context, resMessage, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, resMessage, Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * No-network dialog for the plan choice; retrying with a connection dismisses it and sends
     * ChoiceJSON with the plan_type already stored. It does not check whether such a dialog is
     * already showing.
     */
    private void ChoiceRetryInternet() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        TextView btnRetryinternet = (TextView) dialog.findViewById(R.id.btnRetryinternet);
        btnRetryinternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(context)) {
                    dialog.dismiss();
                    new ChoiceJSON().execute();
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }

            }
        });
        dialog.show();
    }
    /**
     * Shown for msgcode "3". loginAlertDialog is kept in a field so UpdateDeviceJSON can dismiss it
     * after a successful update.
     */
    private void openPopup(String message) {
        // Each call makes a new dialog and replaces the field, so UpdateDeviceJSON dismisses the
        // latest one.
        loginAlertDialog = new Dialog(context);
        loginAlertDialog.setContentView(R.layout.popup_login_alert);
        loginAlertDialog.setCancelable(false);
        // A null background drops the default dialog frame, leaving only the layout's own drawing.
        loginAlertDialog.getWindow().setBackgroundDrawable(null);
        loginAlertDialog.setCanceledOnTouchOutside(false);

        // Copies the window's current attributes, then sizes the window to its content and centres
        // it.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(loginAlertDialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.CENTER;
        loginAlertDialog.getWindow().setAttributes(wmlp);
        ImageView ivClose = (ImageView) loginAlertDialog.findViewById(R.id.ivClose);
        TextView textView = (TextView) loginAlertDialog.findViewById(R.id.textView);
        Button btnUpdate = (Button) loginAlertDialog.findViewById(R.id.btn_update);
        textView.setText(message);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close finishes the host and sends the user to the home screen; the popup is not
                // dismissed first.
                context.finish();
                Intent i=new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);

            }
        });
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Update re-registers this device for the user; the popup stays up until that
                // succeeds.
                if (Utils.isNetworkAvailable(context)) {
                    new UpdateDeviceJSON().execute();
                } else {
                    UpdateRetryInternet();
                }
            }
        });
        loginAlertDialog.show();
    }

    /**
     * No-network dialog for the device update; retry sends UpdateDeviceJSON once a connection is
     * found, and otherwise shows a toast and stays open.
     */
    private void UpdateRetryInternet() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        TextView btnRetryinternet = (TextView) dialog.findViewById(R.id.btnRetryinternet);
        btnRetryinternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(context)) {
                    dialog.dismiss();
                    new UpdateDeviceJSON().execute();
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }

            }
        });
        dialog.show();
    }

    @SuppressLint("StaticFieldLeak")
    private class UpdateDeviceJSON extends AsyncTask<String, Void, String> {
        JSONObject jsonObjectList;
        String resMessage = "", resCode = "", userID = "", phone = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            String strApi = "https://www.pregnancy-care.example/mapp/index.php?view=updateDevice".replaceAll(" ", "%20");
            Log.d("strAPI", strApi);
            try {
                RestClient client = new RestClient(strApi);
                try {
                    client.AddParam("app_type", "Android");
                    client.AddParam("userID", Utils.getUserId(context));
                    client.AddParam("deviceID", deviceId);
                    client.Execute(RequestMethod.POST);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String response = client.getResponse();
                Log.e("API", response);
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
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            // Any other code keeps loginAlertDialog open and only toasts the message, so the user can
            // tap update again or close the app.
            if (resCode.equals("0")) {
                loginAlertDialog.dismiss();
                Toast.makeText(context, resMessage, Toast.LENGTH_SHORT).show();
                // After re-registration the dashboard loads again and passes through the msgcode
                // checks once more.
                task = new DashboardJSON().execute();
            } else {
                Toast.makeText(context, resMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
