package com.dormero.cleaner.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A number that rolls to its new value: on each setText every column scrolls through the
 * character list from its old character to its new one. Size and colour come from
 * android:textSize and android:textColor.
 */
public class TickerTextView extends View {

    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private char[] mCharacterList = TickerUtils.getDefaultNumberList();
    private String mText = "";
    private String mOldText = "";
    private float mProgress = 1f;
    private ValueAnimator mAnimator = null;

    public TickerTextView(Context context) {
        this(context, null);
    }

    public TickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        mPaint.setTextSize(a.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                getResources().getDisplayMetrics())));
        mPaint.setColor(a.getColor(1, Color.WHITE));
        a.recycle();
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The list must hold TickerUtils.EMPTY_CHAR, the blank a column rolls from when it appears
     * and to when it goes.
     */
    public void setCharacterList(char[] characterList) {
        mCharacterList = characterList;
    }

    public void setText(String text) {
        if (text == null) {
            text = "";
        }
        if (text.equals(mText)) {
            return;
        }
        mOldText = mText;
        mText = text;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(350);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mProgress = 0f;
        mAnimator.start();
        requestLayout();
        invalidate();
    }

    private float columnWidth() {
        return mPaint.measureText("0");
    }

    private float lineHeight() {
        return mPaint.getFontSpacing();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int columns = Math.max(mText.length(), mOldText.length());
        int width = (int) Math.ceil(columns * columnWidth()) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(lineHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * Columns are aligned on the right, so "9" to "10" rolls the units and brings the tens in
     * from blank.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int columns = Math.max(mText.length(), mOldText.length());
        float width = columnWidth();
        float line = lineHeight();
        float left = getWidth() - getPaddingRight() - columns * width;
        float baseline = getPaddingTop() - mPaint.ascent();
        String list = new String(mCharacterList);
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getPaddingTop() + line);
        for (int i = 0; i < columns; i++) {
            char from = charAt(mOldText, i - (columns - mOldText.length()));
            char to = charAt(mText, i - (columns - mText.length()));
            int fromIndex = list.indexOf(from);
            int toIndex = list.indexOf(to);
            float x = left + width * (i + 0.5f);
            if (fromIndex < 0 || toIndex < 0) {
                drawChar(canvas, mProgress < 1f ? from : to, x, baseline);
                continue;
            }
            float position = fromIndex + (toIndex - fromIndex) * mProgress;
            int lower = (int) Math.floor(position);
            float offset = (position - lower) * line;
            drawChar(canvas, mCharacterList[lower], x, baseline - offset);
            if (lower + 1 < mCharacterList.length) {
                drawChar(canvas, mCharacterList[lower + 1], x, baseline - offset + line);
            }
        }
        canvas.restore();
    }

    private void drawChar(Canvas canvas, char c, float x, float y) {
        if (c != TickerUtils.EMPTY_CHAR) {
            canvas.drawText(String.valueOf(c), x, y, mPaint);
        }
    }

    private static char charAt(String text, int index) {
        return index >= 0 && index < text.length() ? text.charAt(index) : TickerUtils.EMPTY_CHAR;
    }

    public static class TickerUtils {
        public static final char EMPTY_CHAR = (char) 0;

        public static char[] getDefaultNumberList() {
            return new char[]{EMPTY_CHAR, '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.'};
        }
    }
}
