/*
 * Shows CuWebLink titles in row_link rows and opens a link with an ACTION_VIEW intent when its
 * title is tapped.
 */
package com.renrania.garbhsanskar.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrania.garbhsanskar.Model.CuWebLink;
import com.renrania.garbhsanskar.R;

import java.util.List;

/**
 * Lists the About Us links by title. A tap opens the link in whatever app handles it.
 */
public class CuAboutLinkAdapter extends RecyclerView.Adapter<CuAboutLinkAdapter.CustomViewHolder> {

    List<CuWebLink> cuWebLinks;
    Activity context;

    /**
     * The list is kept by reference, so callers change it and notify the adapter to update the
     * rows.
     */
    public CuAboutLinkAdapter(List<CuWebLink> cuWebLinks, Activity context) {
        this.cuWebLinks = cuWebLinks;
        this.context = context;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_link, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        final CuWebLink cuWebLink = cuWebLinks.get(position);
        holder.tvTitle.setText(cuWebLink.getTitle());
        // Only the title view is clickable, not the whole row.
        holder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity throws ActivityNotFoundException when no app handles the uri, for
                // example a link without a scheme. The catch only prints it, so the tap does
                // nothing and the screen stays open.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(cuWebLink.getLink())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cuWebLinks.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        }
    }
}
