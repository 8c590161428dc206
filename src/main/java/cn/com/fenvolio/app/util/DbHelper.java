/*
 * Opens the one database through xUtils and keeps the manager for the whole app.
 */
package cn.com.fenvolio.app.util;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * The app's one database. Its tables (user, banner, mine_message, home_item_entity,
 * user_func_right) are created by xUtils on first use.
 */
public class DbHelper {
    private static final String DB_NAME = "fenvolio.db";
    private static final int DB_VERSION = 1;

    private static DbManager db;

    /**
     * Called once from MyApplication, after x.Ext.init.
     */
    public static void init() {
        DbManager.DaoConfig config = new DbManager.DaoConfig()
                .setDbName(DB_NAME)
                .setDbVersion(DB_VERSION);
        try {
            // If this fails, db stays null and every getDb caller gets null.
            db = x.getDb(config);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static DbManager getDb() {
        return db;
    }
}
