/*
 * A page holder that creates a center-cropped ImageView and loads the page URL into it through
 * Universal Image Loader's shared instance.
 */
package com.galneno.program.convenientbanner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One banner page: an image loaded from the page's address.
 */
public class NetworkImageHolderView implements ConvenientBanner.Holder {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        // The view is kept in a field, so updateUI must run after createView on the same holder,
        // which is the order the banner adapter uses.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void updateUI(Context context, int position, String url) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
