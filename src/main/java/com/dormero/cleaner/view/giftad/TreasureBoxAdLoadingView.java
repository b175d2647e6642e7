/*
 * Shows a treasure-box layout with a BallMakerView and, while a handler loop runs, adds glowing
 * spots that drift and fade across the whole display. Each handler message builds three spots and,
 * while running is true, schedules the next batch 2 s later; each spot removes itself when its
 * animation ends. cancel stops the loop, ends the animations and cleans the ball maker, and it
 * runs automatically on detach. The running flag is shared by the loop, the removal listeners and
 * cancel.
 */
package com.dormero.cleaner.view.giftad;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cool.mob.clear.R;

import java.util.Random;

public class TreasureBoxAdLoadingView extends FrameLayout {
    public AnimatorSet animatorSet;
    public ImageView mBox;
    public ImageView mBoxCover;
    public ImageView mBoxHighLight;
    public ImageView mBoxInsideLight;
    public View mBoxLayout;
    public ImageView mBoxShadow;
    @SuppressLint({"HandlerLeak"})
    public Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            TreasureBoxAdLoadingView.this.startLoadAnim(TreasureBoxAdLoadingView.this);
            if (TreasureBoxAdLoadingView.this.running) {
                TreasureBoxAdLoadingView.this.handler.sendEmptyMessageDelayed(0, 2000);
            }
        }
    };
    public boolean running;
    public BallMakerView mBallMakerView;

    public TreasureBoxAdLoadingView(Context context) {
        super(context);
        initView();
    }

    public TreasureBoxAdLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflates into this layout and keeps references to the box parts and the ball maker; the
     * layout must contain the ball maker, because cancel calls clean on it without a null check.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.b6, this);
        this.mBoxHighLight = (ImageView) findViewById(R.id.jq);
        this.mBox = (ImageView) findViewById(R.id.jo);
        this.mBoxInsideLight = (ImageView) findViewById(R.id.jr);
        this.mBoxShadow = (ImageView) findViewById(R.id.jt);
        this.mBoxCover = (ImageView) findViewById(R.id.jp);
        this.mBoxLayout = findViewById(R.id.fg);
        this.mBallMakerView = (BallMakerView) findViewById(R.id.aj);
    }

    public final void cancel() {
        // Passing null clears every pending message and callback, which stops the 2 s loop.
        this.handler.removeCallbacksAndMessages(null);
        if (this.animatorSet != null && this.animatorSet.isRunning()) {
            this.animatorSet.end();
        }
        // running is cleared before the spot animations are ended below, so their end listeners
        // leave the children in place and the index loop never sees the child list shrink.
        this.running = false;
        this.mBallMakerView.clean();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            // Only the spot views carry animators here; other children are left as they are.
            if (view instanceof FaculaImageView) {
                FaculaImageView imageView = (FaculaImageView) view;
                if (imageView.animatorSet != null && imageView.animatorSet.isRunning()) {
                    imageView.animatorSet.end();
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching always cancels, so no message keeps building spots for a view that is gone.
        cancel();
    }

    /**
     * Converts dp to rounded whole pixels; for example, 20 dp at density 2 gives 40.5, truncated
     * to 40.
     */
    public int getDensityInt(Context context, float value) {
        return (int) ((context.getResources().getDisplayMetrics().density * value) + 0.5f);
    }

    void startLoadAnim(TreasureBoxAdLoadingView view) {
        Random random = new Random();
        // Spot positions use the display size, not this layout's size.
        int width = view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getResources().getDisplayMetrics().heightPixels;
        for (int i = 0; i < 3; i++) {
            final FaculaImageView imageView = new FaculaImageView(view.getContext());
            // Any hue, saturation 0 to 0.19 and full value, so the spots are pale and fully
            // opaque.
            int color = Color.HSVToColor(255, new float[]{random.nextInt(360), new Random().nextInt(20) / 100.0f, 1.0f});
            // Radius is 20 to 79 dp, and the bitmap is a square twice that size.
            imageView.radius = getDensityInt(imageView.getContext(), random.nextInt(60) + 20);
            Bitmap bitmap = Bitmap.createBitmap(imageView.radius * 2, imageView.radius * 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setColor(color);
            // The circle is drawn 5 dp inside the bitmap edge so that the 5 dp shadow glow fits
            // within the bitmap.
            paint.setShadowLayer(getDensityInt(imageView.getContext(), 5.0f), 0.0f, 0.0f, color);
            paint.setColor(color);
            canvas.drawCircle(imageView.radius, imageView.radius, imageView.radius - getDensityInt(imageView.getContext(), 5.0f), paint);
            canvas.drawCircle(imageView.radius, imageView.radius, imageView.radius - getDensityInt(imageView.getContext(), 5.0f), paint);
            canvas.drawCircle(imageView.radius, imageView.radius, imageView.radius - getDensityInt(imageView.getContext(), 5.0f), paint);
            canvas.drawCircle(imageView.radius, imageView.radius, imageView.radius - getDensityInt(imageView.getContext(), 5.0f), paint);
            imageView.bitmap = bitmap;
            imageView.setImageBitmap(imageView.bitmap);
            // Stays hidden until its delayed alpha animation begins, so it does not flash at full
            // opacity first.
            imageView.setAlpha(0.0f);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Subtracting the radius centres the spot on a random point of the display, so margins
            // can be negative near the top or left edge.
            int topY = random.nextInt(height) - imageView.getRadius();
            params.leftMargin = random.nextInt(width) - imageView.getRadius();
            params.topMargin = topY;
            view.addView(imageView, params);
            Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        // Removes the spot only while this layout has a parent and running is
                        // true; any exception is printed rather than thrown.
                        if (TreasureBoxAdLoadingView.this.getParent() != null && TreasureBoxAdLoadingView.this.running) {
                            TreasureBoxAdLoadingView.this.removeView(imageView);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            };
            // The three spots start 0, 500 and 1000 ms after the call.
            int delay = i * 500;
            ObjectAnimator objectAnimator = null;
            Random random1 = new Random();
            // nextInt(4) returns 0 to 3, so one case always assigns the animator: a 20 dp drift
            // right, left, down or up.
            switch (random1.nextInt(4)) {
                case 0:
                    objectAnimator = ObjectAnimator.ofFloat(imageView, TRANSLATION_X, 0.0f, getDensityInt(imageView.getContext(), 20.0f));
                    break;
                case 1:
                    objectAnimator = ObjectAnimator.ofFloat(imageView, TRANSLATION_X, 0.0f, -getDensityInt(imageView.getContext(), 20.0f));
                    break;
                case 2:
                    objectAnimator = ObjectAnimator.ofFloat(imageView, TRANSLATION_Y, 0.0f, getDensityInt(imageView.getContext(), 20.0f));
                    break;
                case 3:
                    objectAnimator = ObjectAnimator.ofFloat(imageView, TRANSLATION_Y, 0.0f, -getDensityInt(imageView.getContext(), 20.0f));
                    break;
                default:
                    break;
            }
            objectAnimator.setDuration(5000);
            // The starting alpha is 0.20 to 0.79 and fades to 0 over the same 5 s as the drift.
            float startAlpha = (random1.nextInt(60) + 20) / 100.0f;
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(imageView, ALPHA, new float[]{startAlpha, 0.0f}).setDuration(5000);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(objectAnimator, alphaAnimator);
            imageView.animatorSet = animatorSet;
            imageView.animatorSet.addListener(animatorListener);
            imageView.animatorSet.setStartDelay(delay);
            imageView.animatorSet.start();
        }
    }
}
