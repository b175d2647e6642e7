/*
 * Holds one app update record filled from a JSON object, copying seven keys into public fields.
 * Five keys are read with the plain org.json getters, which throw JSONException when the key is
 * missing; clientversion and channel go through JsonParseUtil instead.
 */
package com.dormero.cleaner.bean;

import com.dormero.cleaner.util.JsonParseUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateInfo {
        public String releaseNode;
        public String downloadUrl;
        public int versionCode;
        public String versionName;
        public int clientVersion; //引用版本
        public String channel; //渠道
        public String md5;

        /**
         * Fields are assigned in this order, so a missing md5 throws after the earlier fields have
         * already been set on this object.
         */
        public void parseJson(JSONObject json) throws JSONException {
            releaseNode = json.getString("releasenode");
            downloadUrl = json.getString("downloadurl");
            versionCode = json.getInt("version");
            versionName = json.getString("versionname");
            clientVersion = JsonParseUtil.getInt(json,"clientversion");
            channel = JsonParseUtil.getString(json,"channel");
            md5 = json.getString("md5");
        }

}
