/*
 * Stores a user's imported parts as a JSON file grouped by part type. Writing goes from a list
 * through toMap to writePartJson(map), which serializes the map and saves it under the cached
 * user's id, or "local" when no user is cached. Reading goes through getUserParts to
 * getUserParts2, which loads the path for a given user id and flattens the groups back into one
 * list. getPartJsonPath builds the path for both sides and treats user id "0" as "local".
 */
package com.alderen.ubtechedu.core.webapi.bean;

import com.google.gson.reflect.TypeToken;
import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.base.JsonHelper;
import com.alderen.ubtechedu.base.cache.ExternalOverFroyoUtils;
import com.alderen.ubtechedu.base.cache.FileHelper;
import com.alderen.ubtechedu.core.webapi.AbsWebapi;
import com.alderen.ubtechedu.logic.cache.Cache;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModelPartBean implements Serializable {

    public String name;
    public int num;

    public int id;
    public String userId;
    public String image;
    public String type;
    public int componentId;
    /*** part类型 */
    public static final String TYPE_PART = "1";
    public static final String TYPE_CONNECTOR = "2";
    public static final String TYPE_WIRES = "3";
    public static final String TYPE_SERVO = "4";
    public static final String TYPE_CONTROL = "5";
    /*** local user id */
    public static final String LOCAL_USER_ID = "0";
    /**
     * get part image url: BASE_URL/components/{name}.png
     * @param part
     * @return
     */
    public static String getPartLogo(ModelPartBean part){
        // Inserts the part name unescaped, e.g. name "gear" gives BASE_URL followed by
        // "/components/gear.png".
        return String.format("%s/components/%s.png", AbsWebapi.BASE_URL, part.name);
    }

    /**
     * write parts
     * @param list
     */
    public static boolean writePartJson(ArrayList<ModelPartBean> list){
        // Returns false without writing when the list is null or empty, so an empty list leaves
        // any existing file as it was.
        boolean isSuccess = false;
        if(list != null && list.size() != 0) {
            HashMap<String, ArrayList<ModelPartBean>> map = ModelPartBean.toMap(list);
            isSuccess = ModelPartBean.writePartJson(map);
        }
        return isSuccess;
    }

    /**
     * write parts
     * @param map
     */
    public static boolean writePartJson(HashMap<String, ArrayList<ModelPartBean>> map){
        boolean isSuccess = false;
        if(map != null && map.size() != 0) {
            String json = JsonHelper.toJsonString(map);
            // The file name comes from the cached user, not a parameter; with no user cached, the
            // write lands in local.json, the same file getPartJsonPath(LOCAL_USER_ID) returns.
            String userId = "local";
            if(Cache.getInstance().getUser() != null) {
                userId = Cache.getInstance().getUser().userId;
            }
            isSuccess = FileHelper.writeTxtFile(getPartJsonPath(userId), json, "");
        }
        return isSuccess;
    }
    /**
     * convert to map
     * @param list
     * @return
     */
    public static HashMap<String, ArrayList<ModelPartBean>> toMap(ArrayList<ModelPartBean> list){
        // Groups parts by their type string, keeping list order within each group; null or empty
        // input returns null rather than an empty map.
        HashMap<String, ArrayList<ModelPartBean>> map = null;
        if(list != null && list.size() != 0){
            map = new HashMap<>();

            for(ModelPartBean part : list){
                ArrayList<ModelPartBean> temp = map.get(part.type);
                if(temp == null){
                    temp = new ArrayList<>();
                    map.put(part.type, temp);
                }
                temp.add(part);
            }
        }
        return map;
    }

    /**
     * get data path of parts
     * @param userId
     * @return
     */
    public static String getPartJsonPath(String userId){
        String dataPath = null;
        // User id "0" and "local" both resolve to data/partsImport/local.json under the model
        // directory.
        if(LOCAL_USER_ID.equals(userId)){
            userId = "local";
        }
        dataPath = ExternalOverFroyoUtils.getModelDir(MyApplication.getApplication(), null) + "data/partsImport/"+userId+".json";

        return dataPath;
    }

    /**
     * get user parts
     * @param userId
     * @return
     */
    public static HashMap<String, ArrayList<ModelPartBean>> getUserParts2(String userId){
        HashMap<String, ArrayList<ModelPartBean>> result = null;
        ArrayList<ModelPartBean> list = new ArrayList<>();
        String dataPath = getPartJsonPath(userId);
        File file = new File(dataPath);
        // A missing file yields null, not an empty map.
        if(file.exists()) {
            String json = FileHelper.readFileString(dataPath, "");
            Type type = new TypeToken<HashMap<String, List<ModelPartBean>>>(){}.getType();
            result = (HashMap<String, ArrayList<ModelPartBean>>) JsonHelper.jsonToBean(json, type);
        }
        return result;
    }

    /**
     * get user parts
     * @param userId
     * @return
     */
    public static ArrayList<ModelPartBean> getUserParts(String userId){
        HashMap<String, ArrayList<ModelPartBean>> map = getUserParts2(userId);
        ArrayList<ModelPartBean> result = new ArrayList<ModelPartBean>();
        if(map != null && map.size() > 0){
            // HashMap iteration order is unspecified, so parts of one type stay together, but the
            // order of the groups is not fixed; a missing file gives an empty list.
            for(String key : map.keySet()){
                ArrayList<ModelPartBean> temp = map.get(key);
                if(temp != null && temp.size() > 0){
                    result.addAll(temp);
                }
            }
        }
        return result;
    }

}
