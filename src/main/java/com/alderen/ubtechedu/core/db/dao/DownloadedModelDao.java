/*
 * A DAO for DownloadedModelBean rows that adds nothing to the inherited AbsDatabaseDao operations.
 */
package com.alderen.ubtechedu.core.db.dao;

import com.alderen.ubtechedu.core.db.AbsDatabaseDao;
import com.alderen.ubtechedu.core.db.bean.DownloadedModelBean;

public class DownloadedModelDao extends AbsDatabaseDao<DownloadedModelBean> {
}
