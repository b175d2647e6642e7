/*
 * A dot that moves in a straight line from its start point to its end point over 1000 ms, fading
 * from opaque to clear, then marks itself finished.
 */
package com.dormero.cleaner.view.waterballoon;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 粒子
 */
public final class Particle extends Shape {

    long starttime;
    long time;
    int startX, startY, endX, endY;
    int radius;
    Paint paint;
    boolean finished;

    public Particle() {
        this.finished = false;
        this.starttime = 0;
        this.time = 1000;
    }

    @Override
    public final void draw(Canvas canvas) {
        // A starttime of 0 means not yet started, so the clock starts on the first drawn frame.
        // Callers reset it to 0 before reuse.
        if (starttime == 0) {
            starttime = System.currentTimeMillis();
        }

        if (System.currentTimeMillis() - starttime < time) {
            paint.setAlpha(255 - (int) (255 * ((System.currentTimeMillis() - starttime) % time) / time));
            canvas.drawCircle(startX + (endX - startX) * getProgress(), startY + (endY - startY) * getProgress(), radius, paint);
        } else {
            finished = true;
        }
    }

    private float getProgress() {
        return (float) ((System.currentTimeMillis() - starttime) % time) / time;
    }

    @Override
    public final boolean isFinished() {
        return finished;
    }
}
