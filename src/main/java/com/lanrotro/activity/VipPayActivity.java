/*
 * Shows a payment page for either a VIP plan or a single video, places the order with the server,
 * then hands the returned trade data to the Alipay or WxPay wrapper. The intent's flags choose the
 * mode: PAY_ONLY takes the id and price from the extras, while any other value fetches a plan list
 * and lets the user pick a plan from a popup under the selector row. The chosen plan is held in
 * the bean field through setCurrentBean, and onUpdateVipPay mirrors its price and name on screen.
 * Tapping a payment row sets mCurrentPayWay, and the pay button posts the order for that method.
 */
package com.lanrotro.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotro.adapter.VipListAdapter;
import com.lanrotro.afinal.FinalHttp;
import com.lanrotro.afinal.http.AjaxCallBack;
import com.lanrotro.afinal.http.AjaxParams;
import com.lanrotro.app.Global;
import com.lanrotro.app.MyApplication;
import com.lanrotro.bean.UserGeneralBean;
import com.lanrotro.bean.VipAlipayBean;
import com.lanrotro.bean.VipBaseBean;
import com.lanrotro.bean.VipLevel;
import com.lanrotro.bean.VipWxPayBean;
import com.lanrotro.education.R;
import com.lanrotro.pay.alipay.Alipay;
import com.lanrotro.pay.wxpay.WxPay;
import com.lanrotro.view.VipLevelCheckView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipPayActivity extends Activity implements OnClickListener {

	private Button navBtnBack,navBtn2;
	private TextView navTitle;
	
	private TextView mYearAddTv;
	private TextView mYearLifeLongTv;
	private TextView mYearMinusTv;
	private TextView mYearLabelTv;
	private LinearLayout mYearOperaViews;
	
	private LinearLayout mLevelLayout;
	private ArrayList<VipLevelCheckView> mVipLevelCheckViewList;
	private ArrayList<VipLevel> mVipLevelList;
	
	private TextView mFeeTv;
	
	private RelativeLayout mPayWayZhifubaoLayout;
	private RelativeLayout mPayWayWeixinLayout;
	private CheckBox mZhifubaoCheckBox;
	private CheckBox mWeixinCheckbox;
	
	private Button mPayBtn;
	
	public static final int PAY_VIP = 0;  //购买VIP
	public static final int PAY_ONLY = 1;  //购买单一视频
	
	private int mYear = 1;
	/**
	 * Selected payment method: 0 for PAY_WAY_ZHIFUBAO or 1 for PAY_WAY_WEIXIN. It starts at 0, so
	 * the first row is checked when the page opens, and pay() maps it to the pay_way value.
	 */
	private int mCurrentPayWay = 0;
	private static final int PAY_WAY_ZHIFUBAO = 0;
	private static final int PAY_WAY_WEIXIN = 1;

	private WxPay wxPay;
	private Alipay alipay;
	
	private VipListAdapter mVipAdapter;
	private TextView vip_list_text_name;
	private TextView vip_pay_title;
	private ListView listViewMenu;
	private ArrayList<VipBaseBean> beans;
	private LinearLayout vip_pay_linear_sprinner;
	private  Button vip_pay_btn_sprinner;
	
	/**
	 * Plan or video being paid for. In VIP mode it stays null until the price list loads, and
	 * pay(), payByAlipay and payByWxpay all check it before going on.
	 */
	private VipBaseBean bean = null;
	/**
	 * Read from the extras in Init and used only in PAY_ONLY mode, where id is sent as video_id
	 * and price is only displayed.
	 */
	private String id;
	private String price;
	/**
	 * Intent flags reused as the page mode and compared with PAY_VIP and PAY_ONLY.
	 */
	private int flags = 0;
	
	private UserGeneralBean user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_vip_pay);
		// Init must run first, because InitLayout and initData both branch on flags, and initData
		// also needs id and price.
		Init();
		InitLayout();
		initData();
	}
	private void Init(){
		flags = getIntent().getFlags();
		 // The caller must supply extras holding id and price, or getExtras() returns null here.
		 id = getIntent().getExtras().getString("id");
		 price = getIntent().getExtras().getString("price");
		mVipLevelList = new ArrayList<VipLevel>();
		mVipLevelCheckViewList = new ArrayList<VipLevelCheckView>();
		user = MyApplication.getInstance().getStoredUser();
	}
	private void InitLayout(){
		navBtnBack = (Button) findViewById(R.id.navBtnBack);
		navBtnBack.setVisibility(View.VISIBLE);
		navBtnBack.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	finish();
        	}
        });
		navBtn2 = (Button)findViewById(R.id.navBtn2);
		navBtn2.setVisibility(View.VISIBLE);
		navTitle = (TextView) findViewById(R.id.navTitle);
		navTitle.setText("支付信息");
		
		mFeeTv = (TextView) findViewById(R.id.activity_me_vip_pay_fee);
		 vip_list_text_name = (TextView)findViewById(R.id.vip_list_text_name);
		 vip_pay_title = (TextView)findViewById(R.id.vip_pay_title);
		 vip_pay_linear_sprinner = (LinearLayout)findViewById(R.id.vip_pay_linear_sprinner);
		// Single-video mode hides the plan selector, so the popup can never open in that mode.
		if(flags==PAY_ONLY){
			vip_pay_linear_sprinner.setVisibility(View.GONE);
			vip_pay_title.setText("单个视频支付");
			
		}else{
			
			vip_pay_linear_sprinner.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(final View v) {
			

					// A new popup and adapter are built from the current beans list on every tap.
					View view = LayoutInflater.from(VipPayActivity.this).inflate(R.layout.listview_vip_list, null);
					listViewMenu = (ListView) view.findViewById(R.id.listViewMenu);
					mVipAdapter = new VipListAdapter(VipPayActivity.this, beans);
					listViewMenu.setAdapter(mVipAdapter);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					params.width = vip_pay_linear_sprinner.getWidth();
					params.height = vip_pay_linear_sprinner.getHeight();
					int[] location = new int[2];
					vip_pay_linear_sprinner.getLocationOnScreen(location);
					// The popup matches the selector's width and wraps its content height.
					// params.height is used only to place the popup just below the selector.
					final PopupWindow popupWindow = new PopupWindow(view, params.width, LayoutParams.WRAP_CONTENT);
					// Focus, a background and outside-touchable are set together so that a touch
					// outside the list dismisses the popup.
					popupWindow.setFocusable(true);
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					popupWindow.setOutsideTouchable(true);
					
					// 在控件的左下方弹出列表（屏幕坐标）
					popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] + params.height);
					
					listViewMenu.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Picking a row replaces the current plan and the shown price, so
							// price "98" displays as ￥98. The popup then closes.
							VipBaseBean bean = (VipBaseBean) parent.getItemAtPosition(position);
							setCurrentBean(bean);
							onUpdateVipPay("￥"+bean.getPrice(),bean.getName());
							popupWindow.dismiss();
						}
					});
				}
			});
		}
		

		
		
		mPayWayZhifubaoLayout = (RelativeLayout)findViewById(R.id.activity_me_vip_pay_zhifubao);
		mPayWayWeixinLayout = (RelativeLayout)findViewById(R.id.activity_me_vip_pay_weixin);
		mZhifubaoCheckBox = (CheckBox)findViewById(R.id.activity_me_vip_pay_zhifubao_check_box);
		mWeixinCheckbox = (CheckBox)findViewById(R.id.activity_me_vip_pay_weixin_check_box);
		mPayBtn = (Button) findViewById(R.id.activity_me_vip_pay_btn);
		
		mPayWayZhifubaoLayout.setOnClickListener(this);
		mPayWayWeixinLayout.setOnClickListener(this);
		mPayBtn.setOnClickListener(this);
		// Syncs the check boxes with the default pay way before any tap.
		updatePayWayViews();
	}
		
				private void initData(){
					
					// Single-video mode makes no request: it builds a bean from the extras and
					// shows no name.
					if(flags==PAY_ONLY){
						VipBaseBean bean = new VipBaseBean();
						bean.setId(id);
						bean.setPrice(price);
						setCurrentBean(bean);
						onUpdateVipPay("￥"+bean.getPrice(),"");
					}else{
							String url ="http://api.example/ApiPublic/vip_price?";
							FinalHttp fh = new FinalHttp();
							// The request carries no parameters, and the server returns the whole
							// plan list.
							AjaxParams params = new AjaxParams();
							fh.post(url, params, new AjaxCallBack<Object>(){
				
								@Override
									public void onStart() {
									}
				
									@Override
									public void onSuccess(Object o ) {
										String content = o.toString();
										JSONObject jsonObject1;
											try {
												jsonObject1 = new JSONObject(content);
												// Expected body: a status, plus data holding a JSON
												// array string of objects with id, name, price and
												// year. The literal string "null" means no plans.
												if (jsonObject1.getString("status").equals("success")) {
													String data_str = jsonObject1.getString("data");
													if (data_str.equals("null")) {
														Global.MakeText(VipPayActivity.this, "数据异常请联系客服！");
													} else {
														JSONArray data = new JSONArray(data_str);
														int n = data.length();
														beans = new ArrayList<VipBaseBean>();
														for (int i = 0; i < n; i++) {
															
															JSONObject jsonObject = data.getJSONObject(i);
															VipBaseBean bean = new VipBaseBean();
															bean.setId(jsonObject.getString("id"));
															bean.setName(jsonObject.getString("name"));
															bean.setPrice(jsonObject.getString("price"));
															bean.setYear(jsonObject.getString("year"));
															beans.add(bean);	
														}
														// The first plan becomes the default selection, so
														// pay() has a bean before the user ever opens the
														// selector.
														setCurrentBean(beans.get(0));
														onUpdateVipPay("￥"+beans.get(0).getPrice(),beans.get(0).getName());
												 	}
												
												}else{
													Global.MakeText(VipPayActivity.this, "数据异常，请联系客服！");
												}
											} catch (JSONException e) {
												e.printStackTrace();
									
											}
									}
									public void onFailure(Throwable t, int errorNo, String strMsg) {
										
								}
					});
				
					}
			}
			
	/**
	 * 设置当前的VIP
	 * @param bean
	 */
	public void setCurrentBean(VipBaseBean bean){
		this.bean = bean;
	}
	/**
	 * 当前点击的VIP
	 * @return
	 */
	public VipBaseBean getCurrentBean(){

		return this.bean;
	}
	/**
	 * 页面的更新和赋值
	 * @param price
	 */
	public void onUpdateVipPay(String price,String name){
		mFeeTv.setText(price);
		vip_list_text_name.setText(name);
	}
	@Override
	public void onClick(View v) {
		// Handles the two payment rows and the pay button, all of which InitLayout registers.
		switch (v.getId()) {
		case R.id.activity_me_vip_pay_zhifubao:
			mCurrentPayWay = PAY_WAY_ZHIFUBAO;
			updatePayWayViews();
			break;
		case R.id.activity_me_vip_pay_weixin:
			mCurrentPayWay = PAY_WAY_WEIXIN;
			updatePayWayViews();
			break;
		case R.id.activity_me_vip_pay_btn:
			pay();
			break;
		}
		
	}

	
	public void submitOrder() {
		
	}
	
	/**
	 * 更新支付选择方式
	 */
	private void updatePayWayViews() {
		// Keeps exactly one box checked to match mCurrentPayWay. The boxes have no listeners of
		// their own; only the row taps change the method.
		switch (mCurrentPayWay) {
		case PAY_WAY_ZHIFUBAO:
			mZhifubaoCheckBox.setChecked(true);
			mWeixinCheckbox.setChecked(false);
			break;
		case PAY_WAY_WEIXIN:
			mZhifubaoCheckBox.setChecked(false);
			mWeixinCheckbox.setChecked(true);
			break;
		}
	}
	
	/**
	 * 开始支付
	 */
	private void pay() {
		// Case 0 and case 1 match PAY_WAY_ZHIFUBAO and PAY_WAY_WEIXIN, so pay_way is sent as
		// alipay or wx.
		String pay_str = "";
		switch (mCurrentPayWay) {
		case 0:
			pay_str = "alipay";
			break;
		case 1:
			pay_str = "wx";
			break;
		}
		FinalHttp fh = new FinalHttp();
		String url ="http://api.example/ApiPublic/pay_order?";
		AjaxParams params = new AjaxParams();
		params.put("pay_way", pay_str);
		// VIP orders send the selected plan's id. Single-video orders send the video id from the
		// extras.
		if(flags==PAY_VIP){
			// VIP列表尚未加载成功时没有可支付的VIP
			if(getCurrentBean()==null){
				Toast.makeText(VipPayActivity.this, "获取信息异常", Toast.LENGTH_SHORT).show();
				return;
			}
		params.put("vip_id", getCurrentBean().getId());
		}else{
			params.put("video_id", id);
		}
		// tokey comes from the stored user that Init read.
		params.put("tokey", user.getTokey());
		fh.post(url, params, new AjaxCallBack<Object>(){

			@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(Object o) {
					String content = o.toString();
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(content);
						String status=jsonObject.getString("status");
						// getString throws if msg is absent, so a reply without it ends in the
						// parse-error toast even when the status is success.
						jsonObject.getString("msg");
						if (status.equals("success")) {
							// data is parsed again from its string form, and its five order fields
							// are copied into a bean for the chosen method. The switch reads
							// mCurrentPayWay as it stands when the reply arrives, not when the
							// button was pressed.
							JSONObject data = new JSONObject(jsonObject.get("data").toString());
							switch (mCurrentPayWay) {
							case PAY_WAY_ZHIFUBAO:
								VipAlipayBean bean = new VipAlipayBean();
								bean.setTrade_no(data.get("trade_no").toString());
								bean.setOrdbody(data.get("ordbody").toString());
								bean.setOrdtotal_fee(data.get("ordtotal_fee").toString());
								bean.setOrdsubject(data.get("ordsubject").toString());
								bean.setOrdshow_url(data.get("ordshow_url").toString());
					
								payByAlipay(bean);
								break;
							case PAY_WAY_WEIXIN:
								VipWxPayBean wxBean = new VipWxPayBean();
								wxBean.setTrade_no(data.get("trade_no").toString());
								wxBean.setOrdbody(data.get("ordbody").toString());
								wxBean.setOrdtotal_fee(data.get("ordtotal_fee").toString());
								wxBean.setOrdsubject(data.get("ordsubject").toString());
								wxBean.setOrdshow_url(data.get("ordshow_url").toString());
								
								payByWxpay(wxBean);
								break;

							}
						}else{
							// On any status other than success, the server's msg is shown as it
							// is.
							Global.MakeText(VipPayActivity.this,jsonObject.get("msg").toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(VipPayActivity.this, "数据格式解析错误，请联系客服", Toast.LENGTH_SHORT).show();
					}
					}
					// Called when the request itself fails, with no reply body to parse.
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						Toast.makeText(VipPayActivity.this, "服务器异常，请联系客服！", Toast.LENGTH_SHORT).show();
				}
			});
	}

	private void payByWxpay(VipWxPayBean bean) {
		// Repeats pay()'s bean check; in single-video mode the bean built by initData passes it.
		// With no bean the page closes instead of paying.
		if(getCurrentBean()==null){
			Toast.makeText(VipPayActivity.this, "获取信息异常", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			wxPay = new WxPay(VipPayActivity.this);
			wxPay.pay(bean);
		}
	}
	

	private void payByAlipay(VipAlipayBean bean) {
		// Same guard as payByWxpay, applied before the order is handed to the Alipay wrapper.
		if(getCurrentBean()==null){
			Toast.makeText(VipPayActivity.this, "获取信息异常", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			alipay = new Alipay(VipPayActivity.this);
			alipay.pay(bean);
		}
	}

}
