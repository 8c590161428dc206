package cn.com.fenvolio.app;

public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "cn.com.fenvolio.app";
    public static final String BUILD_TYPE = "release";
    public static final String TARGET_ABI = "arm";
    public static final int VERSION_CODE = 8;
    public static final String VERSION_NAME = "1.08.171117";
}
