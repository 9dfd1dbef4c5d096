/*
 * A DAO for EduModelBean rows that adds a name lookup to the inherited AbsDatabaseDao operations.
 */
package com.alderen.ubtechedu.core.db.dao;

import com.alderen.ubtechedu.core.db.AbsDatabaseDao;
import com.alderen.ubtechedu.core.db.bean.EduModelBean;

import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

public class EduModelDao extends AbsDatabaseDao<EduModelBean> {

    /**
     * True when any row has exactly this model name; a null select result counts as absent.
     */
    public boolean checkExist(String modelName) {
        boolean isExis = false;
        WhereBuilder wb = WhereBuilder.b("modelName", "=", modelName);
        List<EduModelBean> eduModelBean = select(wb);
        if (null != eduModelBean && eduModelBean.size() > 0) {
            isExis = true;
        }
        return isExis;
    }
}
