/*
 * Shows a phone-and-password sign-in screen and prefills the phone from the saved "user_phone"
 * preference. Tapping login runs inVerification first, and only when every check passes does it
 * POST to the User login endpoint. The response is decoded and parsed with Gson; on code 200 the
 * user's id, name and phone are written to shared preferences and the host activity is finished.
 * Other taps close the activity, hide the keyboard, or broadcast a request to go to registration.
 * newInstance hands out one static instance, and onDestroy clears it so the next call builds a
 * fresh one.
 */
package com.fenravan.an.futures.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.fenravan.an.futures.multitype.bean.Login_UserBean;
import com.fenravan.an.futures.utils.LogUtil;
import com.fenravan.an.futures.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户登录
 */
public class LoginFm extends BaseFragment implements View.OnClickListener {
    /**
     * Holds the shared instance returned by newInstance; it stays set until onDestroy clears it.
     */
    private static LoginFm fragment;
    private EditText edName, edPass;
    /**
     * Synchronized so two callers cannot both see null and create two instances.
     */
    public static synchronized LoginFm newInstance() {
        if (fragment == null)
            fragment = new LoginFm();
        return fragment;
    }
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_fm, container, false);
    }

    /**用已保存的手机号预填用户名*/
    @Override
    protected void initView(View view) {
        TextView textView = view.findViewById(R.id.text_toobar_name);
        textView.setText("登录");


        edName = view.findViewById(R.id.user_name);
        edPass = view.findViewById(R.id.user_pass);
        // The empty default means no saved phone, and the field is then left blank; after a
        // successful login this key holds the phone the server returned.
        String name = MyApplication.getSpUtils().getString("user_phone","");
        if (!TextUtils.isEmpty(name)){
            edName.setText(name);
        }
        view.findViewById(R.id.btn_login).setOnClickListener(this);
        view.findViewById(R.id.go_to_register).setOnClickListener(this);
        view.findViewById(R.id.image_toobar_close).setOnClickListener(this);
        view.findViewById(R.id.rela_all).setOnClickListener(this);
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
        fragment = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard whenever the fragment leaves the screen, so it does not stay up over
        // the next page.
        closeKey();
    }

    void closeKey() {
        // Asks for the input method service and hides the keyboard for both fields' window tokens;
        // if the service is missing, nothing happens.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.hideSoftInputFromWindow(edName.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(edPass.getWindowToken(), 0);
    }

    public void sendBroadcastGoRegister() {
        Intent mIntent = new Intent();
        mIntent.setAction("com.fenravan.an.futures.GO_Register");
        // Only announces the wish to register through a broadcast with this action; this fragment
        // does not switch pages itself.
        getActivity().sendBroadcast(mIntent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_toobar_close:
                closeKey();
                getActivity().finish();
                break;
            case R.id.rela_all:
                // Tapping the background container hides the keyboard, repeating the closeKey
                // steps inline.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm == null) return;
                imm.hideSoftInputFromWindow(edName.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(edPass.getWindowToken(), 0);
                break;
            case R.id.go_to_register:
                sendBroadcastGoRegister();
                break;
            case R.id.btn_login:
                // The request is sent only when inVerification passes; on failure, inVerification
                // has already shown a toast naming the first failed check.
                if (inVerification(edName.getText().toString(),edPass.getText().toString())) {
                    loginUser(edName.getText().toString().trim(),edPass.getText().toString().trim());
                }
                break;
        }
    }

    private void loginUser(final String name, final String pass) {
        Map<String,String> map = new HashMap<>();
        map.put("phone",name);
        map.put("password",pass);
        MyApplication.getHttpVolleyRequest().request(Request.Method.POST, getActivity(), ApiHost.SERVER + "/index.php?c=User&a=login", "login", map, new HttpVolleyRequestInterface() {
            @Override
            public void onSuccess(String result) {
                // The response can arrive after the fragment was detached; without this check,
                // getContext() and finish() below would have no activity to use.
                if (getActivity() == null) return;
                String result_str = MyApplication.getHttpVolleyRequest().decodeUnicode(result);
                LogUtil.d("用户登录的结果为----："+result_str);
                Gson gson = new Gson();
                Login_UserBean userBean = gson.fromJson(result_str, Login_UserBean.class);
                // Any code other than 200 is a refusal; the same body is then parsed again as
                // CodeSMSBean to read the server's message for the toast.
                if (userBean.getCode() == 200){
                    ToastUtil.showShort(getContext(),"登录成功");
                    MyApplication.getSpUtils().putString("user_id",userBean.getUser_id());
                    MyApplication.getSpUtils().putString("user_name",userBean.getUser_user());
                    MyApplication.getSpUtils().putString("user_phone",userBean.getUser_phone());
                    // A null value is stored under user_pass, and user_login set to true marks the
                    // signed-in state for readers of these preferences.
                    MyApplication.getSpUtils().putString("user_pass",null);
                    MyApplication.getSpUtils().putBoolean("user_login",true);

                    LogUtil.d("用户登录----："+userBean.getUser_id()+"=="+userBean.getUser_user()+"=="+userBean.getUser_phone());
                    getActivity().finish();
                }else{
                    CodeSMSBean codeSMSBean = gson.fromJson(result_str, CodeSMSBean.class);
                    ToastUtil.showShort(getContext(),codeSMSBean.getMsg());
                }
            }

            @Override
            public void onFail(VolleyError error) {
                if (getActivity() == null) return;
                ToastUtil.showShort(getContext(),"网络出错，登录失败");
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: phone empty, phone
     * format, password empty, password longer than 16, password shorter than 6. For example
     * "abc12" (5 characters) is rejected as too short, while "abc123" (6) passes.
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
        // Matches exactly 11 characters: a prefix beginning 13, 14, 15, 17 or 18 whose third
        // character is in that branch's set, then 8 digits. For example "13812345678" matches as
        // "13", "8", "12345678", while "12812345678" fails because no branch starts with 12.
        String telRegex = "^((13[0-9])|(14[5,7,9])|(15[^4])|(18[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$";
        return mobiles.matches(telRegex);
    }
}
