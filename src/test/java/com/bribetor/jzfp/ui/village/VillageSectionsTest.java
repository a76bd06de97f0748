/*
 * Tests the section screens that the detail screen opens: basic info, development status, natural
 * villages, work teams and the introduction. Each test starts a screen with extras, waits for the
 * server's data to arrive and reads the key/value rows or list items it builds. The row helper is
 * typed to VillageBasicInfoActivity but is passed DevStatusActivity and
 * VillageNaturalDetailActivity too. For that to compile, both must extend
 * VillageBasicInfoActivity.
 */
package com.bribetor.jzfp.ui.village;

import static com.bribetor.jzfp.ui.village.VillageTestSupport.intent;
import static com.bribetor.jzfp.ui.village.VillageTestSupport.signIn;
import static com.bribetor.jzfp.ui.village.VillageTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.ServerTestBase;
import com.bribetor.jzfp.ui.index.ShowBigImageList;
import com.bribetor.jzfp_yn.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VillageSectionsTest extends ServerTestBase {

	/** Label and value of the key/value row at index i of a VillageBasicInfoActivity-shaped screen. */
	private static String row(VillageBasicInfoActivity a, int i) {
		// Index i counts only the children of the content layout, so 0 is its first row.
		View r = ((LinearLayout) a.findViewById(R.id.content)).getChildAt(i);
		return ((TextView) r.findViewById(R.id.row_name)).getText() + "=" + ((TextView) r.findViewById(R.id.row_info)).getText();
	}

	@Test
	public void basicInfoDevelopmentAndNaturalVillagesShowTheirRows() {
		signIn("admin");
		// Basic info reads the key villageId, while development status and natural villages below
		// read village_id.
		VillageBasicInfoActivity basic = start(VillageBasicInfoActivity.class, intent(VillageBasicInfoActivity.class, "villageId", "530102001001", "year", "2017"));
		LinearLayout content = (LinearLayout) basic.findViewById(R.id.content);
		waitFor(() -> content.getChildCount() == 10);
		assertEquals("村名称=龙翔社区", row(basic, 0));
		// Index 8 of the 10 rows is the poor household count.
		assertEquals("贫困户数=36", row(basic, 8));

		DevStatusActivity dev = start(DevStatusActivity.class, intent(DevStatusActivity.class, "village_id", "530103001001", "year", "2016"));
		waitFor(() -> ((LinearLayout) dev.findViewById(R.id.content)).getChildCount() == 8);
		assertEquals("人均纯收入(元)=5730", row(dev, 0));

		VillageNaturalListActivity groups = start(VillageNaturalListActivity.class, intent(VillageNaturalListActivity.class, "village_id", "530102001001", "year", "2017"));
		ListView lv = (ListView) groups.findViewById(R.id.natural_lv);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		// Position 1 selects the second group. Its detail screen uses that group's name as its
		// title.
		lv.performItemClick(null, 1, 1);
		Intent next = shadowOf(groups).getNextStartedActivity();
		assertEquals(VillageNaturalDetailActivity.class.getName(), next.getComponent().getClassName());
		VillageNaturalDetailActivity group = start(VillageNaturalDetailActivity.class, next);
		waitFor(() -> ((LinearLayout) group.findViewById(R.id.content)).getChildCount() == 7);
		assertEquals("第二村民小组", ((TextView) group.findViewById(R.id.top_title)).getText().toString());
		assertEquals("户数=52", row(group, 2));

		// For an id the server does not know, the screen shows a toast and adds no rows. The test
		// waits on the toast because the answer arrives in the background.
		VillageBasicInfoActivity missing = start(VillageBasicInfoActivity.class, intent(VillageBasicInfoActivity.class, "villageId", "530102009999", "year", "2017"));
		waitFor(() -> "未找到该村信息".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((LinearLayout) missing.findViewById(R.id.content)).getChildCount());
	}

	@Test
	public void workTeamsShowUnitsAndMembers() {
		signIn("admin");
		VillageWorkListActivity team = start(VillageWorkListActivity.class, intent(VillageWorkListActivity.class, "villageId", "530102001001", "year", "2017"));
		ListView left = (ListView) team.findViewById(R.id.left_lv), right = (ListView) team.findViewById(R.id.right_lv);
		waitFor(() -> left.getAdapter() != null);
		assertEquals(1, left.getAdapter().getCount());
		// The row view is built straight from the adapter with no convertView, so the check does
		// not depend on the list having laid out its children.
		View unit = left.getAdapter().getView(0, null, left);
		LinearLayout rows = (LinearLayout) unit.findViewById(R.id.act_content_ll);
		// The one unit is shown as 11 rows, and the first row holds the unit's name.
		assertEquals(11, rows.getChildCount());
		assertEquals("云南省扶贫办", ((TextView) rows.getChildAt(0).findViewById(R.id.item_right_tv)).getText().toString());
		// The right tab makes the member list visible. That list is already filled from the same
		// load.
		team.findViewById(R.id.tab_right_tv).performClick();
		assertEquals(View.VISIBLE, right.getVisibility());
		assertEquals(1, right.getAdapter().getCount());
		LinearLayout member = (LinearLayout) right.getAdapter().getView(0, null, right).findViewById(R.id.act_content_ll);
		assertEquals("黄志明", ((TextView) member.getChildAt(0).findViewById(R.id.item_right_tv)).getText().toString());

		VillageWorkListActivity none = start(VillageWorkListActivity.class, intent(VillageWorkListActivity.class, "villageId", "530102001002", "year", "2017"));
		waitFor(() -> ((ListView) none.findViewById(R.id.left_lv)).getAdapter() != null);
		// A village with no work team still gets an adapter, empty, and shows the no-data image.
		assertEquals(View.VISIBLE, none.findViewById(R.id.nodata_iv).getVisibility());

		VillageNewWorkListActivity resident = start(VillageNewWorkListActivity.class, intent(VillageNewWorkListActivity.class, "villageId", "530102001001", "year", "2017"));
		ListView lv = (ListView) resident.findViewById(R.id.group_lv);
		waitFor(() -> lv.getAdapter() != null);
		// The resident team screen lists two members in group_lv under its own title.
		assertEquals(2, lv.getAdapter().getCount());
		LinearLayout first = (LinearLayout) lv.getAdapter().getView(0, null, lv).findViewById(R.id.act_content_ll);
		assertEquals("何平", ((TextView) first.getChildAt(0).findViewById(R.id.item_right_tv)).getText().toString());
		assertEquals("驻村工作队", ((TextView) resident.findViewById(R.id.top_title)).getText().toString());
	}

	@Test
	public void introductionShowsTextAndPhotosThatOpenTheViewer() {
		signIn("admin");
		VillageIntroductionActivity a = start(VillageIntroductionActivity.class,
				intent(VillageIntroductionActivity.class, "areaCode", "530102001001", "year", "2017", "from", "village"));
		GridView grid = (GridView) a.findViewById(R.id.image_gv);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals("村简介", ((TextView) a.findViewById(R.id.top_title)).getText().toString());
		// The text starts with a run of spaces as an indent, followed by the village's own
		// description.
		assertTrue(((TextView) a.findViewById(R.id.content_tv)).getText().toString().startsWith("       龙翔社区位于"));
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		Intent big = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowBigImageList.class.getName(), big.getComponent().getClassName());
		// The viewer gets every photo URL of the grid, each built from the server base and
		// followed by ";", including the last.
		assertEquals(server.baseUrl() + "files/530102001001_1.png;" + server.baseUrl() + "files/530102001001_2.png;", big.getStringExtra("urls"));
		// currtNum is the tapped position, so the viewer opens at the second photo.
		assertEquals(1, big.getIntExtra("currtNum", -1));
	}
}
