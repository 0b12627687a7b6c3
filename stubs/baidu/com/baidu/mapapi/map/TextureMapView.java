/*
 * Part of the Baidu map SDK stand-in (not rebuilt): the map view, a FrameLayout holding the map
 * surface (child 0), the logo (1), zoom controls (2), the scale bar (3) and any info window. It
 * draws no tiles.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {
    private final BaiduMap map;
    private final View zoomControls;
    private final View scaleControl;
    private View infoView;

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        zoomControls = new View(context);
        scaleControl = new View(context);
        addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(new View(context), new LayoutParams(48, 24, Gravity.BOTTOM | Gravity.START));
        addView(zoomControls, new LayoutParams(48, 96, Gravity.BOTTOM | Gravity.END));
        addView(scaleControl, new LayoutParams(96, 24, Gravity.TOP | Gravity.START));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    public void showScaleControl(boolean show) {
        scaleControl.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Resuming and pausing do nothing here; the Baidu SDK resumes and pauses the map's drawing.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Only the overlays and info window are cleared; the Baidu SDK also frees the map itself.
     */
    public void onDestroy() {
        map.clear();
    }

    /** Shows the view (null: none) centred, lifted by -yOffset pixels. */
    void showInfoView(View view, int yOffset) {
        if (infoView != null) {
            removeView(infoView);
        }
        infoView = view;
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.setTranslationY(yOffset);
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }
}
