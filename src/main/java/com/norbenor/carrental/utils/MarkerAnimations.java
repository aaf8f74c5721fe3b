/*
 * Builds a fresh 300 ms animation that scales a marker from nothing to full size on both axes as
 * it appears.
 */
package com.norbenor.carrental.utils;

import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;

/**
 * 地图标记的动画
 */
public class MarkerAnimations {

    /**
     * 标记出现时由小变大
     */
    public static Animation getDropAnimation() {
        Animation animation = new ScaleAnimation(0f, 1f, 0f, 1f);
        animation.setDuration(300);
        return animation;
    }
}
