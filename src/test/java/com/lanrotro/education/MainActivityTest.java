/*
 * Robolectric tests of MainActivity run against the test server that JobTestBase provides. The
 * start helper builds and sets up the activity, then waits until both the banner pager and the
 * home list have rows, so each test begins after the home content has loaded. The tests check the
 * loaded counts and the update dialog, both when the server's version differs and when it matches.
 * They then walk the tabs, open the drawer and its entries, and press back twice. The animate
 * helper is needed wherever the drawer must finish opening or closing before an assertion.
 */
package com.lanrotro.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrotro.JobTestBase;

import java.time.Duration;
import com.lanrotro.activity.ClassiFicationActivity;
import com.lanrotro.activity.ClassiFicationCompanyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start: MainActivity with the home tab's content, the version check, tabs, drawer, back. */
public class MainActivityTest extends JobTestBase {

	/**
	 * Returns only after the condition on both adapters holds, so any assertion on banner or list
	 * counts sees loaded data rather than an empty adapter.
	 */
	private MainActivity start() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager banners = (ViewPager) a.findViewById(R.id.scroll_viewPager);
		ListView guess = (ListView) a.findViewById(R.id.home_listview);
		waitFor(() -> banners.getAdapter().getCount() > 0 && guess.getAdapter().getCount() > 0);
		return a;
	}

	/** Draws frames while the clock runs: the drawer slides only as it is drawn. */
	private void animate(MainActivity a) {
		// The bitmap is only a surface to draw into; its pixels are never read.
		Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// Twenty steps of 50 ms advance the clock by one second in total, with a draw after each
		// step so the drawer's slide moves forward.
		for (int i = 0; i < 20; i++) {
			shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(50));
			a.getWindow().getDecorView().draw(new Canvas(frame));
		}
	}

	@Test
	public void homeTabShowsServerContentAndUpdateDialogOnce() throws Exception {
		MainActivity a = start();
		// The server's content gives three banners and a first page of ten rows.
		assertEquals(3, ((ViewPager) a.findViewById(R.id.scroll_viewPager)).getAdapter().getCount());
		assertEquals(10, ((ListView) a.findViewById(R.id.home_listview)).getAdapter().getCount());
		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(update.isShowing());
		assertEquals("最新版本1.1", ((TextView) update.findViewById(R.id.dialog_title)).getText().toString());
		update.findViewById(R.id.dialogx_btn_version__version).performClick();
		assertFalse(update.isShowing());

		// Clearing the recorded dialog means that a null result below can only come from the
		// second start. A null there shows the update prompt is not repeated for a later instance
		// of the activity in the same run.
		ShadowDialog.reset();
		start();
		settle();
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void currentVersionShowsNoDialog() throws Exception {
		// With the server on the same version the app reports, the check finds nothing newer and
		// shows no dialog.
		server.setVersion("1.0");
		start();
		settle();
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void tabsDrawerAndBack() throws Exception {
		MainActivity a = start();
		a.findViewById(R.id.main_tab_find).performClick();
		// Idling the looper lets the pending fragment show and hide transactions run before the
		// hidden state is read.
		shadowOf(a.getMainLooper()).idle();
		assertTrue(a.getFindFragment().isHidden() == false && a.fragments.get(0).isHidden());
		a.findViewById(R.id.main_tab_me).performClick();
		shadowOf(a.getMainLooper()).idle();
		// After the find tab is left, the fragment at index 1 is hidden, so the fragment list's
		// order is home, find, me.
		assertTrue(a.fragments.get(2).isVisible() && a.fragments.get(1).isHidden());
		a.findViewById(R.id.main_tab_home).performClick();
		shadowOf(a.getMainLooper()).idle();

		DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.base_drawer_layout);
		a.findViewById(R.id.navBtnMenu).performClick();
		animate(a);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));

		a.findViewById(R.id.base_drawer_linear_primaryclass).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ClassiFicationActivity.class.getName(), next.getComponent().getClassName());
		// The flag bits are compared as the raw number the activity sets.
		assertEquals(449, next.getFlags());
		assertEquals("精品云座", next.getStringExtra("title"));
		a.findViewById(R.id.base_drawer_linear_company).performClick();
		assertEquals(ClassiFicationCompanyActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// Tapping an entry closes the drawer, but it only reaches the closed state once frames are
		// drawn.
		animate(a);
		assertFalse(drawer.isDrawerVisible(Gravity.LEFT));
		// The first back press only shows the toast. The second one is sent without advancing the
		// clock, and it finishes the activity.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}
}
