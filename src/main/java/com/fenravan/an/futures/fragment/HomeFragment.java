/*
 * Shows a pull-to-refresh list of banner rows, two title rows and then news rows, which are
 * fetched page by page from ApiHost.SERVER. lazyLoad, pull-to-refresh and load-more each start two
 * requests. getLunBoData fetches banner JSON into lunboList and caches the raw reply in shared
 * preferences. getListData posts for a page of news and, on success, rebuilds the whole Items list
 * and a new MultiTypeAdapter from lunboList and the accumulated listBeans. Load-more sends the id
 * saved under "pageId" by the last page as the next maxid. RefreshHandler closes the spinners from
 * delayed messages.
 */
package com.fenravan.an.futures.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fenravan.an.futures.MyApplication;
import com.fenravan.an.futures.R;
import com.fenravan.an.futures.api.ApiHost;
import com.fenravan.an.futures.api.HttpVolleyRequestInterface;
import com.fenravan.an.futures.fragment.fmm.BaseFragment;
import com.fenravan.an.futures.multitype.HomeListDataBind;
import com.fenravan.an.futures.multitype.LunBoDataBind;
import com.fenravan.an.futures.multitype.TitleDataBind;
import com.fenravan.an.futures.multitype.TitleDataBind2;
import com.fenravan.an.futures.multitype.bean.HomeListDataBean;
import com.fenravan.an.futures.multitype.item.HomeListData;
import com.fenravan.an.futures.multitype.item.LunBoData;
import com.fenravan.an.futures.multitype.item.TitleData;
import com.fenravan.an.futures.multitype.item.TitleData2;
import com.fenravan.an.futures.utils.LogUtil;
import com.fenravan.an.futures.utils.RecUtils;
import com.fenravan.an.futures.utils.ToastUtil;
import com.scwang.smartrefresh.header.StoreHouseHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * fragment-home
 */

