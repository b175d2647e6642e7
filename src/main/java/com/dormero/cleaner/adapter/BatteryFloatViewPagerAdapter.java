package com.dormero.cleaner.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormero.cleaner.bean.BatteryInfo;

import cool.mob.clear.R;

import java.util.ArrayList;

/**
 * One page per app of the battery overlay: its icon and its name.
 */
public class BatteryFloatViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<BatteryInfo> mList;

    public BatteryFloatViewPagerAdapter(Context context, ArrayList<BatteryInfo> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(mContext).inflate(R.layout.battery_float_page, container, false);
        BatteryInfo info = mList.get(position);
        ((ImageView) page.findViewById(R.id.battery_page_icon)).setImageDrawable(info.icon);
        ((TextView) page.findViewById(R.id.battery_page_name)).setText(info.name);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
