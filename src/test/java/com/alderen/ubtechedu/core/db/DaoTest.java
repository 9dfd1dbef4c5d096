/*
 * Runs the app's DAOs on a real xUtils database: users, official models, per-user custom models
 * and the files that belong to those models. It also covers Task's status mapping and DBManager's
 * upgrade behaviour. The helpers user, model and custom build beans whose fields derive from their
 * arguments, so expected values can be read off a call. Some tests write model files under the
 * per-user paths from CustomModelDao, so file operations touch both disk and rows.
 */
package com.alderen.ubtechedu.core.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alderen.ubtechedu.base.cache.FileHelper;
import com.alderen.ubtechedu.core.db.bean.User;
import com.alderen.ubtechedu.core.db.dao.CustomModelDao;
import com.alderen.ubtechedu.core.db.dao.CustomModelFileDao;
import com.alderen.ubtechedu.core.db.dao.ModelDao;
import com.alderen.ubtechedu.core.db.dao.UserDao;
import com.alderen.ubtechedu.core.webapi.bean.CustomModelBean;
import com.alderen.ubtechedu.core.webapi.bean.FileBean;
import com.alderen.ubtechedu.core.webapi.bean.ModelBean;
import com.alderen.ubtechedu.core.webapi.bean.Task;
import com.alderen.ubtechedu.logic.cache.Cache;
import com.alderen.ubtechedu.logic.model.ModelType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The DAOs on the real xUtils DB (Robolectric SQLite). The DB stays open across tests, so each test empties the tables.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    /**
     * Also clears the cached user, so only tests that set one see user-scoped results.
     */
    @Before
    public void emptyTables() {
        new UserDao().deleteAll();
        new ModelDao().deleteAll();
        new CustomModelDao().deleteAll();
        new CustomModelFileDao().deleteAll();
        Cache.getInstance().setUser(null);
    }

    /**
     * Name and password derive from the id, e.g. "7" gives "name7" and "secret7".
     */
    private static User user(String id) {
        User u = new User();
        u.userId = id;
        u.userName = "name" + id;
        u.setPassword("secret" + id);
        return u;
    }

    @Test
    public void userIsStoredAndReadBackWithItsPassword() {
        UserDao dao = new UserDao();
        assertTrue(dao.insert(user("7")));

        User back = dao.selectById("7");
        assertEquals("name7", back.userName);
        // The password is stored through setPassword and must come back unchanged through
        // getPassword.
        assertEquals("secret7", back.getPassword());

        back.nickName = "nick";
        assertTrue(dao.update(back));
        assertEquals("nick", dao.selectById("7").nickName);
        assertEquals(1, dao.selectAll().size());
    }

    @Test
    public void unknownIdAndEmptyTableGiveNothing() {
        UserDao dao = new UserDao();
        assertNull(dao.selectById("nobody"));
        List<User> all = dao.selectAll();
        // An empty table may give null or an empty list; either is accepted.
        assertTrue(all == null || all.isEmpty());
        assertTrue(new CustomModelFileDao().getFiles("nobody").isEmpty());
        assertFalse(new CustomModelDao().checkExist("1", "none"));
        // An unknown custom model id gives model id 0.
        assertEquals(0, CustomModelDao.getModelId("none"));
    }

    private static ModelBean model(String name, int modelId, ModelType type) {
        ModelBean m = new ModelBean();
        m.modelName = name;
        m.modelId = modelId;
        // The type is stored as the decimal string of its int value.
        m.modelType = type.getType() + "";
        m.modelDescription = "desc " + name;
        return m;
    }

    @Test
    public void modelDaoQueriesWithWhereOrderLimitOffset() {
        ModelDao dao = new ModelDao();
        for (int i = 1; i <= 4; i++) {
            dao.insert(model("official" + i, i, ModelType.DEFAULT));
        }
        dao.insert(model("mine", 9, ModelType.PLAYER_DATA));

        // Filters to the four DEFAULT rows, ids 1–4.
        WhereBuilder wb = WhereBuilder.b("model_type", "=", ModelType.DEFAULT.getType());
        // Limit 2, offset 1, ordered by model_id descending: 4, 3, 2, 1, less the first, gives 3
        // and 2; limit 0 with no order returns all four.
        List<ModelBean> page = dao.select(wb, 2, 1, "model_id", true);
        assertEquals(2, page.size());
        assertEquals(3, page.get(0).modelId);
        assertEquals(2, page.get(1).modelId);
        assertEquals(4, dao.select(wb, 0, 0, null, false).size());

        // Lookup by description finds the PLAYER_DATA row "mine" but not the DEFAULT row
        // official1.
        assertTrue(dao.checkExist("desc mine"));
        assertFalse(dao.checkExist("desc official1"));

        // Removes ids 3, 4 and 9, leaving ids 1 and 2.
        assertTrue(dao.delete(WhereBuilder.b("model_id", ">", 2)));
        assertEquals(2, dao.selectAll().size());
        assertNull(dao.selectById("official3"));
    }

    private static CustomModelBean custom(String id, String userId, long modifyTime, int modelId) {
        CustomModelBean b = new CustomModelBean();
        b.setCustomModelId(id);
        b.setModelCreatedId(userId);
        b.setModelName("model " + id);
        b.setModifyTime(modifyTime);
        b.setModelId(modelId);
        return b;
    }

    @Test
    public void customModelDaoSelectsCurrentUsersModels() {
        User u = user("5");
        // getUserModels with no argument takes the user from Cache, so setting it is required
        // here.
        Cache.getInstance().setUser(u);
        CustomModelDao dao = new CustomModelDao();
        dao.insert(custom("a", "5", 100, 11));
        dao.insert(custom("b", "5", 300, 0));
        CustomModelBean c = custom("c", "5", 200, 12);
        c.setDelete(true);
        c.setModify(true);
        dao.insert(c);
        dao.insert(custom("other", "6", 999, 13));

        List<CustomModelBean> mine = dao.getUserModels();
        // Only user 5's three models, newest modifyTime first: b 300, c 200, a 100; c is still
        // listed though flagged deleted.
        assertEquals(3, mine.size());
        assertEquals("b", mine.get(0).getCustomModelId());
        assertEquals("c", mine.get(1).getCustomModelId());
        assertEquals("a", mine.get(2).getCustomModelId());

        // c is the only deleted and only modified row; b is "new" because its model id is 0.
        assertEquals("c", dao.getDeletedModels().get(0).getCustomModelId());
        assertEquals(1, dao.getModifyModels().size());
        assertEquals("b", dao.getNewModels().get(0).getCustomModelId());
        assertTrue(dao.checkExist("5", "model a"));
        assertEquals(11, CustomModelDao.getModelId("a"));

        // Removes only user 5's deleted rows, leaving a and b for 5 and "other" for 6.
        assertTrue(dao.delete(WhereBuilder.b("modelCreatedId", "=", "5").and("isDelete", "=", true)));
        assertEquals(2, dao.getUserModels("5").size());
        assertEquals(1, dao.getUserModels("6").size());
    }

    @Test
    public void listInsertTellsAFailedItem() {
        UserDao dao = new UserDao();
        // The null item makes the list insert report false, yet the item before it stays stored.
        assertFalse(dao.insert(Arrays.asList(user("1"), null)));
        assertEquals("name1", dao.selectById("1").userName);
        assertTrue(dao.insert(Arrays.asList(user("2"), user("3"))));
    }

    @Test
    public void unsetTaskStatusIsRunning() {
        Task task = new Task();
        // A new Task has status 0; the string "completed" maps to 1.
        assertEquals(0, task.getStatus());
        task.setStatus("completed");
        assertEquals(1, task.getStatus());
    }

    @Test
    public void modelWithOnlyItsXmlIsUseableAndUnsyncedModelsAreNotServerDeleted() {
        assertTrue(FileHelper.writeTxtFile(CustomModelDao.getCustomModelPath("5") + "m2/m2.xml", "<xml/>", null));
        // A model folder holding only its XML already counts as usable.
        assertTrue(CustomModelDao.isModelUseable(custom("m2", "5", 1, 0)));

        CustomModelBean synced = custom("s", "5", 1, 11), unsynced = custom("n", "5", 1, 0);
        List<CustomModelBean> local = Arrays.asList(synced, unsynced);
        CustomModelDao dao = new CustomModelDao();
        // Only models with a nonzero model id can be reported as deleted on the server; with an
        // empty or unrelated server list, the synced one is and the unsynced one never is.
        assertEquals(Collections.singletonList(synced), dao.getServerDeleteModel(new ArrayList<CustomModelBean>(), local));
        assertEquals(Collections.singletonList(synced), dao.getServerDeleteModel(Collections.singletonList(custom("x", "5", 1, 12)), local));
    }

    @Test
    public void customModelFileDaoTracksFilesOfAModel() {
        CustomModelDao models = new CustomModelDao();
        models.insert(custom("m1", "5", 1, 21));
        String modelDir = CustomModelDao.getCustomModelPath("5") + "m1" + File.separator;
        File xml = new File(modelDir + "m1.xml");
        File logo = new File(modelDir + "m1.jpg");
        assertTrue(FileHelper.writeTxtFile(xml.getPath(), "<xml/>", null));
        assertTrue(FileHelper.writeTxtFile(logo.getPath(), "jpg", null));

        CustomModelFileDao dao = new CustomModelFileDao();
        // The path is relative to the user folder: playerdata/m1.
        assertEquals("playerdata/m1", CustomModelFileDao.getFilePath(xml));
        assertTrue(dao.newFile("5", "m1", ModelType.PLAYER_DATA.getType(), xml));
        assertTrue(dao.newFile("5", "m1", ModelType.PLAYER_DATA.getType(), logo));

        // Its model id, 21, comes from the m1 row inserted above, so that insert must come first.
        FileBean fb = CustomModelFileDao.getFileBean("5", xml);
        assertEquals(21, fb.getModelId());
        assertEquals(xml.getAbsolutePath(), CustomModelFileDao.getFile(fb).getAbsolutePath());
        assertEquals(2, dao.getCustomModelFiles("5", "m1").size());
        assertEquals(2, dao.getUpdateFiles("5").size());
        assertTrue(dao.getDeletedFiles("5").isEmpty());

        // Deletes the file on disk and keeps its row marked deleted, which getDeletedFiles then
        // returns; a file never recorded gives false.
        assertTrue(dao.deleteFile("5", xml));
        assertFalse(xml.exists());
        List<FileBean> deleted = dao.getDeletedFiles("5");
        assertEquals(1, deleted.size());
        assertEquals("m1.xml", deleted.get(0).getFileName());
        assertFalse(dao.deleteFile("5", new File(modelDir + "unknown.xml")));

        assertTrue(dao.delete(WhereBuilder.b("userId", "=", "5").and("customModelId", "=", "m1")));
        assertTrue(dao.getFiles("5").isEmpty());
    }

    @Test
    public void upgradeListenerDropsTablesWhenVersionChanges() {
        DbManager db = DBManager.getDbUtils();
        // DBManager hands out one shared manager; the schema version is 5.
        assertSame(db, DBManager.getDbUtils());
        new UserDao().insert(user("9"));
        assertEquals(5, db.getDatabase().getVersion());

        // Lowering the stored version and reopening with the same config gives the same manager
        // but runs the upgrade listener, which drops the tables and sets 5 again.
        db.getDatabase().setVersion(4);
        assertSame(db, x.getDb(new DBConfig().getConfig()));

        assertEquals(5, db.getDatabase().getVersion());
        // User 9 is gone with the dropped table; inserting works again because the table is
        // recreated.
        assertNull(new UserDao().selectById("9"));
        assertTrue(new UserDao().insert(user("9")));
        assertEquals("name9", new UserDao().selectById("9").userName);
    }
}
