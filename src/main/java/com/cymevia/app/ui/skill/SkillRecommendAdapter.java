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

/**
 * 首页推荐技能的适配器
 */
public class SkillRecommendAdapter extends ImageBaseAdapter<Skill> {

	private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");

	public SkillRecommendAdapter(Context context, List<Skill> list) {
		super(context, list);
	}

	@Override
	protected View getConvertView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.list_item_skill_index, null);
			viewHolder = new ViewHolder();
			viewHolder.mIvSkillPic = (ImageView) convertView.findViewById(R.id.iv_skill_pic);
			viewHolder.mTvSkillName = (TextView) convertView.findViewById(R.id.tv_skill_name);
			viewHolder.mTvSkillPrice = (TextView) convertView.findViewById(R.id.tv_skill_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Skill skill = getItem(position);
		// 图片、名称、价格
		mImageLoader.displayImage(skill.getImage(), viewHolder.mIvSkillPic, mOptions, mAnimateFirstListener);
		viewHolder.mTvSkillName.setText(skill.getName());
		viewHolder.mTvSkillPrice.setText("￥" + mDecimalFormat.format(skill.getPrice()));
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
