/*
 * Part of the Baidu map SDK stand-in (not rebuilt): makes marker icons; the view or image resource
 * given is neither drawn nor kept.
 */
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor();
    }
}
