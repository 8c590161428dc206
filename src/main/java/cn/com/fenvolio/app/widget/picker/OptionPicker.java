/*
 * Shows a list of options in a focusable popup dropped down below a TextView. Tapping a row writes
 * that option plus the suffix into the view and closes the popup. A new RecyclerView is built on
 * each call and is the popup's whole content, sized to the given width and height.
 */
package cn.com.fenvolio.app.widget.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.fenvolio.app.adapter.popup.PopWindowAdapter;

import java.util.List;

/**
 * A drop-down list under a TextView; the picked option, followed by the suffix, becomes the
 * view's text.
 */
public class OptionPicker {

    /**
     * @param width  popup width in pixels
     * @param height popup height in pixels
     * @param suffix written after the option, e.g. "年"
     */
    public static void show(Context context, final TextView target, int width, int height, final List<String> options, final String suffix) {
        RecyclerView listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        final PopupWindow popupWindow = new PopupWindow(listView, width, height, true);
        // The listener looks options up by position, so the list passed in must not change while
        // the popup is open.
        listView.setAdapter(new PopWindowAdapter(context, options, new PopWindowAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // For the option "3" and the suffix "年", the view reads "3年".
                target.setText(options.get(position) + suffix);
                popupWindow.dismiss();
            }
        }));
        // On older platform versions a PopupWindow without a background ignores outside touches,
        // so the background is set before enabling them.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(target);
    }
}
