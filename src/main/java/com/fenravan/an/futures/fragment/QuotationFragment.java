/*
 * Shows a market-quotes web page from ApiHost.SERVER inside an X5WebView. initView finds the
 * WebView and the progress bar and configures them in setX5web, but the page itself is loaded only
 * in lazyLoad. Links to the hq_inner2 detail page are not loaded in place but opened in
 * WebActivitys, and the progress bar tracks loading until it reaches 100. newInstance returns a
 * static instance, which onDestroy clears after destroying the WebView.
 */
package com.fenravan.an.futures.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.fenravan.an.futures.R;
import com.fenravan.an.futures.api.ApiHost;
import com.fenravan.an.futures.fragment.fmm.BaseFragment;
import com.fenravan.an.futures.web.WebActivitys;
import com.fenravan.an.futures.web.X5WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 行情
 */
public class QuotationFragment extends BaseFragment {

    private static QuotationFragment fragment;
    public static synchronized QuotationFragment newInstance() {
        if (fragment == null)
            fragment = new QuotationFragment();
        return fragment;
    }

    private X5WebView mWebView;
    private ProgressBar mProgressBar;
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quotation, container, false);
    }

    @Override
    protected void initView(View view) {
        mWebView = view.findViewById(R.id.webs);
        mProgressBar = view.findViewById(R.id.progressBar1);
        setX5web();
    }

    @Override
    protected void initListener() {

    }
    @Override
    protected void lazyLoad() {
        // mWebView is assigned only in initView, so this check skips loading if lazyLoad runs
        // before the view exists.
        if (mWebView != null){
            mWebView.loadUrl(ApiHost.SERVER + "/Application/Home/View/Index/hq.html");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null){
            // Releases the WebView's resources; mWebView must not be used after this.
            mWebView.destroy();
        }
        fragment = null;
    }

    private void setX5web(){
        if (mWebView == null)return;
        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // A match is passed to WebActivitys with the URL, the "setting" flag and the title
                // 详情, and returning true stops this WebView from navigating; returning false lets
                // every other URL load here. The test is a substring check, so the detail URL
                // still matches with a query string appended.
                if (url.contains(ApiHost.SERVER + "/Application/Home/View/Index/hq_inner2.html")){
                    startActivity(new Intent(getContext(), WebActivitys.class).putExtra("baseUrl",url).putExtra("setting",true).putExtra("titleString","详情"));
                    return true;
                }
                return false;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress){
                super.onProgressChanged(webView, newProgress);
                // At 100 the bar is hidden; below 100 it is shown and set to the current value.
                // Visibility is changed only when it differs from the wanted state.
                if (newProgress==100) {
                    if (mProgressBar.getVisibility() != View.INVISIBLE)
                        mProgressBar.setVisibility(View.INVISIBLE);
                }else{
                    if (mProgressBar.getVisibility() != View.VISIBLE)
                        mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
            }
        });
        //开启硬件加速
        initHardwareAccelerate();
    }
    /**
     * Sets the hardware-acceleration flag on the host activity's window, so it affects the whole
     * activity, not just this fragment. Below API level 11 nothing is done, and any exception is
     * swallowed.
     */
    private void initHardwareAccelerate(){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getActivity().getWindow().setFlags(
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
    }
}
