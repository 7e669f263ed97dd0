/*
 * Backs the skill-picture grid with an ordered list of image URIs that addAll keeps free of
 * duplicates, plus one trailing add cell. Remote http(s) URIs load through the universal image
 * loader with memory and disk caching. Other paths load through the media chooser's ImageLoadAsync
 * on its thread pool. Tapping a picture removes it; tapping the add cell opens ImageActivity. Both
 * taps keep the chooser's shared selection count in step with the list.
 */
package com.cymevia.app.ui.skill;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.cymevia.app.R;
import com.cymevia.app.listener.AnimateFirstDisplayListener;
import com.cymevia.app.ui.mediachooser.ImageActivity;
import com.learnncode.mediachooser.MediaChooser;
import com.learnncode.mediachooser.MediaChooserConstants;
import com.learnncode.mediachooser.async.ImageLoadAsync;
import com.learnncode.mediachooser.async.MediaAsync;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class SkillPicAdapter extends ArrayAdapter<String> {

	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.loading).cacheInMemory().cacheOnDisc()
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.displayer(new RoundedBitmapDisplayer(0)).build();
	private ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();

	private List<String> mUriList;
	private Context mContext;
	private LayoutInflater mInflater;

	public SkillPicAdapter(Context context, int resource, List<String> list) {
		super(context, resource, list);
		// The activity passes null, so the adapter normally owns a fresh list.
		this.mUriList = list == null ? new ArrayList<String>() : list;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public List<String> getUriList() {
		return mUriList;
	}

	public void addAll(List<String> uriList) {
		if (uriList == null)
			return;
		if (mUriList == null)
			mUriList = new ArrayList<String>();
		final int len = uriList.size();
		for (int i = 0; i < len; i++) {
			// contains() drops repeats: existing [a, b] plus [b, c] gives [a, b, c].
			if (!mUriList.contains(uriList.get(i))) {
				mUriList.add(uriList.get(i));
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The extra 1 is the add cell, so an empty list still reports 1.
		return (mUriList == null ? 0 : mUriList.size()) + 1;
	}

	@Override
	public String getItem(int position) {
		// The add cell has no URI and returns null.
		return (position == getCount() - 1) ? null : mUriList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_item_skil_pic,
					parent, false);
			holder = new ViewHolder();
			holder.mIvSkillPic = (ImageView) convertView
					.findViewById(R.id.iv_skill_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position != (getCount() - 1)) {
			// 不是最后一张图片；GridView 量尺寸时会反复取第 0 格，这格已显示第 0 张图时不再重绑
			if (!(position == 0 && parent.getChildCount() != 0 && holder.mPosition == 0
					&& mUriList.get(0).equals(holder.mUri))) {
				// The stub replaces whatever a recycled view showed until the new image arrives.
				holder.mIvSkillPic.setImageResource(R.drawable.loading);
				holder.mIvSkillPic.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// position is the one captured at bind time. notifyDataSetChanged rebinds
						// every cell, so later pictures shift down and get fresh listeners.
						mUriList.remove(position);
						notifyDataSetChanged();
						MediaChooserConstants.SELECTED_MEDIA_COUNT--;
					}
				});

				final String uri = mUriList.get(position);
				holder.mPosition = position;
				holder.mUri = uri;
				// The "http" prefix also matches https URIs.
				if (uri != null && uri.startsWith("http")) {
					mImageLoader.displayImage(uri, holder.mIvSkillPic, mOptions,
							mAnimateFirstListener);
				} else {
					ImageLoadAsync loadAsync = new ImageLoadAsync(mContext,
							holder.mIvSkillPic);
					loadAsync.executeOnExecutor(
							MediaAsync.THREAD_POOL_EXECUTOR, uri);
				}
			}

		} else {
			// 添加
			holder.mUri = null;
			// holder.mUri is cleared above so that a recycled add cell never passes the position-0
			// skip check.
			holder.mIvSkillPic.setImageResource(R.drawable.avatar_dotline_add_bg);
			holder.mIvSkillPic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext,
							ImageActivity.class));
					MediaChooser.setSelectionLimit(9);
					// getCount() minus 1 is the picture count. With 3 pictures, the chooser starts
					// at 3 selected of the 9 allowed.
					MediaChooserConstants.SELECTED_MEDIA_COUNT = getCount() - 1;
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		ImageView mIvSkillPic;
		/**
		 * -1 marks a holder that has not yet shown a picture.
		 */
		int mPosition = -1;
		String mUri;
	}

}
