/*
 * Shows the account and settings screen and keeps it in step with the login state stored in
 * MyApplication's shared-preference helper. initListener and onResume both read the "user_login"
 * flag and switch between two layouts: the user name with a logout row, or login and register
 * links. onClick sends taps to other activities, and most of them open login instead while logged
 * out. Logging out through the confirm dialog clears the stored account keys and resets the
 * avatar. A new avatar comes from ImagePicker and is saved through MyApplication's database
 * helper, which readImage loads back; the picker only finishes because this fragment passes
 * activity and permission results on to it.
 */
package com.fenravan.an.futures.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.linchaolong.android.imagepicker.ImagePicker;
import com.fenravan.an.futures.MyApplication;
import com.fenravan.an.futures.R;
import com.fenravan.an.futures.activity.FengxianActivity;
import com.fenravan.an.futures.activity.Login_RegisterActivity;
import com.fenravan.an.futures.activity.OpinionActivity;
import com.fenravan.an.futures.activity.SystemSmsActivity;
import com.fenravan.an.futures.fragment.fmm.BaseFragment;
import com.fenravan.an.futures.utils.ImageUtils;
import com.fenravan.an.futures.utils.LogUtil;
import com.fenravan.an.futures.utils.SystemUtil;
import com.fenravan.an.futures.utils.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static cache read by newInstance and cleared in onDestroy.
     */
    private static SettingFragment fragment = null;
    private CircleImageView circleImageView;
    private View tuiChuGap = null; // the gap above the logout row, shown with it while logged in
    private TextView userPerson, goLogin, goRegister;
    private RelativeLayout relaTuiChu = null;
    /**
     * Login flag as last read from preferences; onClick branches on this cached copy, so it is
     * only as fresh as the last refresh.
     */
    private boolean user_login;
    /**
     * Name shown in userPerson, starting at the logged-out placeholder until a refresh replaces
     * it.
     */
    private String UserName = "未登录";

    /**
     * Returns one cached instance until its host is destroyed, so every caller shares the same
     * fragment and its fields.
     */
    public static synchronized SettingFragment newInstance() {
        if (fragment == null) {
            fragment = new SettingFragment();
        }
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    protected void initView(View view) {
        circleImageView = view.findViewById(R.id.image_user_logo);
        userPerson = view.findViewById(R.id.user_niname);
        goLogin = view.findViewById(R.id.text_user_login);
        goRegister = view.findViewById(R.id.text_user_register);
        goLogin.setOnClickListener(this);
        goRegister.setOnClickListener(this);
        tuiChuGap = view.findViewById(R.id.tuic);
        relaTuiChu = view.findViewById(R.id.tuichudenglu);
        relaTuiChu.setOnClickListener(this);
        circleImageView.setOnClickListener(this);
        view.findViewById(R.id.xitongxiaoxi).setOnClickListener(this);
        view.findViewById(R.id.wentifankui).setOnClickListener(this);
        view.findViewById(R.id.banbengengxin).setOnClickListener(this);
        view.findViewById(R.id.qingli).setOnClickListener(this);
        view.findViewById(R.id.fengxian).setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        // This runs after initView has found the views; each view is null-checked before use. The
        // same refresh runs again in onResume and after logout.
        user_login = MyApplication.getSpUtils().getBoolean("user_login", false);
        if (user_login) {
            if (userPerson != null)
                userPerson.setVisibility(View.VISIBLE);
            if (goLogin != null)
                goLogin.setVisibility(View.GONE);
            if (goRegister != null)
                goRegister.setVisibility(View.GONE);
            if (tuiChuGap != null)
                tuiChuGap.setVisibility(View.VISIBLE);
            if (relaTuiChu != null)
                relaTuiChu.setVisibility(View.VISIBLE);
            // Logged in, the display name falls back to the stored phone and then to "". For
            // example, with no "user_name" but a stored phone, the phone number is shown.
            UserName = MyApplication.getSpUtils().getString("user_name", MyApplication.getSpUtils().getString("user_phone", ""));
        } else {
            if (userPerson != null)
                userPerson.setVisibility(View.GONE);
            if (goLogin != null)
                goLogin.setVisibility(View.VISIBLE);
            if (goRegister != null)
                goRegister.setVisibility(View.VISIBLE);
            if (tuiChuGap != null)
                tuiChuGap.setVisibility(View.GONE);
            if (relaTuiChu != null)
                relaTuiChu.setVisibility(View.GONE);
            // Logged out, the name view is hidden, but its text still becomes the stored name or
            // the placeholder.
            UserName = MyApplication.getSpUtils().getString("user_name", "未登录");
        }
        userPerson.setText(UserName);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the cached instance makes the next newInstance call build a new fragment rather
        // than return this destroyed one.
        fragment = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("-----------由执行啦");
        // Reloading the avatar on every resume picks up a picture stored or removed while another
        // screen was in front.
        readImage();
        user_login = MyApplication.getSpUtils().getBoolean("user_login", false);
        if (user_login) {
            if (userPerson != null)
                userPerson.setVisibility(View.VISIBLE);
            if (goLogin != null)
                goLogin.setVisibility(View.GONE);
            if (goRegister != null)
                goRegister.setVisibility(View.GONE);
            if (tuiChuGap != null)
                tuiChuGap.setVisibility(View.VISIBLE);
            if (relaTuiChu != null)
                relaTuiChu.setVisibility(View.VISIBLE);
            UserName = MyApplication.getSpUtils().getString("user_name", MyApplication.getSpUtils().getString("user_phone", ""));
        } else {
            if (userPerson != null)
                userPerson.setVisibility(View.GONE);
            if (goLogin != null)
                goLogin.setVisibility(View.VISIBLE);
            if (goRegister != null)
                goRegister.setVisibility(View.VISIBLE);
            if (tuiChuGap != null)
                tuiChuGap.setVisibility(View.GONE);
            if (relaTuiChu != null)
                relaTuiChu.setVisibility(View.GONE);
            UserName = MyApplication.getSpUtils().getString("user_name", "未登录");
        }
        userPerson.setText(UserName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_user_login://点击登录
                // Login and register open the same activity, told apart only by the "vpPages"
                // extra: 0 here, 1 for register.
                startActivity(new Intent(MyApplication.getContext(), Login_RegisterActivity.class).setFlags(Intent
                        .FLAG_ACTIVITY_NEW_TASK).putExtra("vpPages", 0));
                break;
            case R.id.text_user_register://点击注册
                startActivity(new Intent(MyApplication.getContext(), Login_RegisterActivity.class).setFlags(Intent
                        .FLAG_ACTIVITY_NEW_TASK).putExtra("vpPages", 1));
                break;
            case R.id.tuichudenglu:
                // The listener field handles both buttons; the logout work runs only on the
                // positive one.
                AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
                dialog.setTitle("系统提示");
                dialog.setMessage("确定要退出用户吗？");
                // The old setButton and setButton2 calls bind to BUTTON_POSITIVE and
                // BUTTON_NEGATIVE, the two values the listener's switch checks.
                dialog.setButton("确定", listener);
                dialog.setButton2("取消", listener);
                dialog.show();
                break;
            case R.id.image_user_logo:
                // Tapping the avatar changes it only while logged in; otherwise it leads to login.
                // System messages, feedback and the risk screen below follow the same gate.
                if (user_login) {
                    setUserImages();
                } else {
                    startActivity(new Intent(getContext(), Login_RegisterActivity.class).setFlags(Intent
                            .FLAG_ACTIVITY_NEW_TASK));
                }
                break;
            case R.id.xitongxiaoxi://系统消息
                if (user_login) {
                    startActivity(new Intent(getContext(), SystemSmsActivity.class).setFlags(Intent
                            .FLAG_ACTIVITY_NEW_TASK));
                } else {
                    startActivity(new Intent(getContext(), Login_RegisterActivity.class).setFlags(Intent
                            .FLAG_ACTIVITY_NEW_TASK));
                }
                break;
            case R.id.wentifankui://问题反馈
                if (user_login) {
                    startActivity(new Intent(getActivity(), OpinionActivity.class).setFlags(Intent
                            .FLAG_ACTIVITY_NEW_TASK));
                } else {
                    startActivity(new Intent(getContext(), Login_RegisterActivity.class).setFlags(Intent
                            .FLAG_ACTIVITY_NEW_TASK));
                }
                break;
            case R.id.banbengengxin:
                // The version name comes from SystemUtil and is shown only as a toast.
                String verName = SystemUtil.getVerName(getContext());
                ToastUtil.showShort(getContext(), "最新版：" + verName);
                break;
            case R.id.qingli://清理
                ToastUtil.showShort(getContext(), "清楚成功");
                break;
            case R.id.fengxian://风险
                if (user_login) {
                    startActivity(new Intent(getContext(), FengxianActivity.class).setFlags(Intent
                            .FLAG_ACTIVITY_NEW_TASK));
                } else {
                    startActivity(new Intent(getContext(), Login_RegisterActivity.class).setFlags(Intent
                            .FLAG_ACTIVITY_NEW_TASK));
                }
                break;
        }
    }

    /**
     * Shared by both buttons of the logout dialog; "which" tells them apart.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:// "Yes"
                    UserName = "未登录";
                    // Logout writes false to the flag and null to phone, name, password and
                    // "messgeList", so later reads of these keys fall back to their defaults.
                    MyApplication.getSpUtils().putBoolean("user_login", false);
                    MyApplication.getSpUtils().putString("user_phone", null);
                    MyApplication.getSpUtils().putString("user_name", null);
                    MyApplication.getSpUtils().putString("user_pass", null);
                    MyApplication.getSpUtils().putString("messgeList", null);
                    // Reads back the flag just written, so the refresh below follows what was
                    // stored; after the write above, that is the logged-out branch.
                    user_login = MyApplication.getSpUtils().getBoolean("user_login", false);
                    // removeImage deletes the stored picture and shows a rounded default icon at
                    // once; readImage further down then reloads from the store and, if it gets no
                    // bytes, loads the default icon through Glide.
                    removeImage();
                    if (user_login) {
                        if (userPerson != null)
                            userPerson.setVisibility(View.VISIBLE);
                        if (goLogin != null)
                            goLogin.setVisibility(View.GONE);
                        if (goRegister != null)
                            goRegister.setVisibility(View.GONE);
                        if (tuiChuGap != null)
                            tuiChuGap.setVisibility(View.VISIBLE);
                        if (relaTuiChu != null)
                            relaTuiChu.setVisibility(View.VISIBLE);
                        UserName = MyApplication.getSpUtils().getString("user_name", MyApplication.getSpUtils()
                                .getString("user_phone", ""));
                    } else {
                        if (userPerson != null)
                            userPerson.setVisibility(View.GONE);
                        if (goLogin != null)
                            goLogin.setVisibility(View.VISIBLE);
                        if (goRegister != null)
                            goRegister.setVisibility(View.VISIBLE);
                        if (tuiChuGap != null)
                            tuiChuGap.setVisibility(View.GONE);
                        if (relaTuiChu != null)
                            relaTuiChu.setVisibility(View.GONE);
                        UserName = MyApplication.getSpUtils().getString("user_name", "未登录");
                    }
                    userPerson.setText(UserName);
                    readImage();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:// "No"
                    break;
            }
        }
    };

    /**
     * This same instance has to handle the results passed on in onActivityResult and
     * onRequestPermissionsResult, so it lives as a field.
     */
    private ImagePicker imagePicker = new ImagePicker();

    /**
     * 设置头像
     */
    private void setUserImages() {
        String[] items = {
                "从相册中选取图片",
                "拍照"
        };
        // show() returns the dialog, and its window is centered only after it is shown.
        new AlertDialog
                .Builder(getActivity())
                .setTitle("设置头像")
                .setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the crop result is handled: the cropped URI is shown at once,
                        // turned into a Bitmap by ImageUtils from its string form, and saved for
                        // readImage to load later.
                        ImagePicker.Callback callback = new ImagePicker.Callback() {
                            @Override
                            public void onPickImage(Uri imageUri) {

                            }

                            @Override
                            public void onCropImage(Uri imageUri) {
                                circleImageView.setImageURI(imageUri);
                                LogUtil.d("------url--" + imageUri.toString());
                                Bitmap bm = ImageUtils.getBitmap(imageUri.toString());
                                saveImage(bm);
                            }

                        };
                        // Index 0 matches the first item, the gallery; any other index, here only
                        // 1, starts the camera.
                        if (which == 0) {
                            imagePicker.startGallery(SettingFragment.this, callback);
                        } else {
                            imagePicker.startCamera(SettingFragment.this, callback);
                        }
                    }
                })
                .show()
                .getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * 读取图片
     */
    private void readImage() {
        // A null result means no avatar is stored, so the default mipmap icon is loaded instead;
        // otherwise the whole array is decoded.
        byte[] datas = MyApplication.getDbOperate().readImage();
        if (datas != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(datas, 0, datas.length);
            Glide.with(MyApplication.getContext()).load(bitmap).into(circleImageView);
        } else {
            Glide.with(MyApplication.getContext()).load(R.mipmap.ic_touxiang).into(circleImageView);
        }
    }

    /**
     * 保存图片
     */
    private void saveImage(Bitmap bitmap) {
        MyApplication.getDbOperate().saveImage(bitmap);
    }

    /**
     * 删除图片
     */
    public void removeImage() {
        // Clears the stored picture before drawing the default icon, so a later readImage also
        // finds none.
        MyApplication.getDbOperate().removeImage();
        // Center-crops the default icon to a square before rounding it.
        Bitmap source = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_touxiang);
        Bitmap roundPic = null;
        // For a 200x120 source the width wins, so the square is 120x120 starting at x = 100 - 60 =
        // 40; a 120x200 source gives the same square starting at y = 40.
        if (source.getWidth() >= source.getHeight())
            roundPic = Bitmap.createBitmap(source, source.getWidth() / 2 - source.getHeight() / 2, 0, source
                    .getHeight(), source.getHeight());
        else
            roundPic = Bitmap.createBitmap(source, 0, source.getHeight() / 2 - source.getWidth() / 2, source
                    .getWidth(), source.getWidth());
        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), roundPic);
        // A radius of half the square side turns the crop into a circle.
        circularBitmapDrawable.setCornerRadius(roundPic.getWidth() / 2);
        circularBitmapDrawable.setAntiAlias(true);
        // Set straight on the view rather than through Glide, so the change shows right away.
        circleImageView.setImageDrawable(circularBitmapDrawable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sends gallery, camera and crop results on to the picker; without this, onCropImage would
        // never run.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Sends permission answers on to the picker, so a camera or gallery start that waited on a
        // permission can go on.
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
