/*
 * Row-side hooks that ItemTouchCallback calls when a drag picks the row up and after the row is
 * released.
 */
package cn.com.fenvolio.app.widget.touch;

/**
 * A row told when it is picked up for dragging and when it is let go.
 */
public interface ItemTouchViewHolder {

    void onItemSelected();

    void onItemClear();
}
