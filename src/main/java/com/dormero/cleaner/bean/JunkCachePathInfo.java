/*
 * Builds the list of cache paths to clean for a set of packages, from the bundled pkgcache.db and
 * optionally from a cached cloud rule set. Stored paths may contain numeric tokens.
 * getAllPathDirMd5 loads the dirmd5 table and getPath replaces each token with the md5 text for
 * its id, so both sources end up in one path format. getPathInfoWithPkgs joins pathinfo, pkg and
 * pathdata for the given package ids and drops rules whose clean level is 65535. restoreLangName
 * later picks a localized description for a single entry.
 */
package com.dormero.cleaner.bean;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dormero.cleaner.db.AssetsDatabaseManager;
import com.dormero.cleaner.db.DbUtil;
import com.dormero.cleaner.db.PkgCacheContent;
import com.dormero.cleaner.manager.CacheManager;
import com.dormero.cleaner.manager.JunkManager;
import com.dormero.cleaner.util.Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 缓存信息和路径信息
 */
public class JunkCachePathInfo extends JunkPathInfo {
    public long pathId;
    public int cleanType;
    public int cleanLevel;
    public int cleanAdv;
    public String langDesc;//匹配对应国家文字
    public String langName;//根据langDesc中的数据进行对应翻译
    public String pkg;
    public long pkgId;

