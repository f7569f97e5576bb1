/*
 * Robolectric tests of the partner area reached from the me tab: applying to become a partner with
 * the ranking shown on that screen, the partner home, team and ranking tabs, the wallet with its
 * paged record lists, setting up the withdrawal account and password, withdrawals, identity-photo
 * upload, the invite and QR screens, and the WeChat entry points. Data reaches the server fixture
 * in two ways: its table and user accessors seed and inspect rows, and call() posts forms to its
 * HTTP API, which newUser uses to register accounts. Screens are reached by tapping and taking the
 * recorded Intent; start and next also assert the target class. Results of screens started for a
 * result are fed back by hand with receiveResult. Asynchronous loads are awaited with waitFor or
 * settle, and paging is driven by a measured view and a synthetic drag.
 */
package com.lanrotro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanrotro.JobTestBase;
import com.lanrotro.education.MainActivity;
import com.lanrotro.education.R;
import com.lanrotro.pay.wxpay.Constants;
import com.lanrotro.pulltofresh.PullToRefreshBase;
import com.lanrotro.pulltofresh.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 11: partner application and home, team, ranking, wallet, invite and QR, WeChat hooks. */
public class PartnerJobsTest extends JobTestBase {

	/**
	 * Set by meTab. tap reads the started Intent from it, so meTab must run before tap.
	 */
	private MainActivity main;

	@Before
	public void currentVersion() {
		// Runs before each test, so every test sees a server version of "1.0".
		server.setVersion("1.0");
	}

	private JSONObject call(String path, String form) throws Exception {
		// setDoOutput(true) makes HttpURLConnection send a POST. The form is written as UTF-8 and
		// the whole response body is parsed as one JSON object.
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	/** Registers a new account through the server's API; returns its user id. */
	private String newUser(String mobile, String name) throws Exception {
		// The captcha is read from the server once check_mobile has run, so that call comes first.
		// The name is URL-encoded because it is not ASCII.
		call("/ApiLogin/check_mobile", "mobile=" + mobile);
		return call("/ApiLogin/reg", "mobile=" + mobile + "&captcha=" + server.getCheckCode(mobile)
				+ "&password=123456&truename=" + URLEncoder.encode(name, "UTF-8")).getJSONObject("data").getString("user_id");
	}

	/** Ten more partners, ranked below the seeded three: 13 partners in all. */
	private void addPartners() throws Exception {
		// Mobiles end in 100 to 109, and incomes fall from 90.00 to 81.00. That ranks the new
		// partners in creation order after the three seeded ones, so the last one, 合伙人9, lands at
		// index 12.
		for (int i = 0; i < 10; i++)
			server.getUser(newUser("1390000010" + i, "合伙人" + i)).put("is_hhr", "2").put("income", (90 - i) + ".00");
	}

	private View meTab() {
		// Each call builds a fresh MainActivity and replaces main. Fragment index 2 is taken to be
		// the me tab's.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_me).performClick();
		return main.fragments.get(2).getView();
	}

	private Intent tap(View tab, int id) {
		tab.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// Fails fast if the Intent targets another screen before building it.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static Intent next(Activity a, Class<?> type) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void set(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Fills in the withdrawal form and taps its button (which has android:onClick, no id). */
	private static void withdraw(Activity a, String amount, String password) {
		set(a, R.id.txt_cash_money, amount);
		set(a, R.id.txt_cash_pwd, password);
		ArrayList<View> found = new ArrayList<>();
		// The button has no id, so it is found by its label; the first match is tapped.
		a.getWindow().getDecorView().findViewsWithText(found, "确认提现", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	private static View row(ListView list, int pos) {
		return list.getAdapter().getView(pos, null, list);
	}

	private static ListView list(Fragment f, int id) {
		return ((PullToRefreshListView) f.getView().findViewById(id)).getRefreshableView();
	}

	private static Fragment tab(FragmentActivity a, int i) {
		return a.getSupportFragmentManager().getFragments().get(i);
	}

	/** Waits for the system-message dialog with the given text, then closes it. */
	private void message(String text) throws InterruptedException {
		// Polls until the latest alert dialog is showing with exactly this message. Dismissing it
		// afterwards means a repeated message, such as the first two withdrawal refusals, needs a
		// fresh dialog to pass.
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && text.equals(shadowOf(d).getMessage().toString());
		});
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
	}

	/** Drags a pull-to-refresh view up from its end, as a finger does to load the next page. */
	private void pullUp(PullToRefreshBase<?> p) {
		// Only a ListView can be moved to its last row. Other refreshable views, such as the apply
		// screen's, rely on the scrollTo below.
		if (p.getRefreshableView() instanceof ListView) {
			ListView l = (ListView) p.getRefreshableView();
			l.setSelection(l.getAdapter().getCount() - 1);
		}
		p.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		p.layout(0, 0, 480, 800);
		// A very large offset scrolls the refreshable view to its bottom, the position from which
		// pulling up loads more.
		p.getRefreshableView().scrollTo(0, 100000);
		long t = SystemClock.uptimeMillis();
		// A drag from 700 up to 200, ending with a repeated sample for ACTION_UP. Here every event
		// uses the same time and none is recycled.
		float[] ys = { 700, 575, 450, 200, 200 };
		for (int i = 0; i < ys.length; i++)
			p.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN
					: i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, ys[i], 0));
	}

