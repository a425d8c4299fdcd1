/*
 * Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh), which no registry here
 * serves: only the members this app calls, written for it.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/** A footer that draws a row of dots, one in each of its primary colours. */
public class BallPulseFooter extends View implements RefreshFooter {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = {0xff888888};
    private SpinnerStyle spinnerStyle;

    public BallPulseFooter(Context context) {
        super(context);
    }

    public void setPrimaryColors(int... colors) {
        this.colors = colors;
        invalidate();
    }

    public void setSpinnerStyle(SpinnerStyle spinnerStyle) {
        this.spinnerStyle = spinnerStyle;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(DensityUtil.dp2px(48), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = DensityUtil.dp2px(5);
        if (spinnerStyle == SpinnerStyle.Scale) {
            radius = Math.min(radius, getHeight() / 4f);
        }
        float step = radius * 3;
        float x = getWidth() / 2f - step * (colors.length - 1) / 2f;
        for (int color : colors) {
            paint.setColor(color);
            canvas.drawCircle(x, getHeight() / 2f, radius, paint);
            x += step;
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
