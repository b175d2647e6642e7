/*
 * Loads ads through a timed fallback chain: an AdMob request first, then a Facebook ad if nothing
 * showed within five seconds, and after a further five seconds a YoInterstitialAd for
 * interstitials or a YoBannerAd for native slots. Each stage is started by a runnable posted on
 * the shared Handler. A stage first checks that the activity behind the WeakReference still exists
 * and that the previous stage has not succeeded, and it destroys that earlier ad before trying its
 * own. For native slots a child in the given ViewGroup is the success marker; for the result ad,
 * the shared mAdLayout field plays that role, handed out through getAdLayout and cleared by
 * DestroyAd.
 */
package com.dormero.cleaner.manager;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.dormero.cleaner.util.MyLog;
import com.galviza.yogroup.yoads.core.YoAdListener;
import com.galviza.yogroup.yoads.core.YoBannerAd;
import com.galviza.yogroup.yoads.core.YoInterstitialAd;

import java.lang.ref.WeakReference;

public class AdManager {

    /**
     * One instance shared by all callers, created lazily by getInstance.
     */
    private static AdManager mManager = null;
    private Handler mHandler = null;
    public AdManager(){

        // new Handler() binds to the looper of the thread that builds the singleton, so every
        // fallback runnable runs on that thread.
        mHandler = new Handler();
    }
    private final String TAG = "AdManager";
    // The app's AdMob ad unit and Facebook placement; zeroed like the AdMob app id.
    public static final String ADMOB_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String FACEBOOK_PLACEMENT_ID = "000000000000000_000000000000000";
    private FrameLayout mAdLayout=null;

    /**
     * Checks for null once without and once with the class lock, so callers racing on first use
     * build only one instance.
     */
    public static AdManager getInstance(){

        if(mManager==null){
            synchronized (AdManager.class){
                if(mManager==null){
                    mManager = new AdManager();

                }

            }

        }
        return mManager;
    }

    public void InitAd(Context context) {

        MobileAds.initialize(context,"ca-app-pub-0000000000000000~0000000000");
    }

    /**
     * Receives the ad object that won its stage: an AdMob InterstitialAd or AdView, a Facebook
     * InterstitialAd or NativeAd, or a Yo ad, so callers must check its type.
     */
    public interface Listener{
        public void OnLoad(Object ad);
    }


