/*
 * Lists tasks as rows with a title in the user's chosen language, an image, and a check mark on
 * tasks whose use status is "Yes". Tapping a row opens the task detail screen with the task's id
 * and then closes the current screen. As with the other list adapters, onCreateViewHolder inflates
 * row_task_new, CustomViewHolder caches the child views, and onBindViewHolder fills them from the
 * task at that position.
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
import com.renrania.garbhsanskar.Activity.TaskDetailActivity;
import com.renrania.garbhsanskar.Model.TaskModel;
import com.renrania.garbhsanskar.R;
import com.renrania.garbhsanskar.Util.Utils;

import java.util.ArrayList;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.CustomViewHolder> {

    OnClickListener onClickListener;
    /**
     * The constructor keeps the caller's list itself, and getItemCount reads its size on every
     * call.
     */
    ArrayList<TaskModel> taskList;
    Activity context;

    public interface OnClickListener {
        void onClick(int position ,int id);
    }

    public void setOnItemClickListener(TaskAdapter.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    public TaskAdapter(ArrayList<TaskModel> taskList, Activity context) {
        this.taskList = taskList;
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
        final TaskModel taskModel = taskList.get(position);

        // The language is read through Utils.getLanguage on each bind. "English" and "Hindi" match
        // in any letter case, and every other value falls through to the Gujarati name; for
        // example "hindi" picks name_hindi, while "Marathi" picks name_gujarati.
        if(Utils.getLanguage(context).equalsIgnoreCase("English")){
            holder.tvTitle.setText(taskModel.getName_english());
        }else if(Utils.getLanguage(context).equalsIgnoreCase("Hindi")){
            holder.tvTitle.setText(taskModel.getName_hindi());
        }else{
            holder.tvTitle.setText(taskModel.getName_gujarati());
        }

        // Glide loads the task image asynchronously, and the new request replaces any earlier one
        // on a reused row.
        Glide.with(context).load(taskModel.getImage()).into(holder.image);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, TaskDetailActivity.class);
                // The detail screen receives the task's id under the key "Id".
                i.putExtra("Id",taskModel.getId());
                context.startActivity(i);
                // finish() after startActivity takes this screen off the back stack, so leaving
                // the detail screen does not return to this list.
                context.finish();
            }
        });
        // Only "Yes", in any letter case, shows the check mark. Every other value hides it, which
        // also clears the mark left on a reused row.
        if(taskModel.getUse_status().equalsIgnoreCase("Yes"))
        {
            holder.imgCheck.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.imgCheck.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return taskList.size();
    }

    /**
     * Holds the title, image and check-mark views, found once when the row is created.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {

        View mView;
        TextView tvTitle;
        ImageView image, imgCheck;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            mView = itemView;

            tvTitle = (TextView) mView.findViewById(R.id.tv_title);
            image = (ImageView) mView.findViewById(R.id.img_dp);
            imgCheck = (ImageView) mView.findViewById(R.id.imgcheck);
        }
    }
}
