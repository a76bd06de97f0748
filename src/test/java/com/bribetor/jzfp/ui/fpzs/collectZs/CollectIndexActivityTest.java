package com.bribetor.jzfp.ui.fpzs.collectZs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribetor.jzfp.ServerTestBase;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.sys.UserLoginActivity;
import com.bribetor.jzfp.ui.sys.UserLoginActivityTest;
import com.bribetor.jzfp_yn.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CollectIndexActivityTest extends ServerTestBase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int color(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void showsTheAreasThreeBlocksColouredByShareAndOpensEachList() {
		UserLoginActivity login = UserLoginActivityTest.login("xianji", "123456");
		waitFor(login::isFinishing);
		CollectIndexActivity a = Robolectric.buildActivity(CollectIndexActivity.class).setup().get();
		waitFor(() -> !text(a, R.id.collect_data).isEmpty());
		assertEquals("采集期数：2017年第2期", text(a, R.id.collect_data));
		// 五华区 only: 外出务工 39 of 83 (<50 red), 户措施 74 of 104 (orange), 帮扶责任人 22 of 26 (>=80 green)
		assertEquals("83", text(a, R.id.collect_wcwk_num_tv));
		assertEquals("39", text(a, R.id.collected_wcwk_num_tv));
		assertEquals("47.0%", text(a, R.id.collect_wcwk_seekBar_value));
		assertEquals(47, ((ProgressBar) a.findViewById(R.id.collect_wcwk_progressbar)).getProgress());
		assertEquals(a.getResources().getColor(R.color.font_size_red), color(a, R.id.collect_wcwk_seekBar_value));
		assertEquals("104", text(a, R.id.collect_num_tv));
		assertEquals("71.2%", text(a, R.id.collect_seekBar_value));
		assertEquals(a.getResources().getColor(R.color.font_size_orange), color(a, R.id.collect_seekBar_value));
		assertEquals("22", text(a, R.id.bfzrr_collected_num_tv));
		assertEquals("84.6%", text(a, R.id.bfzrr_collect_seekBar_value));
		assertEquals(a.getResources().getColor(R.color.font_size_green), color(a, R.id.bfzrr_collect_seekBar_value));

		int[] blocks = {R.id.wcwk_ll, R.id.hcs_ll, R.id.bfzrr_ll};
		Class<?>[] screens = {CollectWcwkListActivity.class, CollectFpcsListActivity.class, CollectBfzrrListActivity.class};
		String[] titles = {"外出务工采集进度", "户措施采集进度", "帮扶责任人采集进度"};
		for (int i = 0; i < 3; i++) {
			a.findViewById(blocks[i]).performClick();
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			BaseActivity list = (BaseActivity) Robolectric.buildActivity((Class<? extends Activity>) screens[i], next).setup().get();
			assertEquals(titles[i], text(list, R.id.top_title));
		}
	}
}
