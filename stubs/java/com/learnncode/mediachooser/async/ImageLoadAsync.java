// Stand-in for the media chooser library (com.learnncode.mediachooser), written from the app's calls.
package com.learnncode.mediachooser.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

/** Decodes a local image file, downsampled to the view's size, into the view. */
public class ImageLoadAsync extends AsyncTask<String, Void, Bitmap> {

	private final ImageView mImageView;
	private final int mSize;
	private String mPath;

	public ImageLoadAsync(Context context, ImageView imageView) {
		mImageView = imageView;
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		mSize = params != null && params.width > 0 ? params.width : context.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		mPath = params[0];
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mPath, options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= mSize && options.outHeight / (options.inSampleSize * 2) >= mSize) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(mPath, options);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A recycled grid cell tagged with another path keeps its new image
		Object tag = mImageView.getTag();
		if (bitmap != null && (!(tag instanceof String) || tag.equals(mPath))) {
			mImageView.setImageBitmap(bitmap);
		}
	}
}
