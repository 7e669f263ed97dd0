/*
 * Image loading listener that fades an ImageView in over 500 ms the first time a given URI
 * finishes loading with a bitmap. The record of shown URIs is static and synchronized, so later
 * loads of the same URI anywhere in the app appear without the fade.
 */
package com.cymevia.app.listener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片第一次显示时淡入
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	/**
	 * 已经显示过的图片地址
	 */
	private static final List<String> sDisplayedImages = Collections.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null && view instanceof ImageView && !sDisplayedImages.contains(imageUri)) {
			FadeInBitmapDisplayer.animate((ImageView) view, 500);
			sDisplayedImages.add(imageUri);
		}
	}

}
