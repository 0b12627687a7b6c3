/* Part of the Baidu map SDK stand-in (not rebuilt): the description an overlay is made from. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
