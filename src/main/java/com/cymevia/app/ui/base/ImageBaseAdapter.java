/*
 * Gives list adapters over items of type T one shared image-loading setup on top of BaseAdapter.
 * Subclasses get the process-wide ImageLoader, one set of display options and a first-display
 * listener, and pass these to their own display calls.
 */
package com.cymevia.app.ui.base;

import android.content.Context;

import com.cymevia.app.R;
import com.cymevia.app.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public abstract class ImageBaseAdapter<T> extends BaseAdapter<T> {
    protected ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Shows the loading drawable until the bitmap arrives, and caches in memory and on disc. It
     * stretches the image to the target size and uses a corner radius of 0, so images come out
     * with square corners.
     */
    protected DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.loading).cacheInMemory().cacheOnDisc()
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .displayer(new RoundedBitmapDisplayer(0)).build();
    protected ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();

    public ImageBaseAdapter(Context context, List<T> data) {
        super(context, data);
    }

}
