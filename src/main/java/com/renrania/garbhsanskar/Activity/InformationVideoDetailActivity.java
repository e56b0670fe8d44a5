package com.renrania.garbhsanskar.Activity;

import android.content.Intent;

import com.renrania.garbhsanskar.R;

/**
 * Plays a task's video ("frameVideo", "title"). Back opens TaskDetailActivity without extras, so
 * its static id reloads the same activity.
 */
public class InformationVideoDetailActivity extends ViewVideoActivity {

    @Override
    protected String videoTitle() {
        return getIntent().getStringExtra("title");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, TaskDetailActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
