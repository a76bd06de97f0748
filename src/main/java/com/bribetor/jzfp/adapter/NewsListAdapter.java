/*
 * Renders news maps in one of three row layouts, chosen by the integer in each item's newsType:
 * normal, photos with up to three thumbnails, or video. A view is reused only when it carries a
 * holder under the tag key of the layout it needs; otherwise a new row is inflated and its holder
 * is stored under that key. Images load through the inherited imageLoader, which reads the URL
 * from each ImageView's tag and sets the bitmap as the view's background rather than its image.
 * Callers must therefore set the URL tag before calling loadImage; clearImage nulls it.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp_yn.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

import java.util.List;
import java.util.Map;

public class NewsListAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, Object>> dataList;
	/**
	 * This field is shared across getView calls and is overwritten for each row being bound.
	 */
	private ViewHolder holder;
	private String type;
	
	public NewsListAdapter(Context context, List<Map<String, Object>> dataList, String type) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.dataList = dataList;
		this.type = type;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Unknown type values fall back to the normal layout. Views are inflated without a parent, so
	 * root layout params are ignored.
	 */
	private  View createViewByType(int type, int position){
		View view = null;
		switch(type){
		   case Constants.NEWS_NORMAL:
			   view=inflater.inflate(R.layout.item_news_list, null);
			   break;
		   case Constants.NEWS_PHOTOS:
			   view=inflater.inflate(R.layout.item_news_list_photo, null);
			   break;
		   case Constants.NEWS_VIDEO:
			   view=inflater.inflate(R.layout.item_news_list_video, null);
			   break;
		   default:
			   view=inflater.inflate(R.layout.item_news_list, null);
			   break;
		}
		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> dataMap = dataList.get(position);
		// newsType must be present and numeric; otherwise toString throws a NullPointerException
		// or parseInt throws a NumberFormatException.
		int newsType = Integer.parseInt(dataMap.get("newsType").toString());
		// Each layout has its own tag key, so a recycled view of another layout yields null here
		// and is replaced below.
		if (null != convertView) {
			if(newsType==Constants.NEWS_NORMAL) {
				holder = (ViewHolder) convertView.getTag(R.id.news_type_tag_normal);
			}else if(newsType==Constants.NEWS_PHOTOS){
				holder = (ViewHolder) convertView.getTag(R.id.news_type_tag_photo);
			}else if(newsType==Constants.NEWS_VIDEO){
				holder = (ViewHolder) convertView.getTag(R.id.news_type_tag_video);
			}
		}
		// Builds a view of the needed layout and looks up only the children it has; holder fields
		// belonging to other layouts stay null.
		if(null == holder || null == convertView){
			holder=new ViewHolder();
			convertView=createViewByType(newsType,position);
			if(newsType==Constants.NEWS_NORMAL) {
				holder.thumbIV=(ImageView)convertView.findViewById(R.id.thumb_iv);
				holder.titleTV=(TextView)convertView.findViewById(R.id.title_tv);
				holder.newsDesTV=(TextView)convertView.findViewById(R.id.news_des_tv);
				holder.newsTimeTV=(TextView)convertView.findViewById(R.id.news_time_tv);
				convertView.setTag(R.id.news_type_tag_normal, holder);
			}else if(newsType==Constants.NEWS_PHOTOS){
				holder.titleTV=(TextView)convertView.findViewById(R.id.title_tv);
				holder.thumb1IV=(ImageView)convertView.findViewById(R.id.thumb1_iv);
				holder.thumb2IV=(ImageView)convertView.findViewById(R.id.thumb2_iv);
				holder.thumb3IV=(ImageView)convertView.findViewById(R.id.thumb3_iv);
				convertView.setTag(R.id.news_type_tag_photo, holder);
			}else if(newsType==Constants.NEWS_VIDEO){
				holder.thumbIV=(ImageView)convertView.findViewById(R.id.thumb_iv);
				holder.titleTV=(TextView)convertView.findViewById(R.id.title_tv);
				holder.newsDesTV=(TextView)convertView.findViewById(R.id.news_des_tv);
				holder.newsTimeTV=(TextView)convertView.findViewById(R.id.news_time_tv);
				holder.videoTimeTV=(TextView)convertView.findViewById(R.id.video_time_tv);
				holder.iconPlayIV=(ImageView)convertView.findViewById(R.id.icon_play_iv);
				convertView.setTag(R.id.news_type_tag_video, holder);
			}
		}
		if(newsType==Constants.NEWS_NORMAL) {
			// A missing or empty thumb loads nothing and clears the recycled row's picture.
			String url=StringHelper.convertToString(dataMap.get("thumb"));
			if(url!=null && !url.equals("")){
				holder.thumbIV.setTag(url);
				loadImage(null, holder.thumbIV);
			}else{
				clearImage(holder.thumbIV);
			}
			// Appending "" turns a missing value into the text "null".
			holder.titleTV.setText(dataMap.get("newsTitle")+"");
			holder.newsDesTV.setText(dataMap.get("newsDes")+"");
			holder.newsTimeTV.setText(dataMap.get("showTime")+"");
		}else if(newsType==Constants.NEWS_PHOTOS){
			holder.titleTV.setText(dataMap.get("newsTitle")+"");
			String url=StringHelper.convertToString(dataMap.get("thumb"));
			// A recycled row first drops the previous item's pictures, so slots left unused stay empty.
			clearImage(holder.thumb1IV);
			clearImage(holder.thumb2IV);
			clearImage(holder.thumb3IV);
			// A comma-separated thumb splits into URLs, empty ones kept so that a comma always gives
			// two or more. Exactly two fill two slots and any other count fills three, e.g. "a,b"
			// sets thumb1 to a and thumb2 to b, and "a," sets thumb1 to a. A value without a comma
			// fills only thumb1.
			if(url!=null && !url.equals("") && url.contains(","))
			{
				// The limit of -1 keeps trailing empty strings, so "a," gives ["a", ""].
				String[] urlArr = url.split(",", -1);
				if (urlArr.length == 2)
				{
					holder.thumb1IV.setTag(urlArr[0]);
					loadImage(null, holder.thumb1IV);
					holder.thumb2IV.setTag(urlArr[1]);
					loadImage(null, holder.thumb2IV);
				}
				else
				{
					holder.thumb1IV.setTag(urlArr[0]);
					loadImage(null, holder.thumb1IV);
					holder.thumb2IV.setTag(urlArr[1]);
					loadImage(null, holder.thumb2IV);
					holder.thumb3IV.setTag(urlArr[2]);
					loadImage(null, holder.thumb3IV);
				}
			}
			else
			{
				// Without a comma, the whole value is treated as one URL.
				if(url!=null && !url.equals("")){
					holder.thumb1IV.setTag(url);
					loadImage(null, holder.thumb1IV);
				}
			}
		}else if(newsType==Constants.NEWS_VIDEO){
			String url=StringHelper.convertToString(dataMap.get("thumb"));
			if(url!=null && !url.equals("")){
				holder.thumbIV.setTag(url);
				loadImage(null, holder.thumbIV);
			}else{
				clearImage(holder.thumbIV);
			}
			holder.titleTV.setText(StringHelper.convertToString(dataMap.get("newsTitle")));
			holder.newsDesTV.setText(StringHelper.convertToString(dataMap.get("newsDes")));
			holder.newsTimeTV.setText(StringHelper.convertToString(dataMap.get("showTime")));
			holder.videoTimeTV.setText(StringHelper.convertToString(dataMap.get("videoTime")));
		}
		
		return convertView;
	}
	
	/**
	 * One holder class serves all three layouts; only the fields looked up for a row's own layout
	 * are set.
	 */
	public class ViewHolder {
		public RelativeLayout leftRL;
		public TextView titleTV;
		public ImageView thumb1IV;
		public ImageView thumb2IV;
		public ImageView thumb3IV;
		public ImageView thumbIV;
		public TextView newsDesTV;
		public TextView newsTimeTV;
		public TextView videoTimeTV;
		public ImageView iconPlayIV;
	}
	/**
	 * Empties a picture slot: no URL tag, no background, and its pending load cancelled.
	 */
	@SuppressWarnings("deprecation")
	private void clearImage(ImageView imgView){
		imgView.setTag(null);
		// Loaded bitmaps go into the background, so clearing the slot has to clear the background
		// too.
		imgView.setBackgroundDrawable(null);
		loadImage(null, imgView);
	}
	@Override
	public void loadImage(DisplayImageOptions options, ImageView imgView){
		// The URL comes from the tag. A null tag, as left by clearImage, passes a null URI to the
		// loader.
		String imgUrl = (String)imgView.getTag();
		
		DisplayImageOptions displayOptions = null;
		// Null options fall back to the inherited optionsDefault.
		if(options==null || options.equals("")){
			displayOptions = optionsDefault;
		}else{
			displayOptions = options;
		}
		// This ViewAware writes loaded bitmaps into the background and ignores any drawable handed
		// to it, such as a placeholder, so the background is unchanged until a bitmap arrives.
		imageLoader.displayImage(imgUrl, new ViewAware(imgView) {
			
			@SuppressWarnings("deprecation")
			@Override
			protected void setImageBitmapInto(Bitmap arg0, View arg1) {
				((ImageView)arg1).setBackgroundDrawable(new BitmapDrawable(arg0));
			}
			
			@Override
			protected void setImageDrawableInto(Drawable arg0, View arg1) {
			}
		}, displayOptions, null, null);
	}
}
