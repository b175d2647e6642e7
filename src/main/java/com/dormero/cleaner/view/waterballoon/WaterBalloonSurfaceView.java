package com.dormero.cleaner.view.waterballoon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 水润气球
 *
 */
public class WaterBalloonSurfaceView extends SurfaceView {

    public SurfaceHolder mHolder;

    public animThread mThread;
    boolean ready = false;
    Ball ball;
    int ballSize = 50;
    int ballPhase = Ball.PHASE_ONE;
    boolean stopped = false;

    private Queue<Integer> integers = new LinkedBlockingDeque<>();

    public WaterBalloonSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mHolder = getHolder();

        mHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // mThread is never assigned here, so it must be set before the surface callbacks
                // run.
                mThread.setDrowOk(false);
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mThread.setDrowOk(true);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {
            }
        });

        // 紫
        integers.add(Color.parseColor("#7271fa"));
        // 橙
        integers.add(Color.parseColor("#ffc549"));
        // 绿
        integers.add(Color.parseColor("#31cc81"));
        // 红
        integers.add(Color.parseColor("#f46455"));

        // These settings put the surface on top with a translucent format, so views underneath
        // show through.
        setZOrderMediaOverlay(true);
        setZOrderOnTop(true);
        mHolder.setFormat(PixelFormat.TRANSLUCENT);

        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * These constructors register no callback and add no colors, so peekColor returns null when
     * they are used.
     */
    public WaterBalloonSurfaceView(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WaterBalloonSurfaceView(Context context) {
        super(context);
    }

    public final void stop() {
        if (mThread != null) {
            mThread.isRunning = false;
        }
    }

    public final Integer peekColor() {
        return integers.peek();
    }

    /**
     * Rotates through the four colors: the head is moved to the tail. With an empty queue, null is
     * added.
     */
    public final Integer nextColor() {
        Integer color = integers.poll();
        integers.add(color);
        return color;
    }
}
