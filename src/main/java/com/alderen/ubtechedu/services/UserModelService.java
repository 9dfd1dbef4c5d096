/*
 * Wraps the server's custom-model endpoints: creating one or many models, listing a user's models,
 * publishing a model and deleting one or many. Requests that carry a list go as JSON bodies built
 * on the base JSON object, with the list serialised by JsonHelper and parsed again by JsonParser
 * so it is nested as structured JSON and not an escaped string; simple requests go as parameter
 * maps from getBaseParams. Each method returns the cancelable handle from post, and results reach
 * the caller's callback, parsed into the type its TypeToken names.
 */
package com.alderen.ubtechedu.services;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.alderen.ubtechedu.base.JsonHelper;
import com.alderen.ubtechedu.core.db.bean.SyncModel;
import com.alderen.ubtechedu.core.webapi.AbsWebapi;
import com.alderen.ubtechedu.core.webapi.ICallback;
import com.alderen.ubtechedu.core.webapi.bean.CustomModelBean;
import com.alderen.ubtechedu.core.webapi.bean.ModelBean;
import com.alderen.ubtechedu.core.webapi.bean.ResponseBean;
import com.alderen.ubtechedu.logic.model.UploadModelFile;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;

public class UserModelService extends AbsWebapi {




    /**
     * uniqueId is sent as customModelId and magicModeId as customModelCategory; timeStamp goes as
     * a JSON number, not a string.
     */
    public Callback.Cancelable createCustomModel(String modelName, String modelDesc, String userId, String uniqueId, String magicModeId,
                                                 long timeStamp, List<UploadModelFile> fileUploadInfos, ICallback callback) {

        String url = BASE_URL + "/jimu/model/createCustomModel";

        JsonObject job = getBaseJsonObj();
        JsonParser jps = new JsonParser();
        // Serialising and then parsing turns the list into a JsonElement that job.add can nest;
        // addProperty would store it only as a string.
        JsonElement jel = jps.parse(JsonHelper.toJsonString(fileUploadInfos));

        job.addProperty("modelName", modelName);
        job.addProperty("modelDescription", modelDesc);
        job.addProperty("modelCreatedId", userId);
        job.addProperty("customModelId", uniqueId);
        job.addProperty("customModelCategory", magicModeId);
        job.addProperty("customModelCreatetime", timeStamp);
        job.addProperty("appSource", "JimuEdu");
        job.add("fileUploadInfos", jel);


        Type beanType = new TypeToken<ResponseBean<ModelBean>>(){}.getType();

        String json = job.toString();
        Callback.Cancelable cancelable = null;
        try {
            Log.e("Test", "json=" + json);
            // If encoding fails, the error is printed only: the callback is not told and null is
            // returned.
            cancelable = post(url, json, callback, beanType);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cancelable;
    }

    /**
     *  查询用户模型列表(包括已公开和未公开的)
     */
    public Callback.Cancelable queryCustomModelListByUser(String userID, int pageNum, int modelQuantity,
                                                   int isReleased, ICallback callback) {

        // pageNum and pageSize choose the page; isReleased is passed through as the caller's int,
        // while modelType is fixed at "2".
        String url = BASE_URL + "/jimu/model/queryCustomModelListByUser";

        HashMap<String, Object> params = getBaseParams();
        params.put("modelCreatedId", userID);
        params.put("modelType", "2");
        params.put("pageNum", pageNum);
        params.put("pageSize", modelQuantity);
        params.put("isReleased", isReleased);

        Type beanType = new TypeToken<ResponseBean<List<CustomModelBean>>>(){}.getType();
        return post(url, params, callback, beanType);
    }

    /**
     * 查询用户模型列表(只已公开的)
     */
    public Callback.Cancelable queryCustomModelListByUser(String userID, int pageNum, int modelQuantity,
                                                   ICallback callback) {

        String url = BASE_URL + "/jimu/model/queryCustomModelListByUser";

        HashMap<String, Object> params = getBaseParams();
        params.put("modelCreatedId", userID);
        params.put("modelType", "2");
        params.put("pageNum", pageNum);
        params.put("pageSize", modelQuantity);
        // Here isReleased is fixed at the string "1", so only this filter value is requested; the
        // other overload lets the caller choose.
        params.put("isReleased", "1");

        Type beanType = new TypeToken<ResponseBean<List<CustomModelBean>>>(){}.getType();
        return post(url, params, callback, beanType);
    }


    /**
     *  删除用户模型
     */
    public Callback.Cancelable deleteModel(String accountNo, String modelId, ICallback callback) {

        String url = BASE_URL + "/jimu/model/" + "deleteModel";

        HashMap<String, Object> params = getBaseParams();
        // modelCreatedId takes the accountNo argument here, where the queries use a user id.
        params.put("modelCreatedId", accountNo);
        params.put("modelId", modelId);
        params.put("appSource", "JimuEdu");

        Type beanType = new TypeToken<ResponseBean<ModelBean>>(){}.getType();

        return post(url, params, callback, beanType);
    }


    /**
     *  发布自定义模型
     */
    public Callback.Cancelable releaseCustomModel(String modelName, String modelDesc, String userId, String modelID,
                            String topicID, List<UploadModelFile> fileUploadInfos, ICallback callback) {
        // Publishes an existing model by its server modelId and sends the topic id as
        // modelTopicIds; unlike createCustomModel it adds no appSource.
        String url = BASE_URL + "/jimu/model/releaseCustomModel";

        JsonObject job = getBaseJsonObj();
        JsonParser jps = new JsonParser();
        JsonElement jel = jps.parse(JsonHelper.toJsonString(fileUploadInfos));

        job.addProperty("modelName", modelName);
        job.addProperty("modelDescription", modelDesc);
        job.addProperty("modelCreatedId", userId);
        job.addProperty("modelId", modelID);
        job.addProperty("modelTopicIds", topicID);
        job.add("fileUploadInfos", jel);

        Type beanType = new TypeToken<ResponseBean<ModelBean>>(){}.getType();

        String json = job.toString();
        Callback.Cancelable cancelable = null;
        try {
            cancelable = post(url, json, callback, beanType);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cancelable;
    }


    /**
     * @param syncModelList 待上传的模型列表
     * @param callback      上传回调
     * @return 请求的query对象。
     */
    public Callback.Cancelable createMultiCustomModel(List<SyncModel> syncModelList, ICallback callback) {
        // The whole SyncModel list is nested under customModels, so every model goes in one
        // request, and the response is read as a list of CustomModelBean.
        String url = BASE_URL + "/jimu/model/createMultiCustomModel";
        JsonObject job = getBaseJsonObj();
        JsonParser jps = new JsonParser();
        String listStr = JsonHelper.toJsonString(syncModelList);
        JsonElement jel = jps.parse(listStr);
        job.add("customModels", jel);

        Type beanType = new TypeToken<ResponseBean<List<CustomModelBean>>>() {
        }.getType();

        Callback.Cancelable cancelable = null;
        try {
            String json = job.toString();
            cancelable = post(url, json, callback, beanType);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return cancelable;
    }

    /**
     * @param accountNo    模型创建者ID
     * @param deleteModels 待删除的模型列表
     * @param callback     删除模型回调
     * @return 请求的query对象。
     */
    public Callback.Cancelable deleteMultiModel(String accountNo, List<CustomModelBean> deleteModels, ICallback callback) {
        String url = BASE_URL + "/jimu/model/deleteMultiModel";
        String modelIdWithSplitCommon;

        // Joins the ids with commas and trims the trailing one: ids a and b build "a,b," and send
        // "a,b". With an empty list the length is 0, and Math.max keeps the end index at 0, so an
        // empty string is sent instead of an exception being thrown.
        StringBuilder stringBuilder = new StringBuilder();
        for (CustomModelBean item : deleteModels) {
            stringBuilder.append(item.getModelId()).append(",");
        }
        modelIdWithSplitCommon = stringBuilder.subSequence(0, Math.max(0, stringBuilder.length() - 1)).toString();
        HashMap<String, Object> params = getBaseParams();
        params.put("modelCreatedId", accountNo);
        params.put("delModelIds", modelIdWithSplitCommon);
        Type beanType = new TypeToken<ResponseBean<List<CustomModelBean>>>() {
        }.getType();
        return post(url, params, callback, beanType);
    }

}
