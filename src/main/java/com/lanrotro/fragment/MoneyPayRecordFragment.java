/*
 * Shows the user's payment records as a paged list that reloads on pull-down and loads the next
 * page on pull-up. onAttach reads the "fragment_id" argument and the stored user, onCreateView
 * inflates and keeps the root view, and onActivityCreated wires the list, adapter and refresh
 * listener, then loads page 1. Every load goes through getData, which posts the user id, a page
 * size of 20, the argument as dtype and the page number, and fills the adapter from the reply.
 * currenPage is shared by the listeners and the reply callback: it is set before a request and
 * stepped back when a request brings nothing.
 */
package com.lanrotro.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrotro.adapter.MoneyPayAdapter;
import com.lanrotro.afinal.FinalHttp;
import com.lanrotro.afinal.http.AjaxCallBack;
import com.lanrotro.afinal.http.AjaxParams;
import com.lanrotro.app.Global;
import com.lanrotro.app.MyApplication;
import com.lanrotro.bean.MoneyPayRecordBean;
import com.lanrotro.bean.UserBaseBean;
import com.lanrotro.education.R;
import com.lanrotro.pulltofresh.PullToRefreshBase;
import com.lanrotro.pulltofresh.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoneyPayRecordFragment extends Fragment {

    private PullToRefreshListView mPullToRefreshView;
    private ListView listview;
    /**
     * Mode value handed to MoneyPayAdapter when it is built.
     */
    private static final int type = 0;
    /**
     * Pull-down sets this to 1 and pull-up adds 1 before requesting; empty, non-success or failed
     * replies subtract 1 so the same page is asked for again next time.
     */
    private int currenPage = 1; //当前是哪一页
    private MoneyPayAdapter mAdapter;
    private UserBaseBean user;
    /**
     * Read once on attach and sent unchanged as dtype on every request.
     */
    private String types;
    private FragmentActivity mActivity;
    /**
     * Kept because onActivityCreated looks the list up in it, so onCreateView must have run first.
     */
    private View view;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The creator must supply arguments with "fragment_id" before the fragment is attached.
        types = getArguments().getString("fragment_id");
        user = MyApplication.getInstance().getStoredUser();
        mActivity = getActivity();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.money_record_fragment, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mPullToRefreshView = (PullToRefreshListView) view.findViewById(R.id.money_up_pull_refresh_view);
        // BOTH turns on pull-down and pull-up, which go to the two listener methods below.
        mPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        //个性化下拉刷新
        mPullToRefreshView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
        mPullToRefreshView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新");
        mPullToRefreshView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        //个性化上拉加载
        mPullToRefreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        mPullToRefreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多");
        mPullToRefreshView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes the reply handler clear the adapter before adding rows, so
                // a refresh replaces the list.
                currenPage = 1;
                getData(currenPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before the reply arrives; the callback undoes it if the page is empty or
                // fails, e.g. an empty page 4 leaves currenPage at 3.
                currenPage++;
                getData(currenPage);
            }

        });


        listview = mPullToRefreshView.getRefreshableView();
        mAdapter = new MoneyPayAdapter(mActivity, type);
        listview.setAdapter(mAdapter);
        listview.setDivider(null);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {

            }
        });
        // First load runs only after the adapter is attached, so the callback has a list to fill.
        getData(currenPage);


    }


    private void getData(int page) {
        FinalHttp fh = new FinalHttp();
        String url = "http://api.example/ApiHhr/money_payments?";

        AjaxParams params = new AjaxParams();
        params.put("user_id", "" + user.getUser_id());
        params.put("num", "20");
        params.put("dtype", "" + types);
        params.put("page", "" + page);
        fh.post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object o) {
                // Stops the refresh indicator first, whatever the reply holds.
                mPullToRefreshView.onRefreshComplete();
                String content = o.toString();
                try {
                    JSONObject jsonObject1 = new JSONObject(content);
                    String status = jsonObject1.getString("status");
                    if (status.equals("success")) {

                        JSONArray data = new JSONArray(jsonObject1.getString("data"));
                        int n = data.length();
                        // An empty page steps the counter back and shows a no-more-records toast.
                        // After a pull-down that finds nothing, currenPage is 0 and the old rows
                        // stay until the next pull-up requests page 1 again.
                        if (n == 0) {//没有获取到任何数据时，页数要减去1页，相当于没改到
                            currenPage--;
                            Global.MakeText(mActivity, "没有任何收支记录了！");
                            return;
                        }
                        // Clearing only after rows arrive keeps the old list visible when page 1
                        // is empty.
                        if (n != 0 && currenPage == 1) { //第一页获取到了数据时，先清空旧数据
                            mAdapter.setAdapterClear();
                        }

                        ArrayList<MoneyPayRecordBean> beanlist = new ArrayList<MoneyPayRecordBean>();
                        for (int i = 0; i < n; i++) {
                            // Each row is parsed on its own: a row missing any key is logged and
                            // skipped, and the rest are still added.
                            try {
                                JSONObject jsonObject = data.getJSONObject(i);
                                MoneyPayRecordBean bean = new MoneyPayRecordBean();
                                bean.setUser_id(jsonObject.getString("user_id"));
                                bean.setId(jsonObject.getString("id"));
                                bean.setPrice(jsonObject.getString("price"));
                                bean.setAdded_date(jsonObject.getString("added_date"));
                                bean.setStatus(jsonObject.getString("status"));
                                bean.setTypes(jsonObject.getString("types"));
                                bean.setPay_order_id(jsonObject.getString("pay_order_id"));
                                bean.setTo_user_id(jsonObject.getString("to_user_id"));

                                bean.setDtype(jsonObject.getString("dtype"));
                                bean.setTruename(jsonObject.getString("truename"));
                                bean.setSource(jsonObject.getString("source"));

                                beanlist.add(bean);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        mAdapter.setCarDataChangeNotify(beanlist);

                    } else {
                        // A non-success status is handled like an empty page, so the page can be
                        // requested again.
                        currenPage--;
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or lacks status or data ends here with a toast.
                    Global.MakeText(mActivity, "登陆失败，请重新登录!");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                mPullToRefreshView.onRefreshComplete();
                // Undoes the change to the page counter; a failed first load leaves 0, so the next
                // pull-up asks for page 1.
                currenPage--;
                Global.MakeText(mActivity, "服务器异常，请联系客服");
            }
        });
    }
}
