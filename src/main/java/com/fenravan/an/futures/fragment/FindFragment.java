/*
 * Shows a screen of seven tappable rows, each of which opens WebActivitys on a fixed web page with
 * a title. createView inflates the layout, and initView finds the seven rows and makes this
 * fragment their click listener. onClick then maps the tapped row's id to a URL and a title,
 * passed as the extras "baseUrl" and "titleString". newInstance hands back one shared instance,
 * and onDestroy clears it so a later call builds a new one. The initListener and lazyLoad hooks do
 * nothing here.
 */
package com.fenravan.an.futures.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenravan.an.futures.MyApplication;
import com.fenravan.an.futures.R;
import com.fenravan.an.futures.api.ApiHost;
import com.fenravan.an.futures.fragment.fmm.BaseFragment;
import com.fenravan.an.futures.web.WebActivitys;

/**
 * fragment-find
 */

public class FindFragment extends BaseFragment implements View.OnClickListener {
    /**
     * One shared instance is kept in this static field, so every caller gets the same fragment
     * object until its host is destroyed.
     */
    private static FindFragment fragment = null;
    private LinearLayout lines1;
    private LinearLayout lines2;
    private LinearLayout lines3;
    private LinearLayout lines4;
    private LinearLayout lines5;
    private LinearLayout lines6;

    private LinearLayout lines7;
    /**
     * 获取单例实例
     */
    public static synchronized FindFragment newInstance() {
        // A fragment is built only on the first call, or on the first call after onDestroy;
        // synchronized stops two threads from each building one.
        if (fragment == null) {
            fragment = new FindFragment();
        }
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find, container, false);
    }

    /**
     * 初始化控件
     * @param view
     */
    @Override
    protected void initView(View view) {
        // Every row is looked up in the view that createView inflated. A row id missing from that
        // layout leaves its field null, and its setOnClickListener call below would then throw.
        lines1 = view.findViewById(R.id.lines1);
        lines2 = view.findViewById(R.id.lines2);
        lines3 = view.findViewById(R.id.lines3);
        lines4 = view.findViewById(R.id.lines4);
        lines5 = view.findViewById(R.id.lines5);
        lines6 = view.findViewById(R.id.lines6);
        lines7 = view.findViewById(R.id.lines7);
        lines1.setOnClickListener(this);
        lines2.setOnClickListener(this);
        lines3.setOnClickListener(this);
        lines4.setOnClickListener(this);
        lines5.setOnClickListener(this);
        lines6.setOnClickListener(this);
        lines7.setOnClickListener(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static field makes newInstance build a fresh fragment next time instead of
        // returning this destroyed one.
        fragment = null;
    }

    @Override
    public void onClick(View v) {
        // Only the seven registered row ids reach a case. Any other view falls to default and
        // nothing opens. The cases build the same kind of Intent and differ only in the two
        // extras.
        switch (v.getId()){
            case R.id.lines1:
                // The context given to the Intent only names the target class; the launch itself
                // goes through the fragment's startActivity, with FLAG_ACTIVITY_NEW_TASK set on
                // every intent.
                startActivity(new Intent(MyApplication.getContext(), WebActivitys.class).setFlags( Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("baseUrl","https://newsjijin.dzqh.com.cn/page/article/articles.html#/").putExtra("titleString","财经快讯"));
                break;
            case R.id.lines2:
                startActivity(new Intent(MyApplication.getContext(), WebActivitys.class).setFlags( Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("baseUrl","http://yjy.jzhrj.cn/Mobile/app/LessonList").putExtra("titleString","新手学堂"));
                break;
            case R.id.lines3:
                startActivity(new Intent(getContext(), WebActivitys.class).setFlags( Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("baseUrl","http://m.trademaster168.com/m/newpages/college-detail-5.html").putExtra("titleString","交易技巧"));
                break;
            case R.id.lines4:
                startActivity(new Intent(getContext(), WebActivitys.class).setFlags( Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("baseUrl","http://m.trademaster168.com/m/newpages/college-detail-6.html").putExtra("titleString","实战心理"));
                break;
            case R.id.lines5:
                startActivity(new Intent(getContext(), WebActivitys.class).setFlags( Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("baseUrl","http://m.yixintouzi.com//asset/school/qhjrsz/index.htm").putExtra("titleString","金融书摘"));
                break;
            case R.id.lines6:
                startActivity(new Intent(getContext(), WebActivitys.class).setFlags( Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("baseUrl","http://m.trademaster168.com/m/newpages/college-detail-7.html").putExtra("titleString","大师推荐"));
                break;
            case R.id.lines7:
                // Unlike the other rows, this URL is ApiHost.SERVER plus a path, so it follows
                // whatever server that constant holds.
                startActivity(new Intent(getContext(), WebActivitys.class).setFlags( Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("baseUrl",ApiHost.SERVER + "/index.php/home/interface2/ip_notice").putExtra("titleString","最新公告"));
                break;
            default:
                break;
        }
    }
}
