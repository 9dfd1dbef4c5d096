/*
 * Synchronizes a user's robot models, model files, recordings and programming configs between
 * local storage and the server, using RxJava 1 chains over the Api service and a SyncOperateDao
 * that keeps what failed on earlier passes. getServerModels is the entry point: after a network
 * check it rebuilds local config lists, then merges retries of earlier failed creates, uploads and
 * deletes with a fresh model query and file download, all subscribed on the io scheduler. Most
 * steps are throttled by a timestamp kept on MyApplication: a step is skipped while its stamp is
 * under 10000 ms old, the stamp is set when a request starts, and it is zeroed when a response
 * arrives. Upload parameters are saved through the dao before sending, so a later pass can resend
 * them, and they are cleared once the server reports success. synchronizeLocalModelToServer is a
 * separate, dialog-driven path that creates models made without an account on the server and then
 * uploads their files.
 */
package com.alderen.ubtechedu.services;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;

import cn.finalteam.okhttpfinal.HttpRequest;

import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.base.JsonHelper;
import com.alderen.ubtechedu.base.cache.ExternalOverFroyoUtils;
import com.alderen.ubtechedu.base.cache.FileHelper;
import com.alderen.ubtechedu.base.dialog.IDialogListener;
import com.alderen.ubtechedu.base.dialog.SimpleQuestionDialog;
import com.alderen.ubtechedu.bean.AudioConfigFileBean;
import com.alderen.ubtechedu.bean.ConfigFileUpdateFailureBean;
import com.alderen.ubtechedu.bean.DeleteModelParamsBean;
import com.alderen.ubtechedu.bean.LocalBlocklyConfigFileRequiredParameter;
import com.alderen.ubtechedu.bean.LocalSoundListRequiredParameterBean;
import com.alderen.ubtechedu.bean.ProgramConfigBean;
import com.alderen.ubtechedu.bean.ResponseBean;
import com.alderen.ubtechedu.bean.ReturnBlocklyConfigBean;
import com.alderen.ubtechedu.bean.ReturnDeleteModelBean;
import com.alderen.ubtechedu.bean.ReturnUserModelBean;
import com.alderen.ubtechedu.bean.RuerySyncFilesReturnBean;
import com.alderen.ubtechedu.bean.UploadConfigFileReturnBean;
import com.alderen.ubtechedu.bean.UploadFailModelBean;
import com.alderen.ubtechedu.bean.UploadFailedBean;
import com.alderen.ubtechedu.bean.UploadFrustratedModelBean;
import com.alderen.ubtechedu.core.db.bean.EduModelBean;
import com.alderen.ubtechedu.core.db.bean.User;
import com.alderen.ubtechedu.core.db.dao.EduModelDao;
import com.alderen.ubtechedu.core.webapi.ApiStateCode;
import com.alderen.ubtechedu.http.Api;
import com.alderen.ubtechedu.http.ParameterMap;
import com.alderen.ubtechedu.logic.blockly.bean.JimuSound;
import com.alderen.ubtechedu.logic.cache.Cache;
import com.alderen.ubtechedu.logic.cache.SharePreferenceHelper;
import com.alderen.ubtechedu.logic.login.userSystem.Bean.ModelInfoBean;
import com.alderen.ubtechedu.utils.FileUtils;
import com.alderen.ubtechedu.utils.LogUtils;
import com.alderen.ubtechedu.utils.SystemUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.db.sqlite.WhereBuilder;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Holds the dao, the preference helper and two pending config payloads.
 * synchronizeLocalModelToServer loads the payloads, and the success handler of
 * syncLocalModelToServiceModel later sends them, so they are present only when both run on the
 * same instance.
 */
public class AccountSyncServiceInterfaceImp implements AccountSyncServiceInterface {
    /**
     * Preference key for the model cache when no user_id is stored; the local-to-server sync
     * empties the cache under this key after it succeeds.
     */
    private final String LOCAL_USER_KEY = "localUser";
    int deletaFailedModelIdSize = 0;
    int numberOfRequests = 0;

    /**
     * Read throughout for the stored user_id, per-file versions and upload times, and the model
     * cache written by saveNetworkModel.
     */
    SharePreferenceHelper sharePreferenceHelper = new SharePreferenceHelper();
    /**
     * Shared dao that stores and clears failed request parameters between sync passes;
     * createMultiCustomModel builds its own instance instead.
     */
    private SyncOperateDao syncOperateDao = new SyncOperateDao();

    private SimpleQuestionDialog mSimpleQuestionDialog;

