/*
 * Wraps a ValueAnimator behind its own listener type: each setter and start pass straight through,
 * and addUpdateListener adapts every frame callback so listeners receive this wrapper and read the
 * current value through getAnimatedValue.
 */
package lib.animation.core;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

/**
 * 数值补间动画：在时长内把数值从起点变化到终点（只给一个值时从 0 开始），每帧通知监听者
 */
public class TweenAnimator {

    public interface UpdateListener {
        void onAnimationUpdate(TweenAnimator animation);
    }

    private final ValueAnimator animator;

    /**
     * Private, so instances come only from ofFloat.
     */
    private TweenAnimator(ValueAnimator animator) {
        this.animator = animator;
    }

    public static TweenAnimator ofFloat(float... values) {
        return new TweenAnimator(ValueAnimator.ofFloat(values));
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void addUpdateListener(final UpdateListener listener) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Passes the wrapper, not the ValueAnimator, so listeners never see the wrapped
                // animator.
                listener.onAnimationUpdate(TweenAnimator.this);
            }
        });
    }

    /**
     * For an ofFloat animator this is a boxed Float, so callers cast it.
     */
    public Object getAnimatedValue() {
        return animator.getAnimatedValue();
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    public void start() {
        animator.start();
    }
}
