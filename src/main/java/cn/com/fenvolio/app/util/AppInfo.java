/*
 * Keeps the installed version and a device id in one object that init builds once from the
 * application context. init must run before getInstance is used, or getInstance returns null.
 */
package cn.com.fenvolio.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.UUID;

/**
 * Version and device id of this installation.
 */
public class AppInfo {
    private static final String PREFS_NAME = "app_info";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * null until init; a second init replaces it.
     */
    private static AppInfo instance;

    private Context context;
    private String versionName;
    private int versionCode;

    /**
     * If the package lookup fails, versionName stays null and versionCode stays 0.
     */
    private AppInfo(Context context) {
        this.context = context;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void init(Context context) {
        // The application context outlives every screen, so the object can be kept in a static
        // field.
        instance = new AppInfo(context.getApplicationContext());
    }

    public static AppInfo getInstance() {
        return instance;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * ANDROID_ID; where there is none, a random id made once and kept in the preferences.
     */
    public String getDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Covers both null and "", so either one leads to the stored fallback.
        if (StringUtils.isEmpty(id)) {
            SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            id = preferences.getString(KEY_DEVICE_ID, null);
            // Only the first call without ANDROID_ID makes an id; later calls read the same one
            // back.
            if (id == null) {
                id = UUID.randomUUID().toString();
                // apply writes in the background, but the id is returned at once, and later reads
                // in this process see it.
                preferences.edit().putString(KEY_DEVICE_ID, id).apply();
            }
        }
        return id;
    }
}
