/*
 * Moves app data between local storage and the server: it Base64-encodes file or string content,
 * sends model file changes and sound or Blockly config records to the upload API, writes
 * downloaded bodies to disk, and deletes or migrates directory trees. Each upload is an RxJava
 * call that subscribes on the io scheduler and delivers its callbacks on the Android main thread,
 * and callers get no result back. uploadFile reads the stored user id from shared preferences and
 * falls back to a local-user key. For a local user it keeps the change in preferences; otherwise
 * it records a retry entry through SyncOperateDao before sending. The recursive helpers delAllFile
 * and delFolder call each other, and copyOldData relies on fileCopy to move each file.
 */
package com.alderen.ubtechedu.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.base.cache.ExternalOverFroyoUtils;
import com.alderen.ubtechedu.bean.UploadConfigFileReturnBean;
import com.alderen.ubtechedu.core.db.bean.User;
import com.alderen.ubtechedu.http.Api;
import com.alderen.ubtechedu.http.ParameterMap;
import com.alderen.ubtechedu.logic.cache.Cache;
import com.alderen.ubtechedu.logic.cache.SharePreferenceHelper;
import com.alderen.ubtechedu.logic.login.userSystem.Bean.ModelInfoBean;
import com.alderen.ubtechedu.services.SyncOperateDao;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FileUtils {
    /**
     * Must stay declared before file_path, because static fields initialise in textual order and
     * the qualified reference there would otherwise read null; all three paths are fixed at class
     * load from the primary external storage directory.
     */
    private static String SDCardPath = Environment.getExternalStorageDirectory().getPath();
    public static final String file_path = FileUtils.SDCardPath + "/jimu_ubtechedu/";
    public static final String user_image = FileUtils.file_path + "images/";
    /**
     * Stands in for the user id when nobody is logged in; uploadFile uses it both as the
     * preferences key for the model map and to choose local saving over uploading.
     */
    private static final String LOCAL_USER_KEY = "localUser";
    public static final String DELETE = "delete";

    /**
     * file转成base64str字符串
     *
     * @param file
     *
     * @return
     */
    public static String file2Base64Str(File file)
            throws IOException {
        // The whole file is read into memory before encoding, so memory use grows with file size;
        // Base64.DEFAULT wraps the output with line breaks, and those breaks are sent as part of
        // the content.
        return Base64.encodeToString(org.apache.commons.io.FileUtils.readFileToByteArray(file), Base64.DEFAULT);
    }

    /**
     * string转成base64str字符串
     *
     * @param
     *
     * @return
     */
    public static String stringToBase64(String fileStr) {
        // Returns null rather than an empty string for null or empty input; otherwise it encodes
        // the default-charset bytes, e.g. "ab" becomes "YWI=" plus a line terminator.
        return TextUtils.isEmpty(fileStr) ? null : Base64.encodeToString(fileStr.getBytes(), Base64.DEFAULT);

    }

    /**
     * @param upDateType 更新类型，delete为删除
     * @param filePath   文件路径
     * @param modelId
     */
    public static void uploadFile(final String upDateType, String filePath, String modelId) {
        SharePreferenceHelper sharePreferenceHelper = new SharePreferenceHelper();
        String userId;
        // An empty stored id means no login, so the local-user key is used to find the saved model
        // map and to route the change into preferences instead of the network.
        if (TextUtils.isEmpty(sharePreferenceHelper.getString("user_id", ""))) {
            userId = LOCAL_USER_KEY;
        } else {
            userId = sharePreferenceHelper.getString("user_id", "");
        }
        LogUtils.e("文件路径替换前=" + filePath);
        LogUtils.e("userId=" + userId);
        // The object saved under the user id holds the map from local model ids to model beans;
        // without it there is nothing to attach the change to, so the method returns silently.
        ModelInfoBean modelInfoBean = (ModelInfoBean) SharePreferenceHelper.readObject(MyApplication.getApplication(), userId);
        LogUtils.e("modelInfoBean=" + modelInfoBean);
        if (modelInfoBean == null) {
            return;
        }
        //机器人id map MODELIDMAP
        Map<String, ModelInfoBean.ModelBean> modelBeanArray = modelInfoBean.getModelBeanArray();
        LogUtils.e("modelBeanArray=" + modelBeanArray);
        ModelInfoBean.ModelBean modelBean = modelBeanArray.get(modelId);
        LogUtils.e("modelBean=" + modelBean);
        if (modelBean == null) {
            return;
        }
        // modelId is only the local map key; the bean's own id is what the server receives as
        // modelId, so the two values can differ.
        String notworkModelId = modelBean.getModelID();
        LogUtils.e("notworkModelId=" + notworkModelId);
        File file = new File(filePath);
        //如果文件不存在而且不是删除的话就直接返回
        if (!file.exists() && upDateType != DELETE) {
            return;
        }
        String filePathStr = file.getParent();
        LogUtils.e("获取跟目录=" + ExternalOverFroyoUtils.getModelDir(userId.equals(LOCAL_USER_KEY) ? null : userId));
        // Strips the user's model root from the parent directory so a relative path is stored or
        // sent, e.g. parent <root>/abc/actions with root <root> gives /abc/actions; the local
        // user's root is requested by passing null.
        filePathStr = filePathStr.replace(ExternalOverFroyoUtils.getModelDir(userId.equals(LOCAL_USER_KEY) ? null : userId), "");
        LogUtils.e("文件路径替换后" + filePathStr);
        String fileContent = null;
        // Deletes carry no content; for any other operation an unreadable file aborts the call
        // before anything is saved or uploaded.
        if (upDateType != DELETE) {
            try {
                fileContent = file2Base64Str(file);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        //本地用户先存到Sp
        if (LOCAL_USER_KEY.equals(userId)) {
            // Local users have no server account, so the change is only kept in preferences, keyed
            // by the local model id and the file name.
            sharePreferenceHelper.saveLocalFileBean(modelId, file.getName(), filePathStr, fileContent);
            LogUtils.e("本地用户路径=" + filePathStr);
            LogUtils.e("本地用户文件名=" + file.getName());
            LogUtils.e("本地用户文件内容=" + fileContent);
        } else {
            // Expects a cached User whenever a user id is stored; the id and name sent come from
            // this cache, not from preferences.
            User user = Cache.getInstance().getUser();
            final ParameterMap parameterMap = new ParameterMap();
            parameterMap.put("userId", user.userId);
            parameterMap.put("accountName", user.userName);
            parameterMap.put("opType", upDateType);
            parameterMap.put("sequenceNo", "目前没用到该字段");
            parameterMap.put("modelId", notworkModelId);
            parameterMap.put("modelType", 1);
            parameterMap.put("filePath", filePathStr);
            parameterMap.put("fileName", file.getName());
            parameterMap.put("fileContent", fileContent);//上传文件 需要编码为base64的字符串信息
            parameterMap.put("lastUploadTime", System.currentTimeMillis());
            //保存上传文件失败时的必要参数
            final SyncOperateDao syncOperateDao = new SyncOperateDao();
            // Written before the request starts, so a failed or interrupted request leaves the
            // change on record; only the success callback removes it, keyed by type and the
            // original absolute path.
            syncOperateDao.saveUpdateFileFailureRequiredParameter(upDateType, notworkModelId, filePath);
            Api.getInstance().service.uploadFile(parameterMap).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseBody>() {
                @Override
                public void call(ResponseBody responseBody) {
                    syncOperateDao.removeUpdateFileFailureRequiredParameter(upDateType, filePath);
                    LogUtils.e("文件上更新成功");
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Only logs; the saved failure record stays in place for a later retry.
                    LogUtils.e("文件更新失败");
                }
            });
        }
    }

    /**
     * 写文件到本地
     */
    public static boolean writeResponseBodyToDisk(ResponseBody body, String loadFilePath) {
        // Streams the body to loadFilePath in 4 KB chunks, replacing any existing file, and
        // returns true only after everything is written and flushed. Any read, write or open error
        // gives false, including a missing parent directory, which makes the FileOutputStream
        // constructor fail.
        try {

            File futureStudioIconFile = new File(loadFilePath);

            InputStream inputStream = null;
            OutputStream outputStream = null;
            LogUtils.e("loadFilePath=" + loadFilePath);
            try {
                byte[] fileReader = new byte[4096];

                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                LogUtils.e("inputStream=" + inputStream);
                outputStream = new FileOutputStream(futureStudioIconFile);

                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                // Both streams are closed whether or not the copy worked; an IOException thrown
                // while closing overrides the earlier return and reaches the outer catch, so the
                // result becomes false.
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 删除指定文件夹下所有文件
     *
     * @param path 文件夹完整绝对路径
     */
    public static boolean delAllFile(String path) {
        // Returns true only if at least one subdirectory was found and removed; a folder holding
        // only files returns false even though those files were deleted, and a missing path or a
        // plain file returns false with nothing deleted.
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        // list() returns bare names, so each name is joined to path, with a separator added only
        // when path lacks a trailing one.
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                // Subdirectories are emptied first because File.delete removes only empty
                // directories; delFolder then runs delAllFile once more on the same folder before
                // deleting it.
                delAllFile(path + "/" + tempList[i]);//先删除文件夹里面的文件
                delFolder(path + "/" + tempList[i]);//再删除空文件夹
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 删除文件夹
     * *
     *
     * @param folderPath 文件夹完整绝对路径
     */
    public static void delFolder(String folderPath) {
        // Errors are printed and swallowed; a directory that still holds entries simply stays,
        // because File.delete returns false instead of throwing.
        try {
            delAllFile(folderPath); //删除完里面所有内容
            String filePath = folderPath;
            filePath = filePath.toString();
            java.io.File myFilePath = new java.io.File(filePath);
            myFilePath.delete(); //删除空文件夹
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * string转成临时文件
     *
     * @param fileContent
     *
     * @return
     */
    public static File stringToFile(String fileContent) {
        // Copies the string's default-charset bytes into a new list*.config file in the system
        // temp directory and returns it. The file is not deleted here. If creating or writing
        // fails, the exception is printed and null or a partly written file is returned. A null
        // fileContent throws NullPointerException.
        ByteArrayInputStream recordFileStream = new ByteArrayInputStream(fileContent.getBytes());
        File recordListTempFile = null;
        if (recordFileStream != null) {
            try {
                //创建临时文件
                recordListTempFile = File.createTempFile("list", ".config");
                LogUtils.e("列表临时文件路径：" + recordListTempFile.getAbsolutePath());

                OutputStream os = new FileOutputStream(recordListTempFile);
                int bytesRead = 0;
                byte[] buffer = new byte[8192];
                while ((bytesRead = recordFileStream.read(buffer, 0, 8192)) != -1) {
                    os.write(buffer, 0, bytesRead);
                }
                os.close();
                recordFileStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return recordListTempFile;
    }

    /**
     * 上传音效配置文件
     *
     * @param opType 操作更新类型，delete为删除
     */
    public static void uploadSoundConfigFile(String opType, String fileName, String description) {
        SharePreferenceHelper sharePreferenceHelper = new SharePreferenceHelper();
        String userId = sharePreferenceHelper.getString("user_id", "");
        // Only logged-in users send sound config records, so an empty id or the literal "local"
        // ends the call with nothing sent.
        if (TextUtils.isEmpty(userId) || userId.equals("local")) return;
        ParameterMap parameterMap = new ParameterMap();
        parameterMap.put("userId", userId);
        parameterMap.put("opType", opType);
        parameterMap.put("fileName", fileName);
        // Version, type and icon are the same for every sound record; only opType, fileName and
        // description vary between calls.
        parameterMap.put("blocklyVersion", "1.0.0.0");
        parameterMap.put("type", "audio");
        parameterMap.put("description", description);//可为空
        parameterMap.put("icon", "images/popup/emotion/luyin@1x.png");
        // Fire and forget: the observer only logs, so a failed upload is neither reported to the
        // caller nor retried.
        Api.getInstance().service.uploadConfigFile(parameterMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UploadConfigFileReturnBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("上传配置文件失败");
                    }

                    @Override
                    public void onNext(UploadConfigFileReturnBean responseBean) {
                        LogUtils.e("上传配置文件成功");
                    }
                });
    }

    /**
     * 上传编程配置文件
     *
     * @param opType      opType
     * @param fileName    fileName
     * @param description description
     * @param modelId     modelId
     */
    public static void uploadBlocklyConfigFile(String opType, String fileName, String description, String modelId) {
        SharePreferenceHelper sharePreferenceHelper = new SharePreferenceHelper();
        String userId = sharePreferenceHelper.getString("user_id", "");
        // This check is only for a non-empty id; unlike the sound upload, an id of "local" is not
        // filtered out.
        if (TextUtils.isEmpty(userId)) return;
        String isDeleted = "0";
        // isDeleted follows opType: "delete" gives "1" and any other value gives "0"; opType must
        // not be null, since equals is called on it.
        if (opType.equals("delete")) {
            isDeleted = "1";
        }
        ParameterMap parameterMap = new ParameterMap();
        parameterMap.put("userId", userId);
        parameterMap.put("opType", opType);
        //编程资源文件的唯一ID标识
        parameterMap.put("fileName", fileName);
        parameterMap.put("customModelId", modelId);//关联机型ID，关联到这个机型的编程资源
        parameterMap.put("type", "blockly");
        parameterMap.put("description", description);//可为空
        parameterMap.put("blocklyVersion", "1.0.0.0");//版本号
        parameterMap.put("isDeleted", isDeleted);//是否删除编程信息 0 代表添加 1代表删除
        parameterMap.put("modelType", "2");//机型类型 1 为预置模型，2 为自定义模型
        parameterMap.put("fileCreateTime", modelId);//文件创建时间戳
        parameterMap.put("fileModifyTime", System.currentTimeMillis());//文件最后一次修改的时间戳
        // Same fire-and-forget pattern as the sound upload: both callbacks only log on the main
        // thread.
        Api.getInstance().service.uploadConfigFile(parameterMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UploadConfigFileReturnBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("上传编程配置文件失败");
                    }

                    @Override
                    public void onNext(UploadConfigFileReturnBean responseBean) {
                        LogUtils.e("上传编程配置文件成功");
                    }
                });
    }

    /**
     * 把老数据文件全部转移到新的路径
     *
     * @param oldDataDir 老路径
     */
    public static void copyOldData(String oldDataDir, String newDataDir) {

        LogUtils.e("oldDataDir path:" + oldDataDir);
        LogUtils.e("老数据路径：" + oldDataDir);

        // Moves a tree: files are copied and then removed by fileCopy, subdirectories recurse, and
        // the old directory is deleted last, which works only once everything inside is gone. A
        // missing, unreadable or empty old directory is left in place and no target is created.
        File file1 = new File(oldDataDir);
        File[] fs = file1.listFiles();
        if (fs == null || fs.length == 0) {
            return;
        }

        File file2 = new File(newDataDir);
        if (!file2.exists()) {
            // mkdirs also creates any missing parent directories of the target.
            file2.mkdirs();
        }
        for (File f : fs) {
            if (f.isFile()) {
                fileCopy(f.getAbsolutePath(), newDataDir + File.separator + f.getName()); // 调用文件拷贝的方法
            } else if (f.isDirectory()) {
                copyOldData(f.getPath(), newDataDir + File.separator + f.getName());
            }
        }
        file1.delete();
    }

    /**
     * 文件拷贝，拷贝成功后删除源文件
     *
     * @param src 源地址
     * @param des 目的地
     */
    private static void fileCopy(String src, String des) {
        // Copies in 8 KB chunks and deletes the source only after the whole copy finishes without
        // an exception; on failure the source stays and a partial destination file may remain.
        InputStream in = null;
        OutputStream out = null;
        File oldFile = new File(src);
        boolean copied = false;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(des);
            byte[] buffer = new byte[8192];// 按字节拷贝，图片、模型等二进制文件原样保留
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            copied = true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (copied && oldFile.exists()) {
            oldFile.delete();
        }
    }

}
