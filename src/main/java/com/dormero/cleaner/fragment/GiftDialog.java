/*
 * Presents a translucent, undimmed dialog that loads a native ad while an animated loading view
 * plays. show starts a 10-second timeout; if no ad has loaded by then, the failure panel takes
 * over, and an ad that arrives later hides that panel again. The flag mIsAdloading links the ad
 * listener and the timeout. Clicking either bound control bursts the content with ExplosionField
 * and dismisses after a short delay, or dismisses at once when no explosion field was attached.
 */
package com.dormero.cleaner.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dormero.cleaner.manager.AdManager;
import com.dormero.cleaner.view.giftad.TreasureBoxAdLoadingView;
import com.galviza.yogroup.yoads.core.YoBannerAd;

import java.lang.ref.WeakReference;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cool.mob.clear.R;

import explosionfield.ExplosionField;

public class GiftDialog extends DialogFragment {

    Handler mHandler = new Handler();
    @BindView(R.id.c2)
    FrameLayout mContentLayout;
    @BindView(R.id.gv)
    ProgressBar mProgress;
    @BindView(R.id.d4)
    RelativeLayout mFailedLayout;
    @BindView(R.id.a9)
    LinearLayout adLayout;

    private ExplosionField mExplosionField;
    /**
     * True from inflation until the ad listener fires; the timeout reads it.
     */
    private boolean mIsAdloading = true;
    /**
     * Whatever object the ad listener delivered; only onDestroy inspects it.
     */
    private Object mAd;

    private ViewGroup view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // A zero dim amount keeps the screen behind fully visible; it is set in onStart, once the
        // dialog's window exists.
        params.dimAmount = 0.0f;
        window.setAttributes(params);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // The timeout is counted from show, 10 * 1000 = 10000 ms, not from view creation.
        mHandler.postDelayed(mTimeoutRunnable, 10 * 1000);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        mHandler.removeCallbacks(mTimeoutRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mTimeoutRunnable);
        mFinishHandler.removeCallbacks(mFinishRunnable);
        // A Yo banner refreshes itself until it is ended.
        if (mAd instanceof YoBannerAd) {
            ((YoBannerAd) mAd).onYoAdDestroy();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // With no activity the field stays null, and onClick then dismisses at once.
        if (activity != null) {
            mExplosionField = ExplosionField.attach2Window(activity);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Unless an ad has loaded by then, the failure panel replaces the ad area.
            if (mIsAdloading) {
                adLayout.setVisibility(View.GONE);
                mFailedLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        view = (ViewGroup) inflater.inflate(R.layout.b8, container);
        ButterKnife.bind(this, view);

        // The ad area starts invisible, still taking space, and the failure panel gone, until the
        // load or the timeout changes them.
        adLayout.setVisibility(View.INVISIBLE);
        mFailedLayout.setVisibility(View.GONE);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Both panels get 90% of the screen width: on a 1080 px screen, 972 px.
        int width = (int) (dm.widthPixels * 0.9);
        mFailedLayout.getLayoutParams().width = width;
        adLayout.getLayoutParams().width = width;
        // Reset here so a recreated view starts in the loading state.
        mIsAdloading = true;

        final TreasureBoxAdLoadingView loadingView = (TreasureBoxAdLoadingView) view.findViewById(R.id.gift_loading);
        // Sets the running flags and posts the messages that start the loading view and its ball
        // maker.
        loadingView.running = true;
        loadingView.handler.sendEmptyMessage(0);
        loadingView.mBallMakerView.running = true;
        loadingView.mBallMakerView.handler.sendEmptyMessage(1);
        loadingView.mBallMakerView.handler.sendEmptyMessage(2);
        // The activity is passed weakly so a slow load does not keep it alive.
        AdManager.getInstance().LoadNativeAd(new WeakReference<Activity>(getActivity()), adLayout,
                AdManager.ADMOB_UNIT_ID, new AdManager.Listener() {
                    @Override
                    public void OnLoad(Object ad) {
                        mAd = ad;
                        // Clearing the flag turns a still-pending timeout into a no-op; hiding the
                        // failure panel covers an ad that arrives after the timeout has fired.
                        mIsAdloading = false;
                        mFailedLayout.setVisibility(View.GONE);
                        loadingView.cancel();
                        loadingView.setVisibility(View.GONE);
                    }
                }, 2, AdManager.FACEBOOK_PLACEMENT_ID);
        return view;
    }

    @OnClick({R.id.d3, R.id.bx})
    public void onClick(View v) {
        // The progress bar is hidden first, on both paths.
        mProgress.setVisibility(View.INVISIBLE);
        if (mExplosionField != null) {
            mExplosionField.explode(mContentLayout);
            // The dismiss is delayed 1024 ms so the explosion can play first; onDestroy drops it.
            mFinishHandler.postDelayed(mFinishRunnable, 1024);
        } else {
            this.dismiss();
        }
    }
    /**
     * A separate handler carries only the delayed dismiss.
     */
    Handler mFinishHandler = new Handler();
    private Runnable mFinishRunnable = new Runnable() {

        @Override
        public void run() {
            GiftDialog.this.dismiss();
        }
    };
}
