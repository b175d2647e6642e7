/*
 * Plays a single 760 ms burst of twelve rays around the view centre, each made of two
 * outward-moving dashes and a short angled tick, shown through a moving ring. onSizeChanged sets
 * the geometry and creates an offscreen bitmap with its Canvas and a BitmapShader over it.
 * startAnim runs a ValueAnimator whose updates redraw the rays into that bitmap through drawFrame,
 * compute the ring's inner and outer radii and invalidate. onDraw strokes the ring with the
 * shader, so the rays show only where the ring covers them, and it draws nothing once the
 * animation ends.
 */
package com.dormero.cleaner.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import cool.mob.clear.R;

public class LineFireworkView extends View {
    private Paint ringPaint;
    private Paint clearPaint;
    private Paint linePaint;
    /**
     * Sine and cosine of 15 degrees, which tilt each ray's tick off the ray.
     */
    private float sinAngle;
    private float cosAngle;
    private float dash1Length;
    private float dash2Length;
    /**
     * Set in onSizeChanged; the second dash ends at this x at fraction 0, and the ring radii are
     * measured as distances from it minus half the width.
     */
    private float baseOffset;
    private BitmapShader bitmapShader;
    private float gapLength;
    /**
     * True from startAnim until the animator ends; it blocks a second start and gates onDraw.
     */
    private boolean animating;
    private float ringStart;
    private float ringEnd;
    private float trailLength;
    private float spreadFactor;
    private RectF rectF = new RectF();
    /**
     * Canvas over the offscreen bitmap; it stays null until the view has a non-zero size.
     */
    private Canvas canvas;

    public LineFireworkView(Context context) {
        super(context);
        init(context, null);
    }

    public LineFireworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LineFireworkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        float dp1 = context.getResources().getDisplayMetrics().density;
        float lineWidth = dp1 * 1.2f;
        ringPaint = new Paint();
        clearPaint = new Paint();
        linePaint = new Paint();
        if (attrs == null) {
            spreadFactor = 0.5f;
            trailLength = dp1 * 10;
            dash1Length = dp1 * 10;
            dash2Length = dp1 * 8;
            gapLength = dp1 * 5;
        } else {
            spreadFactor = 0.5f;
            trailLength = dp1 * 10;
            dash1Length = dp1 * 10;
            dash2Length = dp1 * 8;
            gapLength = dp1 * 5;
        }
        //1/12 pi
        sinAngle = (float) Math.sin(Math.PI / 12);
        cosAngle = (float) Math.cos(Math.PI / 12);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(Color.GREEN);
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(getResources().getColor(R.color.b0));
        clearPaint.setAntiAlias(true);
        // CLEAR mode makes drawPaint wipe the whole offscreen bitmap to transparent.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void drawFrame(float fraction) {
        if (canvas != null) {
            /*清屏*/
            canvas.drawPaint(clearPaint);
            // The dash start slides outward as fraction rises; e.g. width 1080 at density 3
            // (baseOffset 810, dashes 30 and 24, gap 15, trail 30) gives 741 at fraction 0 and 838
            // at fraction 1, so both dashes move 97px.
            float start = baseOffset - (1 - fraction) * (dash1Length + gapLength + dash2Length) + (trailLength - 2) * fraction;
            float end = start + dash1Length;
            float dash2Start = end + gapLength;
            float dash2End = dash2Start + dash2Length;
            // The dashes lie on the horizontal line through the centre, and rotating the canvas
            // turns them into the other rays.
            float y = getHeight() / 2f;
            // The tick runs from endCenter - width/2 out to trailLength further, tilted 15 degrees
            // upward; with the numbers above that is 339px to 369px from the centre, and it does
            // not move with fraction.
            float endCenter = baseOffset + dash1Length + gapLength + dash2Length;
            float startX = getWidth() / 2f + (endCenter - getWidth() / 2f) * cosAngle;
            float startY = getHeight() / 2f - (endCenter - getWidth() / 2f) * sinAngle;
            float endX = getWidth() / 2f + (trailLength + endCenter - getWidth() / 2f) * cosAngle;
            float endY = getHeight() / 2f - (trailLength + endCenter - getWidth() / 2f) * sinAngle;
            for (int i = 0; i < 12; i++) {
                canvas.save();
                /*按照中心旋转画布*/
                canvas.rotate(i * 30, getWidth() / 2f, getHeight() / 2f);
                canvas.drawLine(start, y, end, y, linePaint);
                canvas.drawLine(dash2Start, y, dash2End, y, linePaint);
                canvas.drawLine(startX, startY, endX, endY, linePaint);
                canvas.restore();
            }
            // onDraw sees the rays drawn into the offscreen bitmap through this shader.
            ringPaint.setShader(bitmapShader);
        }
    }

    /**
     * Ignored while a run is in progress; delay is the start delay in milliseconds.
     */
    public final void startAnim(long delay) {
        if (!animating) {
            animating = true;
            //0.76s动画
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.setStartDelay(delay);
            valueAnimator.setDuration(760);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                private AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
                private DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (float) animation.getAnimatedValue();
                    /*绘制线条*/
                    drawFrame(fraction);
                    // The full length of a ray, which is 99px with the numbers above.
                    float ringWidth = trailLength + dash1Length + gapLength + dash2Length;
                    // The inner edge holds still for the first 75% and then accelerates out over
                    // the last quarter; e.g. at fraction 0.875 it sits 270 + 0.25 * 99 ≈ 295px
                    // from the centre.
                    ringStart = fraction < 0.75f ? baseOffset - getWidth() / 2f : baseOffset + (accelerateInterpolator.getInterpolation((fraction - 0.75f) * 4)) * ringWidth - getWidth() / 2f;
                    // The outer edge decelerates outward from the start; at fraction 1 both edges
                    // reach 369px, so the ring closes to zero width.
                    ringEnd = decelerateInterpolator.getInterpolation(fraction) * ringWidth + baseOffset - getWidth() / 2f;
                    invalidate();
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animating = false;
                }
            });
            valueAnimator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // this.canvas only serves as a sign that the size is known; the ring is drawn onto the
        // canvas passed in.
        if (animating && this.canvas != null) {
            // A stroke centred on the mean radius and as wide as the gap between the radii covers
            // exactly ringStart to ringEnd.
            float realRadius = (ringEnd + ringStart) / 2f;
            rectF.set(getWidth() / 2f - realRadius, getHeight() / 2 - realRadius, getWidth() / 2f + realRadius, getHeight() / 2f + realRadius);
            ringPaint.setStrokeWidth(ringEnd - ringStart);
            canvas.drawArc(rectF, 0, 360, true, ringPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // e.g. width 1080 gives 810, which is 270px right of the centre.
            baseOffset = (1 + spreadFactor) * w / 2f;
            ringStart = baseOffset - w / 2f;
            ringEnd = ringStart + dash1Length + gapLength + dash2Length;
           /*生成shader*/
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            bitmapShader = new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
        }
    }

}
