/*
 * Robolectric tests of the app's me tab and the screens it opens: play history, favourites,
 * settings, about, and the VIP and single-video payment screens. They seed and inspect the test
 * server's tables and users through the inherited server field. They log in with login, then wait
 * on asynchronous results with waitFor and settle. meTab builds a fresh MainActivity into the
 * shared main field and switches to the tab. tap and the finishing assertions depend on that
 * field, so meTab must run before them. Each test starts on server version 1.0, the version the
 * settings screen reports, so no update dialog gets in the way.
 */
package com.lanrotro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrotro.JobTestBase;
import com.lanrotro.activity.AccountDetailActivity;
import com.lanrotro.activity.AccountLoginActivity;
import com.lanrotro.activity.MeAboutActivity;
import com.lanrotro.activity.MeInviteActivity;
import com.lanrotro.activity.MeMoneyActivity;
import com.lanrotro.activity.MePartnetActivity;
import com.lanrotro.activity.MePartnetApplyActivity;
import com.lanrotro.activity.MeRecordActivity;
import com.lanrotro.activity.MeSetActivity;
import com.lanrotro.activity.MeStarActivity;
import com.lanrotro.activity.VedioDetailActivity;
import com.lanrotro.activity.VipPayActivity;
import com.lanrotro.activity.WebViewActivity;
import com.lanrotro.app.MyApplication;
import com.lanrotro.bean.VipWxPayBean;
import com.lanrotro.education.MainActivity;
import com.lanrotro.education.R;
import com.lanrotro.pulltofresh.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import payservice.PayService;

/** Issue 10: the me tab, play history, favourites, settings, about and VIP / single-video purchase. */
public class MeJobsTest extends JobTestBase {

	/**
	 * Holds the activity built by the latest meTab call. The logout test replaces it with the
	 * activity started from the restart intent.
	 */
	private MainActivity main;

	@Before
	public void currentVersion() {
		// Runs before every test, so the home screen's update check finds nothing newer unless a
		// test changes the version later.
		server.setVersion("1.0");
	}

