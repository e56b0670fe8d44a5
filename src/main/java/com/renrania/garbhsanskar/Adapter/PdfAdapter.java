/*
 * Shows PDF entries as rows with a title, a second line of text and an icon. Tapping a row opens
 * the PDF viewer screen and passes the document URL as an extra. As with the other list adapters,
 * onCreateViewHolder inflates row_pdf, CustomViewHolder caches the child views, and
 * onBindViewHolder fills them from the list entry at that position.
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
import com.renrania.garbhsanskar.Activity.ViewPdfActivity;
import com.renrania.garbhsanskar.Model.PdfModel;
import com.renrania.garbhsanskar.R;

import java.util.ArrayList;

public class PdfAdapter extends RecyclerView.Adapter<PdfAdapter.CustomViewHolder> {

    Activity context;
    ArrayList<PdfModel> pdfList;

    public PdfAdapter(ArrayList<PdfModel> pdfList, Activity context) {
        this.pdfList = pdfList;
        this.context = context;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_pdf, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        // The entry is final so the click listener captures the entry bound to this row.
        final PdfModel pdfModel = pdfList.get(position);

        holder.tvPdfTitle.setText(pdfModel.getPdfTitle());
        // The view named for size is filled from getPdfTime.
        holder.tvPdfSize.setText(pdfModel.getPdfTime());

        // Glide loads the icon asynchronously. When a row is reused, calling into() on the same
        // ImageView replaces the earlier request, so an old icon does not arrive late in a new
        // row.
        Glide.with(context).load(pdfModel.getImagePdf()).into(holder.pdfIcon);

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ViewPdfActivity.class);
                // The URL travels under the key "PDF", and the receiving screen has to read that
                // same key.
                i.putExtra("PDF", pdfModel.getPdfUrl());
                context.startActivity(i);
                // overridePendingTransition has to follow startActivity directly so the slide
                // animations apply to this screen change.
                context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        return pdfList.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        View mView;
        ImageView pdfIcon;
        TextView tvPdfTitle, tvPdfSize;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            mView = itemView;

            pdfIcon = (ImageView) mView.findViewById(R.id.image);
            tvPdfTitle = (TextView) mView.findViewById(R.id.pdfTitle);
            tvPdfSize = (TextView) mView.findViewById(R.id.pdfSize);
        }
    }
}
