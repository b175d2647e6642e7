/*
 * Draws one decoded bitmap at the view's top-left corner, rotated about the view's centre by a
 * stored angle. onLayout records the view size, resets the angle to zero and asks for a redraw,
 * and onDraw uses that size to find the pivot.
 */
package com.dormero.cleaner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class ViewRotate extends View {

    private float miRotateDegree;

    private Bitmap mpImageDrawable = null;
    private Rect mpDirtyRect = new Rect();

    private int miWidth = 0;
    private int miHeight = 0;

    public ViewRotate(Context context) {
        super(context);
    }
    public ViewRotate(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        miWidth = getWidth();
        miHeight = getHeight();
        mpDirtyRect.set(0,0,miWidth,miHeight);
        miRotateDegree = 0;
        invalidate();
    }

    /**
     * Decodes the resource into a full bitmap and keeps it in the field that onDraw reads; while
     * that field is null, nothing is drawn.
     */
    public void setImage(int aiResID){
        mpImageDrawable = BitmapFactory.decodeResource(getResources(),aiResID);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mpImageDrawable!=null) {
            int liTranslateX = miWidth/2;
            int liTranslateY = miHeight/2;

            // Translating to the centre, rotating, then translating back turns the canvas about
            // the centre, for example (100, 50) for a 200 by 100 view; restore undoes the
            // transform for later drawing.
            canvas.save();
            canvas.translate(liTranslateX,liTranslateY);
            canvas.rotate(miRotateDegree);
            canvas.translate(-liTranslateX,-liTranslateY);

            canvas.drawBitmap(mpImageDrawable, 0, 0, null);
            canvas.restore();
        }

    }
}
