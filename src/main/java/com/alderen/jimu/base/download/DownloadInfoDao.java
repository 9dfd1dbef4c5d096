/*
 * Database access for DownloadInfo rows; it inherits every operation from AbsDatabaseDao and adds
 * none.
 */
package com.alderen.jimu.base.download;

import com.alderen.jimu.core.db.AbsDatabaseDao;

public class DownloadInfoDao extends AbsDatabaseDao<DownloadInfo> {
}
