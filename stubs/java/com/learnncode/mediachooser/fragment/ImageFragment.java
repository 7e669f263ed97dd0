// Stand-in for the media chooser library (com.learnncode.mediachooser), written from the app's calls.
package com.learnncode.mediachooser.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.learnncode.mediachooser.MediaChooserConstants;
import com.learnncode.mediachooser.async.ImageLoadAsync;
import com.learnncode.mediachooser.async.MediaAsync;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A grid of the images (jpg/jpeg/png) on external storage, or of one album (folder name) when the
 * arguments hold "name". Its activity implements OnImageSelectedListener.
 */
public class ImageFragment extends Fragment {

	public interface OnImageSelectedListener {
		void onImageSelected(int count);
	}

	private final ArrayList<String> mImageList = new ArrayList<String>();
	private final ArrayList<String> mSelectedList = new ArrayList<String>();
	private final ImageAdapter mAdapter = new ImageAdapter();
	private OnImageSelectedListener mCallback;
	private int mCellSize;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mCallback = (OnImageSelectedListener) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String album = getArguments() == null ? null : getArguments().getString("name");
		findImages(Environment.getExternalStorageDirectory(), album);
	}

	private void findImages(File dir, String album) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File file : files) {
			if (file.getName().startsWith(".")) {
				continue;
			}
			if (file.isDirectory()) {
				findImages(file, album);
			} else if (file.getName().matches("(?i).+\\.(jpe?g|png)") && (album == null || album.equals(dir.getName()))) {
				mImageList.add(file.getPath());
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mCellSize = getResources().getDisplayMetrics().widthPixels / 3;
		GridView gridView = new GridView(getActivity());
		gridView.setNumColumns(3);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(mImageList.get(position));
			}
		});
		return gridView;
	}

	/** Selects or unselects an image, up to MediaChooserConstants.MAX_MEDIA_LIMIT in all. */
	private void toggle(String path) {
		if (mSelectedList.remove(path)) {
			MediaChooserConstants.SELECTED_MEDIA_COUNT--;
		} else if (MediaChooserConstants.SELECTED_MEDIA_COUNT < MediaChooserConstants.MAX_MEDIA_LIMIT) {
			mSelectedList.add(path);
			MediaChooserConstants.SELECTED_MEDIA_COUNT++;
		}
		mAdapter.notifyDataSetChanged();
		mCallback.onImageSelected(mSelectedList.size());
	}

	public ArrayList<String> getSelectedImageList() {
		return mSelectedList;
	}

	/** Adds a new image (the camera's) first in the grid and selects it. */
	public void addItem(String path) {
		mImageList.add(0, path);
		toggle(path);
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mImageList.size();
		}

		@Override
		public String getItem(int position) {
			return mImageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(parent.getContext());
				imageView.setLayoutParams(new AbsListView.LayoutParams(mCellSize, mCellSize));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(6, 6, 6, 6);
			}
			String path = getItem(position);
			if (!path.equals(imageView.getTag())) {
				imageView.setTag(path);
				imageView.setImageDrawable(null);
				new ImageLoadAsync(parent.getContext(), imageView).executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, path);
			}
			// A selected image gets a blue frame
			imageView.setBackgroundColor(mSelectedList.contains(path) ? 0xFF33B5E5 : 0);
			return imageView;
		}
	}
}
