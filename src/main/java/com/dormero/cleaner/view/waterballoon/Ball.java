/*
 * A ball that bounces between startY and endY on a 2000 ms loop timed by the wall clock. Each draw
 * computes the position from the current time and records which of four phases the ball is in. The
 * surface view reads that phase to trigger effects.
 */
package com.dormero.cleaner.view.waterballoon;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 小球
 */
public final class Ball extends Shape {

    public static int PHASE_ONE = 1;
    public static int PHASE_TWO = 2;
    private static int PHASE_THREE = 3;
    public static int PHASE_FOUR = 4;
    public int phase;
    int centerX;
    int radius;
    int startY;
    int endY;
    long time;
    Paint paint;
    float currentY;

    public Ball() {
        this.time = 2000;
        this.currentY = 0;
        this.phase = 0;
    }

    private float computeY() {
        float d, y;
        // fraction is the position within the current cycle, in [0, 1). For example, 750 ms into a
        // cycle gives 0.375, the last point of phase one, where d is 1 and y is endY.
        float fraction = (float) (System.currentTimeMillis() % time) / time;
        if (fraction > 5f / 8f) {
            // 第四部分：从endY回到startY
            d = fraction - 5f / 8f;
            d /= 3f / 8f;
            d = (float) (1 - Math.sqrt(d));
            phase = PHASE_FOUR;
            // d falls from 1 to 0, so the ball rises from endY back to startY over the last 3/8 of
            // the cycle.
            y = d * (endY - startY) + startY;
        } else if (fraction > 4f / 8f) {
            // 第三部分：从中点到endY
            d = fraction - 4f / 8f;
            d /= 1f / 8f;
            d *= (float) Math.sqrt(d);
            phase = PHASE_THREE;
            y = (endY - startY) * d / 2f + (startY + (endY - startY) / 2);
        } else if (fraction > 3f / 8f) {
            // 第二部分：从endY回到中点
            d = fraction - 3f / 8f;
            d /= 1f / 8f;
            d = (float) (1 - Math.sqrt(d));
            phase = PHASE_TWO;
            y = (endY - startY) * d / 2f + (startY + (endY - startY) / 2);
        } else {
            // 第一部分：从startY到endY
            d = fraction / (3f / 8f);
            d *= (float) Math.sqrt(d);
            phase = PHASE_ONE;
            y = d * (endY - startY) + startY;
        }
        return y;
    }

    @Override
    public final void draw(Canvas canvas) {
        currentY = computeY();
        paint.setAntiAlias(true);
        canvas.drawCircle(centerX, computeY(), radius, paint);
    }


    @Override
    public boolean isFinished() {
        return false;
    }
}
