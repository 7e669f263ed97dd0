/*
 * Edits a list of SkillInventory rows in place; each row has order-time, price and count fields
 * plus a delete button. Typing in a field fires an InnerTextWatcher, which finds the row index
 * from the field's tag and writes the parsed value back into that SkillInventory. Rows that
 * already have an id are flagged as updated when the text differs from the stored value. Deleting
 * a row removes it from the list and records its id in mDeletes. checkForm reports whether every
 * row is complete, and getDeletes exposes the recorded ids.
 */
package com.cymevia.app.ui.skill;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.cymevia.app.R;
import com.cymevia.app.pojo.skill.SkillInventory;
import com.cymevia.app.ui.base.BaseAdapter;
import com.cymevia.app.utils.StringUtils;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SkillInventoryAdapter extends BaseAdapter<SkillInventory> {

	public static final String TAG = SkillInventoryAdapter.class.getSimpleName();
	
	/**
	 * Holds the ids of deleted rows that had an id; rows without an id leave nothing here. The
	 * HashSet keeps each id once.
	 */
	private Set<Integer> mDeletes = new HashSet<Integer>();	
	
	public SkillInventoryAdapter(Context context,
			List<SkillInventory> list) {
		super(context, list);
	}

	@Override
	protected View getConvertView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		if (convertView == null){
			
			convertView = getInflater().inflate(R.layout.list_item_skill_inventory, null);
			viewHolder = new ViewHolder();
			viewHolder.mEtOrderTime = (EditText) convertView.findViewById(R.id.et_order_time);  
			// Each watcher is attached once, when the row view is created. It finds its target row
			// through the tag set on each bind, so a recycled view writes to whatever position it
			// currently shows.
			viewHolder.mEtOrderTime.addTextChangedListener(new InnerTextWatcher(viewHolder.mEtOrderTime));
			viewHolder.mEtMoney = (EditText) convertView.findViewById(R.id.et_price);  
			viewHolder.mEtMoney.addTextChangedListener(new InnerTextWatcher(viewHolder.mEtMoney));
			viewHolder.mEtCount = (EditText) convertView.findViewById(R.id.et_count);  
			viewHolder.mEtCount.addTextChangedListener(new InnerTextWatcher(viewHolder.mEtCount));
			viewHolder.mBtnDelete = (Button) convertView.findViewById(R.id.btn_delete);  
			convertView.setTag(viewHolder);
			
		}else{
			
			viewHolder = (ViewHolder)convertView.getTag();			
		}
		
		final SkillInventory skillInventory = getItem(position);
		// The tag is set before setText because setText fires the watcher, which uses the tag to
		// choose the row it writes into.
		viewHolder.mEtOrderTime.setTag(position);
		viewHolder.mEtOrderTime.setText(StringUtils.nullToEmpty(skillInventory.getOrderTime()));
		viewHolder.mEtMoney.setTag(position);
		viewHolder.mEtMoney.setText(StringUtils.nullToEmpty(skillInventory.getMoney()));
		viewHolder.mEtCount.setTag(position);
		viewHolder.mEtCount.setText(StringUtils.nullToEmpty(skillInventory.getCount()));
		// The row at position 0 has no delete button, so it cannot be removed through its own
		// button.
		viewHolder.mBtnDelete.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
		viewHolder.mBtnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "position " + position + ">>" + "delete");
				// The listener captures this bind's position and item; if the item has an id, that
				// id is recorded in mDeletes after removal.
				remove(position);
				if(skillInventory.getId()!=null){
					mDeletes.add(skillInventory.getId()); 
				}
			}
		});
		
		return convertView;
	}

	@Override
	protected void onLastItemVisible() {
		
	}

	static class ViewHolder {  
        EditText mEtOrderTime;  
        EditText mEtMoney;  
        EditText mEtCount;  
        Button mBtnDelete;  
    } 

	/**
	 * Walks all rows and returns false at the first one with an empty order time, a null money or
	 * a null count; an empty list returns true.
	 */
	public boolean checkForm() {
		boolean result = true;
		Log.i(TAG, "list:"+getList().size()+"\n" + getList().toString());
		for(SkillInventory skillInventory:getList()){
			if(TextUtils.isEmpty(skillInventory.getOrderTime())){
				result = false;
				break;
			}
			if(skillInventory.getMoney()==null){
				result = false;
				break;
			}
			if(skillInventory.getCount()==null){
				result = false;
				break;
			}
		}
		return result;
	} 
	
	private class InnerTextWatcher implements TextWatcher {  
        private View mView;  
  
        public InnerTextWatcher(View view) {  
            this.mView = view;  
        }  
  
        @Override  
        public void afterTextChanged(Editable s) {  
            // Ignores changes while the field has no tag or a blank one, so only text in a bound
            // field reaches the list.
            if(mView != null && mView.getTag() != null && !"".equals(mView.getTag().toString().trim())) {  
                int position = Integer.parseInt(mView.getTag().toString().trim());  
                Log.i(TAG, "position " + position + ">>" + s.toString());
                String value = s.toString().trim();
                SkillInventory skillInventory = getList().get(position);
                switch(mView.getId()){
                	case R.id.et_order_time:
                		// A row is flagged only when it has an id and the new text differs from
                		// the stored value, so rebinding with unchanged text does not mark it
                		// updated.
                		if(skillInventory.getId()!=null&&!value.equals(skillInventory.getOrderTime())){
                			skillInventory.setUpdate(true);
                		}
                		skillInventory.setOrderTime(value);
                		break;
                	case R.id.et_price:
                		if(skillInventory.getId()!=null&&!value.equals(StringUtils.nullToEmpty(skillInventory.getMoney()))){
                			skillInventory.setUpdate(true);
                		}
                		// Empty or not yet numeric text (such as "." or "-") stores null, which
                		// checkForm rejects.
                		try {
                			skillInventory.setMoney(!TextUtils.isEmpty(value) ? new BigDecimal(value) : null);
                		} catch (NumberFormatException e) {
                			skillInventory.setMoney(null);
                		}
                		break;
                	case R.id.et_count:
                		if(skillInventory.getId()!=null&&!value.equals(StringUtils.nullToEmpty(skillInventory.getCount()))){
                			skillInventory.setUpdate(true);
                		}
                		// Empty, not yet numeric or out-of-int-range text stores null, which
                		// checkForm rejects.
                		try {
                			skillInventory.setCount(!TextUtils.isEmpty(value) ? Integer.parseInt(value) : null);
                		} catch (NumberFormatException e) {
                			skillInventory.setCount(null);
                		}
                		break;
                }
                Log.i(TAG, skillInventory.toString());
            }  
        }  
  
        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) {  
        }  
  
        @Override  
        public void onTextChanged(CharSequence s, int start, int before,  
                int count) {  
        }  
    } 
	
	/**
	 * Returns the field itself, not a copy, so later deletes show up in the returned set.
	 */
	public Set<Integer> getDeletes() {
		return mDeletes;
	}
	
}
