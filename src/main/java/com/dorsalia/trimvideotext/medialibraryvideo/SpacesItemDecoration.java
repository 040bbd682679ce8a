/*
 * Adds even gaps around grid items: space at the left and right, twice that below, and space on
 * top only for layout positions 0 and 1, the first row of a two-column grid. Each item's bottom
 * gap is then the only gap between rows.
 */
package com.dorsalia.trimvideotext.medialibraryvideo;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;

        outRect.bottom = space+space;

        // Add top margin only for the first two items to avoid double space between items
        if(parent.getChildLayoutPosition(view) == 0){
            outRect.top = space;
        }else if(parent.getChildLayoutPosition(view) == 1){
            outRect.top = space;
        }else
            outRect.top = 0;
    }
}
