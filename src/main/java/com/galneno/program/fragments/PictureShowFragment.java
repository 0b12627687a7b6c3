/*
 * Shows one image, fetched from imageUrl, in a PhotoView, with a progress bar shown while it
 * loads.
 */
package com.galneno.program.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.galneno.program.R;
import com.galneno.program.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片展示Fragment
 */
public class PictureShowFragment extends Fragment {

    /**
     * Shown when loading starts and hidden only after a bitmap arrives.
     */
    private ProgressBar progressBar;
    private String imageUrl;

    /**
     * Must be called before the view is created, because onCreateView reads this field once; the
     * URL is kept only in this field.
     */
    public void setImageUrl(String url) {
        this.imageUrl = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_picture_show, null, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        final PhotoView photoView = (PhotoView) view.findViewById(R.id.view_photo);
        // loadImage hands the bitmap to the listener instead of binding a view, so the PhotoView
        // is filled in onLoadingComplete.
        ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            // On failure or cancellation, the progress bar stays visible and the photo view stays
            // empty.
            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                photoView.setImageBitmap(bitmap);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
        return view;
    }
}
