/*
 * Collects an enrolment form for either an in-person course or an offline activity and posts it to
 * the matching sign-up endpoint. Init reads the type from the launching intent's flags, the id and
 * title extras, and the stored user. InitLayout then titles the page by type, binds the fields and
 * calls setOnclicks. On submit, name, headcount and company are required, checked in that order;
 * mobile, WeChat, QQ and the message may be empty. Both branches build the same parameters apart
 * from the id key and handle the reply identically, and the page stays open after success.
 */
package com.lanrotro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotro.afinal.FinalHttp;
import com.lanrotro.afinal.http.AjaxCallBack;
import com.lanrotro.afinal.http.AjaxParams;
import com.lanrotro.app.Global;
import com.lanrotro.app.MyApplication;
import com.lanrotro.bean.UserGeneralBean;
import com.lanrotro.education.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地面报名页
 */
public class FindLocalEnrolmentActivity extends Activity {

	private Button navBtnBack, navBtn2;
	private TextView navTitle;
	private Button find_local_enrolment_submit;
	private EditText find_local_enrolment_edit_name, find_local_enrolment_edit_number,
			find_local_enrolment_edit_company, find_local_enrolment_edit_phone,
			find_local_enrolment_edit_wx, find_local_enrolment_edit_qq,
			find_local_enrolment_edit_request;
	private TextView find_local_enrolment_text_title;

