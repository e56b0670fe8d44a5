/*
 * Inflates the my-activities layout, hides MainActivity's shared imgMsg image and looks up the
 * RecyclerView. It attaches no layout manager, adapter or data, so the list shows nothing. It
 * extends Fragment rather than BaseFragment, so it has no progress dialog or task field.
 */
package com.renrania.garbhsanskar.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrania.garbhsanskar.Activity.MainActivity;
import com.renrania.garbhsanskar.Adapter.MyActivityAdapter;
import com.renrania.garbhsanskar.Model.MyActivitiesModel;
import com.renrania.garbhsanskar.R;

import java.util.ArrayList;

public class MyActivitiesFragment extends Fragment {

    View view;
    Activity context;
    RecyclerView rvActivity;
    ArrayList<MyActivitiesModel> activityList;
    MyActivityAdapter myActivityAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_activities, container, false);
        context = getActivity();
        initComp();

        MainActivity.imgMsg.setVisibility(View.GONE);

        return view;
    }
    private void initComp() {
    // rv_activity1 is the same id that MyScoreFragment looks up in its own layout.
    rvActivity = (RecyclerView)view.findViewById(R.id.rv_activity1);
    }
}
