/*
 * Database access for OperationRecord entries through the inherited AbsDatabaseDao operations.
 */
package com.alderen.ubtechedu.core.db.dao;

import com.alderen.ubtechedu.core.db.AbsDatabaseDao;
import com.alderen.ubtechedu.logic.task.OperationRecord;

public class OperationRecordDao extends AbsDatabaseDao<OperationRecord> {
}
