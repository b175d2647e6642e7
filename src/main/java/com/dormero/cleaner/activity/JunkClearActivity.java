package com.dormero.cleaner.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormero.cleaner.adapter.JunkListAdapter;
import com.dormero.cleaner.analytic.AnalyticsUtil;
import com.dormero.cleaner.bean.JunkChildInfo;
import com.dormero.cleaner.bean.JunkGroupInfo;
import com.dormero.cleaner.datacenter.DataCenter;
import com.dormero.cleaner.datacenter.IDataObserver;
import com.dormero.cleaner.manager.AdManager;
import com.dormero.cleaner.manager.JunkManager;
import com.dormero.cleaner.util.Util;
import com.dormero.cleaner.view.AnimatedExpandableListView;
import com.galviza.yogroup.yoads.core.YoInterstitialAd;

import java.lang.ref.WeakReference;

import cool.mob.clear.R;

/**
 * The junk screen: the last scan is shown from the app's own records while a new scan of the
 * phone runs, the selected junk is cleaned on request, and the cloud rules are fetched for the
 * next scan.
 */
public class JunkClearActivity extends AppCompatActivity implements IDataObserver,
        JunkManager.onLoadFromSelfDbActionListener {

    private AnimatedExpandableListView mListView;
    private JunkListAdapter mListAdapter;
    private TextView mSizeView;
    private TextView mPathView;
    private ProgressBar mProgressBar;
    private Button mCleanButton;
    private Handler mHandler = new Handler();
    private boolean mScanDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_clear);
        AnalyticsUtil.getInstance(this).addViewOpenLog("ViewJunkClear");
        mSizeView = (TextView) findViewById(R.id.junk_size);
        mPathView = (TextView) findViewById(R.id.junk_path);
        mProgressBar = (ProgressBar) findViewById(R.id.junk_progress);
        mCleanButton = (Button) findViewById(R.id.junk_clean);
        mListView = (AnimatedExpandableListView) findViewById(R.id.junk_list);
        mListAdapter = new JunkListAdapter(this, mListView);
        mListView.setAdapter(mListAdapter);
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                JunkGroupInfo groupInfo = mListAdapter.getGroup(groupPosition);
                JunkChildInfo childInfo = mListAdapter.getChild(groupPosition, childPosition);
                childInfo.selected = !childInfo.selected;
                groupInfo.mSelectedCount += childInfo.selected ? 1 : -1;
                groupInfo.selectedSize += childInfo.selected ? childInfo.size : -childInfo.size;
                mListAdapter.notifyDataSetChanged();
                refreshHeaderInfo(true);
                return true;
            }
        });
        mCleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCleanButton.setEnabled(false);
                mListAdapter.startRemoveSelectedItems();
                JunkManager.getInstance().StartClearTask(JunkClearActivity.this, mListAdapter);
            }
        });
        refreshHeaderInfo(false);

        DataCenter.RegisterObserver(this);
        JunkManager.getInstance().loadCloudCache(this);
        JunkManager.getInstance().LoadListFromSelfDb(this, mListAdapter, this);
    }

    /**
     * Shows the selected size of all groups. After a change of the selection the clean button
     * follows it, once the scan is done.
     */
    public void refreshHeaderInfo(boolean selectionChanged) {
        long selectedSize = 0;
        int selectedCount = 0;
        for (JunkGroupInfo groupInfo : mListAdapter.getAllItems()) {
            selectedSize += groupInfo.selectedSize;
            selectedCount += groupInfo.mSelectedCount;
        }
        mSizeView.setText(getString(R.string.junk_selected, Util.formatSize(this, selectedSize)));
        if (selectionChanged && mScanDone) {
            mCleanButton.setEnabled(selectedCount > 0);
        }
    }

    @Override
    public void onProgressUpdate() {
        refreshHeaderInfo(false);
    }

    /**
     * The own records are loaded; the phone is scanned again, quietly when records were shown.
     */
    @Override
    public void onCompleted(Integer result) {
        JunkManager.getInstance().LoadListFromSystem(this, result > 0);
    }

    /**
     * Events 24 and 32 come from the scan's worker threads, so every event is handled on the UI
     * thread.
     */
    @Override
    public void OnDataChange(final int type, final long val, final Object info) {
        if (type != 24 && type != 32 && type != 25 && type != 16) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                switch (type) {
                    case 24:
                    case 32:
                        Object[] datas = (Object[]) info;
                        mListAdapter.setData((JunkGroupInfo) datas[1], (JunkGroupInfo) datas[2], (JunkGroupInfo) datas[3]);
                        if (datas[0] != null) {
                            mPathView.setText((String) datas[0]);
                        }
                        if (type == 24) {
                            mProgressBar.setProgress((int) val);
                        }
                        refreshHeaderInfo(false);
                        break;
                    case 25:
                        mScanDone = true;
                        mListAdapter.changeProgressState(false);
                        mProgressBar.setProgress(100);
                        mPathView.setText(null);
                        refreshHeaderInfo(true);
                        break;
                    case 16:
                        // The clean has ended: val is the freed size, info the number of items.
                        mSizeView.setText(getString(R.string.junk_cleaned, Util.formatSize(JunkClearActivity.this, val), (Integer) info));
                        showCleanAds();
                        break;
                }
            }
        });
    }

    /** The result-page ad under the list, and an interstitial once one of the chain fills. */
    private void showCleanAds() {
        WeakReference<Activity> activity = new WeakReference<Activity>(this);
        AdManager.getInstance().LoadResultAd(activity, AdManager.ADMOB_UNIT_ID, AdManager.FACEBOOK_PLACEMENT_ID);
        ViewGroup adArea = (ViewGroup) findViewById(R.id.junk_result_ad);
        adArea.removeAllViews();
        adArea.addView(AdManager.getInstance().getAdLayout());
        AdManager.getInstance().LoadInterAd(activity, AdManager.ADMOB_UNIT_ID, new AdManager.Listener() {
            @Override
            public void OnLoad(Object ad) {
                if (isFinishing()) {
                    return;
                }
                if (ad instanceof YoInterstitialAd) {
                    ((YoInterstitialAd) ad).show();
                } else if (ad instanceof com.google.android.gms.ads.InterstitialAd) {
                    ((com.google.android.gms.ads.InterstitialAd) ad).show();
                } else if (ad instanceof com.facebook.ads.InterstitialAd) {
                    ((com.facebook.ads.InterstitialAd) ad).show();
                }
            }
        }, AdManager.FACEBOOK_PLACEMENT_ID);
    }

    @Override
    protected void onDestroy() {
        DataCenter.unRegisterObserver(this);
        mHandler.removeCallbacksAndMessages(null);
        JunkManager.getInstance().CancelFromSystem();
        JunkManager.getInstance().CancelFromSelfDbTask();
        JunkManager.getInstance().CancelClearTask();
        AdManager.getInstance().DestroyAd();
        super.onDestroy();
    }
}
