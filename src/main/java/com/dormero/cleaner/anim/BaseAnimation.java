/*
 * Parent type for the animations, holding AnimationValue: one frame's position, alpha, rotation
 * and scale, shared by subclass evaluators.
 */
package com.dormero.cleaner.anim;

import android.graphics.Point;

public class BaseAnimation {
    class AnimationValue {
        Point point;
        float alpha;
        float rotation;
        float scale;

        public AnimationValue(int x, int y, float alpha, float rotation, float scale) {
            point = new Point(x, y);
            this.alpha = alpha;
            this.rotation = rotation;
            this.scale = scale;
        }
    }
}
