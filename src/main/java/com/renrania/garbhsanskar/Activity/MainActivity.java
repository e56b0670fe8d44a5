/*
 * Switches one activity between two display modes. The first is a FrameLayout holding a single
 * fragment; the second is a TabLayout bound to a ViewPager for the two score pages. showFragment
 * and showScore each hide the other mode's views and tear down its content before showing their
 * own, and every handled menu item goes through one of them. The static imgMsg and url let other
 * classes reach the toolbar icon and its link.
 */
package com.renrania.garbhsanskar.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrania.garbhsanskar.Adapter.ScoreTabAdapter;
import com.renrania.garbhsanskar.Fragment.AboutUsFragment;
import com.renrania.garbhsanskar.Fragment.ContactUsFragment;
import com.renrania.garbhsanskar.Fragment.EventFragment;
import com.renrania.garbhsanskar.Fragment.FeedbackFragment;
import com.renrania.garbhsanskar.Fragment.GuidelineFragment;
import com.renrania.garbhsanskar.Fragment.HomeFragment;
import com.renrania.garbhsanskar.Fragment.MyActivitiesFragment;
import com.renrania.garbhsanskar.Fragment.NotificationFragment;
import com.renrania.garbhsanskar.R;
import com.renrania.garbhsanskar.base.BaseActivity;

/**
 * Hosts the app's fragments: Home first, Contact Us when the "frg" extra is "contact". The
 * options menu reaches every screen; My Score pages its two tabs in the ViewPager.
 */
public class MainActivity extends BaseActivity {

    /**
     * The toolbar icon, shown by Home only; a tap opens url, the dashboard's how-to-use link.
     */
    public static ImageView imgMsg;
    /**
     * The click listener reads this on each tap, so the value set last is the one opened; an empty
     * url makes the tap do nothing.
     */
    public static String url = "";
    FrameLayout frame;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        imgMsg = (ImageView) findViewById(R.id.imgMsg);
        frame = (FrameLayout) findViewById(R.id.frame);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The TabLayout is bound to the pager once here, so each later setAdapter on the pager
        // rebuilds the tabs from the new adapter.
        tabLayout.setupWithViewPager(viewPager);
        imgMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!url.equals("")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
        // Calling equals on the constant keeps a missing "frg" extra (null) from throwing, and
        // that case falls through to Home.
        if ("contact".equals(getIntent().getStringExtra("frg"))) {
            showFragment(new ContactUsFragment());
        } else {
            showFragment(new HomeFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        // Clearing the adapter makes the pager destroy its score pages before the frame takes
        // over, and the bound tab row empties with it.
        viewPager.setAdapter(null);
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        frame.setVisibility(View.VISIBLE);
        // replace swaps whatever fragment the frame held; commit is asynchronous, so the new
        // fragment shows after the current main-thread work ends.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
    }

    private void showScore() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.frame);
        if (current != null) {
            // commitNow removes the frame's fragment at once, before the pager's adapter starts
            // adding its own fragments to the same manager.
            getSupportFragmentManager().beginTransaction().remove(current).commitNow();
        }
        frame.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        // The tabs exist only after the adapter is set, since the bound TabLayout builds them from
        // it; that is why the titles for tabs 0 and 1 are set afterwards.
        viewPager.setAdapter(new ScoreTabAdapter(getSupportFragmentManager(), 2));
        tabLayout.getTabAt(0).setText("One Day");
        tabLayout.getTabAt(1).setText("Between Days");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true to consume the event; any other id is passed to super.
        switch (item.getItemId()) {
            case R.id.menu_home:
                showFragment(new HomeFragment());
                return true;
            case R.id.menu_score:
                showScore();
                return true;
            case R.id.menu_activities:
                showFragment(new MyActivitiesFragment());
                return true;
            case R.id.menu_guidelines:
                showFragment(new GuidelineFragment());
                return true;
            case R.id.menu_notifications:
                showFragment(new NotificationFragment());
                return true;
            case R.id.menu_events:
                showFragment(new EventFragment());
                return true;
            case R.id.menu_about:
                showFragment(new AboutUsFragment());
                return true;
            case R.id.menu_contact:
                showFragment(new ContactUsFragment());
                return true;
            case R.id.menu_feedback:
                showFragment(new FeedbackFragment());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
