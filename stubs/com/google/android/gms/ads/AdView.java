// Stand-in for Google Mobile Ads (AdMob): a banner view; once filled it shows a solid block of
// its ad size.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {

    private AdSize mAdSize = AdSize.MEDIUM_RECTANGLE;
    private AdListener mAdListener;
    private boolean mDestroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.fill(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mAdListener != null) {
                    setBackgroundColor(Color.rgb(0x42, 0x85, 0xF4));
                    mAdListener.onAdLoaded();
                }
            }
        });
    }

    public void destroy() {
        mDestroyed = true;
        mAdListener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (mAdSize.width * density), (int) (mAdSize.height * density));
    }
}
