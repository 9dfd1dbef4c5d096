/*
 * Records whether models exist or are downloaded. checkExist reports whether a player-data row
 * with a given nick name exists. The three checkDownload methods take the caller's ModelBean list
 * and set download to true where modelName matches a downloaded model. They look for that model in
 * flagged default-type rows, in the local default model folder with a matching file count, or in
 * the DownloadedModelDao table. They return nothing and never reset a flag to false.
 */
package com.alderen.ubtechedu.core.db.dao;

import android.text.TextUtils;

import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.base.cache.ExternalOverFroyoUtils;
import com.alderen.ubtechedu.base.cache.FileInfoUtils;
import com.alderen.ubtechedu.core.db.AbsDatabaseDao;
import com.alderen.ubtechedu.core.db.bean.DownloadedModelBean;
import com.alderen.ubtechedu.core.webapi.bean.ModelBean;
import com.alderen.ubtechedu.logic.model.ModelType;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

public class ModelDao extends AbsDatabaseDao<ModelBean> {

    /**
     * Returns true when select finds at least one row whose model_type is the PLAYER_DATA type and
     * whose nick_name equals nickName; a null or empty result means false.
     */
    public boolean checkExist(String nickName) {
        boolean isExist = false;
        WhereBuilder wb = WhereBuilder.b("model_type", "=", ModelType.PLAYER_DATA.getType()).and("nick_name", "=",
                nickName);
        List<ModelBean> models = select(wb);
        if (models != null && models.size() > 0) {
            isExist = true;
        }
        return isExist;

    }

    /**
     * 检查是否已经下载(从数据库中查询)
     */
    @Deprecated
    public void checkDownload(List<ModelBean> beans){
        if (beans == null || beans.size() == 0){
            return;
        }
        WhereBuilder wb = WhereBuilder.b("model_type", "=", ModelType.DEFAULT.getType()).and("download", "=", true);
        List<ModelBean> models = select(wb);
        if (models != null && models.size() != 0) {
            // For each downloaded row only the first bean with the same modelName is marked; a
            // later bean with a repeated name keeps its flag.
            Iterator<ModelBean> it = models.iterator();
            while (it.hasNext()) {
                ModelBean temp = it.next();
                Iterator<ModelBean> it2 = beans.iterator();
                while (it2.hasNext()) {
                    ModelBean bean = it2.next();
                    if (temp.modelName.equals(bean.modelName)) {
                        bean.download = true;
                        break;
                    }

                }
            }
        }

    }


    /**
     * 检查是否已经下载（从本地获取文件数）
     */
    @Deprecated
    public void checkDownload2(List<ModelBean> beans) {
        //1. 获取本地已经下载的模型
        if (beans == null || beans.size() == 0) {
            return;
        }
        // Each model folder is later opened as base + name with no separator inserted, so base
        // must already end where a folder name can follow.
        String base = ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), ModelType.DEFAULT);
        File f = new File(base);
        if (f.exists()){
            String[] models = f.list();
            if (models != null){
                for (String name : models) {
                    //2. 遍历当前获取的，和本地做比较
                    Iterator<ModelBean> net = beans.iterator();
                    while (net.hasNext()){
                        ModelBean bean = net.next();
                        if (name.equals(bean.modelName)){
                            // A bean with a null or empty actionFileURL is never marked, though it
                            // still ends the search for that folder name.
                            if (!TextUtils.isEmpty(bean.actionFileURL)){
                                String[] files=bean.actionFileURL.split(",");

                                //排除ios图片地址
                                int fileCount = files.length;
                                // Entries containing /ios/ are not counted;
                                // "a/x.png,a/ios/y.png,a/z.png" gives 3 entries minus 1, so the
                                // bean is marked only if FileInfoUtils.getlist reports 2 for the
                                // model folder.
                                for (String s : files) {
                                    if (s.contains("/ios/")){
                                        fileCount--;
                                    }

                                }

                                long localCount = FileInfoUtils.getlist(new File(base + name));
                                if (fileCount == localCount){
                                    //认为下载完成
                                    bean.download = true;
                                }
                            }
                            break;
                        }

                    }

                }

            }


        }
    }

    /**
     * 检查是否已经下载(从数据库中查询)
     *
     */

    public void checkDownload3(List<ModelBean> beans){
        if (beans == null || beans.size() == 0){
            return;
        }
        // Matches against every row of the downloaded-model table regardless of model type; rows
        // for "car" and "dog" mark a bean named "dog" but leave "cat" unchanged.
        DownloadedModelDao dao = new DownloadedModelDao();
        List<DownloadedModelBean> downloaded = dao.selectAll();
        if (downloaded != null && downloaded.size() >= 0){
            for (ModelBean b : beans) {
                for (DownloadedModelBean d : downloaded) {
                    if (b.modelName.equals(d.modelName)){
                        b.download = true;
                        break;
                    }
                }

            }

        }

    }
}
