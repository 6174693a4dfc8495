/*
 * Defines a rectangle fixed at construction with drawing hooks and a hit test: drawContent runs
 * the background hook before the overlay hook, and a touch counts only when the point lies inside
 * bounds and an installed TouchHandler accepts it.
 */
package com.alretec.reader.fbreader.draw;

import android.graphics.Canvas;
import android.graphics.RectF;

public class BaseLayout {

    protected int left;
    protected int top;
    protected int right;
    protected int bottom;

    protected int width;
    protected int height;

    private TouchHandler touchHandler;

    protected RectF bounds;

    public BaseLayout(int left, int top, int right, int bottom){
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;

        // Size is derived once, e.g. left 10 and right 110 give width 100; bounds is built here
        // too and is not rebuilt if the edges change later.
        width = this.right - this.left;
        height = this.bottom - this.top;

        bounds = new RectF(this.left, this.top, this.right, this.bottom);
    }

    protected void drawContent(Canvas canvas){
        drawBackground(canvas);
        drawOverlay(canvas);
    }

    /**
     * 绘制背景
     */
    protected void drawBackground(Canvas canvas){

    }

    /**
     * 绘制覆盖层
     */
    protected void drawOverlay(Canvas canvas){

    }


    /**
     * 计算是否有点击到
     */
    public boolean onTouch(float x, float y){
        return contains(x, y);
    }

    /**
     * 点是否在区域中且被处理
     */
    public boolean contains(float x, float y){
        // Without a handler this returns false even inside bounds; the handler is consulted only
        // for points inside bounds because && short-circuits.
        return bounds.contains(x, y) && ( touchHandler != null && touchHandler.onTouch(x, y));
    }

    public RectF getBounds() {
        return bounds;
    }

    public void setTouchHandler(TouchHandler touchHandler){
        this.touchHandler = touchHandler;
    }

    public interface TouchHandler {

        boolean onTouch(float x, float y);
    }

}