	/** Starts the app and opens its me tab; returns the tab's view. */
	private View meTab() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_me).performClick();
		// Index 2 is the me tab's fragment, the one the me tab button shows.
		return main.fragments.get(2).getView();
	}

	/** Taps a row of the me tab and returns the screen it starts (or null). */
	private Intent tap(View tab, int id) {
		tab.findViewById(id).performClick();
		// Consumes the recorded intent, so each call returns the screen started by this tap, or
		// null when the tap only shows a dialog.
		return shadowOf(main).getNextStartedActivity();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String dialogText(int id) {
		// Reads from the most recent dialog, which may be an earlier one if no new dialog was
		// shown, so callers reset or check it first.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int pos) {
		// Builds a fresh row from the adapter with no recycled view. Check-box states read this
		// way come from the adapter's own data, not from views on screen.
		return list.getAdapter().getView(pos, null, list);
	}

	private <T extends Activity> T start(Class<T> c, Intent i) {
		// setup drives the activity through create, start and resume, so its first server requests
		// are already under way.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static void assertStarted(Class<?> c, Intent i) {
		assertEquals(c.getName(), i.getComponent().getClassName());
	}

	/** Pulls up at the end of the list (load the next page) or down at its top (reload), as a finger does. */
	private void pull(PullToRefreshListView p, boolean up) {
		ListView list = p.getRefreshableView();
		// The list must sit at the edge the gesture pulls from. The last row is selected for
		// pulling up and the first for pulling down, and the idle lets that selection lay out.
		list.setSelection(up ? list.getAdapter().getCount() - 1 : 0);
		shadowOf(Looper.getMainLooper()).idle();
		// For a height of 800, pulling up goes from 720 to 80 and pulling down from 80 to 720.
		float h = p.getHeight(), from = up ? h * 0.9f : h * 0.1f, to = up ? h * 0.1f : h * 0.9f;
		long t = SystemClock.uptimeMillis();
		// For the pull up at height 800 the points are 720, 560, 400, 80 and 80. The final UP
		// comes at the same spot as the last move.
		float[] ys = { from, from + (to - from) / 4, from + (to - from) / 2, to, to };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			// Every event shares the down time t, so the view treats them as one gesture. X stays
			// at 100 and only Y moves.
			MotionEvent ev = MotionEvent.obtain(t, SystemClock.uptimeMillis(), actions[i], 100, ys[i], 0);
			p.dispatchTouchEvent(ev);
			ev.recycle();
		}
	}

	/** Gives the user n rows in a table of videos (records or collects), videos 1..n, ids 5001... */
	private void seed(String table, int n) throws Exception {
		// Rows go straight into the list the server returns for the table. Each row is for user
		// 10002, video i and id 5000 + i. play_position is "00:0" plus i mod 10, so video 3 and
		// video 13 both get "00:03" and video 10 gets "00:00".
		List<JSONObject> t = server.getTable(table);
		for (int i = 1; i <= n; i++)
			t.add(new JSONObject().put("id", "" + (5000 + i)).put("user_id", "10002").put("video_id", "" + i)
					.put("play_position", "00:0" + (i % 10)));
	}

	private int rows(String table) throws Exception {
		// Counts only the rows of user 10002, the user the seeded rows and the logged-in user
		// share.
		int n = 0;
		for (JSONObject o : server.getTable(table))
			if (o.getString("user_id").equals("10002"))
				n++;
		return n;
	}

	@Test
	public void loggedOutEveryEntryButSettingsAsksToLogIn() throws Exception {
		View tab = meTab();
		settle();
		assertEquals("我", text(tab, R.id.navTitle));
		assertEquals("未登录", text(tab, R.id.me_text_name));
		// Seven rows that need a login. Each one is tapped on its own, after a reset, so the
		// dialog checked is the one that tap opened.
		int[] gated = { R.id.me_linear_acount, R.id.me_linear_record, R.id.me_linear_star,
				R.id.me_linear_learncard, R.id.me_linear_partner, R.id.me_linear_money, R.id.me_linear_invite };
		for (int id : gated) {
			ShadowDialog.reset();
			// A gated tap starts no screen. It opens the login dialog, whose confirm button then
			// starts the login screen.
			assertNull(tap(tab, id));
			Dialog d = ShadowDialog.getLatestDialog();
			assertTrue(d.isShowing());
			assertEquals("登录", dialogText(R.id.dialog_title));
			d.findViewById(R.id.dialog_edit_ok_btn).performClick();
			assertStarted(AccountLoginActivity.class, shadowOf(main).getNextStartedActivity());
		}
		ShadowDialog.reset();
		// Settings opens without a login and shows no dialog.
		assertStarted(MeSetActivity.class, tap(tab, R.id.me_linear_set));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void loggedInShowsProfileStatesAndOpensEachScreen() throws Exception {
		seed("records", 3);
		seed("collects", 2);
		login(USER);
		// The VIP state shown is the server's, not the one stored at login.
		server.getUser("10002").put("vip_state", "3");
		View tab = meTab();
		// Both texts are filled in from the server's reply. Waiting on them keeps the count
		// assertions below from reading the layout's defaults.
		waitFor(() -> text(tab, R.id.me_text_partner_require).length() > 0
				&& text(tab, R.id.me_text_learncard_mas).equals("已到期"));
		assertEquals("李娜", text(tab, R.id.me_text_name));
		// The counts shown match the seeded tables: three records and two favourites.
		assertEquals("3", text(tab, R.id.me_text_playnum));
		assertEquals("2", text(tab, R.id.me_text_star));
		assertEquals("未申请", text(tab, R.id.me_text_partner_require));
		// Showing the tab also writes the server's VIP state into the stored user.
		assertEquals("3", MyApplication.getInstance().getStoredUser().getVip_state());
		ImageView head = (ImageView) tab.findViewById(R.id.me_img_personal_userhead);
		String icon = MyApplication.getInstance().getStoredUser().getIcon();
		// The part of the icon URL from "/img/" onward asks the test server for the same bytes the
		// tab downloads.
		byte[] b = server.getImage(icon.substring(icon.indexOf("/img/")));
		Bitmap served = BitmapFactory.decodeByteArray(b, 0, b.length);
		waitFor(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().sameAs(served));
		// The served image differs from the placeholder drawable, so matching it proves the
		// download replaced the placeholder.
		assertFalse(served.sameAs(BitmapFactory.decodeResource(main.getResources(), R.drawable.ico_no_pic)));

		Intent apply = tap(tab, R.id.me_linear_partner);
		assertStarted(MePartnetApplyActivity.class, apply);
		assertEquals(0, apply.getFlags());
		Intent vip = tap(tab, R.id.me_linear_learncard);
		assertStarted(VipPayActivity.class, vip);
		assertEquals(0, vip.getFlags());
		// Opened from the learn-card row, the payment screen gets empty id and price extras,
		// unlike the single-video path below.
		assertEquals("", vip.getStringExtra("id"));
		assertEquals("", vip.getStringExtra("price"));
		assertStarted(AccountDetailActivity.class, tap(tab, R.id.me_linear_acount));
		assertStarted(MeRecordActivity.class, tap(tab, R.id.me_linear_record));
		assertStarted(MeStarActivity.class, tap(tab, R.id.me_linear_star));
		assertStarted(MeInviteActivity.class, tap(tab, R.id.me_linear_invite));
		assertStarted(MeMoneyActivity.class, tap(tab, R.id.me_linear_money));
		assertStarted(MeSetActivity.class, tap(tab, R.id.me_linear_set));
		Intent what = tap(tab, R.id.me_linear_partnet_what);
		assertStarted(WebViewActivity.class, what);
		// The partner-info page's URL carries the logged-in user's id as its last parameter.
		assertTrue(what.getStringExtra("url").endsWith("m_from_uid=10002"));

		// Under review: the tab shows it when shown again, and the row opens the application as such.
		server.getUser("10002").put("is_hhr", "1");
		// Leaving the me tab and coming back makes it fetch the user again, so the changed partner
		// state appears.
		main.findViewById(R.id.main_tab_home).performClick();
		main.findViewById(R.id.main_tab_me).performClick();
		waitFor(() -> text(tab, R.id.me_text_partner_require).equals("正在审核"));
		apply = tap(tab, R.id.me_linear_partner);
		assertStarted(MePartnetApplyActivity.class, apply);
		assertEquals(1, apply.getFlags());

		// A partner.
		login(PARTNER);
		// login changes the stored user, and a fresh MainActivity is needed for the tab to show
		// the new one.
		View tab2 = meTab();
		waitFor(() -> text(tab2, R.id.me_text_partner_require).equals("已通过"));
		assertEquals("张伟", text(tab2, R.id.me_text_name));
		assertEquals("立即开通", text(tab2, R.id.me_text_learncard_mas));
		assertStarted(MePartnetActivity.class, tap(tab2, R.id.me_linear_partner));
	}

	@Test
	public void playHistoryPagesEditsDeletesAndOpensVideo() throws Exception {
		seed("records", 13);
		login(USER);
		MeRecordActivity a = start(MeRecordActivity.class, tap(meTab(), R.id.me_linear_record));
		assertEquals("播放记录", text(a, R.id.navTitle));
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.record_pull_refresh_view);
		ListView list = p.getRefreshableView();
		// Thirteen seeded records fill a first page of ten. Row 0 shows "00:01", so the first row
		// is video 1.
		waitFor(() -> list.getAdapter().getCount() == 10);
		View r = row(list, 0);
		assertEquals("职场第一课：认识你的岗位", text(r, R.id.me_record_text_title));
		assertEquals("陈立新", text(r, R.id.me_record_text_name));
		assertEquals("00:01", text(r, R.id.me_record_text_head_date));
		// Check boxes stay hidden until the remove button turns on edit mode.
		assertEquals(View.GONE, r.findViewById(R.id.me_record_check).getVisibility());

		// Edit mode: check boxes and the select-all bar; select all checks every row.
		a.findViewById(R.id.navBtnRemove).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.me_record_linear_check_all).getVisibility());
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.me_record_check).getVisibility());
		CheckBox all = (CheckBox) a.findViewById(R.id.me_record_check_all);
		all.setChecked(true);
		// A freshly built row 9 is checked, which shows that select-all sets the adapter's data
		// for every row and not just the views on screen.
		assertTrue(((CheckBox) row(list, 9).findViewById(R.id.me_record_check)).isChecked());
		all.setChecked(false);
		assertFalse(((CheckBox) row(list, 9).findViewById(R.id.me_record_check)).isChecked());

		// Delete two checked rows; the stored count is the server's total less those two.
		((CheckBox) row(list, 0).findViewById(R.id.me_record_check)).setChecked(true);
		((CheckBox) row(list, 2).findViewById(R.id.me_record_check)).setChecked(true);
		a.findViewById(R.id.me_record_btn_all).performClick();
		waitFor(() -> list.getAdapter().getCount() == 8);
		// Thirteen less the two deleted leaves 11 rows on the server. Videos 1 and 3 are gone, so
		// the new first row is video 2.
		assertEquals(11, rows("records"));
		assertEquals("时间管理的四个象限", text(row(list, 0), R.id.me_record_text_title));
		assertEquals("11", MyApplication.getInstance().getStoredUser().getCount_playrecode());

		// Page by page: reload the first page, then the next one (after a try that failed).
		pull(p, false);
		// The reload asks for the first page again. Ten of the 11 remaining rows fill it.
		waitFor(() -> list.getAdapter().getCount() == 10);
		// The failed load must not move the page on. One later pull still brings in the eleventh
		// row, making 11 in all.
		failOffline(() -> pull(p, true));
		pull(p, true);
		waitFor(() -> list.getAdapter().getCount() == 11);

		// A row opens the video's detail with its power.
		list.performItemClick(row(list, 1), 1, 1);
		Intent d = shadowOf(a).getNextStartedActivity();
		assertStarted(VedioDetailActivity.class, d);
		assertEquals("4", d.getStringExtra("video_id"));
		assertEquals("0", d.getStringExtra("ceshi"));
	}

	@Test
	public void favouritesPageDeleteAllAndOpenVideo() throws Exception {
		seed("collects", 11);
		login(USER);
		MeStarActivity a = start(MeStarActivity.class, tap(meTab(), R.id.me_linear_star));
		assertEquals("我的收藏", text(a, R.id.navTitle));
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.star_pull_refresh_view);
		ListView list = p.getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 10);
		// With videos 1 to 11 in order, row 2 is video 3, whose title is checked here.
		assertEquals("高效工作汇报技巧", text(row(list, 2), R.id.me_star_text_title));
		// As in the history test, the offline try fails and the next pull loads the second page
		// with the eleventh favourite.
		failOffline(() -> pull(p, true));
		pull(p, true);
		waitFor(() -> list.getAdapter().getCount() == 11);

		list.performItemClick(row(list, 2), 2, 2);
		Intent d = shadowOf(a).getNextStartedActivity();
		assertStarted(VedioDetailActivity.class, d);
		assertEquals("3", d.getStringExtra("video_id"));
		assertEquals("2", d.getStringExtra("ceshi"));

		a.findViewById(R.id.navBtnRemove).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.me_star_linear_check_all).getVisibility());
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.me_star_check).getVisibility());
		((CheckBox) a.findViewById(R.id.me_star_check_all)).setChecked(true);
		// Select-all checks every row, so the button deletes all eleven. The server table and the
		// stored count both drop to zero.
		a.findViewById(R.id.me_star_btn_all).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals(0, rows("collects"));
		assertEquals("0", MyApplication.getInstance().getStoredUser().getCount_collect());

		// A reload that finds no favourites left empties the list.
		seed("collects", 1);
		pull(p, false);
		waitFor(() -> list.getAdapter().getCount() == 1);
		server.getTable("collects").clear();
		pull(p, false);
		// A reload that gets no favourites shows the toast and leaves the adapter empty, not
		// holding the previous row.
		waitFor(() -> "还没有收藏的视频！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void settingsVersionCacheUpdateAboutAndLogout() throws Exception {
		login(USER);
		MeSetActivity s = start(MeSetActivity.class, tap(meTab(), R.id.me_linear_set));
		assertEquals("设置", text(s, R.id.navTitle));
		assertEquals("1.0", text(s, R.id.me_set_text_version));

		// Cache size and clearing it.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.cache");
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[2048]);
		}
		// Restarted with an empty intent so the cache size is measured again on create. 2048 bytes
		// / 1024 gives "2.00KB".
		s = start(MeSetActivity.class, new Intent());
		assertEquals("2.00KB", text(s, R.id.me_set_text_cache_size));
		s.findViewById(R.id.me_set_linear_cache).performClick();
		// Clearing the cache deletes the file and shows the size as zero.
		assertEquals("0.00KB", text(s, R.id.me_set_text_cache_size));
		assertFalse(f.exists());

		// Update check: current, then newer on the server.
		s.findViewById(R.id.me_set_linear_update).performClick();
		// At 1.0 the check only shows the up-to-date toast. After the server moves to 1.1 the
		// dialog names the new version.
		waitFor(() -> "1.0v当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		server.setVersion("1.1");
		ShadowDialog.reset();
		s.findViewById(R.id.me_set_linear_update).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("版本更新", dialogText(R.id.dialog_title));
		assertEquals("发现最新的版本1.1v可更新！", dialogText(R.id.dialog_text_content));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit_ok_btn).performClick();
		// The dialog's confirm button opens the server's download link as a VIEW intent.
		Intent view = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://api.example/download/app-1.1.apk", view.getDataString());

		// About.
		s.findViewById(R.id.me_set_linear_about).performClick();
		Intent about = shadowOf(s).getNextStartedActivity();
		assertStarted(MeAboutActivity.class, about);
		assertEquals("关于星河学堂", text(start(MeAboutActivity.class, about), R.id.navTitle));

		// Logging out clears the stored user and starts the app again, logged out.
		s.findViewById(R.id.find_local_enrolment_submit).performClick();
		assertFalse(MyApplication.getInstance().getLoginState());
		assertEquals("", MyApplication.getInstance().getStoredUser().getUser_id());
		assertTrue(main.isFinishing());
		assertTrue(s.isFinishing());
		Intent restart = shadowOf(s).getNextStartedActivity();
		assertStarted(MainActivity.class, restart);
		// Built from the restart intent, the new main shows the logged-out tab. A gated row opens
		// the login dialog again, replacing the update dialog that was shown last.
		main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
		main.findViewById(R.id.main_tab_me).performClick();
		View tab = main.fragments.get(2).getView();
		assertEquals("未登录", text(tab, R.id.me_text_name));
		assertNull(tap(tab, R.id.me_linear_record));
		assertEquals("登录", dialogText(R.id.dialog_title));
	}

	@Test
	public void vipPurchaseFromLearnCardStaysUnpaid() throws Exception {
		login(USER);
		View tab = meTab();
		VipPayActivity v = start(VipPayActivity.class, tap(tab, R.id.me_linear_learncard));
		assertEquals("支付信息", text(v, R.id.navTitle));
		waitFor(() -> text(v, R.id.activity_me_vip_pay_fee).length() > 0);
		// The screen opens on the first level with its fee, and Alipay is the default payment way.
		assertEquals("￥198.00", text(v, R.id.activity_me_vip_pay_fee));
		assertEquals("学习卡（一年）", text(v, R.id.vip_list_text_name));
		assertTrue(((CheckBox) v.findViewById(R.id.activity_me_vip_pay_zhifubao_check_box)).isChecked());

		// Another level from the list, and pay by WeChat.
		v.findViewById(R.id.vip_pay_linear_sprinner).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView levels = (ListView) pop.getContentView().findViewById(R.id.listViewMenu);
		assertEquals(2, levels.getAdapter().getCount());
		// Picking the second of the two levels closes the popup and changes both the fee and the
		// name shown.
		levels.performItemClick(row(levels, 1), 1, 1);
		assertFalse(pop.isShowing());
		assertEquals("￥498.00", text(v, R.id.activity_me_vip_pay_fee));
		assertEquals("至尊卡（三年）", text(v, R.id.vip_list_text_name));
		v.findViewById(R.id.activity_me_vip_pay_weixin).performClick();
		// The two payment check boxes work as a pair: choosing WeChat clears Alipay.
		assertTrue(((CheckBox) v.findViewById(R.id.activity_me_vip_pay_weixin_check_box)).isChecked());
		assertFalse(((CheckBox) v.findViewById(R.id.activity_me_vip_pay_zhifubao_check_box)).isChecked());

		v.findViewById(R.id.activity_me_vip_pay_btn).performClick();
		waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		List<JSONObject> orders = server.getTable("orders");
		// Paying records a single unpaid order for the chosen level and way. Its trade number
		// matches the order handed to PayService, and the screen stays open after the unpaid
		// toast.
		assertEquals(1, orders.size());
		JSONObject o = orders.get(0);
		assertEquals("vip", o.getString("kind"));
		assertEquals("2", o.getString("item_id"));
		assertEquals("wx", o.getString("pay_way"));
		assertEquals("0", o.getString("paid"));
		assertEquals(o.getString("trade_no"), ((VipWxPayBean) PayService.lastOrder).getTrade_no());
		assertFalse(v.isFinishing());

		// The user stays not VIP.
		assertEquals("0", server.getUser("10002").getString("vip_state"));
		main.findViewById(R.id.main_tab_home).performClick();
		main.findViewById(R.id.main_tab_me).performClick();
		settle();
		assertEquals("立即开通", text(tab, R.id.me_text_learncard_mas));
	}

	@Test
	public void singleVideoPurchaseStaysUnpaid() throws Exception {
		login(USER);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), VedioDetailActivity.class)
				.putExtra("video_id", "3").putExtra("ceshi", "2");
		VedioDetailActivity d = start(VedioDetailActivity.class, open);
		View buy = d.findViewById(R.id.video_linear_buy);
		waitFor(() -> buy.getVisibility() == View.VISIBLE);
		d.findViewById(R.id.video_btn_buy).performClick();
		Intent i = shadowOf(d).getNextStartedActivity();
		assertStarted(VipPayActivity.class, i);
		// The buy button passes the video's id and price, then finishes the detail screen.
		assertEquals(1, i.getFlags());
		assertEquals("3", i.getStringExtra("id"));
		assertEquals("29.90", i.getStringExtra("price"));
		assertTrue(d.isFinishing());

		VipPayActivity v = start(VipPayActivity.class, i);
		assertEquals("单个视频支付", text(v, R.id.vip_pay_title));
		// In single-video mode the level selector is hidden and the fee is the passed price with a
		// currency sign.
		assertEquals(View.GONE, v.findViewById(R.id.vip_pay_linear_sprinner).getVisibility());
		assertEquals("￥29.90", text(v, R.id.activity_me_vip_pay_fee));
		v.findViewById(R.id.activity_me_vip_pay_btn).performClick();
		waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject o = server.getTable("orders").get(0);
		assertEquals("video", o.getString("kind"));
		assertEquals("3", o.getString("item_id"));
		// No payment way was chosen, so the order uses the default, Alipay.
		assertEquals("alipay", o.getString("pay_way"));
		assertEquals("0", o.getString("paid"));

		// The video stays unpaid.
		VedioDetailActivity again = start(VedioDetailActivity.class, open);
		View buy2 = again.findViewById(R.id.video_linear_buy);
		// Opened again, the video still shows its buy bar and price, because the order was never
		// paid.
		waitFor(() -> buy2.getVisibility() == View.VISIBLE);
		assertEquals("￥29.90", text(again, R.id.video_text_vip_pay));
	}
}
