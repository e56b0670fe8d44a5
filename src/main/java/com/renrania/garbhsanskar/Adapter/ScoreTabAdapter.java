/*
 * Supplies the two score fragments to a ViewPager by position, with the page count set by the
 * caller at construction. FragmentStatePagerAdapter may destroy pages and ask for them again, so
 * getItem builds a new fragment on each call.
 */
package com.renrania.garbhsanskar.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renrania.garbhsanskar.Fragment.MyScoreFragment;
import com.renrania.garbhsanskar.Fragment.MyScoreFragment1;

public class ScoreTabAdapter extends FragmentStatePagerAdapter {

    //integer to count number of tabs
    private int mNumOfTabs;

    //Constructor to the class
    public ScoreTabAdapter(FragmentManager fm, int tabCount) {
        super(fm);

        //Initializing tab count
        this.mNumOfTabs = tabCount;
    }

    /**
     * Position 0 gives MyScoreFragment and position 1 gives MyScoreFragment1; any other position
     * returns null.
     */
    @Override
    public Fragment getItem(int position) {
        //Returning the current tabs
        switch (position) {
            case 0:
                return new MyScoreFragment();
            case 1:
                return new MyScoreFragment1();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
