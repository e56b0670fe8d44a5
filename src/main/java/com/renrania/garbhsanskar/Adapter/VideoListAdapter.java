/*
 * Lists videos as cards with a title in the user's chosen language, a duration and a thumbnail.
 * Instead of starting a screen itself, it reports taps to a callback that the owner registers
 * through setOnItemClickListener. Each tap hands over the row's position together with the video's
 * URL, type and all three titles, so the receiver does not need the list to act on it. As
 * elsewhere, onCreateViewHolder inflates row_vid, CustomViewHolder caches the views, and
 * onBindViewHolder fills them.
 */
package com.renrania.garbhsanskar.Adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrania.garbhsanskar.Model.VideoListModel;
import com.renrania.garbhsanskar.R;
import com.renrania.garbhsanskar.Util.Utils;

import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.CustomViewHolder> {

    /**
     * Must be set through setOnItemClickListener before any card is tapped, because the card's
     * click handler calls it directly.
     */
    OnClickListener onClickListener;
    ArrayList<VideoListModel> videoList;
    Activity context;

    /**
     * Receives the English title as title plus the Hindi and Gujarati titles, whichever of them
     * the row displays.
     */
    public interface OnClickListener {
        void onClick(int position, String url, String type, String title,String title_hindi,String title_gujarati);
    }

    public void setOnItemClickListener(VideoListAdapter.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public VideoListAdapter(ArrayList<VideoListModel> videoList, Activity context) {
        this.videoList = videoList;
        this.context = context;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_vid, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        final VideoListModel videoListModel = videoList.get(position);
        // Same language rule as the task list: "English" and "Hindi" match in any letter case, and
        // any other setting shows the Gujarati title.
        if(Utils.getLanguage(context).equalsIgnoreCase("English")){
            holder.tvVideoTitle.setText(videoListModel.getVideoTitle());
        }else if(Utils.getLanguage(context).equalsIgnoreCase("Hindi")){
            holder.tvVideoTitle.setText(videoListModel.getTitleHindi());
        }else{
            holder.tvVideoTitle.setText(videoListModel.getTitleGuj());
        }

        holder.tvVideoDuration.setText(videoListModel.getVideoDuration());
        Glide.with(context).load(videoListModel.getVideoImage()).into(holder.imgVideo);
        // Only the card view inside the row gets the click listener, not the row's root view.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed is the one this row was bound with, captured when the
                // listener was created.
                onClickListener.onClick(position, videoListModel.getVideoUrl(), videoListModel.getVideoType(), videoListModel.getVideoTitle(),videoListModel.getTitleHindi(),videoListModel.getTitleGuj());
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        CardView card_view;
        View mView;
        ImageView imgVideo;
        TextView tvVideoTitle, tvVideoDuration;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            mView = itemView;

            imgVideo = (ImageView) mView.findViewById(R.id.image1);
            tvVideoTitle = (TextView) mView.findViewById(R.id.vidTitle);
            tvVideoDuration = (TextView) mView.findViewById(R.id.vidDuration);
            card_view = (CardView) mView.findViewById(R.id.card_view);
        }
    }
}
