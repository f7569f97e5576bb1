/*
 * Shows the signed-in user's play history as a paged, pull-to-refresh list and lets the user
 * delete selected entries. onCreate reads the stored user, wires the views and loads page 1.
 * Pulling down reloads page 1 and pulling up asks for the next page, both through getData, which
 * parses the JSON reply into VedioCacheBean rows for MeRecordAdapter. The remove button toggles
 * the adapter's delete mode, and the delete button sends the adapter's checked ids to reMoveData.
 * Both requests update the play-record count kept on the shared user object in MyApplication.
 */
package com.lanrotro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrotro.adapter.MeRecordAdapter;
import com.lanrotro.afinal.FinalHttp;
import com.lanrotro.afinal.http.AjaxCallBack;
import com.lanrotro.afinal.http.AjaxParams;
import com.lanrotro.app.Global;
import com.lanrotro.app.MyApplication;
import com.lanrotro.bean.UserGeneralBean;
import com.lanrotro.bean.VedioCacheBean;
import com.lanrotro.education.R;
import com.lanrotro.pulltofresh.PullToRefreshBase;
import com.lanrotro.pulltofresh.PullToRefreshListView;
import com.lanrotro.view.TextDiglog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理播放记录
 */
public class MeRecordActivity extends Activity
{
	/**
	 * Stored user, read once in Init; getData needs it for user_id, and both request callbacks
	 * write the play-record count back onto it.
	 */
	private UserGeneralBean user;
	
	private Button navBtnBack, navBtnRemove,me_record_btn_all;
	private TextView navTitle;

	private RelativeLayout me_record_linear_check_all;
	private CheckBox me_record_check_all;
	
	/**
	 * Rows parsed from the most recent reply only; a new list is built on every successful
	 * non-empty response.
	 */
	private ArrayList<VedioCacheBean> beans;

	/**
	 * Number of the last requested page, starting at 1; pull-down resets it, pull-up increments it
	 * before the request, and empty or failed replies step it back.
	 */
	private int current_page = 1;

