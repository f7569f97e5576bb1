/*
 * Drives the account screens through their real views against the server object from JobTestBase:
 * registration, log-in, the profile and its edit dialogs, the avatar pick-and-crop flow, contact
 * details, the area form, and the company and identity forms. Screens are reached as a user
 * reaches them. A click records an intent on the current activity's shadow, and open() checks that
 * intent's target and builds the activity from it. Results of forms started for a result are
 * handed back by hand with receiveResult. The request field links openForm to choose, so openForm
 * must run first.
 */
package com.lanrotro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrotro.JobTestBase;
import com.lanrotro.app.MyApplication;
import com.lanrotro.bean.UserGeneralBean;
import com.lanrotro.education.MainActivity;
import com.lanrotro.education.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: register, log in, profile, avatar, contact, area, company and identity. */
public class AccountJobsTest extends JobTestBase {

	/**
	 * Fails at once if the recorded intent names a different activity. It then builds the target
	 * from that same intent so its extras reach it; setup() takes the activity through creation to
	 * resume, so its views exist on return.
	 */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Hands waitFor a check on the most recent toast only; if the latest toast already has this
	 * text, the check holds at once, so a repeated message does not prove a new toast.
	 */
	private void toast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView; an EditText passes,
	 * since it extends TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void set(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Logs in and opens the profile from the Me tab, as a user would. */
	private AccountDetailActivity openProfile(String mobile) throws Exception {
		// settle() runs between the tab click and the account-row click, so the row is clicked
		// after the tab switch has been processed.
		login(mobile);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_me).performClick();
		settle();
		main.findViewById(R.id.me_linear_acount).performClick();
		AccountDetailActivity a = open(AccountDetailActivity.class, shadowOf(main).getNextStartedActivity());
		// A non-empty true-name field is taken as the sign that the profile has loaded; callers
		// click rows only after this returns.
		waitFor(() -> text(a, R.id.activity_user_detail_true_name_tv).length() > 0);
		return a;
	}

	/** Clicks the profile row holding the given text view (the rows carry android:onClick). */
	private static void row(Activity a, int id) {
		((View) a.findViewById(id).getParent()).performClick();
	}

	/** Clicks the row labelled with the given text (for rows with no id of their own). */
	private static void labelled(Activity a, String label) {
		// findViewsWithText collects views whose text contains the label, ignoring case; the first
		// match's parent row is clicked, and no match makes get(0) throw
		// IndexOutOfBoundsException.
		ArrayList<View> found = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		((View) found.get(0).getParent()).performClick();
	}

	private static Dialog dialog() {
		// Asserting isShowing keeps a dismissed dialog from an earlier step from passing for the
		// one just opened.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d;
	}

	private void editRow(AccountDetailActivity a, int id, String value) throws Exception {
		row(a, id);
		Dialog d = dialog();
		((EditText) d.findViewById(R.id.dialog_edit_edit_tv)).setText(value);
		d.findViewById(R.id.dialog_edit_ok_btn).performClick();
		// The row text must equal the new value before the toast is checked, so both the displayed
		// value and the message are required.
		waitFor(() -> text(a, id).equals(value));
		toast("修改成功");
	}

	private AccountLoginActivity loginScreen() {
		return Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
	}

	/**
	 * Does not wait after submitting; callers check the outcome themselves, by dialog, toast or
	 * started activity.
	 */
	private void submitLogin(AccountLoginActivity a, String mobile, String password) {
		set(a, R.id.account_login_edit_account, mobile);
		set(a, R.id.account_login_edit_password, password);
		a.findViewById(R.id.account_login_btn_submit).performClick();
	}

	@Test
	public void register() throws Exception {
		AccountLoginActivity login = loginScreen();
		login.findViewById(R.id.account_login_btn_register).performClick();
		AccountRegisterActivity a = open(AccountRegisterActivity.class, shadowOf(login).getNextStartedActivity());

		// The empty-phone toast is read straight away, without waiting, so the test expects this
		// check to run synchronously on the click.
		a.findViewById(R.id.account_register_btn_submit).performClick();
		assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());

