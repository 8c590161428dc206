/*
 * Builds fixed paths under the external storage LTTC folder, each ending with a separator so file
 * names can be appended; APK_PATH is the update package inside Update.
 */
package cn.com.fenvolio.app;

import android.os.Environment;

import java.io.File;

public class StoragePaths {

    public final static String ROOT_DIR = Environment.getExternalStorageDirectory() + File.separator + "LTTC" + File.separator; // 根目录
    public final static String SPLASH_DIR = ROOT_DIR + "Splash" + File.separator; // 闪屏图
    public final static String OA_FILES_DIR = ROOT_DIR + "OAFiles" + File.separator; // OA文件
    public final static String UPDATE_DIR = ROOT_DIR + "Update" + File.separator; // 更新

    public static final String APK_PATH = UPDATE_DIR + "lttc.apk";
}
