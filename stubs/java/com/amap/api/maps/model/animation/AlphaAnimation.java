// Stand-in for AMap (maps renderer): fades a marker (the stand-in Marker sets the end alpha at once).
package com.amap.api.maps.model.animation;

public class AlphaAnimation extends Animation {
    private final float toAlpha;

    public AlphaAnimation(float fromAlpha, float toAlpha) {
        this.toAlpha = toAlpha;
    }

    public float getToAlpha() { return toAlpha; }
}
