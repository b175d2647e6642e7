package com.dormero.cleaner.analytic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerProperties;
import com.dormero.cleaner.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsUtilTest {

    @Test
    public void appOpenScreenOpenAndButtonEventsReachTheLog() {
        Robolectric.setupActivity(SettingActivity.class);
        AnalyticsUtil.getInstance(RuntimeEnvironment.getApplication()).addButtonClickLog("BtnTest");
        assertTrue(logged("app_open", "item_id=PureCleaner", "content_type=AppOpen"));
        assertTrue(logged("select_content", "item_name=ViewSetting", "content_type=ViewOpen"));
        assertTrue(logged("select_content", "item_name=BtnTest", "content_type=ButtonClick"));
        // The start gives AppsFlyer its dev key, without which it refuses every event.
        assertNotNull(AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.AF_KEY));
    }

    private static boolean logged(String event, String... params) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            boolean all = item.msg.startsWith(event + " ");
            for (String param : params) {
                all &= item.msg.contains(" " + param);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
