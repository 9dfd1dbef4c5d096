/*
 * A DAO for ModelClassBean rows that uses only the inherited AbsDatabaseDao operations.
 */
package com.alderen.ubtechedu.core.db.dao;

import com.alderen.ubtechedu.core.db.AbsDatabaseDao;
import com.alderen.ubtechedu.core.webapi.bean.ModelClassBean;

public class ModelClassDao extends AbsDatabaseDao<ModelClassBean> {
}
