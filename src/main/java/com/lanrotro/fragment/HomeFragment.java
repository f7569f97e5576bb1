/*
 * Builds the home screen: a pull-to-refresh scroll view that holds a banner pager, four category
 * shortcuts and a paged video list, plus loading, failure and empty placeholders. Banner pictures
 * come from one POST request and list pages from another. Both parse the JSON reply and push the
 * results into adapters. current_page is the shared page cursor: pull-down and reload reset it to
 * 1, and pull-up and the switch button advance it before sending a request. Every failed list
 * reply, or one whose data is null, steps it back by one. A banner success reveals the content
 * view; list loads only end the refresh animation.
 */
package com.lanrotro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanrotro.activity.AccountLoginActivity;
import com.lanrotro.activity.ClassiFicationActivity;
import com.lanrotro.activity.MeRecordActivity;
import com.lanrotro.activity.SearchActivity;
import com.lanrotro.activity.VedioDetailActivity;
import com.lanrotro.activity.WebViewActivity;
import com.lanrotro.adapter.HomeAdapter;
import com.lanrotro.adapter.MyDataSetObserver;
import com.lanrotro.afinal.FinalBitmap;
import com.lanrotro.afinal.FinalHttp;
import com.lanrotro.afinal.http.AjaxCallBack;
import com.lanrotro.afinal.http.AjaxParams;
import com.lanrotro.app.Global;
import com.lanrotro.app.MyApplication;
import com.lanrotro.bean.UserGeneralBean;
import com.lanrotro.bean.VedioBaseBean;
import com.lanrotro.education.MainActivity;
import com.lanrotro.education.R;
import com.lanrotro.pulltofresh.ObservableScrollView.ObservableScrollView;
import com.lanrotro.pulltofresh.PullToRefreshBase;
import com.lanrotro.pulltofresh.PullToRefreshObservableScrollView;
import com.lanrotro.view.TextDiglog;
import com.lanrotro.viewpager.AutoScrollViewPager;
import com.lanrotro.viewpager.viewitem.BannerDisplayView;
import com.lanrotro.viewpager.viewitem.ItemPagerAdapter;
import com.lanrotro.viewpager.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
	private View view;
	private Button navBtn1, navBtnSearch, navBtnRecord, actionbarMenu;
	private TextView navTitle;
	private PullToRefreshObservableScrollView mPullToRefreshListView;
	private ObservableScrollView mObservableScrollView;
	private View fragment_home_extend;
	private ListView mListview;
	private HomeAdapter mAdapter;
	private FinalBitmap mFb;
	/**
	 * Page cursor for getData, starting at 1. It moves before a request is sent and is undone by
	 * one on any failed or null-data reply, so it tracks the last page that actually loaded.
	 */
	private int current_page = 1;
	private UserGeneralBean user;
	/**
	 * Holds only the most recently parsed page of items; it is replaced on each successful list
	 * reply.
	 */
	private ArrayList<VedioBaseBean> beans;
	/**
	 * Banner picture URLs from the last successful banner reply; getBannerList fills it and
	 * getItemLists reads it.
	 */
	private List<String> list_str;
	private MainActivity mActivity;
	/**
	 * _switch makes getData clear the adapter before adding items, whatever the page. _index
	 * clears it only when page 1 returns at least one item.
	 */
	private static enum Type {
		_index, _switch
	}
	/**
	 * Type used for the first list load in onActivityCreated.
	 */
	private Type type = Type._index;
	private AutoScrollViewPager mViewScrollPager;
	private CirclePageIndicator mIndicator;
	private List<BannerDisplayView> mItemDisplayViews;
	private ItemPagerAdapter mItemPagerAdapter;
	private LinearLayout base_loading_view,base_load_fail_View,base_load_empty_View,base_content;
	private Button mReloadBtn;
	private RadioButton home_group_mianfei ,home_group_yunzuo,home_group_classic,home_group_more;
	private LinearLayout home_huan;
	/**
	 * Shared by all four category buttons; each click builds a new Intent into it before starting
	 * the activity.
	 */
	private Intent mIntent ;
	private TextDiglog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BulitInit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home, null);
		return view;
	}

	/**
	 * Runs during onCreate, before the view exists. It reads the stored user once (getData sends
	 * that user's id on every request), sets a white loading image for banners and starts the
	 * banner request, whose callbacks switch views that onActivityCreated assigns.
	 */
	private void BulitInit() {
		mActivity = (MainActivity) getActivity();
		user = MyApplication.getInstance().getStoredUser();
		list_str = new ArrayList<String>();
		mItemPagerAdapter = new ItemPagerAdapter();
		mFb = new FinalBitmap(mActivity);
		mFb.configLoadingImage(R.drawable.white);
		getBannerList();
		
	}

	/**
	 * Looks up the title-bar buttons in the inflated view, so it must run after onCreateView has
	 * set view.
	 */
	private void setActionBars() {
		actionbarMenu = (Button) view.findViewById(R.id.navBtnMenu);
		actionbarMenu.setVisibility(View.VISIBLE);
		navBtn1 = (Button) view.findViewById(R.id.navBtn1);
		navBtn1.setVisibility(View.VISIBLE);
		actionbarMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.onTitleLeftButtonClick();
			}
		});
		navBtnSearch = (Button) view.findViewById(R.id.navBtnSearch);
		navBtnSearch.setVisibility(View.VISIBLE);
		navBtnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, SearchActivity.class));
			}
		});
		navBtnRecord = (Button) view.findViewById(R.id.navBtnRecord);
		navBtnRecord.setVisibility(View.VISIBLE);
		navBtnRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, MeRecordActivity.class));
			}
		});
		navTitle = (TextView) view.findViewById(R.id.navTitle);
		navTitle.setText("示例课堂");
		
	}
	/**
	 * 初始化 视图；
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// All view lookups happen here because view is only set once onCreateView has returned.
		setActionBars();
		base_loading_view = (LinearLayout) view.findViewById(R.id.base_loading_view);
		base_load_fail_View  = (LinearLayout) view.findViewById(R.id.base_load_fail_View);
		base_load_empty_View = (LinearLayout) view.findViewById(R.id.base_load_empty_View);
		mReloadBtn = (Button) view.findViewById(R.id.base_reload_btn);
		mReloadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reload repeats the first load: banner plus page 1 of the list. The loading
				// placeholder stays up until the banner callback swaps it for content or failure.
				showLoadingView();
				getBannerList();
				current_page = 1;
				getData(current_page, Type._index);
			}
		});
		mPullToRefreshListView = (PullToRefreshObservableScrollView) view
				.findViewById(R.id.home_pull_refresh_scrollview);
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which asks for the next
		// page.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置下拉刷新的提示文字
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新...");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("松开刷新");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉刷新");

		// 设置上拉加载的提示文字
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("加载中...");
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("松开加载更多");
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载");

        // 刷新与加载事件监听
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ObservableScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
				getBannerList();
				current_page =1;
				getData(current_page, Type._index);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
				// Advanced before the request; getData steps it back if that page fails or returns
				// null. For example, at page 3 a null reply returns it to 2, so the next pull asks
				// for 3 again.
				current_page++;
				getData(current_page, Type._index);
			}
		});
		mObservableScrollView = mPullToRefreshListView.getRefreshableView();

		// The banner, category buttons and list sit in one inflated layout that becomes the scroll
		// view's single child, so the whole page scrolls and refreshes together.
		fragment_home_extend = mActivity.getLayoutInflater().inflate(
				R.layout.fragment_home_extend, null);
		mViewScrollPager = (AutoScrollViewPager) fragment_home_extend
				.findViewById(R.id.scroll_viewPager);
		mIndicator = (CirclePageIndicator) fragment_home_extend
				.findViewById(R.id.indicator);
		mViewScrollPager.setAdapter(mItemPagerAdapter);
		mViewScrollPager.startAutoScroll();
		mIndicator.setViewPager(mViewScrollPager);
		
		
		home_group_mianfei = (RadioButton) fragment_home_extend.findViewById(R.id.home_group_mianfei);
		home_group_yunzuo = (RadioButton) fragment_home_extend.findViewById(R.id.home_group_yunzuo);
		home_group_classic = (RadioButton) fragment_home_extend.findViewById(R.id.home_group_classic);
		home_group_more = (RadioButton) fragment_home_extend.findViewById(R.id.home_group_more);
		home_huan = (LinearLayout) fragment_home_extend.findViewById(R.id.home_item_linear_switch);
		setOnclicks();
		
		mListview = (ListView) fragment_home_extend
				.findViewById(R.id.home_listview);
		mAdapter = new HomeAdapter(mActivity);
		mListview.setAdapter(mAdapter);
		mAdapter.registerDataSetObserver(new MyDataSetObserver(mListview));
		mAdapter.notifyDataSetChanged();
		// 把滚动布局添加到  scrollview
		mObservableScrollView.addView(fragment_home_extend);
		
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item at the tapped position is cast to VedioBaseBean, the type that getData
				// puts into the adapter.
				VedioBaseBean mVedioBaseBean = (VedioBaseBean) parent.getItemAtPosition(position);
				String video_id = mVedioBaseBean.getId();
				String mPower = mVedioBaseBean.getPower();
				
				// Logged-out users get a dialog whose callback opens the login screen, and they
				// are not taken to the video.
				if (!MyApplication.getInstance().getLoginState()) {
					dialog = new TextDiglog(mActivity);
					dialog.setOnLoginListener(new TextDiglog.OnCallBackListener() {
						@Override
						public void onCallBack() {
							Intent intent = new Intent(mActivity,AccountLoginActivity.class);
							startActivity(intent);
						}
					});
					dialog.show();
					dialog.setTitle("登录");
					dialog.setContent("您还未登录，即将跳转至登陆页进行登陆！");
				}else {
					Intent intent  = new Intent(mActivity, VedioDetailActivity.class);
					intent.putExtra("video_id", video_id);
					// String concatenation turns a null power into the text "null" instead of
					// passing null.
					intent.putExtra("ceshi", "" + mPower);
					startActivity(intent);
				}
				
				
			}
		});
		
		//数据初始化在最后
		showLoadingView();
		// Runs last so that every view the callbacks touch is already assigned; type is _index and
		// current_page is still 1 at this point.
		getData(current_page, type);
	
	}
	
	private void setOnclicks() {
		//免费课程 点击事件
		home_group_mianfei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIntent = new Intent(mActivity, ClassiFicationActivity.class);
				// The category is passed through the Intent flags field, not as an extra. Each
				// button sets a different Global constant and a matching title string.
				mIntent.setFlags(Global.CLASSIFITION_MIANFEI);
				mIntent.putExtra("title", mActivity.getResources().getString(R.string.text_mianfeikecheng));
				startActivity(mIntent);
			}
		});
		
		//精品云座 点击事件 ；
		home_group_yunzuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIntent = new Intent(mActivity, ClassiFicationActivity.class);
				mIntent.setFlags(Global.CLASSIFITION_PRIMARYCLASS);
				mIntent.putExtra("title", mActivity.getResources().getString(R.string.text_primaryclass));
				startActivity(mIntent);
			}
		});
		
		//中级秘诀 点击事件；
		home_group_classic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIntent = new Intent(mActivity, ClassiFicationActivity.class);
				mIntent.setFlags(Global.CLASSIFITION_MIDDLECLASS);
				mIntent.putExtra("title", mActivity.getResources().getString(R.string.text_middleclass));
				startActivity(mIntent);
			}
		});
		
		//高级商道 点击事件
		home_group_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIntent = new Intent(mActivity, ClassiFicationActivity.class);
				mIntent.setFlags(Global.CLASSIFITION_LEADER);
				mIntent.putExtra("title", mActivity.getResources().getString(R.string.text_leaderclass));
				startActivity(mIntent);
			}
		});
		
		//热点刷新
		home_huan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posts to the category endpoint with no parameters. The reply is only parsed for
				// its status field, and a parse failure steps current_page back by one.
				FinalHttp fh = new FinalHttp();
				String url = "http://api.example/ApiVideo/get_category_son?";
				AjaxParams params = new AjaxParams();
				fh.post(url, params, new AjaxCallBack<Object>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(Object o) {
						mPullToRefreshListView.onRefreshComplete();
						String content = o.toString();
						try {
							new JSONObject(content).getString("status");
						} catch (JSONException e) {
							current_page--;
							Global.MakeText(mActivity, "数据异常，请联系客服！");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						
						mPullToRefreshListView.onRefreshComplete();
						Global.MakeText(mActivity, "服务器异常，请联系客服！");
					}
				});

				
				// Runs right after the request is queued, without waiting for its reply.
				if (!MyApplication.getInstance().getLoginState()) {
					dialog = new TextDiglog(mActivity);
					dialog.setOnLoginListener(new TextDiglog.OnCallBackListener() {
						@Override
						public void onCallBack() {
							Intent intent = new Intent(mActivity,AccountLoginActivity.class);
							startActivity(intent);
						}
					});
					dialog.show();
					dialog.setTitle("登录");
					dialog.setContent("您还未登录，即将跳转至登陆页进行登陆！");
				}else {
					// When logged in, asks for the next page as _switch, so getData clears the
					// list before the new items go in. For example, page 1 on screen is replaced
					// by page 2.
					current_page += 1;
					getData(current_page, Type._switch);
				}
			}
		});
		
	}

	/**
	 * Posts user_id, page and a fixed page size of 10 to the guess-like endpoint, then fills the
	 * list adapter from the reply's data array. The page argument drives the clear decision, while
	 * the current_page field is what gets rolled back on failure.
	 */
	public void getData(final int page, final Type mtype) {

		FinalHttp fh = new FinalHttp();
		String url = "http://api.example/ApiVideo/guess_like?";
		AjaxParams params = new AjaxParams();
		params.put("user_id", user.getUser_id()+"");
		params.put("page", page+"");
		params.put("num", "10");
		fh.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object o) {
				// Ends the pull animation first, so it stops on every reply, whether or not the
				// reply parses.
				mPullToRefreshListView.onRefreshComplete();
				String content = o.toString();
				try {
					JSONObject jsonObject1 = new JSONObject(content);
					String status = jsonObject1.getString("status");
					if (status.equals("success")) {
					   String data_s = jsonObject1.getString("data");
					   // The server signals that there are no items by sending data as the text
					   // null; the page advance is then undone.
					   if (data_s.equals("null")) {
						   current_page -= 1 ;
						   Global.MakeText(mActivity, "还没有任何相关视频！");
					   }else{
					      JSONArray data = new JSONArray(data_s);
					      int n = data.length();
					      // Old items are cleared when page 1 brings at least one item (a refresh)
					      // or on a switch. Page 1 with an empty array keeps the current list, and
					      // later pages go in without clearing.
					      if ((n != 0 && page == 1) || mtype == Type._switch) {
					    	//目的是实现条目的刷新
						     mAdapter.setAdapterClear();
					       }
					      beans = new ArrayList<VedioBaseBean>();
						
						    for (int i = 0; i < n; i++) {
							   // getString throws JSONException on any missing field. One bad item
							   // therefore sends the whole page to the catch block, and no item
							   // from that page reaches the adapter.
							   JSONObject jsonObject = data.getJSONObject(i);
							   VedioBaseBean bean = new VedioBaseBean();
							   bean.setId(jsonObject.getString("id"));
							   bean.setPower(jsonObject.getString("power"));
							   bean.setTitle(jsonObject.getString("title"));
							   bean.setPic(jsonObject.getString("pic"));
							   bean.setPlaycnt(jsonObject.getString("playcnt"));
							   bean.setPrice(jsonObject.getString("price"));
							   beans.add(bean);
						     }
                             mAdapter.setCarDataChangeNotify(beans);
					   }
					} else {
						// The server refused the request: the page advance is undone and the
						// server's msg text is shown.
						current_page -= 1 ;
						Global.MakeText(mActivity, jsonObject1.getString("msg"));
					}
				} catch (JSONException e) {
					current_page -= 1 ;
					Global.MakeText(mActivity, "数据异常，请联系客服！");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				mPullToRefreshListView.onRefreshComplete();
				current_page -= 1 ;
				Global.MakeText(mActivity, "服务器异常，请联系客服！");
			}
		});

	}

	/**
	 * Fetches banner picture URLs and rebuilds the pager pages from them. A successful reply shows
	 * the content view before the status is checked, so a non-success status still shows content
	 * with the previous banners. A parse or network failure shows the failure view with its reload
	 * button.
	 */
	public void getBannerList() {

		FinalHttp fh = new FinalHttp();
		String url = "http://api.example/ApiPublic/banner?";
		AjaxParams params = new AjaxParams();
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
					String status = jsonObject1.getString("status");
					if (status.equals("success")) {
						if (list_str != null) {
							// Cleared only after a success status, so the old URLs survive a
							// rejected reply.
							list_str.clear();
						}
						JSONArray data = new JSONArray(jsonObject1
								.getString("data"));
						int n = data.length();
						for (int i = 0; i < n; i++) {
							JSONObject jsonObject = data.getJSONObject(i);	
							// The pic value is the only field kept from each entry.
							list_str.add(jsonObject.get("pic").toString());

						}
						//数据更新与条目的更新;
						mItemDisplayViews = getItemLists();
						mItemPagerAdapter.refreshBannerListView(mItemDisplayViews);
						
						
					} else {
						 Global.MakeText(mActivity, "数据异常，请联系客服！");
					}
				} catch (JSONException e) {
					showLoadFailView();
					Global.MakeText(mActivity, "数据异常，请联系客服！");
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				showLoadFailView();
				Global.MakeText(mActivity, "服务器异常，请联系客服");
			}
		});

	}
	
	
	/**
	 * Builds one clickable, stretched image page per URL in list_str, in order. An empty list
	 * gives an empty pager.
	 */
	private List<BannerDisplayView> getItemLists() {
		List<BannerDisplayView> mItemlists = new ArrayList<BannerDisplayView>();
		for (int i = 0; i < list_str.size(); i++) {
			// Final so that each click listener keeps its own URL.
			final String url = list_str.get(i);
			BannerDisplayView bannerDisplayView = new BannerDisplayView(mActivity);
			ImageView imageView  = bannerDisplayView.getImgView();
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			
			imageView.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, WebViewActivity.class);
					// The web view is asked to open the picture URL itself.
					intent.putExtra("url", url);
					intent.putExtra("title", "推荐学习");
					startActivity(intent);
				}
			});
            // Shows the white loading image configured in BulitInit until the picture arrives.
            mFb.display(imageView, list_str.get(i));
			mItemlists.add(bannerDisplayView);
		}
		return mItemlists;
		
	}
	/**
	 * Each of the four show methods makes exactly one of the refresh scroll view, loading, failure
	 * and empty containers visible and hides the other three.
	 */
	public void showLoadingView(){
		mPullToRefreshListView.setVisibility(View.GONE);
		base_loading_view.setVisibility(View.VISIBLE);
		base_load_fail_View.setVisibility(View.GONE);
		base_load_empty_View.setVisibility(View.GONE);
	}
	public void showLoadFailView(){
		mPullToRefreshListView.setVisibility(View.GONE);
		base_loading_view.setVisibility(View.GONE);
		base_load_fail_View.setVisibility(View.VISIBLE);
		base_load_empty_View.setVisibility(View.GONE);
	}
	public void showLoadEmptyView(){
		mPullToRefreshListView.setVisibility(View.GONE);
		base_loading_view.setVisibility(View.GONE);
		base_load_fail_View.setVisibility(View.GONE);
		base_load_empty_View.setVisibility(View.VISIBLE);
		
	}
	public void showContentView() {
		mPullToRefreshListView.setVisibility(View.VISIBLE);
		base_loading_view.setVisibility(View.GONE);
		base_load_fail_View.setVisibility(View.GONE);
		base_load_empty_View.setVisibility(View.GONE);
	}

}
