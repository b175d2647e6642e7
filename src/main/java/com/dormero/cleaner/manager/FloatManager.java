/*
 * Shows full-screen overlay windows through WindowManager: a memory-boost progress screen, a
 * battery screen with a paged list, and two animated guide screens. The static window manager and
 * layout params are shared and rewritten by every show method. Instance fields cache the memory
 * and battery views so the Refresh, Remove and Close methods can reach them later. Those methods
 * use the cached fields without null checks, so the matching show call must come first. Closing
 * removes the view after 300 ms, notifies DataCenter observers with event 4 and calls
 * BoosterAccessibilityService.setCando with false.
 */
package com.dormero.cleaner.manager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormero.cleaner.App;
import com.dormero.cleaner.adapter.BatteryFloatViewPagerAdapter;
import com.dormero.cleaner.analytic.AnalyticsUtil;
import com.dormero.cleaner.bean.BatteryInfo;
import com.dormero.cleaner.datacenter.DataCenter;
import com.dormero.cleaner.service.BoosterAccessibilityService;
import com.dormero.cleaner.util.Device;
import com.dormero.cleaner.view.BubblesView;
import com.dormero.cleaner.view.CubeOutTransformer;
import com.dormero.cleaner.view.FixedSpeedScroller;
import com.dormero.cleaner.view.FloatView;
import com.dormero.cleaner.view.SquareLayout;
import com.dormero.cleaner.view.TickerTextView;
import com.dormero.cleaner.view.WaveView;

import cool.mob.clear.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Instance methods drive the memory and battery overlays and rely on getInstance returning the
 * same object, so that Refresh and Close find the views set by Show; the two guide methods are
 * static and keep no view fields.
 */
public class FloatManager {

    private static FloatManager mManager = null;
    /**
     * Shared by every show method, static and instance alike; each show call may overwrite it, and
     * the Close and Remove methods use whichever value the latest call left.
     */
    private static WindowManager mWindowManager = null;
    private static WindowManager.LayoutParams mpLayoutParams = null;

    /**
     * Inflated by the first ShowSuperSpeedFloatView call and reused afterwards, so its listeners
     * are attached only once; Refresh, Remove and Close all act on this same view.
     */
    private FloatView mMemoryFloatView = null;
    private TickerTextView mMemoryProgressText = null;
    private TextView mMemoryProgressMaxText = null;
    private SquareLayout mBearLayout = null;

    /**
     * Replaced on every ShowBatterySpeedFloatView call, unlike the memory view; the pager,
     * progress, wave and bubble fields below are rebound from the new view each time.
     */
    private FloatView mBatteryFloatView = null;
    private ViewPager mBatteryViewpager = null;
    private TickerTextView mBatteryProgressText = null;
    private TextView mBatteryProgressMaxText = null;
    private WaveView mWaveView = null;
    private BubblesView mBubblesView = null;

    private BatteryFloatViewPagerAdapter mBatteryAdapter = null;

    /**
     * The SuperManager from the most recent show call, memory or battery; the Close methods read
     * its progress list, or send null when it is null.
     */
    private SuperManager superManager;

    /**
     * Handler() binds to the Looper of the constructing thread, so the first getInstance call must
     * happen on a thread with a Looper; the delayed removals in the Close methods run there.
     */
    private Handler mHandler = new Handler();

    /**
     * Lazily creates the singleton with a check before and inside the class lock, so callers
     * racing on first use end up with one instance.
     */
    public static FloatManager getInstance() {
        if (mManager == null) {
            synchronized (FloatManager.class) {
                if (mManager == null) {
                    mManager = new FloatManager();
                }
            }
        }
        return mManager;
    }

    /**
     * Shows the memory overlay in a loading state. A null drawable and size 0 skip the image and
     * counter setup in ShowSuperSpeedFloatView, then both counter texts are blanked and the
     * message is set to string resource fe.
     */
    public void ShowLoadFloatView(Context context, SuperManager superManager) {
        ShowSuperSpeedFloatView(context, null, 0, superManager);
        mMemoryProgressText.setText("");
        mMemoryProgressMaxText.setText("");
        TextView messageText = mMemoryFloatView.findViewById(R.id.g1);
        messageText.setText(R.string.fe);
    }

