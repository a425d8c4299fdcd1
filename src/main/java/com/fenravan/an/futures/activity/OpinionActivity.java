/*
 * Collects feedback text and simulates sending it; no network call is made. onClick dispatches on
 * the view id. The close icon hides the keyboard and finishes. A tap on the root layout only hides
 * the keyboard. The submit button hides the keyboard, then either rejects empty input with a toast
 * or shows the progress bar. In the second case, after 2000 ms it clears the field, shows a
 * success toast and finishes. closeKey and onDestroy both dismiss the soft keyboard using the
 * EditText's window token.
 */
package com.fenravan.an.futures.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenravan.an.futures.MyApplication;
import com.fenravan.an.futures.R;
import com.fenravan.an.futures.utils.ToastUtil;

public class OpinionActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView  imageToobarClose;
    private TextView  textToobarName;
    private EditText  edOpinion;
    private ProgressBar  progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion);
        MyApplication.getMYAPP().addActivity(this);
        init();
    }

    private void init() {
        imageToobarClose = findViewById(R.id.image_toobar_close);
        textToobarName = findViewById(R.id.text_toobar_name);
        edOpinion = findViewById(R.id.ed_opinion);
        progressBar = findViewById(R.id.pro);

        textToobarName.setText("意见反馈");
        // The progress bar stays hidden until a non-empty submission starts the delayed
        // completion.
        progressBar.setVisibility(View.GONE);

        // The root layout listens for taps so that touching outside the text field dismisses the
        // keyboard.
        findViewById(R.id.rela_all).setOnClickListener(this);
        imageToobarClose.setOnClickListener(this);
        findViewById(R.id.post_opinion).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_toobar_close:
                closeKey();
                finish();
                break;
            case R.id.post_opinion:
                closeKey();
                // Only an empty string is rejected; input made only of spaces passes this check
                // and is treated as sent.
                if (TextUtils.isEmpty(edOpinion.getText().toString())){
                    ToastUtil.showShort(this, "内容不能为空");
                }else {
                    if (progressBar != null){
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    // Simulated submission: clear input and close after a delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            edOpinion.setText("");
                            ToastUtil.showShort(OpinionActivity.this, "反馈成功");
                            if (progressBar != null){
                                progressBar.setVisibility(View.GONE);
                            }
                            finish();
                        }
                    },2000);

                }
                break;
            case R.id.rela_all:
                closeKey();
                break;
        }
    }

    /**
     * Returns quietly when the input method service is unavailable; hiding by the EditText's
     * window token works whichever view in that window holds focus.
     */
    void closeKey(){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if(imm == null){
            return;
        }
        imm.hideSoftInputFromWindow(edOpinion.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats closeKey's logic so the keyboard is dismissed however the activity ends, not
        // only through the close icon.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if(imm == null){
            return;
        }
        imm.hideSoftInputFromWindow(edOpinion.getWindowToken(), 0);
    }
}
