/*
 * Part of the Baidu location SDK stand-in (not rebuilt): each start() reports a fix, later on the
 * main thread, and with a scan span of 1000 ms or more again every span until stop(), to the
 * registered listeners: the city in system property baidu.location.city (district:
 * baidu.location.district), else baidu-places.txt's first city.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.Places;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable reporter = new Runnable() {
        @Override
        public void run() {
            report();
        }
    };

    /**
     * The context is ignored in this stub, so no location service starts. The Baidu SDK's client
     * needs it to reach its service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            main.post(reporter);
        }
    }

    public void stop() {
        started = false;
        main.removeCallbacks(reporter);
    }

    private void report() {
        if (!started) {
            return;
        }
        String city = Places.locatedCity();
        BDLocation location = new BDLocation(option.needAddress ? city + "市" : null,
                option.needAddress ? Places.locatedDistrict() : null);
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
        if (started && option.scanSpan >= 1000) {
            main.postDelayed(reporter, option.scanSpan);
        }
    }
}
