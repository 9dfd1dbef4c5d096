/*
 * A DAO for UserMessageBean rows that uses only the inherited AbsDatabaseDao operations.
 */
package com.alderen.ubtechedu.core.db.dao;

import com.alderen.ubtechedu.core.db.AbsDatabaseDao;
import com.alderen.ubtechedu.core.webapi.bean.UserMessageBean;

public class MessageDao extends AbsDatabaseDao<UserMessageBean> {

}