    /**
     * Only swaps the memory overlay's message to string resource fc; the window stays attached,
     * and removal is left to RemoveSuperFloatView or CloseSuperFloatView. Throws if the memory
     * view was never created.
     */
    public void RemoveLoadFloatView() {
        TextView messageText = mMemoryFloatView.findViewById(R.id.g1);
        messageText.setText(R.string.fc);
    }


    /**
     * Adds the full-screen memory overlay, creating its view on the first call, and shows an
     * optional drawable and a 1/size counter. It must run before RefreshFloatView or the remove
     * and close methods.
     */
    public void ShowSuperSpeedFloatView(Context context, final Drawable drawable, int size, SuperManager superManager) {
        this.superManager = superManager;
        // The close-button listener lives as long as the cached view, so it holds the application
        // context only weakly and checks it before logging the click.
        final WeakReference<Context> appContext = new WeakReference<>(context.getApplicationContext());
        // Looked up only when no show method has set it yet; the other show methods replace it
        // unconditionally.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        mpLayoutParams = new WindowManager.LayoutParams();
        // Android O and later refuse TYPE_PHONE for app overlays and need
        // TYPE_APPLICATION_OVERLAY; older releases use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mpLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mpLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mpLayoutParams.format = PixelFormat.RGBA_8888;
        mpLayoutParams.x = 0;
        mpLayoutParams.y = 0;
        mpLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mpLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // FLAG_NOT_FOCUSABLE keeps the overlay from taking key focus away from the app beneath it.
        mpLayoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        if (mMemoryFloatView == null) {
            mMemoryFloatView = (FloatView) LayoutInflater.from(context).inflate(R.layout.ak, null);
            mBearLayout = mMemoryFloatView.findViewById(R.id.ar);
            mMemoryProgressText = mMemoryFloatView.findViewById(R.id.h3);
            mMemoryProgressText.setCharacterList(TickerTextView.TickerUtils.getDefaultNumberList());
            mMemoryProgressMaxText = mMemoryFloatView.findViewById(R.id.h2);
            mMemoryFloatView.setFocusableInTouchMode(true);
            // The back callback and the key listener below both close through CloseSuperFloatView,
            // the same path as the close button but without the analytics log.
            mMemoryFloatView.setOnBackClickListener(new FloatView.onBackClickListener() {
                @Override
                public void onClick() {
                    CloseSuperFloatView();
                }
            });
            mMemoryFloatView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    CloseSuperFloatView();
                    // Returning false leaves the key event unconsumed, so it still reaches other
                    // handlers after the close is scheduled.
                    return false;
                }
            });
            mMemoryFloatView.findViewById(R.id.bx).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CloseSuperFloatView();
                    if (appContext.get() != null) {
                        AnalyticsUtil.getInstance(appContext.get()).addButtonClickLog("BtnPureSuperClose");
                    }
                }
            });
        }

        // Only a positive size sets the counter: for size 5 the texts read 1 and /5, and
        // RefreshFloatView advances them later. Size 0 or less keeps whatever the texts held
        // before.
        if (size > 0) {
            mMemoryProgressMaxText.setText("/" + size);
            mMemoryProgressText.setText("1");
        }

        try {
            // addView throws when the view still has a parent from an earlier call or the system
            // refuses the window; the exception is only printed, and the caller gets no signal.
            mWindowManager.addView(mMemoryFloatView, mpLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set drawable once the window has laid the layout out
        if (drawable != null)
            mBearLayout.post(new Runnable() {
                @Override
                public void run() {
                    mBearLayout.AddImageView(drawable);
                }
            });
    }

    /**
     * Unlike the memory overlay, this inflates a new view on every call and replaces the cached
     * fields. A battery view shown earlier and still on screen is removed first, so it is not left
     * without a reference that CloseBatteryFloatView could remove.
     */
    public void ShowBatterySpeedFloatView(Context context, ArrayList<BatteryInfo> batteryList, SuperManager superManager) {
        this.superManager = superManager;
        mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mpLayoutParams = new WindowManager.LayoutParams();
        mpLayoutParams.type = Device.getWindowsType(false);
        mpLayoutParams.format = PixelFormat.RGBA_8888;
        mpLayoutParams.x = 0;
        mpLayoutParams.y = 0;
        mpLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mpLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mpLayoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        if (mBatteryFloatView != null && mBatteryFloatView.getParent() != null) {
            mWindowManager.removeViewImmediate(mBatteryFloatView);
        }
        // A fresh inflation on each call, so every listener below is bound to this call's view and
        // context.
        mBatteryFloatView = (FloatView) LayoutInflater.from(context).inflate(R.layout.ae, null);
        TextView messageText = mBatteryFloatView.findViewById(R.id.g1);
        messageText.setSelected(true);
        mBatteryFloatView.setFocusableInTouchMode(true);
        mBatteryFloatView.setOnBackClickListener(new FloatView.onBackClickListener() {
            @Override
            public void onClick() {
                CloseBatteryFloatView();
            }
        });
        mBatteryFloatView.findViewById(R.id.ah).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener keeps the context passed to this call for as long as the view
                // lives.
                AnalyticsUtil.getInstance(context).addButtonClickLog("BtnBatterySuperClose");
                CloseBatteryFloatView();
            }
        });
        mBatteryProgressMaxText = mBatteryFloatView.findViewById(R.id.h2);
        mBubblesView = mBatteryFloatView.findViewById(R.id.b);
        mBatteryProgressText = mBatteryFloatView.findViewById(R.id.h3);
        mBatteryProgressText.setCharacterList(TickerTextView.TickerUtils.getDefaultNumberList());
        mBatteryViewpager = mBatteryFloatView.findViewById(R.id.aq);

        mWaveView = mBatteryFloatView.findViewById(R.id.ko);
        mWaveView.setShapeType(WaveView.ShapeType.SQUARE);
        mWaveView.setBorder(0, 0);

        mWaveView.setWaveColor(
                context.getResources().getColor(R.color.a3),
                context.getResources().getColor(R.color.a4));

        // Keeps up to three pages on each side of the current one alive, so moving through a short
        // list does not rebuild pages.
        mBatteryViewpager.setOffscreenPageLimit(3);

        // ViewPager has no setter for its Scroller, so reflection replaces the private mScroller
        // field with a FixedSpeedScroller given an AccelerateInterpolator and 1000. If the field
        // is missing or inaccessible, the exception is printed and the default scroller stays.
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(mBatteryViewpager, new FixedSpeedScroller(context, new AccelerateInterpolator(), 1000));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter gets the application context and the same list used for the counter below; a
        // null list is passed through unchanged.
        mBatteryAdapter = new BatteryFloatViewPagerAdapter(context.getApplicationContext(), batteryList);
        mBatteryViewpager.setAdapter(mBatteryAdapter);
        try {
            mBatteryViewpager.setPageTransformer(true, new CubeOutTransformer());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null list leaves the counter, wave and bubbles at their layout defaults. For 4 entries
        // the texts read 1 and /4, the water level is 0.25 and the bubble progress is 25 of 100.
        // An empty list divides by zero, giving Infinity for the level and Integer.MAX_VALUE after
        // the int cast.
        if (batteryList != null) {
            mBatteryProgressMaxText.setText("/" + batteryList.size());
            mBatteryProgressText.setText("1");

            mWaveView.setWaterLevelRatio(1.0f / (batteryList.size() * 1.0f));
            mBubblesView.setMax(100);
            mBubblesView.setBeerProgress((int) ((1.0f / (batteryList.size() * 1.0f) * 100)));
        }

        try {
            // Added only after every child is configured. On failure the view stays cached but
            // unattached, so a later close removal throws as well and is only printed.
            mWindowManager.addView(mBatteryFloatView, mpLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the battery overlay to a zero-based position and shows position+1 of the adapter
     * count: position 2 of 4 shows 3, a water level of 0.75 and bubble progress 75. Requires
     * ShowBatterySpeedFloatView first, since every field used here is set only there.
     */
    public void RefreshBatteryFloatView(int position) {
        mBatteryProgressText.setText(String.valueOf(position + 1));
        // After the first layout, one-argument setCurrentItem scrolls smoothly, so the page change
        // uses the scroller installed by reflection.
        mBatteryViewpager.setCurrentItem(position);
        mWaveView.setWaterLevelRatio((position + 1) / (mBatteryAdapter.getCount() * 1.0f));
        mBubblesView.setBeerProgress((int) (((position + 1) / (mBatteryAdapter.getCount() * 1.0f)) * 100));
    }

    /**
     * Advances the memory overlay: the counter shows progress as given, with no check against the
     * max set at show time, then setPercent and AddImageView update the picture. Needs
     * ShowSuperSpeedFloatView or ShowLoadFloatView first.
     */
    public void RefreshFloatView(Drawable drawable, int progress) {
        // Set progress
        mMemoryProgressText.setText(String.valueOf(progress));
        mBearLayout.setPercent();
        // Set drawable
        mBearLayout.AddImageView(drawable);
    }

    /**
     * Removes the memory overlay at once and does nothing else: unlike CloseSuperFloatView, it
     * neither notifies DataCenter observers nor calls setCando. A view that is not attached makes
     * removeViewImmediate throw, which is only printed.
     */
    public void RemoveSuperFloatView() {
        try {
            mWindowManager.removeViewImmediate(mMemoryFloatView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removal waits 300 ms on mHandler, while the DataCenter notification and setCando(false)
     * happen right away, so observers hear of the close while the view is still on screen. The
     * runnable reads mMemoryFloatView only when it runs.
     */
    public void CloseSuperFloatView() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mWindowManager.removeViewImmediate(mMemoryFloatView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300);

        // Event code 4 with 0L and the last SuperManager's progress list, or null when no
        // SuperManager was passed.
        DataCenter.notifyObservers(4, 0L, superManager != null ? superManager.getProgressList() : null);
        BoosterAccessibilityService.setCando(App.getInstance(), false);
    }

    /**
     * Same sequence as CloseSuperFloatView, but for the battery view; it sends the same event, and
     * the delayed runnable reads mBatteryFloatView when it fires.
     */
    public void CloseBatteryFloatView() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mWindowManager.removeViewImmediate(mBatteryFloatView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300);

        DataCenter.notifyObservers(4, 0L, superManager != null ? superManager.getProgressList() : null);
        BoosterAccessibilityService.setCando(App.getInstance(), false);
    }

    /**
     * Shows a full-screen guide with a looping head animation and a background flash until the
     * user taps it or presses back. The view is kept in no field, so only the three dismiss
     * listeners created here can remove it. Each call adds a separate view and overwrites the
     * shared window fields.
     */
    public static void ShowNotificationManagerGuideView(Context context) {
        mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mpLayoutParams = new WindowManager.LayoutParams();
        // TYPE_TOAST needs no overlay permission on older releases. Android O and later refuse it
        // for app windows and need TYPE_APPLICATION_OVERLAY.
        mpLayoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST;
        mpLayoutParams.format = PixelFormat.TRANSPARENT;
        mpLayoutParams.x = 0;
        mpLayoutParams.y = 0;
        mpLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mpLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Without FLAG_NOT_FOCUSABLE this window can take key focus, which the back-key listener
        // below depends on.
        mpLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        final View view = LayoutInflater.from(context).inflate(R.layout.c1, null);
        view.setFocusableInTouchMode(true);
        final ImageView headView = view.findViewById(R.id.dq);
        final View backview = view.findViewById(R.id.ai);
        // The flash starts hidden. Each run goes from 0.2 to 0.6 and back, 100 ms each way, then
        // snaps to 0 when it ends.
        backview.setAlpha(0.0f);
        final ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(backview, "alpha", 0.2f, 0.6f);
        alphaAnimation.setRepeatMode(ValueAnimator.REVERSE);
        alphaAnimation.setRepeatCount(1);
        alphaAnimation.setDuration(100L);
        alphaAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                backview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                backview.setAlpha(0.0f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Slides the head up from 80 dp below its resting offset over 1200 ms; density converts dp
        // to pixels, so at density 3 it starts 240 px lower.
        ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(headView,
                "translationY",
                headView.getTranslationY() + 80 * context.getResources().getDisplayMetrics().density,
                headView.getTranslationY());
        translateAnimation.setDuration(1200);
        AnimatorSet scaleAnimation = new AnimatorSet();
        // Each scale runs from 1 to 0.6 in 600 ms and back again, so the repeat point falls at the
        // smallest size.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(headView, "scaleX", 1.f, 0.6f);
        scaleX.setDuration(600);
        scaleX.setRepeatCount(1);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(headView, "scaleY", 1.f, 0.6f);
        scaleY.setDuration(600);
        scaleY.setRepeatCount(1);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        scaleAnimation.play(scaleX).with(scaleY);
        final AnimatorSet animatorSet = new AnimatorSet();
        // One pass is the 1200 ms slide followed by the 1200 ms pulse, 2400 ms in all, with the
        // flash starting 600 ms into the pulse.
        animatorSet.play(scaleAnimation).after(translateAnimation);
        // Starting before scaleY's listener is added still works, because the scale phase begins
        // only after the slide, by which time the listener is registered.
        animatorSet.start();
        // The scaleY repeat marks the bottom of the pulse and triggers a background flash. Its end
        // restarts the whole set while the guide is on screen, which makes a loop that ends when a
        // dismiss handler removes the view and cancels the set.
        scaleY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (view.getParent() != null) {
                    animatorSet.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                alphaAnimation.start();
            }
        });
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only back dismisses; returning false leaves every key event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    try {
                        // Removal must come before cancel: cancelling ends the running scaleY
                        // animator, and its end listener restarts the set unless the view has lost
                        // its parent.
                        mWindowManager.removeViewImmediate(view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    animatorSet.cancel();
                    headView.clearAnimation();
                }
                return false;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mWindowManager.removeViewImmediate(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                animatorSet.cancel();
                headView.clearAnimation();
            }
        });
        FloatView floatview = view.findViewById(R.id.da);
        floatview.setFocusable(true);
        floatview.setOnBackClickListener(new FloatView.onBackClickListener() {
            @Override
            public void onClick() {
                try {
                    mWindowManager.removeViewImmediate(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                animatorSet.cancel();
                headView.clearAnimation();
            }
        });
        try {
            // If addView fails the view never gets a parent, so the set started above stops after
            // one pass when the scaleY end listener finds no parent.
            mWindowManager.addView(view, mpLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as ShowNotificationManagerGuideView, with a different layout and TYPE_PHONE instead
     * of TYPE_TOAST before Android O.
     */
    public static void ShowSuperAccessGuideView(Context context) {
        // The application context is used from here on, for the window manager, the inflation and
        // the density lookup.
        context = context.getApplicationContext();
        mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mpLayoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mpLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mpLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mpLayoutParams.format = PixelFormat.TRANSPARENT;
        mpLayoutParams.x = 0;
        mpLayoutParams.y = 0;
        mpLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mpLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mpLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // Only the layout differs from the notification guide; ids dq, ai and da must exist in it
        // too, or the lookups below return null.
        final View view = LayoutInflater.from(context).inflate(R.layout.cp, null);
        view.setFocusableInTouchMode(true);
        final ImageView headView = view.findViewById(R.id.dq);
        final View backview = view.findViewById(R.id.ai);
        backview.setAlpha(0.0f);
        final ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(backview, "alpha", 0.2f, 0.6f);
        alphaAnimation.setRepeatMode(ValueAnimator.REVERSE);
        alphaAnimation.setRepeatCount(1);
        alphaAnimation.setDuration(100L);
        alphaAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                backview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                backview.setAlpha(0.0f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(headView,
                "translationY",
                headView.getTranslationY() + 80 * context.getResources().getDisplayMetrics().density,
                headView.getTranslationY());
        translateAnimation.setDuration(1200);
        AnimatorSet scaleAnimation = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(headView, "scaleX", 1.f, 0.6f);
        scaleX.setDuration(600);
        scaleX.setRepeatCount(1);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(headView, "scaleY", 1.f, 0.6f);
        scaleY.setDuration(600);
        scaleY.setRepeatCount(1);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        scaleAnimation.play(scaleX).with(scaleY);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleAnimation).after(translateAnimation);
        animatorSet.start();
        scaleY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (view.getParent() != null) {
                    animatorSet.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                alphaAnimation.start();
            }
        });
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    try {
                        // As in the notification guide, removal precedes cancel, so the scaleY end
                        // listener sees no parent and does not restart the loop.
                        mWindowManager.removeViewImmediate(view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    animatorSet.cancel();
                    headView.clearAnimation();
                }
                return false;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mWindowManager.removeViewImmediate(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                animatorSet.cancel();
                headView.clearAnimation();
            }
        });
        FloatView floatview = view.findViewById(R.id.da);
        floatview.setFocusable(true);
        floatview.setOnBackClickListener(new FloatView.onBackClickListener() {
            @Override
            public void onClick() {
                try {
                    mWindowManager.removeViewImmediate(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                animatorSet.cancel();
                headView.clearAnimation();
            }
        });
        try {
            mWindowManager.addView(view, mpLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
