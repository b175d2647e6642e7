/*
 * Animates a notification row into a group header, built on the notificationItemView base, whose
 * itemview, icon, linelayout, topline and bomline views it resizes in init and animates.
 * getAnimator lifts the row, widens it and greys its background, then shrinks and shifts the icon
 * while fading the line layout. Each endPlay call fades in one small app icon beside the header
 * and increments index. When the icon for the last appIcons entry finishes, startScaleTranY
 * settles the row and the listener is told; once settled, playAnim compacts the icons, adds one
 * more image and fades in a count label.
 */
package com.dormero.cleaner.view.notification;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cool.mob.clear.R;

import java.util.ArrayList;
import java.util.List;

public class AnimatedNotificationHeader extends notificationItemView implements NotifiItemView.AnimLinstener {
	/**
	 * Number of endPlay calls so far; startPlay reads children 1 through index as the icons
	 * endPlay added.
	 */
	private int index;
	private AnimListener animListener;
	public AnimatedNotificationHeader(Context context) {
		// The first appIcons entry goes to the base constructor; endPlay shows later entries by
		// their index.
		super(context, AnimatedNotificationGroup.appIcons[0]);
		init();
	}

	public AnimatedNotificationHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected final Animator getAnimator(int index, int targetY) {
		// A 6dp lift; startScaleTranY moves back from the same -6dp, so the two values must stay
		// equal.
		int offset = (int) (6 * getResources().getDisplayMetrics().density);
		// mutate() gives this background its own state, so recolouring it does not affect other
		// views sharing the drawable; the cast requires a GradientDrawable background.
		final GradientDrawable drawable = (GradientDrawable) itemview.getBackground().mutate();
		// One grey level from 255 down to 88 is written to red, green and blue alike, taking the
		// background from white to dark grey.
		ValueAnimator colorAnim = ValueAnimator.ofInt(0xFF, 88);
		colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int color = (int) animation.getAnimatedValue();
				drawable.setColor(Color.rgb(color, color, color));
			}
		});
		ObjectAnimator scaleTran = ObjectAnimator.ofFloat(this, "translationY", 0, -offset);
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 1.05f);
		AnimatorSet scaleLTranX = new AnimatorSet();
		// The set's 500 ms duration overrides the default durations of all three children.
		scaleLTranX.playTogether(colorAnim, scaleTran, scaleX);
		scaleLTranX.setDuration(500);
		ObjectAnimator ip = getIconChangeAnimator();
		// This runs 1000 ms, and the fade (500 ms delay plus 500 ms) also ends at 1000 ms, so the
		// second phase lasts one second and the whole set about 1.5 s.
		ObjectAnimator roAnim = ObjectAnimator.ofFloat(linelayout, "scaleX", 1.0f, 0.5f).setDuration(1000);
		ObjectAnimator fadingAnim = ObjectAnimator.ofFloat(linelayout, "alpha", 1.0f, 0.0f);
		fadingAnim.setStartDelay(500);
		fadingAnim.setDuration(500);
		AnimatorSet icon = new AnimatorSet();
		icon.playTogether(ip, roAnim, fadingAnim);
		AnimatorSet set = new AnimatorSet();
		set.playSequentially(scaleLTranX, icon);
		return set;
	}

	/**
	 * Shrinks the icon to half size while moving it 24dp right and 3dp down, over 500 ms.
	 */
	private ObjectAnimator getIconChangeAnimator() {
		int distance = (int) (24 * getResources().getDisplayMetrics().density);
		int y = (int) (3 * getResources().getDisplayMetrics().density);
		PropertyValuesHolder sX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.5f);
		PropertyValuesHolder sY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.5f);
		PropertyValuesHolder x = PropertyValuesHolder.ofFloat("translationX", 0, distance);
		PropertyValuesHolder y1 = PropertyValuesHolder.ofFloat("translationY", 0, y);//上下位置微调
		return ObjectAnimator.ofPropertyValuesHolder(icon, sX, sY, x, y1).setDuration(500);
	}
	@Override
	public final void endPlay(int itemCount) {
		index++;
		float startX = icon.getX();
		float startY = icon.getY();
		float margin = 3 * getResources().getDisplayMetrics().density;
		// i: number of preceding icons, gaps: number of margins before this icon
		int i = 0;
		int gaps = 1;
		// For itemCount other than 2, gaps = itemCount - 2 and i = itemCount - 3; for example,
		// itemCount 4 gives two margins and one preceding 16dp slot.
		if (itemCount != 2) {
			gaps = itemCount + 1 - 3;
			i = gaps - 1;
		}
		int tran = icon.getWidth() * 4 / 5;
		int size = (int) (16 * getResources().getDisplayMetrics().density);

		// Worked example at density 2 with icon width 50, startX 10 and itemCount 4: tran 40, size
		// 32, margin 6, so x = 1*32 + 50 + 2*6 = 94.
		int x = (int) (i * size + (tran + startX) + gaps * margin);
		int y = (int) (startY + 4 * getResources().getDisplayMetrics().density);
		AppCompatImageView v = new AppCompatImageView(getContext());
		// itemCount indexes appIcons directly, so it must be below appIcons.length.
		v.setImageResource(AnimatedNotificationGroup.appIcons[itemCount]);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		v.setLayoutParams(params);
		addView(v);
		// The position comes from translation set after addView; the layout params only fix the
		// 16dp square size.
		ViewCompat.setTranslationX(v, x);
		ViewCompat.setTranslationY(v, y);

		int yts = size / 4;

		PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
		// The "y" property is absolute: the icon starts a quarter of its size below y and rises
		// onto it while fading in over 200 ms.
		PropertyValuesHolder tranX = PropertyValuesHolder.ofFloat("y", y + yts, y);
		ObjectAnimator ob = ObjectAnimator.ofPropertyValuesHolder(v, alpha, tranX).setDuration(200);
		// Only the icon for the last appIcons entry triggers the follow-up; the listener fires
		// right after startScaleTranY starts, not after playAnim.
		if (itemCount == AnimatedNotificationGroup.appIcons.length - 1) {
			ob.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					startScaleTranY();
					if (animListener != null)
						animListener.end();
				}
			});
		}
		ob.start();
	}

	public void setOnHeaderAnimationFinishListener(AnimListener animListener) {
		this.animListener = animListener;
	}

	/**
	 * Reverses getAnimator's lift and widening over 250 ms, starting from the fixed -6dp and 1.05
	 * rather than the current values, then runs playAnim.
	 */
	void startScaleTranY() {
		ObjectAnimator fir = ObjectAnimator.ofFloat(this, "translationY", -6 * getResources().getDisplayMetrics().density, 0);
		ObjectAnimator sec = ObjectAnimator.ofFloat(this, "scaleX", 1.05f, 1.0f);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(fir, sec);
		set.setDuration(250);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				playAnim();
			}
		});
		set.start();
	}

	private void init() {
		// The cast requires itemview to sit in a RelativeLayout. The topline and bomline params
		// are changed in place and applied by requestLayout.
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) itemview.getLayoutParams();
		params1.height = (int) (28 * getResources().getDisplayMetrics().density);
		itemview.setLayoutParams(params1);
		ViewGroup.LayoutParams lp = topline.getLayoutParams();
		lp.width = (int) (lp.width * 0.8f);
		lp = bomline.getLayoutParams();
		lp.width = (int) (lp.width * 0.5f);
		requestLayout();
	}

	/**
	 * Adds one 400 ms animator for each added icon. Each icon shrinks to 70%, drops by offset and
	 * shifts left by i * tran, so with tran 12 px child 1 moves 12 px and child 2 moves 24 px,
	 * closing the row up; icons from the third on also fade out.
	 */
	private void startPlay(List<Animator> list, long offset, long tran) {
		for (int i = 1; i <= index; i++) {
			AppCompatImageView v = (AppCompatImageView) getChildAt(i);
			PropertyValuesHolder sx = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.7f);
			PropertyValuesHolder sy = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.7f);
			PropertyValuesHolder y = PropertyValuesHolder.ofFloat("y", v.getY(), v.getY() + offset);
			PropertyValuesHolder x = PropertyValuesHolder.ofFloat("x", v.getX(), v.getX() - i * tran);
			ObjectAnimator mover = null;
			if (i >= 3) {
				PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
				mover = ObjectAnimator.ofPropertyValuesHolder(v, sx, sy, x, y, alpha);
			} else
				mover = ObjectAnimator.ofPropertyValuesHolder(v, sx, sy, x, y);
			mover.setDuration(400);
			list.add(mover);
		}
	}

	void playAnim() {
		ArrayList<Animator> alist = new ArrayList<>();
		// Density is truncated before multiplying, so at density 2.75 space is 2 * 6 = 12 px.
		int space = (int) getResources().getDisplayMetrics().density * 6;
		long differ = (long) (3 * getResources().getDisplayMetrics().density);
		// The scale X and Y ranges run in opposite directions while the header icon drops by
		// differ.
		PropertyValuesHolder sx = PropertyValuesHolder.ofFloat("scaleX", 0.35f, 0.5f);
		PropertyValuesHolder sy = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 0.35f);
		PropertyValuesHolder y = PropertyValuesHolder.ofFloat("translationY", icon.getTranslationY(),
				icon.getTranslationY() + differ);
		ObjectAnimator mover = ObjectAnimator.ofPropertyValuesHolder(icon, sx, sy, y).setDuration(400);
		alist.add(mover);

		startPlay(alist, differ, space);
		long width = space;
		// Child 3 serves as a template: new3 copies its layout params and starts one space to its
		// left, lowered by differ to line up with the shifted icons.
		AppCompatImageView img2 = (AppCompatImageView) getChildAt(3);
		final AppCompatImageView new3 = new AppCompatImageView(getContext());
		new3.setImageResource(R.mipmap.j);
		new3.setLayoutParams(img2.getLayoutParams());
		new3.setX(img2.getX() - width);
		new3.setY(differ + img2.getY());
		new3.setVisibility(View.INVISIBLE);
		addView(new3);
		PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1.0f);
		PropertyValuesHolder x = PropertyValuesHolder.ofFloat("x", img2.getX() - width, img2.getX() - width * 2);
		// After a 100 ms delay, new3 fades in over 300 ms while moving one more space left.
		final ObjectAnimator move = ObjectAnimator.ofPropertyValuesHolder(new3, alpha, x).setDuration(300);
		move.setStartDelay(100);
		move.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				// new3 is made visible move.getStartDelay() ms after the start callback, so it
				// stays hidden until its fade begins.
				new3.postDelayed(new Runnable() {
					@Override
					public void run() {
						new3.setVisibility(View.VISIBLE);
					}
				}, move.getStartDelay());
			}
		});
		alist.add(move);

		// The label starts 8dp above the header's own y and 6dp right of the icon, then drops 10
		// px, not dp, while fading in.
		float sY = getY() - 8 * getResources().getDisplayMetrics().density;
		TextView textView = new TextView(getContext());
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		textView.setX(icon.getX() + 6 * getResources().getDisplayMetrics().density);
		textView.setY(sY);
		// Counts the appIcons entries beyond the first three; for example, 7 entries give "4".
		int len = AnimatedNotificationGroup.appIcons.length - 3;
		String str = getResources().getString(R.string.ce, String.valueOf(len));
		SpannableStringBuilder span = new SpannableStringBuilder(str);
		ForegroundColorSpan span1 = new ForegroundColorSpan(0xFFF44336);
		ForegroundColorSpan span2 = new ForegroundColorSpan(0xFFFFFFFF);
		// The first character is red and the rest white, so the formatted string needs at least
		// one character.
		span.setSpan(span1, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		span.setSpan(span2, 1, str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		textView.setText(span);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(p);
		addView(textView);
		PropertyValuesHolder alpha1 = PropertyValuesHolder.ofFloat("alpha", 0, 1.0f);
		y = PropertyValuesHolder.ofFloat("y",sY,sY + 10.0f);
		ObjectAnimator dot = ObjectAnimator.ofPropertyValuesHolder(textView, alpha1, y).setDuration(400);
		alist.add(dot);
		AnimatorSet set = new AnimatorSet();
		// The header icon, the added icons, the new3 fade-in and the label all run together.
		set.playTogether(alist);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
			}
		});
		set.start();
	}


	public interface AnimListener {
		public void end();
	}
}
