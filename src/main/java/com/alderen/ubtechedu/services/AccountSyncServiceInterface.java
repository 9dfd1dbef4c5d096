/*
 * Declares account sync: fetching all of a user's files and the server models, pushing a user's
 * local models to the server, and saving network models as an observable stream.
 */
package com.alderen.ubtechedu.services;

import android.app.Activity;

import com.alderen.ubtechedu.bean.ReturnUserModelBean;

import java.util.List;

import rx.Observable;

public interface AccountSyncServiceInterface {

    /**获取用户的全部文件，返回异步Observable对象*/
    Observable<Object> getUserAllFile();

    void getServerModels();

    void synchronizeLocalModelToServer(Activity activity, String userId);

    /**
     * 保存网络模型
     */
    Observable<ReturnUserModelBean.ModelsBean> saveNetworkModel(List<ReturnUserModelBean.ModelsBean> uploadFileCreateModels);

}
