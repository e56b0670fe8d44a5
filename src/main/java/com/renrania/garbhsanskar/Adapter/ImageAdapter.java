/*
 * Binds a list of ImageModel items to RecyclerView rows. Each holder looks up its ImageView once,
 * and each bind has Glide load that item's image string into it. The list is kept by reference, so
 * the row count and the images shown follow whatever the list holds when the RecyclerView asks.
 */
package com.renrania.garbhsanskar.Adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renrania.garbhsanskar.Model.ImageModel;
import com.renrania.garbhsanskar.R;

import java.util.ArrayList;

/**
 * Shows an activity's images, one row_image row each.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.CustomViewHolder> {

    ArrayList<ImageModel> imageList;
    Activity context;

    public ImageAdapter(ArrayList<ImageModel> imageList, Activity context) {
        this.imageList = imageList;
        this.context = context;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself, while the
        // parent still supplies the row's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_image, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        // Glide.with(Activity) ties the load to that activity's lifecycle, so a pending load stops
        // when the activity is destroyed.
        Glide.with(context).load(imageList.get(position).getImage()).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
