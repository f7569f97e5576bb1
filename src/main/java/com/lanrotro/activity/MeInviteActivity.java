/*
 * Shows the user's invitation link and ways to spread it. getData posts the user id, and on a
 * "success" reply stores the returned URL in invite_url, shows it, enables the open button to load
 * it in WebViewActivity, and after a one-second delay renders it as a QR image. The share button
 * opens the share panel with whatever invite_url holds at click time, and the SMS button opens the
 * messaging app with a fixed prefilled text.
 */
package com.lanrotro.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrotro.afinal.FinalBitmap;
import com.lanrotro.afinal.FinalHttp;
import com.lanrotro.afinal.http.AjaxCallBack;
import com.lanrotro.afinal.http.AjaxParams;
import com.lanrotro.app.Global;
import com.lanrotro.app.MyApplication;
import com.lanrotro.bean.UserGeneralBean;
import com.lanrotro.education.R;
import com.lanrotro.tool.QrTools;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请好友来学习
 *
 */
public class MeInviteActivity extends ShareActivity {
	private Button navBtnBack;
	private Button navBtn2;
	private TextView navTitle;

	private UserGeneralBean user;

	/**
	 * QR image built from invite_url at 400 by 400 pixels.
	 */
	private Bitmap qrcaode_bitmap;
	private Bitmap bitmap;

	private Button btn_send_email;
	private TextView txt_yaoqing_url;
	private Button btn_open;

	private FinalBitmap fb;
	private ImageView img_qrcode;
	private Button btn_share;

	private String url = "";

	/**
	 * Starts as the base server address and is replaced only by a successful reply, so sharing
	 * before that shares the base address.
	 */
	private String invite_url = "http://server.example";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_invite);
		Init();
		InitLayout();
	}

	private void Init() {
		user = MyApplication.getInstance().getStoredUser();
		fb = FinalBitmap.create(this);
		fb.configLoadingImage(R.drawable.white);
	}

	private void InitLayout() {
		btn_send_email = (Button) findViewById(R.id.btn_send_email);
		btn_send_email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goSystemSMS();
			}
		});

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
		navTitle.setText("邀请好友来学习");

		txt_yaoqing_url = (TextView) findViewById(R.id.txt_yaoqing_url);

		// No click listener is attached here; it is set only after a successful reply, so before
		// that the button does nothing.
		btn_open = (Button) findViewById(R.id.btn_open);

		btn_share = (Button) findViewById(R.id.btn_share);
		btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Content is set at click time so the latest invite_url is shared.
				setContent(null, invite_url, "");
				mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
						SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
						SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA,
						SHARE_MEDIA.TENCENT, SHARE_MEDIA.EMAIL);
				mController.openShare(MeInviteActivity.this, false);
			}
		});

		img_qrcode = (ImageView) findViewById(R.id.img_qrcode);

		// Called last so every view the callback touches has already been found.
		getData();
	}

	private void getData() {
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("user_id", user.getUser_id());
		fh.post("http://server.example" + "/ApiPublic/yaoqing?", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(Object t) {
						String content = t.toString();
						try {
							JSONObject jsonObject1 = new JSONObject(content);
							// 读取状态
							String status = jsonObject1.getString("status");// 状态
							if (status.equals("success")) {
								// getString renders a JSON null as the text "null", so a null url
								// is reported as empty data; a missing "url" key throws and shows
								// the data-error message.
								if (jsonObject1.getString("url").equals("null")) {
									Global.MakeText(MeInviteActivity.this,
											"数据为空！");
								} else {
									invite_url = jsonObject1.getString("url");
									txt_yaoqing_url.setText(invite_url);
									btn_open.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													MeInviteActivity.this,
													WebViewActivity.class);
											intent.putExtra("url", invite_url);
											intent.putExtra("title", "邀请好友");
											startActivity(intent);

										}
									});
									// The Handler is created on the main thread, so the QR bitmap
									// is built and set on the UI thread one second after the
									// reply.
									new Handler().postDelayed(new Runnable() {
										public void run() {
											qrcaode_bitmap = QrTools
													.Create2DCode(invite_url,
															400, 400);
											// 参数 1.url 2宽度3 高度
											img_qrcode
													.setImageBitmap(qrcaode_bitmap);
										}
									}, 1000);
								}
							} else {
								Global.MakeText(MeInviteActivity.this,
										"获取数据失败!");
							}
						} catch (JSONException e) {
							Global.MakeText(MeInviteActivity.this,
									"数据异常，请联系客服!");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Global.MakeText(MeInviteActivity.this, "服务器异常，请联系客服");
					}
				});
	}

	private void goSystemSMS() {
		// "smsto:" with no number opens the composer without a recipient; "sms_body" fills in the
		// message text.
		Uri smsToUri = Uri.parse("smsto:");

		Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO,
				smsToUri);
		mIntent.putExtra("sms_body", "人脉扩张的起点，更多的直销课程学习视频只在直销课堂。");
		startActivity(mIntent);
	}

}
