/*
 * Applies pinch gestures to a PhotoView: each scale event multiplies the view's scale by the
 * gesture's factor and posts the same scale onto baseMatrix around the fingers' focus point, then
 * redraws through the view's applyMatrix.
 */
package app.photo;

import android.view.ScaleGestureDetector;

import com.galnero.PhotoView;

public final class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    public final PhotoView photoView;

    public ScaleListener(PhotoView photoView) {
        this.photoView = photoView;
    }

    @Override // android.view.ScaleGestureDetector.OnScaleGestureListener
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        float scaleFactor = scaleGestureDetector.getScaleFactor();
        // NaN or infinite factors are skipped and reported as not handled, so they never reach
        // scale or the matrix.
        if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
            return false;
        }
        photoView.scale *= scaleFactor;
        photoView.baseMatrix.postScale(scaleFactor, scaleFactor, scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
        photoView.applyMatrix();
        // Returning true makes the detector measure the next factor from this event, whereas the
        // false above lets movement keep accumulating.
        return true;
    }

    @Override // android.view.ScaleGestureDetector.OnScaleGestureListener
    public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        // Every pinch start is accepted, so each pinch reaches onScale.
        return true;
    }

    @Override // android.view.ScaleGestureDetector.OnScaleGestureListener
    public final void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
    }
}
