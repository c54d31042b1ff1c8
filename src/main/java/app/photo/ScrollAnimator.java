/*
 * Drives a PhotoView's animated zoom, pan, fling, rotation and edge scaling as a Runnable that the
 * view runs once per posted frame. Callers start a scroller, set animating and post this object.
 * Each run reads the scrollers, writes scale, translation, rotation and animRect into the view,
 * then rebuilds baseMatrix from those fields. It reposts itself while the zoom, pan, fling or
 * rotate scroller moved and animating is still true. Once none of them moved, it pulls the image
 * back to the view's edges and runs the view's pendingAction once.
 */
package app.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.OverScroller;
import android.widget.Scroller;

import com.galnero.PhotoView;

public final class ScrollAnimator implements Runnable {
    /**
     * Callers set this before posting, and it is cleared by stopAnimations or when a frame finds
     * every scroller finished; run reposts itself only while it is true.
     */
    public boolean animating;
    /**
     * Supplies the pivot Y for the scale step in run, so it must be set before scaleScroller or
     * animRect is used.
     */
    public EdgeSource edgeProvider;
    /**
     * Last fling scroller position on each axis, so that run adds only the change since the
     * previous frame; onFling seeds these with the fling start.
     */
    public int flingX;
    public int flingY;
    public final PhotoView photoView;
    public final OverScroller panScroller;
    public final Scroller zoomScroller;
    public final OverScroller flingScroller;
    public final Scroller rotateScroller;
    public final Scroller scaleScroller;
    /**
     * Last pan scroller position, used by run in the same way for panScroller.
     */
    public int scrollerX;
    public int scrollerY;
    /**
     * Reused output rect for the scale step; animRect is set to this same object, not to a new
     * one.
     */
    public final RectF tmpRect;
    public final anim.ScrollInterpolator interpolator;

    public ScrollAnimator(PhotoView photoView) {
        this.photoView = photoView;
        this.tmpRect = new RectF();
        this.interpolator = new anim.ScrollInterpolator(photoView, 0);
        Context context = photoView.getContext();
        anim.ScrollInterpolator scrollInterpolator = this.interpolator;
        this.panScroller = new OverScroller(context, scrollInterpolator);
        this.zoomScroller = new Scroller(context, scrollInterpolator);
        this.flingScroller = new OverScroller(context, scrollInterpolator);
        this.scaleScroller = new Scroller(context, scrollInterpolator);
        this.rotateScroller = new Scroller(context, scrollInterpolator);
    }

    /**
     * Rebuilds baseMatrix from scratch: move the base origin to 0, move to rotationCenter,
     * subtract the center offset, rotate about rotationCenter, scale about scalePivot, then
     * translate. onDoubleTap repeats this order to predict the end rect, so the two must change
     * together.
     */
    public final void applyMatrix() {
        photoView.baseMatrix.reset();
        photoView.baseMatrix.postTranslate(-photoView.baseRect.left, -photoView.baseRect.top);
        photoView.baseMatrix.postTranslate(photoView.rotationCenter.x, photoView.rotationCenter.y);
        photoView.baseMatrix.postTranslate(-photoView.centerOffsetX, -photoView.centerOffsetY);
        photoView.baseMatrix.postRotate(photoView.rotation, photoView.rotationCenter.x, photoView.rotationCenter.y);
        photoView.baseMatrix.postScale(photoView.scale, photoView.scale, photoView.scalePivot.x, photoView.scalePivot.y);
        photoView.baseMatrix.postTranslate(photoView.translateX, photoView.translateY);
        photoView.applyMatrix();
    }

    // scales are animated as integer scroller positions multiplied by 10000
    public final void startZoom(float fromScale, float toScale) {
        // Example: fromScale 1 and toScale 2.5 start at 10000 and move by 15000, so run reads
        // 25000 / 10000 = 2.5 at the end. The y axis is unused.
        this.zoomScroller.startScroll((int) (10000.0f * fromScale), 0, (int) ((toScale - fromScale) * 10000.0f), 0, this.photoView.animDuration);
    }