	private void pullUp(Fragment f, int id) {
		pullUp((PullToRefreshListView) f.getView().findViewById(id));
	}

	private static void assertWebPage(Intent i, String url, String title) {
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(url, i.getStringExtra("url"));
		assertEquals(title, i.getStringExtra("title"));
	}

	/** The text a QR bitmap encodes. */
	private static String decode(View v) throws Exception {
		// The bitmap's ARGB pixels feed ZXing: RGBLuminanceSource turns them to grey,
		// HybridBinarizer thresholds them, and QRCodeReader decodes them, throwing if no code is
		// found.
		Bitmap b = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
	}

	private static String shared() {
		// Reads the message of the latest alert dialog, which the share actions use to show what
		// is shared.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void applicationPutsNewUserUnderReviewAndRankingPages() throws Exception {
		// A fresh account that has not applied. addPartners then makes 13 partners for the
		// ranking.
		newUser("13900000200", "新学员");
		login("13900000200");
		addPartners();
		View tab = meTab();
		waitFor(() -> text(tab, R.id.me_text_partner_require).equals("未申请"));
		Intent i = tap(tab, R.id.me_linear_partner);
		// Flags 0 open the screen in apply mode; later, flags 1 open it in review mode.
		assertEquals(0, i.getFlags());
		MePartnetApplyActivity a = start(MePartnetApplyActivity.class, i);
		ListView list = (ListView) a.findViewById(R.id.partnet_apply_listview);
		// The first page holds 10 of the 13 partners; the pull-up brings the other 3.
		waitFor(() -> list.getAdapter().getCount() == 10);
		assertEquals("排名 1", text(row(list, 0), R.id.partnet_team_list_text_rank));
		assertEquals("团队成员（8人）", text(row(list, 0), R.id.partnet_team_list_text_gray));
		pullUp((PullToRefreshBase<?>) a.findViewById(R.id.partnet_apply_pull_refresh_scrollview));
		waitFor(() -> list.getAdapter().getCount() == 13);
		assertEquals("合伙人9", text(row(list, 12), R.id.partnet_team_list_text_name));
		list.performItemClick(row(list, 1), 1, 1);
		// Row 1 is user 10003, and the row opens that user's home page in the web view.
		assertWebPage(shadowOf(a).getNextStartedActivity(), "http://api.example/home/10003", "王芳的个人主页");

		a.findViewById(R.id.me_partnet_apply_btn_apply).performClick();
		message("申请已提交，请等待审核");
		assertEquals("审核中", text(a, R.id.me_partnet_apply_btn_apply));
		// Applying sets is_hhr to "1" on the server, and the button turns to the under-review
		// text.
		assertEquals("1", server.getUserByMobile("13900000200").getString("is_hhr"));

		// Back on the me tab: under review, and the row reopens the screen in review mode.
		main.findViewById(R.id.main_tab_home).performClick();
		main.findViewById(R.id.main_tab_me).performClick();
		waitFor(() -> text(tab, R.id.me_text_partner_require).equals("正在审核"));
		i = tap(tab, R.id.me_linear_partner);
		assertEquals(1, i.getFlags());
		assertEquals("审核中", text(start(MePartnetApplyActivity.class, i), R.id.me_partnet_apply_btn_apply));
	}

