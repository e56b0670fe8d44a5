/*
 * Binds GuideLineModel items into row_guideline cells and turns a tap into a VideoListActivity
 * launch. The extras are the ones that screen reads: the model's id as "typeID" for its request,
 * and its description as "name" for the toolbar title.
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
import com.renrania.garbhsanskar.Activity.VideoListActivity;
import com.renrania.garbhsanskar.Model.GuideLineModel;
import com.renrania.garbhsanskar.R;

import java.util.ArrayList;

/**
 * Grid of guideline types (image and name). A tap opens that type's videos.
 */
public class GuideLineAdapter extends RecyclerView.Adapter<GuideLineAdapter.CustomViewHolder> {

    ArrayList<GuideLineModel> guideLineList;
    Activity context;

    /**
     * The list is kept by reference, so callers fill it and notify the adapter to update the grid.
     */
    public GuideLineAdapter(ArrayList<GuideLineModel> guideLineList, Activity context) {
        this.guideLineList = guideLineList;
        this.context = context;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_guideline, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        final GuideLineModel guideLineModel = guideLineList.get(position);
        // The description serves as the visible name here and is sent again as the next screen's
        // title.
        holder.tvName.setText(guideLineModel.getDesc());
        Glide.with(context).load(guideLineModel.getImage()).into(holder.image);
        // The listener captures the model bound to this cell, so a tap opens the type that cell
        // shows.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, VideoListActivity.class);
                i.putExtra("typeID", guideLineModel.getId());
                i.putExtra("name", guideLineModel.getDesc());
                context.startActivity(i);
                // Called on the activity right after startActivity, so the video list slides in
                // from the right.
                context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        return guideLineList.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        View mView;
        ImageView image;
        TextView tvName;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            mView = itemView;

            image = (ImageView) mView.findViewById(R.id.image);
            tvName = (TextView) mView.findViewById(R.id.tvName);
        }
    }
}