    public final void stopAnimations() {
        // Removing the callback drops a frame that is already queued; scaleScroller is not aborted
        // here.
        this.photoView.removeCallbacks(this);
        this.panScroller.abortAnimation();
        this.zoomScroller.abortAnimation();
        this.flingScroller.abortAnimation();
        this.rotateScroller.abortAnimation();
        this.animating = false;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // done stays true only if no scroller advanced during this frame.
        boolean zooming = this.zoomScroller.computeScrollOffset();
        boolean done = true;
        if (zooming) {
            photoView.scale = this.zoomScroller.getCurrX() / 10000.0f;
            done = false;
        }
        if (this.panScroller.computeScrollOffset()) {
            // Pan and fling move the translation by the change since the last frame. Example:
            // getCurrX of 120 after 100 adds 20 to translateX.
            int panDx = this.panScroller.getCurrX() - this.scrollerX;
            int panDy = this.panScroller.getCurrY() - this.scrollerY;
            photoView.translateX += panDx;
            photoView.translateY += panDy;
            this.scrollerX = this.panScroller.getCurrX();
            this.scrollerY = this.panScroller.getCurrY();
            done = false;
        }
        if (this.flingScroller.computeScrollOffset()) {
            int flingDx = this.flingScroller.getCurrX() - this.flingX;
            int flingDy = this.flingScroller.getCurrY() - this.flingY;
            this.flingX = this.flingScroller.getCurrX();
            this.flingY = this.flingScroller.getCurrY();
            photoView.translateX += flingDx;
            photoView.translateY += flingDy;
            done = false;
        }
        if (this.rotateScroller.computeScrollOffset()) {
            // Rotation follows the scroller's whole-degree position directly.
            photoView.rotation = this.rotateScroller.getCurrX();
            done = false;
        }
        // This step keeps running while animRect is set, even after scaleScroller has finished. A
        // factor of exactly 1 snaps that axis to the view rect. The step never clears done, so on its
        // own it does not keep the loop alive.
        if (this.scaleScroller.computeScrollOffset() || photoView.animRect != null) {
            // Scale factors are read in units of 10000, like the zoom; the horizontal pivot is the
            // display rect's center and the vertical pivot comes from edgeProvider.
            float scaleX = this.scaleScroller.getCurrX() / 10000.0f;
            float scaleY = this.scaleScroller.getCurrY() / 10000.0f;
            photoView.tempMatrix.setScale(scaleX, scaleY, (photoView.displayRect.left + photoView.displayRect.right) / 2.0f, this.edgeProvider.getEdge());
            photoView.tempMatrix.mapRect(this.tmpRect, photoView.displayRect);
            if (scaleX == 1.0f) {
                this.tmpRect.left = photoView.viewRect.left;
                this.tmpRect.right = photoView.viewRect.right;
            }
            if (scaleY == 1.0f) {
                this.tmpRect.top = photoView.viewRect.top;
                this.tmpRect.bottom = photoView.viewRect.bottom;
            }
            photoView.animRect = this.tmpRect;
        }
        if (!done) {
            applyMatrix();
            // The loop ends after this frame once animating has been cleared, for example by
            // stopAnimations when a new gesture starts.
            if (this.animating) {
                photoView.post(this);
                return;
            }
            return;
        }
        this.animating = false;
        // all scrollers are done: pull the image back inside the view where it can scroll
        done = false;
        if (photoView.canScrollX) {
            // On a scrollable axis, a gap at an edge is closed by shifting the translation.
            // Example: left 40 subtracts 40 from translateX; with view width 1080 and right 1000,
            // 80 is added.
            if (photoView.displayRect.left > 0.0f) {
                photoView.translateX = (int) (photoView.translateX - photoView.displayRect.left);
            } else if (photoView.displayRect.right < photoView.viewRect.width()) {
                photoView.translateX += (int) (photoView.viewRect.width() - photoView.displayRect.right);
            }
            done = true;
        }
        if (photoView.canScrollY) {
            if (photoView.displayRect.top > 0.0f) {
                photoView.translateY = (int) (photoView.translateY - photoView.displayRect.top);
            } else if (photoView.displayRect.bottom < photoView.viewRect.height()) {
                photoView.translateY += (int) (photoView.viewRect.height() - photoView.displayRect.bottom);
            }
            done = true;
        }
        // The matrix is rebuilt only if some axis can scroll, but the view is invalidated either
        // way.
        if (done) {
            applyMatrix();
        }
        photoView.invalidate();
        if (photoView.pendingAction != null) {
            // pendingAction runs once the image has settled and is cleared afterwards.
            photoView.pendingAction.run();
            photoView.pendingAction = null;
        }
    }
}
