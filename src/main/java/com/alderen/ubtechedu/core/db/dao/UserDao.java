/*
 * Database access for User records through the inherited AbsDatabaseDao operations.
 */
package com.alderen.ubtechedu.core.db.dao;

import com.alderen.ubtechedu.core.db.AbsDatabaseDao;
import com.alderen.ubtechedu.core.db.bean.User;

public class UserDao extends AbsDatabaseDao<User> {

}
