/*
 * Part of the Baidu map SDK stand-in (not rebuilt): the map behind a TextureMapView. It keeps the
 * centre, zoom and overlays, works out the visible bounds from the view's size (web-mercator
 * degrees per pixel) and calls the app's listeners; it draws no tiles.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.Places;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final TextureMapView view;
    private final List<Overlay> overlays = new ArrayList<>();
    private LatLng target;
    private float zoom = 12;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;

    BaiduMap(TextureMapView view) {
        this.view = view;
        LatLng centre = Places.centre(Places.locatedCity());
        target = centre != null ? centre : new LatLng(0, 0);
    }

    public MapStatus getMapStatus() {
        LatLngBounds bound = new LatLngBounds.Builder()
                .include(toLatLng(width(), 0)).include(toLatLng(0, height())).build();
        return new MapStatus(target, zoom, bound);
    }

    /** Moves at once; the status-change listener hears start, change and finish. */
    public void setMapStatus(MapStatusUpdate update) {
        MapStatus before = getMapStatus();
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = Math.max(3, Math.min(21, update.zoom));
        }
        MapStatus after = getMapStatus();
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(before);
            statusChangeListener.onMapStatusChange(after);
            statusChangeListener.onMapStatusChangeFinish(after);
        }
    }

    /**
     * Moves at once here, with no animation, unlike the Baidu SDK, which animates the change.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        for (OverlayOptions option : options) {
            added.add(addOverlay(option));
        }
        return added;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
    }

    /** The overlays on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(overlays));
    }

    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        hideInfoWindow();
    }

    /**
     * The window's position is ignored and its view is shown centred in the map view, whereas the
     * Baidu SDK places it at that point.
     */
    public void showInfoWindow(InfoWindow window) {
        view.showInfoView(window.view, window.yOffset);
    }

    public void hideInfoWindow() {
        view.showInfoView(null, 0);
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    /** Calls back on the main thread once the view is attached and laid out. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        view.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    /** A click on the marker, as a tap on it in the view gives. */
    public boolean performMarkerClick(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    private double lngPerPixel() {
        return 360 / (256 * Math.pow(2, zoom));
    }

    private double latPerPixel() {
        return lngPerPixel() * Math.cos(Math.toRadians(target.latitude));
    }

    LatLng toLatLng(int x, int y) {
        return new LatLng(target.latitude - (y - height() / 2.0) * latPerPixel(),
                target.longitude + (x - width() / 2.0) * lngPerPixel());
    }

    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }
}
