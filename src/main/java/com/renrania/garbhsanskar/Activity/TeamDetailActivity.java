/*
 * Fills a detail screen straight from four intent extras. Glide loads the image url and
 * HtmlTextView renders the text as HTML; nothing is fetched from the server or stored.
 */
package com.renrania.garbhsanskar.Activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrania.garbhsanskar.R;
import com.renrania.garbhsanskar.base.BaseActivity;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * A team member from About Us: image, name, position and the HTML text ("image", "name", "pos",
 * "text" extras).
 */
public class TeamDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_detail);
        setBackToolbar();

        // Each view is set from its extra without checks. The image load runs asynchronously and
        // fills the view when Glide finishes.
        Glide.with(this).load(getIntent().getStringExtra("image")).into((ImageView) findViewById(R.id.image));
        ((TextView) findViewById(R.id.tvName)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.tvPos)).setText(getIntent().getStringExtra("pos"));
        ((HtmlTextView) findViewById(R.id.tvText)).setHtml(getIntent().getStringExtra("text"));
    }
}
