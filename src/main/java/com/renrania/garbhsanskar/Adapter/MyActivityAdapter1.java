package com.renrania.garbhsanskar.Adapter;

import android.app.Activity;

import com.renrania.garbhsanskar.Model.MyActivitiesModel1;

import java.util.ArrayList;

/**
 * The score list of a range of days; rows as in MyActivityAdapter.
 */
public class MyActivityAdapter1 extends MyActivityAdapter {

    public MyActivityAdapter1(ArrayList<MyActivitiesModel1> activityList, Activity context) {
        super(activityList, context);
    }
}
