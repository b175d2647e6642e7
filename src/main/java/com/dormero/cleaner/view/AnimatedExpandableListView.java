package com.dormero.cleaner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;

/**
 * An ExpandableListView whose groups can open and close with their child rows fading in and out.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final int ANIMATION_DURATION = 300;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Opens the group; its child rows fade in once they are laid out. Returns expandGroup's result.
     */
    public boolean expandGroupWithAnimation(final int groupPos) {
        boolean expanded = expandGroup(groupPos);
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                for (View child : getVisibleChildRows(groupPos)) {
                    if (child.getAnimation() == null || child.getAnimation().hasEnded()) {
                        child.startAnimation(newFade(0f, 1f));
                    }
                }
                return true;
            }
        });
        return expanded;
    }

    /**
     * Fades the group's visible child rows out, then closes the group. Returns false when the group
     * was not open.
     */
    public boolean collapseGroupWithAnimation(final int groupPos) {
        if (!isGroupExpanded(groupPos)) {
            return false;
        }
        View[] rows = getVisibleChildRows(groupPos);
        if (rows.length == 0) {
            return collapseGroup(groupPos);
        }
        Animation fade = newFade(1f, 0f);
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        collapseGroup(groupPos);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        for (View row : rows) {
            row.startAnimation(fade);
        }
        return true;
    }

    private Animation newFade(float from, float to) {
        Animation fade = new AlphaAnimation(from, to);
        fade.setDuration(ANIMATION_DURATION);
        return fade;
    }

    private View[] getVisibleChildRows(int groupPos) {
        ArrayList<View> rows = new ArrayList<View>();
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            long packed = getExpandableListPosition(first + i);
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
                    && getPackedPositionGroup(packed) == groupPos) {
                rows.add(getChildAt(i));
            }
        }
        return rows.toArray(new View[rows.size()]);
    }

    /**
     * Adapters for this list give their child rows through getRealChildView and
     * getRealChildrenCount; the list's own child calls are served from them.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
