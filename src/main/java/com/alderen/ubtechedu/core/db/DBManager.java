/*
 * Opens the single xUtils database on the first getDbUtils call and returns that same DbManager
 * after that.
 */
package com.alderen.ubtechedu.core.db;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * 全局唯一的 xUtils 数据库（DBConfig 中的库名、版本和升级监听）
 */
public class DBManager {
    private static DbManager dbUtils;

    /**
     * The method is synchronized so that two threads calling it first cannot both open the
     * database.
     */
    public static synchronized DbManager getDbUtils() {
        if (dbUtils == null) {
            dbUtils = x.getDb(new DBConfig().getConfig());
        }
        return dbUtils;
    }
}
