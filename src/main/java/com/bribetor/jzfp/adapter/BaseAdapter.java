/*
 * Gives list adapters a default of zero rows plus two shared helpers. Subclasses set context, and
 * may set customFont, before they use them. loadImage reads the image URL from the ImageView's tag
 * and passes it to the shared image loader. showToast shows a short toast with that context.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bribetor.jzfp_yn.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 列表适配器基类：空列表，提供图片加载与提示
 */
public class BaseAdapter extends android.widget.BaseAdapter {
	protected Context context;
	protected Typeface customFont;
	/**
	 * Universal Image Loader's process-wide singleton, so every adapter instance shares the same
	 * loader and caches.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The default avatar stands in while loading, for an empty URL and after a failure; images are
	 * cached both in memory and on disk.
	 */
	protected DisplayImageOptions optionsDefault = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_avatar).showImageForEmptyUri(R.drawable.default_avatar)
			.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true).cacheOnDisk(true).build();

	public BaseAdapter() {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}

	/** 图片地址取自控件的 tag，options 为空时用默认设置 */
	public void loadImage(DisplayImageOptions options, ImageView imageView) {
		imageLoader.displayImage((String) imageView.getTag(), imageView, options == null ? optionsDefault : options);
	}

	protected void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
