/*
 * Base activity for screens with a left navigation drawer: onCreate inflates one shared layout,
 * registers the activity with MyApplication, locks the drawer against swipes and wires every
 * drawer row to close the drawer and, for most rows, open a listing screen. Subclasses put their
 * own page into the content area with addContentView and switch between the content, load-fail and
 * load-empty areas with the show* methods. The drawer opens only through openDrawerLayout, for
 * example from onTitleLeftButtonClick. The back key first closes an open drawer and otherwise
 * needs a second press within two seconds to finish the activity.
 */
package com.lanrotro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrotro.app.Global;
import com.lanrotro.app.MyApplication;
import com.lanrotro.education.R;
import com.lanrotro.tool.AppTools;

/**
 * 侧滑页面的基础活动
 * 此类为侧滑Activity的基础实现
 *
 */
public class DrawerLayoutActivity extends FragmentActivity implements View.OnClickListener{

    //日志Tag
	public static final String TAG = "BaseDrawerActivity";
	
	//打开LoginActivity请求码
	public static final int REQUEST_CODE_LOGIN = 0x1388;
	
	//打开UserDetailActivity请求码
	public static final int REQUEST_CODE_USER_DETAIL = 0x1389;
	
	//Activity 类型：新闻
	public static final int ACTIVITY_CONTENT_TYPE_NEWS = 0;
	
	//Activity 类型：话题讨论
	public static final int ACTIVITY_CONTENT_TYPE_TOPIC = 1;
	
	//Activity 类型：图片
	public static final int ACTIVITY_CONTENT_TYPE_PICTURE = 2;
	
	//Activity 类型：大数据
	public static final int ACTIVITY_CONTENT_TYPE_BIG_DATA = 3;

	/**
	 * Activity标题
	 */
	private TextView mTitleTx;
	/**
	 * 抽屉控件 -> (DrawLayout)
	 */
	private DrawerLayout mDrawerLayout;
	/**
	 * 左侧抽屉布局的内容父布局 -> (LinearLayout)
	 */
	private LinearLayout mSideLeftContentLayout;
	/**
	 * 内容布局 -> (LinearLayout)
	 */
	private LinearLayout mContentLayout;
	/**
	 * 加载失败视图 -> (LinearLayout)
	 */
	private LinearLayout mLoadFailLayout;	
	/**
	 * 加载空视图 -> (LinearLayout)
	 */
	private LinearLayout mLoadEmptyLayout;
	/**
	 * 失败重试按钮 -> (Button)
	 */
	private Button mReloadBtn;
	/**
	 * 左侧抽屉栏 --- 返回按钮 -> (ImageView)
	 */
	private ImageView mSideLeftBackBtn;
	/**
	 * 左侧抽屉栏 --- 新闻内容隐藏显示布局 -> (LinearLayout)
	 */
	private LinearLayout mSideLeftNewsLayout;
	/**
	 * 左侧抽屉栏 --- 话题讨论内容隐藏显示布局 -> (LinearLayout)
	 */
	private LinearLayout mSideLeftTopicLayout;
	/**
	 * 左侧抽屉栏 --- 图片内容隐藏显示布局 -> (LinearLayout)
	 */
	private LinearLayout mSideLeftPictureLayout;	
	/**
	 * 左侧抽屉栏 --- 大数据内容隐藏显示布局 -> (LinearLayout)
	 */
	private LinearLayout mSideLeftBigDataLayout;
	/**
	 * 内容栏类型,默认显示新闻
	 */
	private int mActivityContentType = ACTIVITY_CONTENT_TYPE_NEWS;	
	
	/**
	 * Shared by all drawer-row listeners; each click overwrites it with a new Intent before
	 * starting it.
	 */
	private Intent mIntent;

