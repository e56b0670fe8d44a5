/*
 * Pads each item by space pixels on all four sides. Because neighbours each add their own offset,
 * two adjacent cells end up 2 × space apart, while the grid's outer edge gets only space.
 */
package com.renrania.garbhsanskar.Util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The same space on every side of each grid cell.
 */
public class SpacesItemDecorationGrid extends RecyclerView.ItemDecoration {

    private int space;

    public SpacesItemDecorationGrid(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
