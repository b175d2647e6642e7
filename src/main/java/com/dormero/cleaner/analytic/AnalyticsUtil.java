/*
 * Sends app usage events to two analytics back ends, Firebase Analytics and AppsFlyer, through one
 * lazily created shared instance. Each public method builds three strings (item id, item name,
 * content type), logs them to Firebase as a Bundle, then sends an AppsFlyer event whose parameter
 * map carries the same values under AppsFlyer's parameter names. Callers get the instance with
 * getInstance and then call one method per user action. The methods share only the stored context
 * and the Firebase handle, and keep no other state between calls.
 */
package com.dormero.cleaner.analytic;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dormero.cleaner.util.Util;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsUtil {
    /**
     * Created by the first getInstance call and held in this static field from then on; it is null
     * until that call.
     */
    private static AnalyticsUtil mInstance = null;
    private Context mContext;
    private FirebaseAnalytics mFirebaseAnalytics;

    private AnalyticsUtil(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to a short-lived Activity.
        mContext = context.getApplicationContext();
        // The Firebase handle is fetched once here and reused by every event method.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
    }

    /**
     * Only the first call's context is used. Later calls return the existing instance and ignore
     * ctx. ctx must be non-null on that first call, because the constructor dereferences it.
     */
    public static AnalyticsUtil getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new AnalyticsUtil(ctx);
        }
        return mInstance;
    }

    public void addAppOpenLog() {

        // Unlike the other methods, this one uses its own Firebase event name and gives AppsFlyer
        // only the content id, with no content type or PARAM_1.
        final String APP_OPEN_EVENT_FIRE = "app_open";
        final String ITEM_ID_VALUE = "PureCleaner";
        final String ITEM_NAME_VALUE = "AppOpen";
        final String CONTENT_TYPE_VALUE = "AppOpen";

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, ITEM_ID_VALUE);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, ITEM_NAME_VALUE);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE_VALUE);

        mFirebaseAnalytics.logEvent(APP_OPEN_EVENT_FIRE, params);
        // AppsFlyer gets the content-type string as its event name, so Firebase sees "app_open"
        // while AppsFlyer sees "AppOpen".
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, ITEM_ID_VALUE);
        AppsFlyerLib.getInstance().trackEvent(mContext, CONTENT_TYPE_VALUE, eventValue);
    }

    /**
     * namevalue goes unchanged, with no null or empty check, into Firebase's item name and
     * AppsFlyer's PARAM_1. The AppsFlyer event is named "BtnNotificationThemeSet".
     */
    public void addNotificationThemeSetValue(String namevalue) {

        final String EVENT_FULL_NAME = "select_content";
        final String ITEM_ID_VALUE = "PureCleaner";
        final String ITEM_NAME_VALUE = namevalue;
        final String CONTENT_TYPE_VALUE = "BtnNotificationThemeSet";

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, ITEM_ID_VALUE);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, ITEM_NAME_VALUE);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE_VALUE);

        mFirebaseAnalytics.logEvent(EVENT_FULL_NAME, params);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, ITEM_ID_VALUE);
        eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, CONTENT_TYPE_VALUE);
        eventValue.put(AFInAppEventParameterName.PARAM_1, ITEM_NAME_VALUE);
        AppsFlyerLib.getInstance().trackEvent(mContext, CONTENT_TYPE_VALUE, eventValue);
    }

    /**
     * Same layout as the theme method; the caller's value is the item name, and "BtnSetLanguage"
     * is both the content type and the AppsFlyer event name.
     */
    public void addLanguageSetValue(String namevalue) {
        final String EVENT_FULL_NAME = "select_content";
        final String ITEM_ID_VALUE = "PureCleaner";
        final String ITEM_NAME_VALUE = namevalue;
        final String CONTENT_TYPE_VALUE = "BtnSetLanguage";

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, ITEM_ID_VALUE);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, ITEM_NAME_VALUE);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE_VALUE);

        mFirebaseAnalytics.logEvent(EVENT_FULL_NAME, params);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, ITEM_ID_VALUE);
        eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, CONTENT_TYPE_VALUE);
        eventValue.put(AFInAppEventParameterName.PARAM_1, ITEM_NAME_VALUE);
        AppsFlyerLib.getInstance().trackEvent(mContext, CONTENT_TYPE_VALUE, eventValue);
    }

    /**
     * Same layout again, with "NotificationBoostPush" as the content type and AppsFlyer event
     * name.
     */
    public void addNotificationPush(String namevalue) {

        final String EVENT_FULL_NAME = "select_content";
        final String ITEM_ID_VALUE = "PureCleaner";
        final String ITEM_NAME_VALUE = namevalue;
        final String CONTENT_TYPE_VALUE = "NotificationBoostPush";

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, ITEM_ID_VALUE);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, ITEM_NAME_VALUE);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE_VALUE);

        mFirebaseAnalytics.logEvent(EVENT_FULL_NAME, params);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, ITEM_ID_VALUE);
        eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, CONTENT_TYPE_VALUE);
        eventValue.put(AFInAppEventParameterName.PARAM_1, ITEM_NAME_VALUE);
        AppsFlyerLib.getInstance().trackEvent(mContext, CONTENT_TYPE_VALUE, eventValue);
    }

    /**
     * Here the Firebase item id is "ViewOpen", but AppsFlyer's CONTENT_ID stays the fixed app id
     * string, so the two back ends get different ids for the same call.
     */
    public void addViewOpenLog(String namevalue) {

        final String EVENT_FULL_NAME = "select_content";
        final String ITEM_ID_VALUE = "ViewOpen";
        final String ITEM_NAME_VALUE = namevalue;
        final String CONTENT_TYPE_VALUE = "ViewOpen";

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, ITEM_ID_VALUE);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, ITEM_NAME_VALUE);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE_VALUE);

        mFirebaseAnalytics.logEvent(EVENT_FULL_NAME, params);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, "PureCleaner");
        eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, CONTENT_TYPE_VALUE);
        eventValue.put(AFInAppEventParameterName.PARAM_1, ITEM_NAME_VALUE);
        AppsFlyerLib.getInstance().trackEvent(mContext, CONTENT_TYPE_VALUE, eventValue);
    }

    /**
     * Same split as addViewOpenLog: Firebase gets item id "ButtonClick", while AppsFlyer gets the
     * fixed app id as CONTENT_ID.
     */
    public void addButtonClickLog(String namevalue) {

        final String EVENT_FULL_NAME = "select_content";
        final String ITEM_ID_VALUE = "ButtonClick";
        final String ITEM_NAME_VALUE = namevalue;
        final String CONTENT_TYPE_VALUE = "ButtonClick";

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, ITEM_ID_VALUE);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, ITEM_NAME_VALUE);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE_VALUE);

        mFirebaseAnalytics.logEvent(EVENT_FULL_NAME, params);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, "PureCleaner");
        eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, CONTENT_TYPE_VALUE);
        eventValue.put(AFInAppEventParameterName.PARAM_1, ITEM_NAME_VALUE);
        AppsFlyerLib.getInstance().trackEvent(mContext, CONTENT_TYPE_VALUE, eventValue);
    }

    /**
     * Firebase gets item name "SetCpuTempCelsius" with content type "Setting". The AppsFlyer side
     * is laid out differently from the other setting methods, as traced below.
     */
    public void addCpuTempCelsiusSettingLog() {

        final String EVENT_FULL_NAME = "select_content";
        final String ITEM_ID_VALUE = "PureCleaner";
        final String ITEM_NAME_VALUE = "SetCpuTempCelsius";
        final String CONTENT_TYPE_VALUE = "Setting";

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, ITEM_ID_VALUE);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, ITEM_NAME_VALUE);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE_VALUE);

        mFirebaseAnalytics.logEvent(EVENT_FULL_NAME, params);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, "PureCleaner");
        // CONTENT_TYPE and PARAM_1 are reversed relative to the Firebase bundle: AppsFlyer gets
        // content type "SetCpuTempCelsius" and PARAM_1 "Setting".
        eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, ITEM_NAME_VALUE);
        eventValue.put(AFInAppEventParameterName.PARAM_1, CONTENT_TYPE_VALUE);
        // The event name is the item name rather than "Setting", so Celsius and Fahrenheit choices
        // arrive in AppsFlyer as two separate events.
        AppsFlyerLib.getInstance().trackEvent(mContext, ITEM_NAME_VALUE, eventValue);
    }

    /**
     * Mirrors the Celsius method with "SetCpuTempFahrenheit"; the same reversed AppsFlyer layout
     * and item-name event name apply.
     */
    public void addCpuTempFahrenheitSettingLog() {

        final String EVENT_FULL_NAME = "select_content";
        final String ITEM_ID_VALUE = "PureCleaner";
        final String ITEM_NAME_VALUE = "SetCpuTempFahrenheit";
        final String CONTENT_TYPE_VALUE = "Setting";

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, ITEM_ID_VALUE);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, ITEM_NAME_VALUE);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE_VALUE);

        mFirebaseAnalytics.logEvent(EVENT_FULL_NAME, params);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, "PureCleaner");
        eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, ITEM_NAME_VALUE);
        eventValue.put(AFInAppEventParameterName.PARAM_1, CONTENT_TYPE_VALUE);
        AppsFlyerLib.getInstance().trackEvent(mContext, ITEM_NAME_VALUE, eventValue);
    }

    /**
     * isopen picks one of two item names, for example true gives "SetReceiveNotificationOn". Both
     * cases report content type "Setting", which here is also the AppsFlyer event name, unlike the
     * CPU-temperature methods.
     */
    public void addReceiveNotificationSettingLog(boolean isopen) {

        String isOpenValue = null;
        if (isopen) {
            isOpenValue = "SetReceiveNotificationOn";
        } else {
            isOpenValue = "SetReceiveNotificationOff";
        }
        final String EVENT_FULL_NAME = "select_content";
        final String ITEM_ID_VALUE = "PureCleaner";
        final String ITEM_NAME_VALUE = isOpenValue;
        final String CONTENT_TYPE_VALUE = "Setting";

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, ITEM_ID_VALUE);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, ITEM_NAME_VALUE);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE_VALUE);

        mFirebaseAnalytics.logEvent(EVENT_FULL_NAME, params);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, "PureCleaner");
        eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, CONTENT_TYPE_VALUE);
        eventValue.put(AFInAppEventParameterName.PARAM_1, ITEM_NAME_VALUE);
        AppsFlyerLib.getInstance().trackEvent(mContext, CONTENT_TYPE_VALUE, eventValue);
    }

    /**
     * Same pattern as addReceiveNotificationSettingLog: true gives "SetNotificationToggleOn",
     * false gives "SetNotificationToggleOff", and AppsFlyer gets the event "Setting".
     */
    public void addNotificationToggleSettingLog(boolean isopen) {

        String valuetitle = null;

        if (isopen) {
            valuetitle = "SetNotificationToggleOn";
        } else {
            valuetitle = "SetNotificationToggleOff";
        }
        final String EVENT_FULL_NAME = "select_content";
        final String ITEM_ID_VALUE = "PureCleaner";
        final String ITEM_NAME_VALUE = valuetitle;
        final String CONTENT_TYPE_VALUE = "Setting";

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, ITEM_ID_VALUE);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, ITEM_NAME_VALUE);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE_VALUE);

        mFirebaseAnalytics.logEvent(EVENT_FULL_NAME, params);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, "PureCleaner");
        eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, CONTENT_TYPE_VALUE);
        eventValue.put(AFInAppEventParameterName.PARAM_1, ITEM_NAME_VALUE);
        AppsFlyerLib.getInstance().trackEvent(mContext, CONTENT_TYPE_VALUE, eventValue);
    }

    public void addAppUpdateLog() {
        // The item name is whatever Util.getAppVersionName returns for the stored context, so each
        // call reports the currently installed version. The AppsFlyer event is named "Update".
        String valuetitle = Util.getAppVersionName(mContext);
        final String EVENT_FULL_NAME = "select_content";
        final String ITEM_ID_VALUE = "PureCleaner";
        final String ITEM_NAME_VALUE = valuetitle;
        final String CONTENT_TYPE_VALUE = "Update";

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, ITEM_ID_VALUE);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, ITEM_NAME_VALUE);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE_VALUE);

        mFirebaseAnalytics.logEvent(EVENT_FULL_NAME, params);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, "PureCleaner");
        eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, CONTENT_TYPE_VALUE);
        eventValue.put(AFInAppEventParameterName.PARAM_1, ITEM_NAME_VALUE);
        AppsFlyerLib.getInstance().trackEvent(mContext, CONTENT_TYPE_VALUE, eventValue);
    }

}
