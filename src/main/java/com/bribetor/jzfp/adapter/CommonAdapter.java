/*
 * Generic list adapter that leaves only row binding to subclasses. getView gets a recycled or
 * newly inflated row from ViewHolder.get using mItemLayoutId. It passes that row and the item at
 * the position to convert, then returns the holder's view.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bribetor.jzfp.utils.ViewHolder;

import java.util.List;

/**
 * 通用列表适配器：子类在 convert 中绑定一行
 */
public abstract class CommonAdapter<T> extends android.widget.BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		// A null data list counts as zero rows rather than throwing.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item);
}
