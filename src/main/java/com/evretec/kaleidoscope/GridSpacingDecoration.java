package com.evretec.kaleidoscope;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the items of a grid by a number of dp.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    // Half the spacing goes on each side of an item, so neighbours are a whole spacing apart.
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float spacingDp) {
        // dp to px, halved: 8 dp at density 2.0 is 16 px, so 8 px per side.
        halfSpacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // Every side gets the same amount, so the outer edges of the grid get only half a spacing.
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
