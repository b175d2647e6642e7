/*
 * Lists the languages on offer and applies the one the user taps. Two parallel string arrays
 * supply display names and stored values. Each bound row shows a name, checks its radio button
 * when the value matches the saved setting, and tags both clickable views with that value. A click
 * saves the value, turns it into a Locale and pushes it into the context's resource configuration.
 * It then notifies DataCenter observers and logs the choice.
 */
package com.dormero.cleaner.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormero.cleaner.analytic.AnalyticsUtil;
import com.dormero.cleaner.datacenter.DataCenter;
import com.dormero.cleaner.util.SettingInfo;

import cool.mob.clear.R;

import java.util.Locale;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {

    /**
     * Display names, indexed alongside mLanguageValues. The two arrays must be the same length,
     * because the row count comes from this array alone.
     */
    private String[] mLanguages;
    private String[] mLanguageValues;
    private Context mContext = null;

    public LanguageAdapter(Context context) {
        mContext = context;
        mLanguages = context.getResources().getStringArray(R.array.b);
        mLanguageValues = context.getResources().getStringArray(R.array.c);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.bb, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mTitle.setText(mLanguages[position]);
        // A row whose value equals the saved setting is checked, and any other row is unchecked,
        // which also clears a recycled holder's previous state.
        if(SettingInfo.getInstance(mContext).getLanguage().equals(mLanguageValues[position])){
            holder.mRadioBtn.setChecked(true);
        }else{
            holder.mRadioBtn.setChecked(false);
        }
        // Only the first row shows the top view and only the last row shows the bottom view; with
        // a single language, both show.
        holder.mTopView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.mBomView.setVisibility(position == getItemCount() - 1 ? View.VISIBLE : View.GONE);
        // The tag carries the value to onClick, which reads it from whichever of the two views was
        // tapped.
        holder.mClickLayout.setTag(mLanguageValues[position]);
        holder.mRadioBtn.setTag(mLanguageValues[position]);
    }

    @Override
    public int getItemCount() {
        return mLanguages.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ev)
        TextView mTitle;
        @BindView(R.id.h6)
        RadioButton mRadioBtn;
        @BindView(R.id.bu)
        FrameLayout mClickLayout;
        @BindView(R.id.jh)
        TextView mTopView;
        @BindView(R.id.b1)
        TextView mBomView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.h6, R.id.bu})
        public void onClick(View v) {
            String tag = (String) v.getTag();
            // Tapping the language that is already saved does nothing: no save, no configuration
            // change, no event.
            if(!SettingInfo.getInstance(mContext).getLanguage().equals(tag)){
                SettingInfo.getInstance(mContext).setLanguage(tag);
                Resources res = mContext.getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                Locale locale;
                if(tag.equals("auto")){
                    // The value "auto" follows the device default locale instead of a fixed one.
                    locale = Locale.getDefault();
                }else if(tag.contains("-")){
                    // values like "zh-rCN": drop the region marker, then split language and country
                    String[] array = tag.replace("-r", "-").split("-");
                    // For example "zh-rCN" becomes "zh-CN" and then language "zh", country "CN";
                    // a value with no text after the dash throws here.
                    locale = new Locale(array[0], array[1], "");
                }else{
                    // A value without a dash, such as "fr", supplies both the language and the
                    // country of the Locale.
                    locale = new Locale(tag, tag, "");
                }
                conf.locale = locale;
                // Only strings loaded after this call use the new locale; text already set on
                // views keeps its old language.
                res.updateConfiguration(conf, dm);
                // Observers registered with DataCenter are notified with code 18 so they can react
                // to the new language.
                DataCenter.notifyObservers(18, 0L, null);
                AnalyticsUtil.getInstance(mContext).addLanguageSetValue(tag);
            }
        }
    }
}
