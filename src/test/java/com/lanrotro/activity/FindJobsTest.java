/*
 * Robolectric tests that drive the find tab's offline-activity list, its ground-course list, their
 * detail screens and the enrolment form they share, all against the server fixture inherited from
 * JobTestBase. Each test seeds or edits server tables and then starts a screen, either by tapping
 * a find-tab row and following the recorded Intent or by building it directly with an id extra. It
 * waits for the asynchronous load with waitFor and checks the rendered rows and what each tap
 * starts. Sign-up is checked in three states in turn: logged out gives the login dialog, an
 * expired item is refused and starts nothing, and an open item opens the form, whose submission
 * adds a signups row. The form learns its kind from the Intent flags: 2 leads to "activities" rows
 * and 1 to "courses" rows, as the signups counts show.
 */
package com.lanrotro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanrotro.JobTestBase;
import com.lanrotro.bean.ImageBean;
import com.lanrotro.education.MainActivity;
import com.lanrotro.education.R;
import com.lanrotro.pulltofresh.PullToRefreshListView;
import com.lanrotro.tool.DateTools;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 9: offline activities, ground courses and the sign-up form, from the find tab. */
public class FindJobsTest extends JobTestBase {

	/** Opens the find tab of the started app and taps one of its rows; returns the started Intent. */
	private Intent fromFindTab(int row) {
		// setup() takes the activity through create, start and resume so its tab views exist.
		// Index 1 of fragments is taken to be the fragment that main_tab_find shows, so the tab
		// click must come first.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_find).performClick();
		main.fragments.get(1).getView().findViewById(row).performClick();
		// getNextStartedActivity removes the Intent it returns, so a later call with no new start
		// gives null, which the tests assert after refusals.
		return shadowOf(main).getNextStartedActivity();
	}

	private <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static View row(ListView list, int pos) {
		// A null convertView makes the adapter inflate a fresh row from its current data, so rows
		// can be read without measuring or laying out the ListView.
		return list.getAdapter().getView(pos, null, list);
	}

	private static TextView label(View row) {
		return (TextView) row.findViewById(R.id.find_line_item_img_label);
	}

