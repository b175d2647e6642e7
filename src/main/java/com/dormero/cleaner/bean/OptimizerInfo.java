/*
 * Holds a version number and several package lists read from a bundled JSON asset, shared through
 * one lazily created instance. A caller gets the instance with getInstance and must call loadData
 * before reading the lists. Until then every list field is null and version is 0. loadData assigns
 * the public fields directly from JSON keys, so callers read them as plain fields.
 */
package com.dormero.cleaner.bean;

import android.content.Context;

import com.dormero.cleaner.util.Util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONObject;

public class OptimizerInfo {
    /**
     * Created on the first getInstance call, then returned by every later call.
     */
    private static OptimizerInfo mInstance;

    public int version;

    public ArrayList<String> mMusicPkgList;
    public ArrayList<String> mNoClear1List;
    public ArrayList<String> mNoClear2List;

    public ArrayList<String> mCriticalPackageList;
    public ArrayList<String> mCriticalUidList;
    public ArrayList<String> mGroupList;
    public ArrayList<String> mNonCriticalPackage;

    private OptimizerInfo() {
    }

    public static OptimizerInfo getInstance() {
        if (mInstance == null) {
            mInstance = new OptimizerInfo();
        }
        return mInstance;
    }

    public void loadData(Context context)
    {
        try{
            InputStream is = context.getAssets().open("optimizer.dat");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String strTempLine = "";
            String strJson = "";
            // Lines are joined with no separator, because readLine drops the line breaks. Any line
            // break inside a JSON string value is lost.
            while ((strTempLine = reader.readLine())!=null)
            {
                strJson += strTempLine;
            }
            reader.close();

            JSONObject jsonObject = new JSONObject(strJson);
            // Fields are set in this order. If a key is missing, getInt or getJSONArray throws and
            // the catch only prints it. Fields after that key keep their earlier values, which are
            // null on a first load.
            version = jsonObject.getInt("version");
            mMusicPkgList = Util.arrayToList(jsonObject.getJSONArray("music"));
            mNoClear1List = Util.arrayToList(jsonObject.getJSONArray("nc1"));
            mNoClear2List = Util.arrayToList(jsonObject.getJSONArray("nc2"));
            mCriticalPackageList = Util.arrayToList(jsonObject.getJSONArray("criticalPackage"));
            mCriticalUidList = Util.arrayToList(jsonObject.getJSONArray("criticalUid"));
            mGroupList = Util.arrayToList(jsonObject.getJSONArray("group"));
            mNonCriticalPackage = Util.arrayToList(jsonObject.getJSONArray("nonCriticalPackage"));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
