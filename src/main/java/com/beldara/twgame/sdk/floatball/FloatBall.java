/*
 * Draws a fixed-size floating ball image as a view. Each constructor loads the drawable scaled to
 * width by height, onMeasure reports that same size whatever the parent allows, and onDraw paints
 * the bitmap at the top left. setDragState stores a flag and requests a redraw.
 */
package com.beldara.twgame.sdk.floatball;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.beldara.twgame.sdk.R;

public class FloatBall extends View {

    private Bitmap ballBitmap;

    private boolean dragging;

    /**
     * Public and in pixels. onMeasure uses new values at once, but the bitmap keeps its old size
     * until loadBitmap runs again.
     */
    public int width = 150;
    public int height = 150;

    public FloatBall(Context context) {
        super(context);
        loadBitmap();
    }

    public FloatBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmap();
    }

    public FloatBall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadBitmap();
    }

    public void loadBitmap(){
        ballBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tw_floatball), width, height, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(ballBitmap, 0, 0, null);
    }

    public void setDragState(boolean isDrag){
        dragging = isDrag;
        invalidate();
    }
}
