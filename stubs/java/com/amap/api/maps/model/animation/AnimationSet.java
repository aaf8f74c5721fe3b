// Stand-in for AMap (maps renderer): several marker animations run together.
package com.amap.api.maps.model.animation;

import java.util.ArrayList;
import java.util.List;

public class AnimationSet extends Animation {
    private final List<Animation> animations = new ArrayList<>();

    public AnimationSet(boolean shareInterpolator) {
    }

    public void addAnimation(Animation animation) {
        if (animation != null) animations.add(animation);
    }

    public void cleanAnimation() { animations.clear(); }

    public List<Animation> getAnimations() { return new ArrayList<>(animations); }
}
