/*
 * Drives the course screens through their real views against the server object: the home tab's
 * banners, guess list and category buttons, the category and company lists, search, video detail
 * with its player, favourite and pay gates, comments, and the web page with its script bridge.
 * Each test builds screens with Robolectric, acts by clicks or synthetic drags, and waits on
 * adapter counts or toasts. It then checks the next started intent through next() and the server's
 * tables. Pull-to-refresh views are driven by drag(), which lays a view out at 480 by 800 and
 * replays a finger gesture, so paging is triggered as a user triggers it.
 */
package com.lanrotro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrotro.JobTestBase;
import com.lanrotro.education.MainActivity;
import com.lanrotro.education.R;
import com.lanrotro.pulltofresh.PullToRefreshBase;
import com.lanrotro.pulltofresh.PullToRefreshListView;
import com.lanrotro.viewpager.viewitem.BannerDisplayView;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: home tab, category lists, search, video detail, comments, sharing and the web page. */
public class CourseJobsTest extends JobTestBase {

	/**
	 * Waits until both the guess list and the banner pager have items, so tests start from a
	 * loaded home tab.
	 */
	private MainActivity main() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView guess = (ListView) a.findViewById(R.id.home_listview);
		waitFor(() -> guess.getAdapter().getCount() > 0
				&& ((ViewPager) a.findViewById(R.id.scroll_viewPager)).getAdapter().getCount() > 0);
		return a;
	}

	private <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so successive calls check screens in
	 * the order they were started; a click that started nothing fails the null check.
	 */
	private static Intent next(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull(i);
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a fresh row with no convert view, so its text reflects the adapter's current data
	 * even if the list has not been laid out.
	 */
	private static View row(ListView list, int pos) {
		return list.getAdapter().getView(pos, null, list);
	}

	private static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	/** Lays the view out on a phone-sized area, then drags over it as a finger does. */
	private static void drag(View v, float fromY, float toY) {
		// Measures and lays the view out at exactly 480 by 800 so the touch coordinates fall
		// inside it.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		long t = SystemClock.uptimeMillis();
		// Five points: down, three moves and up, all at x 100. For a drag from 100 to 600 the ys
		// are 100, 225, 350, 600, 600, so the up lands where the last move ended.
		float[] ys = { fromY, fromY + (toY - fromY) / 4, fromY + (toY - fromY) / 2, toY, toY };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			// Every event shares the down time t as its start time; each is recycled after
			// dispatch.
			MotionEvent ev = MotionEvent.obtain(t, SystemClock.uptimeMillis(), actions[i], 100, ys[i], 0);
			v.dispatchTouchEvent(ev);
			ev.recycle();
		}
	}

	private static void pullDown(PullToRefreshBase<?> p) {
		// The inner view is scrolled to its top before the downward drag from 100 to 600.
		p.getRefreshableView().scrollTo(0, 0);
		drag(p, 100, 600);
	}

	private static void pullUp(PullToRefreshBase<?> p) {
		// Moves to the end first. A ListView selects its last item; any other view scrolls to 1 <<
		// 20 (1048576) pixels, far past its content. Then it drags upward through 700, 575, 450,
		// 200, 200.
		if (p.getRefreshableView() instanceof ListView) {
			ListView l = (ListView) p.getRefreshableView();
			l.setSelection(l.getAdapter().getCount() - 1);
		} else {
			p.getRefreshableView().scrollTo(0, 1 << 20);
		}
		drag(p, 700, 200);
	}

	private static ListView list(Activity a, int id) {
		// Rows and the adapter live in the list inside the pull-to-refresh view, not in the
		// wrapper.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static String title(ListView l, int pos, int id) {
		return text(row(l, pos), id);
	}

	private static void assertLoginDialog(Activity a) {
		// The latest dialog must be the login prompt, and its OK button must open the login
		// screen.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("登录", dialogText(R.id.dialog_title));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit_ok_btn).performClick();
		next(a, AccountLoginActivity.class);
	}

	@Test
	public void homeBannersAndGuessLikePaging() throws Exception {
		MainActivity a = main();
		ViewPager banners = (ViewPager) a.findViewById(R.id.scroll_viewPager);
		// Three banners load; after five seconds of idle time on the main looper the pager has
		// moved to item 1.
		assertEquals(3, banners.getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.indicator).getVisibility());
		shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, banners.getCurrentItem());
		// The last BannerDisplayView among the pager's children is the one clicked; if none is
		// found, b stays null and the click throws.
		BannerDisplayView b = null;
		for (int i = 0; i < banners.getChildCount(); i++)
			if (banners.getChildAt(i) instanceof BannerDisplayView)
				b = (BannerDisplayView) banners.getChildAt(i);
		b.getImgView().performClick();
		Intent web = next(a, WebViewActivity.class);
		assertEquals("推荐学习", web.getStringExtra("title"));
		assertTrue(web.getStringExtra("url").startsWith("http://api.example/img/"));

		ListView guess = (ListView) a.findViewById(R.id.home_listview);
		assertEquals("职场第一课：认识你的岗位", title(guess, 0, R.id.home_item_text_title));
		PullToRefreshBase<?> p = (PullToRefreshBase<?>) a.findViewById(R.id.home_pull_refresh_scrollview);
		// Changes the server's first video directly, so only a refresh started by the pull can
		// show the new title.
		server.getTable("videos").get(0).put("title", "新标题");
		pullDown(p);
		waitFor(() -> title(guess, 0, R.id.home_item_text_title).equals("新标题"));
		// Pull-ups grow the list 10, 20, 25; the fourth adds nothing, raises the empty toast and
		// leaves 25.
		assertEquals(10, guess.getAdapter().getCount());
		pullUp(p);
		waitFor(() -> guess.getAdapter().getCount() == 20);
		pullUp(p);
		waitFor(() -> guess.getAdapter().getCount() == 25);
		pullUp(p);
		waitFor(() -> "还没有任何相关视频！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(25, guess.getAdapter().getCount());

		// A row opens the video's detail once logged in.
		guess.performItemClick(row(guess, 1), 1, 1);
		assertLoginDialog(a);
	}

	@Test
	public void homeSwitchRowAndCategoryButtons() throws Exception {
		MainActivity a = main();
		ListView guess = (ListView) a.findViewById(R.id.home_listview);
		// Logged out, the switch row only prompts for login.
		a.findViewById(R.id.home_item_linear_switch).performClick();
		assertLoginDialog(a);

		login(USER);
		a.findViewById(R.id.home_item_linear_switch).performClick();
		// After login the switch loads a different batch: the first title changes and the list
		// still holds 10.
		waitFor(() -> title(guess, 0, R.id.home_item_text_title).equals("当众讲话不紧张"));
		assertEquals(10, guess.getAdapter().getCount());
		guess.performItemClick(row(guess, 1), 1, 1);
		// A row's intent carries its video id and ceshi value as strings.
		Intent d = next(a, VedioDetailActivity.class);
		assertEquals("12", d.getStringExtra("video_id"));
		assertEquals("2", d.getStringExtra("ceshi"));

		// Each button must start ClassiFicationActivity with exactly the paired value as the
		// intent's flags and the paired title.
		int[] ids = { R.id.home_group_mianfei, R.id.home_group_yunzuo, R.id.home_group_classic, R.id.home_group_more };
		int[] flags = { 1, 449, 436, 438 };
		String[] titles = { "免费课程", "精品云座", "中级秘诀", "高级商道" };
		for (int i = 0; i < 4; i++) {
			a.findViewById(ids[i]).performClick();
			Intent c = next(a, ClassiFicationActivity.class);
			assertEquals(flags[i], c.getFlags());
			assertEquals(titles[i], c.getStringExtra("title"));
		}
		a.findViewById(R.id.navBtnSearch).performClick();
		next(a, SearchActivity.class);
	}

	/** The category screen as the home button "精品云座" opens it. */
	private Intent category449() throws Exception {
		// Returns the intent itself, so a test can build the category screen from it twice, logged
		// out and then logged in.
		MainActivity m = main();
		m.findViewById(R.id.home_group_yunzuo).performClick();
		return next(m, ClassiFicationActivity.class);
	}

	@Test
	public void categoryListLoginPagesSubCategoryAndDetail() throws Exception {
		Intent i = category449();
		ClassiFicationActivity out = start(ClassiFicationActivity.class, i);
		// Opened while logged out, the category screen prompts for login.
		assertLoginDialog(out);

		login(USER);
		// A second screen is built from the same intent after login, and this one lists videos.
		ClassiFicationActivity c = start(ClassiFicationActivity.class, i);
		assertEquals("精品云座", text(c, R.id.navTitleDrawerable));
		c.findViewById(R.id.navBtnSearch).performClick();
		next(c, SearchActivity.class);
		PullToRefreshListView p = (PullToRefreshListView) c.findViewById(R.id.classfication_pull_refresh_view);
		ListView l = p.getRefreshableView();
		waitFor(() -> l.getAdapter().getCount() == 10);
		assertEquals("职场第一课：认识你的岗位", title(l, 0, R.id.home_item_text_title));
		// The first pull-up runs inside failOffline; the next one, run normally, pages the list
		// from 10 to 12.
		failOffline(() -> pullUp(p));
		pullUp(p);
		waitFor(() -> l.getAdapter().getCount() == 12);

		l.performItemClick(row(l, 2), 2, 2);
		Intent d = next(c, VedioDetailActivity.class);
		assertEquals("3", d.getStringExtra("video_id"));
		assertEquals("2", d.getStringExtra("ceshi"));

		// Tapping the title opens a popup menu with two entries; choosing entry 1 starts a new
		// category screen with flags 602 and finishes this one.
		c.findViewById(R.id.navTitleDrawerable).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView menu = (ListView) pop.getContentView().findViewById(R.id.listViewMenu);
		assertEquals(2, menu.getAdapter().getCount());
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		Intent sub = next(c, ClassiFicationActivity.class);
		assertEquals(602, sub.getFlags());
		assertEquals("沟通表达", sub.getStringExtra("title"));
		assertTrue(c.isFinishing());

		// The sub-category lists 4 videos, and tapping its own title reports by toast that there
		// are no further sub-categories.
		ClassiFicationActivity s = start(ClassiFicationActivity.class, sub);
		ListView sl = list(s, R.id.classfication_pull_refresh_view);
		waitFor(() -> sl.getAdapter().getCount() == 4);
		assertEquals("说话的逻辑", title(sl, 0, R.id.home_item_text_title));
		s.findViewById(R.id.navTitleDrawerable).performClick();
		waitFor(() -> "该课程没有其他二级分类".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void companyGridOpensItsList() throws Exception {
		login(USER);
		ClassiFicationCompanyActivity a = start(ClassiFicationCompanyActivity.class,
				new Intent().setFlags(529).putExtra("title", "企业定制"));
		assertEquals("企业商学院", text(a, R.id.navTitle));
		GridView grid = (GridView) a.findViewById(R.id.classification_company_gridview);
		waitFor(() -> grid.getAdapter().getCount() == 3);
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("金融业内训", text(cell, R.id.itemt_classification_company));
		grid.performItemClick(cell, 1, 1);
		Intent i = next(a, ClassiFicationActivity.class);
		// Grid cell 1 starts a category screen with flags 612 and finishes the grid; that screen
		// lists one video.
		assertEquals(612, i.getFlags());
		assertTrue(a.isFinishing());
		ClassiFicationActivity c = start(ClassiFicationActivity.class, i);
		ListView l = list(c, R.id.classfication_pull_refresh_view);
		waitFor(() -> l.getAdapter().getCount() == 1);
		assertEquals("金融服务礼仪", title(l, 0, R.id.home_item_text_title));
	}

	@Test
	public void searchListsMatchesPagesOnAndSaysWhenNone() throws Exception {
		login(USER);
		SearchActivity s = start(SearchActivity.class, new Intent());
		PullToRefreshListView p = (PullToRefreshListView) s.findViewById(R.id.search_pull_refresh_view);
		ListView l = p.getRefreshableView();
		((EditText) s.findViewById(R.id.search_edit_keyword)).setText("的");
		s.findViewById(R.id.search_btn_submit).performClick();
		waitFor(() -> l.getAdapter().getCount() == 10);
		String first = title(l, 0, R.id.item_search_text_title);
		pullUp(p);
		waitFor(() -> l.getAdapter().getCount() == 15);
		assertEquals(first, title(l, 0, R.id.item_search_text_title));

		((EditText) s.findViewById(R.id.search_edit_keyword)).setText("管理");
		s.findViewById(R.id.search_btn_submit).performClick();
		waitFor(() -> l.getAdapter().getCount() == 5);
		assertEquals(View.GONE, s.findViewById(R.id.search_text_empty).getVisibility());
		assertEquals("团队目标管理", title(l, 1, R.id.item_search_text_title));
		l.performItemClick(row(l, 1), 1, 1);
		Intent d = next(s, VedioDetailActivity.class);
		assertEquals("14", d.getStringExtra("video_id"));
		assertEquals("0", d.getStringExtra("ceshi"));

		((EditText) s.findViewById(R.id.search_edit_keyword)).setText("无此课程");
		s.findViewById(R.id.search_btn_submit).performClick();
		waitFor(() -> l.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, s.findViewById(R.id.search_text_empty).getVisibility());
	}

	/**
	 * In these tests ceshi "0" plays freely, while "1" and "2" show the buy bar. A non-empty title
	 * marks the screen as loaded.
	 */
	private VedioDetailActivity detail(String id, String power) throws Exception {
		VedioDetailActivity d = start(VedioDetailActivity.class,
				new Intent().putExtra("video_id", id).putExtra("ceshi", power));
		waitFor(() -> text(d, R.id.find_local_detail_title).length() > 0);
		return d;
	}

	@Test
	public void detailShowsVideoRelatedAndShare() throws Exception {
		login(USER);
		VedioDetailActivity d = detail("1", "0");
		assertEquals("课程详情", text(d, R.id.navTitle));
		assertEquals("职场第一课：认识你的岗位", text(d, R.id.find_local_detail_title));
		assertEquals("1520次", text(d, R.id.vedio_detail_text_play));
		assertEquals("3", text(d, R.id.vedio_detail_comment_num));
		assertEquals("帮助新人快速了解岗位职责与工作方法。", text(d, R.id.vedio_deatail_text_intro));
		assertEquals(View.GONE, d.findViewById(R.id.video_linear_buy).getVisibility());
		assertFalse(((CheckBox) d.findViewById(R.id.vedio_detail_img_star)).isChecked());
		ImageView pic = (ImageView) d.findViewById(R.id.img_player);
		// Waits until the cover's drawable comes from something other than R.drawable.white.
		waitFor(() -> shadowOf(pic.getDrawable()).getCreatedFromResId() != R.drawable.white);
		ListView related = (ListView) d.findViewById(R.id.vedio_deatail_listview);
		assertEquals(3, related.getAdapter().getCount());
		assertEquals("时间管理的四个象限", title(related, 0, R.id.item_video_detail_text_title));

		d.findViewById(R.id.vedio_detail_img_share).performClick();
		// Sharing opens an AlertDialog whose message must hold the intro, the video page url, the
		// image url and the list of share targets.
		AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
		String msg = shadowOf(share).getMessage().toString();
		assertTrue(msg, msg.contains("帮助新人快速了解岗位职责与工作方法。"));
		assertTrue(msg, msg.contains("http://api.example/video/1"));
		assertTrue(msg, msg.contains("http://api.example/img/video/1.png"));
		assertTrue(msg, msg.contains("微信 微信朋友圈 QQ QQ空间 新浪微博 腾讯微博 邮件 短信"));

		d.findViewById(R.id.vedio_detail_img_comment).performClick();
		assertEquals("1", next(d, CommentActivity.class).getStringExtra("video_id"));
		// A related row opens its own detail, video 3 with ceshi "2", and finishes this one.
		related.performItemClick(row(related, 1), 1, 1);
		Intent r = next(d, VedioDetailActivity.class);
		assertEquals("3", r.getStringExtra("video_id"));
		assertEquals("2", r.getStringExtra("ceshi"));
		assertTrue(d.isFinishing());
	}

	@Test
	public void playFreeMp4RecordsAndTogglesFullScreen() throws Exception {
		login(USER);
		// The controller is kept because the full-screen steps need configurationChange().
		ActivityController<VedioDetailActivity> ctl = Robolectric.buildActivity(VedioDetailActivity.class,
				new Intent().putExtra("video_id", "1").putExtra("ceshi", "0")).setup();
		VedioDetailActivity d = ctl.get();
		waitFor(() -> text(d, R.id.find_local_detail_title).length() > 0);
		VideoRootFrame player = (VideoRootFrame) d.findViewById(R.id.player);
		assertEquals(View.GONE, player.getVisibility());
		d.findViewById(R.id.img_player).performClick();
		assertEquals(View.VISIBLE, player.getVisibility());
		// The player's first child is a TextView whose text includes the mp4 url. The play is
		// recorded on the server for user 10002 and video 1.
		assertTrue(((TextView) player.getChildAt(0)).getText().toString().contains("http://media.example/video/1.mp4"));
		waitFor(() -> server.getTable("records").size() == 1);
		JSONObject rec = server.getTable("records").get(0);
		assertEquals("10002", rec.getString("user_id"));
		assertEquals("1", rec.getString("video_id"));

		// Requesting an orientation does not change the configuration here, so the test sets the
		// qualifiers and replays the change itself; in landscape the action bar hides and the
		// player fills the width.
		player.performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, d.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+land");
		ctl.configurationChange();
		assertEquals(View.GONE, d.findViewById(R.id.activity_main_actionbar).getVisibility());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getLayoutParams().width);
		player.performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, d.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+port");
		ctl.configurationChange();
		assertEquals(View.VISIBLE, d.findViewById(R.id.activity_main_actionbar).getVisibility());
	}

	@Test
	public void nonMp4OpensWebPlayer() throws Exception {
		login(USER);
		VedioDetailActivity d = detail("4", "0");
		// A non-mp4 source goes to VideoPlayWebActivity with its url and video id, and that screen
		// loads the url in its WebView.
		d.findViewById(R.id.img_player).performClick();
		Intent w = next(d, VideoPlayWebActivity.class);
		assertEquals("http://media.example/DownLoad/demo.wmv", w.getStringExtra("url"));
		assertEquals("4", w.getStringExtra("video_id"));
		VideoPlayWebActivity p = start(VideoPlayWebActivity.class, w);
		assertEquals("http://media.example/DownLoad/demo.wmv",
				shadowOf((WebView) p.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void favouriteAddsAndRemoves() throws Exception {
		login(USER);
		VedioDetailActivity d = detail("1", "0");
		CheckBox star = (CheckBox) d.findViewById(R.id.vedio_detail_img_star);
		// Adding writes one row for video 1 to the collects table, and a freshly built detail
		// starts with the star checked.
		star.performClick();
		waitFor(() -> "收藏视频成功！".equals(ShadowToast.getTextOfLatestToast()));
		List<JSONObject> collects = server.getTable("collects");
		assertEquals(1, collects.size());
		assertEquals("1", collects.get(0).getString("video_id"));
		assertTrue(((CheckBox) detail("1", "0").findViewById(R.id.vedio_detail_img_star)).isChecked());

		// A second click removes the favourite: the star unchecks and the table empties.
		star.performClick();
		waitFor(() -> "取消收藏视频成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(star.isChecked());
		assertEquals(0, collects.size());
	}

	@Test
	public void vipAndPaidGatesOfferTheBuyButton() throws Exception {
		login(USER);
		// With ceshi "1" the play click only shows a dialog, and the player stays hidden. Buying
		// leads to VipPayActivity with flags 0 and an empty id, finishing the detail.
		VedioDetailActivity vip = detail("2", "1");
		assertEquals(View.VISIBLE, vip.findViewById(R.id.video_linear_buy).getVisibility());
		assertEquals("至尊卡年费会员可观看", text(vip, R.id.video_text_vip_pay));
		assertEquals("立即开通至尊卡", text(vip, R.id.video_btn_buy));
		vip.findViewById(R.id.img_player).performClick();
		assertEquals("友情提示", dialogText(R.id.dialog_title));
		assertEquals("亲，此视频需开通学习卡用户才可以进行观看！", dialogText(R.id.dialog_text_content));
		assertEquals(View.GONE, vip.findViewById(R.id.player).getVisibility());
		vip.findViewById(R.id.video_btn_buy).performClick();
		Intent v = next(vip, VipPayActivity.class);
		assertEquals(0, v.getFlags());
		assertEquals("", v.getStringExtra("id"));
		assertTrue(vip.isFinishing());

		// With ceshi "2" play shows a toast, and buying passes flags 1, the video id and the price
		// without the currency sign. Neither gated video writes a play record.
		VedioDetailActivity paid = detail("3", "2");
		assertEquals("￥29.90", text(paid, R.id.video_text_vip_pay));
		paid.findViewById(R.id.img_player).performClick();
		assertEquals("请付费后观看视频", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, paid.findViewById(R.id.player).getVisibility());
		paid.findViewById(R.id.video_btn_buy).performClick();
		Intent p = next(paid, VipPayActivity.class);
		assertEquals(1, p.getFlags());
		assertEquals("3", p.getStringExtra("id"));
		assertEquals("29.90", p.getStringExtra("price"));
		assertTrue(server.getTable("records").isEmpty());
	}

	@Test
	public void commentsPagePostAndAvatar() throws Exception {
		List<JSONObject> cs = server.getTable("comments");
		// Seeds 20 more comments on video 1, which already has 3, so there are 23 in all.
		for (int i = 0; i < 20; i++)
			cs.add(new JSONObject().put("id", "" + (810 + i)).put("video_id", "1").put("userid", "10003")
					.put("content", "评论" + i).put("addtime", "1430300000"));
		login(USER);
		CommentActivity c = start(CommentActivity.class, new Intent().putExtra("video_id", "1"));
		assertEquals("评论", text(c, R.id.navTitle));
		PullToRefreshListView p = (PullToRefreshListView) c.findViewById(R.id.comment_pull_refresh_view);
		ListView l = p.getRefreshableView();
		// The first page holds 20, newest first: the top row is floor 23 with the last seeded
		// comment. Pulling up adds the remaining 3, ending with the oldest.
		waitFor(() -> l.getAdapter().getCount() == 20);
		assertEquals("23楼", title(l, 0, R.id.comment_text_floor));
		assertEquals("评论19", title(l, 0, R.id.comment_text_say));
		pullUp(p);
		waitFor(() -> l.getAdapter().getCount() == 23);
		assertEquals("讲得很实用，新人必看。", title(l, 22, R.id.comment_text_say));

		// The send button stays hidden until the field has text. The posted text is trimmed on
		// screen and on the server, and the new comment takes floor 24 at the top.
		View send = c.findViewById(R.id.comment_btn_submit);
		assertEquals(View.GONE, send.getVisibility());
		((EditText) c.findViewById(R.id.comment_edit_submit)).setText(" 很有收获 ");
		assertEquals(View.VISIBLE, send.getVisibility());
		send.performClick();
		waitFor(() -> l.getAdapter().getCount() == 24);
		View top = row(l, 0);
		assertEquals("24楼", text(top, R.id.comment_text_floor));
		assertEquals("很有收获", text(top, R.id.comment_text_say));
		assertEquals("李娜", text(top, R.id.comment_text_name));
		assertEquals("很有收获", cs.get(cs.size() - 1).getString("content"));

		// The avatar opens the commenter's home page in WebViewActivity, titled with their name.
		top.findViewById(R.id.comment_img_icon).performClick();
		Intent w = next(c, WebViewActivity.class);
		assertEquals("http://api.example/home/10002", w.getStringExtra("url"));
		assertEquals("李娜的个人主页", w.getStringExtra("title"));
		WebViewActivity page = start(WebViewActivity.class, w);
		assertEquals("李娜的个人主页", text(page, R.id.navTitle));
		// A link is opened once, by the screen: a phone link by the dialler, not by the page.
		WebView web = (WebView) page.findViewById(R.id.webview);
		// shouldOverrideUrlLoading returns true for a tel: link, and the screen starts an
		// ACTION_VIEW intent for it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
		assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
	}

	@Test
	public void webPageLoadsAndSendMessageOpensPartnerScreens() throws Exception {
		// Each status sent through the page's script bridge picks a partner screen; a flags value
		// of -1 means the flags are not checked.
		String[] status = { "Opened", "Check", "Apply" };
		Class<?>[] screens = { MePartnetActivity.class, MePartnetApplyActivity.class, MePartnetApplyActivity.class };
		int[] flags = { -1, 1, 0 };
		for (int i = 0; i < 3; i++) {
			WebViewActivity w = start(WebViewActivity.class, new Intent()
					.putExtra("url", "http://share.example/mobile/hhr/what_is_partner").putExtra("title", "什么是合伙人"));
			assertEquals("什么是合伙人", text(w, R.id.navTitle));
			WebView web = (WebView) w.findViewById(R.id.webview);
			assertEquals("http://share.example/mobile/hhr/what_is_partner", shadowOf(web).getLastLoadedUrl());
			// local_obj is the interface the page's script calls. getMethod finds sendMessage
			// among public methods, and setAccessible lets invoke work even if the interface's
			// class is not public.
			Object js = shadowOf(web).getJavascriptInterface("local_obj");
			Method send = js.getClass().getMethod("sendMessage", String.class);
			send.setAccessible(true);
			send.invoke(js, "{\"type\":\"hhr\",\"status\":\"" + status[i] + "\"}");
			Intent n = next(w, screens[i]);
			if (flags[i] >= 0)
				assertEquals(flags[i], n.getFlags());
			// Every status starts its screen and finishes the web screen.
			assertTrue(w.isFinishing());
		}
	}
}
