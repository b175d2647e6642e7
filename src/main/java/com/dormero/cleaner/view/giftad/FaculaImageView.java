/*
 * An image view that holds the animation set, pixel radius and bitmap given to it by its creator,
 * and frees that bitmap when it is removed from the window.
 */
package com.dormero.cleaner.view.giftad;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class FaculaImageView extends AppCompatImageView {
    AnimatorSet animatorSet;
    int radius;
    Bitmap bitmap;

    public FaculaImageView(Context context) {
        super(context);
    }

    public FaculaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getRadius() {
        return radius;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the image first keeps the view from drawing the bitmap after it has been
        // recycled.
        setImageBitmap(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

}
