/*
 * Sends task, sign-in, reward and model-action requests to the /jimu/score endpoints. Most methods
 * add fields to the getBaseParams map, choose the expected ResponseBean type and return the
 * Cancelable from the inherited post. addBatchUserModelAction instead posts a JSON body. It starts
 * from getBaseJsonObj, embeds the caller's JSON string under "relations", and calls the post
 * overload that can throw UnsupportedEncodingException. That exception is caught, reported to the
 * listener, and makes the method return null. The class keeps no per-request state; its only
 * fields are the two static task-type strings.
 */
package com.alderen.ubtechedu.core.webapi.apis;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.alderen.ubtechedu.core.webapi.AbsWebapi;
import com.alderen.ubtechedu.core.webapi.ICallback;
import com.alderen.ubtechedu.core.webapi.bean.AbValue;
import com.alderen.ubtechedu.core.webapi.bean.ActionResult;
import com.alderen.ubtechedu.core.webapi.bean.FileBean;
import com.alderen.ubtechedu.core.webapi.bean.ResponseBean;
import com.alderen.ubtechedu.core.webapi.bean.Task;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;

public class MembershipService extends AbsWebapi {
    public static String TASK_TYPE_DAILY= "daily";
    public  static String TASK_TYPE_MAIN = "main";
    //获取分配到该用户的任务
    public Callback.Cancelable findTask(String userId, String type,String assignedTime, ICallback listener){
        String url = BASE_URL + "/jimu/score/findTask?" ;
        HashMap<String, Object> param = getBaseParams();
        param.put("userId",userId);
        param.put("type",type);
        // assignedTime is passed through as the caller's string, with no formatting or checks
        // here.
        param.put("assignedTime",assignedTime);
        Type beanType = new TypeToken<ResponseBean<List<Task>>>() {
        }.getType();
        return post(url, param, listener, beanType);
    }

//    获取默认任务
    public Callback.Cancelable findDefaultTask(ICallback listener){
        String url = BASE_URL + "/jimu/score/findDefaultTask?" ;
        HashMap<String, Object> param = getBaseParams();
        Type beanType = new TypeToken<ResponseBean<List<Task>>>() {
        }.getType();
        return post(url, param, listener, beanType);
    }
//    领取任务奖励
    public Callback.Cancelable receiveReward(String userId, String type,String taskId,String assignedTime, ICallback listener){
        String url = BASE_URL + "/jimu/score/receiveReward?" ;
        HashMap<String, Object> param = getBaseParams();
        param.put("userId",userId);
        param.put("type",type);
        param.put("taskId",taskId);
        param.put("assignedTime",assignedTime);
        // The reply is parsed as an ActionResult, as it is for the addUserSign overload that takes
        // a taskId.
        Type beanType = new TypeToken<ResponseBean<ActionResult>>() {
        }.getType();
        return post(url, param, listener, beanType);
    }
//    获取用户info
    public Callback.Cancelable getUserInfo(String userId, ICallback listener){
        // Uses the same endpoint and response type as AccountService.getUserExtraInfo.
        String url = BASE_URL + "/jimu/score/findUserExt?" ;
        HashMap<String, Object> param = getBaseParams();
        param.put("userId",userId);
        Type beanType = new TypeToken<ResponseBean<AbValue>>() {
        }.getType();
        return post(url, param, listener, beanType);
    }

//    签到
    public Callback.Cancelable addUserSign(String userId,String taskId, ICallback listener){
        String url = BASE_URL + "/jimu/score/addUserSign?" ;
        HashMap<String, Object> param = getBaseParams();
        param.put("userId",userId);
        param.put("taskId",taskId);
        Type beanType = new TypeToken<ResponseBean<ActionResult>>() {
        }.getType();
        return post(url, param, listener, beanType);
    }

    //    重置用户任务
    public Callback.Cancelable resetUserTask(String userId, ICallback listener){
        String url = BASE_URL + "/jimu/score/resetUserTasks?" ;
        HashMap<String, Object> param = getBaseParams();
        param.put("userId",userId);
        Type beanType = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        return post(url, param, listener, beanType);
    }


    /**
     * This overload sends no taskId and leaves the reply untyped as Object, unlike the overload
     * that takes a taskId and returns an ActionResult.
     */
    @Deprecated
    public Callback.Cancelable addUserSign(String userId, ICallback listener){
        String url = BASE_URL + "/jimu/score/addUserSign?" ;
        HashMap<String, Object> param = getBaseParams();
        param.put("userId",userId);
        Type beanType = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        return post(url, param, listener, beanType);
    }
//    用户模型行为完成操作
        public Callback.Cancelable addUserModelAction(String userId,String modelId,String actionType,long actionTime,ICallback listener){
            String url = BASE_URL + "/jimu/score/addUserModelAction?" ;
            HashMap<String, Object> param = getBaseParams();
            param.put("userId",userId);
            param.put("actionType",actionType);
            param.put("modelId",modelId);
            // The long actionTime is boxed into the map as it is, with no conversion to a string.
            param.put("actionTime",actionTime);
            Type beanType = new TypeToken<ResponseBean<Object>>() {
            }.getType();
            return post(url, param, listener, beanType);

        }
        //用户模型行为批量添加操作
        public Callback.Cancelable addBatchUserModelAction(String batchTasks,ICallback listener){
            String url = BASE_URL + "/jimu/score/addBatchUserModelAction?" ;
            // Stays null if post throws, so callers must be ready for a null Cancelable.
            Callback.Cancelable cancelable=null;
            JsonObject job=getBaseJsonObj();
            JsonParser jps=new JsonParser(); //创建JsonParser
            // A malformed batchTasks string makes Gson's parser throw a JsonSyntaxException. That
            // exception is not caught here, so it propagates before any request is sent.
            JsonElement jel = jps.parse(batchTasks); //创建jsonElement
            // The parsed value is embedded rather than quoted. For example, batchTasks
            // "[{\"modelId\":\"5\"}]" gives a body made of the base fields plus
            // "relations":[{"modelId":"5"}].
            job.add("relations",jel);

            String json=job.toString();
            Type beanType = new TypeToken<ResponseBean<List<FileBean>>>() {
            }.getType();
            try{
                // This post overload takes a JSON string body instead of a parameter map. Its
                // reply is parsed as a list of FileBean.
                cancelable= post(url, json, listener, beanType);
            }catch (UnsupportedEncodingException e){
                // The encoding failure reaches the caller through onError, and the method then
                // returns the still-null cancelable.
                listener.onError(e, true);
                e.printStackTrace();
            }
            return cancelable;
        }
    //    获取用户已完成的任务
    public Callback.Cancelable findUserCompletedTasks(String userId, ICallback listener){
        String url = BASE_URL + "/jimu/score/findUserCompletedTasks?" ;
        HashMap<String, Object> param = getBaseParams();
        param.put("userId",userId);
        Type beanType = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        return post(url, param, listener, beanType);
    }


}
