package com.dormero.cleaner.view.waterballoon;

import android.graphics.Canvas;

import java.util.Collection;

/**
 * Subclasses hold the pool they came from in shapes. isFinished() returning true means drawing has
 * ended.
 */
public abstract class Shape {

    /**
     * 所属的对象池
     */
    Collection<Shape> shapes;


    /**
     * 绘制形状
     *
     * @param canvas {@link Canvas}画布
     */
    public abstract void draw(Canvas canvas);

    /**
     * 绘制是否已结束
     *
     * @return boolean true已结束 false未结束
     */
    public abstract boolean isFinished();
}
