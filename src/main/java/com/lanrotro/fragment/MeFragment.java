/*
 * Shows the "Me" tab hosted in MainActivity. It has a profile header with the name, avatar, play
 * and favorite counts, a VIP and learning-card status, and a partner-application status, plus rows
 * that open other screens. Colors and the image loader are set up in onCreate, and views are bound
 * and click handlers attached in onActivityCreated. Each onResume redraws from the user stored in
 * MyApplication and, when logged in, sends two POST requests. One sets is_hhr, which decides where
 * the partner row leads; the other updates the stored VIP state and redraws.
 */
package com.lanrotro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotro.activity.AccountDetailActivity;
import com.lanrotro.activity.AccountLoginActivity;
import com.lanrotro.activity.MeInviteActivity;
import com.lanrotro.activity.MeMoneyActivity;
import com.lanrotro.activity.MePartnetActivity;
import com.lanrotro.activity.MePartnetApplyActivity;
import com.lanrotro.activity.MeRecordActivity;
import com.lanrotro.activity.MeSetActivity;
import com.lanrotro.activity.MeStarActivity;
import com.lanrotro.activity.VipPayActivity;
import com.lanrotro.activity.WebViewActivity;
import com.lanrotro.afinal.FinalBitmap;
import com.lanrotro.afinal.FinalHttp;
import com.lanrotro.afinal.http.AjaxCallBack;
import com.lanrotro.afinal.http.AjaxParams;
import com.lanrotro.app.Global;
import com.lanrotro.app.MyApplication;
import com.lanrotro.bean.UserGeneralBean;
import com.lanrotro.education.MainActivity;
import com.lanrotro.education.R;
import com.lanrotro.view.TextDiglog;

