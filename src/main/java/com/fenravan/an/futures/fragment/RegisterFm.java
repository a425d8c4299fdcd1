/*
 * Registers a user with a phone, a password and an SMS code. The get-code button validates phone
 * and password, disables itself, POSTs the phone to the Sms endpoint and starts a 30-second
 * countdown driven by MyHandler. The handler re-posts itself every second until it re-enables the
 * button. The register button needs the same validation plus a non-empty code before it POSTs to
 * the User register endpoint, and on code 200 it broadcasts the Register action. onClick and the
 * handler share intNumber and btnCode, and onDestroy removes pending countdown messages and clears
 * the static instance that newInstance hands out.
 */
package com.fenravan.an.futures.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fenravan.an.futures.MyApplication;
import com.fenravan.an.futures.R;
import com.fenravan.an.futures.api.ApiHost;
import com.fenravan.an.futures.api.HttpVolleyRequestInterface;
import com.fenravan.an.futures.fragment.fmm.BaseFragment;
import com.fenravan.an.futures.multitype.bean.CodeSMSBean;
import com.fenravan.an.futures.utils.LogUtil;
import com.fenravan.an.futures.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册
 */
public class RegisterFm extends BaseFragment implements View.OnClickListener {

    /**
     * Created lazily in initView or lazyLoad and nulled in onDestroy; the countdown reads this
     * field to re-post itself.
     */
    private MyHandler myHandler = null;
    /**
     * Seconds left in the code countdown; it is reset to 30 when it reaches 0.
     */
    private int intNumber = 30;
    private final int COUNTDOWN = 0;//发送消息的标记值
    private static RegisterFm fragment;
    private EditText edName, edPass, edCode;
    private Button btnCode;

