/* Part of the Baidu location SDK stand-in (not rebuilt): receives location fixes. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
