/*
 * Base for web API clients that builds xUtils HTTP requests with a shared connect timeout. Most
 * requests go through an inner callback that parses the JSON reply into a ResponseBean of a
 * caller-given type before passing it to an ICallback. Subclasses send either a JSON string or a
 * parameter map, usually starting from getBaseParams or getBaseJsonObj. Both add app type, service
 * version, a millisecond request time with a signature derived from it, and language and area. The
 * server root lives in the static BASE_URL, which the static block may replace by build channel.
 */
package com.alderen.ubtechedu.core.webapi;

import com.google.gson.JsonObject;
import com.alderen.ubtechedu.Channel;
import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.base.JsonHelper;
import com.alderen.ubtechedu.base.log.Log;
import com.alderen.ubtechedu.base.security.EncryptUtils;
import com.alderen.ubtechedu.core.webapi.bean.ResponseBean;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.http.body.StringBody;
import org.xutils.x;

public class AbsWebapi {
    /**
     * Built from AbsWebapi.class rather than getClass(), so every subclass logs under the same
     * tag.
     */
    protected final String TAG = AbsWebapi.class.getSimpleName();


    public static final String MODEL_PARTS = "/parts/android/";
    public static final String JIMU_HELP_URL = "/jimu/help/";
    public static final String JIMU_QA = "/jimu/QA/index_";
    public static final String SHARE_URL = "/jimu/model/showForShare/";
    public static final String DEFAULT_MODEL = "/actions/default/";
    public static String BASE_URL = "http://api.example";
    public static String WECHAT_URL = "https://api.weixin.qq.com";

    // 初始化
    static {
        //判断渠道，选择相应的BASE_URL
        if (Channel.FIR_TEST.getChannelName().equals("jimu_edu")) {
            BASE_URL = "http://10.10.1.12:8081";
        }
    }

    /**
     * Connect timeout in milliseconds, so 15 seconds for every request built here.
     */
    private final int connectTimeOut = 15*1000;

    // 通用参数的Key
    protected final String SYSTEM_LANGUAGE = "systemLanguage";
    protected final String KEY_APP_TYPE = "appType";
    protected final String KEY_SERVICE_VERSION = "serviceVersion";
    protected final String KEY_REQUEST_TIME = "requestTime";
    protected final String KEY_REQUEST_KEY = "requestKey";
    protected final String ENCODE_KEY = "YOUR_REQUEST_KEY_SALT";
    protected final String SYSTEM_AREA = "systemArea";
    protected int VALUE_APP_TYPE = 2;
    protected String language = "en";
    protected String area = "US";
    protected String VALUE_SERVICE_VERSION = "1.1.5";
    {
        // Runs on every construction and replaces the en/US defaults, so each instance keeps the
        // language and country in effect when it was created.
        language = MyApplication.getApplication().getLanguage();
        area = Locale.getDefault().getCountry();
        Log.i(TAG,language+"-"+area);
    }

    protected Callback.Cancelable post(String url, String json, ICallback callback, Type beanType)
            throws UnsupportedEncodingException {
        Log.i(TAG,url);
        Log.i(TAG,json);
        RequestParams param = new RequestParams(url);
        String utfStr = json;

        // The JSON string is sent as the body exactly as given; this overload does not look at
        // network state before sending.
        param.setRequestBody(new StringBody(utfStr,null));
        param.setConnectTimeout(connectTimeOut);
        param.setMethod(HttpMethod.POST);

        param.setAsJsonContent(true);

        return x.http().post(param,
                new MyRequestCallBack(callback, beanType));
    }

    protected Callback.Cancelable post(String url, HashMap<String, Object> params,
                              ICallback callback, Type beanType) {
        Callback.Cancelable cancelable = null;
        // With no network the callback gets onError with isNetworkError true and then onFinished
        // at once, and null is returned, so callers must allow a null Cancelable.
        if (!MyApplication.getApplication().getIsNetworkAvaliable()) {
            String networkNotAvaliable = "网络不可用";
            if (callback != null) {
                callback.onError(new Exception(networkNotAvaliable), true);
                callback.onFinished();
            }
        } else {
            Log.i(TAG,url);

            RequestParams param = new RequestParams(url);
            param.setConnectTimeout(connectTimeOut);
            param.setMethod(HttpMethod.POST);
            param.setAsJsonContent(true);
            Set<String> keys = params.keySet();
            Iterator<String> i = keys.iterator();
            while (i.hasNext()){
                String key =  i.next();
                Object value = params.get(key);
                param.addParameter(key, value);
                Log.i(TAG,key+":"+value);
            }
            cancelable = x.http().post(param,
                    new MyRequestCallBack(callback, beanType));
        }
        return cancelable;
    }

