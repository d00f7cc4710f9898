/*
 * Creates one full-size image page. newInstance stores the url and a position string in the
 * fragment's arguments, which Android keeps when it re-creates the fragment. onCreateView reads
 * the url back and has the shared image loader manager show it in a new ImageView.
 */
package com.zalriria.common.useragree;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalriria.common.util.ImageLoaderManager;

/**
 * One page of the user-info pager: the image at url.
 */
public class ImgFragment extends Fragment {
    private static final String KEY_URL = "url";
    private static final String KEY_POS = "pos";

    public static ImgFragment newInstance(String url, String pos) {
        ImgFragment fragment = new ImgFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putString(KEY_POS, pos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the picture to fill the page whatever its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // With no arguments or no url, the page stays an empty view and nothing is loaded.
        String url = getArguments() == null ? null : getArguments().getString(KEY_URL);
        if (url != null) {
            ImageLoaderManager.getImageLoaderManager(inflater.getContext()).displayImage(url, imageView);
        }
        return imageView;
    }
}
