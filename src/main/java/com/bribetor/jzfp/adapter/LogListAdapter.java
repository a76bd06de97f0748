/*
 * Binds a list of log-entry maps to list_item_log rows, reusing recycled rows through a ViewHolder
 * kept in each row's tag. getView reads nested maps for the poster's icon and organisation, fills
 * the text fields, and picks one of three picture modes from fileList: a single picture or video,
 * a grid for two or more files, or nothing. Click handlers built on each bind open
 * VideoPlayActivity for entries whose bizType is "200". Other entries pass image URLs to
 * imageBrower, which starts ShowBigImageList.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Video.Thumbnails;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.jzfp.ui.index.ShowBigImageList;
import com.bribetor.jzfp.ui.video.VideoPlayActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.widget.ScrollGridView;
import com.bribetor.jzfp_yn.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class LogListAdapter extends android.widget.BaseAdapter {
	private Context mContext;
	/**
	 * Raw maps read by string key; the constructor keeps the caller's list reference rather than a
	 * copy of it.
	 */
	private List<Map> mList;
	private ImageLoader imageLoader;
	private DisplayImageOptions headOptions; // 图片加载配置
	private DisplayImageOptions picOptions; // 图片加载配置

	public LogListAdapter(Context context, List<Map> list) {
		mContext = context;
		mList = list;
		imageLoader = ImageLoader.getInstance();
		// Avatars show ic_avator_log while loading, on an empty URI and on failure, and are drawn
		// with 96 px rounded corners; unlike picOptions, no caching flags are set here.
		headOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_avator_log) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_avator_log) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_avator_log) // 设置图片加载或解码过程中发生错误显示的图片
				.displayer(new RoundedBitmapDisplayer(96)) // 设置成圆角图片
				.build();
		// Log pictures use empty_photo for all three placeholder states and are cached both in
		// memory and on disk.
		picOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.empty_photo) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.empty_photo) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.empty_photo) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, while getItem and getView index it directly.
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
		ViewHolder holder = null;
		if (convertView == null) {
			// The row is inflated without a parent, so the layout root's layout params are not
			// applied against the list.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_log, null);
			holder = new ViewHolder();
			holder.avatorView = (ImageView) convertView.findViewById(R.id.iv_avator);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.userOrgView = (TextView) convertView.findViewById(R.id.tv_user_org);
			holder.poorView = (TextView) convertView.findViewById(R.id.tv_poor);
			holder.orgView = (TextView) convertView.findViewById(R.id.tv_org);
			holder.address_Tview = (TextView) convertView.findViewById(R.id.list_address);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
			holder.gridView = (ScrollGridView) convertView.findViewById(R.id.gv_pictures);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.commentView = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.singlePic = (ImageView) convertView.findViewById(R.id.single_pic);
			// Storing the holder as the tag lets a recycled row skip the findViewById lookups
			// above.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This is final so the click listeners created below read this row's entry and not a later
		// entry bound to the same recycled view.
		final Map map = mList.get(position);
		// 头像
		String iconUrl = null;
		// userIcon is cast to a Map; when it is missing or empty, iconUrl stays null.
		if (map.get("userIcon") != null) {
			Map m = (Map) map.get("userIcon");
			if (!m.isEmpty()) {
				iconUrl = StringHelper.convertToString(m.get("fileUrl"));
			}
		}
		// No icon loads null, which shows the default picture, not the recycled row's.
		imageLoader.displayImage(iconUrl, holder.avatorView, headOptions);

		// 姓名
		holder.nameView.setText(StringHelper.convertToString(map.get("userName")));
		// 机构
		Map orgMap = (Map) map.get("sysOrg");
		// The organisation is reset to empty when it is absent, so a recycled row does not keep
		// the previous entry's name.
		if (orgMap != null && !orgMap.isEmpty()) {
			holder.userOrgView.setText(StringHelper.convertToString(orgMap.get("orgName")));
		} else {
			holder.userOrgView.setText("");
		}

		// 提及扶贫对象
		holder.poorView.setText(StringHelper.convertToString(map.get("atUser")));
		// A blank atOrgName hides the field. Otherwise it is made visible again, undoing a GONE
		// from an earlier bind of this view.
		if (StringUtils.isBlank(StringHelper.convertToString(map.get("atOrgName")))) {
			holder.orgView.setVisibility(View.GONE);
		} else {
			holder.orgView.setVisibility(View.VISIBLE);
			holder.orgView.setText(StringHelper.convertToString(map.get("atOrgName")));
		}
		// 地址
		holder.address_Tview.setText(StringHelper.convertToString(map.get("address")));

		// 内容
		holder.contentView.setText(StringHelper.convertToString(map.get("logContent")));

		// 时间
		holder.timeView.setText(StringHelper.convertToString(map.get("reportTime")));

		// 评论
		holder.commentView.setText(StringHelper.convertToString("评论" + map.get("commentNo")));

		// 帮扶日志图片
		// 图片

		final List<Map> fileList = (List<Map>) map.get("fileList");
		// Exactly one file uses the standalone singlePic and hides the grid. Each branch sets both
		// views' visibility, so a recycled row never shows both.
		if (fileList != null && fileList.size() == 1) {
			holder.singlePic.setVisibility(View.VISIBLE);
			holder.gridView.setVisibility(View.GONE);
			final Map singleMap = fileList.get(0);
			if (!map.isEmpty()) {

				// 判断bizType类型
				String type = StringHelper.convertToString(singleMap.get("bizType"));

				// bizType "200" marks a video. A micro thumbnail is decoded from fileUrl with
				// ThumbnailUtils inside getView, and ic_video_default is used when none can be
				// made.
				if ("200".equals(type)) {
					Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(StringHelper.convertToString(singleMap.get("fileUrl")), Thumbnails.MICRO_KIND);
					if (bitmap != null) {
						holder.singlePic.setImageBitmap(bitmap);
					} else {
						holder.singlePic.setImageResource(R.drawable.ic_video_default);
					}
				}else{
					// Other files display a "_press" variant of the URL, e.g. "u" becomes
					// "u_press", while a click opens the plain fileUrl.
					String url = StringHelper.convertToString(singleMap.get("fileUrl") + "_press");
					imageLoader.displayImage(url, holder.singlePic, picOptions);
				}
				// A new listener is set on every bind, replacing the one left from the row's
				// previous entry.
				holder.singlePic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// 判断bizType类型
						String type = StringHelper.convertToString(singleMap.get("bizType"));

						if ("200".equals(type)) {
							Intent intent = new Intent(mContext, VideoPlayActivity.class);
							intent.putExtra("news_url", StringHelper.convertToString(singleMap.get("fileUrl")));
							intent.putExtra("title", "帮扶日志");
							intent.putExtra("vedio_content",StringHelper.convertToString(map.get("logContent")));
							intent.putExtra("vedio_title", "帮扶日志");
							
							mContext.startActivity(intent);
						} else {
							// A lone image opens the viewer at index 0 with a one-element URL
							// array.
							imageBrower(0, new String[] {StringHelper.convertToString(singleMap.get("fileUrl")) });
						}
					}
				});
			}
		} else if (fileList != null && fileList.size() > 1) {
			holder.singlePic.setVisibility(View.GONE);
			holder.gridView.setVisibility(View.VISIBLE);
			// A fresh PictureGridAdapter is created on every bind over this entry's fileList.
			PictureGridAdapter adapter = new PictureGridAdapter(mContext, fileList);
			holder.gridView.setAdapter(adapter);

			// URLs are collected for every entry, videos included, so the viewer's index matches
			// the grid position; e.g. clicking the third cell calls imageBrower(2, fileUrls).
			final String[] fileUrls = new String[fileList.size()];
			for (int i = 0; i < fileList.size(); i++) {
				Log.d("url", "" + StringHelper.convertToString(fileList.get(i).get("fileUrl")));
				fileUrls[i] = StringHelper.convertToString(fileList.get(i).get("fileUrl"));
			}
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Here position is the grid cell and shadows the row's position.
					Map m = fileList.get(position);
					// 判断bizType类型
					String type = StringHelper.convertToString(fileList.get(position).get("bizType"));

					if ("200".equals(type)) {
						Intent intent = new Intent(mContext, VideoPlayActivity.class);
						intent.putExtra("news_url", StringHelper.convertToString(m.get("fileUrl")));
						intent.putExtra("title", "帮扶日志");
						intent.putExtra("vedio_content",StringHelper.convertToString(map.get("logContent")));
						intent.putExtra("vedio_title", "帮扶日志");
						
						mContext.startActivity(intent);
					} else {
						imageBrower(position, fileUrls);
					}
				}
			});
		} else {
			// When fileList is missing or empty, both picture views are hidden.
			holder.gridView.setVisibility(View.GONE);
			holder.singlePic.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches one row's child views; it is created once per inflated row and kept in that row's
	 * tag.
	 */
	public class ViewHolder {
		public ImageView avatorView;
		public TextView nameView;
		public TextView userOrgView;
		public TextView poorView;
		public TextView orgView;
		public TextView address_Tview;
		public TextView contentView;
		public ScrollGridView gridView;
		public TextView timeView;
		public TextView commentView;
		public ImageView singlePic;
	}

	/**
	 * Opens ShowBigImageList on urls, starting at position, passed as the "urls" (';'-joined) and
	 * "currtNum" extras.
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(mContext, ShowBigImageList.class);
		intent.putExtra("urls", StringUtils.join(urls, ";"));
		intent.putExtra("currtNum", position);
		mContext.startActivity(intent);
	}

}
