package app.photo;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.galnero.PhotoView;

/**
 * Turns touch gestures into PhotoView state. Changes are made either directly on baseMatrix or
 * through ScrollAnimator frames.
 */
public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    public final PhotoView view;

    public GestureListener(PhotoView photoView) {
        this.view = photoView;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        float fromScale;
        float toScale;
        PhotoView photoView = this.view;
        ScrollAnimator scrollAnimator = photoView.scrollAnimator;
        // Running animations stop first so their next frame cannot overwrite the state set below.
        scrollAnimator.stopAnimations();
        RectF rectF0 = photoView.displayRect;
        float left = rectF0.left;
        float width = (rectF0.width() / 2.0f) + left;
        float top = rectF0.top;
        float height = (rectF0.height() / 2.0f) + top;
        // Both pivots start at the centre of the display rect. Zooming in then moves the scale
        // pivot to the tap point, so the image zooms toward the touched spot and zooms back out
        // about the centre.
        PointF pointF = photoView.scalePivot;
        pointF.set(width, height);
        PointF pointF2 = photoView.rotationCenter;
        pointF2.set(width, height);
        // Pan offsets are cleared so the zoom target ignores earlier drags.
        photoView.translateX = 0;
        photoView.translateY = 0;
        if (photoView.zoomedIn) {
            fromScale = photoView.scale;
            toScale = 1.0f;
        } else {
            fromScale = photoView.scale;
            toScale = photoView.maxScale;
            pointF.set(motionEvent.getX(), motionEvent.getY());
        }
        // This repeats the step order of ScrollAnimator.applyMatrix with toScale, giving the final
        // rect before the animation runs. Both must change together.
        Matrix matrix = photoView.tempMatrix;
        matrix.reset();
        RectF rectF = photoView.baseRect;
        matrix.postTranslate(-rectF.left, -rectF.top);
        matrix.postTranslate(pointF2.x, pointF2.y);
        matrix.postTranslate(-photoView.centerOffsetX, -photoView.centerOffsetY);
        matrix.postRotate(photoView.rotation, pointF2.x, pointF2.y);
        matrix.postScale(toScale, toScale, pointF.x, pointF.y);
        matrix.postTranslate(photoView.translateX, photoView.translateY);
        RectF rectF2 = photoView.targetRect;
        matrix.mapRect(rectF2, rectF);
        photoView.updateDisplayRect(rectF2);
        // zoomedIn flips before the animation starts, so a double tap during the animation zooms
        // the other way.
        photoView.zoomedIn = !photoView.zoomedIn;
        scrollAnimator.startZoom(fromScale, toScale);
        // animating is set before posting, so run() keeps reposting itself each frame.
        scrollAnimator.animating = true;
        scrollAnimator.photoView.post(scrollAnimator);
        return false;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final boolean onDown(MotionEvent motionEvent) {
        PhotoView photoView = this.view;
        photoView.dragging = false;
        photoView.scaling = false;
        photoView.rotating = false;
        // A new touch cancels a single-tap action that onSingleTapUp has queued.
        photoView.removeCallbacks(photoView.singleTapRunnable);
        return false;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        float f3;
        float f4;
        PhotoView photoView = this.view;
        // No fling during a pinch, or when the image cannot scroll on either axis.
        if (photoView.scaling || (!photoView.canScrollX && !photoView.canScrollY)) {
            return false;
        }
        ScrollAnimator scrollAnimator = photoView.scrollAnimator;
        // A fling is ignored while another animation is running.
        if (scrollAnimator.animating) {
            return false;
        }
        RectF rectF = photoView.displayRect;
        float round2 = Math.round(rectF.left);
        RectF rectF2 = photoView.viewRect;
        // only fling along an axis on which the image overflows the view on both sides
        if (!(round2 >= rectF2.left) && !(Math.round(rectF.right) <= rectF2.right)) {
            f3 = f;
        } else {
            // A zeroed velocity also pins that axis's scroller bounds to 0 further down.
            f3 = 0.0f;
        }
        if (!(Math.round(rectF.top) >= rectF2.top) && !(Math.round(rectF.bottom) <= rectF2.bottom)) {
            f4 = f2;
        } else {
            f4 = 0.0f;
        }
        if (photoView.rotating || photoView.rotation % 90.0f != 0.0f) {
            // snap the rotation to the nearest multiple of 90 degrees
            float f5 = photoView.rotation;
            // Worked values: 130 gives 90, 140 gives 180, and -140 gives -180.
            float snapped = (int) (f5 / 90.0f) * 90;
            float f6 = f5 % 90.0f;
            if (f6 > 45.0f) {
                snapped += 90.0f;
            } else if (f6 < -45.0f) {
                snapped -= 90.0f;
            }
            int i3 = (int) f5;
            int i2 = (int) snapped;
            // The scroller animates whole degrees toward the snapped angle. rotation holds the
            // target now, and run() overwrites it with the scroller position on each frame.
            scrollAnimator.rotateScroller.startScroll(i3, 0, i2 - i3, 0, scrollAnimator.photoView.animDuration);
            photoView.rotation = snapped;
        }
        photoView.updateDisplayRect(rectF);
        // run() applies only the change in flingX between frames, so the start value only sets the
        // room to move: Integer.MAX_VALUE for negative velocity, 0 otherwise.
        scrollAnimator.flingX = f3 < 0.0f ? Integer.MAX_VALUE : 0;
        PhotoView animView = scrollAnimator.photoView;
        RectF rectF3 = animView.displayRect;
        RectF rectF4 = animView.viewRect;
        // For negative velocity the range becomes [MAX_VALUE - d, MAX_VALUE], where d is the raw
        // distance. distX is then set back to d for the overscroll test.
        int distX = (int) (f3 > 0.0f ? Math.abs(rectF3.left) : rectF3.right - rectF4.right);
        if (f3 < 0.0f) {
            distX = Integer.MAX_VALUE - distX;
        }
        int minX = f3 < 0.0f ? distX : 0;
        int maxX = f3 < 0.0f ? Integer.MAX_VALUE : distX;
        if (f3 < 0.0f) {
            distX = Integer.MAX_VALUE - minX;
        }
        scrollAnimator.flingY = f4 < 0.0f ? Integer.MAX_VALUE : 0;
        RectF rectF5 = animView.displayRect;
        int distY = (int) (f4 > 0.0f ? Math.abs(rectF5.top) : rectF5.bottom - rectF4.bottom);
        if (f4 < 0.0f) {
            distY = Integer.MAX_VALUE - distY;
        }
        int minY = f4 < 0.0f ? distY : 0;
        int maxY = f4 < 0.0f ? Integer.MAX_VALUE : distY;
        if (f4 < 0.0f) {
            distY = Integer.MAX_VALUE - minY;
        }
        // An axis with zero velocity gets the bounds 0 to 0, so the fling cannot move it.
        if (f3 == 0.0f) {
            minX = 0;
            maxX = 0;
        }
        if (f4 == 0.0f) {
            minY = 0;
            maxY = 0;
        }
        OverScroller overScroller = scrollAnimator.flingScroller;
        // Overscroll is edgeThreshold unless the distance is under twice that value. For example,
        // a threshold of 50 with a distance of 80 allows no overscroll.
        overScroller.fling(scrollAnimator.flingX, scrollAnimator.flingY, (int) f3, (int) f4, minX, maxX, minY, maxY, Math.abs(distX) < animView.edgeThreshold * 2 ? 0 : animView.edgeThreshold, Math.abs(distY) < animView.edgeThreshold * 2 ? 0 : animView.edgeThreshold);
        scrollAnimator.animating = true;
        scrollAnimator.photoView.post(scrollAnimator);
        // SimpleOnGestureListener.onFling returns false.
        return super.onFling(motionEvent, motionEvent2, f, f2);
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final void onLongPress(MotionEvent motionEvent) {
        PhotoView photoView = this.view;
        View.OnLongClickListener onLongClickListener = photoView.longClickListener;
        // A long press does nothing when no listener is set.
        if (onLongClickListener != null) {
            onLongClickListener.onLongClick(photoView);
        }
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        float f3;
        PhotoView photoView = this.view;
        ScrollAnimator scrollAnimator = photoView.scrollAnimator;
        // A drag stops any running fling, zoom or pan.
        if (scrollAnimator.animating) {
            scrollAnimator.stopAnimations();
        }
        boolean canScrollHorizontal = photoView.canScrollHorizontal(f);
        RectF rectF = photoView.limitRect;
        Matrix matrix = photoView.baseMatrix;
        RectF rectF2 = photoView.viewRect;
        RectF rectF3 = photoView.displayRect;
        // When the image can move, the step is clipped at the view edge. For example, right 1100,
        // view right 1080 and step 50 give a step of 20.
        if (canScrollHorizontal) {
            if (f < 0.0f && rectF3.left - f > rectF2.left) {
                f = rectF3.left;
            }
            if (f > 0.0f && rectF3.right - f < rectF2.right) {
                f = rectF3.right - rectF2.right;
            }
            matrix.postTranslate(-f, 0.0f);
            photoView.translateX = (int) (photoView.translateX - f);
        } else if (photoView.canScrollX || photoView.scaling || photoView.dragging) {
            // While already dragging or scaling, the image keeps moving past its limits.
            PhotoView.prepareScroll(photoView);
            if (!photoView.scaling) {
                // damp the drag as the image is pulled past its limits
                if (f < 0.0f && rectF3.left - f > rectF.left) {
                    // The damping factor is |overshoot - edgeResistance| / edgeResistance. With a
                    // resistance of 200 and 50 px past the limit, the step is scaled by 0.75. At
                    // 200 px the step drops to 0.
                    f *= Math.abs(Math.abs(rectF3.left - rectF.left) - photoView.edgeResistance) / photoView.edgeResistance;
                }
                if (f > 0.0f && rectF3.right - f < rectF.right) {
                    f *= Math.abs(Math.abs(rectF3.right - rectF.right) - photoView.edgeResistance) / photoView.edgeResistance;
                }
            }
            photoView.translateX = (int) (photoView.translateX - f);
            matrix.postTranslate(-f, 0.0f);
            photoView.dragging = true;
        }
        // Vertical handling mirrors horizontal, but the clipped step goes into f3.
        if (photoView.canScrollVertical(f2)) {
            if (f2 < 0.0f && rectF3.top - f2 > rectF2.top) {
                f2 = rectF3.top;
            }
            if (f2 > 0.0f && rectF3.bottom - f2 < rectF2.bottom) {
                f3 = rectF3.bottom - rectF2.bottom;
            } else {
                f3 = f2;
            }
            matrix.postTranslate(0.0f, -f3);
            photoView.translateY = (int) (photoView.translateY - f3);
        } else if (photoView.canScrollY || photoView.dragging || photoView.scaling) {
            PhotoView.prepareScroll(photoView);
            if (!photoView.scaling) {
                if (f2 < 0.0f && rectF3.top - f2 > rectF.top) {
                    f2 *= Math.abs(Math.abs(rectF3.top - rectF.top) - photoView.edgeResistance) / photoView.edgeResistance;
                }
                if (f2 > 0.0f && rectF3.bottom - f2 < rectF.bottom) {
                    f2 *= Math.abs(Math.abs(rectF3.bottom - rectF.bottom) - photoView.edgeResistance) / photoView.edgeResistance;
                }
            }
            matrix.postTranslate(0.0f, -f2);
            photoView.translateY = (int) (photoView.translateY - f2);
            photoView.dragging = true;
        }
        photoView.applyMatrix();
        return true;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        // The 250 ms delay lets the onDown of a following tap cancel the single-tap action.
        this.view.postDelayed(this.view.singleTapRunnable, 250L);
        return false;
    }
}
