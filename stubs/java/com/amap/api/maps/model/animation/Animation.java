// Stand-in for AMap (maps renderer): base of marker animations; the stand-in Marker jumps to the end state.
package com.amap.api.maps.model.animation;

public abstract class Animation {
    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    private AnimationListener listener;

    public void setDuration(long duration) { }

    public AnimationListener getAnimationListener() { return listener; }
}
