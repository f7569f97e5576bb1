/*
 * Shows the details of one in-person course and leads the user into enrolment. onCreate runs Init
 * first, which reads the course id and label colours, then InitLayout, which binds the views and
 * calls getData; onReloadButtonClick repeats the same request. getData posts the id, and on a
 * "success" reply fills every view from the "data" object. Only then does it attach the enrolment
 * button's listener, so before a successful load this class sets no click handler on that button.
 * The click handler sends the user to an expired dialog, a login prompt or
 * FindLocalEnrolmentActivity, depending on the course status and the login state.
 */
package com.lanrotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanrotro.afinal.FinalBitmap;
import com.lanrotro.afinal.FinalHttp;
import com.lanrotro.afinal.http.AjaxCallBack;
import com.lanrotro.afinal.http.AjaxParams;
import com.lanrotro.app.Global;
import com.lanrotro.app.MyApplication;
import com.lanrotro.education.R;
import com.lanrotro.view.TextDiglog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地面课程详情
 */
public class FindLocalDetailActivity extends BaseActivity {

	private Button navBtnBack, navBtn2;
	private TextView navTitle;
	private ImageView find_local_detail_img_head, find_local_detail_img_teacher;
	private TextView find_local_detail_title, find_local_detailtext_data,
			find_local_detail_time, find_local_detail_img_head_ilabel,
			find_local_detail_text_intro, find_local_detail_text_name,
			find_local_detail_text_teacher_intro,
			find_local_detail_text_class_detail;

	private FinalBitmap mFb;
	private RatingBar local_detail_ratingBar;
	private Button find_local_detail_enrolment;
	/**
	 * Course id taken from the launching intent; getData sends it, and the enrolment intent passes
	 * it on.
	 */
	private String id;
	/**
	 * Stays empty until a successful response sets it, and is passed to the enrolment page as its
	 * heading.
	 */
	private String title = "";
	private TextDiglog dialog;
	/**
	 * Colours resolved once in Init so the status label can be painted without looking them up on
	 * each response.
	 */
	private int img_label_oragen, gray, img_label_text_gray;