import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends Fragment {

	/**
	 * Row containers bound in onActivityCreated. Each gets a click listener in setOnclicks, and
	 * most send a logged-out user to AccountLoginActivity through a TextDiglog.
	 */
	private LinearLayout me_linear_record, me_linear_set, me_linear_star,
			me_linear_invite, me_linear_learncard, me_linear_acount,
			me_linear_money, me_linear_partner;
	private TextView me_linear_partnet_what, me_text_isvip, me_text_name,
			me_text_star, me_text_learncard_mas, me_text_playnum,
			me_text_partner_require;
	private View view;
	private ImageView me_img_personal_userhead;
	private UserGeneralBean user;
	private FinalBitmap mFb;
	/**
	 * Color ints resolved once in Init and reused by setTextDetail to color the VIP and
	 * learning-card labels.
	 */
	private int img_label_oragen, gray, text_main_notify_blue;
	private TextView navTitle;
	private ScrollView me_base_content;
	private LinearLayout base_loading_view;
	private LinearLayout base_load_fail_View;
	private LinearLayout base_load_empty_View;
	private Button mReloadBtn;
	private TextDiglog dialog;
	
	/**
	 * Partner application status. It is -1 until an apply_status response is parsed, then holds
	 * the server's is_hhr number. The partner row's click handler branches on it, and -1 makes it
	 * reload instead of navigating.
	 */
	private Integer is_hhr = -1;
	/**
	 * Host activity cast in Init; the cast throws ClassCastException if the fragment is attached
	 * to any other activity.
	 */
	private MainActivity mActivity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any view exists because the listeners and setTextDetail rely on mActivity,
		// the colors and mFb.
		Init();
	}

	// 初始化
	private void Init() {
		// The FinalBitmap shows a white placeholder while loading and ico_no_pic on failure, and
		// setTextDetail uses it to load the avatar.
		mActivity = (MainActivity) getActivity();
		user = MyApplication.getInstance().getStoredUser();
		img_label_oragen = getResources().getColor(R.color.img_label_oragen);
		text_main_notify_blue = getResources().getColor(
				R.color.text_main_notify_blue);
		gray = getResources().getColor(R.color.gray);
		mFb = new FinalBitmap(mActivity);
		mFb.configLoadingImage(R.drawable.white);
		mFb.configLoadfailImage(R.drawable.ico_no_pic);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means no container layout parameters are applied to the
		// root. The view is kept in a field so onActivityCreated can look up its children.
		view = inflater.inflate(R.layout.fragment_me, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		navTitle = (TextView) view.findViewById(R.id.navTitle);
		navTitle.setText("我");
		// 获得控件对象
		me_base_content = (ScrollView) view.findViewById(R.id.me_base_content);
		base_loading_view = (LinearLayout) view
				.findViewById(R.id.base_loading_view);
		base_load_fail_View = (LinearLayout) view
				.findViewById(R.id.base_load_fail_View);
		base_load_empty_View = (LinearLayout) view
				.findViewById(R.id.base_load_empty_View);
		mReloadBtn = (Button) view.findViewById(R.id.base_reload_btn);
		// Retry from the failure panel: show the spinner, then repeat both requests in getData.
		mReloadBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoadingView();
				getData();
			}
		});

		me_linear_record = (LinearLayout) view
				.findViewById(R.id.me_linear_record);
		me_linear_set = (LinearLayout) view.findViewById(R.id.me_linear_set);
		me_linear_star = (LinearLayout) view.findViewById(R.id.me_linear_star);
		me_linear_invite = (LinearLayout) view
				.findViewById(R.id.me_linear_invite);
		me_linear_learncard = (LinearLayout) view
				.findViewById(R.id.me_linear_learncard);
		me_linear_acount = (LinearLayout) view
				.findViewById(R.id.me_linear_acount);
		me_linear_money = (LinearLayout) view.findViewById(R.id.me_linear_money);
		me_linear_partner = (LinearLayout) view
				.findViewById(R.id.me_linear_partner);
		me_linear_partnet_what = (TextView) view
				.findViewById(R.id.me_linear_partnet_what);

		me_img_personal_userhead = (ImageView) view
				.findViewById(R.id.me_img_personal_userhead);
		me_text_name = (TextView) view.findViewById(R.id.me_text_name);
		me_text_isvip = (TextView) view.findViewById(R.id.me_text_isvip);
		me_text_star = (TextView) view.findViewById(R.id.me_text_star);
		me_text_playnum = (TextView) view.findViewById(R.id.me_text_playnum);
		me_text_learncard_mas = (TextView) view
				.findViewById(R.id.me_text_learncard_mas);
		me_text_partner_require = (TextView) view
				.findViewById(R.id.me_text_partner_require);
		// Must follow all findViewById calls, since setOnclicks attaches listeners to these fields
		// and would throw NullPointerException on any that is still null.
		setOnclicks();

	}
	
	@Override
	public void onResume() {
		// The stored user is drawn first so cached values appear at once; the network responses
		// later overwrite the partner label and the VIP state.
		super.onResume();
		//刷新用户基本信息(收藏数，学习卡信息，播放数)
		setTextDetail();
		
		//当登录后获取合伙人，vip信息
		if(MyApplication.getInstance().getLoginState())
			getData();
		
	}

	/**
	 * Sends two independent POST requests keyed by the current user's id. Each callback switches
	 * to the content panel on success, or to the failure panel with a toast on a network error or
	 * malformed JSON. The panel left showing is set by whichever callback runs last. A response
	 * whose status is not "success" changes nothing except the panel.
	 */
	private void getData() {
		FinalHttp fh = new FinalHttp();
		String url = "http://api.example/ApiHhr/apply_status?";
		AjaxParams params = new AjaxParams();
		// user is the object last loaded by Init or setTextDetail, so the id matches what the
		// screen shows.
		params.put("user_id", user.getUser_id());
		fh.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(Object t) {
				showContentView();
				String content = t.toString();
				try {
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.getString("status").equals("success")) {
						// "data" is reparsed from its string form, which accepts it either as a
						// nested object or as a string holding JSON.
						JSONObject data = new JSONObject(jsonObject.get("data")
								.toString());

						// For example, "2" becomes 2 and the label reads approved. A number
						// outside 0 to 2 is stored but matches no case, so the label keeps its
						// previous text and the partner row does nothing on click.
						is_hhr = Integer.valueOf(data.getString("is_hhr"));
						
						// 0：未申请，1：正在审核，2：已通过
						switch (is_hhr) {
						case 0:
							me_text_partner_require.setText("未申请");
							break;
						case 1:
							me_text_partner_require.setText("正在审核");
							break;
						case 2:
							me_text_partner_require.setText("已通过");
							break;
						}
					}

				} catch (JSONException e) {
					// getString and get throw JSONException on a missing key as well as on bad
					// text, so an absent status, data or is_hhr also lands here.
					showLoadFailView();
					e.printStackTrace();
					Global.MakeText(mActivity, "数据异常，请联系客服！");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				showLoadFailView();
				Global.MakeText(mActivity, "服务器异常，请联系客服！");
			}
		});
		
		FinalHttp fhs = new FinalHttp();
		String urls = "http://api.example/ApiUser/is_vip?";
		AjaxParams param = new AjaxParams();
		param.put("user_id", user.getUser_id());
		fhs.post(urls, param, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(Object t) {
				showContentView();
				String content = t.toString();
				try {
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.getString("status").equals("success")) {
						// The VIP state comes from the top-level "state" key, not from a data
						// object. It is saved through MyApplication so that setTextDetail, which
						// reloads the user from there, draws it.
						user.setVip_state(jsonObject.getString("state"));
						MyApplication.getInstance().setUser(user);
						setTextDetail();
					}

				} catch (JSONException e) {
					showLoadFailView();
					e.printStackTrace();
					Global.MakeText(mActivity, "数据异常，请联系客服！");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				showLoadFailView();
				Global.MakeText(mActivity, "服务器异常，请联系客服！");
			}
		});
	}

	// 将用户数据显示到界面中
	public void setTextDetail() {
		// Reloads instead of using the field, so each call reflects whatever was last saved
		// through MyApplication.
		user = MyApplication.getInstance().getStoredUser();

		if (MyApplication.getInstance().getLoginState()) {
			// The label text is always "Vip"; only its color shows the state, and it turns orange
			// only for state "1".
			me_text_isvip.setText("Vip");
			me_text_name.setText(user.getTruename());
			me_text_name.setTextColor(text_main_notify_blue);
			me_text_playnum.setText(user.getCount_playrecode());
			me_text_star.setText(user.getCount_collect());
			
			mFb.display(me_img_personal_userhead, user.getIcon());

			// 学习卡状态
			if (user.getVip_state().equals("0")) {
				// Example: state "0" shows activate-now text in orange and grays the Vip label.
				// State "1" shows active and colors Vip orange, leaving the card text's color as
				// it was. States "2" and "3" show invalid or expired in gray, and any other value
				// leaves both labels unchanged.
				me_text_learncard_mas.setText("立即开通");
				me_text_learncard_mas.setTextColor(img_label_oragen);
				me_text_isvip.setTextColor(gray);
			} else if (user.getVip_state().equals("1")) {
				me_text_learncard_mas.setText("已开通");
				me_text_isvip.setTextColor(img_label_oragen);
			} else if (user.getVip_state().equals("2")) {
				me_text_learncard_mas.setText("已失效");
				me_text_learncard_mas.setTextColor(gray);
				me_text_isvip.setTextColor(gray);
			} else if (user.getVip_state().equals("3")) {
				me_text_learncard_mas.setText("已到期");
				me_text_learncard_mas.setTextColor(gray);
				me_text_isvip.setTextColor(gray);
			}

		} else {
			// The logged-out branch only grays the Vip label; name, counts and avatar keep what
			// they showed before.
			me_text_isvip.setText("Vip");
			me_text_isvip.setTextColor(gray);
		}
	}

	// Listener
	private void setOnclicks() {
		me_linear_partner.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A logged-out user gets the login dialog. Otherwise is_hhr picks the screen: 1
				// and 0 both open MePartnetApplyActivity, told apart by the intent flags value; 2
				// opens MePartnetActivity; -1 reloads.
				if (!MyApplication.getInstance().getLoginState()) {
					// A new TextDiglog replaces the one in the field on each click, and its
					// callback opens AccountLoginActivity. Title and content are set after show().
					dialog = new TextDiglog(mActivity);
					dialog.setOnLoginListener(new com.lanrotro.view.TextDiglog.OnCallBackListener() {
						
						@Override
						public void onCallBack() {
							Intent intent = new Intent(mActivity,
									AccountLoginActivity.class);
							startActivity(intent);
						}
					});
					dialog.show();
					dialog.setTitle("登录");
					dialog.setContent("您还未登录，即将跳转至登陆页进行登陆！");
				} else if (is_hhr == 1) {
					// 正在审核中的申请页面
					Intent intent = new Intent(mActivity,
							MePartnetApplyActivity.class);
					// setFlags replaces every intent flag with this value, so the flags field
					// carries the application state to the next screen rather than launch
					// behavior.
					intent.setFlags(1);
					startActivity(intent);
				} else if (is_hhr == 0) {
					// 申请合伙人页面
					Intent intent = new Intent(mActivity,
							MePartnetApplyActivity.class);
					intent.setFlags(0);
					startActivity(intent);

				} else if (is_hhr == 2) {
					// 已经是合伙人Activity
					Intent intent = new Intent(mActivity, MePartnetActivity.class);
					startActivity(intent);
				}else if(is_hhr == -1){
					// Reached before any apply_status response has been parsed; showing the
					// spinner and calling getData gives is_hhr another chance to be set.
					Toast.makeText(mActivity, "数据异常，正在重新加载信息", Toast.LENGTH_SHORT).show();
					showLoadingView();
					getData();
				}
			}
		});

		// 什么是合伙人[webactivity]
		me_linear_partnet_what.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, WebViewActivity.class);
				// The URL is built on each click, so it uses whatever user id the field holds at
				// that moment.
				intent.putExtra("url", "http://share.example/mobile/"
						+ "hhr/what_is_partner?from=peixun&m_auto_login=1&m_from_uid="
						+ user.getUser_id());
				intent.putExtra("title", "什么是合伙人");
				startActivity(intent);

			}
		});

		// 个人账户详情[loginactivity--accountdetailactivity]
		me_linear_acount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!MyApplication.getInstance().getLoginState()) {
					dialog = new TextDiglog(mActivity);
					dialog.setOnLoginListener(new com.lanrotro.view.TextDiglog.OnCallBackListener() {
						
						@Override
						public void onCallBack() {
							Intent intent = new Intent(mActivity,
									AccountLoginActivity.class);
							startActivity(intent);
						}
					});
					dialog.show();
					dialog.setTitle("登录");
					dialog.setContent("您还未登录，即将跳转至登陆页进行登陆！");
				} else {
					Intent intent1 = new Intent(mActivity,
							AccountDetailActivity.class);
					startActivity(intent1);
				}
			}
		});

		// 播放记录
		me_linear_record.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!MyApplication.getInstance().getLoginState()) {
					dialog = new TextDiglog(mActivity);
					dialog.setOnLoginListener(new com.lanrotro.view.TextDiglog.OnCallBackListener() {
						
						@Override
						public void onCallBack() {
							Intent intent = new Intent(mActivity,
									AccountLoginActivity.class);
							startActivity(intent);
						}
					});
					dialog.show();
					dialog.setTitle("登录");
					dialog.setContent("您还未登录，将跳转登陆页进行登陆！");
				} else {
					Intent intent = new Intent(mActivity, MeRecordActivity.class);
					startActivity(intent);
				}
			}
		});

		// 学习卡[login--vippay]
		me_linear_learncard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!MyApplication.getInstance().getLoginState()) {
					dialog = new TextDiglog(mActivity);
					dialog.setOnLoginListener(new com.lanrotro.view.TextDiglog.OnCallBackListener() {
						
						@Override
						public void onCallBack() {
							Intent intent = new Intent(mActivity,
									AccountLoginActivity.class);
							startActivity(intent);
						}
					});
					dialog.show();
					dialog.setTitle("登录");
					dialog.setContent("您还未登录，将跳转登陆页进行登陆！");
				} else{
					// Opened with flags 0 and empty id and price extras.
					Intent intent = new Intent(mActivity, VipPayActivity.class);
					intent.setFlags(0);
					intent.putExtra("id", "");
					intent.putExtra("price", "");
					startActivity(intent);
				}

			}
		});

		// 设置
		me_linear_set.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					// The only row in this method that opens its screen without a login check.
					Intent intent = new Intent(mActivity,
							MeSetActivity.class);
					startActivity(intent);
			}
		});

		// 我的收藏[login--mestar]
		me_linear_star.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!MyApplication.getInstance().getLoginState()) {
					
					dialog = new TextDiglog(mActivity);
					dialog.setOnLoginListener(new com.lanrotro.view.TextDiglog.OnCallBackListener() {
						
						@Override
						public void onCallBack() {
							Intent intent = new Intent(mActivity,
									AccountLoginActivity.class);
							startActivity(intent);
						}
					});
					dialog.show();
					dialog.setTitle("登录");
					dialog.setContent("您还未登录，将跳转登陆页进行登陆！");
				} else {
					Intent intent = new Intent(mActivity, MeStarActivity.class);
					startActivity(intent);
				}
			}
		});

		// 邀请好友
		me_linear_invite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!MyApplication.getInstance().getLoginState()) {
					dialog = new TextDiglog(mActivity);
					dialog.setOnLoginListener(new com.lanrotro.view.TextDiglog.OnCallBackListener() {
						
						@Override
						public void onCallBack() {
							Intent intent = new Intent(mActivity,
									AccountLoginActivity.class);
							startActivity(intent);
						}
					});
					dialog.show();
					dialog.setTitle("登录");
					dialog.setContent("您还未登录，将跳转登陆页进行登陆！");
				} else {
					Intent intent = new Intent(mActivity, MeInviteActivity.class);
					startActivity(intent);
				}
			}
		});

		me_linear_money.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!MyApplication.getInstance().getLoginState()) {
					dialog = new TextDiglog(mActivity);
					dialog.setOnLoginListener(new com.lanrotro.view.TextDiglog.OnCallBackListener() {
						
						@Override
						public void onCallBack() {
							Intent intent = new Intent(mActivity,
									AccountLoginActivity.class);
							startActivity(intent);
						}
					});
					dialog.show();
					dialog.setTitle("登录");
					dialog.setContent("您还未登录，将跳转登陆页进行登陆！");
				} else {
					Intent intent = new Intent(mActivity, MeMoneyActivity.class);
					startActivity(intent);

				}
			}
		});
	}

	/**
	 * Each of the four panel methods makes exactly one of content, loading, failure and empty
	 * visible and hides the other three.
	 */
	public void showLoadingView() {
		me_base_content.setVisibility(View.GONE);
		base_loading_view.setVisibility(View.VISIBLE);
		base_load_fail_View.setVisibility(View.GONE);
		base_load_empty_View.setVisibility(View.GONE);
	}

	public void showLoadFailView() {
		me_base_content.setVisibility(View.GONE);
		base_loading_view.setVisibility(View.GONE);
		base_load_fail_View.setVisibility(View.VISIBLE);
		base_load_empty_View.setVisibility(View.GONE);
	}

	public void showLoadEmptyView() {
		me_base_content.setVisibility(View.GONE);
		base_loading_view.setVisibility(View.GONE);
		base_load_fail_View.setVisibility(View.GONE);
		base_load_empty_View.setVisibility(View.VISIBLE);
	}

	/**
	 * Both request callbacks call this on any HTTP success before the JSON is checked, so a later
	 * parse failure switches to the failure panel.
	 */
	public void showContentView() {
		me_base_content.setVisibility(View.VISIBLE);
		base_loading_view.setVisibility(View.GONE);
		base_load_fail_View.setVisibility(View.GONE);
		base_load_empty_View.setVisibility(View.GONE);
	}

	
}
