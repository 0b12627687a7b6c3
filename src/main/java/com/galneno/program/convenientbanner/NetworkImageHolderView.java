package com.galneno.program.convenientbanner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.galneno.program.bean.model.ViewPagerBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One banner page: an image loaded from the page's address.
 */
public class NetworkImageHolderView implements ConvenientBanner.Holder {
    private ImageView imageView;

    /** The banner records come with the holder; the page image comes from the banner's address list. */
    public NetworkImageHolderView(Context context, List<ViewPagerBean> banners) {
    }

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void updateUI(Context context, int position, String url) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
