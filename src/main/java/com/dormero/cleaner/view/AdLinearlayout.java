/*
 * A LinearLayout subclass with no behaviour of its own; both constructors just pass the context
 * and optional XML attributes to LinearLayout.
 */
package com.dormero.cleaner.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AdLinearlayout extends LinearLayout {


    public AdLinearlayout(Context context) {
        super(context);
    }

    public AdLinearlayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

}
