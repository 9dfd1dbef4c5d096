/*
 * Retrofit interface declaring the app's HTTP calls; each method returns an RxJava Observable, so
 * no request is sent until something subscribes. Most calls post a ParameterMap, which carries the
 * shared request fields, and the rest post a dedicated bean. Several methods hit one endpoint with
 * different bodies and reply types, such as the three posting to
 * jimu/syncfile/uploadBatchConfigFile. Both download methods take a full URL through @Url and are
 * @Streaming, so the body is read as a stream; download also sends a caller-built RANGE header,
 * such as bytes=1024-, to ask for the file from that offset on.
 */
package com.alderen.ubtechedu.http;

import com.alderen.ubtechedu.bean.AudioConfigFileBean;
import com.alderen.ubtechedu.bean.BatchDeleteModelParameter;
import com.alderen.ubtechedu.bean.ConfigFileUpdateFailureBean;
import com.alderen.ubtechedu.bean.DeleteModelParamsBean;
import com.alderen.ubtechedu.bean.LocalBlocklyConfigFileRequiredParameter;
import com.alderen.ubtechedu.bean.LocalSoundListRequiredParameterBean;
import com.alderen.ubtechedu.bean.ResponseBean;
import com.alderen.ubtechedu.bean.ReturnBlocklyConfigBean;
import com.alderen.ubtechedu.bean.ReturnDeleteModelBean;
import com.alderen.ubtechedu.bean.ReturnUserModelBean;
import com.alderen.ubtechedu.bean.ReturnVerificationCodeBean;
import com.alderen.ubtechedu.bean.RuerySyncFilesReturnBean;
import com.alderen.ubtechedu.bean.UploadConfigFileReturnBean;
import com.alderen.ubtechedu.bean.UploadFailModelBean;
import com.alderen.ubtechedu.bean.UploadFailedBean;
import com.alderen.ubtechedu.bean.UserInfoBean;
import com.alderen.ubtechedu.bean.UserLoginBean;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 基本网络请求接口
 */
public interface HttpService {

    /**
     * 下载文件 流的方式
     *
     * @param url 下载文件的url
     * @return 文件流
     */
    @Streaming//响应体以流的方式返回，不整体读入内存
    @POST
    Observable<ResponseBody> downFile(@Url String url);

    /**
     * 下载文件
     *
     * @param start   RANGE请求头
     * @param fileUrl 下载文件的url
     * @return 文件流
     */
    @Streaming//响应体以流的方式返回，不整体读入内存
    @GET
    Observable<ResponseBody> download(@Header("RANGE") String start, @Url String fileUrl);



    /**
     * 上传文件
     * @param maps
     */
    @POST("jimu/syncfile/uploadFile")
    Observable<ResponseBody> uploadFile(@Body ParameterMap maps);

    /**
     * 家长管理
     * @param maps
     */
    @POST("/jimu/user/parentManage?")
    Observable<ResponseBean>  parentManage(@Body ParameterMap maps);

    /**
     * 获取用户信息
     * @param maps
     */
    @POST("jimu/user/getUserInfo?")
    Observable<UserInfoBean>  getUserInfo(@Body ParameterMap maps);


    /**
     * 批量上传文件信息
     * @param fileData
     * @return
     */
    @POST(value = "/jimu/syncfile/uploadBatchFile?")
    Observable<ResponseBean> deleteModeFiles(@Body UploadFailedBean fileData);

    /**
     * 批量创建自定义模型
     * @param fileData
     * @return
     */
    @POST(value = "jimu/model/createMultiCustomModel?")
    Observable<ResponseBean> createMultiCustomModel(@Body UploadFailModelBean  fileData);



    /**
     *  删除模型
     */
    @POST(value = "/jimu/model/deleteModel?")
    Observable<ReturnDeleteModelBean> deleteModel(@Body DeleteModelParamsBean deleteModelBean);


    /**
     * 模型 批量删除模型
     */
    @POST(value = "/jimu/model/deleteMultiModel?")
    Observable<ReturnDeleteModelBean> deleteMultiModel(@Body BatchDeleteModelParameter  deleteBean);



    /**
     * 上传用户配置文件；
     */
    @POST(value = "jimu/syncfile/uploadBatchConfigFile?")
    Observable<ReturnBlocklyConfigBean> updataLocalBlocklyConfigFileRequiredParameter(@Body LocalBlocklyConfigFileRequiredParameter  parameter);