    @Override
    public void getServerModels() {
        // When offline, none of the calls and streams below start, so nothing stored for retry is
        // read or cleared.
        if (!SystemUtil.isNetworkConnected())//判断网络是否连接
            return;
        //启动异步请求
        anewConfigFiles();
        deleteBlocklyConfig();
        querySyncConfigFiles();
        // A source is null when it is throttled or has nothing pending. In RxJava 1 an error from
        // one merged source ends the whole merged stream, so results still due from other sources
        // are not delivered.
        Observable.merge(
                batchUploadLocalFile("add"),//重新处理上次添加失败的文件
                batchUploadLocalFile("update"),//重新处理请求批量添加更新文件失败的文件---更新文件
                batchUploadLocalFile("delete"),//重新处理请求批量添加删除文件失败的文件---删除文件
                createMultiCustomModel(null),//执行批量创建模型请求，成功的情况下又会去执行请求批量传送模型文件请求
                deleteBatchModel(),//重新删除上次删除失败的模型
                batchUploadFile("add"),//重新批量上传上次上传失败的文件
                batchUploadLocalFile(),//重新上传本地模型的文件列表
                startSynchronousData(),//开始同步服务器数据---得到服务器下用户进行操作后的模型数据列表
                getUserAllFile()//查询用户下所有模型文件--执行请求下载模型文件并保存到本地
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the message is logged; parameters the dao stored for retry stay
                        // until a later pass succeeds with them.
                        String message = e.getMessage();
                        LogUtils.e("message=" + message);
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    /**
     * 开始同步服务器数据
     * 得到服务器下用户进行操作后的模型数据
     */
    private Observable<Object> startSynchronousData() {

        // If the last query started at 100000 ms and now is 105000, the 5000 ms gap is under 10000
        // and null is returned. The stamp is set when a query proceeds and zeroed when its
        // response is mapped, so a failed request keeps blocking retries until the window ends.
        long quertTime = System.currentTimeMillis();
        Observable<Object> returnUserModelModelsBeanObservable = null;
        if (quertTime - MyApplication.getApplication().getQueryCustomModelTime() < 10000) {
            return returnUserModelModelsBeanObservable;
        }
        LogUtils.e("\u5f00\u59cb\u67e5\u8be2\u7528\u6237\u4e0b\u7684\u6240\u6709\u6a21\u578b");
        MyApplication.getApplication().setQueryCustomModelTime(quertTime);
        ParameterMap userModeParameterMap = new ParameterMap();
        // Requests page 1 with up to 1000 entries of modelType 2 created by the current user, with
        // isReleased 0; models beyond the first 1000 are not fetched by this call.
        userModeParameterMap.put("modelCreatedId", Cache.getInstance().getUserId());//用户Id
        userModeParameterMap.put("modelType", "2");
        userModeParameterMap.put("pageNum", 1);//第几页
        userModeParameterMap.put("pageSize", 1000);//一页多少条
        userModeParameterMap.put("isReleased", 0);
        returnUserModelModelsBeanObservable = Api.getInstance().service.queryCustomModelListByUser(userModeParameterMap)
                .map(new Func1<ReturnUserModelBean, List<ReturnUserModelBean.ModelsBean>>() {
                    @Override
                    public List<ReturnUserModelBean.ModelsBean> call(ReturnUserModelBean returnUserModelBean) {
                        // Zeroing the stamp as soon as a response arrives lets the next
                        // getServerModels pass query again without waiting.
                        MyApplication.getApplication().setQueryCustomModelTime(0);
                        return returnUserModelBean.getModels();
                    }
                }).flatMap(new Func1<List<ReturnUserModelBean.ModelsBean>, Observable<?>>() {
                    @Override
                    public Observable<ReturnUserModelBean.ModelsBean> call(List<ReturnUserModelBean.ModelsBean> modelsBeen) {

                        LogUtils.e("modelsBeen=" + modelsBeen.size());
                        // saveNetworkModel rebuilds the preference cache from this list. For an
                        // empty or null list it overwrites the cache with an empty model set and
                        // returns null.
                        return saveNetworkModel(modelsBeen);//保存请求下来的服务器数据
                    }
                });
        return returnUserModelModelsBeanObservable;
    }

    /**
     * 执行批量创建模型
     */
    public Observable<ResponseBean> createMultiCustomModel(UploadFailModelBean uploadFailModel) {
        Observable<ResponseBean> responseBeanObservable = null;
        long createMultiCustomModelTime = System.currentTimeMillis();
        // The BatchCreateTime stamp guards only this method, with the same 10000 ms window as the
        // other steps.
        if (createMultiCustomModelTime - MyApplication.getApplication().getBatchCreateTime() < 10000) {
            return responseBeanObservable;
        }
        //获取上次创建失败的模型
        final SyncOperateDao syncOperateDao = new SyncOperateDao();
        // The dao record holds models whose creation failed earlier. Its model id map becomes the
        // creation parameters, and nothing is sent when no record exists.
        UploadFrustratedModelBean uploadFrustratedModel = syncOperateDao.getUploadFrustratedModel();
        if (uploadFrustratedModel != null) {
            Map<String, String> modelIdArray = uploadFrustratedModel.getModelIdArray();
            //获取要批量创建模型的请求参数
            UploadFailModelBean batchCreationModleParameter = syncOperateDao.getBatchCreationModleParameter(modelIdArray, 1);
            // The stamp is set only after a pending record is found, so a pass with nothing to
            // create does not block the next one.
            MyApplication.getApplication().setBatchCreateTime(createMultiCustomModelTime);
            LogUtils.e("\u5f00\u59cb\u5411\u670d\u52a1\u5668\u8fdb\u884c\u6279\u91cf\u521b\u5efa\u6a21\u578b");//调用网站批量创建模型接口
            responseBeanObservable = Api.getInstance().service.createMultiCustomModel(batchCreationModleParameter)
                    .map(new Func1<ResponseBean, List<ResponseBean.ModelsBean>>() {
                        @Override
                        public List<ResponseBean.ModelsBean> call(ResponseBean responseBean) {
                            // A failed status yields null here, which the next step treats as no
                            // ids returned.
                            List<ResponseBean.ModelsBean> arr = null;
                            if (responseBean.isStatus()) {
                                arr = responseBean.getModels();
                                LogUtils.e("\u6279\u91cf\u521b\u5efa\u6a21\u578b\u6210\u529f=" + arr.size());
                            }
                            return arr;
                        }
                    }).map(new Func1<List<ResponseBean.ModelsBean>, Map<String, String>>() {
                        @Override
                        public Map<String, String> call(List<ResponseBean.ModelsBean> serviceModelIdArray) {
                            Map<String, String> resultMap = null;
                            // Maps each local customModelId to the server's modelId as text. For
                            // example, custom id "abc" with modelId 42 gives "abc" -> "42". The
                            // failed-create record is cleared and the stamp zeroed only when at
                            // least one id came back.
                            if (serviceModelIdArray != null && serviceModelIdArray.size() != 0) {
                                resultMap = new HashMap<>();
                                for (ResponseBean.ModelsBean modelsBean : serviceModelIdArray) {
                                    resultMap.put(modelsBean.getCustomModelId(), modelsBean.getModelId() + "");
                                    LogUtils.e("\u672c\u5730Id\uff1a" + modelsBean.getCustomModelId() + "-----\u670d\u52a1\u5668Id: " + modelsBean.getModelId());
                                }
                                syncOperateDao.clearUploadFrustratedModel();
                                MyApplication.getApplication().setBatchCreateTime(0);
                            }
                            return resultMap;
                        }
                    }).map(new Func1<Map<String, String>, UploadFailedBean>() {
                        @Override
                        public UploadFailedBean call(Map<String, String> serviceModeliIdArray) {
                            //根据创建成功的id重新设置模型文件
                            UploadFailedBean uploadFailedBean = syncOperateDao.getBatchModelFileParameter(serviceModeliIdArray, "add");
                            if (uploadFailedBean == null) {
                                return null;
                            } else {//保存请求过程中产生的请求失败的上传文件类，用于再次请求

                                // The list is stored as a failure record before sending. If the
                                // upload below fails, batchUploadFile("add") can resend it on a
                                // later pass.
                                syncOperateDao.saveBatchUploadFailureRequiredParameter(uploadFailedBean, "add");
                                return uploadFailedBean;
                            }
                        }
                    }).flatMap(new Func1<UploadFailedBean, Observable<ResponseBean>>() {
                        @Override
                        public Observable<ResponseBean> call(UploadFailedBean uploadFailedBean) {//网站接口批量传送模型文件
                            Observable<ResponseBean> responseBeanObservable = null;
                            long uploadTime = System.currentTimeMillis();
                            // Uses the BatchUploadingTime stamp shared with batchUploadFile, so
                            // neither starts an upload within 10000 ms of the other unless a
                            // response has zeroed it.
                            if (uploadFailedBean != null && uploadTime - MyApplication.getApplication().getBatchUploadingTime() >= 10000) {
                                MyApplication.getApplication().setBatchUploadingTime(uploadTime);
                                LogUtils.e("\u5f00\u59cb\u6279\u91cf\u4e0a\u4f20\u6587\u4ef6");
                                responseBeanObservable = Api.getInstance().service.uploadBatchFile(uploadFailedBean);//批量传送模型文件
                            }
                            return responseBeanObservable;
                        }
                    }).map(new Func1<ResponseBean, ResponseBean>() {
                        @Override
                        public ResponseBean call(ResponseBean responseBean) {
                            // On success the stamp, the failed-create record and the stored "add"
                            // upload parameters are all cleared; on failure they stay for the next
                            // pass.
                            if (responseBean.isStatus()) {
                                LogUtils.e("\u6279\u91cf\u5904\u7406\u6210\u529f");
                                MyApplication.getApplication().setBatchUploadingTime(0);
                                syncOperateDao.clearUploadFrustratedModel();//请求成功后清除创建失败的模型
                                syncOperateDao.clearBatchUploadFailureRequiredParameter("add");//清楚上次的上传失败类
                            }
                            return responseBean;
                        }
                    });
        }
        return responseBeanObservable;
    }

    /**
     * 获取上次删除失败的模型，并重新进行删除操作
     */
    public Observable<ReturnUserModelBean> deleteBatchModel() {
        // Retries server deletion of models whose earlier delete failed. The dao map is local
        // model id -> server model id, and nothing is built when it is null or empty.
        Observable deleteBatchModelObservable = null;
        String userId = sharePreferenceHelper.getString("user_id", "");//获取用户Id
        final Map<String, String> deletaFailedModelId = syncOperateDao.getDeletaFailedModelId();//获取删除失败的模型map<本地模型Id，服务器Id>
        if (deletaFailedModelId != null) {//将要删除的失败的模型Id取出来
            Collection<String> values = deletaFailedModelId.values();//取出map中的服务器Id的value值
            if (values != null && values.size() != 0) {
                LogUtils.e("\u5f00\u59cb\u6279\u91cf\u5220\u9664\u6a21\u578b");
                // Emits every server id stored in the map; a server id held by several local ids
                // is emitted once per entry.
                deleteBatchModelObservable = Observable.from(values)
                        .map(new Func1<String, String>() {//遍历元素
                            @Override
                            public String call(String s) {
                                return s;
                            }
                        }).flatMap(new Func1<String, Observable<ReturnDeleteModelBean>>() {//请求删除指定的模型
                            @Override
                            public Observable<ReturnDeleteModelBean> call(String s) {
                                // Each delete request carries the stored user_id as creator and
                                // one server model id.
                                DeleteModelParamsBean deleteModelParamsBean = new DeleteModelParamsBean();
                                deleteModelParamsBean.setModelCreatedId(userId);//设置用户Id
                                deleteModelParamsBean.setModelId(s);//设置服务器端的模型Id
                                return Api.getInstance().service.deleteModel(deleteModelParamsBean);//删除服务器端上的模型
                            }
                        }).flatMap(new Func1<ReturnDeleteModelBean, Observable<ResponseBean>>() {
                            @Override
                            public Observable<ResponseBean> call(ReturnDeleteModelBean returnDeleteModelBean) {
                                //---批量删除模型文件类中的模型Id是服务器Map
                                ReturnDeleteModelBean.ModelsBean models = returnDeleteModelBean.getModels();
                                if (models == null) {//服务器没有删除这个模型，留到下次同步，不中断其他同步请求
                                    return null;
                                }
                                // Collects every local id whose stored server id matches the
                                // returned one. For example, map {L1 -> 7, L2 -> 9} and returned
                                // modelId 7 give {L1 -> 7}. It then builds "delete" file
                                // parameters for those models and asks the server to remove their
                                // files.
                                String serverModelId = models.getModelId() + "";//获取返回过来的模型Id
                                Map<String, String> serverModeIdMap = new HashMap<>();
                                Set<String> localModelIdArray = deletaFailedModelId.keySet();
                                for (String localModelId : localModelIdArray) {
                                    String serverModeId = deletaFailedModelId.get(localModelId);
                                    if (serverModelId.equals(serverModeId)) {//筛选出本地模型否使用了这个模型
                                        serverModeIdMap.put(localModelId, serverModelId + "");
                                    }
                                }
                                UploadFailedBean deleteFailedBeanForMap = syncOperateDao.getBatchModelFileParameter(serverModeIdMap, "delete");//获取批量上传文件类
                                return Api.getInstance().service.deleteModeFiles(deleteFailedBeanForMap);//请求删除指定模型文件
                            }
                        }).flatMap(new Func1<ResponseBean, Observable<ReturnUserModelBean>>() {
                            @Override
                            public Observable<ReturnUserModelBean> call(ResponseBean responseBean) {
                                // Only a successful file deletion removes the entry, keyed by the
                                // server id of the first returned model; entries left behind are
                                // retried on the next pass.
                                if (responseBean != null && responseBean.isStatus()) {
                                    ResponseBean.ModelsBean modelsBean = responseBean.getModels().get(0);
                                    int serverModelId1 = modelsBean.getModelId();
                                    modelsBean.getCustomModelId();
                                    syncOperateDao.removeDeletaFailedModelId(serverModelId1 + "");
                                }
                                return null;
                            }
                        });
            }
        }
        return deleteBatchModelObservable;
    }

    /**
     * 保存从服务器上取下来的模型
     */
    @Override
    public Observable<ReturnUserModelBean.ModelsBean> saveNetworkModel(List<ReturnUserModelBean.ModelsBean> modelsToSavenRequestCache) {
        // An empty stored user_id falls back to LOCAL_USER_KEY, so models cached without a login
        // go under that key.
        String userId = sharePreferenceHelper.getString("user_id", "");
        userId = TextUtils.isEmpty(userId) ? LOCAL_USER_KEY : userId;

        // Starts from a new ModelInfoBean rather than the saved one, so the cache written below
        // holds only models from this server list.
        ModelInfoBean modelInfo = new ModelInfoBean();
        Map<String, ModelInfoBean.ModelBean> modelBeanArray = modelInfo.getModelBeanArray();//获取模型缓存map

        // Keys of the delete-failed map are local model ids and are matched against each model's
        // customModelId. A model whose deletion is still pending is therefore not written back
        // into the cache.
        Map<String, String> deletaFailedModelMap = syncOperateDao.getDeletaFailedModelId();//获取删除模型失败的map
        Set<String> deletaFailedModelId = null;
        if (deletaFailedModelMap != null) {
            deletaFailedModelId = deletaFailedModelMap.keySet();//删除失败的模型列表
        }
        Set<String> finalDeletaFailedModelId = deletaFailedModelId;
        ModelInfoBean finalModelInfoBean = modelInfo;
        String finalUserId = userId;
        Observable<ReturnUserModelBean.ModelsBean> returnUserModelModelsBeanObservable = null;
        // The mapping runs when the returned observable is subscribed. Each accepted model adds
        // its entry and resaves the whole ModelInfoBean, so the cache grows one model at a time.
        // For a null or empty list the cache is overwritten with the empty bean at once and null
        // is returned.
        if (modelsToSavenRequestCache != null && modelsToSavenRequestCache.size() != 0) {
            returnUserModelModelsBeanObservable = Observable.from(modelsToSavenRequestCache)
                    .map(new Func1<ReturnUserModelBean.ModelsBean, ReturnUserModelBean.ModelsBean>() {
                        @Override
                        public ReturnUserModelBean.ModelsBean call(ReturnUserModelBean.ModelsBean modelsBean) {
                            //判断是否需要删除该模型，不要再进行保存
                            if (finalDeletaFailedModelId == null || finalDeletaFailedModelId.size() == 0
                                    || !finalDeletaFailedModelId.contains(modelsBean.getCustomModelId())) {
                                // The logo path points at <customId>.jpg inside the model's own
                                // playerdata/<customId> folder.
                                String loadFilePath = ExternalOverFroyoUtils.getModelDir(finalUserId) + "playerdata" + File.separator + modelsBean.getCustomModelId() + File.separator + modelsBean.getCustomModelId() + ".jpg";
                                ModelInfoBean.ModelBean modelBean = new ModelInfoBean.ModelBean();
                                modelBean.setModelID(modelsBean.getModelId() + "");
                                modelBean.setModelLoadID(modelsBean.getCustomModelId());
                                modelBean.setModelName(modelsBean.getModelName());
                                modelBean.setModelLogo(loadFilePath);
                                // Every server model is cached with type 1, with its server id as
                                // modelID and its custom id as modelLoadID.
                                modelBean.setModelType(1);
                                modelBeanArray.put(modelsBean.getCustomModelId(), modelBean);
                                finalModelInfoBean.setModelBeanArray(modelBeanArray);
                                // The cache is saved under the user key chosen above, and each
                                // model name is also added to the saved name list.
                                sharePreferenceHelper.saveObject(MyApplication.getApplication(), finalUserId, finalModelInfoBean);

                                //保存模型名称列表
                                sharePreferenceHelper.saveModelName(modelsBean.getModelName());
                            }
                            return modelsBean;
                        }
                    });
        } else {
            //如果返回的是空值，覆盖缓存值
            sharePreferenceHelper.saveObject(MyApplication.getApplication(), finalUserId, modelInfo);
        }
        return returnUserModelModelsBeanObservable;
    }

    /**
     * 查询用户下所有模型文件
     * 执行请求下载模型文件并保存到本地
     */
    @Override
    public Observable<Object> getUserAllFile() {
        Observable<Object> querySyncObservable = null;
        // Returns null when offline, when no user is cached, or inside the 10000 ms window of
        // QueryUserAllFileTime. The stamp is set before the query and zeroed once the file list
        // arrives.
        if (!SystemUtil.isNetworkConnected()) {
            return querySyncObservable;
        }
        User localUser = Cache.getInstance().getUser();
        if (localUser != null) {

            long querySyncTime = System.currentTimeMillis();
            //开始请求服务器
            if (querySyncTime - MyApplication.getApplication().getQueryUserAllFileTime() >= 10000) {//防止10秒内进行多次请求
                //设置本次请求的请求时间
                MyApplication.getApplication().setQueryUserAllFileTime(querySyncTime);
                //请求服务器查询用户下所有模型的数据文件
                ParameterMap parameterMap = new ParameterMap();
                // The query uses the cached user's account name and id, while downloadFile builds
                // paths from the user_id stored in preferences.
                parameterMap.put("accountName", localUser.userName);
                parameterMap.put("userId", localUser.userId);
                querySyncObservable = Api.getInstance().service.querySyncFiles(parameterMap)
                        .map(new Func1<RuerySyncFilesReturnBean, List<RuerySyncFilesReturnBean.ModelsBean>>() {//获取第一次请求结果
                            @Override
                            public List<RuerySyncFilesReturnBean.ModelsBean> call(RuerySyncFilesReturnBean ruerySyncFilesReturnBean) {
                                return ruerySyncFilesReturnBean.getModels();

                            }
                        }).flatMap(new Func1<List<RuerySyncFilesReturnBean.ModelsBean>, Observable<?>>() {
                            @Override
                            public Observable<?> call(List<RuerySyncFilesReturnBean.ModelsBean> modelsBeen) {
                                MyApplication.getApplication().setQueryUserAllFileTime(0);
                                return downloadFile(modelsBeen);
                            }
                        }).subscribeOn(Schedulers.io());
            }
        }
        return querySyncObservable;
    }

    /**
     * 处理第一次查询得到的用户下的所有模型，并更新到本地
     *
     * @param modelsBeens 用户下的所有模型
     */
    private Observable<List<RuerySyncFilesReturnBean.ModelsBean>> downloadFile(List<RuerySyncFilesReturnBean.ModelsBean> modelsBeens) {
        // Each file entry is handled for its side effects and mapped to null. Downloads start
        // inside the map through HttpRequest.download, which reports to its callback rather than
        // to this stream.
        String userId = sharePreferenceHelper.getString("user_id", "");
        Observable<List<RuerySyncFilesReturnBean.ModelsBean>> downloadFileObservable = Observable.from(modelsBeens)//匹配需要下载的文件
                .map(new Func1<RuerySyncFilesReturnBean.ModelsBean, List<RuerySyncFilesReturnBean.ModelsBean>>() {
                    @Override
                    public List<RuerySyncFilesReturnBean.ModelsBean> call(RuerySyncFilesReturnBean.ModelsBean modelsBean) {
                        String modelDir = ExternalOverFroyoUtils.getModelDir(userId);
                        // The target path is <modelDir(userId)><filePath>/<fileName>, with both
                        // parts taken from the server entry.
                        String loadFilePath = modelDir + modelsBean.getFilePath() + File.separator + modelsBean.getFileName();
                        File outputFile = new File(loadFilePath);//根据路径的文件类，在此文件类中要保存从网络中下载得到的文件流
                        // An entry whose canonical path falls outside the model directory, such as
                        // one with a filePath containing "../..", is dropped before any delete or
                        // download.
                        if (!isInsideDirectory(new File(modelDir), outputFile)) {
                            return null;
                        }
                        // Files marked deleted on the server are removed locally, except any file
                        // named list.config. For other files, names ending in config are never
                        // downloaded, so config lists come only from querySyncConfigFiles.
                        if (modelsBean.getIsDeleted()) {//如果该文件被标示删除，就需要本地文件也删除
                            if (outputFile.exists() && !modelsBean.getFileName().equals("list.config")) {
                                outputFile.delete();
                            }
                        } else {
                            //不下载config文件
                            if (!modelsBean.getFileName().endsWith("config")) {
                                //只允许下载服务器上高版本的文件
                                float filrVersion = sharePreferenceHelper.getFileVersion("" + modelsBean.getFileId());//取出文件的版本号

                                //服务器下载可以下载的条件，
                                //文件最新一次上传的时间-该文件的偏好存储值文件最后一次下载时间 > 0
                                //文件版本号 > 该文件的偏好存储值文件版本号
                                if (((modelsBean.getLastUploadTime() - sharePreferenceHelper.getFileLastUploadTime(modelsBean.getFileName())) > 0
                                        || modelsBean.getLastUploadTime() == 0)
                                        && modelsBean.getFileVersion() > filrVersion) {
                                    // A file is fetched when its server upload time is newer than
                                    // the one stored for its name, or is 0, and its server version
                                    // is above the version stored for its file id. Stored version
                                    // 1.0 and time 300 against server 2.0 and time 500 downloads;
                                    // server 2.0 with time 200 does not. isDownload skips a URL
                                    // already in the download set.
                                    String url = modelsBean.getFileUrl();
                                    if (!MyApplication.getApplication().isDownload(url)) {//判断下载集合中，是否包含这次的下载地址，不能重复下载
                                        HttpRequest.download(url, outputFile, new DownloadCallback(modelsBean.getFileName(), modelsBean.getFileId(), modelsBean.getFileVersion(), outputFile.getAbsolutePath(), modelsBean.getFileUrl(), modelsBean.getLastUploadTime()));
                                    }
                                }
                            }
                        }
                        return null;
                    }
                });
        return downloadFileObservable;
    }


    /**
     * 弹出确认框，确认后将本地模型同步到服务器
     */
    @Override
    public void synchronizeLocalModelToServer(Activity context, String userId) {
        // A null activity ends the call before the sound list and programming config payloads are
        // loaded into the fields.
        if (context == null)
            return;
        // These payloads are kept in fields because uploadLocalSoundList and
        // updataLocalBlocklyConfigFile send them later, from the success handler of
        // syncLocalModelToServiceModel.
        mUpdataLocalSoundListparameter = syncOperateDao.getUpdataLocalSoundListparameter();
        mLocalBlocklyConfigFile = syncOperateDao.getLocalBlocklyConfigFile();
        final UploadFailModelBean uploadFailModelBean = syncOperateDao.getLocalModelRequiredParameter();
        // No stored local-model parameters means there is nothing to move, so no dialog is shown.
        if (uploadFailModelBean == null)
            return;
        Resources resources = context.getResources();
        String cancel = resources.getString(R.string.cancel);
        String ok = resources.getString(R.string.ok);
        SimpleQuestionDialog mSimpleQuestionDialog = SimpleQuestionDialog.newInstance(ok, cancel, context.getResources().getString(R.string.synchronization_data_hint));
        mSimpleQuestionDialog.show(context.getFragmentManager(), "EditNameDialog");
        // The id is set on the bean before the user answers, so the creation request carries the
        // account passed in here.
        uploadFailModelBean.setUserId(userId);
        // Both buttons set the sync cancel flag to true. After OK, the flag goes back to false
        // when the sync reports success or fails.
        mSimpleQuestionDialog.setListener(new IDialogListener() {
            @Override
            public void onOk() {
                //开始同步本地模型到服务器
                syncLocalModelToServiceModel(uploadFailModelBean);
                syncOperateDao.setSyncCancelFlag(true);
            }

            @Override
            public void onCancle() {
                syncOperateDao.setSyncCancelFlag(true);
            }
        });
    }

    /**
     * 在服务器上创建本地模型，再上传本地模型的文件
     */
    private void syncLocalModelToServiceModel(UploadFailModelBean uploadFailModelBean) {
        // Offline or null input does nothing. The SyncLocalModelTime stamp blocks a second run
        // within 10000 ms and is not zeroed in this method.
        if (SystemUtil.isNetworkConnected()) {
            if (uploadFailModelBean == null) return;
            long syncLocalModelTime = System.currentTimeMillis();
            if (syncLocalModelTime - MyApplication.getApplication().getSyncLocalModelTime() < 10000) {
                return;
            }
            MyApplication.getApplication().setSyncLocalModelTime(syncLocalModelTime);
            LogUtils.e("\u5f00\u59cb\u540c\u6b65\u672c\u5730\u6a21\u578b");
            //第一步，创建模型
            Api.getInstance().service.createMultiCustomModel(uploadFailModelBean)
                    //第二步，本地创建的模型标记完成后，再去再其他本地的文件同步到服务器
                    .flatMap(new Func1<ResponseBean, Observable<ResponseBean>>() {
                        @Override
                        public Observable<ResponseBean> call(ResponseBean responseBean) {
                            Observable<ResponseBean> responseBeanObservable;
                            // Success is judged by comparing the response info with
                            // CODE_SUCCESS_0000, not by isStatus. Any other info becomes an error
                            // that reaches the error handler below.
                            if (ApiStateCode.CODE_SUCCESS_0000.getCode().equals(responseBean.getInfo())) {
                                LogUtils.e("\u6a21\u578b\u540c\u6b65\u6210\u529f");

                                // Starts the audio upload on its own subscription; its result does
                                // not affect this chain.
                                updateAudio();
                                List<ResponseBean.ModelsBean> arr = responseBean.getModels();
                                // Maps local custom ids to the new server ids, so "L1" created as
                                // 55 gives "L1" -> "55". The local file upload with action "add"
                                // is then built from this map.
                                Map<String, String> modelIdArray = new HashMap<>();
                                for (ResponseBean.ModelsBean model : arr) {
                                    modelIdArray.put(model.getCustomModelId(), model.getModelId() + "");

                                    LogUtils.e("\u672c\u5730Id--" + model.getCustomModelId() + "----\u670d\u52a1\u5668Id\uff1a" + model.getModelId());
                                }
                                UploadFailedBean localFileBean = syncOperateDao.getLocalModelFileParameter(modelIdArray, "add", true);
                                // Local model names and every modelType 1 row in the model table
                                // are removed as soon as creation succeeds, before the file upload
                                // runs.
                                syncOperateDao.clearLocalModelName();
                                WhereBuilder wb = WhereBuilder.b("modelType", "=", 1).expr("ORDER BY modelID DESC");
                                if (wb != null) {
                                    EduModelDao eduModelDao = new EduModelDao();
                                    List<EduModelBean> modelList = eduModelDao.select(wb);
                                    eduModelDao.delete(modelList);
                                }
                                // Having no files to send becomes an error. The cancel flag is
                                // then reset through the error handler, and local files are left
                                // on disk.
                                if (localFileBean == null) {
                                    responseBeanObservable = Observable.error(new Throwable("not synchronization"));
                                } else {//继续传送本地模型文件
                                    long uploadLocalFileTime = System.currentTimeMillis();
                                    // Shares the UploadLocalFileTime stamp with
                                    // batchUploadLocalFile(), so the same local upload is not
                                    // started twice within 10000 ms.
                                    if (uploadLocalFileTime - MyApplication.getApplication().getUploadLocalFileTime() < 10000) {
                                        responseBeanObservable = null;
                                        return responseBeanObservable;
                                    }
                                    MyApplication.getApplication().setUploadLocalFileTime(uploadLocalFileTime);
                                    // The file list is stored before sending, so
                                    // batchUploadLocalFile() can resend it on a later
                                    // getServerModels pass if this upload fails.
                                    syncOperateDao.saveLocalUploadFailedBean(localFileBean);

                                    LogUtils.e("\u5f00\u59cb\u540c\u6b65\u672c\u5730\u6a21\u578b\u4e0b\u7684\u6240\u6709\u6587\u4ef6");

                                    responseBeanObservable = Api.getInstance().service.uploadBatchFile(localFileBean);
                                }
                            } else {
                                responseBeanObservable = Observable.error(new Throwable("local Model synchronization failure"));
                            }
                            return responseBeanObservable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ResponseBean>() {
                                   @Override
                                   public void call(ResponseBean responseBean) {
                                       // Only a true status clears local state. Files under
                                       // getModelDir("") are deleted, the pending sound and
                                       // programming lists are sent, the LOCAL_USER_KEY cache is
                                       // emptied, and the stored upload and its stamp are cleared.
                                       // A false status only logs.
                                       if (responseBean.isStatus()) {
                                           syncOperateDao.setSyncCancelFlag(false);
                                           String filePath = ExternalOverFroyoUtils.getModelDir("");
                                           LogUtils.e(filePath);
                                           FileUtils.delAllFile(filePath);//文件上传成功后，清除本地存储的本地创建模型
                                           LogUtils.e("\u5f00\u59cb\u540c\u6b65\u97f3\u9891\u6587\u4ef6\u5217\u8868");
                                           uploadLocalSoundList();//上传本地音乐文件列表
                                           //如果编程配置文件不为空，上传本地编程列表
                                           updataLocalBlocklyConfigFile();//上传本地编程列表
                                           //清除本地用户的模型缓存
                                           sharePreferenceHelper.saveObject(MyApplication.getApplication(), LOCAL_USER_KEY, null);
                                           syncOperateDao.clearLocalUploadFailedBean();
                                           MyApplication.getApplication().setUploadLocalFileTime(0);
                                       }
                                       LogUtils.e("\u672c\u5730\u6587\u4ef6\u540c\u6b65\u6210\u529f=" + responseBean.getInfo());
                                   }
                               },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    LogUtils.e("\u672c\u5730\u6587\u4ef6\u540c\u6b65\u5931\u8d25=" + throwable.getMessage());
                                    syncOperateDao.setSyncCancelFlag(false);
                                }
                            });
        }
    }

    /**
     * 音频文件同步到服务器
     */
    public void updateAudio() {
        // Sends the stored audio file list once and only logs the result; unlike
        // anewUpdateAudioFile, success here does not clear the stored parameters.
        UploadFailedBean uploadFailedBean = syncOperateDao.getAudioFileRequiredParameter();
        LogUtils.e("\u5f00\u59cb\u6279\u91cf\u4e0a\u4f20\u97f3\u9891\u6587\u4ef6:" + uploadFailedBean);
        if (uploadFailedBean == null)
            return;
        Api.getInstance().service.uploadBatchFile(uploadFailedBean)//上传音频文件列表
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("\u5f00\u59cb\u6279\u91cf\u4e0a\u4f20\u97f3\u9891\u6587\u4ef6\u5931\u8d25");
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        LogUtils.e("\u5f00\u59cb\u6279\u91cf\u4e0a\u4f20\u97f3\u9891\u6587\u4ef6\u6210\u529f" + responseBean.isStatus());
                    }
                });
    }

    /**
     * Rewrites the model id of every file in localFileBean from local custom id to server id,
     * using the response's models, and changes the bean in place. A null or empty model list
     * returns null. A file whose local id is absent from the response gets a null model id, as
     * HashMap.get returns null.
     */
    public UploadFailedBean replaceModelId(String userId, UploadFailedBean localFileBean, ResponseBean responseBean) {
        Map<String, String> miodeIdMap = new HashMap<>();
        List<ResponseBean.ModelsBean> arr = responseBean.getModels();
        if (arr == null || arr.size() == 0) {
            localFileBean = null;
        } else {
            List<UploadFailedBean.BatchFileListBean> batchFileList = localFileBean.getBatchFileList();
            for (ResponseBean.ModelsBean modelsBean : arr) {
                String customModelId = modelsBean.getCustomModelId();
                int modelId = modelsBean.getModelId();
                miodeIdMap.put(customModelId, modelId + "");
            }
            for (UploadFailedBean.BatchFileListBean batchFileListBean :
                    batchFileList) {
                String loadModelId = batchFileListBean.getModelId();
                batchFileListBean.setModelId(miodeIdMap.get(loadModelId));
            }
        }
        return localFileBean;
    }

    /**
     * 批量处理文件
     */
    public Observable<ResponseBean> batchUploadFile(String action) {
        // Resends the upload parameters stored for action. It skips when BatchUploadingTime is
        // under 10000 ms old or nothing is stored. Any response zeroes the stamp, while only
        // success clears stored parameters.
        Observable<ResponseBean> responseBeanObservable = null;
        long batchUploadFileTime = System.currentTimeMillis();
        if (batchUploadFileTime - MyApplication.getApplication().getBatchUploadingTime() < 10000) {
            return responseBeanObservable;
        }
        UploadFailedBean uploadFile = syncOperateDao.getBatchUploadFailureRequiredParameter(action);
        if (uploadFile == null) return responseBeanObservable;
        MyApplication.getApplication().setBatchUploadingTime(batchUploadFileTime);
        LogUtils.e("\u518d\u6b21\u5f00\u59cb\u6279\u91cf\u4e0a\u4f20\u6587\u79d1=" + uploadFile);
        responseBeanObservable = Api.getInstance().service.uploadBatchFile(uploadFile)
                .map(new Func1<ResponseBean, ResponseBean>() {
                    @Override
                    public ResponseBean call(ResponseBean responseBean) {
                        // Whatever action was passed, success clears the "add" record;
                        // getServerModels calls this only with "add".
                        if (responseBean.isStatus()) {
                            LogUtils.e("\u518d\u6b21\u6279\u91cf\u4e0a\u4f20\u6587\u4ef6\u6210\u529f");
                            //清楚批量上传添加历史时的请求类
                            syncOperateDao.clearBatchUploadFailureRequiredParameter("add");
                        }
                        MyApplication.getApplication().setBatchUploadingTime(0);
                        return responseBean;
                    }
                });

        return responseBeanObservable;
    }

    /**
     * 批量处理文件
     */
    public Observable<ResponseBean> batchUploadLocalFile() {
        // Resends the local-model file list saved by syncLocalModelToServiceModel, under the
        // UploadLocalFileTime stamp it shares with that method. The record is cleared on success,
        // and the stamp is zeroed on any response.
        Observable<ResponseBean> responseBeanObservable = null;
        long uploadLocalFileTime = System.currentTimeMillis();
        if (uploadLocalFileTime - MyApplication.getApplication().getUploadLocalFileTime() < 10000) {
            return responseBeanObservable;
        }
        UploadFailedBean localUploadFailedBean = syncOperateDao.getLocalUploadFailedBean();
        if (localUploadFailedBean == null) return responseBeanObservable;
        MyApplication.getApplication().setUploadLocalFileTime(uploadLocalFileTime);
        LogUtils.e("\u518d\u6b21\u5f00\u59cb\u6279\u91cf\u5c06\u672c\u5730\u6587\u4ef6\u4e0a\u4f20\u5230\u670d\u52a1\u5668=" + localUploadFailedBean);
        responseBeanObservable = Api.getInstance().service.uploadBatchFile(localUploadFailedBean)
                .map(new Func1<ResponseBean, ResponseBean>() {
                    @Override
                    public ResponseBean call(ResponseBean responseBean) {
                        if (responseBean.isStatus()) {
                            LogUtils.e("\u518d\u6b21\u6279\u91cf\u5c06\u672c\u5730\u6a21\u578b\u6587\u4ef6\u4e0a\u4f20\u6210\u529f");
                            syncOperateDao.clearLocalUploadFailedBean();
                        }
                        MyApplication.getApplication().setUploadLocalFileTime(0);
                        return responseBean;
                    }
                });

        return responseBeanObservable;
    }

    /**
     * 重新提交上次操作失败的文件
     */
    public Observable<ResponseBean> batchUploadLocalFile(String action) {
        // Resends the file operations stored for one action ("add", "update" or "delete") and
        // clears that action's record on success. Nothing is sent when no record exists, and a
        // response zeroes UploadLocalFileTime.
        Observable<ResponseBean> responseBeanObservable = null;
        long uploadLocalFileTime = System.currentTimeMillis();
        long historyTime = 0;
        UploadFailedBean uploadFailedBean = syncOperateDao.getUpdateFileFailureRequiredParameter(action);
        if (uploadFailedBean == null) return responseBeanObservable;
        switch (action) {
            case "add":
                break;
            case "update":
                break;
            case "delete":
                break;
        }
        if (uploadLocalFileTime - historyTime < 10000) {
            return responseBeanObservable;
        }

        LogUtils.e("\u5f00\u59cb\u6279\u91cf\u5bf9\u6587\u4ef6\u8fdb\u884c\u64cd\u4f5c=" + action);
        responseBeanObservable = Api.getInstance().service.uploadBatchFile(uploadFailedBean)
                .map(new Func1<ResponseBean, ResponseBean>() {
                    @Override
                    public ResponseBean call(ResponseBean responseBean) {
                        if (responseBean.isStatus()) {
                            LogUtils.e("\u518d\u6b21\u6279\u91cf\u5c06\u64cd\u4f5c\u5931\u8d25\u6587\u4ef6\u4e0a\u4f20---\u6210\u529f=" + action);
                            syncOperateDao.clearUpdateFileFailureRequiredParameter(action);

                        }
                        MyApplication.getApplication().setUploadLocalFileTime(0);
                        return responseBean;
                    }
                });

        return responseBeanObservable;
    }

    /**
     * 再次上传音频文件
     */
    public void anewUpdateAudioFile() {
        // Retries the stored audio upload and clears the stored parameters only when the server
        // reports success. Errors are ignored, so the record stays for another try.
        UploadFailedBean uploadFailedBean = syncOperateDao.getAudioFileRequiredParameter();
        if (uploadFailedBean == null) return;
        LogUtils.e("\u5f00\u59cb\u518d\u6b21\u4e0a\u4f20\u97f3\u9891\u6587\u4ef6");
        Api.getInstance().service.uploadBatchFile(uploadFailedBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        if (responseBean.isStatus()) {
                            syncOperateDao.clearAudioRequiredParameter();
                        }
                    }
                });
    }

    /**
     * Sound-list payload loaded by synchronizeLocalModelToServer and sent by uploadLocalSoundList;
     * while it is null nothing is sent.
     */
    private LocalSoundListRequiredParameterBean mUpdataLocalSoundListparameter;

    /**
     * 请求服务器获取同步的录音和编程配置文件
     */
    public void querySyncConfigFiles() {
        // Fetches the user's recording and programming config entries and rewrites the local list
        // files from them. The mapping and file writes run on the io scheduler, and only the
        // outcome is logged on the main thread.
        String userId = sharePreferenceHelper.getString("user_id", "");
        ParameterMap params = new ParameterMap();
        params.put("userId", userId);
        Api.getInstance().service.querySyncConfigFiles(params)
                .map(new Func1<AudioConfigFileBean, List<AudioConfigFileBean.ModelsBean>>() {
                    @Override
                    public List<AudioConfigFileBean.ModelsBean> call(AudioConfigFileBean audioConfigFileBean) {
                        return audioConfigFileBean.getModels();
                    }
                })
                .map(new Func1<List<AudioConfigFileBean.ModelsBean>, Boolean>() {
                    @Override
                    public Boolean call(List<AudioConfigFileBean.ModelsBean> configList) {
                        Map<String, List<ProgramConfigBean>> blocklyMap = new HashMap<>();
                        ArrayList<JimuSound> soundList = new ArrayList<>();//录音列表
                        // Only entries with isDeleted "0" are kept. Audio ones become recording
                        // sounds, and blockly ones are grouped by customModelId, so two blockly
                        // entries for model m1 give m1 -> [two beans]. Other types are ignored.
                        for (AudioConfigFileBean.ModelsBean modelsBean : configList) {
                            if (modelsBean.getIsDeleted().equals("0") && modelsBean.getType().equals("audio")) {
                                JimuSound jimuSound = new JimuSound("recording", modelsBean.getFileName() + "", modelsBean.getDescription(),modelsBean.getIcon());
                                soundList.add(jimuSound);
                            } else if (modelsBean.getIsDeleted().equals("0") && modelsBean.getType().equals("blockly")) {
                                List<ProgramConfigBean> programConfigBeen = blocklyMap.get(modelsBean.getCustomModelId());
                                if (programConfigBeen == null) {
                                    programConfigBeen = new ArrayList<>();
                                }
                                ProgramConfigBean bean = new ProgramConfigBean();
                                bean.setCreateTime(modelsBean.getFileCreateTime());
                                bean.setModifyTime(modelsBean.getFileModifyTime());
                                bean.setXmlId(modelsBean.getFileName());
                                bean.setXmlName(modelsBean.getDescription());

                                programConfigBeen.add(bean);
                                blocklyMap.put(modelsBean.getCustomModelId(), programConfigBeen);

                            }
                        }
                        LogUtils.e("blocklyMap:" + blocklyMap.size());
                        //保存录音列表
                        writeSoundConfig(soundList, userId);
                        //保存编程列表
                        writeblocklyConfig(blocklyMap, userId);
                        // The sound list is written even when empty, replacing the previous local
                        // list; the mapped result is null, so onNext receives null.
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("\u67e5\u8be2\u5f55\u97f3\u914d\u7f6e\u6587\u4ef6\u5931\u8d25");
                    }

                    @Override
                    public void onNext(Boolean responseBean) {
                        LogUtils.e("\u67e5\u8be2\u5f55\u97f3\u914d\u7f6e\u6587\u4ef6\u6210\u529f");
                    }
                });

    }

    private void writeSoundConfig(ArrayList<JimuSound> soundList, String userId) {
        // Writes the sounds as JSON to <modelDir(userId)>sounds/list.config, creating the folder
        // and file first. A failed createNewFile is only printed, and the write is still
        // attempted.
        String soundConfigStr = JsonHelper.toJsonString(soundList);
        LogUtils.e("soundConfigStr:" + soundConfigStr);
        String soundConfigDirPath = ExternalOverFroyoUtils.getModelDir(userId) + "sounds";
        String soundConfigFilePath = soundConfigDirPath + File.separator + "list.config";
        LogUtils.e("path: " + soundConfigDirPath);
        File soundConfigDir = new File(soundConfigDirPath);
        File soundConfigFile = new File(soundConfigFilePath);
        if (!soundConfigDir.exists()) {
            soundConfigDir.mkdirs();
        }
        if (!soundConfigFile.exists()) {
            try {
                soundConfigFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileHelper.writeTxtFile(soundConfigFilePath, soundConfigStr, "");
    }

    /**
     * 保存编程列表
     */
    public void writeblocklyConfig(Map<String, List<ProgramConfigBean>> blocklyMap, String userId) {
        // Writes one JSON file per model at playerdata/<id>/<id>/<id>.config, the same path
        // deleteBlocklyConfig removes. A null or empty map writes nothing.
        if (blocklyMap != null && blocklyMap.size() != 0) {
            //保存编程列表
            Set<String> strings = blocklyMap.keySet();
            for (String modelId : strings) {
                List<ProgramConfigBean> programConfigList = blocklyMap.get(modelId);
                String programmeConfigStr = JsonHelper.toJsonString(programConfigList);
                LogUtils.e("programmeConfigStr:" + programmeConfigStr);
                String modelblocklyConfigDirPath = ExternalOverFroyoUtils.getModelDir(userId) + "playerdata" + File.separator + modelId + File.separator + modelId;
                String modelblocklyConfigFilePath = modelblocklyConfigDirPath + File.separator + modelId + ".config";
                LogUtils.e("\u7f16\u7a0b\u914d\u7f6e\u6587\u4ef6\uff1a" + modelblocklyConfigFilePath);
                File modelblocklyConfigDir = new File(modelblocklyConfigDirPath);
                File modelblocklyConfigFile = new File(modelblocklyConfigFilePath);
                // A model id that would resolve outside playerdata, for example one containing
                // "..", is skipped instead of creating folders there.
                if (!isInsideDirectory(new File(ExternalOverFroyoUtils.getModelDir(userId) + "playerdata"), modelblocklyConfigFile)) {
                    continue;
                }
                if (!modelblocklyConfigDir.exists()) {
                    modelblocklyConfigDir.mkdirs();
                }
                if (!modelblocklyConfigFile.exists()) {
                    try {
                        modelblocklyConfigFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                FileHelper.writeTxtFile(modelblocklyConfigFilePath, programmeConfigStr, "");
            }
        }
    }

    /**
     * Compares canonical paths, so ".." steps and symbolic links are resolved first. The base gets
     * a trailing separator so that /m/data does not accept /m/data2/x. Base /m/data and file
     * /m/data/../etc/f resolve to /m/etc/f, which lacks the prefix /m/data/, so false is returned.
     * An IOException also yields false.
     */
    private static boolean isInsideDirectory(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 删除编程配置文件
     */
    private void deleteBlocklyConfig() {
        // Deletes the programming config of every model folder under playerdata, found at
        // <name>/<name>/<name>.config; other files stay. listFiles returns null when the folder
        // cannot be read, which ends the call.
        String userId = sharePreferenceHelper.getString("user_id", "");
        String modelblocklyConfigDirPath = ExternalOverFroyoUtils.getModelDir(userId) + "playerdata";
        File playerdataDir = new File(modelblocklyConfigDirPath);
        if (playerdataDir.exists()) {
            File[] files = playerdataDir.listFiles();
            if (files == null || files.length == 0) return;
            for (File fileDir : files) {
                if (fileDir.isDirectory()) {
                    String name = fileDir.getName();
                    String blocklyConfigPath = ExternalOverFroyoUtils.getModelDir(userId) + "playerdata" + File.separator + name + File.separator + name + File.separator + name + ".config";
                    File blocklyConfigFile = new File(blocklyConfigPath);
                    if (blocklyConfigFile.exists()) {
                        LogUtils.e("s\u5220\u9664\u6587\u4ef6" + blocklyConfigFile.getName());
                        blocklyConfigFile.delete();
                    }
                }
            }
        }
    }

    /**
     * 上传本地音乐文件列表
     */
    public void uploadLocalSoundList() {
        // Sends the sound-list payload loaded by synchronizeLocalModelToServer, stamped with the
        // current user_id; without that earlier call the field is null and nothing is sent.
        String userId = sharePreferenceHelper.getString("user_id", "");
        if (mUpdataLocalSoundListparameter == null) {
            return;
        }
        mUpdataLocalSoundListparameter.setUserId(userId);
        Api.getInstance().service.uploadLocalSoundList(mUpdataLocalSoundListparameter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UploadConfigFileReturnBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure, every listed sound is stored through the dao as an audio
                        // config-file record under "add", keeping its file name and description,
                        // so the list can be resent later.
                        List<LocalSoundListRequiredParameterBean.BatchConfigFileListBean> batchConfigFileList = mUpdataLocalSoundListparameter.getBatchConfigFileList();
                        LogUtils.e("\u5c06\u672c\u5730\u5f55\u97f3\u914d\u7f6e\u6587\u4ef6\u540c\u6b65\u5230\u7528\u6237\u5931\u8d25" + (batchConfigFileList == null ? 0 : batchConfigFileList.size()));
                        if (batchConfigFileList != null && batchConfigFileList.size() > 0) {
                            for (LocalSoundListRequiredParameterBean.BatchConfigFileListBean batchConfigFileListBean : batchConfigFileList) {
                                String fileName = batchConfigFileListBean.getFileName();
                                String description = batchConfigFileListBean.getDescription();
                                ConfigFileUpdateFailureBean.BatchConfigFileListBean configFileListBean = new ConfigFileUpdateFailureBean.BatchConfigFileListBean(fileName, "audio", description, null);
                                syncOperateDao.saveUpdataFaultedConfigFileParameter(configFileListBean, "add");
                                LogUtils.e("\u5c06\u672c\u5730\u5f55\u97f3\u914d\u7f6e\u6587\u4ef6\u540c\u6b65\u5230\u7528\u6237\u5931\u8d25");
                            }
                        }


                    }

                    @Override
                    public void onNext(UploadConfigFileReturnBean uploadConfigFileReturnBean) {
                        LogUtils.e("\u4e0a\u4f20\u672c\u5730\u97f3\u9891\u5217\u8868\u6210\u529f");
                    }
                });
    }

    /**
     * Programming-config payload loaded by synchronizeLocalModelToServer and sent by
     * updataLocalBlocklyConfigFile.
     */
    private LocalBlocklyConfigFileRequiredParameter mLocalBlocklyConfigFile;


    /**
     * 将本地编程配置列表同步到服务器
     */
    public void updataLocalBlocklyConfigFile() {
        // Sends the local programming config list if one was loaded. Errors are ignored and
        // success is only logged, so no retry record is kept.
        if (mLocalBlocklyConfigFile == null) {
            return;
        }
        //上传本地编程列表
        Api.getInstance().service.updataLocalBlocklyConfigFileRequiredParameter(mLocalBlocklyConfigFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ReturnBlocklyConfigBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ReturnBlocklyConfigBean uploadConfigFileReturnBean) {
                        if (uploadConfigFileReturnBean.isStatus()) {
                            LogUtils.e("\u4e0a\u4f20\u672c\u5730\u7f16\u7a0b\u6587\u4ef6\u6210\u529f");
                        }
                    }
                });
    }

    public void anewConfigFiles() {
        // Reads the config-file failures stored under "add", such as those uploadLocalSoundList
        // saves on error, and logs them.
        final ConfigFileUpdateFailureBean anewConfigFilesBean = syncOperateDao.getUpdataFaultedConfigFileParameter("add");
        LogUtils.e("anewConfigFilesBean:" + anewConfigFilesBean);
        if (anewConfigFilesBean != null && anewConfigFilesBean.getBatchConfigFileList().size() == 0) {
        }
    }
}