    /**
     * Rows of the left drawer menu, found in onCreate and given their click listeners in
     * setOnclicks.
     */
    private RelativeLayout base_drawer_linear_index;
    private RelativeLayout base_drawer_linear_hot;
    private RelativeLayout base_drawer_linear_mianfei;
    private RelativeLayout base_drawer_linear_company;
    private RelativeLayout base_drawer_linear_primaryclass;
    private RelativeLayout base_drawer_linear_middleclass;
    private RelativeLayout base_drawer_linear_leader;
    private RelativeLayout base_drawer_linear_say;
    private RelativeLayout base_drawer_linear_tools;
    private RelativeLayout base_drawer_linear_train;
    private RelativeLayout base_drawer_linear_power;
    private RelativeLayout base_drawer_linear_sell;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must run before any findViewById below, since every view field comes from this layout.
        setContentView(R.layout.activity_base_drawer);
		// 加入该Activity到自己的Activity管理栈中
		MyApplication.getInstance().addActivity(this);
		// Until this assignment the drawer field is null, so openDrawerLayout and onKeyDown depend
		// on onCreate having run.
		mDrawerLayout = (DrawerLayout)findViewById(R.id.base_drawer_layout);
		// 设置侧滑滑动方向为禁止滑动
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Subclasses must call addContentView and the show* methods after super.onCreate, because
        // these fields are assigned only here.
        mContentLayout = (LinearLayout)findViewById(R.id.base_drawer_content);
        mLoadFailLayout = (LinearLayout)findViewById(R.id.base_drawer_load_fail_View);
        mLoadEmptyLayout = (LinearLayout)findViewById(R.id.base_drawer_load_empty_View);
        mReloadBtn = (Button)findViewById(R.id.base_drawer_reload_btn);
		mTitleTx = (TextView)findViewById(R.id.navTitle);
        mSideLeftContentLayout = (LinearLayout)findViewById(R.id.base_drawer_left_content);
        base_drawer_linear_index = (RelativeLayout) findViewById(R.id.base_drawer_linear_index);
        base_drawer_linear_hot = (RelativeLayout) findViewById(R.id.base_drawer_linear_hot);
        base_drawer_linear_mianfei = (RelativeLayout) findViewById(R.id.base_drawer_linear_mianfei);
        base_drawer_linear_company = (RelativeLayout) findViewById(R.id.base_drawer_linear_company);
        base_drawer_linear_primaryclass = (RelativeLayout) findViewById(R.id.base_drawer_linear_primaryclass);
        base_drawer_linear_middleclass = (RelativeLayout) findViewById(R.id.base_drawer_linear_middleclass);
        base_drawer_linear_leader = (RelativeLayout) findViewById(R.id.base_drawer_linear_leader);
        base_drawer_linear_say = (RelativeLayout) findViewById(R.id.base_drawer_linear_say);
        base_drawer_linear_tools = (RelativeLayout) findViewById(R.id.base_drawer_linear_tools);
        base_drawer_linear_train = (RelativeLayout) findViewById(R.id.base_drawer_linear_train);
        base_drawer_linear_power = (RelativeLayout) findViewById(R.id.base_drawer_linear_power);
        base_drawer_linear_sell = (RelativeLayout) findViewById(R.id.base_drawer_linear_sell);
        // Runs after all row fields are assigned, because setOnclicks dereferences each of them.
        setOnclicks();
        // Needs mSideLeftContentLayout from the line above to set the drawer width.
        initSideContentView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate so the application's activity stack no longer holds
		// this finished activity.
		MyApplication.getInstance().removeActivity(this);
	}

    /**
     * Every listener first closes the left drawer. The index row does only that. Each other row
     * then starts a listing activity, putting a category constant from Global into the Intent
     * flags and a localized label into the "title" extra. The company row targets
     * ClassiFicationCompanyActivity and the rest target ClassiFicationActivity.
     */
    private void setOnclicks() {
        base_drawer_linear_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        base_drawer_linear_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                mIntent = new Intent(DrawerLayoutActivity.this,ClassiFicationActivity.class);
                // setFlags replaces all of the Intent's flags with this category value rather than
                // adding to them.
                mIntent.setFlags(Global.CLASSIFITION_HOT);
                mIntent.putExtra("title", getResources().getString(R.string.text_rementuijian));
                startActivity(mIntent);
            }
        });

        base_drawer_linear_mianfei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                mIntent = new Intent(DrawerLayoutActivity.this,ClassiFicationActivity.class);
                mIntent.setFlags(Global.CLASSIFITION_MIANFEI);
                mIntent.putExtra("title", getResources().getString(R.string.text_mianfeikecheng));
                startActivity(mIntent);
            }
        });

        base_drawer_linear_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                mIntent = new Intent(DrawerLayoutActivity.this,ClassiFicationCompanyActivity.class);
                mIntent.setFlags(Global.CLASSIFITION_COMPANY);
                mIntent.putExtra("title", getResources().getString(R.string.text_qiyedingzhi));
                startActivity(mIntent);
            }
        });

        base_drawer_linear_primaryclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                mIntent = new Intent(DrawerLayoutActivity.this,ClassiFicationActivity.class);
                mIntent.setFlags(Global.CLASSIFITION_PRIMARYCLASS);
                mIntent.putExtra("title", getResources().getString(R.string.text_primaryclass));
                startActivity(mIntent);
            }
        });

        base_drawer_linear_middleclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                mIntent = new Intent(DrawerLayoutActivity.this,ClassiFicationActivity.class);
                mIntent.setFlags(Global.CLASSIFITION_MIDDLECLASS);
                mIntent.putExtra("title", getResources().getString(R.string.text_middleclass));
                startActivity(mIntent);
            }
        });

        base_drawer_linear_leader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                mIntent = new Intent(DrawerLayoutActivity.this,ClassiFicationActivity.class);
                mIntent.setFlags(Global.CLASSIFITION_LEADER);
                mIntent.putExtra("title", getResources().getString(R.string.text_leaderclass));
                startActivity(mIntent);
            }
        });

        base_drawer_linear_say.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                mIntent = new Intent(DrawerLayoutActivity.this,ClassiFicationActivity.class);
                mIntent.setFlags(Global.CLASSIFITION_SAY);
                mIntent.putExtra("title", getResources().getString(R.string.text_meiliyanshuo));
                startActivity(mIntent);
            }
        });

        base_drawer_linear_tools.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                mIntent = new Intent(DrawerLayoutActivity.this,ClassiFicationActivity.class);
                mIntent.setFlags(Global.CLASSIFITION_TOOLS);
                mIntent.putExtra("title", getResources().getString(R.string.text_tools));
                startActivity(mIntent);
            }
        });

        base_drawer_linear_train.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                mIntent = new Intent(DrawerLayoutActivity.this,ClassiFicationActivity.class);
                mIntent.setFlags(Global.CLASSIFITION_TRAIN);
                mIntent.putExtra("title", getResources().getString(R.string.text_train));
                startActivity(mIntent);
            }
        });

        base_drawer_linear_power.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                mIntent = new Intent(DrawerLayoutActivity.this,ClassiFicationActivity.class);
                mIntent.setFlags(Global.CLASSIFITION_POWER);
                mIntent.putExtra("title", getResources().getString(R.string.text_power));
                startActivity(mIntent);
            }
        });

        base_drawer_linear_sell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                mIntent = new Intent(DrawerLayoutActivity.this,ClassiFicationActivity.class);
                mIntent.setFlags(Global.CLASSIFITION_SELL);
                mIntent.putExtra("title", getResources().getString(R.string.text_sell));
                startActivity(mIntent);
            }
        });
    }

    /**
	 * 初始化侧滑内容布局
	 */
	public void initSideContentView(){
		// The drawer is given three fifths of the window width, using integer arithmetic. For
		// example, 1080 px gives 1080 * 3 / 5 = 648 px and 1000 px gives 600 px.
		int screenWidth = AppTools.getWindowsWidth(this);
		//设置左侧抽屉布局的宽度
		DrawerLayout.LayoutParams left_lp = (DrawerLayout.LayoutParams)mSideLeftContentLayout.getLayoutParams();
		left_lp.width = screenWidth * 3 / 5;
		mSideLeftContentLayout.setLayoutParams(left_lp);
		// Requests a new layout pass so the new width applies to a drawer that was already
		// measured.
		mSideLeftContentLayout.requestLayout();
	}
	
	/**
	 * 填充内容视图
	 * @param layoutResId 资源布局文件id
	 */
	public void addContentView(int layoutResId){
		// Does nothing while mContentLayout is null, that is, before onCreate has found it.
		if(mContentLayout != null){
            LayoutInflater inflate = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The view is inflated with no parent, so the layout parameters of its root element
            // are dropped; the next lines replace them with MATCH_PARENT in both directions.
            final View v = inflate.inflate(layoutResId, null);
            LinearLayout.LayoutParams lay_p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            v.setLayoutParams(lay_p);
            // Each call appends another child to the content LinearLayout and leaves earlier
            // children in place.
            mContentLayout.addView(v);
        }
	}
	
	/**
	 * 填充内容视图
	 * @param view
	 */
	public void addContentView(View view){
		if(mContentLayout != null){
			// Overwrites any layout parameters the caller set on the view so that it fills the
			// content area.
			LinearLayout.LayoutParams lay_p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(lay_p);
			mContentLayout.addView(view);
		}
	}
	
	/**
	 * 显示LoadingView
	 */
	public void showLoadingView(){
		// Hides all three switchable areas, content, load-fail and load-empty, and does not check
		// any of them for null.
		mContentLayout.setVisibility(View.GONE);
		mLoadFailLayout.setVisibility(View.GONE);
		mLoadEmptyLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 显示加载失败 View
	 */
	public void showLoadFailView(){
		// Each of the show methods sets exactly one of the three areas to VISIBLE, or none in
		// showLoadingView, so only one of them is on screen at a time.
		mContentLayout.setVisibility(View.GONE);
		mLoadFailLayout.setVisibility(View.VISIBLE);
		mLoadEmptyLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 显示加载空视图
	 */
	public void showLoadEmptyView(){
		mContentLayout.setVisibility(View.GONE);
		mLoadFailLayout.setVisibility(View.GONE);
		mLoadEmptyLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示内容布局
	 */
	public void showContentView(){
		mContentLayout.setVisibility(View.VISIBLE);
		mLoadFailLayout.setVisibility(View.GONE);
		mLoadEmptyLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 根据文本设置Title上的文本
	 * @param titleText
	 * @return 
	 */
	public boolean setTitleBarText(String titleText){
		// Returns false when the layout has no navTitle view, so callers can tell whether the text
		// was applied.
		if(mTitleTx != null){
			mTitleTx.setText(titleText);
			return true;
		}
		return false;
	}
	
	/**
	 * title左侧按钮事件
	 * 注：子类默认继承该方法，定义动作
	 */
	public void onTitleLeftButtonClick(){
	    // Subclasses can override this to give the title's left button a different action; by
	    // default it opens the left drawer.
	    openDrawerLayout(Gravity.LEFT, true);
	}
	/**
	 * 打开或关闭抽屉
	 * @param drawerGravity 抽屉位置（左/右）
	 */
	public void openDrawerLayout(int drawerGravity, boolean isOpen){
		// Calls openDrawer or closeDrawer only when the current state differs from the requested
		// one. These programmatic calls still work even though the drawer is locked closed against
		// swipes.
		boolean isVisible = mDrawerLayout.isDrawerOpen(drawerGravity);
        if (isOpen) {
            if (!isVisible) {
                mDrawerLayout.openDrawer(drawerGravity);
            }
        } else {
            if (isVisible) {
                mDrawerLayout.closeDrawer(drawerGravity);
            }
        }
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		}
	}
	
	/**
	 * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
	 * the first back press always shows the toast.
	 */
	private long mExitTime;
	/**
	 * 双击退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// While either drawer is even partly visible, back only closes the drawers and does
			// not count toward exiting.
			if(mDrawerLayout.isDrawerVisible(Gravity.LEFT) || mDrawerLayout.isDrawerVisible(Gravity.RIGHT)){
				mDrawerLayout.closeDrawers();
			}else{
				// Example: with mExitTime = 10000, a press at 11500 gives 1500, which is not above
				// 2000, so the activity finishes. A press at 12500 gives 2500, so the toast shows
				// again and the timer restarts.
				if ((System.currentTimeMillis() - mExitTime) > 2000) {  
		            Toast.makeText(DrawerLayoutActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();                                  
		            mExitTime = System.currentTimeMillis();   
		        } else {
		        	finish();
		        }  
			}
		}else if(keyCode == KeyEvent.KEYCODE_MENU){

		}else{
			// The menu key falls through to return true and is consumed with no action. All other
			// keys go to the default handling.
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