    /**
     * Reads every dirmd5 row into a map from _id to its md5 text. If the database fails, the map
     * holds whatever was read before the error, possibly nothing.
     */
    public static HashMap<Long, String> getAllPathDirMd5(Context context) {
        Cursor c = null;
        HashMap<Long, String> dirMd5s = new HashMap<Long, String>();
        String sql = "";
        try {
            AssetsDatabaseManager mg = AssetsDatabaseManager.getInstance(context);
            SQLiteDatabase adsdb = mg.getDatabase("pkgcache.db");
            sql = "select dirmd5._id, dirmd5.md5 from dirmd5";
            c = adsdb.rawQuery(sql, null);
            while (c.moveToNext()) {
                long id = c.getLong(c.getColumnIndex("_id"));
                String path = c.getString(c.getColumnIndex("md5"));
                dirMd5s.put(id, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtil.closeCursor(c);
        }
        return dirMd5s;
    }

    /**
     * Splits the path at // into a main part and a suffix, then splits the main part on + and
     * replaces each token that Util.isNumeric accepts with its dirPath value, rejoining with +.
     * For example, with dirPath {7: a}, the input 7+x//y becomes a+x//y. An id missing from
     * dirPath appends the text null.
     */
    public static String getPath(String path, HashMap<Long, String> dirPath) {
        String[] paths = {};
        try {
            // If decoding throws, paths stays empty and the whole input is treated as the main
            // part.
            paths = new String(path.getBytes(), "utf-8").split("//");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String suffix = "";
        String mainPath = "";
        if (paths.length < 2) {
            mainPath = path;
        } else {
            mainPath = paths[0];
            suffix = "//" + paths[1];
        }
        String[] temp = mainPath.split("\\+");
        int len = temp.length;
        // len is 0 only when the main part consists of + signs alone; in that case the path is
        // returned unchanged.
        if (len > 0) {
            mainPath = "";
            for (int j = 0; j < len; j++) {
                if (j > 0) {
                    mainPath += "+";
                }
                if (Util.isNumeric(temp[j])) {
                    mainPath += dirPath.get(Long.parseLong(temp[j]));
                } else {
                    mainPath += temp[j];
                }
            }
            if (suffix.length() > 0) {
                Log.e("junk", mainPath + suffix);
            }
            path = mainPath + suffix;
        }
        return path;
    }

    /**
     * pkgs maps package ids to package names, and its keys become the comma-joined IN list. Cloud
     * entries are appended after the database rows when usecloud is true. Any exception is
     * printed, and the rows collected up to that point are returned.
     */
    public static ArrayList<JunkCachePathInfo> getPathInfoWithPkgs(Context context, HashMap<Long, String> pkgs, boolean usecloud) {
        Cursor cursor = null;

        StringBuffer pkgIds = new StringBuffer();
        Set<Long> listPkgId = pkgs.keySet();
        ArrayList<JunkCachePathInfo> list = new ArrayList<JunkCachePathInfo>();
        int i = 0;
        for (long pkgId : listPkgId) {
            if (i > 0) {
                pkgIds.append(",");
            }
            pkgIds.append(pkgId);
            i++;
        }
        HashMap<Long, String> dirPath = getAllPathDirMd5(context);
        // The inner query keeps only pathinfo rows whose package id is listed; the outer join
        // replaces the pathinfo path reference with the dir text from pathdata.
        String sql = "select pathinfo2.pathid as pathid,pathinfo2.pathtype as pathtype,pathdata.dir as path,pathinfo2.cleantype as cleantype,pathinfo2.cleanlevel as cleanlevel,pathinfo2.cleanadv as cleanadv,pathinfo2.cleanpro as cleanpro,pathinfo2.langnamedesc as langnamedesc,pathinfo2.pkgid as pkgid from " +
                "(select pathinfo.pathid as pathid,pathinfo.pathtype as pathtype,pathinfo.path as path,pathinfo.cleantype as cleantype,pathinfo.cleanlevel as cleanlevel,pathinfo.cleanadv as cleanadv,pathinfo.cleanpro as cleanpro,pathinfo.langnamedesc as langnamedesc,pkg.pkgid as pkgid  from pathinfo" +
                " left join pkg on pathinfo.pkgid=pkg._id where pkg.pkgid in (" + pkgIds.toString() + ")) as pathinfo2 left join pathdata on pathinfo2.path=pathdata._id";

        JunkCachePathInfo info = null;
        try {
            AssetsDatabaseManager mg = AssetsDatabaseManager.getInstance(context);
            SQLiteDatabase adsdb = mg.getDatabase("pkgcache.db");
            cursor = adsdb.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                info = new JunkCachePathInfo();
                info.pathId = cursor.getLong(cursor.getColumnIndex("pathid"));
                info.pathType = cursor.getInt(cursor.getColumnIndex("pathtype"));
                info.path = cursor.getString(cursor.getColumnIndex("path"));
                info.cleanType = cursor.getInt(cursor.getColumnIndex("cleantype"));
                info.cleanLevel = cursor.getInt(cursor.getColumnIndex("cleanlevel"));
                info.cleanAdv = cursor.getInt(cursor.getColumnIndex("cleanadv"));
                info.langDesc = cursor.getString(cursor.getColumnIndex("langnamedesc"));
                info.pkgId = cursor.getLong(cursor.getColumnIndex("pkgid"));
                // The package name comes from the caller's map, keyed by the pkgid column.
                info.pkg = pkgs.get(info.pkgId);
                // Rows at clean level 65535 are skipped, and only kept rows have their paths
                // expanded.
                if (info.cleanLevel != 65535) {
                    info.path = getPath(info.path, dirPath);
                    list.add(info);
                }
            }
            if (usecloud) {
                CacheManager cacheManager = new CacheManager(context);
                Gson gson = new Gson();
                // getJson is called a second time to fetch the content; a null result skips the
                // cloud rules entirely.
                if (cacheManager.getJson(JunkManager.getJunkLibraryUrl(), false) != null) {
                    String strCloudCache = cacheManager.getJson(JunkManager.getJunkLibraryUrl(), false);
                    // Gson fills the CloudCacheInfo fields by their Java names, so the cached JSON
                    // must use names such as pathid and cleanLevel, not the short keys that
                    // getCloudCacheInfoMaps reads.
                    Map<String, List<CloudCacheInfo>> mapCloudCache = gson.fromJson(strCloudCache, new TypeToken<Map<String, List<CloudCacheInfo>>>() {
                    }.getType());
                    Set<Map.Entry<String, List<CloudCacheInfo>>> listEntryCloudCacheInfo = mapCloudCache.entrySet();
                    for (Map.Entry<String, List<CloudCacheInfo>> listStringList : listEntryCloudCacheInfo) {
                        List<CloudCacheInfo> listCloudCacheInfo = listStringList.getValue();
                        int k = 0;
                        // A null list for a package is skipped.
                        while (listCloudCacheInfo != null && k < listCloudCacheInfo.size()) {
                            CloudCacheInfo cloudCacheInfo = listCloudCacheInfo.get(k);
                            if (cloudCacheInfo.cleanLevel != 65535) {
                                JunkCachePathInfo cloudPathInfo = new JunkCachePathInfo();
                                cloudPathInfo.pathId = cloudCacheInfo.pathid;
                                cloudPathInfo.pathType = cloudCacheInfo.pathtype;
                                cloudPathInfo.path = cloudCacheInfo.dir;
                                cloudPathInfo.cleanType = cloudCacheInfo.cleanType;
                                cloudPathInfo.cleanLevel = cloudCacheInfo.cleanLevel;
                                cloudPathInfo.cleanAdv = cloudCacheInfo.cleanAdv;
                                // Cloud entries take pkg from the record's pkgId and leave
                                // langDesc null and the numeric pkgId at zero.
                                cloudPathInfo.pkg = cloudCacheInfo.pkgId;
                                cloudPathInfo.path = getPath(cloudPathInfo.path, dirPath);
                                list.add(cloudPathInfo);
                            }
                            k++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtil.closeCursor(cursor);
        }

        return list;
    }

    /**
     * 解析langDesc，显示缓存的详细信息
     */
    public void restoreLangName(Context context) {
        Locale mLocale;
        Cursor c = null;
        try {
            // langDesc is a |-separated list of lang:key pairs. The first pair whose language
            // equals the device language or the full locale string wins. Otherwise the fallback is
            // the first pair, replaced by any later en pair. For example, with locale fr_FR and
            // de:3|en:5, the key chosen is 5.
            String[] langDescs = langDesc.split("\\|");
            if (langDescs != null) {
                int l = langDescs.length;
                String tempPg = null;
                String defaultPg = null;
                mLocale = context.getResources().getConfiguration().locale;
                String language = mLocale.getLanguage().toLowerCase();
                String strLocal = mLocale.toString().toLowerCase();
                for (int i = 0; i < l; i++) {
                    String[] temp = langDescs[i].split(":");
                    // The locale values are lowercased but the pair language is not, so only
                    // lowercase languages in langDesc can match.
                    if (language.equals(temp[0]) || strLocal.equals(temp[0])) {
                        defaultPg = temp[1];
                        break;
                    } else {
                        if (tempPg == null) {
                            tempPg = temp[1];
                        } else {
                            if ("en".equals(temp[0])) {
                                tempPg = temp[1];
                            }
                        }
                    }
                }
                if (defaultPg == null) {
                    defaultPg = tempPg;
                }
                // The chosen key is resolved through PkgCacheContent to get the localized name. A
                // pair without a colon throws at temp[1], which leaves langName unchanged.
                PkgCacheContent.PathInfoDesc pathInfoDesc = PkgCacheContent.PathInfoDesc.getPathInfo(context, defaultPg);
                langName = pathInfoDesc.langName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtil.closeCursor(c);
        }
    }


}
