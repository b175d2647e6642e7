/*
 * A frame layout that reports touches landing outside a list of registered views. After normal
 * handling, a touch that misses every view's hit rect calls the listener and is reported as not
 * consumed.
 */
package com.dormero.cleaner.view.giftad;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class RandomAdFrameLayout extends FrameLayout {
    public List<View> views = new ArrayList<>();
    public onTouchListener touchListener;

    public RandomAdFrameLayout(Context context) {
        super(context);
    }

    public RandomAdFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RandomAdFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        if (views.size() == 0) {
            return result;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        for (View view : views) {
            Rect hitRect = new Rect();
            // Hit rects are in the parent's coordinates while the event is in this layout's
            // coordinates, so the check lines up for views that are direct children.
            view.getHitRect(hitRect);
            if (hitRect.contains(x, y)) {
                return result;
            }
        }
        if (touchListener != null) {
            touchListener.onTouch();
            // Returning false on a down event means this layout gets no further events from that
            // gesture.
            result = false;
        }
        return result;
    }

    public interface onTouchListener {
        void onTouch();
    }
}
