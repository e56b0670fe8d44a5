/*
 * Shows one day's activity. It posts the user, the activity and the day to a detail endpoint on a
 * background task, then fills per-language texts and four media lists (video, audio, image, PDF)
 * from the JSON reply. The user can expand each section, switch language, stream an audio item in
 * a popup player and mark the activity complete. onCreate wires the views, adapters and listeners
 * before starting the fetch, so the adapters already hold the same list objects that the task
 * later appends to and refreshes. The audio list's click stores a URL and a name in fields that
 * openPopup reads, and the player, the seek-bar tick and the fetch task are stopped in onDestroy.
 */
package com.renrania.garbhsanskar.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.renrania.garbhsanskar.Adapter.AudioListAdapter;
import com.renrania.garbhsanskar.Adapter.ImageAdapter;
import com.renrania.garbhsanskar.Adapter.PdfAdapter;
import com.renrania.garbhsanskar.Adapter.VideoListAdapter1;
import com.renrania.garbhsanskar.Model.AudioListModel;
import com.renrania.garbhsanskar.Model.ImageModel;
import com.renrania.garbhsanskar.Model.PdfModel;
import com.renrania.garbhsanskar.Model.VideoListModel1;
import com.renrania.garbhsanskar.R;
import com.renrania.garbhsanskar.Util.Utils;
import com.renrania.garbhsanskar.base.BaseActivity;
import com.renrania.garbhsanskar.preference.AppPersistence;
import com.renrania.garbhsanskar.preference.AppPreference;
import com.renrania.garbhsanskar.retrofit.RequestMethod;
import com.renrania.garbhsanskar.retrofit.RestClient;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Extends BaseActivity, whose startProgressDialog and dismissProgressDialog bracket both network
 * tasks below, from onPreExecute to onPostExecute.
 */
public class TaskDetailActivity extends BaseActivity {

    /**
     * Each media section is a header row, a RecyclerView, an expand icon and a divider, grouped as
     * llVideo/rvVideoList/imgPlus/v1, llAudio/rvAudioList/imgPlus1/v2, llImage/rvImage/imgPlus2/v3
     * and llPdf/rvPdf/imgPlus3/v4; the header click listeners keep the icon and divider in step
     * with the list's visibility.
     */
    RecyclerView rvVideoList, rvAudioList, rvImage, rvPdf;
    LinearLayout llVideo, llAudio, llImage, llPdf, llShow;
    ImageView imgPlus, imgPlus1, imgPlus2, imgPlus3;
    View v1, v2, v3, v4;
    VideoListAdapter1 videoListAdapter;
    Activity context;
    AudioListAdapter audioListAdapter;
    ImageAdapter imageAdapter;
    PdfAdapter pdfAdapter;
    Dialog playerDialog;
    String title = "";
    /**
     * These four lists are given to their adapters once in onCreate and afterwards only appended
     * to by ActivityDetailJSON, so notifyDataSetChanged is enough to show new items without
     * building new adapters.
     */
    ArrayList<AudioListModel> audioList = new ArrayList<>();
    ArrayList<VideoListModel1> videoList = new ArrayList<>();
    ArrayList<ImageModel> imageList = new ArrayList<>();
    ArrayList<PdfModel> pdfList = new ArrayList<>();
    /**
     * Per-language strings filled by ActivityDetailJSON on a msgcode of "0"; onPostExecute picks
     * one set by the saved language, and the language dialog swaps sets later without fetching
     * again.
     */
    String title_english = "", title_gujarati = "", title_hindi = "", desc_english = "", desc_gujarati = "", desc_hindi = "", bg_image = "", btnText_english = "", btnText_hindi = "", btnText_gujarati = "", imgTExt_english = "", imgTExt_hindi = "", imgTExt_gujaratil = "";
    HtmlTextView tv_msg;
    TextView tvTitle, tvBTN, tvImageLabel;
    ImageView ivBackground;
    RelativeLayout rlComplete, rlMain;
    /**
     * Static, so the value outlives this instance; onCreate overwrites it only when the launching
     * Intent carries extras, and Bundle.getString yields null if those extras lack "Id". Both
     * tasks send it as activityID.
     */
    public static String id = "";
    RadioButton rbPregnant, rbGujarati, rbHindi, rbEnglish, rbPlanning;
    private AlertDialog languageDialog;
    /**
     * AUDIO_URL and NAME hand the tapped audio item from the list's click listener to openPopup,
     * which reads them when it runs, so they must be set first.
     */
    String AUDIO_URL = "";
    String NAME = "";
    String userID = "";
    /**
     * The detail fetch, cancelled in onDestroy so that its reply never reaches a destroyed screen.
     */
    AsyncTask<String, Void, String> detailTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        context = TaskDetailActivity.this;
        initComp();

