package com.galviza.yogroup.yoads;

import android.content.Context;

/**
 * The SDK's global state: the application Context, the channel sent with every request (loads do
 * not start while it is empty) and the channel type. Set once with init() when the app starts.
 */
public class YoAds {

    public static Context appContext;
    public static String yoAdsChannel;
    private static int yoAdsChannelType;

    public static void init(Context context, String channel, int channelType) {
        appContext = context.getApplicationContext();
        yoAdsChannel = channel;
        yoAdsChannelType = channelType;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static int getYoAdsChannelType() {
        return yoAdsChannelType;
    }
}
