/*
 * Opens one web page in an X5WebView, set up entirely from the starting intent: the title text,
 * whether the title bar is hidden, whether zoom is on, and the URL. A progress bar follows the
 * page load, and the close image finishes the activity. Back walks the page history before
 * leaving.
 */
package com.fenravan.an.futures.web;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenravan.an.futures.MyApplication;
import com.fenravan.an.futures.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 网页: loads extra baseUrl under the title titleString; toobarClose hides the title bar, setting
 * lets the page zoom on a wide viewport.
 */
public class WebActivitys extends AppCompatActivity {

    private X5WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        MyApplication.getMYAPP().addActivity(this);
        mWebView = findViewById(R.id.webs);
        mProgressBar = findViewById(R.id.progressBar1);
        ((TextView) findViewById(R.id.text_toobar_name)).setText(getIntent().getStringExtra("titleString"));
        // A missing toobarClose extra counts as false and leaves the title bar shown.
        if (getIntent().getBooleanExtra("toobarClose", false)) {
            findViewById(R.id.title_bar).setVisibility(View.GONE);
        }
        findViewById(R.id.image_toobar_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Wide viewport plus overview mode fits the page to the screen width, and the zoom
        // settings let the user zoom in from there.
        if (getIntent().getBooleanExtra("setting", false)) {
            WebSettings settings = mWebView.getSettings();
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // The bar hides only at 100; at 40, for example, it stays shown and is filled to
                // 40.
                mProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                mProgressBar.setProgress(newProgress);
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("baseUrl"));
    }

    @Override
    public void onBackPressed() {
        // While the view has history, Back goes to the previous page instead of closing the
        // screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