	private String id, title; // 课程或活动id
	private int type; // 种类（1 为地面课程）
	/**
	 * Read once in Init; its user id is sent with every submission from this page.
	 */
	private UserGeneralBean user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_local_enrolment);
		Init();
		InitLayout();
	}

	private void Init() {
		// The whole flag set is read as the type. FindLocalDetailActivity's setFlags makes it
		// equal the constant exactly, but any extra flag added by a caller would fail the equality
		// checks below and select the activity path.
		type = getIntent().getFlags();
		// Both "id" and "title" extras are required; if either is missing, these lines throw.
		id = getIntent().getExtras().get("id").toString();
		title = getIntent().getExtras().get("title").toString();
		user = MyApplication.getInstance().getStoredUser();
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
		// Any type other than the course constant is treated as an offline activity.
		if(type == Global.ENROLMENT_FIND_LOCAL){
			navTitle.setText("地面课程报名");
		}else{
			navTitle.setText("线下活动报名");
		}
		
		find_local_enrolment_submit = (Button) findViewById(R.id.find_local_enrolment_submit);
		find_local_enrolment_edit_name = (EditText) findViewById(R.id.find_local_enrolment_edit_name);
		find_local_enrolment_edit_number = (EditText) findViewById(R.id.find_local_enrolment_edit_number);
		find_local_enrolment_edit_company = (EditText) findViewById(R.id.find_local_enrolment_edit_company);
		find_local_enrolment_edit_phone = (EditText) findViewById(R.id.find_local_enrolment_edit_phone);
		find_local_enrolment_edit_wx = (EditText) findViewById(R.id.find_local_enrolment_edit_wx);
		find_local_enrolment_edit_qq = (EditText) findViewById(R.id.find_local_enrolment_edit_qq);
		find_local_enrolment_edit_request = (EditText) findViewById(R.id.find_local_enrolment_edit_request);
		find_local_enrolment_text_title = (TextView) findViewById(R.id.find_local_enrolment_text_title);
		find_local_enrolment_text_title.setText(title);
		setOnclicks();
	}

	private void setOnclicks() {
		find_local_enrolment_submit
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Trimming makes whitespace-only input count as empty: "  " becomes "" and
						// fails the check below.
						final String name = find_local_enrolment_edit_name
								.getText().toString().trim();
						String person_num = find_local_enrolment_edit_number
								.getText().toString().trim();
						String company = find_local_enrolment_edit_company
								.getText().toString().trim();
						String mobile = find_local_enrolment_edit_phone
								.getText().toString().trim();
						String weixin = find_local_enrolment_edit_wx.getText()
								.toString().trim();
						String qq = find_local_enrolment_edit_qq.getText()
								.toString().trim();
						String message = find_local_enrolment_edit_request
								.getText().toString().trim();

						// Only the first empty required field is reported and focused, so the user
						// fixes the fields one at a time in this order.
						if (TextUtils.isEmpty(name)) {
							Toast.makeText(FindLocalEnrolmentActivity.this,
									"姓名不能为空！", Toast.LENGTH_SHORT).show();
							find_local_enrolment_edit_name.requestFocus();
						} else if (TextUtils.isEmpty(person_num)) {
							Toast.makeText(FindLocalEnrolmentActivity.this,
									"报名人数不能为空！", Toast.LENGTH_SHORT).show();
							find_local_enrolment_edit_number.requestFocus();
						} else if (TextUtils.isEmpty(company)) {
							Toast.makeText(FindLocalEnrolmentActivity.this,
									"从事企业不能为空！", Toast.LENGTH_SHORT).show();
							find_local_enrolment_edit_company.requestFocus();
						} else {
							if (type == Global.ENROLMENT_FIND_LOCAL) {

								FinalHttp fh = new FinalHttp();
								String url = "https://api.example/ApiCourse/sign_up?";
								AjaxParams params = new AjaxParams();
								params.put("name", name);
								// Appending "" turns the user id into the text form that the
								// parameters take.
								params.put("user_id", user.getUser_id()+"");
								params.put("company", company);
								params.put("person_num", person_num);
								// The course endpoint takes the id as "course_id"; the activity
								// branch sends the same id as "active_id".
								params.put("course_id", id);
								params.put("mobile", mobile);
								params.put("weixin", weixin);
								params.put("qq", qq);
								params.put("message", message);

								// The form is not cleared and the button stays enabled after
								// sending, so pressing submit again posts another request.
								fh.post(url, params, new AjaxCallBack<Object>() {

									@Override
									public void onStart() {
									}

									@Override
									public void onSuccess(Object o) {
										String content = o.toString();
										try {
											JSONObject jsonObject1 = new JSONObject(
													content);
											// A reply without "status" throws and shows the
											// data-error message from the catch.
											if (jsonObject1.getString("status")
													.equals("success")) {
												Global.MakeText(FindLocalEnrolmentActivity.this,"报名成功");
											} else {
												Global.MakeText(
														FindLocalEnrolmentActivity.this,
														jsonObject1.get("error").toString());
											}

										} catch (JSONException e) {

											Global.MakeText(FindLocalEnrolmentActivity.this, "数据异常，请联系客服");
											e.printStackTrace();
										}
									}

									@Override
									public void onFailure(Throwable t,
											int errorNo, String strMsg) {
										// Reached when the request itself fails; the form keeps
										// its input so the user can retry.
										Global.MakeText(FindLocalEnrolmentActivity.this, "服务器异常，请联系客服");
									}
								});

							} else {

								FinalHttp fh = new FinalHttp();
								String url = "https://api.example/ApiActive/sign_up?";
								AjaxParams params = new AjaxParams();
								params.put("name", name);
								params.put("user_id", user.getUser_id()+"");
								params.put("company", company);
								params.put("person_num", person_num);
								// Same id field as the course branch, under the key that the
								// activity endpoint expects.
								params.put("active_id", id);
								params.put("mobile", mobile);
								params.put("weixin", weixin);
								params.put("qq", qq);
								params.put("message", message);

								fh.post(url, params, new AjaxCallBack<Object>() {

									@Override
									public void onStart() {
									}

									@Override
									public void onSuccess(Object o) {
										String content = o.toString();
										try {
											JSONObject jsonObject1 = new JSONObject(
													content);
											if (jsonObject1.getString("status")
													.equals("success")) {
												Global.MakeText(FindLocalEnrolmentActivity.this,"报名成功");
											} else {
												Global.MakeText(
														FindLocalEnrolmentActivity.this,
														jsonObject1.get("error").toString());
											}

										} catch (JSONException e) {
											Global.MakeText(FindLocalEnrolmentActivity.this, "数据异常，请联系客服");
											e.printStackTrace();
										}
									}

									@Override
									public void onFailure(Throwable t,
											int errorNo, String strMsg) {
										Global.MakeText(FindLocalEnrolmentActivity.this, "服务器异常，请联系客服");
									}
								});

							}
						}

					}
				});
	}
}
