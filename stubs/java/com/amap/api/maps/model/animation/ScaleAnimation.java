// Stand-in for AMap (maps renderer): a marker scale animation (the marker is shown at its end state; nothing is rendered).
package com.amap.api.maps.model.animation;

public class ScaleAnimation extends Animation {
    public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
    }
}
