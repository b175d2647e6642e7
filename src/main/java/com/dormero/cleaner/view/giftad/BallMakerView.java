/*
 * Animates short-lived shapes coming out of a point just below the screen's vertical centre:
 * pie-slice arcs that sweep across the area above that point, and pale dots that fly outward.
 * While running is true, a handler loop adds arcs and dots at random intervals, and a click adds
 * an extra dot. onDraw paints each live item by how much of its lifetime has passed, drops expired
 * items and keeps invalidating until both lists are empty. onMeasure supplies the centre and
 * travel distance that items copy when they are built, and clean stops the loop and empties both
 * lists.
 */
package com.dormero.cleaner.view.giftad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

public class BallMakerView extends View {
    /**
     * Shared by the handler delays and by both item constructors.
     */
    private static final Random RANDOM = new Random();

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    BallMakerView.this.addArcItem(BallMakerView.this);
                    if (BallMakerView.this.running) {
                        sendMessageDelayed(obtainMessage(1), (int) (RANDOM.nextFloat() * 1500.0f) + 500);
                        return;
                    }
                    return;
                case 2:
                    BallMakerView.this.addCircleItem(BallMakerView.this);
                    if (BallMakerView.this.running) {
                        sendMessageDelayed(obtainMessage(2), (int) (RANDOM.nextFloat() * 500.0f) + 250);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Read by the handler before it reposts and by the click listener; clean sets it back to
     * false.
     */
    public boolean running = false;
    private ArrayList<CircleItem> circleItems = new ArrayList<>();
    private ArrayList<ArcItem> arcItems = new ArrayList<>();
    private int centerX = 0;
    private int maxDistance = 0;
    /**
     * The y of the emission point is half the screen height plus 35 dp, so it depends on the
     * display and not on this view's measured height.
     */
    private int originY;

    public BallMakerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        originY = (getResources().getDisplayMetrics().heightPixels / 2) + getDensityInt(getContext(), 35.0f);
        setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (BallMakerView.this.running) {
                    BallMakerView.this.addCircleItem(BallMakerView.this);
                }
            }
        });
    }

    /**
     * Converts dp to whole pixels, rounding to nearest: 35 dp at density 2.75 gives 96.25 + 0.5 =
     * 96.75, truncated to 96.
     */
    public int getDensityInt(Context context, float value) {
        return (int) ((context.getResources().getDisplayMetrics().density * value) + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = arcItems.size();
        for (int i = 0; i < count; i++) {
            ArcItem item = arcItems.get(i);
            long curTime = System.currentTimeMillis();
            if (curTime <= item.endTime) {
                // Fraction of the lifetime that has passed, 0 at creation and 1 at endTime; for
                // example, 600 ms into a 2000 ms arc gives 0.3.
                float percent = ((float) (curTime - item.startTime)) / ((float) (item.endTime - item.startTime));
                // Alpha ramps up over the first 30%, stays full in the middle and ramps down over
                // the last 30%: percent 0.15 gives 255 * 0.15 / 0.3 = 127, and 0.85 gives the
                // same.
                if (percent < 0.3f) {
                    item.paint.setAlpha((int) ((255.0f * percent) / 0.3d));
                } else if (percent > 0.7f) {
                    item.paint.setAlpha((int) ((255.0f * (1.0f - percent)) / 0.3d));
                } else {
                    item.paint.setAlpha(255);
                }
                // The start angle moves from startAngle to endAngle minus the sweep, so the far
                // edge finishes exactly on endAngle; with a 10 degree sweep it travels from -156
                // to -36. useCenter true draws a pie slice.
                canvas.drawArc(item.rectF, item.startAngle + (((item.endAngle - item.startAngle) - item.sweepAngle) * percent), item.sweepAngle, true, item.paint);
            }
        }
        // Walks backwards so that removing an expired item does not shift the items still to be
        // checked.
        for (int i = count - 1; i >= 0; i--) {
            ArcItem item = arcItems.get(i);
            if (System.currentTimeMillis() > item.endTime) {
                arcItems.remove(item);
            }
        }
        count = circleItems.size();
        for (int i = 0; i < count; i++) {
            CircleItem item = circleItems.get(i);
            long curTime = System.currentTimeMillis();
            if (curTime <= item.endTime) {
                float percent = ((float) (curTime - item.startTime)) / ((float) (item.endTime - item.startTime));
                // Moves the dot in a straight line from its start point to its end point, in
                // proportion to elapsed time.
                canvas.drawCircle(((int) ((item.endX - item.startX) * percent)) + item.startX, ((int) ((item.endY - item.startY) * percent)) + item.startY, item.radius, item.paint);
            }
        }
        for (int i = count - 1; i >= 0; i--) {
            CircleItem item = circleItems.get(i);
            if (System.currentTimeMillis() > item.endTime) {
                circleItems.remove(item);
            }
        }
        // Keeps the frame loop going only while something is alive; once both lists are empty, no
        // further redraw is requested.
        if (!arcItems.isEmpty() || !circleItems.isEmpty()) {
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // centerX and maxDistance stay zero until the first measure, so items created before then
        // start at x 0 and those dots do not travel.
        centerX = getMeasuredWidth() / 2;
        maxDistance = Math.max(centerX, originY);
    }

    /**
     * Stops both loops by clearing running and removing both kinds of pending message, then drops
     * every live item.
     */
    public final void clean() {
        running = false;
        handler.removeMessages(1);
        handler.removeMessages(2);
        arcItems.clear();
        circleItems.clear();
    }

    void addArcItem(BallMakerView view) {
        // The bounding square's side is the larger of the view's width and height plus 80 dp, so
        // the wedge radius is more than half the view's width.
        int space = getDensityInt(view.getContext(), 80.0f);
        view.arcItems.add(new ArcItem(view.getWidth() + space, view.getHeight() + space, view.originY));
        view.invalidate();
    }

    void addCircleItem(BallMakerView view) {
        view.circleItems.add(new CircleItem(view.originY));
        view.invalidate();
    }

    class CircleItem {
        Paint paint = new Paint();
        long startTime;
        int radius;
        long endTime;
        int startX;
        int startY;
        int endX;
        int endY;

        public CircleItem(int originY) {
            // A random whole-degree direction from -156 to -27, inside the upward range the arcs
            // sweep, converted to radians.
            double angle = ((BallMakerView.RANDOM.nextInt(130) - 156) * Math.PI) / 180.0d;
            this.startTime = System.currentTimeMillis();
            // Radius is 3 to 18 dp; lifetime is 2, 3 or 4 seconds.
            this.radius = getDensityInt(getContext(), BallMakerView.RANDOM.nextInt(16) + 3);
            this.endTime = this.startTime + (BallMakerView.RANDOM.nextInt(3) + 2) * 1000;
            this.startX = BallMakerView.this.centerX;
            // Starts at the horizontal centre with its bottom edge resting on the emission line.
            this.startY = originY - this.radius;
            // Alpha 51 to 253, any hue, saturation at most 0.25 and full value, which gives pale
            // colours.
            this.paint.setColor(Color.HSVToColor(BallMakerView.RANDOM.nextInt(203) + 51, new float[]{BallMakerView.RANDOM.nextInt(360), BallMakerView.RANDOM.nextFloat() * 0.25f, 1.0f}));
            // The end point lies maxDistance away along the chosen direction; because the angle's
            // sine is negative, the dot moves upward.
            this.endX = (int) (this.startX + BallMakerView.this.maxDistance * Math.cos(angle));
            this.endY = (int) (this.startY + BallMakerView.this.maxDistance * Math.sin(angle));
            this.paint.setAntiAlias(true);
            this.paint.setFilterBitmap(true);
        }
    }

    class ArcItem {
        RectF rectF = new RectF();
        Paint paint = new Paint();
        long startTime;
        long endTime;
        float startAngle;
        float endAngle;
        float sweepAngle;
        private RadialGradient gradient = null;

        public ArcItem(int width, int height, int originY) {
            this.startTime = System.currentTimeMillis();
            // Lifetime is 2 or 3 seconds; the wedge spans 5 to 14 degrees and travels within -156
            // to -26 degrees, the same range the dots use.
            this.endTime = this.startTime + (BallMakerView.RANDOM.nextInt(2) + 2) * 1000;
            this.startAngle = -156.0f;
            this.endAngle = -26.0f;
            this.sweepAngle = BallMakerView.RANDOM.nextInt(10) + 5;
            int diameter = Math.max(width, height);
            int centerX = BallMakerView.this.centerX;
            this.rectF.left = centerX - (diameter / 2);
            this.rectF.right = (diameter / 2) + centerX;
            this.rectF.top = originY - (diameter / 2);
            this.rectF.bottom = (diameter / 2) + originY;
            // The gradient is centred on the emission point with a radius of half the square, and
            // CLAMP keeps the outer colour beyond that radius.
            this.gradient = new RadialGradient(centerX, originY, diameter / 2, new int[]{-4161, 16773055}, null, Shader.TileMode.CLAMP);
            this.paint.setShader(this.gradient);
            this.paint.setAntiAlias(true);
            this.paint.setFilterBitmap(true);
        }
    }
}
