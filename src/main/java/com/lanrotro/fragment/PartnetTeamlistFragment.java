/*
 * Shows a paged ranking list of teams in a pull-to-refresh list, fetched from the server for the
 * list type given in the "fragment_id" argument and the stored user. onAttach reads that argument
 * and the user, onCreateView inflates the layout, and onActivityCreated wires the list, its
 * labels, listeners and adapter, then loads page 1. Pull-down resets the page counter to 1 and
 * pull-up advances it; both call getData, whose success callback parses the "data" array into
 * beans, clearing the adapter first on page 1 and appending otherwise. Tapping a row opens
 * WebViewActivity on that row's domain.
 */
package com.lanrotro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrotro.activity.WebViewActivity;
import com.lanrotro.adapter.PartnetTeamListAdapter;
import com.lanrotro.afinal.FinalHttp;
import com.lanrotro.afinal.http.AjaxCallBack;
import com.lanrotro.afinal.http.AjaxParams;
import com.lanrotro.app.Global;
import com.lanrotro.app.MyApplication;
import com.lanrotro.bean.PartnetTeamListBaseBean;
import com.lanrotro.bean.UserGeneralBean;
import com.lanrotro.education.R;
import com.lanrotro.pulltofresh.PullToRefreshBase;
import com.lanrotro.pulltofresh.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartnetTeamlistFragment extends Fragment {
    /**
     * Host activity captured in onAttach, used as the context for the adapter, toasts and the row
     * intent.
     */
    private FragmentActivity mActivity;
    private PullToRefreshListView mPullToRefreshView;
    /**
     * 1-based page last requested, shared by both refresh listeners and the success callback; at
     * page 3 a pull-up asks for 4, and an empty reply sets it back to 3 so the next pull-up asks
     * for 4 again.
     */
    private int currenPage = 1;
    private PartnetTeamListAdapter mAdapter;
    private ListView listview;
    private UserGeneralBean user ;
    /**
     * Sent as dtype, so instances with different "fragment_id" arguments can show different
     * ranking lists.
     */
    private String types ;
    /**
     * Root view kept from onCreateView so onActivityCreated can find the list inside it.
     */
    private View view ;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getArguments() is null unless the fragment was created with a bundle; a missing key
        // gives null, which getData sends as the text "null".
        types = getArguments().getString("fragment_id");
        // Read once at attach time; every request later uses its user id.
        user =  MyApplication.getInstance().getStoredUser();
        mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container.
        view = inflater.inflate(R.layout.fragment_partnet_teamlist, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This lookup relies on view having been set in onCreateView, which runs before this
        // method.
        mPullToRefreshView = (PullToRefreshListView) view.findViewById(R.id.partnet_teamlist_up_pull_refresh_view);
        // BOTH enables pull-down refresh and pull-up loading on the same list.
        mPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        // The first flag selects the start (pull-down) layout; the proxies with (false, true)
        // below set the end (pull-up) labels.
        mPullToRefreshView.getLoadingLayoutProxy(true, false)
                .setRefreshingLabel("正在刷新...");
        mPullToRefreshView.getLoadingLayoutProxy(true, false)
                .setReleaseLabel("松开刷新");
        mPullToRefreshView.getLoadingLayoutProxy(true, false)
                .setPullLabel("下拉刷新");
        mPullToRefreshView.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel("加载中...");
        mPullToRefreshView.getLoadingLayoutProxy(false, true)
                .setReleaseLabel("松开加载更多");
        mPullToRefreshView.getLoadingLayoutProxy(false, true)
                .setPullLabel("上拉加载");

        mPullToRefreshView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Restarting at 1 makes the success callback clear the adapter, so
                        // pull-down replaces the list.
                        currenPage = 1;
                        getData(currenPage);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Incremented before the request; the success callback undoes it when the
                        // page comes back empty.
                        currenPage++;
                        getData(currenPage);
                    }
                });

        listview = mPullToRefreshView.getRefreshableView();
        mAdapter = new PartnetTeamListAdapter(mActivity);
        listview.setAdapter(mAdapter);
        listview.setDivider(null); // 去除分割线
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the adapter returning the beans added in getData; asking
                // parent keeps the position aligned if the list has header views.
                PartnetTeamListBaseBean bean = (PartnetTeamListBaseBean) parent.getItemAtPosition(position);
                Intent intent = new Intent(mActivity,WebViewActivity.class);
                intent.putExtra("url",bean.getDomain());
                intent.putExtra("title",bean.getTruename()+"的个人主页");
                startActivity(intent);
            }
        });
        // Initial load of page 1 once the adapter is in place.
        getData(currenPage);

    }

    /**
     * Posts the page, type and user id and handles the reply asynchronously; the callbacks read
     * the currenPage field, not the Page argument.
     */
    private void getData(int Page) {
        FinalHttp fh = new FinalHttp();
        String url = "http://training.example/ApiHhr/user_rank?";
        AjaxParams params = new AjaxParams();
        params.put("page", Page + "");
        params.put("dtype", types+ "");
        params.put("user_id", user.getUser_id()+ "");
        fh.post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
            }
            @Override
            public void onSuccess(Object o) {
                // Stops the refresh indicator first, so it ends whatever the parse outcome.
                mPullToRefreshView.onRefreshComplete();
                String content = o.toString();
                try {
                    JSONObject jsonObject1 = new JSONObject(content);
                    // Only a "success" status updates the list; any other status leaves the list
                    // and counter as they are.
                    if (jsonObject1.getString("status").equals("success")) {
                        // Read as a string and reparsed, so "data" may be either an array or a
                        // string holding array text.
                        JSONArray data = new JSONArray(jsonObject1.getString("data"));
                        int n = data.length();
                        // An empty page marks the end of the list.
                        if(n == 0){
                            currenPage--;
                            Global.MakeText(mActivity,"没有任何团队排名了！");
                        }else{
                            // Clearing only on page 1 means pull-up appends below the rows already
                            // shown.
                            if(n != 0 && currenPage == 1){
                                mAdapter.setAdapterClear();
                            }
                            ArrayList<PartnetTeamListBaseBean> beanlist = new ArrayList<>();
                            // Each field uses getString, so one missing key throws and drops the
                            // whole page into the catch below.
                            for (int i = 0; i < n; i++) {
                                JSONObject jsonObject = data.getJSONObject(i);
                                PartnetTeamListBaseBean bean = new PartnetTeamListBaseBean();
                                bean.setUser_id(jsonObject.getString("user_id"));
                                bean.setMember_num(jsonObject.getString("member_num"));
                                bean.setPrice(jsonObject.getString("price"));
                                bean.setRank(jsonObject.getString("rank"));
                                bean.setTruename(jsonObject.getString("truename"));
                                bean.setIcon(jsonObject.getString("icon"));
                                bean.setDomain(jsonObject.getString("domain"));
                                beanlist.add(bean);
                            }
                            // The whole page goes to the adapter in one call.
                            mAdapter.setCarDataChangeNotify(beanlist);
                        }
                    }
                } catch (JSONException e) {
                    Global.MakeText(mActivity, "登陆失败，请重新登录!");
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo,
                                  String strMsg) {
                // Network failure also ends the indicator and shows a message; the list is left
                // unchanged.
                mPullToRefreshView.onRefreshComplete();
                Global.MakeText(mActivity, "服务器异常，请联系客服");
            }
        });
    }
}
