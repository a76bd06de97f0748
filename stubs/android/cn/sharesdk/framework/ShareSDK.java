// Stand-in for ShareSDK (cn.sharesdk.framework), a share service no registry serves: nothing to set up, sharing goes through Android's share chooser (see OnekeyShare).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
