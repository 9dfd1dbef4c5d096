/*
 * Checks how OperationReportHelper reports a user's operation on a model, and what becomes of its
 * local OperationRecord rows. A report for a logged-in user should reach the server's
 * addUserModelAction and leave no row behind. A report that cannot reach a server should keep its
 * row. updateOperationRecord should give a row the server modelId of the matching CustomModelBean.
 */
package com.alderen.ubtechedu.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alderen.stubserver.JimuServer;
import com.alderen.ubtechedu.core.db.dao.OperationRecordDao;
import com.alderen.ubtechedu.core.webapi.AbsWebapi;
import com.alderen.ubtechedu.core.webapi.bean.ActionType;
import com.alderen.ubtechedu.core.webapi.bean.CustomModelBean;
import com.alderen.ubtechedu.logic.task.OperationRecord;
import com.alderen.ubtechedu.logic.task.OperationReportHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.db.sqlite.WhereBuilder;

@RunWith(RobolectricTestRunner.class)
public class OperationReportTest extends SyncTestBase {

    private int records(String userId) {
        java.util.List<?> rows = new OperationRecordDao().select(WhereBuilder.b("userId", "=", userId));
        // OperationRecordDao.select may give null, which this counts as zero rows.
        return rows == null ? 0 : rows.size();
    }

    @Test
    public void taskReportReachesTheServerAndLeavesNoRecord() throws Exception {
        String ann = register("ann@example.com");
        login(ann, "ann@example.com");
        OperationReportHelper.reportOperation(ann, "1500000000001", 3, ActionType.BLOCKLY.getType());
        // JimuServer's handle logs a reply's info after an arrow, so a line ending
        // "addUserModelAction -> 0000" marks an accepted report.
        assertTrue(await(() -> server.log().stream().anyMatch(l -> l.contains("addUserModelAction -> 0000"))));
        assertTrue(await(() -> records(ann) == 0));
    }

    @Test
    public void recordOfANewModelGetsItsServerModelId() {
        OperationReportHelper.reportOperation("7777", "1500000000009", 0, ActionType.BLOCKLY.getType());
        CustomModelBean model = new CustomModelBean();
        model.setCustomModelId("1500000000009");
        model.setModelId(7);
        model.setModelCreatedId("7777");
        OperationReportHelper.updateOperationRecord(java.util.Collections.singletonList(model));
        // Only rows whose modelId was raised above 0 pass this filter, so the single row found
        // shows that the update matched customModelId 1500000000009.
        java.util.List<OperationRecord> rows = new OperationRecordDao().select(WhereBuilder.b("userId", "=", "7777").and("modelId", ">", 0));
        assertEquals(1, rows.size());
        assertEquals("1500000000009", rows.get(0).getCustomModelId());
        // Removes the row this test created from the OperationRecord table.
        new OperationRecordDao().delete(rows);
    }

    @Test
    public void unreachableServerKeepsTheRecord() throws Exception {
        String ann = register("ann@example.com");
        login(ann, "ann@example.com");
        JimuServer gone = JimuServer.start();
        gone.stop();
        // A stopped server's URL makes every request fail to connect.
        AbsWebapi.BASE_URL = gone.getBaseUrl();
        OperationReportHelper.reportOperation(ann, "1500000000001", 3, ActionType.BLOCKLY.getType());
        Thread.sleep(500);
        // A condition that is never true makes await run all 200 rounds, about 10 s of looper
        // idling, so any pending work finishes before the count.
        await(() -> false);
        assertEquals(1, records(ann));
    }
}
