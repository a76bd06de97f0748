package com.bribetor.jzfp.ui.village;

import static com.bribetor.jzfp.ServerTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bribetor.jzfp.ui.sys.UserLoginActivity;
import com.bribetor.jzfp.ui.sys.UserLoginActivityTest;
import com.bribetor.jzfp_yn.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Shared steps of the village tests: sign in, start a screen, follow a tap, pick in an area dialog. */
public class VillageTestSupport {

	public static void signIn(String account) {
		UserLoginActivity login = UserLoginActivityTest.login(account, "123456");
		waitFor(login::isFinishing);
	}

	public static Intent intent(Class<? extends Activity> cls, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int i = 0; i + 1 < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
		return intent;
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Taps the view and returns the screen it started, checking its class. */
	public static Intent tap(Activity from, View view, Class<? extends Activity> expected) {
		view.performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Picks the row with this text in the latest list dialog (area, year, state pickers). */
	public static void pick(String text) {
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = (ListView) dlg.getWindow().findViewById(R.id.city_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text.equals(((android.widget.TextView) row.findViewById(R.id.item_name)).getText().toString())) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}
}