	public static int FIND_LOCAL = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_find_local_detail);
		Init();
		InitLayout();
	}

	private void Init() {
		mFb = new FinalBitmap(this);
		mFb.configLoadingImage(R.drawable.white);
		// The launching intent must carry an "id" extra, or this line throws. toString accepts any
		// extra type, so an int 12 becomes "12".
		id = getIntent().getExtras().get("id").toString();
		img_label_oragen = getResources().getColor(R.color.img_label_bao_oragen);
		gray = getResources().getColor(R.color.img_label_bao_gray);
		img_label_text_gray = getResources().getColor(R.color.img_label_text_gray);
	}

	private void InitLayout() {
		navBtnBack = (Button) findViewById(R.id.navBtnBack);
		navBtnBack.setVisibility(View.VISIBLE);
		navBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		navBtn2 = (Button) findViewById(R.id.navBtn2);
		navBtn2.setVisibility(View.VISIBLE);
		
		navTitle = (TextView) findViewById(R.id.navTitle);
		navTitle.setText("地面课程详情");
		find_local_detail_img_head = (ImageView) findViewById(R.id.find_local_detail_img_head);
		find_local_detail_title = (TextView) findViewById(R.id.find_local_detail_title);
		find_local_detailtext_data = (TextView) findViewById(R.id.find_local_detailtext_data);
		find_local_detail_time = (TextView) findViewById(R.id.find_local_detail_time);
		find_local_detail_img_head_ilabel = (TextView) findViewById(R.id.find_local_detail_img_head_ilabel);
		find_local_detail_text_intro = (TextView) findViewById(R.id.find_local_detail_text_intro);
		find_local_detail_img_teacher = (ImageView) findViewById(R.id.find_local_detail_img_teacher);
		find_local_detail_text_name = (TextView) findViewById(R.id.find_local_detail_text_name);
		find_local_detail_text_teacher_intro = (TextView) findViewById(R.id.find_local_detail_text_teacher_intro);
		find_local_detail_text_class_detail = (TextView) findViewById(R.id.find_local_detail_text_class_detail);
		local_detail_ratingBar = (RatingBar) findViewById(R.id.local_detail_ratingBar);
		find_local_detail_enrolment = (Button) findViewById(R.id.find_local_detail_enrolment);
		getData();
	}

	@Override
	public void onReloadButtonClick() {
		showLoadingView();
		getData();
	}

	public void getData() {

		// A new client and a new callback are created for each call, so a reload does not reuse
		// any earlier request state.
		FinalHttp fh = new FinalHttp();
		String url = "http://api.example/ApiCourse/detail?";
		AjaxParams params = new AjaxParams();
		params.put("id", id);
		fh.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object o) {
				showContentView();
				String content = o.toString();
				try {
					JSONObject jsonObject1 = new JSONObject(content);
					// A reply without a "status" key throws JSONException and ends in the catch
					// below. Any status other than "success" shows the server's "error" text
					// instead.
					if (jsonObject1.getString("status").equals("success")) {
						String data_str = jsonObject1.getString("data");
						// On Android, getString returns "null" for a JSON null value, so this
						// check catches both a JSON null and a literal "null" string.
						if (data_str.equals("null")) {
							Global.MakeText(FindLocalDetailActivity.this, "数据异常，请联系客服");
						} else {
							// getString on a nested object returns its JSON text, which is parsed
							// again here.
							JSONObject data = new JSONObject(data_str);
							mFb.display(find_local_detail_img_head,
									data.getString("pic"));
							mFb.display(find_local_detail_img_teacher,
									data.getString("lecturer_icon"));
							title = data.getString("title");
							find_local_detail_title.setText(title);
							find_local_detailtext_data.setText(data
									.getString("already_period"));
							find_local_detail_time.setText(data
									.getString("period"));
							find_local_detail_text_intro.setText(data
									.getString("intro"));
							find_local_detail_text_name.setText(data
									.getString("lecturer_name"));
							find_local_detail_text_teacher_intro
									.setText(data.getString("lecturer_intro"));
							find_local_detail_text_class_detail.setText(data
									.getString("content"));

							// optDouble falls back to 0 when "degree" is missing or not numeric,
							// so the rating shows zero stars. Every other field uses getString, so
							// a missing one throws partway through and leaves earlier views
							// already filled.
							local_detail_ratingBar.setRating((float) data
									.optDouble("degree", 0));
							// Declared final so the click listener below can read the status
							// captured from this response.
							final String boolean_status = data
									.getString("status");

							if (boolean_status.equals("1")) {
								// Only the expired branch changes the text colour; the open branch
								// keeps the layout's default colour.
								find_local_detail_img_head_ilabel.setBackgroundColor(img_label_oragen);
								find_local_detail_img_head_ilabel.setText("报名中");
							} else {
								find_local_detail_img_head_ilabel.setBackgroundColor(gray);
								find_local_detail_img_head_ilabel.setText("已过期");
								find_local_detail_img_head_ilabel.setTextColor(img_label_text_gray);
							}

							find_local_detail_enrolment
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// Tests the status captured at load time, not a fresh
											// server state, so a course that closes later still
											// looks open until the page reloads.
											if (!boolean_status.equals("1")) {
												dialog = new TextDiglog(FindLocalDetailActivity.this);
												// The callback is empty: for an expired course the
												// dialog only informs the user and navigates
												// nowhere.
												dialog.setOnLoginListener(new TextDiglog.OnCallBackListener() {

													@Override
													public void onCallBack() {
													}
												});
												dialog.show();
												dialog.setOkBtnText("确定");
												dialog.setTitle("已过期");
												dialog.setContent("活动已过期，不可报名！");
											} else {
												// Login state is checked at click time, so a user
												// who logs in and returns can enrol without
												// reloading the page.
												if (!MyApplication.getInstance().getLoginState()) {
													dialog = new TextDiglog(FindLocalDetailActivity.this);
													dialog.setOnLoginListener(new TextDiglog.OnCallBackListener()
													{
														
														@Override
														public void onCallBack() {
															Intent intent = new Intent(FindLocalDetailActivity.this,AccountLoginActivity.class);
															startActivity(intent);
														}
													});
													dialog.show();
													dialog.setTitle("登录");
													dialog.setContent("您还未登录，即将跳转至登陆页进行登陆！");
												} else {
													Intent intent = new Intent(FindLocalDetailActivity.this,FindLocalEnrolmentActivity.class);
													// 1 表示地面课程报名
													intent.setFlags(Global.ENROLMENT_FIND_LOCAL);
													intent.putExtra("id", id);
													intent.putExtra("title", title);
													startActivity(intent);
												}

											}

										}
									});

						}
					} else {
						// If the "error" key is missing, this also throws and falls into the
						// catch.
						Global.MakeText(FindLocalDetailActivity.this,
								jsonObject1.get("error").toString());
					}
				} catch (JSONException e) {
					// Unlike the non-success status path, which keeps the content view, malformed
					// JSON switches to the failure view.
					showLoadFailView();
					Global.MakeText(FindLocalDetailActivity.this, "数据异常，请联系客服");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Called when the request itself fails rather than returning unusable JSON.
				showLoadFailView();
				Global.MakeText(FindLocalDetailActivity.this, "服务器异常，请联系客服");
			}
		});
	}
}
