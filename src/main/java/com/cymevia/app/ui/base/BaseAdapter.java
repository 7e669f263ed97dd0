/*
 * Generic list adapter base that owns a mutable item list and the inflater for subclasses. Every
 * mutator calls notifyDataSetChanged so the attached list view redraws. Subclasses build rows in
 * getConvertView. getView calls onLastItemVisible each time the final row is requested, which lets
 * a subclass start loading another page.
 */
package com.cymevia.app.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类；数据列表可以为 null，此时使用空列表
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * After construction this is never null. The caller's list is kept by reference, so outside
	 * changes to it show up in the adapter.
	 */
	private List<T> mList;

	public BaseAdapter(Context context, List<T> list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = list == null ? new ArrayList<T>() : list;
	}

	public List<T> getList() {
		return mList;
	}

	/**
	 * A null argument adds nothing but still triggers a redraw.
	 */
	public void addAll(List<T> list) {
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	public void remove(int position) {
		// Throws IndexOutOfBoundsException for a position outside 0..getCount()-1.
		mList.remove(position);
		notifyDataSetChanged();
	}

	public LayoutInflater getInflater() {
		return mInflater;
	}

	public Context getContext() {
		return mContext;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift after remove.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = getConvertView(position, convertView, parent);
		// 最后一项显示时通知子类（例如加载下一页）
		if (position == getCount() - 1) {
			onLastItemVisible();
		}
		return view;
	}

	protected abstract View getConvertView(int position, View convertView, ViewGroup parent);

	protected abstract void onLastItemVisible();

}
