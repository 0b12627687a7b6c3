/* Part of the Baidu map SDK stand-in (not rebuilt): a marker icon. */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