        // With no extras at all, id keeps whatever an earlier instance stored.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("Id");
        }
        // Read once here, before the fetch starts, and sent as userID by both tasks.
        userID = Utils.getUserId(context);
        setToolbar();
        // Each header click flips its section: a visible list is hidden with its divider and the
        // icon turns to ic_plus; otherwise the list and divider are shown and the icon turns to
        // ic_remove.
        llVideo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (rvVideoList.getVisibility() == View.VISIBLE) {
                    rvVideoList.setVisibility(View.GONE);
                    v1.setVisibility(View.GONE);
                    imgPlus.setImageResource(R.mipmap.ic_plus);
                } else {
                    imgPlus.setImageResource(R.mipmap.ic_remove);
                    v1.setVisibility(View.VISIBLE);
                    rvVideoList.setVisibility(View.VISIBLE);
                }
            }
        });
        // Same toggle as the video header, for the audio list, its divider v2 and imgPlus1.
        llAudio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (rvAudioList.getVisibility() == View.VISIBLE) {
                    rvAudioList.setVisibility(View.GONE);
                    v2.setVisibility(View.GONE);
                    imgPlus1.setImageResource(R.mipmap.ic_plus);
                } else {
                    imgPlus1.setImageResource(R.mipmap.ic_remove);
                    rvAudioList.setVisibility(View.VISIBLE);
                    v2.setVisibility(View.VISIBLE);
                }
            }
        });
        // Same toggle for the image list, divider v3 and imgPlus2.
        llImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (rvImage.getVisibility() == View.VISIBLE) {
                    rvImage.setVisibility(View.GONE);
                    v3.setVisibility(View.GONE);
                    imgPlus2.setImageResource(R.mipmap.ic_plus);
                } else {
                    imgPlus2.setImageResource(R.mipmap.ic_remove);
                    rvImage.setVisibility(View.VISIBLE);
                    v3.setVisibility(View.VISIBLE);
                }
            }
        });
        // Same toggle for the PDF list, divider v4 and imgPlus3.
        llPdf.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (rvPdf.getVisibility() == View.VISIBLE) {
                    rvPdf.setVisibility(View.GONE);
                    v4.setVisibility(View.GONE);
                    imgPlus3.setImageResource(R.mipmap.ic_plus);
                } else {
                    imgPlus3.setImageResource(R.mipmap.ic_remove);
                    rvPdf.setVisibility(View.VISIBLE);
                    v4.setVisibility(View.VISIBLE);
                }
            }
        });
        // Asks for confirmation before posting the completion; the button is shown only when the
        // detail reply reports a use_status of "No".
        rlComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Mark As Complete?");
                builder.setMessage("Are you sure you want to mark as complete?");
                // The "No" label sits on the positive button and just closes the dialog.
                builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
                // The "Yes" label sits on the negative button; it is the only choice that sends
                // the completion request.
                builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Without a reported network the request is not attempted; the retry
                        // dialog sends it once a tap finds a network.
                        if (Utils.isNetworkAvailable(context)) {
                            new MarkAsCompleteJSON().execute();
                        } else {
                            MarkAsCompleteRetryInternet();
                        }
                    }
                });
                builder.create().show();
            }
        });
        // Each RecyclerView gets its own LinearLayoutManager, because a layout manager attached to
        // one RecyclerView cannot be attached to a second.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rvVideoList.setLayoutManager(linearLayoutManager);
        videoListAdapter = new VideoListAdapter1(videoList, context);
        rvVideoList.setAdapter(videoListAdapter);

        LinearLayoutManager llm = new LinearLayoutManager(context);
        rvAudioList.setLayoutManager(llm);
        audioListAdapter = new AudioListAdapter(audioList, context);
        rvAudioList.setAdapter(audioListAdapter);

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(context);
        rvImage.setLayoutManager(linearLayoutManager1);
        imageAdapter = new ImageAdapter(imageList, context);
        rvImage.setAdapter(imageAdapter);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(context);
        rvPdf.setLayoutManager(linearLayoutManager2);
        pdfAdapter = new PdfAdapter(pdfList, context);
        rvPdf.setAdapter(pdfAdapter);

        // An item with an empty filename only shows a toast; any other value is stored with its
        // name before openPopup is called, since openPopup reads both fields.
        audioListAdapter.setOnItemClickListener(new AudioListAdapter.OnClickListener() {
            @Override
            public void onClick(int position, String filename, String name) {
                if (!filename.equalsIgnoreCase("")) {
                    AUDIO_URL = filename;
                    NAME = name;
                    openPopup();
                } else {
                    Toast.makeText(context, "File not Available", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Started last, after every adapter and listener exists, so the reply always finds the
        // views wired. The task is kept in detailTask for onDestroy to cancel.
        if (Utils.isNetworkAvailable(context)) {
            detailTask = new ActivityDetailJSON().execute();
        } else {
            ActivityDetailRetryInternet();
        }
    }

    /**
     * Shows a no-internet dialog whose retry button sends the completion only when a network is
     * found; otherwise it toasts and stays open.
     */
    private void MarkAsCompleteRetryInternet() {
        final Dialog retryDialog = new Dialog(context);
        retryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither an outside touch nor the back key closes the dialog, so a successful retry is
        // the only way out.
        retryDialog.setCanceledOnTouchOutside(false);
        retryDialog.setCancelable(false);
        retryDialog.setContentView(R.layout.layout_nointernet);
        TextView tvRetry = (TextView) retryDialog.findViewById(R.id.btnRetryinternet);

        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(context)) {
                    retryDialog.dismiss();
                    new MarkAsCompleteJSON().execute();
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }
            }
        });
        retryDialog.show();
    }

    /**
     * Null until the first openPopup; play, pause, stop and the seek methods dereference it, so
     * they rely on openPopup having run.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Builds the player popup but shows it only once the stream is prepared; a cancel-proof
     * progress dialog covers the wait, and a failed preparation dismisses it. Each call releases
     * the previous MediaPlayer and creates a new one in the field.
     */
    private void openPopup() {
        playerDialog = new Dialog(context);
        playerDialog.setContentView(R.layout.popup);
        playerDialog.setCancelable(false);
        playerDialog.setCanceledOnTouchOutside(false);
        // Clears the window background and widens the window to full width with content height,
        // centred.
        playerDialog.getWindow().setBackgroundDrawable(null);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(playerDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        playerDialog.getWindow().setAttributes(lp);

        // Releases the previous player before the field is replaced, so at most one player is held
        // by this field.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            // An IOException from setDataSource skips the rest of this block, including the
            // loading dialog and listeners, and goes to the catch below.
            mediaPlayer.setDataSource(AUDIO_URL);
            mediaPlayer.prepareAsync();
            // This loading dialog cannot be cancelled by the user; only onPrepared or onError
            // dismisses it.
            final ProgressDialog loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("loading...");
            loadingDialog.setCancelable(false);
            loadingDialog.getWindow().setGravity(Gravity.CENTER);
            loadingDialog.show();
            TextView tvName = (TextView) playerDialog.findViewById(R.id.now_playing_text);
            ImageView ivClose = (ImageView) playerDialog.findViewById(R.id.ivClose);
            tvName.setText(NAME);
            // Closing hides the popup and rewinds to the start but keeps the player, which is
            // released on the next openPopup or in onDestroy.
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playerDialog.dismiss();
                    mediaPlayer.pause();
                    mediaPlayer.seekTo(0);
                }
            });
            // The listeners are set after prepareAsync; the prepared and error callbacks are
            // posted to the main thread's looper, so they cannot run before this method returns.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    player.start();
                    // seekBar must be set before mRunnable.run, because the tick calls setMax and
                    // setProgress on it as soon as mediaPlayer is non-null.
                    seekBar = (SeekBar) playerDialog.findViewById(R.id.seekBar);
                    mRunnable.run();
                    loadingDialog.dismiss();
                    playerDialog.show();
                }
            });
            // Returning true marks the error as handled. The popup is never shown for a failed
            // stream; only the loading dialog is removed and a toast appears.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int what, int extra) {
                    loadingDialog.dismiss();
                    Toast.makeText(context, "file_not_found", Toast.LENGTH_SHORT).show();
                    return true;
                }
            });

        } catch (IOException e) {
            // A bad data source closes the whole activity, not just the popup, and the toast still
            // appears.
            finish();
            Toast.makeText(this, "file_not_found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes a View, the form the framework needs for click handlers named in a layout's onClick
     * attribute; like the methods below, it assumes mediaPlayer is already set.
     */
    public void play(View v) {
        mediaPlayer.start();
    }

    public void pause(View v) {
        mediaPlayer.pause();
    }

    /**
     * Rewinds first and then pauses, which leaves the player paused at position 0.
     */
    public void stop(View v) {
        mediaPlayer.seekTo(0);
        mediaPlayer.pause();
    }

    /**
     * Jumps ahead 10,000 ms, clamped to the duration. For example, at 55,000 ms of 60,000 ms,
     * 65,000 exceeds the duration, so it seeks to 60,000.
     */
    public void seekForward(View v) {
        int TEN_SECONDS = 10000;
        int currentMediaPosition = mediaPlayer.getCurrentPosition();

        if (currentMediaPosition + TEN_SECONDS <= mediaPlayer.getDuration()) {
            int newMediaPosition = currentMediaPosition + TEN_SECONDS;
            mediaPlayer.seekTo(newMediaPosition);
        } else {
            mediaPlayer.seekTo(mediaPlayer.getDuration());
        }
    }

    /**
     * Jumps back 5,000 ms, clamped at zero. For example, at 3,000 ms the target of -2,000 is
     * negative, so it seeks to 0; at 12,000 ms it seeks to 7,000.
     */
    public void seekBackward(View v) {
        int FIVE_SECONDS = 5000;
        int currentMediaPosition = mediaPlayer.getCurrentPosition();

        if (currentMediaPosition - FIVE_SECONDS >= 0) {
            int newMediaPosition = currentMediaPosition - FIVE_SECONDS;
            mediaPlayer.seekTo(newMediaPosition);
        } else {
            mediaPlayer.seekTo(0);
        }
    }

    /**
     * Formats milliseconds as zero-padded hh:mm:ss. For example, 3,725,000 ms gives 1 hour,
     * 125,000 ms left is 2 minutes, and 5,000 ms is 5 seconds, so the result is "01:02:05".
     */
    private String getTimeString(long duration) {
        StringBuffer buf = new StringBuffer();
        long hours = duration / (1000 * 60 * 60);
        long minutes = (duration % (1000 * 60 * 60)) / (1000 * 60);
        long secs = (duration % (1000 * 60)) / 1000;
        buf.append(String.format("%02d", hours)).append(":");
        buf.append(String.format("%02d", minutes)).append(":");
        buf.append(String.format("%02d", secs));
        return buf.toString();
    }

    private SeekBar seekBar;
    /**
     * Created while the activity is constructed, which happens on the main thread, so the posted
     * ticks run where the views may be touched.
     */
    private Handler mHandler = new Handler();
    /**
     * Refreshes the seek bar and both time labels from the player on every tick. Once mediaPlayer
     * is non-null it keeps rescheduling, even after the popup is closed, until onDestroy stops it.
     * The seek listener is set again on each tick.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                // The maximum is reset from the player's duration on every tick, so the bar's
                // range and the progress stay in the same millisecond units.
                int duration = mediaPlayer.getDuration();
                seekBar.setMax(duration);
                ((TextView) playerDialog.findViewById(R.id.totalTime)).setText(getTimeString(duration));
                int mCurrentPosition = mediaPlayer.getCurrentPosition();
                seekBar.setProgress(mCurrentPosition);
                ((TextView) playerDialog.findViewById(R.id.currentTime)).setText(getTimeString(mCurrentPosition));
                // seekTo runs only for fromUser changes, so this tick's own setProgress calls do
                // not feed back into the player.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                        if (mediaPlayer != null && fromUser) {
                            mediaPlayer.seekTo(i);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            }
            // Reschedules itself every 10 ms even while mediaPlayer is null; only removeCallbacks
            // in onDestroy ends the loop.
            mHandler.postDelayed(this, 10);
        }
    };

    @Override
    protected void onDestroy() {
        // cancel(false) lets doInBackground finish, but a cancelled AsyncTask never calls
        // onPostExecute, so the reply never touches this activity's views.
        if (detailTask != null) {
            detailTask.cancel(false);
        }
        // The tick is removed before the player is released, so no queued tick queries a released
        // player.
        mHandler.removeCallbacks(mRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Same non-cancelable retry dialog as for the completion, but a successful retry starts a new
     * detail fetch.
     */
    private void ActivityDetailRetryInternet() {
        final Dialog retryDialog = new Dialog(context);
        retryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        retryDialog.setCanceledOnTouchOutside(false);
        retryDialog.setCancelable(false);
        retryDialog.setContentView(R.layout.layout_nointernet);
        TextView tvRetry = (TextView) retryDialog.findViewById(R.id.btnRetryinternet);

        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(context)) {
                    retryDialog.dismiss();
                    // Stored in detailTask so that onDestroy cancels this fetch rather than an
                    // earlier one.
                    detailTask = new ActivityDetailJSON().execute();
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }
            }
        });
        retryDialog.show();
    }

    /**
     * Binds every view field; onCreate calls it before setting any listener or adapter, because
     * they dereference these fields.
     */
    private void initComp() {
        rlMain = (RelativeLayout) findViewById(R.id.rlMain);
        tvBTN = (TextView) findViewById(R.id.tvBTN);
        tvImageLabel = (TextView) findViewById(R.id.tvImageLabel);
        rvVideoList = (RecyclerView) findViewById(R.id.rvTask);
        llVideo = (LinearLayout) findViewById(R.id.llVideo);
        imgPlus = (ImageView) findViewById(R.id.imgpluse);
        llAudio = (LinearLayout) findViewById(R.id.llAudio);
        rvAudioList = (RecyclerView) findViewById(R.id.rvAudio);
        imgPlus1 = (ImageView) findViewById(R.id.imgpluse1);
        llImage = (LinearLayout) findViewById(R.id.llImage);
        rvImage = (RecyclerView) findViewById(R.id.rvImage);
        imgPlus2 = (ImageView) findViewById(R.id.imgpls);
        llPdf = (LinearLayout) findViewById(R.id.llPdf);
        rvPdf = (RecyclerView) findViewById(R.id.rvPdf);
        imgPlus3 = (ImageView) findViewById(R.id.imgpdfplus);
        v1 = findViewById(R.id.v1);
        v2 = findViewById(R.id.v2);
        v3 = findViewById(R.id.v3);
        v4 = findViewById(R.id.v4);
        tv_msg = (HtmlTextView) findViewById(R.id.tv_msg);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        rlComplete = (RelativeLayout) findViewById(R.id.rlComplete);
        ivBackground = (ImageView) findViewById(R.id.ivBackground);
    }

    /**
     * Puts a language picker on the toolbar icon, sets a fixed title and turns on the home arrow
     * that onOptionsItemSelected handles.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tvToolbarTitle = (TextView) findViewById(R.id.toolbartitle);
        ImageView imgLanguage = (ImageView) findViewById(R.id.imgLanguage);
        imgLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog view is inflated fresh on each tap, and the radio button fields are
                // rebound to the new view each time.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                LayoutInflater layoutInflaterAndroid = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View dialogView = layoutInflaterAndroid.inflate(R.layout.dialog_language, null);
                builder.setCancelable(true);
                builder.setView(dialogView);
                rbEnglish = (RadioButton) dialogView.findViewById(R.id.rbEnglish);
                rbHindi = (RadioButton) dialogView.findViewById(R.id.rbHindi);
                rbGujarati = (RadioButton) dialogView.findViewById(R.id.rbGujarati);
                rbEnglish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // languageDialog is assigned before show, so it is always set by the time
                        // a radio button can be tapped.
                        languageDialog.dismiss();
                        // Saves the choice under the LANGUAGE key and applies the stored English
                        // strings at once, with no new request.
                        AppPreference.setPreference(context, AppPersistence.keys.LANGUAGE, "English");
                        tvTitle.setText(title_english);
                        tv_msg.setHtml(desc_english);
                        tvBTN.setText(btnText_english);
                        tvImageLabel.setText(imgTExt_english);
                    }
                });
                rbHindi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same as the English choice, with the Hindi strings and the "Hindi"
                        // value.
                        languageDialog.dismiss();
                        AppPreference.setPreference(context, AppPersistence.keys.LANGUAGE, "Hindi");
                        tvTitle.setText(title_hindi);
                        tv_msg.setHtml(desc_hindi);
                        tvBTN.setText(btnText_hindi);
                        tvImageLabel.setText(imgTExt_hindi);
                    }
                });
                rbGujarati.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same as the English choice, with the Gujarati strings, including
                        // imgTExt_gujaratil for the image label.
                        languageDialog.dismiss();
                        AppPreference.setPreference(context, AppPersistence.keys.LANGUAGE, "Gujarati");
                        tvTitle.setText(title_gujarati);
                        tv_msg.setHtml(desc_gujarati);
                        tvBTN.setText(btnText_gujarati);
                        tvImageLabel.setText(imgTExt_gujaratil);
                    }
                });
                // Assigned before show, which the radio button listeners rely on when they call
                // dismiss.
                languageDialog = builder.create();
                languageDialog.show();
            }
        });
        // The toolbar title is the fixed text "Activity", whatever language is chosen.
        tvToolbarTitle.setText("Activity");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes through onBackPressed, so it leads to the task list as well; the
        // super result is still returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and then the task list is started explicitly
        // with a left-to-right slide transition.
        super.onBackPressed();
        startActivity(new Intent(context, TaskListActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Posts the completion for the current user, activity and day, and on a msgcode of "0" opens
     * the task list for the same day.
     */
    @SuppressLint("StaticFieldLeak")
    private class MarkAsCompleteJSON extends AsyncTask<String, Void, String> {
        JSONObject jsonObjectList;
        String resMessage = "", resCode = "", phone = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProgressDialog();
        }

        @Override
        protected String doInBackground(String... param) {
            String strAPI = "https://app-server.example/mapp/index.php?view=daily_activity_complete";
            // Percent-encodes any spaces in the address before the request is built.
            strAPI = strAPI.replaceAll(" ", "%20");
            Log.d("strAPI", strAPI);
            try {
                RestClient client = new RestClient(strAPI);
                try {
                    client.AddParam("app_type", "Android");
                    client.AddParam("userID", userID);
                    client.AddParam("activityID", id);
                    // activity_day is read from the static TaskListActivity.Day at the moment of
                    // the request.
                    client.AddParam("activity_day", TaskListActivity.Day);
                    // On a failed request resCode stays "", so onPostExecute toasts the
                    // request_failed message set below.
                    client.Execute(RequestMethod.POST);

                } catch (Exception e) {
                    e.printStackTrace();
                    resMessage = getString(R.string.request_failed);
                }
                // The response is read even when Execute threw. Any parsing error is caught by the
                // outer catch and leaves resCode as it was.
                String response = client.getResponse();
                Log.e("API", response);
                if (response != null && response.length() != 0) {
                    jsonObjectList = new JSONObject(response);
                    if (jsonObjectList != null) {
                        if (jsonObjectList.length() != 0) {
                            resMessage = jsonObjectList.getString("message");
                            resCode = jsonObjectList.getString("msgcode");
                            if (resCode.equalsIgnoreCase("0")) {
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always returns null; onPostExecute reads the results from resMessage and resCode.
            return null;
        }

        /**
         * Runs on the main thread after the request. Only a msgcode of exactly "0" counts as
         * success; any other code, or none, shows resMessage, which is empty when the reply had no
         * message.
         */
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            if (resCode.equals("0")) {
                // The task list is started with the same Day extra, and this activity is not
                // finished here.
                Intent intent = new Intent(context, TaskListActivity.class);
                intent.putExtra("Day", TaskListActivity.Day);
                startActivity(intent);
            } else {
                Toast.makeText(context, resMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class ActivityDetailJSON extends AsyncTask<String, Void, String> {
        JSONObject jsonObjectList;
        String resMessage = "", resCode = "", msg = "", user_status = "", pdf_file = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProgressDialog();
        }

        @Override
        protected String doInBackground(String... param) {
            String strAPI = "https://app-server.example/mapp/index.php?view=activity_detail";
            strAPI = strAPI.replaceAll(" ", "%20");
            Log.d("strAPI", strAPI);
            try {
                RestClient client = new RestClient(strAPI);
                try {
                    client.AddParam("app_type", "Android");
                    client.AddParam("userID", userID);
                    client.AddParam("activityID", id);
                    client.AddParam("activity_day", TaskListActivity.Day);
                    client.Execute(RequestMethod.POST);

                } catch (Exception e) {
                    e.printStackTrace();
                    resMessage = getString(R.string.request_failed);
                }
                String response = client.getResponse();
                Log.e("API", response);
                if (response != null && response.length() != 0) {
                    jsonObjectList = new JSONObject(response);
                    if (jsonObjectList != null) {
                        if (jsonObjectList.length() != 0) {
                            resMessage = jsonObjectList.getString("message");
                            resCode = jsonObjectList.getString("msgcode");
                            // resCode is set before these reads, so a key missing later makes
                            // getString throw into the outer catch with resCode still "0", and
                            // onPostExecute then shows whatever was parsed up to that point.
                            if (resCode.equalsIgnoreCase("0")) {
                                user_status = jsonObjectList.getString("use_status");
                                title_english = jsonObjectList.getString("title_english");
                                title_gujarati = jsonObjectList.getString("title_gujarati");
                                title_hindi = jsonObjectList.getString("title_hindi");
                                desc_english = jsonObjectList.getString("desc_english");
                                desc_hindi = jsonObjectList.getString("desc_hindi");
                                bg_image = jsonObjectList.getString("bg_image");
                                desc_gujarati = jsonObjectList.getString("desc_gujarati");
                                btnText_english = jsonObjectList.getString("btnText_english");
                                btnText_hindi = jsonObjectList.getString("btnText_hindi");
                                btnText_gujarati = jsonObjectList.getString("btnText_gujarati");
                                imgTExt_english = jsonObjectList.getString("imgTExt_english");
                                imgTExt_hindi = jsonObjectList.getString("imgTExt_hindi");
                                imgTExt_gujaratil = jsonObjectList.getString("imgTExt_gujaratil");
                                // getJSONArray throws when video_data is missing, which ends
                                // parsing through the outer catch before audio, image or PDF items
                                // are read.
                                JSONArray video = jsonObjectList.getJSONArray("video_data");
                                if (video != null && video.length() != 0) {
                                    for (int i = 0; i < video.length(); i++) {
                                        VideoListModel1 item = new VideoListModel1();
                                        JSONObject entry = video.getJSONObject(i);
                                        item.setId(entry.getString("sr"));
                                        item.setVideoDuration(entry.getString("time"));
                                        item.setVideoUrl(entry.getString("video_url"));
                                        item.setVideoImage(entry.getString("icon"));
                                        item.setVideoTitle(entry.getString("name"));
                                        videoList.add(item);
                                    }
                                }
                                // Audio items keep audio_url as their URL; the adapter's click
                                // listener later hands this value to the player.
                                JSONArray audio = jsonObjectList.getJSONArray("audio_data");
                                if (audio != null && audio.length() != 0) {
                                    for (int i = 0; i < audio.length(); i++) {
                                        AudioListModel item = new AudioListModel();
                                        JSONObject entry = audio.getJSONObject(i);
                                        item.setId(entry.getString("sr"));
                                        item.setImage(entry.getString("icon"));
                                        item.setTitle(entry.getString("name"));
                                        item.setUrl(entry.getString("audio_url"));
                                        item.setDuration(entry.getString("time"));
                                        audioList.add(item);
                                    }
                                }
                                // Image entries carry only an id and an image address.
                                JSONArray image = jsonObjectList.getJSONArray("image_data");
                                if (image != null && image.length() != 0) {
                                    for (int i = 0; i < image.length(); i++) {
                                        ImageModel item = new ImageModel();
                                        JSONObject entry = image.getJSONObject(i);
                                        item.setImgId(entry.getString("sr"));
                                        item.setImage(entry.getString("image"));
                                        imageList.add(item);
                                    }
                                }
                                // The PDF items come from an array under the key "pdf_file".
                                JSONArray jsonArray = jsonObjectList.getJSONArray("pdf_file");
                                if (jsonArray != null && jsonArray.length() != 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        PdfModel item = new PdfModel();
                                        JSONObject entry = jsonArray.getJSONObject(i);
                                        item.setId(entry.getString("sr"));
                                        item.setImagePdf(entry.getString("icon"));
                                        item.setPdfTitle(entry.getString("name"));
                                        item.setPdfUrl(entry.getString("pdf_url"));
                                        item.setPdfTime(entry.getString("time"));
                                        pdfList.add(item);
                                    }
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


        /**
         * On a msgcode of "0" it loads the background, shows only the sections that have items,
         * applies the saved language, refreshes the adapters and decides whether the complete
         * button is shown; otherwise it shows resMessage.
         */
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            if (resCode.equalsIgnoreCase("0")) {
                // An empty bg_image skips loading with Glide and leaves ivBackground as it was.
                if (!bg_image.equalsIgnoreCase("")) {
                    Glide.with(context).load(bg_image).into(ivBackground);
                }
                // A section header is hidden when its list is empty; for example, a reply with an
                // empty audio_data array hides llAudio, so its list can never be expanded.
                if (audioList.size() > 0) {
                    llAudio.setVisibility(View.VISIBLE);
                } else {
                    llAudio.setVisibility(View.GONE);
                }
                if (videoList.size() > 0) {
                    llVideo.setVisibility(View.VISIBLE);
                } else {
                    llVideo.setVisibility(View.GONE);
                }
                if (imageList.size() > 0) {
                    llImage.setVisibility(View.VISIBLE);
                } else {
                    llImage.setVisibility(View.GONE);
                }
                if (pdfList.size() > 0) {
                    llPdf.setVisibility(View.VISIBLE);
                } else {
                    llPdf.setVisibility(View.GONE);
                }
                // Any saved language other than English or Hindi, including an empty value, falls
                // through to the Gujarati texts.
                if (Utils.getLanguage(context).equalsIgnoreCase("English")) {
                    // onPostExecute already runs on the main thread, where runOnUiThread executes
                    // the action at once, so these texts are set before the title on the following
                    // line.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            tv_msg.setHtml(desc_english);
                            tvBTN.setText(btnText_english);
                            tvImageLabel.setText(imgTExt_english);
                        }
                    });

                    tvTitle.setText(title_english);
                } else {
                    if (Utils.getLanguage(context).equalsIgnoreCase("Hindi")) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_msg.setHtml(desc_hindi);
                                tvBTN.setText(btnText_hindi);
                                tvImageLabel.setText(imgTExt_hindi);
                            }
                        });
                        tvTitle.setText(title_hindi);
                    } else {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_msg.setHtml(desc_gujarati);
                                tvBTN.setText(btnText_gujarati);
                                tvImageLabel.setText(imgTExt_gujaratil);
                            }
                        });
                        tvTitle.setText(title_gujarati);
                    }
                }
                // The lists were filled in the background; these calls let the already-attached
                // adapters show the new items.
                videoListAdapter.notifyDataSetChanged();
                audioListAdapter.notifyDataSetChanged();
                imageAdapter.notifyDataSetChanged();
                pdfAdapter.notifyDataSetChanged();
                // The complete button appears only for a use_status of "No"; any other value,
                // including an empty one, hides it.
                if (user_status.equalsIgnoreCase("No")) {
                    rlComplete.setVisibility(View.VISIBLE);
                } else {
                    rlComplete.setVisibility(View.GONE);
                }
            } else {
                // Reached for any msgcode other than "0", or none at all; resMessage then holds
                // the server's message, the request_failed text, or an empty string.
                Utils.showToast(context, resMessage);
            }
        }
    }
}
