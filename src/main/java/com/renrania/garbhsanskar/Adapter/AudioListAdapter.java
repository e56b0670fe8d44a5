/*
 * Binds AudioListModel items into row_video_list rows and loads each icon with Glide. A row tap
 * calls the registered OnClickListener with the item's position, url and title. The list belongs
 * to the caller, which changes it and notifies the adapter.
 */
package com.renrania.garbhsanskar.Adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrania.garbhsanskar.Model.AudioListModel;
import com.renrania.garbhsanskar.R;

import java.util.ArrayList;

/**
 * Lists audio files in row_video_list rows (icon, title, duration). A tap hands the item's url
 * and title to the listener registered through setOnItemClickListener.
 */
public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.CustomViewHolder> {

    /**
     * Read at tap time rather than at bind time, so a listener set after rows are bound still gets
     * their taps.
     */
    OnClickListener onClickListener;
    ArrayList<AudioListModel> audioList;
    Activity context;

    public interface OnClickListener {
        void onClick(int position, String url, String title);
    }

    public void setOnItemClickListener(AudioListAdapter.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * The caller's list is kept by reference; the rows shown follow that list's contents after the
     * caller notifies the adapter.
     */
    public AudioListAdapter(ArrayList<AudioListModel> audioList, Activity context) {
        this.audioList = audioList;
        this.context = context;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_list, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, final int position) {
        // The click handler captures this item and position when the row is bound. When the row is
        // recycled, binding replaces the handler with one for the new item.
        final AudioListModel audioListModel = audioList.get(position);
        holder.tvTitle.setText(audioListModel.getTitle());
        holder.tvDuration.setText(audioListModel.getDuration());
        // Glide loads asynchronously into the row's view; in a recycled row the new request
        // replaces any earlier one for that view.
        Glide.with(context).load(audioListModel.getImage()).into(holder.imgAudio);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(position, audioListModel.getUrl(), audioListModel.getTitle());
            }
        });
    }

    @Override
    public int getItemCount() {
        return audioList.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        View mView;
        ImageView imgAudio;
        TextView tvTitle, tvDuration;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            mView = itemView;

            // These ids come from row_video_list, the layout used for video rows, hence image1,
            // vidTitle and vidDuration.
            imgAudio = (ImageView) mView.findViewById(R.id.image1);
            tvTitle = (TextView) mView.findViewById(R.id.vidTitle);
            tvDuration = (TextView) mView.findViewById(R.id.vidDuration);
        }
    }
}
