/*
 * Loads ad-cache folder records from the bundled adcache.db and picks the description that matches
 * the device locale. getAllPathInfo first builds a language tag from getLanguage and getCountry.
 * It then left-joins advfolder with the localized description rows, so folders without a
 * translation still appear, with a null title.
 */
package com.dormero.cleaner.bean;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormero.cleaner.db.AssetsDatabaseManager;
import com.dormero.cleaner.db.DbUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * adcache.db 中的广告缓存路径信息
 * path
 * desc
 * extra
 */
public class JunkAdPathInfo extends JunkPathInfo {
    public String title;
    public String desc;
    public String extra;

    /**
     * The tag is the lowercased language, with _tw or _cn appended only for those two countries;
     * an empty language falls back to en. For example, zh with country TW gives zh_tw, and fr with
     * FR gives fr.
     */
    public static ArrayList<JunkAdPathInfo> getAllPathInfo(Context context) {
        ArrayList<JunkAdPathInfo> list = new ArrayList<JunkAdPathInfo>();
        Cursor cursor = null;
        String desc = "";
        String lang = getLanguage();
        String country = getCountry();
        if (TextUtils.isEmpty(lang)) {
            desc = null;
        } else {
            String region = null;
            if ("tw".equalsIgnoreCase(country) || "cn".equalsIgnoreCase(country)) {
                region = country.toLowerCase();
            }

            lang = lang.toLowerCase();
            if (TextUtils.isEmpty(region)) {
                desc = lang;
            } else {
                desc = lang + "_" + region;
            }
        }
        if (TextUtils.isEmpty(desc)) {
            desc = "en";
        }
        // Plain zh, with no matching country, is mapped to zh_cn.
        if (desc.equalsIgnoreCase("zh")) {
            desc = "zh_cn";
        }
        try {
            AssetsDatabaseManager mg = AssetsDatabaseManager.getInstance(context);
            SQLiteDatabase adsdb = mg.getDatabase("adcache.db");
            // The left join keeps every advfolder row; value is null when no description exists
            // for the chosen tag.
            String sql = "select advfolder.path , advfolder.describeinfo , advfolder.extra,describe.value  from advfolder left join" +
                    " (select id ,lang,value from advfolder_describeinfo where lang='" + desc + "') as describe on " +
                    "advfolder._id=describe.id ";
            cursor = adsdb.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                JunkAdPathInfo info = new JunkAdPathInfo();
                // mId is set to 0 here, replacing the -1 default from JunkPathInfo.
                info.mId = 0;
                info.path = cursor.getString(cursor.getColumnIndex("path"));
                info.desc = cursor.getString(cursor.getColumnIndex("describeinfo"));
                info.extra = cursor.getString(cursor.getColumnIndex("extra"));
                info.title = cursor.getString(cursor.getColumnIndex("value"));
                list.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtil.closeCursor(cursor);
        }
        return list;
    }

    /**
     * Returns null if reading the default locale throws; getAllPathInfo treats that like an empty
     * language.
     */
    public static String getLanguage() {
        String language = null;
        try {
            language = Locale.getDefault().getLanguage();
        } catch (Exception e) {
        }
        return language;
    }

    /**
     * Returns null on failure; only tw and cn are compared against this value, so null simply adds
     * no region.
     */
    public static String getCountry() {
        String country = null;
        try {
            country = Locale.getDefault().getCountry();
        } catch (Exception e) {
        }
        return country;
    }


}
