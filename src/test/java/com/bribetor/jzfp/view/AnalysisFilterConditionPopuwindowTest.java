/*
 * Tests the analysis filter popup. Each test shows it on a bare activity with a start condition
 * and a current condition, and its callback stores the four values it hands back in confirmed.
 * Type "2" shows score, income and the house choice, and type "1" shows score and incidence. The
 * bars animate on background threads, so animate runs the looper's clock until a bar and its field
 * both show a value. The tests check refusal toasts, reset and the values handed back.
 */
package com.bribetor.jzfp.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bribetor.jzfp.ServerTestBase;
import com.bribetor.jzfp.model.AnalysisFilterCondition;
import com.bribetor.jzfp_yn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

public class AnalysisFilterConditionPopuwindowTest extends ServerTestBase {
	/**
	 * Stays null until the callback fires, so a null value means confirm was refused.
	 */
	private Object[] confirmed;

	private AnalysisFilterConditionPopuwindow show(String type) {
		return show(type, "1", "0");
	}

	private AnalysisFilterConditionPopuwindow show(String type, String startHouse, String hasHouse) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The first condition (60, 3000, 20) is where reset goes, and the second (80, 4000, 30) is
		// what the popup shows first.
		AnalysisFilterConditionPopuwindow w = AnalysisFilterConditionPopuwindow.init(host, type,
				new AnalysisFilterCondition(60, 3000, 20, startHouse), new AnalysisFilterCondition(80, 4000, 30, hasHouse),
				(score, money, percent, house) -> confirmed = new Object[] {score, money, percent, house});
		w.showAtLocation(host.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		return w;
	}

	/** The bars are moved by threads that sleep on the looper's clock: let that clock run until the condition holds. */
	public static void animate(java.util.function.BooleanSupplier condition) {
		// At most 2000 rounds, each advancing the looper by 20 ms of its clock (40 s in all). The
		// 3 ms real pause lets the bar threads post their next step.
		for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			LockSupport.parkNanos(3_000_000L);
		}
		assertTrue("animation did not reach its value", condition.getAsBoolean());
	}

	private static boolean at(AnalysisFilterConditionPopuwindow w, int bar, int field, int value) {
		// A value counts as reached only when the bar's progress and the field's text both equal
		// it.
		return ((SeekBar) w.getContentView().findViewById(bar)).getProgress() == value && String.valueOf(value).equals(field(w, field).getText().toString());
	}

	private static EditText field(AnalysisFilterConditionPopuwindow w, int id) {
		return w.getContentView().findViewById(id);
	}

	@Test
	public void scoreIncomeAndHouseRefuseEmptyOrTooHighValuesHandBackAndReset() {
		AnalysisFilterConditionPopuwindow w = show("2");
		View v = w.getContentView();
		assertEquals(View.GONE, v.findViewById(R.id.poor_incidence_layout).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.isHasHouse_layout).getVisibility());
		// the bars climb to the values handed in
		animate(() -> at(w, R.id.seekBar01, R.id.score, 80) && at(w, R.id.seekBar02, R.id.money, 4000));

		field(w, R.id.score).setText("");
		v.findViewById(R.id.confirm_button).performClick();
		assertEquals("请选取或输入综合得分", ShadowToast.getTextOfLatestToast());
		// "101" is refused with a different toast from an empty field.
		field(w, R.id.score).setText("101");
		v.findViewById(R.id.confirm_button).performClick();
		assertEquals("请选取或输入合适的综合得分", ShadowToast.getTextOfLatestToast());
		field(w, R.id.score).setText("75");
		// The score is made valid first, so this toast shows that the income check comes after it.
		field(w, R.id.money).setText("");
		v.findViewById(R.id.confirm_button).performClick();
		assertEquals("请选取或输入人均可支配收入", ShadowToast.getTextOfLatestToast());
		assertNull(confirmed);
		assertTrue(w.isShowing());

		// reset goes back to the start values, including the house choice
		v.findViewById(R.id.reset_button).performClick();
		animate(() -> at(w, R.id.seekBar01, R.id.score, 60) && at(w, R.id.seekBar02, R.id.money, 3000));
		v.findViewById(R.id.confirm_button).performClick();
		// Type "2" hands back 0 for the hidden incidence. "1" is the start house choice restored
		// by reset.
		assertArrayEquals(new Object[] {60, 3000, 0, "1"}, confirmed);
		assertFalse(w.isShowing());

		AnalysisFilterConditionPopuwindow again = show("2");
		animate(() -> at(again, R.id.seekBar01, R.id.score, 80) && at(again, R.id.seekBar02, R.id.money, 4000));
		again.getContentView().findViewById(R.id.has_house).performClick();
		// The typed money wins over the bar's 4000. Tapping has_house turns the current "0" into
		// "1".
		field(again, R.id.money).setText("5200");
		again.getContentView().findViewById(R.id.confirm_button).performClick();
		assertArrayEquals(new Object[] {80, 5200, 0, "1"}, confirmed);
	}

	@Test
	public void resetHighlightsTheStartHouseChoiceItHandsBack() {
		// Start house "0" with current "1", so has_house starts highlighted in white.
		AnalysisFilterConditionPopuwindow w = show("2", "0", "1");
		View v = w.getContentView();
		assertEquals(Color.WHITE, ((TextView) v.findViewById(R.id.has_house)).getCurrentTextColor());
		v.findViewById(R.id.reset_button).performClick();
		animate(() -> at(w, R.id.seekBar01, R.id.score, 60) && at(w, R.id.seekBar02, R.id.money, 3000));
		// After reset the highlight moves to no_house and has_house goes back to black.
		assertEquals(Color.WHITE, ((TextView) v.findViewById(R.id.no_house)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) v.findViewById(R.id.has_house)).getCurrentTextColor());
		v.findViewById(R.id.confirm_button).performClick();
		assertArrayEquals(new Object[] {60, 3000, 0, "0"}, confirmed);
	}

	@Test
	public void incidenceRefusesEmptyOrTooHighValuesAndHandsBackThePercent() {
		AnalysisFilterConditionPopuwindow w = show("1");
		View v = w.getContentView();
		assertEquals(View.VISIBLE, v.findViewById(R.id.poor_incidence_layout).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.per_person_layout).getVisibility());
		animate(() -> at(w, R.id.seekBar01, R.id.score, 80) && at(w, R.id.seekBar03, R.id.percent, 30));
		field(w, R.id.percent).setText("");
		v.findViewById(R.id.confirm_button).performClick();
		assertEquals("请选取或输入贫困发生率", ShadowToast.getTextOfLatestToast());
		// "120" is refused with the "合适" toast, while "25" below is accepted.
		field(w, R.id.percent).setText("120");
		v.findViewById(R.id.confirm_button).performClick();
		assertEquals("请选取或输入合适贫困发生率", ShadowToast.getTextOfLatestToast());
		field(w, R.id.percent).setText("25");
		v.findViewById(R.id.confirm_button).performClick();
		// Type "1" hands back 0 for the hidden income. The house value is the unchanged current
		// "0".
		assertArrayEquals(new Object[] {80, 0, 25, "0"}, confirmed);
	}
}
