/*
 * Two Robolectric tests follow the launcher to the screen it opens: launch() builds it, waits for
 * it to finish, takes the next activity from next() and prints both class names. A new user lands
 * on binding, while binding a number first sends the user to the dashboard instead.
 */
package com.welvolio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.valrotec.VIVOLauncherActivity;
import com.valrotec.activity.DashBoardActivityNew;
import com.valrotec.setting.BangDingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start: the launcher leads a new user to binding and a bound one to the dashboard. */
public class StartTest extends AppTest {
	private Activity launch() throws Exception {
		final Activity launcher = Robolectric.buildActivity(VIVOLauncherActivity.class).setup().get();
		System.out.println("screen: " + launcher.getClass().getName());
		await(() -> launcher.isFinishing());
		Activity next = next();
		System.out.println("screen: " + next.getClass().getName());
		return next;
	}

	@Test
	public void newUserReachesBinding() throws Exception {
		assertEquals(BangDingActivity.class, launch().getClass());
	}

	@Test
	public void boundUserReachesDashboard() throws Exception {
		bind("13800000001");
		assertEquals(DashBoardActivityNew.class, launch().getClass());
	}
}
