/*
 * Lists live broadcasts, with each row showing a thumbnail, a title and a play-time range built
 * from the row's map. Rows are recycled through a ViewHolder kept in the view's tag. Tapping a
 * row's info area compares the current date and time from TimeHelper with the broadcast's window.
 * When the tap falls outside that window, the broadcast's liveTip appears in a dialog.
 */
package com.bribetor.jzfp.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.utils.TimeHelper;
import com.bribetor.jzfp_yn.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;
import java.util.Map;

/**
 * 直播ListViewAdapter
 * 
 */
public class LiveAdapter extends BaseAdapter{

    private Context context;
    private List<Map<String, Object>> resInfoList;
    /**
     * Stub, empty-address and failure images are all the default avatar, and loaded images are
     * cached in memory and on disk.
     */
    private DisplayImageOptions options;


    private ListView listView;
    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public  LiveAdapter(Context context,List<Map<String, Object>> resInfoList) {
	// The same context is stored both here and in the base class's field, which showToast reads
	// when the dialog button is pressed.
	this.context = super.context = context;
	this.resInfoList = resInfoList;
	
	options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_avatar)
		.showImageForEmptyUri(R.drawable.default_avatar)
		.showImageOnFail(R.drawable.default_avatar)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
    }

    public int getCount() {
	return resInfoList.size();
    }

    public Object getItem(int position) {
	
	return resInfoList.get(position);
    }

    public long getItemId(int position) {
	
	return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
	final Map<String, Object> resInfo = (Map<String, Object>) getItem(position);
	ViewHolder holder;
	if (convertView == null) {
	    convertView = LayoutInflater.from(context).inflate(R.layout.live_item, null);
	    holder = new ViewHolder();

	    holder.live_img = (ImageView) convertView.findViewById(R.id.live_img);
	    holder.live_title = (TextView) convertView.findViewById(R.id.live_title);
	    holder.live_playtime = (TextView) convertView.findViewById(R.id.live_playtime);

	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}
	// The info area is looked up on every call instead of being kept in the holder, and its
	// listener is replaced each time so that it refers to this position's map.
	RelativeLayout leftlayout = (RelativeLayout) convertView.findViewById(R.id.live_info);
	// loadImage takes no address argument, so the thumb value is placed in the view's tag just
	// before the call.
	holder.live_img.setTag(resInfo.get("thumb").toString());	
	loadImage(options,holder.live_img);
	holder.live_title.setText(resInfo.get("liveName").toString());
	String playtime="";
	// For liveType "1" the start date comes before the times; other types show times only.
	// substring(0,5) needs times of at least five characters, e.g. "08:30:00" becomes "08:30".
	if (resInfo.get("liveType").equals("1")) {
	    playtime = resInfo.get("startDate").toString()+" ";
	    playtime += resInfo.get("startTime").toString().substring(0,5);
	    playtime += "-" + resInfo.get("endTime").toString().substring(0,5);
	}
	else
	{
	    playtime = resInfo.get("startTime").toString().substring(0,5);
	    playtime += "-" + resInfo.get("endTime").toString().substring(0,5);
	}
	holder.live_playtime.setText(playtime);

	leftlayout.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		boolean isShowMessage = false;
		String nowdate = TimeHelper.NowDateFormatToDate();
		String nowtime = TimeHelper.NowDateFormatToTime();
		// The window check compares strings, so it orders correctly only when TimeHelper's output
		// and the stored values share one fixed-width layout. Type "1" checks a full date-time
		// window from startDate to endDate; other types check the time of day alone and ignore the
		// dates.
		if (resInfo.get("liveType").equals("1")) {
		    String nowdatetime = nowdate+" "+nowtime;
		    String startDatetime = resInfo.get("startDate").toString()+" "+resInfo.get("startTime").toString();
		    String endDatetime = resInfo.get("endDate").toString()+" "+resInfo.get("endTime").toString();
		    if ((nowdatetime.compareTo(startDatetime) < 0) || (nowdatetime.compareTo(endDatetime)>0) ) {
			isShowMessage = true;	
		    }
		}
		else
		{
		    if ((nowtime.compareTo(resInfo.get("startTime").toString()) < 0) || (nowtime.compareTo(resInfo.get("endTime").toString())>0) ) {
			isShowMessage = true;	
		    }					
		}
		// Inside the window the tap does nothing here; outside it, the dialog shows liveTip and
		// its button shows a toast.
		if(isShowMessage)
		{
		    new AlertDialog.Builder(LiveAdapter.this.context)
		    .setTitle("系统提示")
			. setMessage(resInfo.get("liveTip").toString())
			. setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
				showToast("\ufffd?\ufffd\ufffd\u64ad\u653e\u76f4\u64ad!");
			    }
			})
			.create().show();
		}
	    }
	});

	return convertView;
    }

    public class ViewHolder {
	public ImageView live_img;
	public TextView live_title;
	public TextView live_playtime;

    }
}
