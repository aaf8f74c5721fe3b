// Stand-in for AMap (maps renderer): a marker kept by the stand-in AMap; its animations jump to their end state.
package com.amap.api.maps.model;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.AnimationSet;
import com.amap.api.maps.model.animation.TranslateAnimation;

public final class Marker {
    private static int nextId = 1;

    private final String id = "Marker" + (nextId++);
    private final Runnable onChange;
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;
    private final float anchorU, anchorV;
    private boolean visible, clickable = true, removed;
    private float rotateAngle, alpha = 1f;
    private Object object;
    private Animation animation;

    /** Stand-in only: made by AMap.addMarker; onChange asks the map view to redraw. */
    public Marker(MarkerOptions options, Runnable onChange) {
        this.onChange = onChange;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.visible = options.isVisible();
    }

    private void changed() {
        if (onChange != null) onChange.run();
    }

    public String getId() { return id; }

    public LatLng getPosition() { return position; }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    public String getTitle() { return title; }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changed();
    }

    public BitmapDescriptor getIcon() { return icon; }

    public float getAnchorU() { return anchorU; }

    public float getAnchorV() { return anchorV; }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    public boolean isClickable() { return clickable; }

    public void setClickable(boolean clickable) { this.clickable = clickable; }

    public Object getObject() { return object; }

    public void setObject(Object object) { this.object = object; }

    public float getRotateAngle() { return rotateAngle; }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
        changed();
    }

    public float getAlpha() { return alpha; }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        changed();
    }

    public boolean isRemoved() { return removed; }

    public void remove() {
        removed = true;
        changed();
    }

    public void setAnimation(Animation animation) { this.animation = animation; }

    /** Posts the animation on the main thread: start callback, end state applied at once, end callback. */
    public boolean startAnimation() {
        final Animation a = animation;
        if (a == null) return false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (a.getAnimationListener() != null) a.getAnimationListener().onAnimationStart();
                applyEnd(a);
                if (a.getAnimationListener() != null) a.getAnimationListener().onAnimationEnd();
            }
        });
        return true;
    }

    private void applyEnd(Animation a) {
        // Only a translate or alpha animation, alone or inside a set, changes the marker in this
        // stub; a ScaleAnimation leaves it as it was, unlike AMap, which shows the scaling on the
        // map.
        if (a instanceof TranslateAnimation) {
            setPosition(((TranslateAnimation) a).getTarget());
        } else if (a instanceof AlphaAnimation) {
            setAlpha(((AlphaAnimation) a).getToAlpha());
        } else if (a instanceof AnimationSet) {
            for (Animation child : ((AnimationSet) a).getAnimations()) applyEnd(child);
        }
    }

    @Override
    public String toString() {
        return id + "{" + title + " at " + position + "}";
    }
}
