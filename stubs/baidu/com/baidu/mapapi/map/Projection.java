/* Part of the Baidu map SDK stand-in (not rebuilt): converts screen pixels to map points. */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        return map.toLatLng(point.x, point.y);
    }
}
