package com.dormero.cleaner.view.ItemTouch;

/**
 * Lets a view holder change its look while it is being dragged or swiped and restore it
 * afterwards.
 */
public interface ItemTouchHelperViewHolder {

    /**
     *     * 当用户拖拽或滑动一个元素，每当选中状态改变时会调用其中任何一个
     *     * <ul>
     *     * <li> {@link ItemTouchHelper#DOWN}
     *     * <li> {@link ItemTouchHelper#UP}
     *     * <li> {@link ItemTouchHelper#LEFT}
     *     * <li> {@link ItemTouchHelper#RIGHT}
     *     * </ul>
     *
     */
    public void onItemSelected();

    /**
     *     * 当 {@link ItemTouchHelper.Callback#clearView(RecyclerView, RecyclerView.ViewHolder)} 被调用，再次调用该函数。
     */
    public void onItemClear();
}
