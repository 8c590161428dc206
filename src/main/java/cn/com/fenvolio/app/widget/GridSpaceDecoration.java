/*
 * Spaces a RecyclerView grid by giving every item a right and bottom offset of the given size and
 * none on the left or top, so the last column and the last row also keep a trailing gap.
 */
package cn.com.fenvolio.app.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap of the given size to the right of and below every grid cell.
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public GridSpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, space, space);
    }
}
