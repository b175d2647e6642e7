package com.dormero.cleaner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * Root of the overlay windows: a plain container that hands the back key to its listener, since an
 * overlay window has no activity to receive it.
 */
public class FloatView extends FrameLayout {

    private onBackClickListener mBackClickListener = null;

    public FloatView(Context context) {
        super(context);
    }

    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackClickListener(onBackClickListener listener) {
        mBackClickListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mBackClickListener != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                mBackClickListener.onClick();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public interface onBackClickListener {
        void onClick();
    }
}