		set(a, R.id.account_register_edit_phone, USER);
		// USER is a number the server already holds, so asking for a code is refused.
		a.findViewById(R.id.account_register_text_check).performClick();
		toast("该手机号已注册");

		String mobile = "13900000099";
		set(a, R.id.account_register_edit_phone, mobile);
		a.findViewById(R.id.account_register_text_check).performClick();
		// The code the server issued for this number is read back from it and typed in.
		waitFor(() -> server.getCheckCode(mobile) != null);
		set(a, R.id.account_register_edit_check, server.getCheckCode(mobile));
		set(a, R.id.account_register_edit_password, "abc123");
		set(a, R.id.account_register_edit_check_password, "abc124");
		set(a, R.id.account_register_edit_name, "王小明");
		// The two passwords differ by one character, so submission stops at the match check.
		a.findViewById(R.id.account_register_btn_submit).performClick();
		assertEquals("两次输入的密码不一致，请重新输入！", ShadowToast.getTextOfLatestToast());

		set(a, R.id.account_register_edit_check_password, "abc123");
		a.findViewById(R.id.account_register_btn_submit).performClick();
		ShadowActivity s = shadowOf(a);
		// Success is seen as a started MainActivity and a finishing register screen. The stored
		// user must then carry the new server record's id, tokey and name, and the app must be
		// logged in.
		waitFor(() -> s.peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		JSONObject u = server.getUserByMobile(mobile);
		assertEquals("王小明", u.getString("truename"));
		UserGeneralBean stored = MyApplication.getInstance().getStoredUser();
		assertTrue(MyApplication.getInstance().getLoginState());
		assertEquals(u.getString("user_id"), stored.getUser_id());
		assertEquals(u.getString("tokey"), stored.getTokey());
		assertEquals("王小明", stored.getTruename());
	}

