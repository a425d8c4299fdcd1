/*
 * Shows a static risk-notice screen. It sets the toolbar title, makes the close icon finish the
 * activity, and uses Glide to load two remote images from ApiHost.IMAGE_SERVER: one into a header
 * ImageView and one into a ResizableImageView. Once the second image's drawable arrives, that view
 * takes its height from the picture's aspect ratio at full width.
 */
package com.fenravan.an.futures.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenravan.an.futures.MyApplication;
import com.fenravan.an.futures.R;
import com.fenravan.an.futures.api.ApiHost;

public class FengxianActivity extends AppCompatActivity {

    private ImageView fengxian_heade;
    private ResizableImageView fengxian_content;
    private TextView text_toobar_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fengxian);
        MyApplication.getMYAPP().addActivity(this);
        fengxian_heade = findViewById(R.id.fengxian_heade);
        fengxian_content = findViewById(R.id.fengxian_content);
        text_toobar_name = findViewById(R.id.text_toobar_name);

        text_toobar_name.setText("风险告知");

        findViewById(R.id.image_toobar_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Glide loads asynchronously, so both views start out empty and fill in once each download
        // finishes.
        Glide.with(this).load(ApiHost.IMAGE_SERVER + "/assets/imgs/guide/risk.png").into(fengxian_heade);
        // The content image goes into ResizableImageView, so the long text image is not squeezed
        // into a fixed height.
        Glide.with(this).load(ApiHost.IMAGE_SERVER + "/assets/imgs/guide/risk-text.png?16").into(fengxian_content);

        fengxian_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first global layout pass and does nothing
                // more, so it runs once.
                fengxian_content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }
}
