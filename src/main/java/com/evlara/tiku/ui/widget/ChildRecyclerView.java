/*
 * A RecyclerView meant to sit inside another scrolling view. On touch down it stops the parent
 * from intercepting. On a mostly horizontal move that reaches the left or right edge, it lets the
 * parent intercept again. Lifting the finger also restores interception. lastX and lastY hold the
 * touch point that each move is measured from.
 */
package com.evlara.tiku.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class ChildRecyclerView extends RecyclerView {

    public ChildRecyclerView(Context context) {
        super(context);
    }

    public ChildRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public float lastX = 0, lastY = 0;

    /**
     * 重写 dispatchTouchEvent 方法
     * 请求父级 GroupView 请不要拦截点击事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - lastX;
                float dy = ev.getY() - lastY;
                //判断是左右滑动还是上下滑动
                if (!(Math.abs(dx) < Math.abs(dy))) {
                    lastX = ev.getX();
                    lastY = ev.getY();
                    //已到左边缘，交给父控件处理
                    if (dx > 0 && !canScrollHorizontally(-1)) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    //已到右边缘，交给父控件处理
                    else if (dx < 0 && !canScrollHorizontally(1)) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // The event always reaches RecyclerView's own handling; only the parent's permission to
        // intercept changes above.
        return super.dispatchTouchEvent(ev);
    }

}
