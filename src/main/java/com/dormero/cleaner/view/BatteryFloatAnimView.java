/*
 * Floats copies of one decoded bitmap from the bottom of a reduced-height area up past the top of
 * the view, launching a new image every two seconds while the view is attached. A single Handler
 * runnable launches each image with a random x position, start scale, start alpha and duration,
 * then reschedules itself. When an image's animation ends, the image is removed and pushed onto a
 * pool, and the next launch takes a pooled view before it builds a new one. Attaching clears the
 * children and starts the loop; detaching stops it, clears the children and recycles the bitmap.
 */
package com.dormero.cleaner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cool.mob.clear.R;

import java.util.LinkedList;

public class BatteryFloatAnimView extends FrameLayout {

    /**
     * Image views whose float animation has ended; the runnable polls from here first, so a new
     * view is created only when none is free.
     */
    private LinkedList<ImageView> imageViews = new LinkedList<>();
    private int width;
    /**
     * Height of the float area, which is the screen height minus 250dp; each image starts with its
     * top edge at this y.
     */
    private int height;
    private int image_size;
    private Bitmap mBitmap;
    private Context mContext;
    /**
     * Created with the looper of the thread that constructs the view; it runs both the launch loop
     * and the deferred removals.
     */
    private Handler mHandler = new Handler();
    /**
     * Milliseconds between image launches.
     */
    private final int timeDelay = 2000;

    private Runnable mAnimRunnable = new Runnable() {
        @Override
        public void run() {
            // peek returns null when the pool is empty, and only then is a fresh view built.
            if (imageViews.peek() == null) {
                final ImageView imageView = new ImageView(mContext);
                imageView.setImageBitmap(mBitmap);
                final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(image_size, image_size);
                // Random left margin in [0, width - image_size), which keeps the whole image
                // inside the screen width; e.g. width 1080 and image_size 180 give 0 to 899.
                layoutParams.leftMargin = (int) (Math.random() * (width - image_size));
                layoutParams.topMargin = height;

                // Start scale in [0.1, 0.4); the image grows to full size about its centre over
                // the whole flight.
                float scale = (float) (0.1f + Math.random() * 0.3f);
                // Flight time is 10 to 15 seconds; scale, alpha and translation share it so they
                // finish together.
                long duration = (long) (10000 + Math.random() * 5000);
                ScaleAnimation scaleAnimation = new ScaleAnimation(scale, 1f, scale, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(duration);
                scaleAnimation.setInterpolator(new LinearInterpolator());
                // Starts at a random alpha in [0, 1) and fades in to fully opaque.
                AlphaAnimation alphaAnimation = new AlphaAnimation((float) Math.random(), 1f);
                alphaAnimation.setDuration(duration);
                alphaAnimation.setInterpolator(new LinearInterpolator());

                // Moves up by height + image_size so the image ends with its bottom edge at y 0;
                // e.g. height 1170 and image_size 180 move it 1350px, from top 1170 to top -180.
                TranslateAnimation translateAnimation = new TranslateAnimation(imageView.getTranslationX(), imageView.getTranslationX(), imageView.getTranslationY(), imageView.getTranslationY() - height - image_size);
                translateAnimation.setDuration(duration);
                translateAnimation.setInterpolator(new LinearInterpolator());

                // With shareInterpolator set to true, all three children use the set's linear
                // interpolator.
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(scaleAnimation);
                animationSet.addAnimation(translateAnimation);
                animationSet.addAnimation(alphaAnimation);
                animationSet.setInterpolator(new LinearInterpolator());
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Removal is posted so it runs after this callback returns, not inside it.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    removeView(imageView);
                                    // The finished view goes back into the pool for a later
                                    // launch.
                                    imageViews.add(imageView);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // The set is kept on the view so that a pooled view can replay it without building
                // it again.
                imageView.setTag(animationSet);
                imageView.startAnimation(animationSet);

                addView(imageView, layoutParams);
            } else {
                // A reused view replays its stored set, so it keeps its first scale, alpha and
                // duration; only the horizontal position (and the bitmap, after a detach) is new.
                ImageView imageView = imageViews.poll();
                // Uses the same random left margin and start height as a new view.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(image_size, image_size);
                layoutParams.leftMargin = (int) (Math.random() * (width - image_size));
                layoutParams.topMargin = height;
                imageView.setImageBitmap(mBitmap);
                imageView.startAnimation((Animation) imageView.getTag());
                addView(imageView, layoutParams);
            }
            // Each run schedules the next, so the loop goes on until onDetachedFromWindow removes
            // the pending callback.
            mHandler.postDelayed(mAnimRunnable, timeDelay);
        }
    };

    public BatteryFloatAnimView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BatteryFloatAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // One bitmap is shared by every image view.
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.f1);
        width = getResources().getDisplayMetrics().widthPixels;
        // e.g. 1920px tall at density 3 gives 1920 - 750 = 1170px.
        height = (int) (getResources().getDisplayMetrics().heightPixels - 250 * getResources().getDisplayMetrics().density);
        // 60dp, which is 180px at density 3.
        image_size = (int) (60 * getResources().getDisplayMetrics().density);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears any views left over from an earlier attachment before the loop starts again, with
        // the bitmap decoded again if the last detach recycled it.
        this.removeAllViews();
        if (mBitmap.isRecycled()) {
            mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.f1);
        }

        // The first launch runs at once and later ones follow every timeDelay.
        mHandler.postDelayed(mAnimRunnable, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Views already in the pool stay there for the next attachment.
        this.removeAllViews();
        // Stops the loop before the bitmap is recycled, so no later launch gets the recycled
        // bitmap.
        mHandler.removeCallbacks(mAnimRunnable);
        // The bitmap is recycled on detach; onAttachedToWindow decodes it again.
        if (!mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }
}
