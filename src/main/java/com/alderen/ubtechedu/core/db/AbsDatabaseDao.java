/*
 * Generic data-access base for one xUtils-mapped entity type, where a subclass fixes T by
 * extending this class with a concrete type argument. The constructor reads that argument by
 * reflection into beanType, which the delete-all, delete-by-id, delete-by-condition and query
 * methods pass to the shared DbManager obtained from DBManager.getDbUtils(). Most operations wrap
 * a single DbManager call, catch the exception, log it, and report failure as false or null
 * instead of throwing. saveBindingId passes DbException to the caller, and exceSql lets any
 * exception other than DbException escape.
 */
package com.alderen.ubtechedu.core.db;

import android.text.TextUtils;

import com.alderen.ubtechedu.base.log.Log;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public abstract class AbsDatabaseDao<T> {
    /**
     * Uses the runtime subclass's simple name, so log lines identify the concrete DAO rather than
     * this base class.
     */
    protected String tag = getClass().getSimpleName();
    /**
     * Fetched once per DAO instance while the object is being constructed, before the constructor
     * body runs.
     */
    protected DbManager dbUtils = DBManager.getDbUtils();
    protected Class<T> beanType;

    public AbsDatabaseDao() {
        super();
        try {
            // getGenericSuperclass is a ParameterizedType only when the class directly extends
            // AbsDatabaseDao with a type argument. If a raw subclass, a deeper subclass, or a
            // type-variable argument makes the cast fail, beanType stays null and only the error
            // is logged.
            Type genType = this.getClass().getGenericSuperclass();
            beanType = (Class<T>) ((ParameterizedType) genType)
                    .getActualTypeArguments()[0];
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tag, "获取不到泛型T的class对象" + e.getMessage());
        }
    }

    /**
     * 插入或更新一条记录
     *
     * @param o
     * @return true or false
     */
    public boolean insert(T o) {
        // Same saveOrUpdate call as update(T): a row with the same id is replaced, otherwise a new
        // row is inserted.
        boolean result = false;
        try {
            dbUtils.saveOrUpdate(o);
            result = true;
            Log.i(tag, "insert Successfully");
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 插入或更新一组记录
     *
     * @param data
     * @return true or false
     */
    public boolean insert(List<T> data) {
        boolean result = false;
        try {
            // Each item is saved through its own insert call, and &= keeps the loop going after a
            // failure. With three items where the second fails, the result is true&false&true =
            // false, yet items one and three are stored. An empty list gives true, and a null list
            // throws inside the try and gives false.
            boolean allSaved = true;
            for (T t : data) {
                allSaved &= insert(t);
            }
            result = allSaved;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 删除一条数据
     *
     * @param o
     * @return true or false
     */
    public boolean delete(T o) {
        boolean result = false;
        try {
            dbUtils.delete(o);
            result = true;
        } catch (DbException e) {
            Log.e(tag, "delete Error:" + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(tag, "delete" + e.getMessage());
        }
        return result;
    }

    /**
     * 删除一组数据
     *
     * @param all
     * @return true or false
     */
    public boolean delete(List<T> all) {
        boolean result = false;
        try {
            // The whole list goes to DbManager in one call, unlike insert(List), which saves items
            // one at a time.
            dbUtils.delete(all);
            result = true;
            Log.i(tag, "delete List");
        } catch (DbException e) {
            Log.e(tag, "delete Error:" + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(tag, "delete Error" + e.getMessage());
        }
        return result;
    }

    /**
     * 删除所有条数据
     *
     * @return true or false
     */
    public boolean deleteAll() {
        boolean result = false;
        try {
            // Passing the entity class rather than an instance removes every row of T's table.
            dbUtils.delete(beanType);
            result = true;
        } catch (DbException e) {
            Log.e(tag, "deleteAll Error:" + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(tag, "deleteAll Error" + e.getMessage());

        }
        return result;
    }

    /**
     * 根据id删除记录
     *
     * @param id
     * @return true or false
     */
    public boolean deleteById(Object id) {
        boolean result = false;
        try {
            dbUtils.deleteById(beanType, id);
            result = true;
        } catch (DbException e) {
            Log.e(tag, "deleteById Error:" + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(tag, "deleteById Error" + e.getMessage());
        }
        return result;
    }

    /**
     * WhereBuilder wb = WhereBuilder.b("id", ">", 3);
     *
     * @param builder
     * @return true or false
     */
    public boolean delete(WhereBuilder builder) {
        boolean result = false;
        try {
            // infect is the count of deleted rows; the method returns true even when that count is
            // 0 and nothing matched.
            int infect = dbUtils.delete(beanType, builder);
            result = true;
            Log.i(tag, "delete:" + infect);
        } catch (DbException e) {
            e.printStackTrace();
            Log.e(tag, "delete Error:" + e.getMessage());
        } catch (Exception e) {
            Log.e(tag, "delete Error" + e.getMessage());
        }

        return result;
    }

    /**
     * 更新一条数据
     *
     * @param o
     * @return true or false
     */
    public boolean update(T o) {
        boolean result = false;
        try {
            dbUtils.saveOrUpdate(o);
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
            Log.e(tag, "update Error:" + e.getMessage());
        } catch (Exception e) {
            Log.e(tag, "update Error" + e.getMessage());
        }
        return result;
    }

    /**
     * 更新一组数据
     *
     * @param all
     * @return true or false
     */
    public boolean update(List<T> all) {
        boolean result = false;
        try {
            // Unlike insert(List), the whole list is handed over in one saveOrUpdate call, so
            // there is no per-item result.
            dbUtils.saveOrUpdate(all);
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
            Log.e(tag, "update all Error:" + e.getMessage());

        } catch (Exception e) {
            Log.e(tag, "update all Error" + e.getMessage());
        }
        return result;
    }

    /**
     * 根据id查询Model
     *
     * @param id
     * @return
     */
    public T selectById(String id) {
        // Returns null both when no row has this id and when the lookup fails, so callers cannot
        // tell the two cases apart.
        T obj = null;
        try {
            obj = dbUtils.findById(beanType, id);
        } catch (DbException e) {
            e.printStackTrace();
            Log.e(tag, "selectById Error:" + e.getMessage());
        } catch (Exception e) {
            Log.e(tag, "selectById Error" + e.getMessage());
        }
        return obj;
    }

    /**
     * WhereBuilder wb = WhereBuilder.b("id", ">", 3);
     *
     * @param wb
     * @return
     */
    public List<T> select(WhereBuilder wb) {
        // Null means the query failed; otherwise the result is whatever findAll returns for the
        // matching rows.
        List<T> obj = null;
        try {
            obj = dbUtils.selector(beanType).where(wb).findAll();
        } catch (DbException e) {
            e.printStackTrace();
            Log.e(tag, "select Error:" + e.getMessage());
        } catch (Exception e) {
            Log.e(tag, "select Error" + e.getMessage());
        }
        return obj;
    }

    /**
     * WhereBuilder wb = WhereBuilder.b("id", ">", 3);
     * limit大于0且offset不小于0时分页，order不为空时排序
     *
     * @param wb
     * @return
     */
    public List<T> select(WhereBuilder wb, int limit, int offset, String order, boolean desc) {
        List<T> obj = null;
        try {
            Selector<T> s = dbUtils.selector(beanType).where(wb);

            // Paging needs both conditions. With limit 20 and offset 40, rows 41 to 60 are
            // returned. With limit 0, no paging is applied and the offset is ignored.
            if (limit > 0 && offset >= 0) {
                s = s.limit(limit).offset(offset);
            }

            // desc is applied only when a column name is given; with an empty or null order the
            // rows come back unsorted.
            if (false == TextUtils.isEmpty(order)) {
                s = s.orderBy(order, desc);
            }

            obj = s.findAll();
            if (null != obj && obj.size() > 0) {
                Log.i(tag, obj.size() + "条记录");
            } else {
                Log.i(tag, "0条记录");
            }
        } catch (DbException e) {
            e.printStackTrace();
            Log.e(tag, "select Error:" + e.getMessage());
        } catch (Exception e) {
            Log.e(tag, "select Error" + e.getMessage());
        }
        return obj;
    }

    public List<T> select(String sql) {
        return null;
    }

    /**
     * @param sqlstr = "select * from t_student where id > ?";
     * @param args   =new String[]{"2"};
     * @return
     */
    public List<T> select(String sqlstr, String args[]) {
        return null;
    }

    /**
     * 获取表中所有对象
     *
     * @return
     */
    public List<T> selectAll() {
        List<T> obj = null;
        try {
            obj = dbUtils.findAll(beanType);
        } catch (DbException e) {
            e.printStackTrace();
            Log.e(tag, "selectAll Error:" + e.getMessage());
        } catch (Exception e) {
            Log.e(tag, "selectAll Error" + e.getMessage());
        }
        return obj;
    }

    /**
     * Runs SQL that returns no rows and reports only whether it completed without a DbException.
     */
    public boolean exceSql(String sql) {
        boolean result = false;
        try {
            dbUtils.execNonQuery(sql);
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存绑定Id实体。
     *
     * @param t
     * @throws DbException
     */
    public void saveBindingId(T t) throws DbException {
        // Exceptions are not caught here, so the caller must handle a DbException.
        dbUtils.saveBindingId(t);
    }

}