	private MePartnetActivity partnerScreen() throws InterruptedException {
		MePartnetActivity p = Robolectric.buildActivity(MePartnetActivity.class).setup().get();
		// The name stays empty until the partner data has loaded.
		waitFor(() -> text(p, R.id.me_partnet_text_name).length() > 0);
		return p;
	}

	@Test
	public void partnerHomeShowsAccountAndLeadsOn() throws Exception {
		login(PARTNER);
		View tab = meTab();
		waitFor(() -> text(tab, R.id.me_text_partner_require).equals("已通过"));
		tab.findViewById(R.id.me_linear_partner).performClick();
		next(main, MePartnetActivity.class);
		MePartnetActivity p = partnerScreen();
		assertEquals("张伟", text(p, R.id.me_partnet_text_name));
		assertEquals("2015-06-18", text(p, R.id.me_partnet_text_time));
		assertEquals("1580.00", text(p, R.id.me_partnet_text_moneysums));
		assertEquals("1380.00", text(p, R.id.me_partnet_text_moneypays));
		assertEquals("8人", text(p, R.id.me_txt_partnet_team_sum));
		ImageView head = (ImageView) p.findViewById(R.id.me_partnet_img_personal_userhead);
		waitFor(() -> head.getDrawable() instanceof BitmapDrawable);

		int[] rows = { R.id.me_linear_partnet_money, R.id.me_linear_partnet_team, R.id.me_linear_partnet_list,
				R.id.me_linear_partnet_qrcode };
		Class<?>[] screens = { MeMoneyActivity.class, MePartnetTeamActivity.class, MePartnetTeamListActivity.class,
				MeQrcodeActivity.class };
		for (int k = 0; k < rows.length; k++) {
			// Each row must start its own screen. next consumes the Intent, so every pass checks
			// only its own tap.
			p.findViewById(rows[k]).performClick();
			next(p, screens[k]);
		}

		// Account and password set: the withdrawal, which takes the whole balance.
		p.findViewById(R.id.me_partnet_btn_moneypays).performClick();
		ShadowActivity.IntentForResult req = shadowOf(p).getNextStartedActivityForResult();
		// The withdrawal screen receives the whole balance, 1380.0, as a double extra.
		assertEquals(1380.0, req.intent.getDoubleExtra("money", 0), 0);
		MeMoneyAppCashActivity c = start(MeMoneyAppCashActivity.class, req.intent);
		// Withdrawing all 1380 with the right password takes the balance to 0.00.
		withdraw(c, "1380", "666666");
		waitFor(c::isFinishing);
		assertEquals("0.00", server.getUser("10001").getString("balance"));
		// The result is handed back by hand; the partner home then reloads and shows 0.00.
		shadowOf(p).receiveResult(req.intent, shadowOf(c).getResultCode(), null);
		waitFor(() -> text(p, R.id.me_partnet_text_moneypays).equals("0.00"));

		// A partner with no account is sent to set one, then, with no password, to set that.
		login("13800000003");
		MePartnetActivity p2 = partnerScreen();
		p2.findViewById(R.id.me_partnet_btn_moneypays).performClick();
		assertEquals("您还没有设置提现账户，请设置提现账户", ShadowToast.getTextOfLatestToast());
		next(p2, MeMoneySetAccountActivity.class);
		server.getUser("10003").put("bank_name", "中国银行").put("bank_account", "6216610000000003");
		// A new screen is built after the server edit, so it reads the stored account and stops at
		// the missing password.
		MePartnetActivity p3 = partnerScreen();
		p3.findViewById(R.id.me_partnet_btn_moneypays).performClick();
		assertEquals("您还没有设置提现密码，请设置提现密码", ShadowToast.getTextOfLatestToast());
		next(p3, MeMoneySetPasswordActivity.class);
	}

