/*
 * Image view that scales itself with a two-finger pinch between 1x and 4x. Each new pinch starts
 * from the last scale. Single-finger touches go to ImageView, so clicks still work.
 */
package com.jt.health.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 双指缩放的 ImageView，单击仍交给点击监听
 */
public class ZoomImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private float scale = 1f;
    private float startScale;
    private float startSpan;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            // 双指间距按父布局的坐标量，不受本视图已有缩放的影响
            MotionEvent inParent = MotionEvent.obtain(event);
            // getMatrix() contains the current scale. Measuring in parent space keeps the span
            // from shrinking as the view grows, which would otherwise feed back into the scale.
            inParent.transform(getMatrix());
            float span = (float) Math.hypot(inParent.getX(0) - inParent.getX(1), inParent.getY(0) - inParent.getY(1));
            inParent.recycle();
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                // A newly placed second finger records the baseline scale and span for this pinch.
                startScale = scale;
                startSpan = span;
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // The new scale is the start scale times the span ratio, clamped. Start 1.5 with
                // the span going 200 to 300 gives 2.25. Start 1 with 200 to 1000 gives 5, clamped
                // to 4. Start 1 with 200 to 100 gives 0.5, raised to 1.
                scale = Math.max(1f, Math.min(startScale * span / startSpan, MAX_SCALE));
                setScaleX(scale);
                setScaleY(scale);
            }
            // 双指时不让 ViewPager 拿走手势
            getParent().requestDisallowInterceptTouchEvent(true);
            // 双指时取消按下状态，松手后不算单击
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
