/*
 * Callbacks for a list item that is swiped sideways or dragged to a new position.
 */
package com.dormero.cleaner.view.ItemTouch;

public interface ItemTouchHelperAdapter {

    /**
     * 左右滑动时调用的函数
     */
    void onItemDismiss(int fromPosition);

    /**
     * 上下移动时调用的函数
     */
    boolean onItemMove(int fromPosition, int toPosition);

}
