// Stand-in for the Umeng analytics SDK (an outside reporting service): it sends nothing and only logs the event.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
	public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
		Log.i("MobclickAgent", eventId + " " + map + " " + value);
	}
}
