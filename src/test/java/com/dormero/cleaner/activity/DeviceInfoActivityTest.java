package com.dormero.cleaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormero.cleaner.util.DeviceUtils;
import com.dormero.cleaner.view.GpuFaceView;
import com.dormero.cleaner.view.GpuRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cool.mob.clear.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivityTest {

    private static Map<String, String> rows(LinearLayout list) {
        Map<String, String> rows = new LinkedHashMap<String, String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.device_info_name);
            if (name != null) {
                TextView value = (TextView) list.getChildAt(i).findViewById(R.id.device_info_value);
                rows.put(name.getText().toString(), value.getText().toString());
            }
        }
        return rows;
    }

    @Test
    public void listsThisHostThenTheGpu() throws Exception {
        DeviceInfoActivity activity = Robolectric.setupActivity(DeviceInfoActivity.class);
        LinearLayout list = (LinearLayout) activity.findViewById(R.id.device_info_list);
        Map<String, String> rows = rows(list);

        assertEquals(DeviceUtils.getDeviceModel(), rows.get("Device"));
        assertEquals(Build.MODEL, rows.get("Model"));
        assertTrue(rows.get("Screen size").endsWith(" in"));
        assertTrue(rows.get("RAM"), rows.get("RAM").matches("[0-9.]+(MB|GB)"));
        assertTrue(rows.get("Storage"), rows.get("Storage").matches("Internal [0-9.]+ ?[KMGT]?B"));
        assertTrue(rows.containsKey("Resolution"));
        assertEquals(Build.VERSION.RELEASE, rows.get("Android version"));

        // The GL thread reports the GPU strings; the row shows on the main thread.
        GpuFaceView gpuView = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof GpuFaceView) {
                gpuView = (GpuFaceView) child;
            }
        }
        Field field = GpuFaceView.class.getDeclaredField("gpuRenderer");
        field.setAccessible(true);
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[]{GL10.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return (Integer) args[0] == GL10.GL_RENDERER ? "Mali-G78" : "ARM";
                    }
                });
        ((GpuRenderer) field.get(gpuView)).onSurfaceCreated(gl, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Mali-G78 (ARM)", rows(list).get("GPU"));
        assertNull(gpuView.getParent());
    }
}