	@Test
	public void logIn() throws Exception {
		AccountLoginActivity a = loginScreen();
		// Empty fields are reported in a dialog's txt_msg, not a toast; the mobile is checked
		// before the password.
		submitLogin(a, "", "");
		assertEquals("请输入登录手机号", ((TextView) dialog().findViewById(R.id.txt_msg)).getText().toString());
		submitLogin(a, USER, "");
		assertEquals("请输入登录密码", ((TextView) dialog().findViewById(R.id.txt_msg)).getText().toString());

		// A wrong password and an unknown account each end in a toast and leave the app logged
		// out.
		submitLogin(a, USER, "654321");
		toast("密码不正确!");
		submitLogin(a, "13900000077", "123456");
		toast("账号不存在!");
		assertTrue(!MyApplication.getInstance().getLoginState());

		submitLogin(a, USER, "123456");
		ShadowActivity s = shadowOf(a);
		waitFor(() -> s.peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		// USER maps to server record 10002; the stored tokey must equal the one the server holds
		// for it.
		UserGeneralBean stored = MyApplication.getInstance().getStoredUser();
		assertEquals("10002", stored.getUser_id());
		assertEquals("李娜", stored.getTruename());
		assertEquals(server.getUser("10002").getString("tokey"), stored.getTokey());
	}

	@Test
	public void profileShowsAndEditsFields() throws Exception {
		AccountDetailActivity a = openProfile(USER);
		assertEquals("13800000002", text(a, R.id.activity_user_detail_username_tv));
		assertEquals("李娜", text(a, R.id.activity_user_detail_true_name_tv));
		assertEquals("女", text(a, R.id.activity_user_detail_sex_tv));
		assertEquals("上海市 浦东新区", text(a, R.id.activity_user_detail_area_tv));

		// Each row edit goes through the shared text dialog; the belong_system row saves under
		// server key system_title.
		editRow(a, R.id.activity_user_detail_true_name_tv, "李娜娜");
		editRow(a, R.id.activity_user_detail_designation_tv, "讲师");
		editRow(a, R.id.activity_user_detail_belong_system_tv, "教育");
		editRow(a, R.id.activity_user_detail_bbs_intro_tv, "天天学习");
		JSONObject u = server.getUser("10002");
		assertEquals("李娜娜", u.getString("truename"));
		assertEquals("讲师", u.getString("designation"));
		assertEquals("教育", u.getString("system_title"));
		assertEquals("天天学习", u.getString("bbs_intro"));

		// Sex uses its own radio dialog: choosing the man button shows as 男 on the row and is
		// stored as "1".
		row(a, R.id.activity_user_detail_sex_tv);
		Dialog d = dialog();
		d.findViewById(R.id.dialog_radiobtn_man).performClick();
		d.findViewById(R.id.dialog_edit_ok_btn).performClick();
		waitFor(() -> text(a, R.id.activity_user_detail_sex_tv).equals("男"));
		assertEquals("1", u.getString("sex"));
	}

	@Test
	public void passwordChangeThenLogsIn() throws Exception {
		AccountDetailActivity a = openProfile(USER);
		// The password row has no id of its own, so it is found by its label; the dialog takes the
		// old password, then the new one twice.
		labelled(a, "修改密码");
		Dialog d = dialog();
		((EditText) d.findViewById(R.id.dialog_edit_password)).setText("123456");
		((EditText) d.findViewById(R.id.dialog_edit_new_password)).setText("654321");
		((EditText) d.findViewById(R.id.dialog_edit_new_repassword)).setText("654321");
		d.findViewById(R.id.dialog_edit_ok_btn).performClick();
		toast("修改成功");
		assertEquals("654321", server.getUser("10002").getString("password"));

		// Logging out and back in with the new password shows the server now accepts it; success
		// is a started activity and stored user 10002.
		MyApplication.getInstance().logout();
		AccountLoginActivity login = loginScreen();
		submitLogin(login, USER, "654321");
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals("10002", MyApplication.getInstance().getStoredUser().getUser_id());
	}

	/**
	 * The system's media provider: for a target below 30, starting the camera intent has the
	 * framework scan the EXTRA_OUTPUT file through it, and Robolectric has none.
	 */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded.
			return true;
		}

		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri u) {
			return null;
		}

		@Override
		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void avatarFromGalleryAndCameraIsUploaded() throws Exception {
		// Registers MediaProvider under the media authority before the profile opens, so the
		// camera path finds a provider there.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		AccountDetailActivity a = openProfile(USER);
		ShadowActivity s = shadowOf(a);
		// The crop result is 200 by 200; that width is checked again after decoding the server's
		// copy.
		Bitmap crop = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		crop.eraseColor(Color.RED);

		// Runs the gallery button first, then the camera button, on one screen. Each pass compares
		// the stored icon with its value from before that pass, so each needs its own upload.
		for (int button : new int[] { R.id.dialog_choice_btn_photo, R.id.dialog_choice_btn_camera }) {
			String before = MyApplication.getInstance().getStoredUser().getIcon();
			row(a, R.id.activity_user_detail_icon_img);
			dialog().findViewById(button).performClick();
			Intent pick = s.getNextStartedActivityForResult().intent;
			// The gallery result carries a content uri as data. The camera result is null, and its
			// EXTRA_OUTPUT is asserted present.
			Intent picked = null;
			if (button == R.id.dialog_choice_btn_photo) {
				assertEquals(Intent.ACTION_PICK, pick.getAction());
				picked = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
			} else {
				assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.getAction());
				assertNotNull(pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
			}
			s.receiveResult(pick, Activity.RESULT_OK, picked);
			// Both paths must go on to the crop action: from the gallery with the picked uri, from
			// the camera with a file: uri under a college directory, ending in .jpg.
			Intent cropIntent = s.getNextStartedActivityForResult().intent;
			assertEquals("com.android.camera.action.CROP", cropIntent.getAction());
			if (picked != null)
				assertEquals(picked.getData(), cropIntent.getData());
			else
				assertTrue(cropIntent.getData().toString().matches("file:.*/college/.*\\.jpg"));
			// The cropped bitmap comes back in the data extra; a change of the stored icon signals
			// that the upload finished.
			s.receiveResult(cropIntent, Activity.RESULT_OK, new Intent().putExtra("data", crop));
			waitFor(() -> !MyApplication.getInstance().getStoredUser().getIcon().equals(before));
			String path = MyApplication.getInstance().getStoredUser().getIcon();
			assertEquals(path, server.getUser("10002").getString("icon"));
			// The image is looked up by the path from /img/ onward; a path without /img/ makes
			// indexOf return -1 and substring throw.
			byte[] img = server.getImage(path.substring(path.indexOf("/img/")));
			// A JPEG stream begins with 0xFF and a PNG with 0x89, so this checks the upload was
			// JPEG-encoded; decoding back to width 200 checks it was not rescaled.
			assertEquals((byte) 0xFF, img[0]);
			assertEquals(200, BitmapFactory.decodeByteArray(img, 0, img.length).getWidth());
		}
	}

	@Test
	public void contactShowsAndEditsFields() throws Exception {
		// PARTNER's server record is 10001; the contact screen counts as loaded once it shows the
		// mobile.
		AccountDetailActivity detail = openProfile(PARTNER);
		labelled(detail, "联系方式");
		AccountContactActivity a = open(AccountContactActivity.class, shadowOf(detail).getNextStartedActivity());
		waitFor(() -> text(a, R.id.mobile).equals(PARTNER));
		assertEquals("zhangwei@mail.example", text(a, R.id.email));

		// Each pair is the clickable field row, then the text view showing its value.
		int[][] rows = { { R.id.field_email, R.id.email }, { R.id.field_qq, R.id.qq },
				{ R.id.field_weixin, R.id.weixin }, { R.id.field_weibo, R.id.weibo } };
		String[] values = { "zw@mail.example", "10001", "zw_wx", "@zhangwei" };
		for (int i = 0; i < rows.length; i++) {
			// Copied into locals because the lambda below cannot capture the changing loop index
			// i.
			int shown = rows[i][1];
			String v = values[i];
			a.findViewById(rows[i][0]).performClick();
			Dialog d = dialog();
			((EditText) d.findViewById(R.id.dialog_edit_edit_tv)).setText(v);
			d.findViewById(R.id.dialog_edit_ok_btn).performClick();
			waitFor(() -> text(a, shown).equals(v));
		}
		JSONObject u = server.getUser("10001");
		assertEquals("zw@mail.example", u.getString("email"));
		assertEquals("10001", u.getString("qq"));
		assertEquals("zw_wx", u.getString("weixin"));
		assertEquals("@zhangwei", u.getString("weibo"));
	}

	@Test
	public void areaIsSavedAndShownOnProfile() throws Exception {
		AccountDetailActivity detail = openProfile(USER);
		row(detail, R.id.activity_user_detail_area_tv);
		// The request is kept so the form's result can be delivered back to the profile by hand.
		ShadowActivity.IntentForResult req = shadowOf(detail).getNextStartedActivityForResult();
		MeFormCity form = open(MeFormCity.class, req.intent);
		Spinner province = (Spinner) form.findViewById(R.id.province);
		Spinner city = (Spinner) form.findViewById(R.id.city);
		// Spinner entries are maps with a title. On opening, the province is preselected from the
		// profile, and the city list is that province's, 2 entries here.
		waitFor(() -> province.getCount() == 4 && city.getCount() > 0);
		settle();
		assertEquals("上海市", ((Map<?, ?>) province.getSelectedItem()).get("title"));
		assertEquals(2, city.getCount());
		assertEquals("浦东新区", ((Map<?, ?>) city.getSelectedItem()).get("title"));

		// Picking province index 2 reloads the city list to 3 entries; settle() lets selection
		// listeners run before the next selection and the submit.
		province.setSelection(2);
		waitFor(() -> city.getCount() == 3);
		settle();
		city.setSelection(1);
		settle();
		form.findViewById(R.id.navBtnSubmit).performClick();
		waitFor(form::isFinishing);
		ShadowActivity f = shadowOf(form);
		assertEquals(Activity.RESULT_OK, f.getResultCode());
		// The profile only sees the choice once the result is passed to it; it then shows province
		// and city joined by a space.
		shadowOf(detail).receiveResult(req.intent, f.getResultCode(), f.getResultIntent());
		assertEquals("广东省 深圳市", text(detail, R.id.activity_user_detail_area_tv));
		JSONObject u = server.getUser("10002");
		assertEquals("广东省", u.getString("province"));
		assertEquals("深圳市", u.getString("city"));
		// Reopening the form passes the saved city as the city extra.
		row(detail, R.id.activity_user_detail_area_tv);
		assertEquals("深圳市", shadowOf(detail).getNextStartedActivity().getStringExtra("city"));
	}

	/**
	 * Set by openForm and read by choose, so openForm must run first for the same form.
	 */
	private ShadowActivity.IntentForResult request;

	/** Opens the form the profile started and checks that the list marks only the current value. */
	private Activity openForm(AccountDetailActivity detail, Class<? extends Activity> type, String current)
			throws Exception {
		request = shadowOf(detail).getNextStartedActivityForResult();
		Activity form = open(type, request.intent);
		ListView list = (ListView) form.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() > 0);
		// Rows are built fresh from the adapter with no convert view, so the check does not depend
		// on what is on screen; the title is the failure message, and with current empty no row
		// may be checked.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String title = (String) ((Map<?, ?>) list.getAdapter().getItem(i)).get("title");
			RadioButton r = (RadioButton) list.getAdapter().getView(i, null, list).findViewById(R.id.radio);
			assertEquals(title, title.equals(current), r.isChecked());
		}
		return form;
	}

	/** Picks a row, submits, and hands the form's result back to the profile. */
	private void choose(AccountDetailActivity detail, Activity form, int pick) throws Exception {
		ListView list = (ListView) form.findViewById(R.id.listview);
		// Uses pick as both position and id, then submits; the form must finish and toast before
		// its result is handed back with the intent saved by openForm.
		list.performItemClick(list.getChildAt(pick), pick, pick);
		form.findViewById(R.id.navBtnSubmit).performClick();
		waitFor(form::isFinishing);
		toast("修改成功");
		ShadowActivity f = shadowOf(form);
		shadowOf(detail).receiveResult(request.intent, f.getResultCode(), f.getResultIntent());
	}

	@Test
	public void companyAndIdentityAreSavedAndShownOnProfile() throws Exception {
		AccountDetailActivity detail = openProfile(PARTNER);
		assertEquals("中国移动", text(detail, R.id.activity_user_detail_job_status_extra_tv));

		row(detail, R.id.activity_user_detail_job_status_extra_tv);
		// Picking row 1 in the company form changes the company while the status labels stay in
		// the working state.
		choose(detail, openForm(detail, MeFormCompenySelect.class, "中国移动"), 1);
		assertEquals("正在从事", text(detail, R.id.activity_user_detail_job_status_tv));
		assertEquals("从事企业", text(detail, R.id.activity_user_detail_job_status_extra_title_tv));
		assertEquals("招商银行", text(detail, R.id.activity_user_detail_job_status_extra_tv));
		assertEquals("招商银行", server.getUser("10001").getString("job_corp"));

		// Choosing the wait radio leads into the identity form, where nothing is marked yet.
		row(detail, R.id.activity_user_detail_job_status_tv);
		Dialog d = dialog();
		d.findViewById(R.id.dialog_radiobtn_wait).performClick();
		d.findViewById(R.id.dialog_edit_ok_btn).performClick();
		choose(detail, openForm(detail, MeFormIdentitySelect.class, ""), 1);
		assertEquals("持续关注", text(detail, R.id.activity_user_detail_job_status_tv));
		assertEquals("身份状态", text(detail, R.id.activity_user_detail_job_status_extra_title_tv));
		assertEquals("求职中", text(detail, R.id.activity_user_detail_job_status_extra_tv));
		JSONObject u = server.getUser("10001");
		assertEquals("求职中", u.getString("job_identity"));
		// The wait status is stored as job_status_id "2", together with the chosen identity.
		assertEquals("2", u.getString("job_status_id"));
		// In this state the extra row opens the identity form, which must now mark the saved
		// identity.
		row(detail, R.id.activity_user_detail_job_status_extra_tv);
		openForm(detail, MeFormIdentitySelect.class, "求职中");
	}
}
