/*
 * An expanding ring tilted back 60 degrees around the x axis, so it looks like a ripple lying on a
 * surface. Its radius grows linearly toward maxRadius and its alpha falls to zero over duration.
 * After that, isFinished() reports true.
 */
package com.dormero.cleaner.view.waterballoon;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.RequiresApi;

/**
 * *水波
 */
public final class WaterWave extends Shape {

    long startTime;
    long duration;
    int centerX, centerY;
    int maxRadius;
    Paint paint;
    private Matrix matrix;
    private Camera camera;
    boolean running;

    public WaterWave() {
        this.duration = 1000;
        this.centerX = 0;
        this.centerY = 0;
        this.maxRadius = 0;
        this.running = false;
    }

    @RequiresApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public final void draw(Canvas canvas) {
        if (running) {
            if (camera == null) {
                camera = new Camera();
                camera.applyToCanvas(canvas);
            }

            // The radius is proportional to elapsed time; maxRadius 120 at 250 of 1000 ms gives
            // 30.
            float radius = (maxRadius * (System.currentTimeMillis() - startTime) / duration);
            camera.save();
            canvas.save();
            if (matrix == null) {
                matrix = new Matrix();
            }
            camera.rotate(60, 0, 0);
            camera.getMatrix(matrix);
            camera.restore();
            // The tilt pivots on the canvas center, not on the ring's own center.
            matrix.preTranslate(-canvas.getWidth() >> 1,
                    -canvas.getHeight() >> 1);
            matrix.postTranslate(canvas.getWidth() >> 1,
                    canvas.getHeight() >> 1);
            canvas.concat(matrix);
            // Once duration has passed, alpha is pinned to 0, so a late frame draws nothing
            // visible.
            paint.setAlpha((System.currentTimeMillis() - startTime) >= duration ? 0 : (255 - (int) (((System.currentTimeMillis() - startTime) % duration) * 255 / duration)));
            canvas.drawCircle(centerX, centerY, radius, paint);
            canvas.restore();
        }
    }

    @Override
    public final boolean isFinished() {
        return (System.currentTimeMillis() - startTime) > duration;
    }
}
