/*
 * Renders skills as list rows with a picture, a name and a price. getConvertView reuses recycled
 * rows through a ViewHolder kept in the view's tag. It loads the picture through the image loader
 * inherited from the base adapter, using its options and first-display listener, and builds the
 * name and price text from each Skill.
 */
package com.cymevia.app.ui.skill;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymevia.app.R;
import com.cymevia.app.pojo.skill.Skill;
import com.cymevia.app.ui.base.ImageBaseAdapter;

import java.text.DecimalFormat;
import java.util.List;

public class SkillIndexAdapter extends ImageBaseAdapter<Skill> {

	/**
	 * The pattern "0.00" always prints two decimals, so a price of 12.5 shows as ￥12.50.
	 */
	private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");

	public SkillIndexAdapter(Context context,
			List<Skill> list) {
		super(context, list);
	}

	@Override
	protected View getConvertView(final int position, View convertView,
			ViewGroup parent) {
		
		SkillIndexAdapter.ViewHolder viewHolder = null;
		
		if (convertView == null){
			
			convertView = getInflater().inflate(R.layout.list_item_skill_index, null);
			viewHolder = new ViewHolder();
			viewHolder.mIvSkillPic = (ImageView)convertView.findViewById(R.id.iv_skill_pic);
			viewHolder.mTvSkillName = (TextView)convertView.findViewById(R.id.tv_skill_name);
			viewHolder.mTvSkillPrice = (TextView)convertView.findViewById(R.id.tv_skill_price);
			convertView.setTag(viewHolder);
			
		}else{
			
			viewHolder = (SkillIndexAdapter.ViewHolder)convertView.getTag();			
		}
		
		final Skill skill = getItem(position);
		
		mImageLoader.displayImage(skill.getImage(), viewHolder.mIvSkillPic, mOptions, mAnimateFirstListener);
		// The formatted category name goes directly before the skill name, with no separator added
		// here.
		viewHolder.mTvSkillName.setText(skill.getFormattedCategoryName() + skill.getName());
		viewHolder.mTvSkillPrice.setText("￥"+mDecimalFormat.format(skill.getPrice()));
		
		return convertView;
	}

	@Override
	protected void onLastItemVisible() {
		
	}

	static class ViewHolder {
        ImageView mIvSkillPic;
        TextView mTvSkillName;
        TextView mTvSkillPrice;
    }

}
