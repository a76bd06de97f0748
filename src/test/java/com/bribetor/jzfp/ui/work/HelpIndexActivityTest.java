/*
 * Tests the help index. For each of the four topics it taps the entry, takes the HelpActivity that
 * was started and checks its title. It also checks that the WebView was pointed at the server's
 * html page for that topic. It then fetches that URL over HTTP to check for status 200 and that
 * the body holds the expected word.
 */
package com.bribetor.jzfp.ui.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.bribetor.jzfp.ServerTestBase;
import com.bribetor.jzfp.ui.sys.SettingActivityTest;
import com.bribetor.jzfp.view.TopPanel;
import com.bribetor.jzfp_yn.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HelpIndexActivityTest extends ServerTestBase {

	@Test
	public void eachTopicOpensItsServedHelpPage() throws Exception {
		HelpIndexActivity index = Robolectric.buildActivity(HelpIndexActivity.class).setup().get();
		int[] entries = {R.id.index_layout, R.id.search_layout, R.id.analysis_layout, R.id.other_layout};
		// Each row holds the title, the page file and a word expected in the page body, in the
		// same order as the entries.
		String[][] pages = {{"首页说明", "help_shouye.html", "首页"}, {"查询说明", "help_chaxun.html", "查询"},
				{"分析说明", "help_fenxi.html", "分析"}, {"其它说明", "help_qita.html", "其它"}};
		for (int i = 0; i < entries.length; i++) {
			index.findViewById(entries[i]).performClick();
			HelpActivity help = SettingActivityTest.next(index, HelpActivity.class);
			assertEquals(pages[i][0], ((TopPanel) help.findViewById(R.id.topPanel)).titleText.getText().toString());
			String url = shadowOf((WebView) help.findViewById(R.id.wvhelp)).getLastLoadedUrl();
			assertEquals(server.baseUrl() + "html/" + pages[i][1], url);
			// The shadowed WebView only records the URL, so the page is fetched here to prove the
			// server really serves it.
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			assertEquals(200, c.getResponseCode());
			try (InputStream in = c.getInputStream()) {
				assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(pages[i][2]));
			}
		}
	}
}
