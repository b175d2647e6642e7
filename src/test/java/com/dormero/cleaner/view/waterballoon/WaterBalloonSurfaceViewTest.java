package com.dormero.cleaner.view.waterballoon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WaterBalloonSurfaceViewTest {

    @Test
    public void surfaceRunsTheThreadAndTheBallTakesTheNextColorOnItsBounce() throws Exception {
        WaterBalloonSurfaceView view = new WaterBalloonSurfaceView(RuntimeEnvironment.getApplication(), null);
        final int secondColor = Color.parseColor("#ffc549");
        final CountDownLatch bounced = new CountDownLatch(1);
        final Canvas canvas = new Canvas(Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                if (paint.getColor() == secondColor) bounced.countDown();
            }
        };
        view.mHolder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("lockCanvas") ? canvas : null);
        SurfaceHolder.Callback callback = shadowOf(view).getFakeSurfaceHolder().getCallbacks().iterator().next();

        callback.surfaceCreated(view.mHolder);
        assertTrue(bounced.await(5, TimeUnit.SECONDS));
        callback.surfaceDestroyed(view.mHolder);
        view.stop();
        view.mThread.join(2000);
        assertFalse(view.mThread.isAlive());
    }

    @Test
    public void nextColorOfAViewWithoutColorsGivesNull() {
        assertNull(new WaterBalloonSurfaceView(RuntimeEnvironment.getApplication()).nextColor());
    }
}