    protected Callback.Cancelable get( String url,ICallback callback, Type beanType) {
        RequestParams param = new RequestParams(url);
        param.setConnectTimeout(connectTimeOut);
        param.setMethod(HttpMethod.GET);
        return x.http().get(param,new MyRequestCallBack(callback,beanType));
    }

    /**
     * Hands the caller's string callback straight to xUtils, so the reply is not parsed into a
     * ResponseBean.
     */
    protected Callback.Cancelable get( String url, Callback.CommonCallback<String> callback) {
        RequestParams param = new RequestParams(url);
        param.setConnectTimeout(connectTimeOut);
        param.setMethod(HttpMethod.GET);
        return x.http().get(param, callback);
    }

    /**
     * 请求应答体的公共参数
     * @return
     */
    protected HashMap<String, Object> getBaseParams() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(KEY_APP_TYPE, VALUE_APP_TYPE);
        map.put(KEY_SERVICE_VERSION, VALUE_SERVICE_VERSION);
        long time = System.currentTimeMillis();
        map.put(KEY_REQUEST_TIME, time + "");
        // The signature is the 32-character MD5 of the time string followed by ENCODE_KEY; for
        // time 123 the map holds requestTime "123" and requestKey getMD5("123" + ENCODE_KEY, 32),
        // both from one time reading.
        map.put(KEY_REQUEST_KEY, EncryptUtils.getMD5(time + ENCODE_KEY, 32));
        map.put(SYSTEM_LANGUAGE,language);
        map.put(SYSTEM_AREA,area);
        return map;
    }

    protected JsonObject getBaseJsonObj() {
        JsonObject job = new JsonObject();
        long time = System.currentTimeMillis();
        // Uses literal keys equal to the KEY_ constants, giving the same fields as getBaseParams;
        // renaming a constant does not change this object.
        job.addProperty("appType", VALUE_APP_TYPE);
        job.addProperty("serviceVersion", VALUE_SERVICE_VERSION);
        job.addProperty("requestTime", time + "");
        job.addProperty("requestKey",
                EncryptUtils.getMD5(time + ENCODE_KEY, 32));
        job.addProperty("systemLanguage",language);
        job.addProperty("systemArea",area);
        return job;
    }

    /**************************** Inner WebAPI **************************************/

    private class MyRequestCallBack implements Callback.CommonCallback<String> {
        /**
         * May be null, in which case each event is only logged.
         */
        private ICallback callBack;
        private Type beanType;

        public MyRequestCallBack(ICallback callBack, Type bt) {
            this.callBack = callBack;
            this.beanType = bt;
        }

        @Override
		public void onCancelled(Callback.CancelledException e) {
            Log.i(TAG, "任务被取消：" + e.getMessage());
            if (callBack != null) {
                callBack.onCancelled(e);
            }
        }

        @Override
        public void onError(Throwable throwable, boolean isNetworkError) {
            Log.i(TAG, "onError:" + (throwable != null ? throwable.getMessage() : null));
            if (callBack != null) {
                callBack.onError(throwable, isNetworkError);
            }
        }

        @Override
        public void onFinished() {
            Log.i(TAG, "onFinished");
            if (callBack != null) {
                callBack.onFinished();
            }
        }

        @Override
        public void onSuccess(String result) {
            Log.i(TAG, "webapiResult:" + result);
            //响应体
            ResponseBean<?> rb = (ResponseBean<?>) JsonHelper.jsonToBean(result, beanType);
            if (rb != null) {
                if (callBack != null) {
                    callBack.onSuccess(rb);
                }
            } else {
                // A null parse result reaches ICallback.onError as a non-network error with a null
                // throwable, so implementations must accept null.
                onError(null, false);
                Log.i(TAG, "ResponseBean<?>为空请检查json格式是否正确，或者实体类型是否正确（数组还是单个实例）");
            }
        }

    }
}
