/*
 * Lists information videos as rows with a title, a duration and a thumbnail, showing the title
 * exactly as stored without any language choice. Tapping a row opens the video detail screen with
 * the video's URL and title, then closes the current screen. onCreateViewHolder inflates
 * row_video_list, CustomViewHolder caches the child views, and onBindViewHolder fills them from
 * the entry at that position.
 */
package com.renrania.garbhsanskar.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrania.garbhsanskar.Activity.InformationVideoDetailActivity;
import com.renrania.garbhsanskar.Model.VideoListModel1;
import com.renrania.garbhsanskar.R;

import java.util.ArrayList;

public class VideoListAdapter1 extends RecyclerView.Adapter<VideoListAdapter1.CustomViewHolder> {

    Activity context;
    /**
     * The constructor keeps the caller's list itself, and getItemCount reads its size on every
     * call.
     */
    ArrayList<VideoListModel1> videoList;

    public VideoListAdapter1(ArrayList<VideoListModel1> videoList, Activity context) {
        this.videoList = videoList;
        this.context = context;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_list, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        final VideoListModel1 videoListModel = videoList.get(position);

        holder.tvVideoTitle.setText(videoListModel.getVideoTitle());
        holder.tvVideoDuration.setText(videoListModel.getVideoDuration());
        // Glide loads the thumbnail asynchronously, and the new request replaces any earlier one
        // on a reused row.
        Glide.with(context).load(videoListModel.getVideoImage()).into(holder.imgVideo);

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, InformationVideoDetailActivity.class);
                // The detail screen gets the URL under "frameVideo" and the title under "title".
                i.putExtra("frameVideo", videoListModel.getVideoUrl());
                i.putExtra("title", videoListModel.getVideoTitle());
                context.startActivity(i);
                // Finishing after the start takes this list off the back stack, so going back from
                // the detail screen skips it.
                context.finish();
                // The transition is still set after finish() so the slide animations apply to this
                // screen change.
                context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        View mView;
        ImageView imgVideo;
        TextView tvVideoTitle, tvVideoDuration;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            mView = itemView;

            imgVideo = (ImageView) mView.findViewById(R.id.image1);
            tvVideoTitle = (TextView) mView.findViewById(R.id.vidTitle);
            tvVideoDuration = (TextView) mView.findViewById(R.id.vidDuration);
        }
    }
}
