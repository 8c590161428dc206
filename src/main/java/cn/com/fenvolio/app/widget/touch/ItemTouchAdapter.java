/*
 * Receives list edits from ItemTouchCallback as adapter positions: a move, whose boolean says
 * whether it took place, or a removal.
 */
package cn.com.fenvolio.app.widget.touch;

/**
 * An adapter whose items can be dragged to another place or removed.
 */
public interface ItemTouchAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
