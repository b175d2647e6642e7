/*
 * Parses a cloud cache-rule response into per-package lists of cleanable paths.
 * getCloudCacheInfoMaps reads the JSON only when status is 1 and walks the lib array in step with
 * the caller's package list. It turns each entry's m array into CloudCacheInfo records carrying
 * path ids, clean rules, a directory and a description map keyed by language.
 */
package com.dormero.cleaner.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudCacheInfo {

    int pathid;//真实路径id
    int pathtype;//应用路径id
    String dir;//文件路径
    int cleanType;//清理类型
    int cleanLevel;//安全清理等级规则
    int cleanAdv;

    String language;//路径标注语言
    String detial;//路径名称和表述
    Map<String, String> brief;//路径名称和表述
    String pkgId;//应用包名
    String createTime;//文件时间戳

    /**
     * Precondition: pkgs must list packages in the same order as the lib array, because entry i is
     * paired with pkgs.get(i); a shorter list throws IndexOutOfBoundsException. Entries with an x
     * key are skipped, but i still advances, so the pairing holds.
     */
    public static Map<String, List<CloudCacheInfo>> getCloudCacheInfoMaps(List<String> pkgs, String strCloudCache) throws Exception {
        JSONObject jsonObject = new JSONObject(strCloudCache);
        Map<String, List<CloudCacheInfo>> mapCloudCacheInfo = new HashMap<String, List<CloudCacheInfo>>();

        // Any other status yields an empty map rather than an error.
        if (jsonObject.getInt("status") == 1) {
            JSONArray arrayJson = jsonObject.getJSONArray("lib");
            for (int i = 0; i < arrayJson.length(); i++) {

                JSONObject libEntry = arrayJson.getJSONObject(i);
                if (!libEntry.has("x")) {
                    String pkgId = pkgs.get(i);
                    List<CloudCacheInfo> listCloudCacheInfo = new ArrayList<CloudCacheInfo>();
                    JSONArray pathArray = libEntry.getJSONArray("m");
                    for (int j = 0; j < pathArray.length(); j++) {
                        JSONObject pathEntry = pathArray.getJSONObject(j);
                        CloudCacheInfo cloudCacheInfo = new CloudCacheInfo();
                        // Keys a through g are required, as are j and k below; any missing key
                        // throws JSONException out of the method, so no partial map is returned.
                        cloudCacheInfo.pathid = pathEntry.getInt("a");
                        cloudCacheInfo.pathtype = pathEntry.getInt("b");
                        cloudCacheInfo.cleanType = pathEntry.getInt("c");
                        cloudCacheInfo.cleanLevel = pathEntry.getInt("d");
                        cloudCacheInfo.cleanAdv = pathEntry.getInt("e");
                        cloudCacheInfo.dir = pathEntry.getString("g");
                        try {
                            cloudCacheInfo.createTime = pathEntry.getString("j");
                            JSONArray details = pathEntry.getJSONArray("k");
                            Map<String, String> mapDetails = new HashMap<String, String>(details.length());
                            for (int k = 0; k < details.length(); k++) {
                                JSONObject detailObj = details.getJSONObject(k);
                                // Each detail maps its u value to its k value; a repeated u keeps
                                // the last description.
                                mapDetails.put(detailObj.getString("u"), detailObj.getString("k"));
                            }
                            cloudCacheInfo.brief = mapDetails;
                            cloudCacheInfo.pkgId = pkgId;
                            listCloudCacheInfo.add(cloudCacheInfo);
                        } catch (Exception e) {
                            throw e;
                        }
                    }
                    // If the same package appears twice in pkgs, the later list replaces the
                    // earlier one.
                    mapCloudCacheInfo.put(pkgId, listCloudCacheInfo);
                }
            }
        }
        return mapCloudCacheInfo;
    }
}
