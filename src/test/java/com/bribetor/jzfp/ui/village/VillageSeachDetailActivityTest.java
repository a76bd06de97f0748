/*
 * Tests the village detail screen. Each test opens VillageSeachDetailActivity with a village id,
 * name, year and pool type, and waits until the server's answer fills the name. It then checks the
 * header values and taps each section to check the Intent extras that section hands on. The last
 * test checks which sections are hidden by the account's rights, by the year and by whether the
 * village is poor. The phone row's confirm dialog and the static invoke entry point are also
 * covered.
 */
package com.bribetor.jzfp.ui.village;

import static com.bribetor.jzfp.ui.village.VillageTestSupport.intent;
import static com.bribetor.jzfp.ui.village.VillageTestSupport.signIn;
import static com.bribetor.jzfp.ui.village.VillageTestSupport.start;
import static com.bribetor.jzfp.ui.village.VillageTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bribetor.jzfp.ServerTestBase;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.family.FamilyPoorProveActivity;
import com.bribetor.jzfp.ui.fpcs.village.AssessmentActivity;
import com.bribetor.jzfp.ui.fpcs.village.FpcsTenWorkActivity;
import com.bribetor.jzfp.ui.fpcs.village.VillageMeasuresListActivity;
import com.bribetor.jzfp.ui.fpcx.village.FpcxVillageYszbActivity;
import com.bribetor.jzfp_yn.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VillageSeachDetailActivityTest extends ServerTestBase {

	static VillageSeachDetailActivity open(String villageId, String year, String poolType) {
		VillageSeachDetailActivity a = start(VillageSeachDetailActivity.class,
				intent(VillageSeachDetailActivity.class, "village_id", villageId, "village_name", "某村", "year", year, "poolType", poolType));
		// A non-empty name view marks the load as done. The header shows the server's name, not
		// the "某村" passed in the extras.
		waitFor(() -> text(a, R.id.villageNameView).length() > 0);
		return a;
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String row(android.app.Activity a, int rowId) {
		// Each detail row is an included layout, so its value is the row_info text inside that
		// row's view.
		return ((TextView) a.findViewById(rowId).findViewById(R.id.row_info)).getText().toString();
	}

	@Test
	public void showsTheVillageAndOpensEachSection() {
		signIn("admin");
		VillageSeachDetailActivity a = open("530102001001", "2017", "贫困村");
		assertEquals("龙翔社区", text(a, R.id.villageNameView));
		assertEquals("贫困村", text(a, R.id.pool_state));
		assertEquals("2017 年", text(a, R.id.search_year));
		assertEquals("张建华", row(a, R.id.village_charge));
		assertEquals("昆明市五华区华山街道龙翔社区", row(a, R.id.village_area));
		assertEquals("180", row(a, R.id.village_total_hu));
		// The incidence and score tiles join the value and its label with a newline.
		assertEquals("20.0%\n贫困发生率", text(a, R.id.house));
		assertEquals("72.0\n综合得分", text(a, R.id.score));
		assertEquals(View.VISIBLE, a.findViewById(R.id.sigle_cx).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.village_tp).getVisibility());

		// tap asserts the class of the started screen and returns its Intent. The key names differ
		// per screen (villageId, village_id, areaCode, houseId), so they must match what each
		// receiving screen reads.
		assertEquals("530102001001", tap(a, a.findViewById(R.id.baseInfoTitleView), VillageBasicInfoActivity.class).getStringExtra("villageId"));
		assertEquals("2017", tap(a, a.findViewById(R.id.developTitleView), DevStatusActivity.class).getStringExtra("year"));
		assertEquals("530102001001", tap(a, a.findViewById(R.id.workForVillage), VillageWorkListActivity.class).getStringExtra("villageId"));
		assertEquals("530102001001", tap(a, a.findViewById(R.id.workForVillageNew), VillageNewWorkListActivity.class).getStringExtra("villageId"));
		assertEquals("530102001001", tap(a, a.findViewById(R.id.wokrTenCount), FpcsTenWorkActivity.class).getStringExtra("village_id"));
		// The measures screen, like the indicator screen below, gets the name from the extras
		// ("某村"), not the name the server shows.
		assertEquals("某村", tap(a, a.findViewById(R.id.helpMeasure), VillageMeasuresListActivity.class).getStringExtra("village_name"));
		assertEquals("530102001001", tap(a, a.findViewById(R.id.natureVillage), VillageNaturalListActivity.class).getStringExtra("village_id"));
		assertEquals("1", tap(a, a.findViewById(R.id.assessment), AssessmentActivity.class).getStringExtra("picNum101"));
		Intent intro = tap(a, a.findViewById(R.id.village_introduction), VillageIntroductionActivity.class);
		assertEquals("530102001001", intro.getStringExtra("areaCode"));
		assertEquals("village", intro.getStringExtra("from"));
		Intent cx = tap(a, a.findViewById(R.id.sigle_cx), FpcxVillageYszbActivity.class);
		assertEquals("village", cx.getStringExtra("type"));
		assertEquals("某村", cx.getStringExtra("villageName"));
		// The proof screen receives the village id under houseId, along with a fixed rdtpNum of 0
		// and a povertyType of "11".
		Intent tp = tap(a, a.findViewById(R.id.village_tp), FamilyPoorProveActivity.class);
		assertEquals("530102001001", tp.getStringExtra("houseId"));
		assertEquals(0, tp.getIntExtra("rdtpNum", -1));
		assertEquals("11", tp.getStringExtra("povertyType"));

		// the phone row asks first, then dials
		a.findViewById(R.id.row_phone).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您确定拨打电话吗?", ((TextView) ask.findViewById(R.id.iv_content)).getText().toString());
		// Nothing is started until OK is pressed in the confirm dialog. The next started activity
		// is then the call.
		ask.findViewById(R.id.btn_ok).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		// ACTION_CALL dials straight away, unlike ACTION_DIAL. The tel: URI carries the number of
		// the village's person in charge.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13908710001", call.getDataString());
	}

	@Test
	public void invokeOpensTheVillageOfTheRecordItIsGiven() {
		signIn("admin");
		// invoke takes a HouseHoldInfo record: PK_ID serves as the village id, AREA_AME as the
		// name and YEAR as the year.
		HouseHoldInfo village = new HouseHoldInfo();
		village.PK_ID = "530102001001";
		village.AREA_AME = "龙翔社区";
		village.YEAR = "2017";
		android.app.Activity host = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
		VillageSeachDetailActivity.invoke(host, village);
		// invoke only starts the Intent on the host. The test builds the detail screen from that
		// popped Intent.
		VillageSeachDetailActivity a = start(VillageSeachDetailActivity.class, shadowOf(host).getNextStartedActivity());
		waitFor(() -> text(a, R.id.villageNameView).length() > 0);
		assertEquals("龙翔社区", text(a, R.id.villageNameView));
		assertEquals("2017 年", text(a, R.id.search_year));
		assertEquals("530102001001", tap(a, a.findViewById(R.id.baseInfoTitleView), VillageBasicInfoActivity.class).getStringExtra("villageId"));
	}

	@Test
	public void sectionsFollowRightsYearAndVillageNature() {
		signIn("cunji"); // no 160305 (assessment) nor 160601 (indicators)
		VillageSeachDetailActivity a = open("530102001001", "2017", "贫困村");
		// Without the indicator right the indicator entry is removed. The assessment entry stays
		// visible, and tapping it shows the refusal toast.
		assertEquals(View.GONE, a.findViewById(R.id.sigle_cx).getVisibility());
		a.findViewById(R.id.assessment).performClick();
		assertEquals("您没有使用该功能的权限！", ShadowToast.getTextOfLatestToast());

		// Signing in again switches the account for every screen opened after this.
		signIn("admin");
		VillageSeachDetailActivity old = open("530102001001", "2014", "贫困村");
		// For 2014, even the admin account has these three entries made INVISIBLE, so they keep
		// their space. The indicator entry is GONE.
		assertEquals(View.INVISIBLE, old.findViewById(R.id.assessment).getVisibility());
		assertEquals(View.INVISIBLE, old.findViewById(R.id.helpMeasure).getVisibility());
		assertEquals(View.INVISIBLE, old.findViewById(R.id.natureVillage).getVisibility());
		assertEquals(View.GONE, old.findViewById(R.id.sigle_cx).getVisibility());

		// A null pool type reads as a non-poor village. The proof row is replaced by its
		// village_tp_gone placeholder.
		VillageSeachDetailActivity notPoor = open("530102001002", "2017", null);
		assertEquals("非贫困村", text(notPoor, R.id.pool_state));
		assertEquals(View.GONE, notPoor.findViewById(R.id.village_tp).getVisibility());
		assertEquals(View.VISIBLE, notPoor.findViewById(R.id.village_tp_gone).getVisibility());
		assertEquals(View.GONE, notPoor.findViewById(R.id.sigle_cx).getVisibility());
	}
}
