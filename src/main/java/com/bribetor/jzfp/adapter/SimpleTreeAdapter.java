/*
 * Draws each tree node passed to getConvertView as a plain TextView built in code. Its left
 * padding grows with the node's level.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.widget.tree.bean.Node;
import com.bribetor.jzfp.widget.tree.bean.TreeListViewAdapter;

import java.util.List;

/**
 * 组织机构树的行：名称按层级缩进
 */
public class SimpleTreeAdapter<T> extends TreeListViewAdapter<T> {

	public SimpleTreeAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel) throws Exception {
		super(mTree, context, datas, defaultExpandLevel);
	}

	@Override
	public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
		TextView view = convertView == null ? new TextView(mContext) : (TextView) convertView;
		int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		// With pad equal to 12dp, the left padding is 12dp at level 0, 36dp at level 1 and 60dp at
		// level 2.
		view.setPadding(pad + node.getLevel() * 2 * pad, pad, pad, pad);
		view.setText(node.getName());
		return view;
	}
}
