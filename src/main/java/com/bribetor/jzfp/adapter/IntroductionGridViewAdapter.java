/*
 * Shows photos as square, center-cropped ImageViews built in code, width pixels per side. Each
 * FILE_URL is loaded through BaseAdapter.loadImage with the default avatar options.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bribetor.jzfp.utils.StringHelper;

import java.util.List;
import java.util.Map;

/**
 * 简介照片宫格：每格为 FILE_URL 的缩略图，边长 width 像素
 */
public class IntroductionGridViewAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private int width;

	public IntroductionGridViewAdapter(Context context, List<Map<String, Object>> list, int width) {
		this.context = context;
		this.list = list;
		this.width = width;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		// Size and scale type are set only on a newly created view; recycled views already carry
		// them.
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(width, width));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// The URL must be set as the tag before loadImage, because loadImage reads it from there.
		imageView.setTag(StringHelper.convertToString(list.get(position).get("FILE_URL")));
		loadImage(null, imageView);
		return imageView;
	}
}
