/*
 * Keeps the app's settings in one SharedPreferences file behind a single instance. init builds
 * that instance and points ServerConfig at a server, so init must run before any request address
 * is used. The two test-server setters point ServerConfig at a server again as soon as they save,
 * so the addresses always match the stored choice.
 */
package cn.com.fenvolio.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.fenvolio.app.R;
import cn.com.fenvolio.app.config.ServerConfig;

/**
 * The app's settings, kept in SharedPreferences.
 */
public class AppSettings {
    private static final String PREFS_NAME = "app_settings";
    private static final String KEY_PUSH_TOKEN = "push_token";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_DEVELOPER_MODE = "developer_mode";
    private static final String KEY_TEST_SERVER = "test_server";
    private static final String KEY_TEST_SERVER_URL = "test_server_url";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_ADDRESS = "address";

    /**
     * null until init; getInstance returns it as it is.
     */
    private static AppSettings instance;

    private Context context;
    private SharedPreferences preferences;

    private AppSettings(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new AppSettings(context.getApplicationContext());
        // Runs at once, so ServerConfig's addresses are set as soon as init returns.
        instance.refreshServer();
    }

    public static AppSettings getInstance() {
        return instance;
    }

    /**
     * Points ServerConfig at the test server when it is chosen and given, else at the formal one.
     */
    private void refreshServer() {
        String testUrl = getTestServerUrl();
        ServerConfig.refresh(isTestServer() && StringUtils.isNotEmpty(testUrl) ? testUrl : context.getString(R.string.server_url));
    }

    public void setPushToken(String token) {
        preferences.edit().putString(KEY_PUSH_TOKEN, token).apply();
    }

    public boolean isFirstLaunch() {
        // Defaults to true, so a fresh install counts as a first launch until
        // setFirstLaunch(false) is called.
        return preferences.getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        preferences.edit().putBoolean(KEY_FIRST_LAUNCH, firstLaunch).apply();
    }

    /**
     * 保持登录: set by the login's auto-login box, cleared by logout; the splash goes straight to
     * the home screen while it is set.
     */
    public boolean isLoggedIn() {
        return preferences.getBoolean(KEY_LOGGED_IN, false);
    }

    public void setLoggedIn(boolean loggedIn) {
        preferences.edit().putBoolean(KEY_LOGGED_IN, loggedIn).apply();
    }

    public boolean isDeveloperMode() {
        return preferences.getBoolean(KEY_DEVELOPER_MODE, false);
    }

    public void setDeveloperMode(boolean developerMode) {
        preferences.edit().putBoolean(KEY_DEVELOPER_MODE, developerMode).apply();
    }

    public boolean isTestServer() {
        return preferences.getBoolean(KEY_TEST_SERVER, false);
    }

    public void setTestServer(boolean testServer) {
        preferences.edit().putBoolean(KEY_TEST_SERVER, testServer).apply();
        // apply updates the in-memory values at once, so refreshServer already reads the new flag.
        refreshServer();
    }

    public String getTestServerUrl() {
        return preferences.getString(KEY_TEST_SERVER_URL, null);
    }

    public void setTestServerUrl(String url) {
        preferences.edit().putString(KEY_TEST_SERVER_URL, url).apply();
        // Same order as above: save first, then point ServerConfig at a server, so the new URL
        // takes effect at once when the flag is on.
        refreshServer();
    }

    public String getLatitude() {
        // Stored as text; "" means no location has been saved yet.
        return preferences.getString(KEY_LATITUDE, "");
    }

    public void setLatitude(String latitude) {
        preferences.edit().putString(KEY_LATITUDE, latitude).apply();
    }

    public String getLongitude() {
        return preferences.getString(KEY_LONGITUDE, "");
    }

    public void setLongitude(String longitude) {
        preferences.edit().putString(KEY_LONGITUDE, longitude).apply();
    }

    public String getAddress() {
        return preferences.getString(KEY_ADDRESS, "");
    }

    public void setAddress(String address) {
        preferences.edit().putString(KEY_ADDRESS, address).apply();
    }

    public String getDeviceId() {
        // Uses AppInfo, so AppInfo.init must also have run.
        return AppInfo.getInstance().getDeviceId();
    }
}
