/*
 * Database access for DownloadInfo rows, with all behaviour inherited from AbsDatabaseDao.
 */
package com.alderen.ubtechedu.base.download;

import com.alderen.ubtechedu.core.db.AbsDatabaseDao;

public class DownloadInfoDao extends AbsDatabaseDao<DownloadInfo> {
}
