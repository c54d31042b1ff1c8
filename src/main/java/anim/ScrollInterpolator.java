package anim;

import android.view.animation.Interpolator;

import com.galnero.PhotoView;

/**
 * Timing curve for the scrollers of a PhotoView's ScrollAnimator. Mode 0, the only one, is a
 * deceleration: fast at the start, easing out to rest (1 - (1 - t)^2).
 */
public final class ScrollInterpolator implements Interpolator {
    public final PhotoView view;
    public final int mode;

    public ScrollInterpolator(PhotoView view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public float getInterpolation(float t) {
        float rest = 1.0f - t;
        return 1.0f - rest * rest;
    }
}
