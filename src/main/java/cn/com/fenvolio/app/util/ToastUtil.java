/*
 * Shows messages to the user. show posts a short toast and skips it quietly when the context or
 * the message is null. showError puts the message on a field as its error and moves the focus
 * there. showInputHint does the same with text loaded from a string resource.
 */
package cn.com.fenvolio.app.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {

    /**
     * A short toast. Nothing is shown without a context or a message (server messages may be null).
     */
    public static void show(Context context, String message) {
        if (context != null && message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Marks the field: the message is set as its error and the field takes the focus.
     */
    public static void showError(TextView view, String message) {
        view.setError(message);
        view.requestFocus();
    }

    public static void showInputHint(Context context, TextView view, @StringRes int resId) {
        showError(view, context.getString(resId));
    }
}
