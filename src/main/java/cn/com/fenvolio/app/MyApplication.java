/*
 * Initializes app-wide helpers once per process before any activity runs: AppInfo and AppSettings
 * first, then xUtils with debug off, then DbHelper.
 */
package cn.com.fenvolio.app;

import android.app.Application;

import cn.com.fenvolio.app.util.AppInfo;
import cn.com.fenvolio.app.util.AppSettings;
import cn.com.fenvolio.app.util.DbHelper;

import org.xutils.x;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        AppInfo.init(this);
        AppSettings.init(this);

        x.Ext.init(this);// application全局初始化
        x.Ext.setDebug(false);

        DbHelper.init();
    }
}