public class HomeFragment extends BaseFragment {
    /**
     * One shared instance is kept here until its host is destroyed. Fields such as isFirst and the
     * cached rows therefore outlive each view the fragment inflates.
     */
    private static HomeFragment fragment = null;
    /**获取单例实例**/
    public static synchronized HomeFragment newInstance() {
        // The same object is returned on every call until onDestroy clears the field.
        if (fragment == null) {
            fragment = new HomeFragment();
        }
        return fragment;
    }
    private RecyclerView recyclerView=null;
    /**
     * Posts the delayed messages that close the refresh and load-more spinners.
     */
    private RefreshHandler         mRefreshHandler = null;
    private GridLayoutManager mGridLayoutManager = null;
    /**
     * Holds the banner arrays from the latest getLunBoData call. Each call replaces it with an
     * empty list, so it stays empty until that reply arrives.
     */
    private List<JSONArray> lunboList=null;
    /**
     * Holds the news rows gathered across pages. A first-page load (type 0) empties it, and
     * load-more appends to it.
     */
    private List<HomeListDataBean.DataBean.ListBean> listBeans=null;
    private MultiTypeAdapter multiTypeAdapter=null;
    private Items items=null;
    /**
     * False means the next successful list reply adds the banner and title rows before the news
     * rows. It turns true once they are added, and refresh and load-more set it back to false.
     */
    private boolean isFirst=false;
    /**
     * This list and bannerIds hold the banner image URLs and ids, without duplicates. Both are
     * rebuilt whenever banner rows are built.
     */
    private List<String> strings=null;
    private List<String> bannerIds=null;
    protected SmartRefreshLayout refreshLayout;
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    /**
     * 初始化组件
     * @param view
     **/
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void initView(View view) {
        // Runs for each new view, so everything tied to a view is made anew here. The handler must
        // exist before mRefresh registers the listeners that post to it.
        recyclerView = view.findViewById(R.id.home_rec_list);
        // A manager serves one RecyclerView only, so each new view gets its own. One column makes
        // the grid behave as a vertical list.
        mGridLayoutManager = new GridLayoutManager(getContext(), 1);
        mGridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(mGridLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mRefreshHandler=new RefreshHandler();
        refreshLayout = view.findViewById(R.id.refresh);
        mRefresh();

    }

    /**
     * 刷新控件样式
     * **/
    private void mRefresh() {
        // Builds the pull header and the load-more footer, then wires both gestures.
        StoreHouseHeader header = new StoreHouseHeader(getContext());
        header.setPadding(0, DensityUtil.dp2px(30), 0, DensityUtil.dp2px(28));
        header.setTextColor(getResources().getColor(R.color.color_dcda16));
        header.setBackgroundColor(getResources().getColor(R.color.color_32ffffff));
        header.setScale(1.2f);
        header.initWithString("QI-HUO-HANG-QING");
        // The header is built before this check. A layout without the refresh view skips the rest
        // of the setup, and no gesture is wired.
        if (refreshLayout==null){ return; }
        refreshLayout.setRefreshHeader(header);
        BallPulseFooter footer=new BallPulseFooter(getContext());
        // The footer's pulsing balls use the three given colors and scale in as the user drags.
        footer.setPrimaryColors(getResources().getColor(R.color.color_dcda16),getResources().getColor(R.color.color_32ffffff),getResources().getColor(R.color.color_20ffffff));
        footer.setSpinnerStyle(SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter(footer);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting isFirst makes the next list reply add the banner and title rows again.
                isFirst=false;
                getLunBoData();
                // The rows are emptied and page one is requested with maxid "0"; getListData also
                // clears them itself for type 0.
                if (listBeans!=null){ listBeans.clear(); }
                getListData("",0);
                if (mRefreshHandler != null) {
                    // The spinner closes after a fixed 1500 ms, whether or not the requests have
                    // returned.
                    mRefreshHandler.sendEmptyMessageDelayed(FINISH_REFRESH, 1500);
                }else{
                    refreshlayout.finishRefresh();
                }
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                // Load-more also resets isFirst and refetches the banner, so the banner rows are
                // rebuilt above the growing list.
                isFirst=false;
                getLunBoData();
                // pageId holds the id saved by the last successful list reply. The default 0 means
                // no page is known, so no list request is sent. The spinner still closes after the
                // delay.
                int pageId = MyApplication.getSpUtils().getInt("pageId", 0);
                if (0!=pageId){
                    getListData(pageId+"",1);
                }
                if (mRefreshHandler != null) {
                    mRefreshHandler.sendEmptyMessageDelayed(FINISH_LOADMORE, 1500);
                } else {
                    refreshlayout.finishLoadmore();
                }
            }
        });
    }//mRefresh

    @Override
    protected void initListener() {  }

    /** 默认数据加载 **/
    @Override
    protected void lazyLoad() {
        // Both requests start together, and their replies may come back in either order. If the
        // banner reply is late, getListData falls back to the cached banner JSON.
        getLunBoData();
        getListData("",0);
    }

    /** RefreshHandler 的消息: 关闭刷新, 关闭加载更多 */
    final int FINISH_REFRESH =1;
    final int FINISH_LOADMORE =2;
    /**page: 每页12条数据
     * maxid: 最大页
     * 发送home 请求*/
    private void getListData(final String maxId, final int type) {
        // page is always "12". maxid is "0" for a first page (type 0) and the caller's maxId for
        // load-more (type 1). For type 0 the old rows are dropped, so the list ends up holding
        // only the new page.
        Map<String, String> map=new HashMap<>();
        map.put("page", "12");
        if (type==0){
            map.put("maxid","0");
            if (listBeans!=null){listBeans.clear();listBeans=null;  }
        }else{
            map.put("maxid",maxId);
        }
        // Load-more keeps listBeans as it is, so the new page is appended to it.
        if (listBeans==null){
            listBeans=new ArrayList<>();
        }
        // The request is posted with the tag "home". Its callback fires later and reads the fields
        // as they are then, which may be after a refresh has changed them.
        MyApplication.getHttpVolleyRequest()
                .request(Request.Method.POST,getActivity(),
                        ApiHost.SERVER + "/index.php?c=Interface&a=title",
                        "home",map,new HttpVolleyRequestInterface() {
                    @Override
                    public void onSuccess(String response) {
                        try{
                            // The raw text goes through decodeUnicode before Gson parses it. A
                            // code other than 200 leaves the list and adapter unchanged.
                            String s=MyApplication.getHttpVolleyRequest().decodeUnicode(response);
                            Gson gson=new Gson();
                            HomeListDataBean resultBean=gson.fromJson(s, HomeListDataBean.class);
                            if (resultBean.getCode()==200){
                                // A new adapter is made on every success and set once it has the
                                // rows. Every item class added to items needs a registration here.
                                multiTypeAdapter= new MultiTypeAdapter();
                                multiTypeAdapter.register(LunBoData.class,new LunBoDataBind());
                                multiTypeAdapter.register(TitleData2.class,new TitleDataBind2());
                                multiTypeAdapter.register(TitleData.class,new TitleDataBind());
                                multiTypeAdapter.register(HomeListData.class,new HomeListDataBind());
                                // items is rebuilt from scratch on every success, so it holds
                                // every accumulated row, not just the new page.
                                items=new Items();
                                if (!isFirst){
                                    isFirst=true;
                                    strings=new ArrayList<>();
                                    bannerIds=new ArrayList<>();
                                    // If the banner request has not filled lunboList yet, the
                                    // cached banner JSON from getLunBoData is used instead. With
                                    // nothing cached yet the list is shown without a banner.
                                    if (lunboList==null||lunboList.size()<=0){
                                        // The default "{}" has no code key. With nothing cached,
                                        // the check below fails and lunboList stays empty.
                                        String homeVPjson = MyApplication.getSpUtils().getString("homeVPjson", "{}");
                                        JSONObject jsonObject=new JSONObject(homeVPjson);
                                        if (jsonObject.has("code")&&jsonObject.getInt("code")==200){
                                            if (jsonObject.has("data")){
                                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                                lunboList.add(jsonArray);
                                            }
                                        }
                                    }
                                    // One LunBoData row is added per array in lunboList. All rows
                                    // share the same strings and bannerIds lists.
                                    for (int i = 0; i <lunboList.size() ; i++) {
                                        JSONArray jsonArray = lunboList.get(i);
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            JSONObject object = jsonArray.getJSONObject(j);
                                            if (object.has("image")){
                                                String img = object.getString("image");
                                                LogUtil.d("轮播数据---img-"+img);
                                                // Duplicates are skipped in both lists, and ids are
                                                // stored as strings. For example, two entries that
                                                // both have id 3 and the same image give one image
                                                // and one id "3".
                                                if (!strings.contains(img)){
                                                    strings.add(img);
                                                }
                                            }
                                            if (object.has("id")) {
                                                int id_ = object.getInt("id");
                                                LogUtil.d("轮播数据---id-"+id_);
                                                if (!bannerIds.contains(id_+"")){
                                                    bannerIds.add(id_+"");
                                                }
                                            }
                                        }
                                        LunBoData lunBoData=new LunBoData(strings , bannerIds);
                                        items.add(lunBoData);
                                    }
                                    // The two title rows come right after the banner rows.
                                    TitleData2 titleData2=new TitleData2();
                                    items.add(titleData2);
                                    TitleData titleData=new TitleData();
                                    items.add(titleData);
                                }

                                HomeListDataBean.DataBean data = resultBean.getData();
                                // This page's id is saved as pageId. The load-more listener sends
                                // it back as maxid for the next page.
                                int id = data.getId();
                                MyApplication.getSpUtils().putInt("pageId",id);
                                List<HomeListDataBean.DataBean.ListBean> list = data.getList();
                                // 判断 新数据 和老数据 是否都包含
                                if (listBeans.containsAll(list)){
                                    ToastUtil.showShort(MyApplication.getContext(),"没有更多数据");
                                    return;
                                }else{
                                    listBeans.addAll(list);
                                }

                                // With no recyclerView, the rows are stored but not shown.
                                if (recyclerView!=null){
                                    // Each stored row becomes one HomeListData made of its title,
                                    // time, image and id as a string.
                                    for (int i = 0; i <listBeans.size(); i++) {
                                        String newsTitle = listBeans.get(i).getNewsTitle();
                                        String publishTime = listBeans.get(i).getPublishTime();
                                        String image = listBeans.get(i).getImage();
                                        String newsId=String.valueOf(listBeans.get(i).getId());
                                        HomeListData homeListData=new HomeListData(newsTitle,publishTime,image,newsId);
                                        items.add(homeListData);
                                    }
                                    multiTypeAdapter.setItems(items);
                                    recyclerView.setAdapter(multiTypeAdapter);
                                    // For example, 24 accumulated rows move the list to position
                                    // 10.
                                    if (type==1){
                                        // After a load-more the list moves to the row count
                                        // minus 14; banner and title rows come first.
                                        RecUtils.MoveToPosition(mGridLayoutManager,recyclerView,listBeans.size()-14);
                                    }
                                    multiTypeAdapter.notifyDataSetChanged();
                                }

                            }
                        } catch (RuntimeException | Error error) {
                            error.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed request leaves all state as it was. For gestures the spinner still
                    // closes through the delayed message.
                    @Override
                    public void onFail(VolleyError error) {

                    }
                });


    }

    /**
     * 获取轮播图数据
     * **/
    private void getLunBoData() {
        // Replacing the list here empties the banners until this reply arrives, which is why
        // getListData may fall back to the cached JSON.
        lunboList=new ArrayList<>();
        MyApplication.getHttpVolleyRequest().request(Request.Method.GET, getActivity(),
                ApiHost.SERVER + "/index.php?c=Interface&a=home_top"
                , "lunbotu", null, new HttpVolleyRequestInterface() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            String s = MyApplication.getHttpVolleyRequest().decodeUnicode(response);
                            JSONObject jsonObject=new JSONObject(s);
                            // The whole reply is cached before its code is checked, so a non-200
                            // reply also replaces the cache. getListData checks the code again
                            // when it reads the cache.
                            MyApplication.getSpUtils().putString("homeVPjson",jsonObject.toString());
                            if (jsonObject.has("code")&&jsonObject.getInt("code")==200){
                                if (jsonObject.has("data")){
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    lunboList.add(jsonArray);
                                }

                            }
                        } catch (Error error) {
                            error.getMessage();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(VolleyError error) {

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner and title rows are shown again, and the next host gets a new instance, which
        // keeps no view of this host.
        isFirst=false;
        fragment = null;
    }

    /**  内部类  */
    public  class RefreshHandler extends Handler{
        /**
         * msg.what is FINISH_REFRESH or FINISH_LOADMORE, posted 1500 ms after a gesture. When the
         * layout has no refresh view, nothing is closed.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (refreshLayout==null){
                return;
            }
            switch (msg.what) {
                case FINISH_REFRESH:
                    refreshLayout.finishRefresh();
                    break;
                case FINISH_LOADMORE:
                    refreshLayout.finishLoadmore();
                    break;
                default:
                    break;
            }
        }
    }
}
