/*
 * A half-disc fragment that flies from a start point toward an end point over one run, spinning as
 * it travels and fading out near the end. draw(int...) configures it and stamps the start time.
 * draw(Canvas) then renders one frame from the elapsed time until isFinished() reports that the
 * run time has passed.
 */
package com.dormero.cleaner.view.waterballoon;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.RequiresApi;

/**
 * 半圆球
 */
public final class HalfBall extends Shape {
    private long startTime;
    private long time;
    private int direction;
    private Path path;
    private RectF rectF;
    private float splitThreshold;
    private int startX, startY, endX, endY;
    private int radius;
    private Paint paint;
    private float startAngle;
    private Matrix matrix;
    private Camera camera;

    public HalfBall() {
        startTime = 0;
        time = 2000;

        path = new Path();
        rectF = new RectF();
        direction = 1;
        splitThreshold = 0.6f;
    }

    public final void draw(int startX, int startY, int endX, int endY, int color, int radius, float startAngle, boolean counterclockwise) {
        this.time = 1000;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.radius = radius;

        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        this.startAngle = startAngle;
        this.startTime = System.currentTimeMillis();
        if (counterclockwise) {
            direction = -1;
        }
    }

    @RequiresApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public final void draw(Canvas canvas) {
        if (camera == null) {
            camera = new Camera();
            camera.applyToCanvas(canvas);
        }
        // isFinished() is true after the run ends, so this draws only during the
        // run.
        if (!isFinished()) {
            camera.save();
            canvas.save();
            if (matrix == null) {
                matrix = new Matrix();
            }

            // The angle grows by 0.75π radians (135 degrees) per run time. startAngle is added in
            // radians, and direction sets the sign. After 500 of 1000 ms the angle is 67.5
            // degrees.
            float angle = (float) Math.toDegrees(direction * (float) (((System.currentTimeMillis() - startTime) * (Math.PI * 0.75f)) / time) + startAngle);
            float centerX = (getProgress() * (endX - startX)) + startX;
            float centerY;
            float progress = getProgress();
            if (progress < splitThreshold) {
                progress /= splitThreshold;
                // Before the split, y follows a parabola in the normalized progress p. The factor
                // 1.6875(p-0.2)^2-0.08 is -0.08 at p=0.2, a slight rise above startY, and reaches
                // 1 at p=1, which is endY. After the split y stays at endY.
                centerY = ((1.6875f * (progress - 0.2f) * (progress - 0.2f) - 0.08f) * (endY - startY)) + startY;
            } else {
                centerY = endY;
            }
            camera.rotate(0, 0, angle);
            camera.getMatrix(matrix);
            camera.restore();
            // Translating to the origin before the rotation and back after it makes the rotation
            // pivot on the fragment's own center.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
            canvas.concat(matrix);
            // The fragment stays fully opaque until the split, then fades linearly. At progress
            // 0.8 with threshold 0.6, alpha is 255 - 127 = 128.
            paint.setAlpha(getProgress() < splitThreshold ? 255 : 255 - (int) ((getProgress() - splitThreshold) * 255 / (1 - splitThreshold)));
            float left = centerX - radius;
            float top = centerY - radius;
            float right = centerX + radius;
            float bottom = centerY + radius;
            path.reset();
            rectF.set(left, top, right, bottom);
            // Sweeping 180 degrees from angle 0 traces the lower half of the circle, which the
            // fill closes.
            path.arcTo(rectF, 0, (float) Math.toDegrees(Math.PI));
            canvas.drawPath(path, paint);
            canvas.restore();
        }
    }

    private float getProgress() {
        return (float) ((System.currentTimeMillis() - startTime) % time) / time;
    }

    @Override
    public final boolean isFinished() {
        return (System.currentTimeMillis() - startTime) > time;
    }
}
