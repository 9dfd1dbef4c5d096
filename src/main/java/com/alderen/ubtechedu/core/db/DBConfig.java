/*
 * Builds the xUtils DaoConfig for the app database from a fixed name, a version number and an
 * upgrade listener. When the library reports a version change, the listener drops the whole
 * database, so stored rows are deleted rather than migrated.
 */
package com.alderen.ubtechedu.core.db;

import com.alderen.ubtechedu.base.log.Log;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * description：数据库的版本名，版本号<br/>
 * 1.需要更改版本号(DB_VERSION)，否则数据库更改会被忽略。<br/>
 * 2.DbUpgradeListener,版本升级删除数据库。<br/>
 */
public class DBConfig {
    private final String DB_NAME = "JIMU_DB";
    private final int DB_VERSION = 5;

    private DbManager.DbUpgradeListener upgradeListener = new DbManager.DbUpgradeListener() {

        @Override
        public void onUpgrade(DbManager dbManager, int oldVersion, int newVersion) {
            try {
                // dropDb removes all tables. If it fails, the error is only logged and the upgrade
                // continues.
                dbManager.dropDb();
                Log.i(DB_NAME, "DbUpgradeListener onUpgrade");
            } catch (DbException e) {
                e.printStackTrace();
                Log.i(DB_NAME, "DbUpgradeListener onUpgrade Error");
            }
        }
    };

    public DbManager.DaoConfig getConfig() {
        DbManager.DaoConfig config = new DbManager.DaoConfig();
        config.setDbVersion(DB_VERSION);
        config.setDbName(DB_NAME);
        config.setDbUpgradeListener(upgradeListener);
        return config;

    }
}
