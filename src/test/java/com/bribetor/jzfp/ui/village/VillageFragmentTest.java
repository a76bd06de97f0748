/*
 * Tests the village tab. Each test signs in an account, hosts VillageFragment in a bare
 * FragmentActivity and drives the tab's area pickers and search button. It then builds
 * VillageListActivity from the Intent that the search started and checks the rows loaded from the
 * server. The list fills in the background, so waitFor from ServerTestBase polls until the
 * expected row count appears.
 */
package com.bribetor.jzfp.ui.village;

import static com.bribetor.jzfp.ui.village.VillageTestSupport.pick;
import static com.bribetor.jzfp.ui.village.VillageTestSupport.signIn;
import static com.bribetor.jzfp.ui.village.VillageTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.ServerTestBase;
import com.bribetor.jzfp_yn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class VillageFragmentTest extends ServerTestBase {

	/** Hosts the tab the way MainActivity does and returns its host. */
	private static FragmentActivity host(VillageFragment fragment) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// commit() only queues the add. Running the pending transactions here makes onCreateView
		// happen now, so getView() is not null when the tests read it.
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	private static String text(VillageFragment f, int id) {
		return ((TextView) f.getView().findViewById(id)).getText().toString();
	}

	@Test
	public void countyUserPicksATownAndSearchesItsVillages() {
		// With this account, city and county come filled in and the county cannot be changed:
		// tapping it gives a refusal toast instead of a picker.
		signIn("xianji");
		VillageFragment f = new VillageFragment();
		FragmentActivity host = host(f);
		assertEquals("村务", ((TextView) f.getView().findViewById(R.id.top_title)).getText().toString());
		assertEquals("昆明市", text(f, R.id.tv_city));
		assertEquals("五华区", text(f, R.id.tv_county));
		f.getView().findViewById(R.id.ll_county).performClick();
		assertEquals("您不能修改该数据！", ShadowToast.getTextOfLatestToast());
		f.getView().findViewById(R.id.ll_town).performClick();
		// pick reads the latest alert dialog, so it must follow the tap that opened the town
		// picker.
		pick("护国街道");
		assertEquals("护国街道", text(f, R.id.tv_town));
		f.getView().findViewById(R.id.bt_search).performClick();
		// getNextStartedActivity pops the Intent. A second call would return the next one, or null
		// if nothing else was started.
		Intent list = shadowOf(host).getNextStartedActivity();
		assertEquals(VillageListActivity.class.getName(), list.getComponent().getClassName());
		// The search hands on the code and name of the picked town, not of the fixed county.
		assertEquals("530102002000", list.getStringExtra("area_code"));
		assertEquals("护国街道", list.getStringExtra("area_name"));
		VillageListActivity l = start(VillageListActivity.class, list);
		ListView lv = (ListView) l.findViewById(R.id.village_listView);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("圆通社区", ((java.util.Map<?, ?>) lv.getAdapter().getItem(0)).get("VILLAGE_NAME"));
	}

	@Test
	public void provinceUserSearchesTheProvinceAndPagesOn() {
		signIn("admin");
		VillageFragment f = new VillageFragment();
		FragmentActivity host = host(f);
		// Searching without picking anything sends the province-level code and name that this
		// account starts with.
		f.getView().findViewById(R.id.bt_search).performClick();
		Intent list = shadowOf(host).getNextStartedActivity();
		assertEquals("530000000000", list.getStringExtra("area_code"));
		assertEquals("云南省", list.getStringExtra("area_name"));
		VillageListActivity l = start(VillageListActivity.class, list);
		ListView lv = (ListView) l.findViewById(R.id.village_listView);
		waitFor(() -> lv.getAdapter().getCount() == 10);
		// The first page brings 10 rows, and loadMore appends the next page's 7 rows, giving 17.
		l.loadMore();
		waitFor(() -> lv.getAdapter().getCount() == 17);
		l.loadMore(); // the last page was short: nothing more is asked for
		assertEquals(17, lv.getAdapter().getCount());
	}
}
