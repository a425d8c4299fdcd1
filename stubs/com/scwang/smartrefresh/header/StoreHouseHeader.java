/*
 * Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh), which no registry here
 * serves: only the members this app calls, written for it.
 */
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/** A header that draws one line of text in its colour and scale. */
public class StoreHouseHeader extends View implements RefreshHeader {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private float scale = 1f;

    public StoreHouseHeader(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setScale(float scale) {
        this.scale = scale;
        requestLayout();
    }

    public void initWithString(String text) {
        this.text = text;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(DensityUtil.dp2px(16) * scale);
        int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(paint.getFontSpacing());
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float baseline = getPaddingTop() - paint.ascent();
        canvas.drawText(text, getWidth() / 2f, baseline, paint);
    }

    @Override
    public View getView() {
        return this;
    }
}
