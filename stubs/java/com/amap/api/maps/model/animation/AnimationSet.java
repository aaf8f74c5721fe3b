// Stand-in for AMap (maps renderer): several marker animations run together.
package com.amap.api.maps.model.animation;

import java.util.ArrayList;
import java.util.List;

public class AnimationSet extends Animation {
    private final List<Animation> animations = new ArrayList<>();

    public AnimationSet(boolean shareInterpolator) {
    }

    public List<Animation> getAnimations() { return new ArrayList<>(animations); }
}
