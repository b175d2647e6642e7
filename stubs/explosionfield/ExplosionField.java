/*
 * Stand-in for the open-source ExplosionField view, which no registry here serves: a full-window
 * overlay on an activity that shakes a view, then breaks it into fading particles and hides it.
 */
package explosionfield;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Random;

public class ExplosionField extends View {
    private static final int GRID = 15;
    private static final long SHAKE_MS = 150;
    private static final long FLY_MS = 900;

    private final ArrayList<Burst> mBursts = new ArrayList<Burst>();
    private final Paint mPaint = new Paint();
    private final Random mRandom = new Random();

    private ExplosionField(Context context) {
        super(context);
    }

    public static ExplosionField attach2Window(Activity activity) {
        ExplosionField field = new ExplosionField(activity);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(field, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    public void explode(final View view) {
        final float amplitude = 4 * getResources().getDisplayMetrics().density;
        ValueAnimator shake = ValueAnimator.ofFloat(0f, 1f).setDuration(SHAKE_MS);
        shake.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationX((mRandom.nextFloat() - 0.5f) * 2 * amplitude);
                view.setTranslationY((mRandom.nextFloat() - 0.5f) * 2 * amplitude);
            }
        });
        shake.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setTranslationX(0f);
                view.setTranslationY(0f);
                burst(view);
                // Alpha rather than visibility, so that a recycled list row shows again once reset.
                view.setAlpha(0f);
            }
        });
        shake.start();
    }

    private void burst(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] field = new int[2];
        int[] origin = new int[2];
        getLocationOnScreen(field);
        view.getLocationOnScreen(origin);
        float cellWidth = width / (float) GRID;
        float cellHeight = height / (float) GRID;
        float reach = Math.max(width, height);
        final Burst burst = new Burst();
        burst.size = Math.min(cellWidth, cellHeight);
        burst.gravity = reach;
        for (int i = 0; i < GRID * GRID; i++) {
            float cx = (i % GRID + 0.5f) * cellWidth;
            float cy = (i / GRID + 0.5f) * cellHeight;
            burst.color[i] = bitmap.getPixel((int) cx, (int) cy);
            burst.x[i] = origin[0] - field[0] + cx;
            burst.y[i] = origin[1] - field[1] + cy;
            burst.vx[i] = (mRandom.nextFloat() - 0.5f) * reach;
            burst.vy[i] = (mRandom.nextFloat() - 0.8f) * reach;
        }
        bitmap.recycle();
        ValueAnimator fly = ValueAnimator.ofFloat(0f, 1f).setDuration(FLY_MS);
        fly.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                burst.progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        fly.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mBursts.remove(burst);
                invalidate();
            }
        });
        mBursts.add(burst);
        fly.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Burst burst : mBursts) {
            float t = burst.progress;
            float radius = burst.size * (1f - t / 2) / 2;
            for (int i = 0; i < burst.color.length; i++) {
                mPaint.setColor(burst.color[i]);
                mPaint.setAlpha((int) (Color.alpha(burst.color[i]) * (1f - t)));
                canvas.drawCircle(burst.x[i] + burst.vx[i] * t,
                        burst.y[i] + burst.vy[i] * t + burst.gravity * t * t, radius, mPaint);
            }
        }
    }

    private static class Burst {
        final float[] x = new float[GRID * GRID];
        final float[] y = new float[GRID * GRID];
        final float[] vx = new float[GRID * GRID];
        final float[] vy = new float[GRID * GRID];
        final int[] color = new int[GRID * GRID];
        float size;
        float gravity;
        float progress;
    }
}
