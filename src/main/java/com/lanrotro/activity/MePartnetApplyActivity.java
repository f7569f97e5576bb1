/*
 * Lets the user apply to become a partner and shows a paged ranking of partners inside a
 * pull-to-refresh scroll view. initLayout inflates a separate content layout, binds its views and
 * adds it as the scroll view's only child, then loads page 1. Pulling down reloads page 1, and
 * pulling up requests the next page. current_page is the shared page cursor: it is raised before a
 * load-more request and lowered again when the reply is empty or not successful. When the
 * launching intent's flags equal 1, or after a successful apply request, the button and text
 * switch to the pending-review wording.
 */
package com.lanrotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrotro.adapter.MyDataSetObserver;
import com.lanrotro.adapter.PartnetTeamListAdapter;
import com.lanrotro.afinal.FinalHttp;
import com.lanrotro.afinal.http.AjaxCallBack;
import com.lanrotro.afinal.http.AjaxParams;
import com.lanrotro.app.Global;
import com.lanrotro.app.MyApplication;
import com.lanrotro.bean.PartnetTeamListBaseBean;
import com.lanrotro.bean.UserGeneralBean;
import com.lanrotro.education.R;
import com.lanrotro.pulltofresh.ObservableScrollView.ObservableScrollView;
import com.lanrotro.pulltofresh.PullToRefreshBase;
import com.lanrotro.pulltofresh.PullToRefreshObservableScrollView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MePartnetApplyActivity extends BaseActivity{
    private Button navBtnBack;
    private Button navBtn2;
    private TextView navTitle;
    /**
     * 1-based page cursor shared by the refresh listeners, onReloadButtonClick and getData's
     * rollback.
     */
    private int current_page = 1;
    private PullToRefreshObservableScrollView mPullToRefreshListView;
    private ObservableScrollView mObservableScrollView;

    private View layout_extend;
    private Button me_partnet_apply_btn_apply;
    private TextView me_partnet_text_money_pay;
    private TextView me_partnet_apply_text_what;
    private ListView partnet_apply_listview;
    private PartnetTeamListAdapter mAdapter;
    private ListView listview;
    private UserGeneralBean user;
    /**
     * Holds the launching intent's flags; only the value 1 is checked, and it selects the
     * pending-review wording.
     */
    private int flag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_me_partnet_apply);

        init();
        initLayout();
    }

    private void init() {
        flag = getIntent().getFlags();
        user = MyApplication.getInstance().getStoredUser();
    }
    private void initLayout() {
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
        navTitle.setText("申请成为合伙人");

        mPullToRefreshListView =  (PullToRefreshObservableScrollView) findViewById(R.id.partnet_apply_pull_refresh_scrollview);
        // BOTH turns on both the pull-down header and the pull-up footer; the (true, false)
        // proxies below set the header labels, and the (false, true) proxies set the footer
        // labels.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
        mPullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新");
        mPullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        mPullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        mPullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多");
        mPullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ObservableScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ObservableScrollView> refreshView) {
                // Resetting to 1 makes getData clear the adapter before it adds rows, but only if
                // the reply is non-empty.
                current_page = 1;
                getData(current_page);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ObservableScrollView> refreshView) {
                // The cursor moves before the request; getData moves it back if nothing comes
                // back, so at page 3 a pull-up asks for 4 and an empty reply returns the cursor to
                // 3.
                current_page = current_page + 1;
                getData(current_page);
            }

        });

        mObservableScrollView = mPullToRefreshListView.getRefreshableView();

        // Inflated without a parent and attached to the scroll view further down; the views below
        // are looked up on this layout, not on the activity.
        layout_extend = getLayoutInflater().inflate(R.layout.activity_me_partnet_apply_extends,null);
        me_partnet_apply_btn_apply = (Button) layout_extend.findViewById(R.id.me_partnet_apply_btn_apply);
        me_partnet_text_money_pay = (TextView) layout_extend.findViewById(R.id.me_partnet_text_money_pay);
        me_partnet_apply_text_what = (TextView) layout_extend.findViewById(R.id.me_partnet_apply_text_what);
        listview = (ListView) layout_extend.findViewById(R.id.partnet_apply_listview);
        // Must run after the button and text lookups above because it writes into them.
        if (flag == 1){
            changeAppledStatu();
        }
        setOnclicks();

        mAdapter = new PartnetTeamListAdapter(this);
        listview.setAdapter(mAdapter);
        //不显示分割线
        listview.setDivider(null);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {

                // Each row's bean supplies the page address and the name used to build the title
                // for the web screen.
                PartnetTeamListBaseBean bean = (PartnetTeamListBaseBean) adapterView.getItemAtPosition(position);

                Intent intent = new Intent(MePartnetApplyActivity.this, WebViewActivity.class);
                intent.putExtra("url", bean.getDomain());
                intent.putExtra("title", bean.getTruename() + "的个人主页");
                startActivity(intent);
            }
        });
        // Registered before the first notifyDataSetChanged so that call already reaches the
        // observer.
        mAdapter.registerDataSetObserver(new MyDataSetObserver(listview));
        mAdapter.notifyDataSetChanged();
        mObservableScrollView.addView(layout_extend);
        // The loading view stays until getData's first reply replaces it with the content or
        // failure view.
        showLoadingView();
        getData(current_page);
    }

    @Override
    public void onReloadButtonClick(){
        showLoadingView();
        // A reload always restarts from page 1, discarding any load-more position.
        current_page = 1;
        getData(current_page);
    }

    public void changeAppledStatu() {
        me_partnet_apply_btn_apply.setText("审核中");
        me_partnet_text_money_pay.setText("您的申请正在受理中...，如有疑问请致电客服咨询");
    }

    private void setOnclicks(){
        me_partnet_apply_btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts only the user id; a success status switches to the pending-review wording,
                // and both outcomes show the server's msg.
                FinalHttp fh = new FinalHttp();
                String url = "http://api.training.example/ApiHhr/apply?";
                AjaxParams params = new AjaxParams();
                params.put("user_id", ""+user.getUser_id());
                fh.post(url, params, new AjaxCallBack<Object>() {
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onSuccess(Object o) {
                        String content = o.toString();
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            String status = jsonObject.getString("status");
                            if (status.equals("success")){
                                changeAppledStatu();
                                Global.Message(MePartnetApplyActivity.this,jsonObject.getString("msg"));
                            } else {
                                Global.Message(MePartnetApplyActivity.this,jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged; the button wording and screen
                            // state stay as they were.
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        // A network failure of the apply request replaces the whole screen with
                        // the load-fail view.
                        showLoadFailView();
                    }
                });
            }
        });
        me_partnet_apply_text_what.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MePartnetApplyActivity.this, WebViewActivity.class);
                // The explanation page address carries the current user's id as a query parameter.
                intent.putExtra("url", "http://mobile.training.example/mobile/hhr/what_is_partner?from=peixun&m_auto_login=1&m_from_uid="+user.getUser_id());
                intent.putExtra("title", "什么是合伙人");
                intent.putExtra("type","partnet");
                startActivity(intent);
            }
        });
    }

    private void getData(final int page) {
        FinalHttp fh = new FinalHttp();
        String url = "http://api.training.example/ApiHhr/user_rank?";
        AjaxParams params = new AjaxParams();
        params.put("page", "" + page);
        // dtype is always sent as "1" for this ranking request.
        params.put("dtype", "1");
        params.put("user_id", "" + user.getUser_id());
        fh.post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object o) {
                // The refresh spinner is stopped first on both success and failure, so a pull
                // gesture never stays stuck whatever the reply.
                mPullToRefreshListView.onRefreshComplete();
                showContentView();
                ArrayList<PartnetTeamListBaseBean> beanlist = null;
                String content = o.toString();
                JSONObject jsonObject1 = null;
                try {
                    jsonObject1 = new JSONObject(content);
                    String status = jsonObject1.getString("status");
                    if (status.equals("success")) {
                        // The "data" value is read as a string and re-parsed as a JSON array.
                        JSONArray data = new JSONArray(jsonObject1.getString("data"));
                        int n = data.length();
                        if (n == 0) {
                            // An empty page undoes the cursor move; if page 1 is empty the cursor
                            // drops to 0, so the next pull-up asks for page 1 again.
                            current_page--;
                            if (page == 1) {
                                Global.MakeText(MePartnetApplyActivity.this, "没有任何排行合伙人！");
                            }
                        } else {
                            if (page == 1) {
                                // The list is cleared only when page 1 has rows, so a pull-down
                                // that returns nothing keeps the old rows on screen.
                                mAdapter.setAdapterClear();
                            }
                            beanlist = new ArrayList<PartnetTeamListBaseBean>();
                            for (int i = 0; i < n; i++) {
                                JSONObject jsonObject = data.getJSONObject(i);
                                PartnetTeamListBaseBean bean = new PartnetTeamListBaseBean();
                                // Every field is read with getString, so one missing key throws,
                                // and the partly built list is never passed to the adapter.
                                bean.setUser_id(jsonObject.getString("user_id"));
                                bean.setMember_num(jsonObject.getString("member_num"));
                                bean.setPrice(jsonObject.getString("price"));
                                bean.setRank(jsonObject.getString("rank"));
                                bean.setTruename(jsonObject.getString("truename"));
                                bean.setIcon(jsonObject.getString("icon"));
                                bean.setDomain(jsonObject.getString("domain"));
                                beanlist.add(bean);
                            }
                            // The parsed page goes to the adapter once, after every row has been
                            // built; for page 1 the adapter was cleared just before.
                            mAdapter.setCarDataChangeNotify(beanlist);

                        }
                    } else {
                        // A non-success status also rolls the cursor back, without showing any
                        // message.
                        current_page--;
                    }
                } catch (JSONException e) {
                    // Any parse error replaces the screen with the load-fail view, from which
                    // onReloadButtonClick restarts at page 1.
                    showLoadFailView();
                    Global.MakeText(MePartnetApplyActivity.this, "数据异常，请重新登录!");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo,
                                  String strMsg) {
                mPullToRefreshListView.onRefreshComplete();
                showLoadFailView();
                Global.MakeText(MePartnetApplyActivity.this, "服务器异常，请联系客服");
            }
        });
    }
}
