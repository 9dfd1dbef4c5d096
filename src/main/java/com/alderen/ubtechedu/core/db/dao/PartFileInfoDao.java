/*
 * Database access for PartFileInfoBean records through the inherited AbsDatabaseDao operations.
 */
package com.alderen.ubtechedu.core.db.dao;

import com.alderen.ubtechedu.core.db.AbsDatabaseDao;
import com.alderen.ubtechedu.core.webapi.bean.PartFileInfoBean;

public class PartFileInfoDao extends AbsDatabaseDao<PartFileInfoBean> {
}
