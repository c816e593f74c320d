/*
 * Puts a one-dp gap on all four sides of every grid cell, so two neighbouring cells end up two dp
 * apart.
 */
package mqd.wall.decor;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A small even gap around each cell of a grid. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private static final float GAP_DP = 1;

    private final int gap;

    public GridSpacingDecoration(Context context) {
        // The gap is turned into pixels once and rounded. At density 2.5 the gap is round(2.5) = 3
        // px.
        gap = Math.round(GAP_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(gap, gap, gap, gap);
    }
}
