/*
 * Turns a list of notification records into recycled rows that show a title, a message and a time,
 * plus an optional action button, image and embedded video. onCreateViewHolder inflates a row, and
 * CustomViewHolder looks up its child views once. onBindViewHolder then fills those views from the
 * record at the given position and decides per record which optional parts are visible. Rows are
 * reused, so each optional part is set to GONE on one branch and VISIBLE on the other, and a row
 * never keeps the state of the record it showed before. The Activity passed in is used both to
 * start screens and as the context for Glide loads.
 */
package com.renrania.garbhsanskar.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrania.garbhsanskar.Activity.TaskListActivity;
import com.renrania.garbhsanskar.Activity.ViewVideoActivity;
import com.renrania.garbhsanskar.Model.NotificationModel;
import com.renrania.garbhsanskar.R;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.CustomViewHolder> {

    /**
     * This is an Activity rather than a plain Context because the click handlers call
     * overridePendingTransition, which only an Activity has.
     */
    Activity context;
    /**
     * The constructor keeps the caller's list itself, not a copy. getItemCount reads its size on
     * every call, so the caller must notify the adapter after changing the list.
     */
    ArrayList<NotificationModel> notificationList;

    public NotificationAdapter(ArrayList<NotificationModel> notificationList, Activity context) {
        this.notificationList = notificationList;
        this.context = context;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView while leaving the attaching to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        // The record is final so the anonymous click listeners below can capture it, and each
        // listener acts on the record bound at this moment.
        final NotificationModel notificationModel = notificationList.get(position);
        holder.tvTitle.setText(notificationModel.getNotificationTitle());
        holder.tvMsg.setText(notificationModel.getNotificationMsg());
        // The message is written to both text views. The URL check below shows only one of them:
        // tvMsg for rows without a video, or tv_msg_video inside the video block.
        holder.tv_msg_video.setText(notificationModel.getNotificationMsg());
        holder.tvTime.setText(notificationModel.getNotificationTime());

        // The button always opens the task list, whatever the record holds; only its visibility
        // depends on the record.
        holder.btnNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, TaskListActivity.class);
                context.startActivity(i);
                context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // An empty button name hides the button. getButton_name must return "" rather than null
        // when there is no button.
        if (notificationModel.getButton_name().isEmpty()) {
            holder.btnNotification.setVisibility(View.GONE);
        } else {
            holder.btnNotification.setVisibility(View.VISIBLE);
        }

        // equalsIgnoreCase("") is true only for the empty string, so any non-empty image URL is
        // loaded by Glide into imgNoti.
        if (notificationModel.getImage().equalsIgnoreCase("")) {
            holder.imgNoti.setVisibility(View.GONE);
        } else {
            holder.imgNoti.setVisibility(View.VISIBLE);
            Glide.with(context).load(notificationModel.getImage()).into(holder.imgNoti);
        }

        // The video screen gets the record's URL under "frameVideo" and an empty string for each
        // of the other four extras.
        holder.llvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ViewVideoActivity.class);
                i.putExtra("frameVideo", notificationModel.getUrl());
                i.putExtra("from", "");
                i.putExtra("title", "");
                i.putExtra("title1", "");
                i.putExtra("title2", "");
                context.startActivity(i);
            }
        });

        // The URL sets the layout. An empty URL shows only the plain message, while a non-empty
        // URL shows the video block and its message and hides tvMsg.
        if (notificationModel.getUrl().equalsIgnoreCase("")) {
            holder.llVideo.setVisibility(View.GONE);
            holder.llmsgVideo.setVisibility(View.GONE);
            holder.tvMsg.setVisibility(View.VISIBLE);
        } else {
            holder.llVideo.setVisibility(View.VISIBLE);
            holder.llmsgVideo.setVisibility(View.VISIBLE);
            holder.tvMsg.setVisibility(View.GONE);

            // Embed the video URL in an iframe page shown by the WebView
            final String VIDEO_IFRAME_FORMAT = "\n" + "\n" +
                    "<html>\n" +
                    "   <body style='margin:0;padding:0;'>\n" +
                    "     <iframe width=\"100%\" height=\"50%\" src=\"$frameVideo1$\" frameborder=\"0\" allow=\"accelerometer; autoplay; encrypted-media; gyroscope; picture-in-picture; fullscreen\">\n" +
                    "     </iframe>\n" +
                    "   </body>\n" +
                    "</html>";
            // The URL is HTML-escaped before it goes into the src attribute, so a quote or &
            // cannot end the attribute early. For example, "a&b" becomes "a&amp;b".
            String html = VIDEO_IFRAME_FORMAT.replace("$frameVideo1$", TextUtils.htmlEncode(notificationModel.getUrl()));

            // Removes the view's background drawable before the page is loaded into it.
            holder.mWebView.setBackgroundDrawable(null);
            // Returning false from shouldOverrideUrlLoading keeps any navigation inside this
            // WebView instead of handing the link to another app.
            holder.mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });

            WebSettings webSettings = holder.mWebView.getSettings();
            // Scripts are enabled for everything this WebView loads, including the content inside
            // the iframe.
            webSettings.setJavaScriptEnabled(true);
            // Unlike loadData, this takes the page as it is, so a '#' or '%' in the URL stays.
            holder.mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    /**
     * Holds the row's child views, found once when the holder is created, so binding does not
     * search the view tree again.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {

        View mView;
        ImageView img, imgNoti;
        TextView tvTitle, tvMsg, tvTime,tv_msg_video;
        TextView btnNotification;
        LinearLayout llmsgVideo,llvOpen;
        RelativeLayout llVideo;
        WebView mWebView;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            mView = itemView;

            img = (ImageView) mView.findViewById(R.id.img_profile);
            tvTitle = (TextView) mView.findViewById(R.id.tv_title);
            tvMsg = (TextView) mView.findViewById(R.id.tv_msg);
            tvTime = (TextView) mView.findViewById(R.id.tv_time);
            btnNotification = (TextView) mView.findViewById(R.id.btn_book);
            imgNoti = (ImageView) mView.findViewById(R.id.imgNoti);
            mWebView = (WebView) mView.findViewById(R.id.mWebView);
            llmsgVideo = (LinearLayout) mView.findViewById(R.id.llmsgVideo);
            llVideo = (RelativeLayout) mView.findViewById(R.id.llVideo);
            tv_msg_video = (TextView) mView.findViewById(R.id.tv_msg_video);
            llvOpen=(LinearLayout)mView.findViewById(R.id.llvOpen);
        }
    }
}
