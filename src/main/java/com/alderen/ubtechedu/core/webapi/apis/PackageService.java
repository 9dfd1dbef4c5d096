/*
 * Sends robot-activation and version-check requests. Each method builds a getBaseParams map, adds
 * fields (some chosen by conditions on the arguments), then posts it with the expected
 * ResponseBean list type and returns the Cancelable.
 */
package com.alderen.ubtechedu.core.webapi.apis;

import com.google.gson.reflect.TypeToken;
import com.alderen.ubtechedu.core.webapi.AbsWebapi;
import com.alderen.ubtechedu.core.webapi.ICallback;
import com.alderen.ubtechedu.core.webapi.bean.ActiveRobotBean;
import com.alderen.ubtechedu.core.webapi.bean.ResponseBean;
import com.alderen.ubtechedu.core.webapi.bean.VersionBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;

public class PackageService extends AbsWebapi {
    //    在线激活机器人
    public Callback.Cancelable activeRobot(String userId, String serialNumber, String equipmentUid,
                                           String activeArea, double longitude, double latitude, ICallback listener) {

        String url = BASE_URL + "/jimu/equipment/active";
        // activeAreaCode is "longitude,latitude"; for example, 113.9 and 22.5 give "113.9,22.5".
        // Only when both values are exactly 0 is an empty string sent; if just one is 0, the pair
        // is still sent.
        HashMap<String, Object> params = getBaseParams();
        // 经纬度均为0时视为无定位信息
        if ((longitude == 0) && (latitude == 0))
            params.put("activeAreaCode", "");
        else
            params.put("activeAreaCode", longitude + "," + latitude);

        params.put("equipmentUid", equipmentUid);
        params.put("activeArea", activeArea);
        params.put("userId", userId);
        params.put("serialNumber", serialNumber);
        Type beanType = new TypeToken<ResponseBean<List<ActiveRobotBean>>>() {
        }.getType();

        return post(url, params, listener, beanType);

    }

    //    最新版本检查
    public Callback.Cancelable versionCheck(int versionType, int versionChannel, ICallback
            listener) {
        String url = BASE_URL + "/jimu/version/check?";
        HashMap<String, Object> params = getBaseParams();
        // versionType is sent as a String. versionChannel is added, as an Integer, only for types
        // 2 and 21; a type such as 3 sends versionType alone.
        params.put("versionType", "" + versionType);
        if ((versionType == 2) || (versionType == 21))
            params.put("versionChannel", versionChannel);
        Type beanType = new TypeToken<ResponseBean<List<VersionBean>>>() {
        }.getType();

        return post(url, params, listener, beanType);
    }

}