    /**
     *  重新上传配置文件的信息
     * @param object
     * @return
     */
    @POST(value = "jimu/syncfile/uploadBatchConfigFile?")
    Observable<UploadConfigFileReturnBean> anewUploadConfigFile(@Body ConfigFileUpdateFailureBean object);




    /**
     * Posts the shared parameters plus the caller's keys and maps the reply to
     * ReturnUserModelBean. The path has no leading slash, so Retrofit appends it to the base URL
     * path, as with every jimu/system and jimu/syncfile call except deleteModeFiles, whose leading
     * slash makes it replace that path.
     */
    @POST(value = "jimu/model/queryCustomModelListByUser")
    Observable<ReturnUserModelBean> queryCustomModelListByUser(@Body ParameterMap parameters);



    /**
     * 上传成功的声音文件；
     */
    @POST(value = "jimu/syncfile/uploadBatchFile?")
    Observable<ResponseBean> uploadBatchFile(@Body UploadFailedBean object);


    /**
     * 存储的本地配置文件；
     */
    @POST(value = "jimu/syncfile/uploadBatchConfigFile?")
    Observable<UploadConfigFileReturnBean> uploadLocalSoundList(@Body LocalSoundListRequiredParameterBean object);


    /**
     *  联网， 查询本地文件 在服务器中所有的信息；
     */
    @POST("jimu/syncfile/querySyncFiles")
    Observable<RuerySyncFilesReturnBean> querySyncFiles(@Body ParameterMap parameters);



    /**
     * 联网， 上传本地的configFile；
     */
    @POST("jimu/syncfile/uploadConfigFile?")
    Observable<UploadConfigFileReturnBean> uploadConfigFile(@Body ParameterMap parameters);

    /**
     *  联网，同步服务器中配置文件的信息到本地；
     */
    @POST(value = "jimu/syncfile/querySyncConfigFiles?")
    Observable<AudioConfigFileBean> querySyncConfigFiles(@Body ParameterMap parameters);


    /**
     * 检验数据库中是否存在该用户
     *
     * @param parameters
     */
    @POST(value = "jimu/user/checkUserExist?")
    Observable<ResponseBean> checkUserIsExist(@Body ParameterMap parameters);

    /**
     * 发送邮箱验证码
     * @param maps
     */
    @POST("jimu/system/sendVerifyEmail?")
    Observable<ReturnVerificationCodeBean> sendVerifyEmail(@Body ParameterMap maps);

    /**
     * 校验邮箱验证码
     * @param maps
     */
    @POST("jimu/system/validateEmailCode?")
    Observable<ReturnVerificationCodeBean> validateEmailCode(@Body ParameterMap maps);



    /**
     * 获取手机验证码
     * @param maps
     */
    @POST(value = "jimu/system/sendVerifySmsCode")
    Observable<ReturnVerificationCodeBean> sendVerifySmsCode(@Body ParameterMap maps);




    /**
     * 验证手机验证码
     * @param maps
     */
    @POST(value = "jimu/system/validateSmsCode")
    Observable<ReturnVerificationCodeBean> validateSmsCode(@Body ParameterMap maps);

    /**
     * 绑定手机
     * @param maps
     */
    @POST(value = "jimu/score/bindContactInfo")
    Observable<ResponseBean> bindPhone(@Body ParameterMap maps);


    /**
     * 解除绑定
     * @param maps
     * @return
     */
    @POST("jimu/score/cancelBind")
    Observable<ResponseBean> cancelBind(@Body ParameterMap maps);





    /**
     * 用户登录
     *
     * @param parentInfoBean
     * @return
     */
    @POST(value = "/jimu/user/login?")
    Observable<UserLoginBean> login(@Body ParameterMap parentInfoBean);

    /**
     * 修改密码
     *
     * @param parentInfoBean
     * @return
     */
    @POST(value = "/jimu/user/fopassword?")
    Observable<ResponseBean> fopassword(@Body ParameterMap parentInfoBean);

    /**
     * 重设密码（手机方式）
     *
     * @param parentInfoBean
     * @return
     */
    @POST("jimu/user/rpasswordPhone?")
    Observable<ResponseBean> rpasswordPhone(@Body ParameterMap parentInfoBean);
}
