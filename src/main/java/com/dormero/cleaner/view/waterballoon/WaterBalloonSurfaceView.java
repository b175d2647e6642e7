/*
 * A transparent SurfaceView where a background thread animates a ball bouncing in the middle of
 * the surface. Each time the ball enters phase two, just after reaching endY, the thread splashes
 * a ripple, eight particles and two half-ball fragments in the ball's color. It then rotates a
 * four-color queue so the ball takes the next color. Surface callbacks gate drawing, the first
 * surface creation starts the thread, and stop() ends its loop.
 */
package com.dormero.cleaner.view.waterballoon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Random;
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
    /**
     * Holds the last phase seen; each frame compares it with ball.phase to detect a phase change.
     */
    int ballPhase = Ball.PHASE_ONE;
    boolean stopped = false;

    private Queue<Integer> colors = new LinkedBlockingDeque<>();

    public WaterBalloonSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mHolder = getHolder();
        mThread = new animThread();

        mHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Drawing pauses while no surface exists; the loop keeps running and resumes
                // drawing when a new surface is created.
                mThread.setDrawOk(false);
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mThread.setDrawOk(true);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {
            }
        });

        // 紫
        colors.add(Color.parseColor("#7271fa"));
        // 橙
        colors.add(Color.parseColor("#ffc549"));
        // 绿
        colors.add(Color.parseColor("#31cc81"));
        // 红
        colors.add(Color.parseColor("#f46455"));

        // The surface sits above the window in a translucent format, so cleared pixels show the
        // views behind.
        setZOrderMediaOverlay(true);
        setZOrderOnTop(true);
        mHolder.setFormat(PixelFormat.TRANSLUCENT);

        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    public WaterBalloonSurfaceView(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WaterBalloonSurfaceView(Context context) {
        super(context);
    }

    public final void stop() {
        if (mThread != null) {
            // The loop checks this flag once per pass, so the thread finishes its current frame
            // and sleep before it ends.
            mThread.isRunning = false;
        }
    }

    public final Integer peekColor() {
        return colors.peek();
    }

    /**
     * Rotates through the four colors: the head is moved to the tail. With an empty queue, null is
     * returned.
     */
    public final Integer nextColor() {
        Integer color = colors.poll();
        if (color != null) colors.add(color);
        return color;
    }

    /**
     * Draws the bouncing ball on the surface while it exists; each bounce splashes in the ball's
     * color, and the ball takes the next color. Starts with the first surface, ends with stop().
     */
    public class animThread extends Thread {

        public boolean isRunning = true;
        private boolean mDrawOk;
        private final List<Shape> mShapes = new ArrayList<>();
        private final Random mRandom = new Random();

        public synchronized void setDrawOk(boolean drawOk) {
            mDrawOk = drawOk;
            // start() is called only while the thread is NEW. Later surface re-creations just
            // re-enable drawing instead of starting the thread again, which would throw.
            if (drawOk && getState() == State.NEW) {
                start();
            }
        }

        @Override
        public void run() {
            while (isRunning) {
                // Drawing holds the same lock that setDrawOk takes, so the flag cannot change
                // between lockCanvas and unlockCanvasAndPost.
                synchronized (this) {
                    Canvas canvas = mDrawOk ? mHolder.lockCanvas() : null;
                    if (canvas != null) {
                        try {
                            drawFrame(canvas);
                        } finally {
                            mHolder.unlockCanvasAndPost(canvas);
                        }
                    }
                }
                SystemClock.sleep(16);
            }
        }

        private void drawFrame(Canvas canvas) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // The ball is built on the first frame because it needs the canvas size. Its lowest
            // point is two thirds of the way down.
            if (!ready) {
                ball = new Ball();
                ball.radius = ballSize / 2;
                ball.centerX = canvas.getWidth() / 2;
                ball.startY = ball.radius;
                ball.endY = canvas.getHeight() * 2 / 3;
                ball.paint = new Paint();
                ball.paint.setColor(peekColor());
                ready = true;
            }
            ball.draw(canvas);
            if (ball.phase != ballPhase) {
                ballPhase = ball.phase;
                if (ballPhase == Ball.PHASE_TWO) {
                    // The splash sits at the ball's lower edge. nextColor returns the current
                    // color and moves it to the tail, so peekColor then yields the ball's next
                    // color.
                    splash(canvas.getWidth(), ball.endY + ball.radius, nextColor());
                    ball.paint.setColor(peekColor());
                }
            }
            // Walking backwards lets finished shapes be removed by index without skipping the next
            // one. Each removed shape goes back to its factory queue.
            for (int i = mShapes.size() - 1; i >= 0; i--) {
                Shape shape = mShapes.get(i);
                shape.draw(canvas);
                if (shape.isFinished()) {
                    mShapes.remove(i);
                    shape.shapes.add(shape);
                }
            }
        }

        private void splash(int width, int y, int color) {
            int x = ball.centerX;
            WaterWave wave = ShapeFactory.getWaterWave();
            wave.centerX = x;
            wave.centerY = y;
            wave.maxRadius = width / 3;
            wave.paint = newPaint(color, Paint.Style.STROKE);
            wave.startTime = System.currentTimeMillis();
            wave.running = true;
            mShapes.add(wave);
            for (int i = 0; i < 8; i++) {
                Particle particle = ShapeFactory.getParticle();
                particle.startX = x;
                particle.startY = y;
                // endX lands within a quarter width either side of x; width 400 gives an offset in
                // [-100, 100]. endY rises by up to half of y.
                particle.endX = x + mRandom.nextInt(width / 2 + 1) - width / 4;
                particle.endY = y - mRandom.nextInt(y / 2 + 1);
                // With ballSize 50, nextInt(6) yields 0 to 5, so radii run from 3 to 8.
                particle.radius = 3 + mRandom.nextInt(ballSize / 8);
                particle.paint = newPaint(color, Paint.Style.FILL);
                particle.starttime = 0;
                particle.finished = false;
                mShapes.add(particle);
            }
            for (int side = -1; side <= 1; side += 2) {
                HalfBall halfBall = ShapeFactory.getHalfBall();
                // The two fragments start one ball radius above the splash, head a quarter width
                // to the left and right, and end one radius below it. The left one spins
                // counterclockwise.
                halfBall.draw(x, y - ball.radius, x + side * width / 4, y + ball.radius, color,
                        ball.radius / 2, 0, side < 0);
                mShapes.add(halfBall);
            }
        }

        private Paint newPaint(int color, Paint.Style style) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            paint.setStyle(style);
            paint.setStrokeWidth(4);
            return paint;
        }
    }
}
