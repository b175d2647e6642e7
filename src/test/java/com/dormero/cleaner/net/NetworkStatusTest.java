package com.dormero.cleaner.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkStatusTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void setNetwork(Integer type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void reportsNoNetworkWifiAndMobile() {
        NetworkStatus status = NetworkStatus.getInstance();

        setNetwork(null);
        assertFalse(status.isConnected());
        assertFalse(NetworkStatus.isNetWorking(context));
        assertFalse(status.isWiFiConnected());
        assertEquals(0, status.getNetWorkState());

        setNetwork(ConnectivityManager.TYPE_WIFI);
        assertTrue(status.isConnected());
        assertTrue(NetworkStatus.isNetWorking(context));
        assertTrue(status.isWiFiConnected());
        assertEquals(1, status.getNetWorkState());

        setNetwork(ConnectivityManager.TYPE_MOBILE);
        assertTrue(status.isConnected());
        assertFalse(status.isWiFiConnected());
        assertEquals(2, status.getNetWorkState());
    }
}
