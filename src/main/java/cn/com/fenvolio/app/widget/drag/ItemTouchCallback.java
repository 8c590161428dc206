/*
 * Connects ItemTouchHelper to a reorderable list. Each move the helper detects is passed to the
 * ItemTouchAdapter as a from and a to adapter position. The row's holder is told through
 * ItemTouchViewHolder when it is picked up and when it is let go. Long-press dragging is off, so a
 * drag begins only when some code calls startDrag on the helper.
 */
package cn.com.fenvolio.app.widget.drag;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import cn.com.fenvolio.app.widget.touch.ItemTouchAdapter;
import cn.com.fenvolio.app.widget.touch.ItemTouchViewHolder;

/**
 * Drag to reorder a grid: rows move in all four directions; a drag is started by the adapter
 * (on long press), not by ItemTouchHelper itself.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {
    private final ItemTouchAdapter adapter;

    public ItemTouchCallback(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // The swipe flags are zero, so the helper never starts a swipe on its own.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // The adapter's result is passed back unchanged; true tells the helper the item has moved,
        // so the drag goes on from the new position.
        return adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only a non-idle state carries the holder being picked up; on release the helper reports
        // IDLE with a null holder, and clearView handles the let-go.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemClear();
        }
    }
}
