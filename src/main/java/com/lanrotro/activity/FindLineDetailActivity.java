/*
 * Shows the details of one offline activity, picked by the id extra of the launching intent, and
 * lets the user go on to enrol in it. onCreate reads the id and label colours, then builds a
 * scroll view that holds an inflated detail layout. getData posts the id, and its success callback
 * fills the text views, header image, status label and grid of sign-up avatars. The callback also
 * installs the enrolment click handler, which uses the title and status from that same response to
 * show an expired dialog, prompt for login, or open the enrolment screen.
 */
package com.lanrotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrotro.adapter.ImageViewAdapter;
import com.lanrotro.afinal.FinalBitmap;
import com.lanrotro.afinal.FinalHttp;
import com.lanrotro.afinal.http.AjaxCallBack;
import com.lanrotro.afinal.http.AjaxParams;
import com.lanrotro.app.Global;
import com.lanrotro.app.MyApplication;
import com.lanrotro.bean.ImageBean;
import com.lanrotro.education.R;
import com.lanrotro.pulltofresh.ObservableScrollView.ObservableScrollView;
import com.lanrotro.pulltofresh.PullToRefreshBase;
import com.lanrotro.pulltofresh.PullToRefreshObservableScrollView;
import com.lanrotro.tool.DateTools;
import com.lanrotro.view.TextDiglog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindLineDetailActivity extends BaseActivity{
	public static int FIND_LINE=0x1;
	private Button navBtnBack;
	private Button navBtn2;
	private TextView navTitle;
	private ImageView find_line_detail_img_head;
	private FinalBitmap mFb;
	private String id;
	private TextView find_line_detail_img_head_ilabel;
	/**
	 * Label colours are read once in Init and applied in the success callback: an orange
	 * background for open activities, and a gray background with gray text otherwise.
	 */
	private  int img_label_oragen;
	private int gray;
	private TextView find_line_detail_date;
	private TextView find_line_detail_title;
	private TextView find_linea_detail_text_adress;
	private TextView find_linea_detail_text_content;
	private TextView find_line_detail_text_signup_num;
	private GridView mGridView;
	private ImageViewAdapter mAdapter;
	private PullToRefreshObservableScrollView mPullToRefreshListView;
	private ObservableScrollView mObservableScrollView;
	private ImageBean bean;
	private TextView find_local_detail_enrolment;
	/**
	 * Set from each successful response and passed as the title extra to the enrolment screen.
	 */
	private String title="";
	/**
	 * Each enrolment click that needs a dialog creates a new one and overwrites this reference.
	 */
	private TextDiglog dialog;
	private int img_label_text_gray;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_find_line_detail);
	    // Init must run first, because getData, called at the end of InitLayout, posts the id that
	    // Init reads.
	    Init();
	    InitLayout();
	}
	private void Init(){
		mFb=new FinalBitmap(this);
		mFb.configLoadingImage(R.drawable.white);
		// The launching intent must carry an id extra; with no extras at all, getExtras() returns
		// null and this line throws.
		id=this.getIntent().getExtras().get("id").toString();
		img_label_oragen=this.getResources().getColor(R.color.img_label_bao_oragen);
		gray=this.getResources().getColor(R.color.img_label_bao_gray);
		img_label_text_gray=this.getResources().getColor(R.color.img_label_text_gray);
	}
	@Override
	public  void onReloadButtonClick(){
	   // Retry path: shows the loading state again and repeats the same request with the stored
	   // id.
	   showLoadingView();
	   getData();
	}
	private void InitLayout(){
		navBtnBack=(Button)this.findViewById(R.id.navBtnBack);
        navBtnBack.setVisibility(View.VISIBLE);
        navBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FindLineDetailActivity.this.finish();
			}
		});
        navBtn2=(Button)this.findViewById(R.id.navBtn2);
        navBtn2.setVisibility(View.VISIBLE);
        navTitle=(TextView)this.findViewById(R.id.navTitle);
        navTitle.setText("线下活动详情");
        
        mPullToRefreshListView=(PullToRefreshObservableScrollView)this.findViewById(R.id.line_detail_pull_refresh_scrollview);
        // Pulling is disabled, and the listener below only ends any refresh state, so the view
        // works as a plain scroll container.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ObservableScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ObservableScrollView> refreshView) {
				      mPullToRefreshListView.onRefreshComplete();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ObservableScrollView> refreshView) {
				   mPullToRefreshListView.onRefreshComplete();
			}
		});
        mObservableScrollView=mPullToRefreshListView.getRefreshableView();
        // The detail layout is inflated without a parent and added as the scroll view's content,
        // so its views are looked up on this view rather than on the activity.
        View line_detail_extend=this.getLayoutInflater().inflate(R.layout.activity_find_line_detail_extends, null);
        find_line_detail_img_head=(ImageView)line_detail_extend.findViewById(R.id.find_line_detail_img_head);
        find_line_detail_img_head_ilabel=(TextView)line_detail_extend.findViewById(R.id.find_line_detail_img_head_ilabel);
        find_line_detail_date=(TextView)line_detail_extend.findViewById(R.id.find_line_detail_date);
        find_linea_detail_text_adress=(TextView)line_detail_extend.findViewById(R.id.find_linea_detail_text_adress);
        find_linea_detail_text_content=(TextView)line_detail_extend.findViewById(R.id.find_linea_detail_text_content);
        find_line_detail_text_signup_num=(TextView)line_detail_extend.findViewById(R.id.find_line_detail_text_signup_num);
        find_line_detail_title=(TextView)line_detail_extend.findViewById(R.id.find_line_detail_title);
        find_local_detail_enrolment=(TextView)line_detail_extend.findViewById(R.id.find_line_detail_enrolment);
        mGridView=(GridView)line_detail_extend.findViewById(R.id.find_line_gridview_head);
        
        mAdapter = new ImageViewAdapter(this);
        mGridView.setAdapter(mAdapter);
        mObservableScrollView.addView(line_detail_extend);
      //网络请求并更新数据
        getData();
    }
	    public void getData(){
		   FinalHttp fh=new FinalHttp();
		   String url="http://api.training.example/ApiActive/detail?";
		   AjaxParams params=new AjaxParams();
		   params.put("id", id);
		   // Only the id is sent, and the callback runs when the response arrives, so the views
		   // are filled after InitLayout has already returned.
		   fh.post(url, params, new AjaxCallBack<Object>() {
			@Override
				public void onStart() {
				}
				@Override
				public void onSuccess(Object response) {
					// The content view is shown before parsing. A parse error below switches to
					// the fail view, but any fields set before the error keep their new values.
					showContentView();
					String content=response.toString();
					try {
						JSONObject json=new JSONObject(content);
						if(json.getString("status").equals("success")){
							String data_str=json.getString("data");
							// A data value whose text is null means there is no record for this
							// id; a message is shown and the views are left unchanged.
							if(data_str.equals("null")){
                                Global.MakeText(FindLineDetailActivity.this, "数据异常，请联系客服");
							}else{
								 JSONObject data=new JSONObject(data_str);
								 title=data.getString("title");
								 mFb.display(find_line_detail_img_head, data.getString("pic"));
								 find_linea_detail_text_adress.setText(data.getString("addr"));
								 find_line_detail_date.setText(DateTools.getStrTime_ymd_hm(data.getString("start_time")));
								 find_linea_detail_text_content.setText(data.getString("content"));
								 find_line_detail_text_signup_num.setText("("+data.getString("signup_users_count")+"人)");
								 // Only status 1 counts as open; every other value is treated as
								 // expired, both for the label and for the enrolment click. It is
								 // final so the click handler captures the value from this
								 // response.
								 final String boolean_status=data.getString("status");
								 if(boolean_status.equals("1")){
									 find_line_detail_img_head_ilabel.setBackgroundColor(img_label_oragen);
									 find_line_detail_img_head_ilabel.setText("报名中");
								 }else{
									 find_line_detail_img_head_ilabel.setBackgroundColor(gray);
									 find_line_detail_img_head_ilabel.setText("已过期");
									 find_line_detail_img_head_ilabel.setTextColor(img_label_text_gray);
								 }
								 find_line_detail_title.setText(title);
								 // The handler is replaced on every successful load. It checks
								 // expiry first, then login state, so only a logged-in user on an
								 // open activity reaches the enrolment screen.
								 find_local_detail_enrolment.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if(!boolean_status.equals("1")){
											 FindLineDetailActivity.this.dialog=new TextDiglog(FindLineDetailActivity.this);
												dialog.setOnLoginListener(new TextDiglog.OnCallBackListener() {
													@Override
													public void onCallBack() {
														
													}
												});
												// The dialog is shown before its button text, title
												// and content are set, and its callback is empty.
												dialog.show();
												dialog.setOkBtnText("确定");
												dialog.setTitle("已过期");
												dialog.setContent("活动已过期，不可报名！");
											return ;
										}
										if(!MyApplication.getInstance().getLoginState()){
											 FindLineDetailActivity.this.dialog=new TextDiglog(FindLineDetailActivity.this);
											 dialog.setOnLoginListener(new TextDiglog.OnCallBackListener() {
												@Override
												public void onCallBack() {
													// Confirming the login dialog starts the login
													// screen without finishing this activity.
													Intent intent=new Intent(FindLineDetailActivity.this,AccountLoginActivity.class);
													FindLineDetailActivity.this.startActivity(intent);
												}
											});
											 dialog.show();
											 dialog.setTitle("登录");
											 dialog.setContent("您还未登录，即将跳转至登陆页进行登陆！");
										}else{
												Intent intent=new Intent(FindLineDetailActivity.this,FindLocalEnrolmentActivity.class);
												  // Global.ENROLMENT_FIND_LINE is set as the intent's
												  // flags, not as an extra, and is sent along with the
												  // id and title extras.
												  intent.setFlags(Global.ENROLMENT_FIND_LINE);
												  intent.putExtra("id", id);
												  intent.putExtra("title", title);
												FindLineDetailActivity.this.startActivity(intent);
										}
									}
							    });
								 // The avatar grid is cleared and then rebuilt from signup_users,
								 // so a reload does not repeat icons. An empty array leaves the
								 // grid empty.
								 mAdapter.setAdapterClear();
								ArrayList<ImageBean> beans=new ArrayList<ImageBean>();
								JSONArray sign_arr=new JSONArray(data.getString("signup_users"));
								for(int i=0;i<sign_arr.length();i++){
										JSONObject item=sign_arr.getJSONObject(i);
										// A new bean is made for each user, and this field ends up
										// pointing at the last one built.
										bean=new ImageBean();
										bean.setIcon(item.get("icon").toString());
									    beans.add(bean);
								}
						    	mAdapter.setCarDataChangeNotify(beans);
						
							}
						}else{
							// Any status other than success shows the server's error text and
							// leaves the views unchanged.
							Global.MakeText(FindLineDetailActivity.this,json.get("error").toString());
						}
					} catch (JSONException e) {
						// A malformed response or a missing key ends here and switches to the fail
						// view.
						Global.MakeText(FindLineDetailActivity.this, "数据异常，请联系客服");
						e.printStackTrace();
				    	showLoadFailView();
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// Network or server failures show a generic message and the fail view. Nothing
					// is retried automatically.
					Global.MakeText(FindLineDetailActivity.this,"服务器异常，请联系客服");
					showLoadFailView();
				}
			
		});
	}
}
