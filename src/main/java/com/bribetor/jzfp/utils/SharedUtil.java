/*
 * Wraps ShareSDK: initShare sets the SDK up for a context, and showShare builds a one-key share
 * menu whose title, text, image and links all come from Configuration's download and logo URLs.
 * The text embeds the download URL after a fixed message.
 */
package com.bribetor.jzfp.utils;

import android.app.Activity;
import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

public class SharedUtil {  
	public static void initShare(Context mContext){
		ShareSDK.initSDK(mContext);
	}
    /** 显示系统默认分享菜单 */  
    public static void showShare(Activity mContext) {  
    	 OnekeyShare oks = new OnekeyShare();  
    	 //关闭sso授权
         oks.disableSSOWhenAuthorize(); 

          // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
         oks.setTitle("精准扶贫");
         // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
         oks.setTitleUrl(Configuration.getAppDownloadUrl());
         // text是分享文本，所有平台都需要这个字段
         oks.setText("精准扶贫客户端，随时随地掌握精准扶贫工作进展情况，点击下载："+Configuration.getAppDownloadUrl());

         // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-in支持此字段
         oks.setImageUrl(Configuration.getAppLogoUrl());
         // url仅在微信（包括好友和朋友圈）中使用
         oks.setUrl(Configuration.getAppDownloadUrl());
         // The menu opens over the activity passed in, after every field above is set.
         oks.show(mContext);  
    }  
 }