    public static synchronized RegisterFm newInstance() {
        if (fragment == null)
            fragment = new RegisterFm();
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_fm, container, false);
    }

    @Override
    protected void initView(View view) {
        if (myHandler == null) {
            myHandler = new MyHandler();
        }
        TextView textView = view.findViewById(R.id.text_toobar_name);
        textView.setText("注册");
        edName = view.findViewById(R.id.user_name);
        edPass = view.findViewById(R.id.user_pass);
        edCode = view.findViewById(R.id.user_code);
        btnCode = view.findViewById(R.id.card_getcode);

        view.findViewById(R.id.image_toobar_close).setOnClickListener(this);
        view.findViewById(R.id.btn_register).setOnClickListener(this);
        btnCode.setOnClickListener(this);
        view.findViewById(R.id.go_to_login).setOnClickListener(this);
        view.findViewById(R.id.rela_all).setOnClickListener(this);

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard for all three fields when the fragment stops.
        closeKey();
    }

    void closeKey() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.hideSoftInputFromWindow(edName.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(edPass.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(edCode.getWindowToken(), 0);
    }

    @Override
    protected void lazyLoad() {
        if (myHandler == null) {
            myHandler = new MyHandler();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_toobar_close:
                closeKey();
                getActivity().finish();
                break;
            case R.id.rela_all:
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm == null) return;
                imm.hideSoftInputFromWindow(edName.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(edPass.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(edCode.getWindowToken(), 0);
                break;
            case R.id.card_getcode://发送验证码
                closeKey();
                if (inVerification(edName.getText().toString(), edPass.getText().toString())) {
                    // The enabled state acts as the lock: while a countdown runs the button is
                    // disabled, so repeated taps cannot send a second SMS request. The button is
                    // disabled before the request, and the first message starts the countdown
                    // immediately.
                    if (btnCode.isEnabled()) {
                        btnCode.setEnabled(false);
                        btnCode.setTextColor(getResources().getColor(R.color.color_000000));
                        sendPhoneCode(edName.getText().toString().trim());
                        myHandler.sendEmptyMessage(COUNTDOWN);
                    }
                }
                break;
            case R.id.go_to_login:
                sendBroadcastGoLogin();
                break;
            case R.id.btn_register:
                if (inVerification(edName.getText().toString(), edPass.getText().toString())) {
                    // An empty code silently does nothing, with no toast, unlike the other checks.
                    if (!TextUtils.isEmpty(edCode.getText().toString().trim())) {
                        registerUser(edName.getText().toString().trim(), edPass.getText().toString().trim(), edCode.getText().toString().trim());
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myHandler != null) {
            // 停止倒计时，避免销毁后仍处理延时消息
            myHandler.removeMessages(COUNTDOWN);
            myHandler = null;
        }
        fragment = null;
    }

    private void registerUser(final String name, final String pass, String code) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", name);
        map.put("code", code);
        // The phone number is also sent as the user name.
        map.put("user", name);
        map.put("password", pass);

        MyApplication.getHttpVolleyRequest().request(Request.Method.POST, getActivity(), ApiHost.SERVER + "/index.php?c=User&a=register", "register", map, new HttpVolleyRequestInterface() {
            @Override
            public void onSuccess(String result) {
                // Skips handling when the response arrives after the fragment was detached, since
                // the toast and the broadcast need the activity.
                if (getActivity() == null) return;
                String result_str = MyApplication.getHttpVolleyRequest().decodeUnicode(result);
                Gson gson = new Gson();
                CodeSMSBean codeSMSBean = gson.fromJson(result_str, CodeSMSBean.class);
                // Only code 200 counts as success; otherwise the server's message is shown. The
                // raw result is logged in both cases.
                if (codeSMSBean.getCode() == 200){
                    ToastUtil.showShort(getContext(),"注册用户成功");
                    sendBroadcastMine();
                }else{
                    ToastUtil.showShort(getContext(),codeSMSBean.getMsg());
                }

                LogUtil.d("注册的用户信息为----："+result_str);
            }

            @Override
            public void onFail(VolleyError error) {
                if (getActivity() == null) return;
                ToastUtil.showShort(getContext(),"获取验证码失败");
            }
        });

    }

    /**
     * Announces a completed registration through a broadcast with this action; this fragment
     * itself does nothing further.
     */
    public void sendBroadcastMine() {
        Intent mIntent = new Intent();
        mIntent.setAction("com.fenravan.an.futures.Register");
        getActivity().sendBroadcast(mIntent);
    }
    /**
     * Asks to switch to login through a broadcast instead of changing pages directly.
     */
    public void sendBroadcastGoLogin() {
        Intent mIntent = new Intent();
        mIntent.setAction("com.fenravan.an.futures.GOLogin");
        getActivity().sendBroadcast(mIntent);
    }

    private void sendPhoneCode(String name) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", name);
        // The countdown is started independently of this request, so a failed send still leaves
        // the button locked until the countdown ends.
        MyApplication.getHttpVolleyRequest().request(Request.Method.POST, getActivity(), ApiHost.SERVER + "/index.php?c=Sms&a=sendSms", "code", map, new HttpVolleyRequestInterface() {
            @Override
            public void onSuccess(String result) {
                if (getActivity() == null) return;
                String result_str = MyApplication.getHttpVolleyRequest().decodeUnicode(result);
                Gson gson = new Gson();
                CodeSMSBean codeSMSBean = gson.fromJson(result_str, CodeSMSBean.class);
                if (codeSMSBean.getCode() == 200){
                    ToastUtil.showShort(getContext(),"获取验证码成功");
                }else{
                    ToastUtil.showShort(getContext(),codeSMSBean.getMsg());
                }

                LogUtil.d("获取验证码的的信息为----："+result_str);
            }

            @Override
            public void onFail(VolleyError error) {
                if (getActivity() == null) return;
                ToastUtil.showShort(getContext(),"获取验证码失败");
            }
        });
    }

    /**
     * Runs the same ordered checks as the login screen: phone present and well-formed, then
     * password present and 6 to 16 characters. The first failure shows its toast and returns
     * false.
     */
    private boolean inVerification(String phone, String pass) {
        // 手机号 密码
        Context context = getContext();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(context, "手机不能为空");
            return false;
        }
        if (!isMobileNO(phone)) {
            ToastUtil.showShort(context, "请输入正确的手机号");
            return false;

        }
        if (TextUtils.isEmpty(pass)) {
            ToastUtil.showShort(context, "密码不能为空");
            return false;
        }
        if (!TextUtils.isEmpty(pass) && pass.length() > 16) {
            ToastUtil.showShort(context, "密码太长，小于等于16");
            return false;
        }
        if (!TextUtils.isEmpty(pass) && pass.length() < 6) {
            ToastUtil.showShort(context, "密码太短，大于等于6");
            return false;
        }
        return true;
    }

    public static boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        // Matches eleven characters: an allowed three-character prefix, then 8 digits. For example
        // "17012345678" passes via 17 then 0, but "17412345678" fails because 4 is not in the set
        // after 17.
        String telRegex = "^((13[0-9])|(14[5,7,9])|(15[^4])|(18[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$";
        return mobiles.matches(telRegex);
    }

    /**
     * Bound to the looper of the thread that created it. Each COUNTDOWN message shows the current
     * number, then either decrements and re-posts itself one second later or, at zero, restores
     * the button.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            btnCode.setEnabled(false);
            switch (msg.what) {
                case COUNTDOWN:
                    // Trace: the first message shows 30 and leaves 29 pending. The message that
                    // shows 1 leaves 0, and the next one shows 0 and at once replaces it with
                    // 获取验证, about 30 seconds after the tap.
                    btnCode.setText("" + intNumber);
                    if (intNumber == 0) {
                        btnCode.setEnabled(true);
                        btnCode.setText("获取验证");
                        // Resetting here lets the next tap start again from 30; removeMessages
                        // drops any stray COUNTDOWN still queued.
                        intNumber = 30;
                        btnCode.setTextColor(getResources().getColor(R.color.color_ffffff));
                        myHandler.removeMessages(COUNTDOWN);
                    } else {
                        intNumber--;
                        myHandler.sendEmptyMessageDelayed(COUNTDOWN, 1000);
                    }
                    break;
            }
        }
    }

}
