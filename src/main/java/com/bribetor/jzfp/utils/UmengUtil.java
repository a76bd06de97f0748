/*
 * Reports a named analytics event to Umeng with a fixed value of 1 and one __ct__ attribute, also
 * set to 1.
 */
package com.bribetor.jzfp.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UmengUtil{
	/**
	 * 友盟报表统计-无值
	 */
    public static void umengMobclickAgent(Context mContext,String id){
    	Map<String,String> m = new HashMap<String, String>();   
        m.put("__ct__", String.valueOf(1)); 
        MobclickAgent.onEventValue(mContext, id, m, 1);  
    }
}