    public void LoadInterAd(final WeakReference<Activity>context, final String id, final Listener listener,final String facebook_id) {

        // loadTime lets the AdMob callback drop a load that arrives after the five-second fallback
        // timer has fired. For example, a load at 3000 ms is reported and the timer's stage then
        // sees isLoaded() and stops, while a load at 6000 ms is ignored.
        final long loadTime = System.currentTimeMillis();

        final InterstitialAd interstitialAd=new InterstitialAd(context.get());
        interstitialAd.setAdUnitId(id);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // admob广告超过5秒后再进行facebook广告
                if(listener!=null && System.currentTimeMillis()-loadTime<5000) {
                    listener.OnLoad(interstitialAd);
                }
            }
        });

        AdRequest request = new AdRequest.Builder().addTestDevice("89FD22C5CBBCA2A7BE9B5B61A5EAD5D8").build();
        interstitialAd.loadAd(request);

        // 5秒后如果admob广告没有加载成功，则尝试加载facebook广告
         mHandler.postDelayed(new Runnable() {
           @Override
           public void run() {
               LoadFacebookInterAd(context,interstitialAd,listener,facebook_id);
           }
       }
         ,5 * 1000);
    }

    private void LoadFacebookInterAd(final WeakReference<Activity>context,
                                     final InterstitialAd interstitialAd,
                                     final Listener listener,
                                     final String facebook_id ){

        // The AdMob ad won or the activity is gone, so no Facebook request is made.
        if(context.get()==null || interstitialAd.isLoaded()){
            return ;
        }

        // A fresh start time, so this stage has its own five-second window measured from here, not
        // from the AdMob request.
        final long loadTime = System.currentTimeMillis();

        final com.facebook.ads.InterstitialAd facebookInterstitialAd = new  com.facebook.ads.InterstitialAd(context.get(), facebook_id);

        facebookInterstitialAd.setAdListener(new AbstractAdListener(){
            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                if(listener!=null  && System.currentTimeMillis()-loadTime<5000)
                    listener.OnLoad(facebookInterstitialAd);
            }

        });

            facebookInterstitialAd.loadAd();

            //5秒后如果facebook广告也没有加载成功，则尝试加载投放广告
          mHandler.postDelayed(new Runnable() {
              @Override
              public void run() {
                 LoadYoInterAd(context, facebookInterstitialAd,listener);
              }
          }, 5 * 1000);

    }

    private void LoadYoInterAd(final WeakReference<Activity>context,
                               final com.facebook.ads.InterstitialAd interstitialAd,
                               final Listener listener){

        // Stops if Facebook already loaded; otherwise its ad is destroyed before the Yo
        // interstitial is tried.
        if(context.get()==null || interstitialAd.isAdLoaded()){
            return;
        }
        interstitialAd.destroy();

        final YoInterstitialAd yoInterstitialAd=new YoInterstitialAd(context.get());
        yoInterstitialAd.setYoAdLocation(3);
        yoInterstitialAd.setYoAdListener(new YoAdListener() {
            @Override
            public void onAdLoadSuccess(int adType) {
                // This last stage has no time window, so a Yo ad is reported whenever it loads.
                listener.OnLoad(yoInterstitialAd);
            }

            // A failure here ends the chain and nothing is reported.
            @Override
            public void onAdLoadFailed(int adType, int errorCode) {

            }

            @Override
            public void onAdOpened(int adType) {

            }

            @Override
            public void onAdClick(int adType) {

            }

            @Override
            public void onAdClose(int adType) {

            }
        });
        yoInterstitialAd.loadInterstitialAd();
    }

    /**
     * adLayout's child count is the shared success flag: AdMob adds its view only when the layout
     * is empty, and the later stages stop once it has a child.
     */
    public void LoadNativeAd(final WeakReference<Activity>weakReference,
                             final ViewGroup adLayout,
                             String id,
                             final Listener listener,
                             final int yoadindex,
                             final String facebook_id) {

        final AdView adView=new AdView(weakReference.get());
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(id);

        AdRequest request = new AdRequest.Builder().addTestDevice("89FD22C5CBBCA2A7BE9B5B61A5EAD5D8").build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // Skips adding when a later stage already filled the layout, so a late AdMob load
                // cannot stack a second ad.
                if(adLayout.getChildCount()==0) {
                    //admob广告显示
                    adLayout.addView(adView);
                    adLayout.setVisibility(View.VISIBLE);
                    if (listener != null)
                        listener.OnLoad(adView);
                }
            }
        });
        adView.loadAd(request);

        //5秒后如果admob广告没有显示出来，才尝试facebook广告
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadFacebookNativeAd(weakReference,adLayout,listener,adView,facebook_id,yoadindex);
            }
        }, 5 * 1000);

    }

    private void LoadFacebookNativeAd(final WeakReference<Activity> weakReference,
                                      final ViewGroup adLayout,
                                      final Listener listener,
                                      final AdView adView,
                                      final String facebook_id,
                                      final int yoadindex){

        // Any child means AdMob showed in time; otherwise the unshown AdView is destroyed and
        // Facebook is tried.
        if(weakReference.get()==null ||adLayout.getChildCount()>0){
            return;
        }
        adView.destroy();

        final NativeAd nativeAd = new NativeAd(weakReference.get(),facebook_id);

        nativeAd.setAdListener(new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                super.onError(ad, error);

                // Load errors are shown to the user as a toast, while the activity is still there.
                if(weakReference.get()!=null)
                    Toast.makeText(weakReference.get(),error.getErrorMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);

                // Rechecked on load because the activity may have closed or another ad may have
                // been added during the request.
                if(weakReference.get()==null || adLayout.getChildCount()>0)
                    return;
                View v = NativeAdView.render(weakReference.get(), nativeAd, NativeAdView.Type.HEIGHT_300);
                adLayout.addView(v);
                adLayout.setVisibility(View.VISIBLE);

                if(listener!=null)
                    listener.OnLoad(nativeAd);
            }
        });
        nativeAd.loadAd();

        //5秒后如果facebook广告没有加载成功，才尝试投放广告
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Calls the private overload, which takes the Yo slot index and the NativeAd
                // instead of the ids.
                LoadNativeAd(weakReference,yoadindex,adLayout,listener,nativeAd);
            }
        }, 5 * 1000);

    }

    private void LoadNativeAd(final WeakReference<Activity> weakReference,
                              final int yoadindex,
                              final ViewGroup adLayout,
                              final Listener listener,
                              final NativeAd nativeAd){

        // Unlike the Facebook stage, this checks nativeAd.isAdLoaded() rather than the layout, so
        // a Facebook ad that loaded even after its own stage still ends the chain.
        if(weakReference.get()==null||nativeAd.isAdLoaded()){
            return;
        }
        nativeAd.destroy();

        final YoBannerAd yoBannerAd=new YoBannerAd(weakReference.get());
        yoBannerAd.setYoBannerLocation(yoadindex);
        yoBannerAd.setYoAdListener(new YoAdListener() {
            @Override
            public void onAdLoadSuccess(int adType) {

                // Clears the layout first, so the Yo banner replaces whatever is in it rather than
                // sitting beside it.
                adLayout.removeAllViews();
                //投放广告显示
                adLayout.addView(yoBannerAd);
                adLayout.setVisibility(View.VISIBLE);

                if(listener!=null)
                    listener.OnLoad(yoBannerAd);
            }

            @Override
            public void onAdLoadFailed(int adType, int errorCode) {
                MyLog.e(TAG,"YoBannerAd-error:"+errorCode);
            }

            @Override
            public void onAdOpened(int adType) {

            }

            @Override
            public void onAdClick(int adType) {

            }

            @Override
            public void onAdClose(int adType) {
                   // Closing the banner hides the whole slot.
                   adLayout.setVisibility(View.GONE);
            }
        });
        yoBannerAd.loadBannerAd();

    }

    /**
     * Drops the shared layout; pending result-ad callbacks then find mAdLayout null or different
     * from their own and add nothing.
     */
    public void DestroyAd() {
        mAdLayout = null;
    }


    /**
     * Builds a new FrameLayout for the result screen and fills it asynchronously; getAdLayout
     * returns it.
     */
    public void LoadResultAd(final WeakReference<Activity> weakReference, final String id, String facebook_id) {

        final AdView adView=new AdView(weakReference.get());
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(id);

        AdRequest request = new AdRequest.Builder().addTestDevice("89FD22C5CBBCA2A7BE9B5B61A5EAD5D8").build();

        // Each call replaces mAdLayout. A load pending from an earlier call sees that its own
        // layout is no longer the current one and leaves the new layout alone.
        final FrameLayout adLayout = mAdLayout = new FrameLayout(weakReference.get());

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if(weakReference.get()==null || mAdLayout!=adLayout)
                    return;

                if(mAdLayout.getChildCount()==0){
                    mAdLayout.addView(adView);
                    // Fades the layout in from alpha 0 to 1 over 1000 ms once the ad is added.
                    ObjectAnimator animator=ObjectAnimator.ofFloat(mAdLayout,"alpha",0,1.0f);
                    animator.setDuration(1000);
                    animator.start();
                }
            }
        });
        adView.loadAd(request);

        //5秒后如果admob广告没有显示，则尝试facebook广告
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

               // A later LoadResultAd or DestroyAd within those five seconds cancels the Facebook
               // stage here.
               if(mAdLayout==adLayout)
                   LoadResultFacebookNativeAd(weakReference,facebook_id);
            }
        }, 5 * 1000);

    }

    private void LoadResultFacebookNativeAd(final WeakReference<Activity> weakReference,final String facebook_id){

        // No AdView is destroyed here; an empty layout is the only sign that AdMob failed.
        if(weakReference.get()==null || mAdLayout==null ||mAdLayout.getChildCount()>0){
            return;
        }

        final NativeAd nativeAd = new NativeAd(weakReference.get(),facebook_id);

        nativeAd.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);


                // Checks the field as it is now, not the layout of the call that started this
                // request.
                if(weakReference.get()==null || mAdLayout==null || mAdLayout.getChildCount()>0)
                    return;
                View v = NativeAdView.render(weakReference.get(), nativeAd, NativeAdView.Type.HEIGHT_300);
                mAdLayout.addView(v);

                ObjectAnimator animator=ObjectAnimator.ofFloat(mAdLayout,"alpha",0,1.0f);
                animator.setDuration(1000);
                animator.start();
            }
        });
        nativeAd.loadAd();

    }

    /**
     * Null until LoadResultAd runs, and null again after DestroyAd.
     */
    public FrameLayout getAdLayout() {
        return mAdLayout;
    }
}
