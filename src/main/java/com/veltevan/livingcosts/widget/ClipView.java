/*
 * Draws a crop-frame overlay over whatever lies beneath it: a translucent black mask covers the
 * whole view except a centred square, and a thin white outline is drawn around that square. The
 * square's side is the view width minus two margins of BORDERDISTANCE, and the square is centred
 * vertically. The only state is one Paint, reused for every draw.
 */
package com.veltevan.livingcosts.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 图片裁剪控件
 *
 */
public class ClipView extends View {
    private Paint mPaint = new Paint();

    //边框与屏幕的间距
    public static final int BORDERDISTANCE = 50;

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int statusBarHeight = 0;
        int width = this.getWidth();
        int height = this.getHeight();
        // Worked example: width 1080 and height 1920 give borderlength 980, so the clear square
        // spans x 50 to 1030 and y (1920 - 980) / 2 = 470 to 1450. statusBarHeight is 0, so it
        // drops out of every formula below.
        int borderlength = width - 2 * BORDERDISTANCE;

        //绘制一次阴影
        mPaint.setColor(0xAA000000);
        //上
        canvas.drawRect(0, statusBarHeight, width, (height - statusBarHeight - borderlength) / 2, mPaint);
        //下
        canvas.drawRect(0, (height - statusBarHeight + borderlength) / 2, width, height, mPaint);
        //左
        canvas.drawRect(0, (height - statusBarHeight - borderlength) / 2, BORDERDISTANCE, (height - statusBarHeight + borderlength) / 2, mPaint);
        //右
        canvas.drawRect(BORDERDISTANCE + borderlength, (height - statusBarHeight - borderlength) / 2, width, (height - statusBarHeight + borderlength) / 2, mPaint);

        //绘制边界
        mPaint.setColor(0xFFFFFFFF);
        // The four mask rectangles are drawn first, so the white border lines sit on top of the
        // mask edges.
        mPaint.setStrokeWidth(2);
        canvas.drawLine(BORDERDISTANCE, (height - statusBarHeight - borderlength) / 2, width - BORDERDISTANCE, (height - statusBarHeight - borderlength) / 2, mPaint);
        canvas.drawLine(BORDERDISTANCE, (height - statusBarHeight + borderlength) / 2, width - BORDERDISTANCE, (height - statusBarHeight + borderlength) / 2, mPaint);
        canvas.drawLine(BORDERDISTANCE, (height - statusBarHeight - borderlength) / 2, BORDERDISTANCE, (height - statusBarHeight + borderlength) / 2, mPaint);
        canvas.drawLine(width - BORDERDISTANCE, (height - statusBarHeight - borderlength) / 2, width - BORDERDISTANCE, (height - statusBarHeight + borderlength) / 2, mPaint);
    }

}
