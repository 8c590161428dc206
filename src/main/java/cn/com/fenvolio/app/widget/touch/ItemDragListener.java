/*
 * Lets a row ask its owner to start a drag on its holder, since long-press dragging is turned off
 * in ItemTouchCallback.
 */
package cn.com.fenvolio.app.widget.touch;

import android.support.v7.widget.RecyclerView;

/**
 * Asked to start dragging a row.
 */
public interface ItemDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
