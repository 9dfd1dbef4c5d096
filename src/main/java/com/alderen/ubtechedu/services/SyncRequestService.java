/*
 * Builds the requests that synchronise a user's files with the server. Each method takes the base
 * parameters from AbsWebapi, adds user, account and operation fields, and posts to a syncfile
 * endpoint, returning a handle that can cancel the request. uploadFile sends one file inline as
 * Base64 in a parameter map, while uploadBatchFile posts a JSON body whose file list comes from
 * the caller already as JSON text. The query and the batch upload both expect a list of FileBean
 * in the response.
 */
package com.alderen.ubtechedu.services;

import android.util.Base64;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.alderen.ubtechedu.core.webapi.AbsWebapi;
import com.alderen.ubtechedu.core.webapi.ICallback;
import com.alderen.ubtechedu.core.webapi.bean.FileBean;
import com.alderen.ubtechedu.core.webapi.bean.ResponseBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.xutils.common.Callback;

public class SyncRequestService extends AbsWebapi {

    /**
     * Values sent as opType, saying what happened to the file.
     */
    public static final String OPERATION_ADD = "add";
    public static final String OPERATION_UPDATE = "update";
    public static final String OPERATION_DELETE = "delete";

    public Callback.Cancelable querySyncFiles(String userId, String accountNo, ICallback callback) {

        String url = BASE_URL + "/jimu/syncfile/querySyncFiles";
        HashMap<String, Object> params = getBaseParams();
        params.put("accountName", accountNo);
        params.put("userId", userId);

        // The anonymous TypeToken subclass keeps the generic type, so the response parses as a
        // ResponseBean holding a List of FileBean.
        Type beanType = new TypeToken<ResponseBean<List<FileBean>>>(){}.getType();
        return post(url, params, callback, beanType);
    }

    /**
     * 将文件转换为base64字符串。用于上传到服务器
     *
     * @param file 需要转换的文件
     * @return 返回base64字符串
     */
    public static String file2Base64Str(File file) throws IOException {
        // Reads the whole file into memory; Base64 turns each 3 bytes into 4 characters, e.g. 300
        // bytes give 400 characters, and the DEFAULT flag also inserts line breaks.
        byte[] fileData = FileUtils.readFileToByteArray(file);
        return Base64.encodeToString(fileData, Base64.DEFAULT);
    }


    public Callback.Cancelable uploadFile(String userId, String accountNo, String operationType, String modelId,
                                          String modelType, String filePath, File file, ICallback callback) {
        // A missing file is reported through onError and then onFinished, and null is returned
        // instead of a handle; a read failure below takes the same path.
        if (!file.exists()) {
            callback.onError(new FileNotFoundException(file.getAbsolutePath()), false);
            callback.onFinished();
            return null;
        }

        String fileContent;
        try {
            fileContent = file2Base64Str(file);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError(e, false);
            callback.onFinished();
            return null;
        }

        String url = BASE_URL + "/jimu/syncfile/uploadFile";
        HashMap<String, Object> params = getBaseParams();
        params.put("userId", userId);
        params.put("accountName", accountNo);
        params.put("opType", operationType);
        params.put("sequenceNo", "目前没用到该字段");

        params.put("modelId", modelId);
        params.put("modelType", modelType);
        params.put("filePath", filePath);
        params.put("fileName", file.getName());
        params.put("fileContent", fileContent);
        params.put("appSource", "JimuEdu");

        // The wildcard type leaves the response data untyped, since only success or failure is
        // read from it.
        Type beanType = new TypeToken<ResponseBean<?>>(){}.getType();
        Log.e("Test", "url=" + url);
        return post(url, params, callback, beanType);
    }


    /**
     * batchFileList must be JSON text: it is parsed and nested as a JSON element instead of a
     * quoted string, and malformed text makes JsonParser throw before any request is sent.
     */
    public Callback.Cancelable uploadBatchFile(String userId, String accountNo, String operationType, String batchFileList, ICallback callback) {

        String url = BASE_URL + "/jimu/syncfile/uploadBatchFile";

        JsonObject job = getBaseJsonObj();

        JsonParser jps = new JsonParser();
        JsonElement jel = jps.parse(batchFileList);

        job.addProperty("userId", userId);
        job.addProperty("accountName", accountNo);
        job.addProperty("opType", operationType);
        job.addProperty("appSource", "JimuEdu");
        job.addProperty("sequenceNo", "");

        job.add("batchFileList", jel);
        String json = job.toString();


        Type beanType = new TypeToken<ResponseBean<List<FileBean>>>(){}.getType();
        Callback.Cancelable cancelable = null;
        // The JSON overload of post declares UnsupportedEncodingException; if it is thrown,
        // onError gets true here where uploadFile passes false, onFinished is not called, and null
        // is returned.
        try {
            Log.e("Test", "json=" + json);
            cancelable = post(url, json, callback, beanType);
        } catch (UnsupportedEncodingException e) {
            callback.onError(e, true);
            e.printStackTrace();
        }

        return cancelable;
    }

}
