/*
 * Runs the loading screen while battery data is gathered: it starts a BatteryManager load, cycles
 * five bar views on a handler, and bobs a magnifier image up and down. When DataCenter reports the
 * list as ready, it fades the footer and stops the bobbing and the bar cycle; onDestroy stops all
 * of it along with the load. The animators and manager are created only in onActivityCreated, so
 * OnDataChange and onDestroy expect that to have run.
 */
package com.dormero.cleaner.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dormero.cleaner.datacenter.DataCenter;
import com.dormero.cleaner.datacenter.IDataObserver;
import com.dormero.cleaner.manager.BatteryManager;

import cool.mob.clear.R;

public class BatteryLoadFragment extends Fragment implements IDataObserver{

    @BindView(R.id.av)
    ImageView mBgImage;
    @BindView(R.id.al)
    View mBatteryAnim1;
    @BindView(R.id.am)
    View mBatteryAnim2;
    @BindView(R.id.an)
    View mBatteryAnim3;
    @BindView(R.id.ao)
    View mBatteryAnim4;
    @BindView(R.id.ap)
    View mBatteryAnim5;
    @BindView(R.id.df)
    View mFooterView;

    @BindView(R.id.fv)
    ImageView magnifierImg;

    private Handler mHandler = new Handler();
    private BatteryManager mBatteryManager;
    private ObjectAnimator translateAnimation;
    private ObjectAnimator alphaAnim;

    /**
     * Runs 0 to 5: at 0 every bar is hidden, and at n the first n are shown.
     */
    private int mAnimIndex = 0;
    private Runnable mAnimRunnable = new Runnable() {
        @Override
        public void run() {
            mBatteryAnim1.setVisibility((mAnimIndex >= 1) ? View.VISIBLE : View.INVISIBLE);
            mBatteryAnim2.setVisibility((mAnimIndex >= 2) ? View.VISIBLE : View.INVISIBLE);
            mBatteryAnim3.setVisibility((mAnimIndex >= 3) ? View.VISIBLE : View.INVISIBLE);
            mBatteryAnim4.setVisibility((mAnimIndex >= 4) ? View.VISIBLE : View.INVISIBLE);
            mBatteryAnim5.setVisibility((mAnimIndex >= 5) ? View.VISIBLE : View.INVISIBLE);
            mAnimIndex++;
            if (mAnimIndex > 5) {
                mAnimIndex = 0;
            }
            // Reposts itself every 300 ms, so the six frames form a 1.8 s cycle that runs until
            // its callbacks are removed.
            mHandler.postDelayed(mAnimRunnable, 300);
        }
    };

    public static BatteryLoadFragment newInstance() {
        return new BatteryLoadFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataCenter.RegisterObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataCenter.unRegisterObserver(this);
        translateAnimation.cancel();
        magnifierImg.clearAnimation();
        mBatteryManager.stopLoad();
        mHandler.removeCallbacks(mAnimRunnable);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ah,container,false);
        ButterKnife.bind(this,root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(isAdded()) {
            // The application context is passed so the manager does not hold the activity.
            mBatteryManager = new BatteryManager(getActivity().getApplicationContext());
            mBatteryManager.startLoad();
            // The first bar frame runs 10 ms later, then follows the 300 ms cycle.
            mHandler.postDelayed(mAnimRunnable, 10);

            // Moves up by 100 dp from the current offset: at density 2.0 that is 200 px.
            translateAnimation = ObjectAnimator.ofFloat(magnifierImg, "translationY",
                    magnifierImg.getTranslationY(),
                    magnifierImg.getTranslationY() - 100 * getResources().getDisplayMetrics().density);
            // Only prepared here; it is started when the list is ready.
            alphaAnim = ObjectAnimator.ofFloat(mFooterView,"alpha",1.0f,0.0f);
            alphaAnim.setDuration(1400);
            translateAnimation.setDuration(1000);
            translateAnimation.setRepeatCount(ObjectAnimator.INFINITE);
            // Reverse repeat makes each 1000 ms pass alternate up and down, forever.
            translateAnimation.setRepeatMode(ObjectAnimator.REVERSE);
            translateAnimation.start();
        }
    }

    @Override
    public void OnDataChange(int change, long prev, Object data) {
        switch (change){
            // battery info list is ready
            case 7:
                alphaAnim.start();
                // Cancelling leaves the magnifier and the bars at whatever frame they had reached.
                translateAnimation.cancel();
                magnifierImg.clearAnimation();
                mHandler.removeCallbacks(mAnimRunnable);
                break;

        }
    }
}