	/** Drags the pull-to-refresh view from one height to another, as a finger does. */
	private void drag(View v, float fromY, float toY) {
		// Every event shares one downTime, so the view treats the five events as one gesture.
		long t = SystemClock.uptimeMillis();
		// Five samples: down, moves at a quarter, a half and the whole distance, then up at the
		// end. A drag from 700 to 200 gives 700, 575, 450, 200, 200.
		float[] ys = { fromY, fromY + (toY - fromY) / 4, fromY + (toY - fromY) / 2, toY, toY };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			MotionEvent ev = MotionEvent.obtain(t, SystemClock.uptimeMillis(), actions[i], 100, ys[i], 0);
			v.dispatchTouchEvent(ev);
			// The event has already been dispatched, so it can go back to the MotionEvent pool.
			ev.recycle();
		}
	}

	/** Pulls up at the end of the list to load the next page. */
	private void pullUp(PullToRefreshListView p) {
		ListView list = p.getRefreshableView();
		// Selecting the last row puts the list at its end, where a pull-up asks for the next page.
		list.setSelection(list.getAdapter().getCount() - 1);
		// An exact 480x800 measure and layout give the view real bounds, so the touch coordinates
		// below fall inside it.
		p.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		p.layout(0, 0, 480, 800);
		// A 500-pixel upward drag, from y=700 to y=200.
		drag(p, 700, 200);
	}

	private static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	/** Asserts the login dialog is up and that its OK opens the login screen. */
	private void assertLoginDialog(Activity a) {
		assertEquals("登录", dialogText(R.id.dialog_title));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit_ok_btn).performClick();
		assertEquals(AccountLoginActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	private int signups(String kind, String id) throws Exception {
		// Counts the rows whose kind and item_id both match. Rows of the other kind, or for
		// another item, are ignored.
		int n = 0;
		for (JSONObject o : server.getTable("signups"))
			if (o.getString("kind").equals(kind) && o.getString("item_id").equals(id))
				n++;
		return n;
	}

	@Test
	public void activityListPagesAndRowOpensDetail() throws Exception {
		// The test relies on getTable returning the server's own list. Ten rows with ids 3 to 12
		// join the two seeded ones, so 12 rows give a first page of 10 and a second page of 2.
		List<JSONObject> acts = server.getTable("activities");
		for (int i = 3; i <= 12; i++)
			acts.add(new JSONObject().put("id", "" + i).put("title", "活动" + i).put("status", "1")
					.put("start_time", "1893492000").put("addr", "地址" + i).put("content", "内容"));
		Intent i = fromFindTab(R.id.find_linear_xianxia);
		assertEquals(FindLineActivity.class.getName(), i.getComponent().getClassName());
		FindLineActivity a = start(FindLineActivity.class, i);
		assertEquals("线下活动", text(a.getWindow().getDecorView(), R.id.navTitle));
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.find_line_pull_refresh);
		ListView list = p.getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 10);

		// Seeded row 0 is open and row 1 is expired.
		View open = row(list, 0), expired = row(list, 1);
		assertEquals("管理者沙龙：数字化转型", text(open, R.id.find_line_item_text_title));
		assertEquals(DateTools.getStrTime_ymd_hm("1893492000"), text(open, R.id.find_line_item_text_data));
		assertEquals("北京市朝阳区建国路88号", text(open, R.id.find_line_item_text_address));
		assertEquals("报名中", text(open, R.id.find_line_item_img_label));
		assertEquals("已过期", text(expired, R.id.find_line_item_img_label));
		// Passing the expired row as convertView checks that a reused view gets the open label's
		// colour back instead of keeping the expired one.
		View reused = list.getAdapter().getView(0, expired, list);
		assertEquals(label(open).getCurrentTextColor(), label(reused).getCurrentTextColor());

		// The first pull-up runs inside failOffline. The list must still reach 12 after the second
		// pull-up, so a failed load must not use up page 2.
		failOffline(() -> pullUp(p));
		pullUp(p);
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("活动12", text(row(list, 11), R.id.find_line_item_text_title));

		// Position 1 is the second seeded activity, so the detail Intent carries its id, "2".
		list.performItemClick(row(list, 1), 1, 1);
		Intent d = shadowOf(a).getNextStartedActivity();
		assertEquals(FindLineDetailActivity.class.getName(), d.getComponent().getClassName());
		assertEquals("2", d.getStringExtra("id"));
	}

	@Test
	public void activityListSignUpLink() throws Exception {
		// An empty Intent is enough here: the list loads the two seeded activities by itself.
		FindLineActivity a = start(FindLineActivity.class, new Intent());
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.find_line_pull_refresh)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Logged out: asks to log in.
		row(list, 0).findViewById(R.id.find_line_item_text_enrol).performClick();
		assertLoginDialog(a);

		login(USER);
		row(list, 1).findViewById(R.id.find_line_item_text_enrol).performClick();
		// An expired row is refused with a toast only, and no form is started.
		assertEquals("该活动已过期,不可报名！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());

		// Open: the form as an activity sign-up, which goes to the activity's endpoint.
		row(list, 0).findViewById(R.id.find_line_item_text_enrol).performClick();
		Intent f = shadowOf(a).getNextStartedActivity();
		assertEquals(FindLocalEnrolmentActivity.class.getName(), f.getComponent().getClassName());
		// Flags 2 mark an activity sign-up, as opposed to 1 for a course.
		assertEquals(2, f.getFlags());
		FindLocalEnrolmentActivity e = start(FindLocalEnrolmentActivity.class, f);
		assertEquals("线下活动报名", text(e.getWindow().getDecorView(), R.id.navTitle));
		assertEquals("管理者沙龙：数字化转型", text(e.getWindow().getDecorView(), R.id.find_local_enrolment_text_title));
		fill(e, "张三", "3", "万科集团");
		e.findViewById(R.id.find_local_enrolment_submit).performClick();
		waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
		// The seed already holds one sign-up for activity 1 (the detail test counts 1 before it
		// submits), so this submit makes 2. No course row is written for the same id.
		assertEquals(2, signups("activities", "1"));
		assertEquals(0, signups("courses", "1"));
	}

	private void fill(Activity e, String name, String num, String company) {
		((EditText) e.findViewById(R.id.find_local_enrolment_edit_name)).setText(name);
		((EditText) e.findViewById(R.id.find_local_enrolment_edit_number)).setText(num);
		((EditText) e.findViewById(R.id.find_local_enrolment_edit_company)).setText(company);
	}

	@Test
	public void activityDetailSignUpGrowsCountAndAvatars() throws Exception {
		FindLineDetailActivity d = start(FindLineDetailActivity.class, new Intent().putExtra("id", "1"));
		View v = d.getWindow().getDecorView();
		// The head-count text is empty until the detail has loaded, which makes it a signal that
		// loading has finished.
		waitFor(() -> text(v, R.id.find_line_detail_text_signup_num).length() > 0);
		assertEquals("管理者沙龙：数字化转型", text(v, R.id.find_line_detail_title));
		assertEquals("与同行交流数字化转型的实践经验。", text(v, R.id.find_linea_detail_text_content));
		assertEquals(DateTools.getStrTime_ymd_hm("1893492000"), text(v, R.id.find_line_detail_date));
		assertEquals("北京市朝阳区建国路88号", text(v, R.id.find_linea_detail_text_adress));
		// The seeded single sign-up counts 2 people but shows one avatar. The count adds up the
		// number fields, while the grid holds one entry per sign-up.
		assertEquals("(2人)", text(v, R.id.find_line_detail_text_signup_num));
		assertEquals("报名中", text(v, R.id.find_line_detail_img_head_ilabel));
		GridView grid = (GridView) v.findViewById(R.id.find_line_gridview_head);
		assertEquals(1, grid.getAdapter().getCount());

		v.findViewById(R.id.find_line_detail_enrolment).performClick();
		assertLoginDialog(d);

		login(USER);
		v.findViewById(R.id.find_line_detail_enrolment).performClick();
		Intent f = shadowOf(d).getNextStartedActivity();
		assertEquals(2, f.getFlags());
		assertEquals("1", f.getStringExtra("id"));
		FindLocalEnrolmentActivity e = start(FindLocalEnrolmentActivity.class, f);
		// Name, head count and company are required, in that order.
		View submit = e.findViewById(R.id.find_local_enrolment_submit);
		// With all fields empty, the name check fails first. Filling one field at a time then
		// exposes the head-count check and finally the company check.
		submit.performClick();
		assertEquals("姓名不能为空！", ShadowToast.getTextOfLatestToast());
		fill(e, "张三", "", "");
		submit.performClick();
		assertEquals("报名人数不能为空！", ShadowToast.getTextOfLatestToast());
		fill(e, "张三", "3", "");
		submit.performClick();
		assertEquals("从事企业不能为空！", ShadowToast.getTextOfLatestToast());
		// None of the three refused submits reached the server; the count is still the seeded 1.
		assertEquals(1, signups("activities", "1"));
		fill(e, "张三", "3", "万科集团");
		((EditText) e.findViewById(R.id.find_local_enrolment_edit_phone)).setText("13800000002");
		submit.performClick();
		waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
		// The newest sign-up is the last row; 10002 is the logged-in USER.
		JSONObject s = server.getTable("signups").get(server.getTable("signups").size() - 1);
		assertEquals("10002", s.getString("user_id"));
		assertEquals("13800000002", s.getString("mobile"));

		FindLineDetailActivity again = start(FindLineDetailActivity.class, new Intent().putExtra("id", "1"));
		View v2 = again.getWindow().getDecorView();
		waitFor(() -> text(v2, R.id.find_line_detail_text_signup_num).length() > 0);
		// Worked through: the seeded 2 people plus the 3 just submitted gives "(5人)", and two
		// sign-ups give two avatars.
		assertEquals("(5人)", text(v2, R.id.find_line_detail_text_signup_num));
		GridView grid2 = (GridView) v2.findViewById(R.id.find_line_gridview_head);
		assertEquals(2, grid2.getAdapter().getCount());
		// The new avatar comes after the seeded one and carries the submitting user's icon.
		assertEquals(server.getUser("10002").getString("icon"), ((ImageBean) grid2.getAdapter().getItem(1)).getIcon());
	}

	@Test
	public void expiredActivityDetailCannotBeJoined() throws Exception {
		// Logging in first makes the refusal come from the expiry dialog and not from the login
		// dialog.
		login(USER);
		FindLineDetailActivity d = start(FindLineDetailActivity.class, new Intent().putExtra("id", "2"));
		View v = d.getWindow().getDecorView();
		waitFor(() -> text(v, R.id.find_line_detail_img_head_ilabel).length() > 0);
		assertEquals("已过期", text(v, R.id.find_line_detail_img_head_ilabel));
		v.findViewById(R.id.find_line_detail_enrolment).performClick();
		assertEquals("已过期", dialogText(R.id.dialog_title));
		assertEquals("活动已过期，不可报名！", dialogText(R.id.dialog_text_content));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit_ok_btn).performClick();
		// The dialog's OK only closes it; no form is started.
		assertEquals(null, shadowOf(d).getNextStartedActivity());
	}

	@Test
	public void courseListDetailAndSignUp() throws Exception {
		List<JSONObject> cs = server.getTable("courses");
		for (int i = 4; i <= 11; i++)
			cs.add(new JSONObject(cs.get(0).toString()).put("id", "" + i).put("title", "课程" + i));
		Intent i = fromFindTab(R.id.find_linear_dimian);
		assertEquals(FindLocalActivity.class.getName(), i.getComponent().getClassName());
		FindLocalActivity a = start(FindLocalActivity.class, i);
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.find_local_pull_refresh);
		ListView list = p.getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 10);
		// Row 1 is open and row 2 is expired. r is kept and clicked again later, after the
		// pull-up.
		View r = row(list, 1);
		assertEquals("销售冠军训练营", text(r, R.id.find_local_item_text_title));
		assertEquals("3天", text(r, R.id.find_local_item_text_date));
		assertEquals("20人开班", text(r, R.id.find_local_item_text_person));
		assertEquals("李思远", text(r, R.id.find_local_item_text_name));
		assertEquals("报名中", text(r, R.id.find_local_item_label));
		assertEquals("已过期", text(row(list, 2), R.id.find_local_item_label));
		failOffline(() -> pullUp(p));
		pullUp(p);
		waitFor(() -> list.getAdapter().getCount() == 11);

		// The list's sign-up link: logged out, expired, open.
		r.findViewById(R.id.find_local_item_text_enrol).performClick();
		assertLoginDialog(a);
		login(USER);
		row(list, 2).findViewById(R.id.find_local_item_text_enrol).performClick();
		assertEquals("该活动已过期,不可报名！", ShadowToast.getTextOfLatestToast());
		r.findViewById(R.id.find_local_item_text_enrol).performClick();
		Intent f = shadowOf(a).getNextStartedActivity();
		// Flags 1 mark a course sign-up, and the id comes from the tapped row.
		assertEquals(1, f.getFlags());
		assertEquals("2", f.getStringExtra("id"));

		list.performItemClick(r, 1, 1);
		Intent di = shadowOf(a).getNextStartedActivity();
		assertEquals(FindLocalDetailActivity.class.getName(), di.getComponent().getClassName());
		FindLocalDetailActivity d = start(FindLocalDetailActivity.class, di);
		waitFor(() -> text(d, R.id.find_local_detail_title).length() > 0);
		assertEquals("李思远", text(d, R.id.find_local_detail_text_name));
		assertEquals("资深销售培训师。", text(d, R.id.find_local_detail_text_teacher_intro));
		assertEquals("已开课5期", text(d, R.id.find_local_detailtext_data));
		assertEquals("3天", text(d, R.id.find_local_detail_time));
		assertEquals("系统提升销售技能。", text(d, R.id.find_local_detail_text_intro));
		assertEquals("客户开发、需求挖掘、成交与服务。", text(d, R.id.find_local_detail_text_class_detail));
		// Shown to the half star.
		assertEquals(4.8f, ((RatingBar) d.findViewById(R.id.local_detail_ratingBar)).getRating(), 0.25f);

		d.findViewById(R.id.find_local_detail_enrolment).performClick();
		f = shadowOf(d).getNextStartedActivity();
		assertEquals(1, f.getFlags());
		FindLocalEnrolmentActivity e = start(FindLocalEnrolmentActivity.class, f);
		assertEquals("地面课程报名", text(e.getWindow().getDecorView(), R.id.navTitle));
		fill(e, "张三", "2", "万科集团");
		e.findViewById(R.id.find_local_enrolment_submit).performClick();
		waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
		// The course sign-up counts only under "courses". Activity 2 keeps its one row, so the two
		// kinds sharing the id stay apart.
		assertEquals(1, signups("courses", "2"));
		assertEquals(1, signups("activities", "2"));
	}

	@Test
	public void expiredCourseDetailCannotBeJoined() throws Exception {
		// Index 2 is course id 3, whose degree is blanked. Its detail must still load and show the
		// expired label.
		server.getTable("courses").get(2).put("degree", "");
		FindLocalDetailActivity d = start(FindLocalDetailActivity.class, new Intent().putExtra("id", "3"));
		waitFor(() -> text(d, R.id.find_local_detail_img_head_ilabel).length() > 0);
		assertEquals("已过期", text(d, R.id.find_local_detail_img_head_ilabel));
		d.findViewById(R.id.find_local_detail_enrolment).performClick();
		assertEquals("活动已过期，不可报名！", dialogText(R.id.dialog_text_content));
		// The expiry dialog is still showing after the enrolment tap; only its OK closes it, and
		// nothing is started.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit_ok_btn).performClick();
		assertEquals(null, shadowOf(d).getNextStartedActivity());
	}
}