	private MeRecordAdapter mAdapter;
	private ListView mListview;
	private PullToRefreshListView mPullToRefreshView;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_record);
		// Order matters: InitLayout ends by calling getData, which reads user, so Init must run
		// first.
		Init();
		InitLayout();
	}

	private void Init()
	{
		user = MyApplication.getInstance().getStoredUser();
	}

	private void InitLayout()
	{
		navBtnBack = (Button) findViewById(R.id.navBtnBack);
		navBtnBack.setVisibility(View.VISIBLE);
		navBtnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MeRecordActivity.this.finish();
			}
		});
		
		me_record_linear_check_all = (RelativeLayout) findViewById(R.id.me_record_linear_check_all);
		me_record_check_all = (CheckBox) findViewById(R.id.me_record_check_all);
		me_record_btn_all = (Button) findViewById(R.id.me_record_btn_all);
		
		
		me_record_check_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
          {
            // The null check guards a tap before the adapter exists; the adapter applies the
            // select-all state to its rows.
            if (null != mAdapter) {
              mAdapter.setCheckBoxALL(isChecked);
            }
          }
        });
		
		me_record_btn_all.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            // Nothing is sent when the list is empty; otherwise the adapter's checked ids go to
            // the server in one request.
            if (mAdapter.getCount() != 0) {
            	reMoveData(mAdapter.getCheckedIDS());
            }
          }
        });

		navBtnRemove = (Button) findViewById(R.id.navBtnRemove);
		navBtnRemove.setVisibility(View.VISIBLE);
		navBtnRemove.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			  if (null != mAdapter) {
            // Toggles the adapter's delete mode and flips the select-all bar's visibility along
            // with it.
            mAdapter.setDeleteAllStatu();

            if(me_record_linear_check_all.getVisibility() == View.VISIBLE){
            	me_record_linear_check_all.setVisibility(View.GONE);
            }else{
            	me_record_linear_check_all.setVisibility(View.VISIBLE);
            }
          
          }
			}
		});

		navTitle = (TextView) findViewById(R.id.navTitle);
		navTitle.setText("播放记录");
		mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.record_pull_refresh_view);
		// BOTH enables pull-down refresh and pull-up loading; the proxy with (true, false) labels
		// the header and the one with (false, true) labels the footer.
		mPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);

		mPullToRefreshView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
		mPullToRefreshView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新");
		mPullToRefreshView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");

		mPullToRefreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		mPullToRefreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多");
		mPullToRefreshView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Refresh restarts at page 1, which makes getData clear the adapter before filling
				// it.
				current_page = 1;
				getData(current_page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Example: with pages 1 and 2 shown, current_page is 2, so this requests page 3;
				// if page 3 comes back empty it is stepped back to 2.
				current_page = current_page + 1;
				getData(current_page);
			}
		});
		mListview = mPullToRefreshView.getRefreshableView();

		mAdapter = new MeRecordAdapter(this);
		mListview.setAdapter(mAdapter);
	    mListview.setDivider(null);
	    mListview.setOnItemClickListener(listviewOnItemClickHandler); 

		// Initial load of page 1.
		getData(current_page);
	}

	/**
	 * 获取记录数据
	 * */
	public void getData(final int page)
	{
		FinalHttp fh = new FinalHttp();
		String url = "http://api.example/ApiVideo/play_recode?";
		AjaxParams params = new AjaxParams();
		params.put("user_id", user.getUser_id()+"");
		// Page size is 10 rows per request.
		params.put("num", "10");
		params.put("page",page+"");
		fh.post(url, params, new AjaxCallBack<Object>()
		{

			@Override
			public void onStart()
			{
			}

			@Override
			public void onSuccess(Object o)
			{
				// Stops the pull indicator before parsing, so it ends even when the reply cannot
				// be parsed.
				mPullToRefreshView.onRefreshComplete();
				String content = o.toString();

				try
				{
					JSONObject jsonObject1 = new JSONObject(content);

					if (jsonObject1.getString("status").equals("success"))
					{
						// The server's total record count is copied onto the shared user so the
						// stored count matches the server.
						String total = jsonObject1.getString("total");
						user.setCount_playrecode(total);
						MyApplication.getInstance().setUser(user);
						
						String data_s = jsonObject1.getString("data");
					
						// The data field comes back as the text null when a page has no rows.
						if(data_s.equals("null")){
							// An empty later page means the end was reached; undoing the increment
							// keeps current_page on the last page that had data.
							if(page > 1){
								current_page --;
							}
							if(page == 1){
								// An empty first page clears rows left from earlier loads and
								// tells the user there is no history.
								mAdapter.setAdapterClear();
								Global.MakeText(MeRecordActivity.this, "近期没有播放记录！");
							}
						}else{
							if (page == 1)
							{
								// A first-page load replaces the list's rows instead of adding to
								// them.
								mAdapter.setAdapterClear();
							}
							JSONArray data = new JSONArray(data_s);
							int n = data.length();
							beans = new ArrayList<VedioCacheBean>();
							for (int i = 0; i < n; i++)
							{
								// Every field is read with getString, so one missing key throws
								// JSONException before the adapter is updated, and the whole page
								// is dropped with the data error message.
								JSONObject jsonObject = data.getJSONObject(i);
								VedioCacheBean bean = new VedioCacheBean();
								bean.setId(jsonObject.getString("id"));
								bean.setPower(jsonObject.getString("power")) ;
								bean.setTitle(jsonObject.getString("title"));
								bean.setPic(jsonObject.getString("pic"));
								bean.setPlaycnt(jsonObject.getString("playcnt"));
								bean.setVideo_id(jsonObject.getString("video_id"));
								bean.setPlay_position(jsonObject.getString("play_position"));
								bean.setLecturer(jsonObject.getString("lecturer"));
								beans.add(bean);
							}
							mAdapter.setCarDataChangeNotify(beans);
						}
					}else{
						// Any status other than success shows the server's msg text.
						Global.MakeText(MeRecordActivity.this, jsonObject1.getString("msg"));
					}
				} catch (JSONException e)
				{
					Global.MakeText(MeRecordActivity.this, "数据异常，请联系客服！");
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				mPullToRefreshView.onRefreshComplete();
				// Steps the page counter back, matching the empty-page handling above.
				current_page --;
				Global.MakeText(MeRecordActivity.this, "服务器异常，请联系客服");
				
			}

		});
	}

	/**
	 * 删除播放记录
	 * */
	public void reMoveData(final String removeID)
	{
		FinalHttp fh = new FinalHttp();
		String url = "http://api.example/ApiVideo/del_recode?";
		AjaxParams params = new AjaxParams();
		// removeID is the id string taken from the adapter, sent as a single ids parameter.
		params.put("ids",removeID+"");
		fh.post(url, params, new AjaxCallBack<Object>()
		{

			@Override
			public void onStart()
			{
			}

			@Override
			public void onSuccess(Object o)
			{
				String content = o.toString();

				try
				{
					JSONObject jsonObject1 = new JSONObject(content);

					if (jsonObject1.getString("status").equals("success"))
					{
						//删除成功
						
						mAdapter.removePosition();
						// After the server confirms and the adapter's removePosition runs, the
						// stored count is lowered by the number of comma-separated parts in
						// removeID minus one; for example "3,7,9" splits into 3 parts and lowers
						// the count by 2.
						user.setCount_playrecode(Integer.valueOf(user.getCount_playrecode()) - (removeID.split(",").length - 1) + "");
						MyApplication.getInstance().setUser(user);
					}else{
						// Any non-success status shows a generic message.
						Global.MakeText(MeRecordActivity.this, "非法操作，请联系客服！");
					}
				} catch (JSONException e)
				{
					Global.MakeText(MeRecordActivity.this, "数据异常，请联系客服！");
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				Global.MakeText(MeRecordActivity.this, "服务器异常，请联系客服");
			}

		});
	}
	private TextDiglog dialog;
	/**
	 * Row taps open the video detail screen for logged-in users and otherwise show a login prompt.
	 */
	AdapterView.OnItemClickListener listviewOnItemClickHandler = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
		{
		  VedioCacheBean mVedioCacheBean = (VedioCacheBean) adapterView.getItemAtPosition(position);
			// When not logged in, only the dialog is shown; its callback starts
			// AccountLoginActivity and the tapped row is not opened.
			if(!MyApplication.getInstance().getLoginState()){
				//提示登录

				 dialog = new TextDiglog(MeRecordActivity.this);
				 dialog.setOnLoginListener(new TextDiglog.OnCallBackListener()
	              {
	                

	                @Override
					public void onCallBack()
	                {
	                  Intent intent = new Intent(MeRecordActivity.this, AccountLoginActivity.class);
	                  startActivity(intent);
	                
	                }
	              });
	              dialog.show();
	              dialog.setTitle("登录");
	              dialog.setContent("您还未登录，即将跳转至登陆页进行登陆！");
	              
			}else{
				// The video id is read from the adapter item at the tapped position, and that
				// row's power value is passed along as the ceshi extra.
				String video_id = ((VedioCacheBean) adapterView.getAdapter().getItem(position)).getVideo_id();
				Intent intent = new Intent(MeRecordActivity.this,VedioDetailActivity.class);
				intent.putExtra("video_id", video_id);
				intent.putExtra("ceshi", mVedioCacheBean.getPower()+"");
				startActivity(intent);
				
			}
		}
	};

}
