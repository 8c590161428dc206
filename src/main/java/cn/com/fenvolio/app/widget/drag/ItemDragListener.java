package cn.com.fenvolio.app.widget.drag;

/**
 * The same listener as widget.touch.ItemDragListener.
 */
public interface ItemDragListener extends cn.com.fenvolio.app.widget.touch.ItemDragListener {
}
