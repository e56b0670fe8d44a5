package com.renrania.garbhsanskar.Model;

/**
 * An activity in the one-day score list: the same fields as a task, its English name set as the
 * activity name.
 */
public class MyActivitiesModel extends TaskModel {

    public void setActivityName(String activityName) {
        setName_english(activityName);
    }
}
