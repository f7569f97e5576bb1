/*
 * Shows a paged, searchable list of team members and reports the server's member total to a host
 * listener. The fragment argument and stored user are read on attach, the view is kept from
 * onCreateView, and onActivityCreated wires the list, adapter, refresh listener and row taps
 * before loading page 1 with no keyword. getData stores its keyword in the keywords field, so
 * pull-up pages through the current search, while pull-down clears it and setUpDateWithKeyword
 * starts a new search at page 1. Each reply that has status and total fields calls mITeamNumber,
 * so setOnITeamNumber must be called before the first reply. Tapping a row opens WebViewActivity
 * on that member's domain.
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
import com.lanrotro.adapter.PartnetTeamAdapter;
import com.lanrotro.afinal.FinalHttp;
import com.lanrotro.afinal.http.AjaxCallBack;
import com.lanrotro.afinal.http.AjaxParams;
import com.lanrotro.app.Global;
import com.lanrotro.app.MyApplication;
import com.lanrotro.bean.PartnetTeamBaseBean;
import com.lanrotro.bean.UserGeneralBean;
import com.lanrotro.education.R;
import com.lanrotro.pulltofresh.PullToRefreshBase;
import com.lanrotro.pulltofresh.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartnetTeamFragment extends Fragment {

    private PullToRefreshListView mPullToRefreshView;
    private ListView listview;
    private PartnetTeamAdapter mAdapter;
    private int currenPage = 1; //当前是哪一页
    /**
     * getData overwrites this on every request.
     */
    private String keywords = ""; //当前列表的搜索关键字，加载下一页时沿用
    private UserGeneralBean user;
    /**
     * "fragment_id" argument; sent as dtype and also parsed with Integer.valueOf for the
     * team-number callback, so it must be a decimal integer string.
     */
    private String types;
    private FragmentActivity mActivity;
    private View view;
    /**
     * Set through setOnITeamNumber and called by the reply handler without a null check.
     */
    private ITeamNumber mITeamNumber;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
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
        view = inflater.inflate(R.layout.fragment_partnet_team, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPullToRefreshView = (PullToRefreshListView) view.findViewById(R.id.partnet_team_up_pull_refresh_view);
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
                currenPage = 1;
                // Pull-down drops any search: the empty keyword is stored and no keyword parameter
                // is sent.
                getData(currenPage, "");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                currenPage++;
                // Reuses the stored keyword so the next page belongs to the same search.
                getData(currenPage, keywords);
            }

        });


        listview = mPullToRefreshView.getRefreshableView();
        mAdapter = new PartnetTeamAdapter(mActivity);
        listview.setAdapter(mAdapter);
        listview.setDivider(null);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
                // The tapped row's bean supplies the page url from its domain and builds the title
                // from truename.
                PartnetTeamBaseBean bean = (PartnetTeamBaseBean) adapterView.getItemAtPosition(i);
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("url", bean.getDomain());
                intent.putExtra("title", bean.getTruename() + "的个人主页");
                startActivity(intent);

            }
        });

        getData(currenPage, "");


    }

    /**
     * Search entry for the host; restarting at page 1 makes the reply handler replace the old
     * results with the matches.
     */
    public void setUpDateWithKeyword(String keywords) {
        currenPage = 1; //按关键字搜索，从第一页重新开始
        getData(currenPage, keywords);
    }

    private void getData(int page, final String keywords) {
        // Stored before the request, so a later pull-up reuses it even if this request fails.
        this.keywords = keywords;
        FinalHttp fh = new FinalHttp();
        String url = "http://api.example/ApiHhr/member_list?";

        AjaxParams params = new AjaxParams();
        params.put("user_id", "" + user.getUser_id());
        params.put("dtype", "" + types);
        params.put("page", "" + page);
        // An empty keyword means an unfiltered list, so the parameter is left out rather than sent
        // blank.
        if (!keywords.equals(""))
            params.put("keyword", "" + keywords);
        fh.post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object o) {
                mPullToRefreshView.onRefreshComplete();
                String content = o.toString();
                try {
                    JSONObject jsonObject1 = new JSONObject(content);
                    String status = jsonObject1.getString("status");
                    // Read before the status check, so a reply without total goes to the catch and
                    // the listener is not called.
                    String total = jsonObject1.getString("total");
                    // Runs for any status, e.g. argument "2" and total "15" give OnITeamNumber(2,
                    // "15").
                    mITeamNumber.OnITeamNumber(Integer.valueOf(types), total);
                    if (status.equals("success")) {

                        JSONArray data = new JSONArray(jsonObject1.getString("data"));
                        int n = data.length();

                        // An empty first page clears the adapter, so a search with no matches
                        // shows an empty list; later empty pages only step the counter back, e.g.
                        // an empty page 3 returns it to 2.
                        if (n == 0) {//没有获取到任何数据时，第一页清空旧数据，其余页数要减去1页，相当于没改到
                            if (currenPage == 1) {
                                mAdapter.setAdapterClear();
                            } else {
                                currenPage--;
                            }
                            Global.MakeText(mActivity, "没有任何团队成员了！");
                            return;
                        }
                        if (n != 0 && currenPage == 1) { //第一页获取到了数据时，先清空旧数据
                            mAdapter.setAdapterClear();
                        }

                        // There is no per-row catch: a row missing a key stops the loop, no rows
                        // of this page are added, and the data-error toast is shown; on page 1 the
                        // adapter has already been cleared.
                        ArrayList<PartnetTeamBaseBean> partnetTeamlist = new ArrayList<PartnetTeamBaseBean>();
                        for (int i = 0; i < n; i++) {

                            JSONObject jsonObject = data.getJSONObject(i);
                            PartnetTeamBaseBean mPartnetTeamBaseBean = new PartnetTeamBaseBean();
                            mPartnetTeamBaseBean.setUser_id(jsonObject.getString("user_id"));
                            mPartnetTeamBaseBean.setTruename(jsonObject.getString("truename"));
                            mPartnetTeamBaseBean.setCity(jsonObject.getString("city"));
                            mPartnetTeamBaseBean.setIcon(jsonObject.getString("icon"));
                            mPartnetTeamBaseBean.setCompany_id(jsonObject.getString("company_id"));
                            mPartnetTeamBaseBean.setCompany(jsonObject.getString("company"));
                            mPartnetTeamBaseBean.setLeve(jsonObject.getString("leve"));
                            mPartnetTeamBaseBean.setDomain(jsonObject.getString("domain"));
                            partnetTeamlist.add(mPartnetTeamBaseBean);
                        }
                        mAdapter.setCarDataChangeNotify(partnetTeamlist);


                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks a field read above, ends here.
                    Global.MakeText(mActivity, "数据异常，请联系客服!");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                mPullToRefreshView.onRefreshComplete();
                // Steps back the page; a failed pull-down or search leaves 0, so the next pull-up
                // asks for page 1 with the stored keyword.
                currenPage--;
                Global.MakeText(mActivity, "服务器异常，请联系客服");
            }
        });
    }

    /**
     * Callback that receives the member total; type is the fragment argument as an int and total
     * is the server's string unchanged.
     */
    public interface ITeamNumber {
        public void OnITeamNumber(int type, String total);
    }

    /**
     * Must be called before getData's first reply, because that handler calls the listener
     * directly.
     */
    public void setOnITeamNumber(ITeamNumber mITeamNumber) {
        this.mITeamNumber = mITeamNumber;
    }
}
