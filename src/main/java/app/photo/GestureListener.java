/*
 * Turns taps, drags, flings and double taps on a PhotoView into changes to its shared transform
 * state (scale, rotation, pivots and translation) and into animations run by the view's
 * ScrollAnimator. Drags take effect at once: translations are posted onto baseMatrix and the
 * view's applyMatrix is called. Double taps and flings instead start a scroller, mark the animator
 * as animating and post it, and the animator then advances the state frame by frame. A single tap
 * is deferred 250 ms and is cancelled by the next touch-down, so a double tap suppresses it.
 */
package app.photo;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.galnero.PhotoView;

public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    public final PhotoView photoView;

    public GestureListener(PhotoView photoView) {
        this.photoView = photoView;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        float fromScale;
        float toScale;
        ScrollAnimator scrollAnimator = photoView.scrollAnimator;
        // Any running animation is stopped first so that its frames cannot overwrite the pivots
        // and translation reset below.
        scrollAnimator.stopAnimations();
        RectF display = photoView.displayRect;
        float left = display.left;
        float centerX = (display.width() / 2.0f) + left;
        float top = display.top;
        float centerY = (display.height() / 2.0f) + top;
        PointF scalePivot = photoView.scalePivot;
        // Both pivots start at the display rect's center and translation is cleared, so the new
        // transform is built around the image where it now sits.
        scalePivot.set(centerX, centerY);
        PointF rotationCenter = photoView.rotationCenter;
        rotationCenter.set(centerX, centerY);
        photoView.translateX = 0;
        photoView.translateY = 0;
        // zoomedIn switches between two targets: when zoomed in, the image goes back to scale 1;
        // otherwise it zooms to maxScale around the tapped point. Example: scale 1 with maxScale 3
        // animates from 1 to 3, and the next double tap animates from 3 back to 1.
        if (photoView.zoomedIn) {
            fromScale = photoView.scale;
            toScale = 1.0f;
        } else {
            fromScale = photoView.scale;
            toScale = photoView.maxScale;
            scalePivot.set(motionEvent.getX(), motionEvent.getY());
        }
        // Builds the same chain of steps as ScrollAnimator.applyMatrix but with toScale, so
        // targetRect is where baseRect lands once the zoom ends. updateDisplayRect receives that
        // end rect before the animation begins.
        Matrix matrix = photoView.tempMatrix;
        matrix.reset();
        RectF baseRect = photoView.baseRect;
        matrix.postTranslate(-baseRect.left, -baseRect.top);
        matrix.postTranslate(rotationCenter.x, rotationCenter.y);
        matrix.postTranslate(-photoView.centerOffsetX, -photoView.centerOffsetY);
        matrix.postRotate(photoView.rotation, rotationCenter.x, rotationCenter.y);
        matrix.postScale(toScale, toScale, scalePivot.x, scalePivot.y);
        matrix.postTranslate(photoView.translateX, photoView.translateY);
        RectF targetRect = photoView.targetRect;
        matrix.mapRect(targetRect, baseRect);
        photoView.updateDisplayRect(targetRect);
        photoView.zoomedIn = !photoView.zoomedIn;
        // Only the zoom scroller is started, so pivots and translation stay fixed during the zoom.
        // animating must be true before the post, because run reposts itself only while it is set.
        scrollAnimator.startZoom(fromScale, toScale);
        scrollAnimator.animating = true;
        scrollAnimator.photoView.post(scrollAnimator);
        return false;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final boolean onDown(MotionEvent motionEvent) {
        photoView.dragging = false;
        photoView.scaling = false;
        photoView.rotating = false;
        // Removing singleTapRunnable here means a new touch within the 250 ms delay set by
        // onSingleTapUp, such as a double tap's second press, stops the single-tap action from
        // running.
        photoView.removeCallbacks(photoView.singleTapRunnable);
        return false;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
        float usedVelocityX;
        float usedVelocityY;
        // There is no fling during a pinch, when neither axis can scroll, or while another
        // animation is running.
        if (photoView.scaling || (!photoView.canScrollX && !photoView.canScrollY)) {
            return false;
        }
        ScrollAnimator scrollAnimator = photoView.scrollAnimator;
        if (scrollAnimator.animating) {
            return false;
        }
        RectF displayRect = photoView.displayRect;
        // Edges are rounded to whole pixels before comparing. Example: with the view spanning 0 to
        // 1080, an image spanning -100 to 1200 keeps velocityX, while an image whose left edge is
        // at 0 gets 0.
        float left = Math.round(displayRect.left);
        RectF viewRect = photoView.viewRect;
        // only fling along an axis on which the image overflows the view on both sides
        if (!(left >= viewRect.left) && !(Math.round(displayRect.right) <= viewRect.right)) {
            usedVelocityX = velocityX;
        } else {
            usedVelocityX = 0.0f;
        }
        if (!(Math.round(displayRect.top) >= viewRect.top) && !(Math.round(displayRect.bottom) <= viewRect.bottom)) {
            usedVelocityY = velocityY;
        } else {
            usedVelocityY = 0.0f;
        }
        if (photoView.rotating || photoView.rotation % 90.0f != 0.0f) {
            // snap the rotation to the nearest multiple of 90 degrees
            float rotation = photoView.rotation;
            // The cast truncates toward zero, and a remainder beyond 45 degrees then rounds away
            // from zero. Examples: 130 gives 90 (remainder 40), 140 gives 180, and -140 gives -90
            // and then -180.
            float snapped = (int) (rotation / 90.0f) * 90;
            float remainder = rotation % 90.0f;
            if (remainder > 45.0f) {
                snapped += 90.0f;
            } else if (remainder < -45.0f) {
                snapped -= 90.0f;
            }
            int fromDegrees = (int) rotation;
            int toDegrees = (int) snapped;
            // The rotate scroller animates whole degrees from the current angle to the snapped
            // one. rotation is set to the target now, but ScrollAnimator.run replaces it with the
            // scroller's position on each frame.
            scrollAnimator.rotateScroller.startScroll(fromDegrees, 0, toDegrees - fromDegrees, 0, scrollAnimator.photoView.animDuration);
            photoView.rotation = snapped;
        }
        photoView.updateDisplayRect(displayRect);
        // Each axis starts at 0 for a positive velocity, or at Integer.MAX_VALUE for a negative
        // one. run adds only the change between frames to the translation, so the start value
        // itself never moves the image.
        scrollAnimator.flingX = usedVelocityX < 0.0f ? Integer.MAX_VALUE : 0;
        PhotoView animView = scrollAnimator.photoView;
        RectF animDisplayRect = animView.displayRect;
        RectF animViewRect = animView.viewRect;
        // Example for X: left -300 with velocity 2000 gives start 0 and range 0 to 300, which
        // brings the left edge to the view. Right 1400, view right 1080 and velocity -2000 give an
        // overflow of 320, so the start is MAX, the range is MAX-320 to MAX, and distX ends as 320
        // again.
        int distX = (int) (usedVelocityX > 0.0f ? Math.abs(animDisplayRect.left) : animDisplayRect.right - animViewRect.right);
        if (usedVelocityX < 0.0f) {
            distX = Integer.MAX_VALUE - distX;
        }
        int minX = usedVelocityX < 0.0f ? distX : 0;
        int maxX = usedVelocityX < 0.0f ? Integer.MAX_VALUE : distX;
        if (usedVelocityX < 0.0f) {
            distX = Integer.MAX_VALUE - minX;
        }
        scrollAnimator.flingY = usedVelocityY < 0.0f ? Integer.MAX_VALUE : 0;
        int distY = (int) (usedVelocityY > 0.0f ? Math.abs(animDisplayRect.top) : animDisplayRect.bottom - animViewRect.bottom);
        if (usedVelocityY < 0.0f) {
            distY = Integer.MAX_VALUE - distY;
        }
        int minY = usedVelocityY < 0.0f ? distY : 0;
        int maxY = usedVelocityY < 0.0f ? Integer.MAX_VALUE : distY;
        if (usedVelocityY < 0.0f) {
            distY = Integer.MAX_VALUE - minY;
        }
        // An axis with zero velocity gets a range of 0 to 0, so the fling cannot move it.
        if (usedVelocityX == 0.0f) {
            minX = 0;
            maxX = 0;
        }
        if (usedVelocityY == 0.0f) {
            minY = 0;
            maxY = 0;
        }
        OverScroller overScroller = scrollAnimator.flingScroller;
        // Each axis may overscroll by edgeThreshold, or by 0 when its distance is under twice that
        // threshold. Example: a threshold of 30 with distX 50 allows no horizontal overscroll.
        overScroller.fling(scrollAnimator.flingX, scrollAnimator.flingY, (int) usedVelocityX, (int) usedVelocityY, minX, maxX, minY, maxY, Math.abs(distX) < animView.edgeThreshold * 2 ? 0 : animView.edgeThreshold, Math.abs(distY) < animView.edgeThreshold * 2 ? 0 : animView.edgeThreshold);
        scrollAnimator.animating = true;
        scrollAnimator.photoView.post(scrollAnimator);
        // SimpleOnGestureListener's onFling returns false, so the fling is not reported as
        // consumed.
        return super.onFling(downEvent, moveEvent, velocityX, velocityY);
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final void onLongPress(MotionEvent motionEvent) {
        // The long press is forwarded only when the view has a long-click listener, and that
        // listener's return value is ignored.
        View.OnLongClickListener onLongClickListener = photoView.longClickListener;
        if (onLongClickListener != null) {
            onLongClickListener.onLongClick(photoView);
        }
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        float stepY;
        ScrollAnimator scrollAnimator = photoView.scrollAnimator;
        // A drag takes over from any running animation by cancelling it.
        if (scrollAnimator.animating) {
            scrollAnimator.stopAnimations();
        }
        // distanceX and distanceY are the previous touch position minus the current one, so the
        // image moves by their negatives.
        boolean canScrollHorizontal = photoView.canScrollHorizontal(distanceX);
        RectF limitRect = photoView.limitRect;
        Matrix matrix = photoView.baseMatrix;
        RectF viewRect = photoView.viewRect;
        RectF displayRect = photoView.displayRect;
        if (canScrollHorizontal) {
            // Within the free range, a step may not pull an edge inside the view. Example with
            // view left 0: left -50 and distanceX -80 would give left 30, so the step becomes -50
            // and left ends at 0. With right 1100 and view right 1080, a distanceX of 40 becomes
            // 20.
            if (distanceX < 0.0f && displayRect.left - distanceX > viewRect.left) {
                distanceX = displayRect.left;
            }
            if (distanceX > 0.0f && displayRect.right - distanceX < viewRect.right) {
                distanceX = displayRect.right - viewRect.right;
            }
            matrix.postTranslate(-distanceX, 0.0f);
            photoView.translateX = (int) (photoView.translateX - distanceX);
        } else if (photoView.canScrollX || photoView.scaling || photoView.dragging) {
            PhotoView.prepareScroll(photoView);
            if (!photoView.scaling) {
                // damp the drag as the image is pulled past its limits
                if (distanceX < 0.0f && displayRect.left - distanceX > limitRect.left) {
                    // The factor is |gap - edgeResistance| / edgeResistance, where gap is how far
                    // the edge already sits from the limit. Example: edgeResistance 200 and gap 50
                    // give 0.75, so a step of -20 becomes -15, while a gap of 0 leaves the step
                    // unchanged.
                    distanceX *= Math.abs(Math.abs(displayRect.left - limitRect.left) - photoView.edgeResistance) / photoView.edgeResistance;
                }
                if (distanceX > 0.0f && displayRect.right - distanceX < limitRect.right) {
                    distanceX *= Math.abs(Math.abs(displayRect.right - limitRect.right) - photoView.edgeResistance) / photoView.edgeResistance;
                }
            }
            photoView.translateX = (int) (photoView.translateX - distanceX);
            matrix.postTranslate(-distanceX, 0.0f);
            // Setting dragging keeps later scroll events in this branch even when the image cannot
            // scroll this way.
            photoView.dragging = true;
        }
        // Vertical handling mirrors horizontal, but the clipped step goes into stepY.
        if (photoView.canScrollVertical(distanceY)) {
            if (distanceY < 0.0f && displayRect.top - distanceY > viewRect.top) {
                distanceY = displayRect.top;
            }
            if (distanceY > 0.0f && displayRect.bottom - distanceY < viewRect.bottom) {
                stepY = displayRect.bottom - viewRect.bottom;
            } else {
                stepY = distanceY;
            }
            matrix.postTranslate(0.0f, -stepY);
            photoView.translateY = (int) (photoView.translateY - stepY);
        } else if (photoView.canScrollY || photoView.dragging || photoView.scaling) {
            PhotoView.prepareScroll(photoView);
            if (!photoView.scaling) {
                if (distanceY < 0.0f && displayRect.top - distanceY > limitRect.top) {
                    distanceY *= Math.abs(Math.abs(displayRect.top - limitRect.top) - photoView.edgeResistance) / photoView.edgeResistance;
                }
                if (distanceY > 0.0f && displayRect.bottom - distanceY < limitRect.bottom) {
                    distanceY *= Math.abs(Math.abs(displayRect.bottom - limitRect.bottom) - photoView.edgeResistance) / photoView.edgeResistance;
                }
            }
            matrix.postTranslate(0.0f, -distanceY);
            photoView.translateY = (int) (photoView.translateY - distanceY);
            photoView.dragging = true;
        }
        // The view's applyMatrix runs once per event, after the steps for both axes have been
        // posted onto baseMatrix.
        photoView.applyMatrix();
        return true;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        // Posting with a delay, instead of acting now, leaves time for the next onDown to cancel
        // the single-tap action.
        this.photoView.postDelayed(this.photoView.singleTapRunnable, 250L);
        return false;
    }
}
