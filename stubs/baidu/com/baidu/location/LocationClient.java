/*
 * Part of the Baidu location SDK stand-in (not rebuilt): each start() reports one fix, later on the
 * main thread, to the registered listeners: the centre of the city in system property
 * baidu.location.city (district: baidu.location.district), else of baidu-places.txt's first city.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.Places;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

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
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    report();
                }
            });
        }
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    private void report() {
        if (!started) {
            return;
        }
        String city = Places.locatedCity();
        LatLng centre = Places.centre(city);
        BDLocation location = new BDLocation(centre == null ? 0 : centre.latitude, centre == null ? 0 : centre.longitude,
                option.needAddress ? city + "市" : null, option.needAddress ? Places.locatedDistrict() : null);
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
