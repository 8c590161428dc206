/*
 * Reports whether any of a set of runtime permissions is denied, checking against the application
 * context rather than the context passed in.
 */
package cn.com.fenvolio.app.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionChecker {
    private final Context appContext;

    public PermissionChecker(final Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Returns true at the first denied permission and skips the rest; with no arguments the loop
     * never runs and the result is false.
     */
    public boolean lacksAnyPermission(final String ... permissions) {
        boolean lacks = false;
        for (String permission : permissions) {
            if (this.lacksPermission(permission)) {
                lacks = true;
                break;
            }
        }
        return lacks;
    }

    private boolean lacksPermission(final String permission) {
        return ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_DENIED;
    }
}
