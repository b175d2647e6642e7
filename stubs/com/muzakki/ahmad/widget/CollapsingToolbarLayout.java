/*
 * Stand-in for a modified subtitle CollapsingToolbarLayout view that no registry serves: a header
 * that shows a number with its unit, a second number with its unit (the units in their own text
 * size), and a message line below.
 */
package com.muzakki.ahmad.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CollapsingToolbarLayout extends LinearLayout {

    private final TextView mValueView;
    private final TextView mMessageView;
    private String mSubtitle = "";
    private String mSubTitleUnit = "";
    private String mSubTitle2 = "";
    private String mSubTitle2Unit = "";
    private int mUnitTextSize;

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mValueView = new TextView(context);
        mValueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        mUnitTextSize = (int) mValueView.getTextSize();
        mMessageView = new TextView(context);
        addView(mValueView);
        addView(mMessageView);
    }

    public void setSubtitle(String subtitle) {
        mSubtitle = subtitle;
        refresh();
    }

    public void setSubTitleUnit(String unit) {
        mSubTitleUnit = unit;
        refresh();
    }

    public void setSubTitle2(String subtitle) {
        mSubTitle2 = subtitle;
        refresh();
    }

    public void setSubTitle2Unit(String unit) {
        mSubTitle2Unit = unit;
        refresh();
    }

    /** In pixels. */
    public void setUnitTextSize(float size) {
        mUnitTextSize = (int) size;
        refresh();
    }

    public void setMessageTitle(String message) {
        mMessageView.setText(message);
    }

    private void refresh() {
        SpannableStringBuilder text = new SpannableStringBuilder(mSubtitle);
        appendUnit(text, mSubTitleUnit);
        text.append(mSubTitle2);
        appendUnit(text, mSubTitle2Unit);
        mValueView.setText(text);
    }

    private void appendUnit(SpannableStringBuilder text, String unit) {
        int start = text.length();
        text.append(unit);
        text.setSpan(new AbsoluteSizeSpan(mUnitTextSize), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
