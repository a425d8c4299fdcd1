/*
 * An ImageView that, once it has a drawable, takes the full width allowed by its parent and a
 * height scaled by the drawable's intrinsic aspect ratio; without a drawable it measures like a
 * plain ImageView.
 */
package com.fenravan.an.futures.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ResizableImageView extends ImageView {
    public ResizableImageView(Context context){
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    // Keep the drawable's aspect ratio at the full measured width
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Drawable drawable = getDrawable();
        if (drawable != null){
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Example: a width of 1080 and a 750×1500 drawable gives ceil(1080 × 1500 / 750) =
            // 2160; the height spec is ignored, and rounding up avoids losing a pixel.
            int height = (int)Math.ceil((float)width * drawable.getIntrinsicHeight()/drawable.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }
}
