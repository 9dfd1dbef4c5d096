/*
 * Reports user actions on models to the membership web service and keeps each record in the
 * OperationRecord table until the server confirms it. A single record is inserted first and then
 * sent; on a successful response it is deleted, so a failed send stays stored.
 * checkAndReportOperation later selects a user's stored records and sends them in one batch
 * request, deleting them all on success. The remaining static methods rewrite the user and model
 * ids of stored rows or clear the table.
 */
package com.alderen.ubtechedu.logic.task;

import android.text.TextUtils;

import com.alderen.ubtechedu.base.JsonHelper;
import com.alderen.ubtechedu.base.log.Log;
import com.alderen.ubtechedu.core.db.dao.OperationRecordDao;
import com.alderen.ubtechedu.core.webapi.ICallback;
import com.alderen.ubtechedu.core.webapi.apis.MembershipService;
import com.alderen.ubtechedu.core.webapi.bean.ActionType;
import com.alderen.ubtechedu.core.webapi.bean.CustomModelBean;
import com.alderen.ubtechedu.core.webapi.bean.ResponseBean;
import com.alderen.ubtechedu.logic.cache.Cache;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;

public class OperationReportHelper {
    /**
     * This is an instance field, so only the instance single-record send can log with it;
     * instances are made only through reportOperationRecord.
     */
    private final String TAG = getClass().getSimpleName();

    private OperationReportHelper() {
    }

    private Callback.Cancelable reportOperation(final OperationRecord task) {
        Callback.Cancelable cancelable = null;
        // Returning null here sends nothing, but the record inserted by reportOperationRecord
        // stays in the table for a later batch.
        if (Cache.getInstance().getUser() == null || task == null) {
            return cancelable;
        }
        // Share actions are always sent; any other type needs a model id of at least 1, so a
        // record with modelId 0 and a non-share type is only kept locally.
        if (!ActionType.SHARE.getType().equals(task.getActionType()) && task.getModelId() < 1) {
            return cancelable;
        }
        MembershipService membershipService = new MembershipService();

        cancelable = membershipService.addUserModelAction(task.getUserId(), task.getModelId() + "", task.getActionType() + "", task.getActionTime(), new ICallback() {
            @Override
            public void onCancelled(Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.e(TAG, throwable.getMessage());
                throwable.printStackTrace();
            }

            @Override
            public void onFinished() {
                Log.i(TAG, "onFinished");
            }

            @Override
            public void onSuccess(ResponseBean<?> responseBase) {
                // The row is removed only when the response reports success; errors, cancellations
                // and failed statuses leave it for checkAndReportOperation.
                if (responseBase != null && responseBase.isStatus()) {
                    OperationRecordDao operationRecordDao = new OperationRecordDao();
                    operationRecordDao.delete(task);
                }
            }
        });
        return cancelable;
    }

    private static Callback.Cancelable reportOperation(final List<OperationRecord> tasks){
        Callback.Cancelable cancelable = null;
        if (tasks == null || tasks.size() == 0) {
            return cancelable;
        }
        MembershipService membershipService = new MembershipService();
        // The whole list is serialised into one JSON body, so the server accepts or rejects the
        // batch as a unit.
        String json = JsonHelper.toJsonString(tasks);
        cancelable = membershipService.addBatchUserModelAction(json, new ICallback() {
            @Override
            public void onCancelled(Exception e) {
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                throwable.printStackTrace();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(ResponseBean<?> responseBase) {
                if (responseBase != null && responseBase.isStatus()) {
                    OperationRecordDao operationRecordDao = new OperationRecordDao();
                    // Deletes exactly the records that were sent, not a fresh query, so rows
                    // inserted after the select survive.
                    operationRecordDao.delete(tasks);
                }
            }
        });
        return cancelable;
    }

    /**
     * 请求批量上报操作记录，确保只上传一次
     */
   public static Callback.Cancelable checkAndReportOperation( String userId) {
        Callback.Cancelable cancelable = null;
        // The "local" user id is skipped, so only records tied to a real account are uploaded.
        if("local".equals(userId)){//如果用户登录上来，本地两个model一个是未登录一个是登录后 ，只需上次用户登录后的model数据
            return cancelable;
        }
        OperationRecordDao operationRecordDao = new OperationRecordDao();
        // Selects rows for this user where modelId > 0 or the action is a share, the same filter
        // the single send applies.
        WhereBuilder whereBuilder = WhereBuilder.b("userId", "=", userId).and(WhereBuilder.b("modelId", ">", 0).or("actionType", "=", ActionType.SHARE.getType()));
        List<OperationRecord> tasks = operationRecordDao.select(whereBuilder);
        if (tasks == null || tasks.size() == 0) {
            return cancelable;
        }
        cancelable = reportOperation(tasks);
        return cancelable;
    }

    // 转义单引号，防止拼接SQL时被注入
    private static String escapeSqlValue(Object value) {
        // Doubles each single quote, so O'Neil becomes O''Neil inside a quoted SQL literal; null
        // becomes the text "null".
        return String.valueOf(value).replace("'", "''");
    }

    public  static void updateOperationRecord(List<CustomModelBean> localNewModel){
        if(localNewModel == null ||localNewModel.size() == 0){
            return ;
        }
        OperationRecordDao dao = new OperationRecordDao();
        for (CustomModelBean model:localNewModel) {
            // One UPDATE per model: every row with that customModelId gets the model's server id
            // and creator id.
            String sql = "UPDATE "+"OperationRecord"+ " SET modelId='" + escapeSqlValue(model.getModelId()) +"',userId='"+escapeSqlValue(model.getModelCreatedId())+ "' WHERE customModelId='" +escapeSqlValue(model.getCustomModelId())+"'";
            dao.exceSql(sql);
        }
    }
    public  static void updateOperationRecord(String userId){
        // A null or empty id leaves the table unchanged.
        if(!TextUtils.isEmpty(userId)){
            OperationRecordDao dao = new OperationRecordDao();
            // There is no WHERE clause, so every stored row, including those saved under "local",
            // is given this user id.
            String sql = "UPDATE "+"OperationRecord"+ " SET userId='" + escapeSqlValue(userId) +"'";
            dao.exceSql(sql);
        }
    }

    public static void deleteAllOperationRecord(){
        OperationRecordDao dao = new OperationRecordDao();
        dao.deleteAll();
    }
    /**
     * 上传操作记录
     * @param userId  用户id
     * @param customModelId  自定义model id
     * @param modelId  官方库model id
     * @param actionType 操作类型，枚举值
     */
   public static Callback.Cancelable reportOperation(String userId,String customModelId,int modelId,String actionType) {
        // The action time is taken here, when the record is built, not when the request completes.
        OperationRecord task = new OperationRecord(userId, customModelId, modelId, actionType);
        return reportOperationRecord(task);
    }

    /**
     * 直接上传，上传不成功则保存本地
     */
   public static Callback.Cancelable reportOperationRecord(OperationRecord task) {
        OperationReportHelper helper = new OperationReportHelper();
        OperationRecordDao operationRecordDao = new OperationRecordDao();
        // The insert comes before the request, so if the request fails or the app stops, the
        // record is already stored for a later batch upload.
        operationRecordDao.insert(task);
        return helper.reportOperation(task);
    }
}