	@Test
	public void teamTabsCountMembersAndKeywordFilters() throws Exception {
		login(PARTNER);
		MePartnetTeamActivity a = Robolectric.buildActivity(MePartnetTeamActivity.class).setup().get();
		// The tab labels carry the level and its member count on two lines. The third tab loading
		// last-checked here stands in as the wait for all three.
		waitFor(() -> text(a, R.id.tab_rb_c).equals("三级\n2人"));
		assertEquals("一级\n3人", text(a, R.id.tab_rb_a));
		assertEquals("二级\n3人", text(a, R.id.tab_rb_b));
		int id = R.id.partnet_team_up_pull_refresh_view;
		ListView one = list(tab(a, 0), id), two = list(tab(a, 1), id);
		waitFor(() -> one.getAdapter().getCount() == 3 && two.getAdapter().getCount() == 3);
		assertEquals("深圳市", text(row(one, 0), R.id.partnet_team_text_date));
		assertEquals("一级成员", text(row(one, 0), R.id.partnet_team_text_gray));

		a.findViewById(R.id.tab_rb_b).performClick();
		// The search runs on the visible tab: the second tab filters to one member while the first
		// keeps its 3.
		waitFor(() -> tab(a, 1).isVisible());
		set(a, R.id.me_partnet_team_edit_Search, "广州");
		a.findViewById(R.id.me_partnet_team_btn_Search).performClick();
		waitFor(() -> two.getAdapter().getCount() == 1);
		assertEquals("刘洋", text(row(two, 0), R.id.partnet_team_text_name));
		assertEquals(3, one.getAdapter().getCount());
		two.performItemClick(row(two, 0), 0, 0);
		assertWebPage(shadowOf(a).getNextStartedActivity(), "http://api.example/home/10006", "刘洋的个人主页");

		// A search's next page keeps the keyword; a search that finds no one empties the list.
		for (int i = 0; i < 11; i++)
			server.getUser(newUser("139000003" + (10 + i), "新人" + i)).put("parent_id", "10003");
		set(a, R.id.me_partnet_team_edit_Search, "新人");
		a.findViewById(R.id.me_partnet_team_btn_Search).performClick();
		waitFor(() -> two.getAdapter().getCount() == 10);
		pullUp(tab(a, 1), id);
		waitFor(() -> two.getAdapter().getCount() > 10);
		// settle lets any further load finish. Exactly 11 rows then shows that page 2 kept the
		// keyword and did not append unfiltered members.
		settle();
		assertEquals(11, two.getAdapter().getCount());
		set(a, R.id.me_partnet_team_edit_Search, "无此人");
		a.findViewById(R.id.me_partnet_team_btn_Search).performClick();
		waitFor(() -> "没有任何团队成员了！".equals(ShadowToast.getTextOfLatestToast()));
		// A search with no match clears the list and toasts.
		assertEquals(0, two.getAdapter().getCount());
	}

