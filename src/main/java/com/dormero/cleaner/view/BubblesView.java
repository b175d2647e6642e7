package com.dormero.cleaner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A liquid filled to progress/max with bubbles standing in it.
 */
public class BubblesView extends View {

    private static final float[][] BUBBLES = {
            {0.15f, 0.85f, 0.04f}, {0.35f, 0.6f, 0.03f}, {0.55f, 0.9f, 0.05f},
            {0.7f, 0.45f, 0.025f}, {0.85f, 0.75f, 0.035f}, {0.25f, 0.3f, 0.02f}};

    private int mMax = 100;
    private int mProgress = 0;
    private final Paint mLiquidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubblesView(Context context) {
        this(context, null);
    }

    public BubblesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLiquidPaint.setColor(Color.argb(90, 255, 255, 255));
        mBubblePaint.setColor(Color.argb(150, 255, 255, 255));
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setBeerProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMax <= 0) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        float top = height * (1f - Math.max(0, Math.min(mMax, mProgress)) / (float) mMax);
        canvas.drawRect(0, top, width, height, mLiquidPaint);
        for (float[] bubble : BUBBLES) {
            float y = height * bubble[1];
            if (y > top) {
                canvas.drawCircle(width * bubble[0], y, width * bubble[2], mBubblePaint);
            }
        }
    }
}
