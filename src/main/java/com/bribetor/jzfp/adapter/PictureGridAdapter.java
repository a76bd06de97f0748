/*
 * Fills a grid from a log's file maps. Cells whose bizType is "200" show a fixed video icon. Every
 * other cell loads fileUrl plus "_press" through the shared image loader, with empty_photo for
 * loading, empty URI and failure. Each cell is an ImageView built in code, full width and 80dp
 * tall.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 日志的多张图片/视频（fileList）：图片显示 fileUrl 的 _press 小图，视频显示默认图标
 */
public class PictureGridAdapter extends android.widget.BaseAdapter {
	private Context mContext;
	private List<Map> mList;
	private DisplayImageOptions options;

	public PictureGridAdapter(Context context, List<Map> list) {
		mContext = context;
		mList = list;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.empty_photo)
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.empty_photo)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			// 80dp is converted to pixels with the screen density; at density 2.0 that is 160 px.
			int size = (int) (80 * mContext.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		Map map = mList.get(position);
		if ("200".equals(StringHelper.convertToString(map.get("bizType")))) {
			// Cancelling first keeps a still-running load for this recycled view's previous image
			// from replacing the video icon when it finishes.
			ImageLoader.getInstance().cancelDisplayTask(imageView);
			imageView.setImageResource(R.drawable.ic_video_default);
		} else {
			ImageLoader.getInstance().displayImage(StringHelper.convertToString(map.get("fileUrl")) + "_press", imageView, options);
		}
		return imageView;
	}
}
