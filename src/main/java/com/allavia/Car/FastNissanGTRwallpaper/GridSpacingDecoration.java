/*
 * Gives every grid cell the same margin on all four sides, so two neighbouring cells together
 * leave the full spacing between them.
 */
package com.allavia.Car.FastNissanGTRwallpaper;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps the given spacing, in dp, between the cells of a grid.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float dp) {
        float pixels = dp * context.getResources().getDisplayMetrics().density;
        // Example: 8 dp at density 2 is 16 px, so each side gets 8 px.
        halfSpacing = Math.round(pixels / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
