package com.renrania.garbhsanskar.Model;

/**
 * An activity in the score list of a range of days.
 */
public class MyActivitiesModel1 extends MyActivitiesModel {
}
