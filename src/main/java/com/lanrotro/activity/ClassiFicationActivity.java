/*
 * Shows a paged list of videos for one category, whose id arrives in the launching intent's flags.
 * It also offers a popup of subcategories and a side drawer of subcategories. If the user is not
 * logged in, only a login prompt is shown and nothing is fetched. Otherwise, pull-down reloads
 * page 1 and pull-up requests the next page, with the shared current_page counter moved back
 * whenever a page brings no data. Tapping a subcategory in the popup relaunches this screen for
 * that id. Tapping one in the drawer swaps the category in place and refills the same list.
 */
package com.lanrotro.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotro.adapter.ClassiFicationAdapter;
import com.lanrotro.adapter.ClassiFicationRightAdapter;
import com.lanrotro.adapter.TopRightMenuAdapter;
import com.lanrotro.afinal.FinalHttp;
import com.lanrotro.afinal.http.AjaxCallBack;
import com.lanrotro.afinal.http.AjaxParams;
import com.lanrotro.app.Global;
import com.lanrotro.app.MyApplication;
import com.lanrotro.bean.UserGeneralBean;
import com.lanrotro.bean.VedioBaseBean;
import com.lanrotro.education.R;
import com.lanrotro.pulltofresh.PullToRefreshBase;
import com.lanrotro.pulltofresh.PullToRefreshListView;
import com.lanrotro.tool.AppTools;
import com.lanrotro.tool.DeviceTools;
import com.lanrotro.view.TextDiglog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Category screen whose list, popup and drawer all read and write the shared fields type and
 * current_page, so a request always uses whatever category and page they hold at that moment.
 */
public class ClassiFicationActivity extends FragmentActivity{
	/**
	 * Drawer holding the subcategory list; it starts locked closed, and openDrawerLayout toggles
	 * its right-hand panel.
	 */
	private DrawerLayout mDrawerLayout;

    /**
     * The first view is the main video list with pull in both directions; the second is the
     * drawer's subcategory list, where pulling is disabled.
     */
    private PullToRefreshListView mPullToRefreshView,mRightPullToRefreshView;
    private ListView mListview,mListview_right;
    /**
     * Adapter behind the main list; it is cleared when page 1 is reloaded and filled by every
     * successful video request.
     */
    private ClassiFicationAdapter adapter;
    private ClassiFicationRightAdapter class_adapter;

    private LinearLayout drawerlayout_right_linear;

    /**
     * Page number last requested, starting at 1; it is moved forward before a pull-up request and
     * moved back when that request brings nothing.
     */
    private int current_page=1;
    private ArrayList<String> arr;

    private TextDiglog dialog;

    private UserGeneralBean user;
    /**
     * Category id sent as cid or id on every request; it starts from the intent flags and is
     * replaced when a drawer row is chosen.
     */
    private int type;
    private String title;

    private LinearLayout base_loading_view;
    private LinearLayout base_load_fail_View;
    private LinearLayout base_load_empty_View;
    private Button mReloadBtn;

    //toolbar
    private Button navBtnBack;
    private Button navBtnSearch;
    private Button navBtnRecord;
    private TextView navTitle;
    private TextView navBtn1,navBtn2;
    private TextView navTitleDrawerable;
    /**
     * Rows for the subcategory popup, each a map with "id" and "title"; it is rebuilt from empty
     * on each title tap.
     */
    private ArrayList<HashMap<String, String>> class_arr;

    private TopRightMenuAdapter topMenuAdapter;
	private ListView listViewMenu;

    private enum layout_type{
        layout_company,layout_other
    }

    //layout
    private TextView classfication_text_name;
    private LinearLayout classfication_liner_class;
    private TextView navBtnCompany;

