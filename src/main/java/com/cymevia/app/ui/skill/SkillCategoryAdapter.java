/*
 * Renders skill categories as grid cells: getConvertView inflates a cell once, caches its
 * CheckedTextView in a ViewHolder stored as the view's tag, and on later calls reuses it and only
 * sets the category name.
 */
package com.cymevia.app.ui.skill;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.cymevia.app.R;
import com.cymevia.app.pojo.skill.SkillCategory;
import com.cymevia.app.ui.base.BaseAdapter;

import java.util.List;

public class SkillCategoryAdapter extends BaseAdapter<SkillCategory> {

	public SkillCategoryAdapter(Context context,
			List<SkillCategory> list) {
		super(context, list);
	}

	@Override
	protected View getConvertView(final int position, View convertView,
			ViewGroup parent) {
		
		SkillCategoryAdapter.ViewHolder viewHolder = null;
		
		// A null convertView means no recycled cell is available, so one is inflated and its
		// holder attached; otherwise the holder is read back from the tag.
		if (convertView == null){
			
			convertView = getInflater().inflate(R.layout.grid_item_skill_tag, null);
			viewHolder = new SkillCategoryAdapter.ViewHolder();
			viewHolder.mCtvCategory = (CheckedTextView)convertView.findViewById(R.id.ctv_category);
			convertView.setTag(viewHolder);
			
		}else{
			
			viewHolder = (SkillCategoryAdapter.ViewHolder)convertView.getTag();			
		}
		
		final SkillCategory skillCategory = getItem(position);
		viewHolder.mCtvCategory.setText(skillCategory.getName());
		
		return convertView;
	}

	@Override
	protected void onLastItemVisible() {
		
	}

	static class ViewHolder {
        CheckedTextView mCtvCategory;
    }

}