	@Test
	public void rankingTwoTabsPage() throws Exception {
		login(PARTNER);
		addPartners();
		MePartnetTeamListActivity a = Robolectric.buildActivity(MePartnetTeamListActivity.class).setup().get();
		int id = R.id.partnet_teamlist_up_pull_refresh_view;
		ListView income = list(tab(a, 0), id), team = list(tab(a, 1), id);
		// Both tabs fill their first page of 10 of the 13 partners.
		waitFor(() -> income.getAdapter().getCount() == 10 && team.getAdapter().getCount() == 10);
		assertEquals("团队成员（2人）", text(row(income, 2), R.id.partnet_team_list_text_gray));
		// The first "load more" appends page 2.
		pullUp(tab(a, 0), id);
		waitFor(() -> income.getAdapter().getCount() == 13);

		a.findViewById(R.id.tab_rb_b).performClick();
		waitFor(() -> tab(a, 1).isVisible());
		assertEquals("团队成员（3人）", text(row(team, 1), R.id.partnet_team_list_text_gray));
		pullUp(tab(a, 1), id);
		waitFor(() -> team.getAdapter().getCount() == 13);
		team.performItemClick(row(team, 0), 0, 0);
		assertWebPage(shadowOf(a).getNextStartedActivity(), "http://api.example/home/10001", "张伟的个人主页");
	}

	/** Adds rows to a record table for the partner, every other one still being processed. */
	private void addRecords(String table, int n) throws Exception {
		// Each new row copies row 0 with ids from 9000 up. Even i gets the processing status and
		// odd i the done status, so 24 rows split 12 and 12.
		List<JSONObject> t = server.getTable(table);
		JSONObject first = t.get(0);
		for (int i = 0; i < n; i++)
			t.add(new JSONObject(first.toString()).put("id", "" + (9000 + i)).put("status", i % 2 == 0 ? "审核中" : "已到账"));
	}

	/** Checks the three tabs (all / processing / done) of a record screen, paging the first. */
	private void assertRecordTabs(FragmentActivity a, int all, int processing, int done, String name, String money)
			throws Exception {
		int id = R.id.money_up_pull_refresh_view;
		// The all tab shows a first page of 20, while the processing and done tabs hold their
		// whole counts at once.
		ListView l0 = list(tab(a, 0), id), l1 = list(tab(a, 1), id), l2 = list(tab(a, 2), id);
		waitFor(() -> l0.getAdapter().getCount() == 20 && l1.getAdapter().getCount() == processing
				&& l2.getAdapter().getCount() == done);
		// A pull-up that fails leaves the next pull-up on the same page.
		failOffline(() -> pullUp(tab(a, 0), id));
		// Only the second pull-up, after the offline one, must bring the all tab to its full
		// count.
		pullUp(tab(a, 0), id);
		waitFor(() -> l0.getAdapter().getCount() == all);
		assertEquals("审核中", text(row(l1, 0), R.id.moneyt_item_text_pay));
		assertEquals("已到账", text(row(l2, 0), R.id.moneyt_item_text_pay));
		assertEquals(name, text(row(l0, 0), R.id.moneyt_item_text_name));
		assertEquals(money, text(row(l0, 0), R.id.moneyt_item_text_money));
		// Ends by switching to the third tab and waiting until it is visible.
		a.findViewById(R.id.tab_rb_c).performClick();
		waitFor(() -> tab(a, 2).isVisible());
	}

	@Test
	public void walletShowsBalanceAndPagedRecords() throws Exception {
		login(PARTNER);
		// Worked example: cash has one seeded done row, so 24 more give 25 in all, 12 processing
		// and 13 done. Payments must hold five seeded done rows, so 20 more give 25, with 10
		// processing and 15 done.
		addRecords("cash", 24);
		addRecords("payments", 20);
		MeMoneyActivity w = start(MeMoneyActivity.class, tap(meTab(), R.id.me_linear_money));
		waitFor(() -> text(w, R.id.me_partnet_text_moneysums).equals("￥1580.00"));
		// The total is shown with two decimals and the balance with one, as each is asserted.
		assertEquals("￥1380.0", text(w, R.id.txt_money));

		w.findViewById(R.id.btn_cash).performClick();
		MeMoneyCashActivity c = start(MeMoneyCashActivity.class, next(w, MeMoneyCashActivity.class));
		assertRecordTabs(c, 25, 12, 13, "提现到中国工商银行(尾号1234)", "-200.00");

		w.findViewById(R.id.btn_payments).performClick();
		MeMoneyPaymentsActivity m = start(MeMoneyPaymentsActivity.class, next(w, MeMoneyPaymentsActivity.class));
		assertRecordTabs(m, 25, 10, 15, "一级成员王芳开通学习卡", "+300.00");
	}

