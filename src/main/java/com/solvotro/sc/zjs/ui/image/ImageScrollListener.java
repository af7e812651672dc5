package com.solvotro.sc.zjs.ui.image;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * Pauses image loading while the grid is flung, so scrolling stays smooth.
 */
public class ImageScrollListener extends PauseOnScrollListener {
    public ImageScrollListener(Activity activity) {
        super(ImageLoader.getInstance(), false, true);
    }
}
