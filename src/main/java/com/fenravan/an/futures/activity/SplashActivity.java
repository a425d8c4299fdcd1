/*
 * Runs a five-second countdown splash and then asks a config server where to go. A Handler
 * subclass drives the flow on the main thread. Each COUNTDOWN message, one second apart, advances
 * the circular progress and the seconds label. On the last tick it posts the app's UMENG_CHANNEL
 * metadata as "appid" and parses the JSON reply into SplashBean. A state of 1 opens MainActivity,
 * and any other state opens WebActivitys with one of two URLs. A bad reply or a failure posts
 * NETWORK_ERROR, which shows a toast. onDestroy clears queued messages and nulls the handler so
 * that late error callbacks post nothing.
 */
package com.fenravan.an.futures.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fenravan.an.futures.MainActivity;
import com.fenravan.an.futures.MyApplication;
import com.fenravan.an.futures.R;
import com.fenravan.an.futures.api.ApiHost;
import com.fenravan.an.futures.api.HttpVolleyRequestInterface;
import com.fenravan.an.futures.multitype.bean.SplashBean;
import com.fenravan.an.futures.utils.AppUtils;
import com.fenravan.an.futures.utils.LogUtil;
import com.fenravan.an.futures.utils.ToastUtil;
import com.fenravan.an.futures.web.WebActivitys;

import io.feeeei.circleseekbar.CircleSeekBar;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends AppCompatActivity {

    private CircleSeekBar mProgressView;
    private MyHandlers myHandlers = null;
    /**
     * Message codes for the handler; COUNTDOWN advances the timer and NETWORK_ERROR only shows a
     * toast.
     */
    private final int COUNTDOWN = 1;
    private final int NETWORK_ERROR = 0;
    private TextView textview_number;
    /**
     * mCurrentProgress counts up from 0 while mCurrentTextProgress counts down from 5; both change
     * on every tick, so their sum stays 5.
     */
    private int mCurrentProgress = 0;
    private int mCurrentTextProgress = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        MyApplication.getMYAPP().addActivity(this);
        mProgressView = findViewById(R.id.progress);
        myHandlers = new MyHandlers();
        textview_number = findViewById(R.id.textview_number);
        mCurrentProgress = 0;
        mCurrentTextProgress = 5;
        mProgressView.setMaxProcess(5);
        textview_number.setText(mCurrentTextProgress + "S");
        mProgressView.setCurProcess(mCurrentProgress);
        if (myHandlers != null){
            // Only the first tick is scheduled here; every later tick is scheduled by
            // handleMessage itself.
            myHandlers.sendEmptyMessageDelayed(COUNTDOWN, 1000);
        }
    }

    private class MyHandlers extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case NETWORK_ERROR:
                    ToastUtil.showShort(SplashActivity.this,"网络错误");
                    break;
                case COUNTDOWN:
                    mCurrentProgress++;
                    mCurrentTextProgress--;
                    mProgressView.setCurProcess(mCurrentProgress);
                    textview_number.setText(mCurrentTextProgress + "S");
                    // Trace: after five ticks the progress is 5 and the label reads "0S"; both
                    // conditions become true on the same tick because the counters move together.
                    if (mCurrentProgress == 5 || mCurrentTextProgress == 0){
                        if (myHandlers != null){
                            // Each tick is queued only after the previous one is handled, so this
                            // removal clears any stray duplicate before the request goes out.
                            myHandlers.removeMessages(COUNTDOWN);
                        }
                        mCurrentProgress = 0;
                        mCurrentTextProgress = 5;
                        //获取渠道
                        String channel = AppUtils.getAppMetaData(SplashActivity.this, "UMENG_CHANNEL");
                        LogUtil.d("---渠道----"+channel);
                        Map<String, String> params = new HashMap<>();
                        params.put("appid",channel);
                        // The request is sent once, on the final tick; its callbacks either
                        // navigate or post NETWORK_ERROR back to this handler.
                        MyApplication.getHttpVolleyRequest().request(Request.Method.POST, SplashActivity.this, ApiHost.CONFIG_SERVER + "/index.php/Admin/interface/get", "splash", params, new HttpVolleyRequestInterface() {
                            @Override
                            public void onSuccess(String result) {
                                // A null result does nothing: there is no navigation and no error
                                // toast, so the splash stays on screen.
                                if (result != null){
                                    try {
                                        // The body is passed through the helper's decodeUnicode
                                        // and trimmed before Gson parses it, because surrounding
                                        // whitespace would be part of the string handed to
                                        // fromJson.
                                        String s = MyApplication.getHttpVolleyRequest().decodeUnicode(result);
                                        String s1 = s.trim();
                                        //开始Gson解析
                                        Gson gson = new Gson();
                                        SplashBean splashBean = gson.fromJson(s1, SplashBean.class);

                                        // Any code other than 200 is reported the same way as a
                                        // connection failure.
                                        if (splashBean.getCode() == 200){
                                            SplashBean.DataBean data = splashBean.getData();
                                            String manage_app_state = data.getManage_app_state();
                                            String manage_app_url1 = data.getManage_app_url1();
                                            String manage_app_url2 = data.getManage_app_url2();
                                            // A null or non-numeric state makes Integer.valueOf
                                            // throw, and a missing data object throws on access;
                                            // both are caught below and reported as a network
                                            // error.
                                            if (Integer.valueOf(manage_app_state) == 1){
                                                //跳转主界面
                                                startActivity(new Intent(SplashActivity.this,MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                            }else {
                                                // url1 wins whenever it is non-empty; otherwise url2
                                                // is used, even if it is empty too.
                                                if (!TextUtils.isEmpty(manage_app_url1)){
                                                    //跳转1
                                                    startActivity(new Intent(SplashActivity.this, WebActivitys.class).putExtra("baseUrl",manage_app_url1).putExtra("toobarClose",true));
                                                }else {
                                                    //跳转2
                                                    startActivity(new Intent(SplashActivity.this, WebActivitys.class).putExtra("baseUrl",manage_app_url2).putExtra("toobarClose",true));
                                                }
                                            }

                                        }else if (myHandlers != null){
                                            myHandlers.sendEmptyMessage(NETWORK_ERROR);
                                        }

                                    }catch (RuntimeException | Error error){
                                        if (myHandlers != null){
                                            myHandlers.sendEmptyMessage(NETWORK_ERROR);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFail(VolleyError error) {
                                if (myHandlers != null){
                                    //Toast
                                    myHandlers.sendEmptyMessage(NETWORK_ERROR);
                                }
                            }
                        });
                        // Returning instead of breaking skips the scheduling below, so the
                        // countdown stops once the request is sent.
                        return;
                    }
                    if (myHandlers != null){
                        myHandlers.sendEmptyMessageDelayed(COUNTDOWN, 1000);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myHandlers != null){
            // Passing null removes every pending message; nulling the field makes the callbacks'
            // null checks skip error posts after destruction.
            myHandlers.removeCallbacksAndMessages(null);
            myHandlers = null;
        }
    }
}
