/*
 * Turns a ViewPager swipe into a cube turn: each page rotates about its vertical axis by 90
 * degrees per page of offset.
 */
package com.dormero.cleaner.view;

import android.view.View;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;

/**
 * 立方体翻页
 */
public class CubeOutTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        // Pages on the left (negative position) hinge on their right edge and the others on their
        // left, so the facing edges meet.
        view.setPivotX(position < 0 ? view.getWidth() : 0);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationY(90f * position);
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }
}
