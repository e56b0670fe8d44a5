/*
 * Renders activities as rows. The holder finds the title, icon and check views once. Each bind
 * picks a name field by the language saved in preferences, loads the icon with Glide, and sets the
 * check's visibility from the use status. The wildcard list type lets subclasses such as
 * MyActivityAdapter1 pass lists of MyActivitiesModel subtypes.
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
import com.renrania.garbhsanskar.Model.MyActivitiesModel;
import com.renrania.garbhsanskar.R;
import com.renrania.garbhsanskar.Util.Utils;

import java.util.ArrayList;

/**
 * Lists the scored activities in row_task_new rows: the name in the saved language, the icon,
 * and a check on the ones done.
 */
public class MyActivityAdapter extends RecyclerView.Adapter<MyActivityAdapter.CustomViewHolder> {

    /**
     * Through this wildcard type the list can only be read, not added to, which is why a list of
     * any subtype is accepted.
     */
    ArrayList<? extends MyActivitiesModel> activityList;
    Activity context;

    public MyActivityAdapter(ArrayList<? extends MyActivitiesModel> activityList, Activity context) {
        this.activityList = activityList;
        this.context = context;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_task_new, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        MyActivitiesModel myActivitiesModel = activityList.get(position);
        // The language is read on every bind and compared ignoring case, so "english" also
        // matches. When nothing has been saved, getLanguage returns "", neither branch matches,
        // and the Gujarati name is shown.
        if (Utils.getLanguage(context).equalsIgnoreCase("English")) {
            holder.tvTitle.setText(myActivitiesModel.getName_english());
        } else if (Utils.getLanguage(context).equalsIgnoreCase("Hindi")) {
            holder.tvTitle.setText(myActivitiesModel.getName_hindi());
        } else {
            holder.tvTitle.setText(myActivitiesModel.getName_gujarati());
        }
        Glide.with(context).load(myActivitiesModel.getImage()).into(holder.image);
        // Both branches set the visibility because holders are recycled: a reused row would
        // otherwise keep the check from an earlier item. Any value other than "yes" in some case,
        // for example "No", hides the check with GONE so it takes no space.
        if (myActivitiesModel.getUse_status().equalsIgnoreCase("Yes")) {
            holder.imgCheck.setVisibility(View.VISIBLE);
        } else {
            holder.imgCheck.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return activityList.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        ImageView image, imgCheck;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            image = (ImageView) itemView.findViewById(R.id.img_dp);
            imgCheck = (ImageView) itemView.findViewById(R.id.imgcheck);
        }
    }
}
