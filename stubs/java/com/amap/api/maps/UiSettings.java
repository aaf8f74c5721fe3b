// Stand-in for AMap (maps renderer): takes the map's UI switches; nothing is rendered that they would change.
package com.amap.api.maps;

public final class UiSettings {
    public void setRotateGesturesEnabled(boolean enabled) { }

    public void setTiltGesturesEnabled(boolean enabled) { }

    public void setZoomControlsEnabled(boolean enabled) { }
}