    /**
     * Holds only the rows parsed from the latest response, not the whole list shown.
     */
    private ArrayList<VedioBaseBean> beans;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classfication);
		Init();
		InitLayout();
	}

    /**
     * The launching intent must carry a "title" extra, or getExtras() is null and this throws. The
     * category id is taken from the intent flags rather than an extra, which is how getTopList
     * passes it when relaunching.
     */
    private void Init(){
        user = MyApplication.getInstance().getStoredUser();
        Intent intent=getIntent();
        type=intent.getFlags();
        title=intent.getExtras().get("title").toString();
    }

    /**
     * Locking the drawer closed stops the user from swiping it open; it can still be toggled from
     * code.
     */
    private void InitLayout(){
        mDrawerLayout = (DrawerLayout) findViewById(R.id.base_drawer_layout);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mainSetLayout();
    }
	
	/**
	 * Wires the toolbar and main list. The whole list setup and the first fetch happen only in the
	 * logged-in branch, so a logged-out user sees just the back button and the prompt.
	 */
	private void mainSetLayout(){
        navBtnBack = (Button) findViewById(R.id.navBtnBack);
        navBtnBack.setVisibility(View.VISIBLE);
        navBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassiFicationActivity.this.finish();
            }
        });
        classfication_liner_class = (LinearLayout) findViewById(R.id.classfication_liner_class);
        classfication_text_name = (TextView) findViewById(R.id.classfication_text_name);

        // Logged out: the dialog cannot be dismissed by an outside touch, and its callback opens
        // the login screen. This activity stays open beneath it with no data loaded.
        if(!MyApplication.getInstance().getLoginState()){
            dialog = new TextDiglog(this);
            dialog.setOnLoginListener(new TextDiglog.OnCallBackListener() {
                @Override
                public void onCallBack() {
                    Intent intent = new Intent(ClassiFicationActivity.this, AccountLoginActivity.class);
                    startActivity(intent);
                }
            });
            dialog.show();
            dialog.setCancleVisliable();
            dialog.setOusideTouch(false);
            dialog.setTitle("登录");
            dialog.setContent("您还未登录，即将跳转至登陆页进行登陆！");
        }else{
            // Logged in: the static category header is hidden and the toolbar shows search, record
            // and a tappable title.
            classfication_liner_class.setVisibility(View.GONE);
            navTitle = (TextView) findViewById(R.id.navTitle);
            navTitle.setVisibility(View.GONE);
            navBtn1=(Button) findViewById(R.id.navBtn1);
            navBtn1.setVisibility(View.VISIBLE);

            navBtnSearch = (Button) findViewById(R.id.navBtnSearch);
            navBtnSearch.setVisibility(View.VISIBLE);
            navBtnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ClassiFicationActivity.this,SearchActivity.class));
                }
            });
            navBtnRecord = (Button) findViewById(R.id.navBtnRecord);
            navBtnRecord.setVisibility(View.VISIBLE);
            navBtnRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ClassiFicationActivity.this,MeRecordActivity.class));
                }
            });
            navTitleDrawerable = (TextView) findViewById(R.id.navTitleDrawerable);
            navTitleDrawerable.setVisibility(View.VISIBLE);
            navTitleDrawerable.setText(title);
            // Tapping the title fetches the subcategories of the current type and drops them down
            // as a popup.
            navTitleDrawerable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getTopList();
                }
            });
            base_loading_view = (LinearLayout) findViewById(R.id.base_loading_view);
            base_load_fail_View = (LinearLayout) findViewById(R.id.base_load_fail_View);
            base_load_empty_View = (LinearLayout) findViewById(R.id.base_load_empty_View);
            mReloadBtn = (Button) findViewById(R.id.base_reload_btn);
            // Retry after a failed load always starts again from page 1.
            mReloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    current_page = 1;
                    getData(current_page);
                }
            });

            mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.classfication_pull_refresh_view);
            // BOTH enables pull-down to refresh and pull-up to load more, with separate labels set
            // for the top and bottom loading layouts below.
            mPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
            mPullToRefreshView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
            mPullToRefreshView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新");
            mPullToRefreshView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");

            mPullToRefreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
            mPullToRefreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多");
            mPullToRefreshView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");

            // Pull-down resets the counter to 1. Pull-up moves it to the next page before the
            // request, so from page 2 it asks for page 3. If page 3 brings nothing, getData moves
            // it back to 2 and the next pull-up asks for page 3 again.
            mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    current_page = 1;
                    getData(current_page);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    current_page++;
                    getData(current_page);
                }
            });
            mListview = mPullToRefreshView.getRefreshableView();
            adapter = new ClassiFicationAdapter(this);
            mListview.setAdapter(adapter);
            mListview.setDivider(null);
            // Login is checked again at tap time. When logged in, the video id and its power value
            // are passed to the detail screen.
            mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VedioBaseBean mVedioBaseBean=(VedioBaseBean)parent.getItemAtPosition(position);
                    final String video_id=mVedioBaseBean.getId();
                    final String mPower=mVedioBaseBean.getPower();
                    if(!MyApplication.getInstance().getLoginState()){
                        dialog = new TextDiglog(ClassiFicationActivity.this);
                        dialog.setOnLoginListener(new TextDiglog.OnCallBackListener() {
                            @Override
                            public void onCallBack() {
                                Intent intent = new Intent(ClassiFicationActivity.this, AccountLoginActivity.class);
                                startActivity(intent);
                            }
                        });
                        dialog.show();
                        dialog.setCancleVisliable();
                        dialog.setOusideTouch(false);
                        dialog.setTitle("登录");
                        dialog.setContent("您还未登录，即将跳转至登陆页进行登陆！");

                    }else {
                        Intent intent=new Intent(ClassiFicationActivity.this,VedioDetailActivity.class);
                        intent.putExtra("video_id", video_id);
                        // The power value is concatenated with an empty string, so a null power
                        // reaches the detail screen as the text "null".
                        intent.putExtra("ceshi", ""+ mPower);
                        startActivity(intent);
                    }
                }
            });
            // First load of the current category, with current_page still at 1.
            getData(current_page);
        }
	}

    /**
     * Asks the server for child categories of type and, if any come back, shows them in a dropdown
     * popup under the toolbar. It does not touch the main list or current_page.
     */
    private void getTopList()
    {
        // Reset here so repeated title taps do not pile up old rows.
        class_arr = new ArrayList<HashMap<String, String>>();
        FinalHttp fh = new FinalHttp();
        String url = "http://api.example/ApiVideo/get_category_son?";
        AjaxParams params = new AjaxParams();
        params.put("id", type+"");

        fh.post(url, params, new AjaxCallBack<Object>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object o) {
                String content = o.toString();
                try {
                    JSONObject jsonObject1 = new JSONObject(content);
                    String status = jsonObject1.getString("status");


                    if(status.equals("success"))
                    {
                        String data_s = jsonObject1.getString("data");
                        // A data field whose text is "null" means no subcategories and only shows
                        // a message. A real array that is empty gives a different toast below.
                        if(data_s.equals("null"))
                        {
                            Global.MakeText(ClassiFicationActivity.this,"该课程没有其他二级分类");
                        }else{
                            JSONArray data = new JSONArray(data_s);
                            int n = data.length();
                            if(n==0)
                            {
                                Toast.makeText(ClassiFicationActivity.this,"没有更多的分类",Toast.LENGTH_SHORT).show();

                            }else {
                                for(int i = 0 ; i < n ; i++){
                                    JSONObject jsonObject = data.getJSONObject(i);
                                    HashMap<String, String> bean = new HashMap<String, String>();
                                    bean.put("id",jsonObject.getString("id"));
                                    bean.put("title",jsonObject.getString("title"));
                                    class_arr.add(bean);

                                }
                                LayoutInflater inflater = LayoutInflater.from(ClassiFicationActivity.this);
                                View view1 = inflater.inflate(R.layout.top_right_menu, null);
                                listViewMenu = (ListView)view1.findViewById(R.id.listViewMenu);
                                topMenuAdapter = new TopRightMenuAdapter(ClassiFicationActivity.this, class_arr);
                                listViewMenu.setAdapter(topMenuAdapter);
                                // The popup is three fifths of the window wide and is shifted
                                // right by one fifth. On a 1080-px-wide window, 1080/5 is 216,
                                // giving a width of 648 and an x offset of 216, so it sits left of
                                // centre.
                                PopupWindow popupWindow = new PopupWindow(view1, DeviceTools.getWindowsWidth(ClassiFicationActivity.this)/5*3,ViewGroup.LayoutParams.WRAP_CONTENT);
                                popupWindow.setFocusable(true);
                                // Setting a background drawable together with focusable and
                                // outside-touchable lets a tap outside the popup close it.
                                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                                popupWindow.setOutsideTouchable(true);

                                int xoff = DeviceTools.getWindowsWidth(ClassiFicationActivity.this)/5;
                                popupWindow.showAsDropDown(findViewById(R.id.line_rainbow),xoff, 0);
                                listViewMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                        // The chosen row's id must parse as an integer, since it
                                        // becomes the flags of the new intent and therefore the
                                        // type of the relaunched screen.
                                        HashMap<String,String> hash =(HashMap<String,String>) adapterView.getItemAtPosition(position);
                                        Intent mIntent = new Intent(ClassiFicationActivity.this, ClassiFicationActivity.class);
                                        mIntent.setFlags(Integer.valueOf(hash.get("id")));
                                        mIntent.putExtra("title",hash.get("title"));
//                             新启动对应的分类页加入到当前栈中
                                        startActivity(mIntent);
//                             关闭当前页
                                        ClassiFicationActivity.this.finish();

                                    }
                                });


                            }

                        }
                    }else
                    {
                        Global.MakeText(ClassiFicationActivity.this, jsonObject1.getString("msg"));
                    }
                } catch (JSONException e) {
                    Global.MakeText(ClassiFicationActivity.this,"数据异常，请联系客服！");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Global.MakeText(ClassiFicationActivity.this,"服务器异常，请联系客服");
            }
        });

    }
    /**
     * Fetches one page of videos, ten per page, for the current type. It shows or hides views and
     * keeps current_page in step with what actually loaded. The page argument is final so the
     * callbacks can tell a first-page load from a later one.
     */
    public void getData(final int page){
        FinalHttp fh = new FinalHttp();
        String url = "http://api.example/ApiVideo/video_list?";
        AjaxParams params = new AjaxParams();

        params.put("cid", type+"");
        params.put("num", "10");
        params.put("page", page + "");

        fh.post(url, params, new AjaxCallBack<Object>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object o) {
                // The spinner is stopped and the list shown before parsing, so they are updated
                // even if the body turns out to be malformed.
                mPullToRefreshView.onRefreshComplete();
                showContentView();
                String content = o.toString();

                try {
                    JSONObject jsonObject1 = new JSONObject(content);
                    if(jsonObject1.getString("status").equals("success")){

                        String data_s = jsonObject1.getString("data");

                        if(data_s.equals("null"))
                        {
                            // No data: current_page is undone so the next pull-up retries this
                            // page. On page 1 it also tells the user the category has no videos,
                            // and the old rows stay.
                            current_page--;
                            if(page==1)
                                Global.MakeText(ClassiFicationActivity.this,"还没有相关视频！");
                        }else{


                            // Only a page-1 response with data clears the list, so a refresh keeps
                            // the old rows until new ones arrive.
                            if(page==1)
                                adapter.setAdapterClear();
                            JSONArray data = new JSONArray(data_s);
                            int n = data.length();
                            beans=new ArrayList<VedioBaseBean>();
                            // Each of the seven fields must be present in every item, or getString
                            // throws and the whole page is dropped in the catch below.
                            for (int i = 0; i < n; i++) {
                                JSONObject jsonObject = data.getJSONObject(i);

                                VedioBaseBean bean = new VedioBaseBean();
                                bean.setId(jsonObject.getString("id"));
                                bean.setPower(jsonObject.getString("power"));
                                bean.setTitle(jsonObject.getString("title"));
                                bean.setPic(jsonObject.getString("pic"));
                                bean.setLecturer(jsonObject.getString("lecturer"));
                                bean.setPlaycnt(jsonObject.getString("playcnt"));
                                bean.setPrice(jsonObject.getString("price"));
                                beans.add(bean);
                            }
                            adapter.setCarDataChangeNotify(beans);
                        }
                    }else{
                        // A non-success status also undoes the page step, and the server's msg
                        // text is shown.
                        current_page--;
                        Global.MakeText(ClassiFicationActivity.this,jsonObject1.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A parse error undoes the page step and switches to the fail view even when
                    // earlier pages are already on screen.
                    current_page--;
                    Global.MakeText(ClassiFicationActivity.this,"数据异常，请联系客服！");
                    showLoadFailView();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                  // A network or server failure always stops the spinner and undoes the page step.
                  // The fail view replaces the list only when the list is empty, so a failed
                  // pull-up keeps the rows already shown.
                  mPullToRefreshView.onRefreshComplete();
                current_page--;
                if(adapter.getCount()==0)
                	showLoadFailView();
                Global.MakeText(ClassiFicationActivity.this,"服务器异常，请联系客服");
            }
        });

    }

	
	/**
	 * Sizes the right drawer to three fifths of the screen width and builds its list; with a
	 * 1080-px screen, 1080*3/5 gives 648. The layout params are reapplied and a layout is
	 * requested so the new width takes effect.
	 */
	public void rightSetLayout(){
		drawerlayout_right_linear = (LinearLayout) findViewById(R.id.drawerlayout_right_linear);
		final int screenWidth = AppTools.getWindowsWidth(this);
		DrawerLayout.LayoutParams left_lp=(DrawerLayout.LayoutParams) drawerlayout_right_linear.getLayoutParams();
		left_lp.width=screenWidth*3/5;
		drawerlayout_right_linear.setLayoutParams(left_lp);
		drawerlayout_right_linear.requestLayout();

        rightListviewLayout();
	}

	
    /**
     * Builds the drawer's list with pulling disabled, so its empty refresh callbacks are never
     * reached. It then loads the subcategory rows via getCompanyData.
     */
    private void rightListviewLayout(){
    	mRightPullToRefreshView = (PullToRefreshListView) findViewById(R.id.classfication_right_pull_refresh_view);
    	mRightPullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        mRightPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

        });
        mListview_right = mRightPullToRefreshView.getRefreshableView();
        class_adapter = new ClassiFicationRightAdapter(this);
        mListview_right.setAdapter(class_adapter);
        mListview_right.setDivider(null);
        mListview_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Drawer rows are the maps built in getCompanyData, so each has "id" and "title"
                // strings.
                final String company_id=((HashMap<String,String>)parent.getItemAtPosition(position)).get("id").toString();
                final String company_name=((HashMap<String,String>)parent.getItemAtPosition(position)).get("title").toString();
                classfication_text_name.setText(company_name);
                // Called while the drawer is open, the toggle closes it.
                openDrawerLayout(Gravity.RIGHT);
                FinalHttp fh = new FinalHttp();
                String url = "http://api.example/ApiVideo/video_list?";
                AjaxParams params = new AjaxParams();
                // Replacing type and resetting current_page makes later pulls and retries page
                // through the chosen subcategory, not the original category.
                type = Integer.valueOf(company_id);
                current_page=1;
                params.put("cid", type+"");
                params.put("num", "10");
                params.put("page", current_page + "");

                fh.post(url, params, new AjaxCallBack<Object>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Object o) {
                        String content = o.toString();
                        try {
                            JSONObject jsonObject1 = new JSONObject(content);
                            if(jsonObject1.getString("status").equals("success")){
                                // On success the list is cleared before the data is checked, so an
                                // empty result leaves the list blank.
                                adapter.setAdapterClear();
                                String data_s = jsonObject1.getString("data");

                                if(data_s.equals("null"))
                                {
                                    // With no data current_page drops from 1 to 0, so the next
                                    // pull-up increments it back to 1 and asks for the first page
                                    // again.
                                    current_page--;
                                    Global.MakeText(ClassiFicationActivity.this,"没有相关视频！");
                                }else{

                                    JSONArray data = new JSONArray(data_s);
                                    int n = data.length();
                                    beans=new ArrayList<VedioBaseBean>();
                                    for (int i = 0; i < n; i++) {
                                        JSONObject jsonObject = data.getJSONObject(i);

                                        VedioBaseBean bean = new VedioBaseBean();
                                        bean.setId(jsonObject.getString("id"));
                                        bean.setPower(jsonObject.getString("power"));
                                        bean.setTitle(jsonObject.getString("title"));
                                        bean.setPic(jsonObject.getString("pic"));
                                        bean.setLecturer(jsonObject.getString("lecturer"));
                                        bean.setPlaycnt(jsonObject.getString("playcnt"));
                                        bean.setPrice(jsonObject.getString("price"));
                                        beans.add(bean);
                                    }
                                    adapter.setCarDataChangeNotify(beans);
                                }
                            }else{
                                Global.MakeText(ClassiFicationActivity.this,jsonObject1.getString("msg"));
                            }
                        } catch (JSONException e) {
                            Global.MakeText(ClassiFicationActivity.this,"数据异常，请联系客服！");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        Global.MakeText(ClassiFicationActivity.this,"服务器异常，请联系客服");
                    }
                });
            }
        });
        // The drawer rows are requested only once the list and its adapter exist, because the
        // callback writes into class_adapter.
        getCompanyData();
	}
    //切换抽屉的开关状态
 	public void openDrawerLayout(int drawerGravity) {	
 		
 		// The state is read once, before either call, so exactly one of the two branches runs even
 		// though opening changes the drawer's state.
 		boolean isDrawerOpen = mDrawerLayout.isDrawerOpen(drawerGravity);

 		if (!isDrawerOpen) {
 			mDrawerLayout.openDrawer(drawerGravity);
 		}
 		
 		if (isDrawerOpen) {
 			mDrawerLayout.closeDrawer(drawerGravity);
 		}
 	}
 	
    /**
     * Loads the child categories of the current type for the drawer list and puts an extra "all"
     * row in front of them. It differs from getTopList in having no check for the text "null":
     * such a value fails to parse as an array and ends in the catch.
     */
    public void getCompanyData() {
		FinalHttp fh = new FinalHttp();
		String url = "http://api.example/ApiVideo/get_category_son?";
		AjaxParams params = new AjaxParams();

        params.put("id", type+"");
		fh.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object o) {
				String content = o.toString();
                try {
					JSONObject jsonObject1 = new JSONObject(content);
                    if(jsonObject1.getString("status").equals("success")){

                        JSONArray data = new JSONArray(jsonObject1.getString("data"));
                        int n = data.length();
                        ArrayList<HashMap<String,String>> company_arr=new ArrayList<HashMap<String,String>>();
                        for (int i = 0; i < n; i++){
                            JSONObject object = data.getJSONObject(i);
                            HashMap<String,String> hash=new HashMap<String,String>();
                            hash.put("id", object.get("id").toString());
                            hash.put("title", object.get("title").toString());
                            company_arr.add(hash);
                        }
                        HashMap<String,String> hash=new HashMap<String,String>();
                        hash.put("id", Global.CLASSIFITION_COMPANY+"");
                        hash.put("title","全部");
                        // Inserting at index 0 makes "all" the first row, with id
                        // Global.CLASSIFITION_COMPANY, so picking it sends that id as cid.
                        company_arr.add(0,hash);
                        class_adapter.setDataChangeNotify(company_arr
                        );
                    }else{
                        Global.MakeText(ClassiFicationActivity.this,jsonObject1.getString("msg"));
                    }
				} catch (JSONException e) {
					Global.MakeText(ClassiFicationActivity.this,"数据异常，请联系客服！");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				 Global.MakeText(ClassiFicationActivity.this,"服务器异常，请联系客服");
			}
		});

	}
    /**
     * The four show methods each make exactly one of the loading, fail, empty and list views
     * visible and hide the other three. Callers switch states without tracking which view was
     * showing before.
     */
    public void showLoadingView(){
        mPullToRefreshView.setVisibility(View.GONE);
        base_loading_view.setVisibility(View.VISIBLE);
        base_load_fail_View.setVisibility(View.GONE);
        base_load_empty_View.setVisibility(View.GONE);
    }
    public void showLoadFailView(){
        mPullToRefreshView.setVisibility(View.GONE);
        base_loading_view.setVisibility(View.GONE);
        base_load_fail_View.setVisibility(View.VISIBLE);
        base_load_empty_View.setVisibility(View.GONE);
    }
    public void showLoadEmptyView(){
        mPullToRefreshView.setVisibility(View.GONE);
        base_loading_view.setVisibility(View.GONE);
        base_load_fail_View.setVisibility(View.GONE);
        base_load_empty_View.setVisibility(View.VISIBLE);
    }

    /**
     * Called on every successful video response, before parsing, so a loading or fail view from an
     * earlier attempt is replaced by the list.
     */
    public void showContentView(){
        mPullToRefreshView.setVisibility(View.VISIBLE);
        base_loading_view.setVisibility(View.GONE);
        base_load_fail_View.setVisibility(View.GONE);
        base_load_empty_View.setVisibility(View.GONE);
    }
}
