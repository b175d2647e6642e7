/*
 * Builds, in code, a layout holding a hidden image view and a rotated, scaled ImageLayout, and
 * records its position after the first layout pass. startAnim grows the view from 1.6 to 1.8 scale
 * over 1333 ms. It then shrinks the view to 0.3 over 666 ms while moving it to fixed negative
 * coordinates. At the end it swaps the image resource, nudges the view down 6dp and calls the
 * AnimListener if one is set. ImageLayout.updateListener, when attached to a float ValueAnimator,
 * shows the layout and drives its image's right margin.
 */
package com.dormero.cleaner.view.notification;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cool.mob.clear.R;

public class AnimatedShield extends RelativeLayout {

	public AppCompatImageView appCompatImageView;
	public ImageLayout imageLayout;
	/**
	 * Y and height stay 0 until the first global layout callback sets them.
	 */
	public int Y;
	public int height;

	public AnimatedShield(Context context) {
		super(context);
		init();
	}

	public AnimatedShield(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AnimatedShield(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		appCompatImageView = new AppCompatImageView(getContext());
		appCompatImageView.setLayoutParams(layoutParams);
		appCompatImageView.setImageResource(R.drawable.bw);
		appCompatImageView.setVisibility(View.INVISIBLE);
		addView(appCompatImageView);
		imageLayout = new ImageLayout(getContext());
		addView(imageLayout);

		// 在Activity完全显示后就得到其布局的第一次绘制，据此可以实现某些动画效果
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// Runs only once, because it removes itself, using the older method name below API 16.
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				Y =(int) getY();
				// 0.5833333 of the height; for example, a height of 240 px stores 140.
				height = (int) (getHeight()*0.5833333f);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					getViewTreeObserver()
							.removeOnGlobalLayoutListener(this);
				} else {
					getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
				}
			}
		});
	}

	public void startAnim() {
		PropertyValuesHolder sX1 = PropertyValuesHolder.ofFloat("scaleX", 1.6f, 1.8f);
		PropertyValuesHolder sY1 = PropertyValuesHolder.ofFloat("scaleY", 1.6f, 1.8f);
		ObjectAnimator expandScaleykf = ObjectAnimator.ofPropertyValuesHolder(this, sX1, sY1).setDuration(1333);
		// These are absolute target positions (-6dp, -50dp) in the parent, not offsets; oldX and
		// oldY are read when startAnim is called.
		int endingX = (int) (-6 * getResources().getDisplayMetrics().density);
		int endingY = (int) (-50 * getResources().getDisplayMetrics().density);
		int oldX = (int) getX();
		int oldY = (int) getY();
		PropertyValuesHolder sX = PropertyValuesHolder.ofFloat("scaleX", 1.8f, 0.3f);
		PropertyValuesHolder sY = PropertyValuesHolder.ofFloat("scaleY", 1.8f, 0.3f);
		PropertyValuesHolder y = PropertyValuesHolder.ofFloat("y", oldY, endingY);
		ObjectAnimator scaleykf = ObjectAnimator.ofPropertyValuesHolder(this, sX, sY, y);
		ObjectAnimator trankf = ObjectAnimator.ofFloat(this, "x", oldX, endingX);
		// Only the x motion accelerates, while scale and y use the default interpolator, so the
		// path curves.
		trankf.setInterpolator(new AccelerateInterpolator());

		AnimatorSet set2 = new AnimatorSet();
		// The set duration of 666 ms overrides both children.
		set2.setDuration(666);
		set2.playTogether(scaleykf, trankf);

		AnimatorSet set = new AnimatorSet();
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				appCompatImageView.setImageResource(R.drawable.bv);
				int offset = (int) (6 * getResources().getDisplayMetrics().density);
				// Starts from whatever translationY the view has at the end and adds 6dp after a
				// 200 ms delay.
				ObjectAnimator repeat = ObjectAnimator.ofFloat(AnimatedShield.this,
						"translationY", getTranslationY(), offset + getTranslationY());
				repeat.setDuration(250);
				repeat.setStartDelay(200);
				repeat.start();
				// The listener is called as soon as the drop is started, not when it finishes.
				if (animListener != null)
					animListener.end();
			}
		});
		set.playSequentially(expandScaleykf, set2);
		set.start();
	}

	public interface AnimListener {
		public void end();
	}

	public AnimListener animListener;

	public void setOnAnimationFinishListener(AnimListener animListener) {
		this.animListener = animListener;
	}

	public static class ImageLayout extends RelativeLayout {
		private ImageView imageView;

		/**
		 * Centred horizontally 38dp below the top, then rotated 135 degrees, scaled to 65% and
		 * repositioned with setX/setY; it starts invisible.
		 */
		public ImageLayout(Context context) {
			super(context);
			imageView = new ImageView(getContext());
			int width = (int) (getResources().getDisplayMetrics().density * 60);
			int margintop = (int) (getResources().getDisplayMetrics().density * 38);
			int ys = (int) (getResources().getDisplayMetrics().density * 16);
			LayoutParams lp = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, margintop, 0, 0);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			setLayoutParams(lp);
			setVisibility(View.INVISIBLE);
			setRotation(135);
			ViewCompat.setX(this, 6 * getResources().getDisplayMetrics().density);
			ViewCompat.setY(this, ys);
			ViewCompat.setScaleX(this, 0.65f);
			ViewCompat.setScaleY(this, 0.65f);
			imageView.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
			imageView.setImageResource(R.mipmap.d);
			// The MATRIX scale type draws the image without fitting it, so narrowing the view
			// through its margin crops rather than rescales the image.
			imageView.setScaleType(ImageView.ScaleType.MATRIX);
			addView(imageView);
		}

		public static class updateListener implements ValueAnimator.AnimatorUpdateListener {

			ImageLayout imageLayout;

			/**
			 * existMarginTop is reapplied as the image's top margin on every frame.
			 */
			public updateListener(ImageLayout layout, int existMarginTop) {
				imageLayout = layout;
				marTop = existMarginTop;
			}

			int marTop;

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Made visible on the first frame the animator delivers.
				imageLayout.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams pa = (LayoutParams) imageLayout.imageView.getLayoutParams();
				// The animated value must be a Float, or the cast fails; it becomes the right
				// margin in pixels, so larger values narrow the 60dp-wide image view.
				pa.setMargins(0, marTop, (int) ((Float) animation.getAnimatedValue()).floatValue(), 0);
				imageLayout.imageView.setLayoutParams(pa);
			}
		}
	}
}