	private static void submitPassword(Activity a, String password) {
		set(a, R.id.txt_newpassword, password);
		set(a, R.id.txt_newpassword2, password);
		a.findViewById(R.id.btn_submit).performClick();
	}

	@Test
	public void walletSetsAccountThenSetsAndChangesPassword() throws Exception {
		// A fresh user has neither a withdrawal account nor a password, so both setup steps are
		// forced in order.
		String id = newUser("13900000300", "钱包用户");
		login("13900000300");
		MeMoneyActivity w = start(MeMoneyActivity.class, tap(meTab(), R.id.me_linear_money));
		waitFor(() -> text(w, R.id.me_partnet_text_moneysums).equals("￥0.00"));
		ShadowActivity sw = shadowOf(w);

		w.findViewById(R.id.btn_app_cash).performClick();
		assertEquals("您还没有设置提现账户，请设置提现账户", ShadowToast.getTextOfLatestToast());
		ShadowActivity.IntentForResult req = sw.getNextStartedActivityForResult();
		MeMoneySetAccountActivity acc = start(MeMoneySetAccountActivity.class, req.intent);
		settle();
		set(acc, R.id.txt_account_truename, "钱包用户");
		set(acc, R.id.txt_account, "6225880000005678");
		Spinner banks = (Spinner) acc.findViewById(R.id.MySpinner);
		// Index 5 of the bank list is the bank later stored as 招商银行. The selection is delivered on
		// the main looper, so it is idled before submitting.
		banks.setSelection(5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		acc.findViewById(R.id.btn_submit).performClick();
		waitFor(acc::isFinishing);
		assertEquals("招商银行", server.getUser(id).getString("bank_name"));
		assertEquals("6225880000005678", server.getUser(id).getString("bank_account"));
		sw.receiveResult(req.intent, shadowOf(acc).getResultCode(), null);
		settle();

		w.findViewById(R.id.btn_app_cash).performClick();
		assertEquals("您还没有设置提现密码，请设置提现密码", ShadowToast.getTextOfLatestToast());
		req = sw.getNextStartedActivityForResult();
		MeMoneySetPasswordActivity pw = start(MeMoneySetPasswordActivity.class, req.intent);
		settle();
		// With no password stored, the old-password field is hidden. Once one exists it becomes
		// visible.
		assertEquals(View.GONE, pw.findViewById(R.id.txt_old_password).getVisibility());
		submitPassword(pw, "888888");
		waitFor(pw::isFinishing);
		assertEquals("提现密码设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("888888", server.getUser(id).getString("bank_password"));
		sw.receiveResult(req.intent, shadowOf(pw).getResultCode(), null);
		settle();
		w.findViewById(R.id.btn_app_cash).performClick();
		// With an account and a password set, the withdrawal opens, carrying this user's 0.0
		// balance.
		assertEquals(0.0, next(w, MeMoneyAppCashActivity.class).getDoubleExtra("money", -1), 0);

		// The settings menu: the account shows as stored; the password is now changed with the old one.
		w.findViewById(R.id.btn_set).performClick();
		MeMoneySetActivity s = start(MeMoneySetActivity.class, sw.getNextStartedActivityForResult().intent);
		s.findViewById(R.id.btn_account).performClick();
		MeMoneySetAccountActivity acc2 = start(MeMoneySetAccountActivity.class, next(s, MeMoneySetAccountActivity.class));
		waitFor(() -> text(acc2, R.id.txt_account).equals("6225880000005678"));
		assertEquals("招商银行", ((Spinner) acc2.findViewById(R.id.MySpinner)).getSelectedItem());
		s.findViewById(R.id.btn_password).performClick();
		MeMoneySetPasswordActivity pw2 = start(MeMoneySetPasswordActivity.class, next(s, MeMoneySetPasswordActivity.class));
		waitFor(() -> pw2.findViewById(R.id.txt_old_password).getVisibility() == View.VISIBLE);
		set(pw2, R.id.txt_old_password, "111111");
		submitPassword(pw2, "999999");
		// A wrong old password is refused in a dialog and nothing is stored. The correct one then
		// lets the change through.
		message("旧密码不正确");
		set(pw2, R.id.txt_old_password, "888888");
		submitPassword(pw2, "999999");
		waitFor(pw2::isFinishing);
		assertEquals("999999", server.getUser(id).getString("bank_password"));
	}

	@Test
	public void withdrawalRefusalsThenLowersBalance() throws Exception {
		login(PARTNER);
		MeMoneyActivity w = start(MeMoneyActivity.class, tap(meTab(), R.id.me_linear_money));
		waitFor(() -> text(w, R.id.txt_money).equals("￥1380.0"));
		w.findViewById(R.id.btn_app_cash).performClick();
		ShadowActivity.IntentForResult req = shadowOf(w).getNextStartedActivityForResult();
		MeMoneyAppCashActivity c = start(MeMoneyAppCashActivity.class, req.intent);
		assertEquals("￥1380.0", text(c, R.id.txt_money));
		// Each row lists amount, password and expected message: empty, ".", below 100, one cent
		// over the 1380 balance, no password, and a wrong password.
		String[][] refused = { { "", "", "请输入提现金额" }, { ".", "666666", "请输入提现金额" }, { "99.99", "666666", "提现金额不能小于100元" },
				{ "1380.01", "666666", "提现金额不能大于当前余额" }, { "200", "", "提现密码不能为空" },
				{ "200", "123456", "提现密码不正确" } };
		for (String[] r : refused) {
			withdraw(c, r[0], r[1]);
			message(r[2]);
		}
		// None of the refusals touched the balance.
		assertEquals("1380.00", server.getUser("10001").getString("balance"));

		withdraw(c, "200", "666666");
		waitFor(c::isFinishing);
		assertEquals("提现申请提交成功，请等待工作人员处理", ShadowToast.getTextOfLatestToast());
		assertEquals("1180.00", server.getUser("10001").getString("balance"));
		// The new cash record sits at index 0, with its amount written to two decimals and its
		// status still processing.
		JSONObject rec = server.getTable("cash").get(0);
		assertEquals("200.00", rec.getString("price"));
		assertEquals("审核中", rec.getString("status"));
		shadowOf(w).receiveResult(req.intent, shadowOf(c).getResultCode(), null);
		// Only after the result comes back does the wallet show the new balance, 1180.0.
		waitFor(() -> text(w, R.id.txt_money).equals("￥1180.0"));
	}

	@Test
	public void identityPhotoIsUploaded() throws Exception {
		login(USER);
		MeMoneyActivity w = Robolectric.buildActivity(MeMoneyActivity.class).setup().get();
		settle();
		w.findViewById(R.id.btn_set).performClick();
		MeMoneySetActivity s = start(MeMoneySetActivity.class, shadowOf(w).getNextStartedActivityForResult().intent);
		s.findViewById(R.id.btn_account_detail).performClick();
		MeMoneySetIdentityActivity a = start(MeMoneySetIdentityActivity.class, next(s, MeMoneySetIdentityActivity.class));
		a.findViewById(R.id.money_set_identity_submit).performClick();
		// Submitting before any picture is chosen fails with a toast.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片加载失败"));

		ShadowActivity sa = shadowOf(a);
		// The camera's photo is kept in the app's own folder and deleted once cropping returns.
		a.findViewById(R.id.money_set_identity_img_add_pic).performClick();
		// The media provider borrowed from AccountJobsTest is registered before the camera choice,
		// which needs it.
		Robolectric.setupContentProvider(AccountJobsTest.MediaProvider.class, MediaStore.AUTHORITY);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choice_btn_camera).performClick();
		sa.receiveResult(sa.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		Intent cropShot = sa.getNextStartedActivityForResult().intent;
		File shot = new File(cropShot.getData().getPath());
		// The photo file lies under the app's external files folder. It is written to so that its
		// deletion can be checked.
		assertTrue(shot.getPath().startsWith(a.getExternalFilesDir(null).getPath()));
		Files.write(shot.toPath(), new byte[] { 1 });
		sa.receiveResult(cropShot, Activity.RESULT_CANCELED, null);
		assertFalse(shot.exists());
		a.findViewById(R.id.money_set_identity_img_add_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choice_btn_photo).performClick();
		Intent pick = sa.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/5");
		sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		Intent crop = sa.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(photo, crop.getData());
		// The crop returns a 200x200 bitmap in its "data" extra, which hides the add-picture view.
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.BLUE);
		sa.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertEquals(View.GONE, a.findViewById(R.id.money_set_identity_add_pic).getVisibility());
		a.findViewById(R.id.money_set_identity_submit).performClick();
		waitFor(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
		String path = server.getUser("10002").getString("id_photo");
		// The stored path is cut from "/img/" on to form the server's image key. The decoded
		// upload is 200 wide, like the crop.
		byte[] img = server.getImage(path.substring(path.indexOf("/img/")));
		assertEquals(200, BitmapFactory.decodeByteArray(img, 0, img.length).getWidth());
	}

	@Test
	public void inviteShowsOpensSharesAndTexts() throws Exception {
		login(USER);
		MeInviteActivity a = start(MeInviteActivity.class, tap(meTab(), R.id.me_linear_invite));
		String url = "http://api.example/invite/10002";
		waitFor(() -> text(a, R.id.txt_yaoqing_url).equals(url));
		// A second of looper time lets the QR image be drawn before it is decoded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(url, decode(a.findViewById(R.id.img_qrcode)));

		a.findViewById(R.id.btn_open).performClick();
		assertWebPage(shadowOf(a).getNextStartedActivity(), url, "邀请好友");
		a.findViewById(R.id.btn_share).performClick();
		// The share dialog's message carries the invite link and the Moments target.
		assertTrue(shared().contains("链接：" + url));
		assertTrue(shared().contains("微信朋友圈"));
		a.findViewById(R.id.btn_send_email).performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS Intent has no number, only the smsto: scheme and a body.
		assertEquals(Uri.parse("smsto:"), sms.getData());
		assertTrue(sms.getStringExtra("sms_body").length() > 0);
	}

	@Test
	public void qrcodePageShowsInviteQrAndLongPressShares() throws Exception {
		login(PARTNER);
		MeQrcodeActivity a = Robolectric.buildActivity(MeQrcodeActivity.class).setup().get();
		ImageView qr = (ImageView) a.findViewById(R.id.img_qrcode);
		waitFor(() -> a.findViewById(R.id.me_qrcode_linear_content).getVisibility() == View.VISIBLE);
		// A second of looper time lets the QR image be drawn before it is decoded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("http://api.example/invite/10001", decode(qr));
		// The long press must be handled; it shares the bitmap together with the invite link.
		assertTrue(qr.performLongClick());
		assertTrue(shared().contains("图片：（位图）"));
		assertTrue(shared().contains("链接：http://api.example/invite/10001"));
	}

	@Test
	public void weChatRegistersAppAndShareCallbacksStart() throws Exception {
		// Clearing the recorded id first means the assertion can only pass if the broadcast sets
		// it.
		WXAPIFactory.registeredAppId = null;
		RuntimeEnvironment.getApplication()
				.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		// Idling the main looper delivers the broadcast to its receiver.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Constants.APP_ID, WXAPIFactory.registeredAppId);
		for (Class<? extends Activity> c : List.of(com.lanrotro.education.wxapi.WXEntryActivity.class,
				com.lanrotro.share.wxapi.WXEntryActivity.class, com.lanrotro.share.yxapi.YXEntryActivity.class)) {
			// Each of the three WeChat and YX entry screens must still be open after setup.
			assertFalse(Robolectric.buildActivity(c).setup().get().isFinishing());
		}
	}
}
