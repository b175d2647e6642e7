package com.dormero.cleaner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water in a square or a circle: two sine waves, one behind the other, filled up to the
 * water-level ratio (0 empty, 1 full), with an optional border.
 */
public class WaveView extends View {

    public enum ShapeType {
        CIRCLE,
        SQUARE
    }

    private ShapeType mShapeType = ShapeType.CIRCLE;
    private float mWaterLevelRatio = 0.5f;
    private int mBehindWaveColor = Color.argb(60, 255, 255, 255);
    private int mFrontWaveColor = Color.argb(120, 255, 255, 255);
    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public WaveView(Context context) {
        super(context);
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setShapeType(ShapeType shapeType) {
        mShapeType = shapeType;
        invalidate();
    }

    public void setBorder(int width, int color) {
        mBorderPaint.setStrokeWidth(width);
        mBorderPaint.setColor(color);
        invalidate();
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        mBehindWaveColor = behindWaveColor;
        mFrontWaveColor = frontWaveColor;
        invalidate();
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        mWaterLevelRatio = Math.max(0f, Math.min(1f, waterLevelRatio));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        canvas.save();
        if (mShapeType == ShapeType.CIRCLE) {
            Path clip = new Path();
            clip.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        float level = height * (1f - mWaterLevelRatio);
        float amplitude = height * 0.05f;
        drawWave(canvas, width, height, level, amplitude, width / 4f, mBehindWaveColor);
        drawWave(canvas, width, height, level, amplitude, 0f, mFrontWaveColor);
        canvas.restore();
        if (mBorderPaint.getStrokeWidth() > 0) {
            float half = mBorderPaint.getStrokeWidth() / 2f;
            if (mShapeType == ShapeType.CIRCLE) {
                canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f - half, mBorderPaint);
            } else {
                canvas.drawRect(half, half, width - half, height - half, mBorderPaint);
            }
        }
    }

    private void drawWave(Canvas canvas, int width, int height, float level, float amplitude, float shift, int color) {
        mPath.reset();
        mPath.moveTo(0, height);
        for (int x = 0; x <= width; x += 4) {
            mPath.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * (x + shift) / width));
        }
        mPath.lineTo(width, height);
        mPath.close();
        mWavePaint.setColor(color);
        canvas.drawPath(mPath, mWavePaint);
    }
}
