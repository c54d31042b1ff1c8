/*
 * Holds a snapshot of an image transition: start, end and clip rectangles, plus a scale type and a
 * scale factor.
 */
package app.photo;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

public final class ImageTransitionState {
    public final RectF startRect = new RectF();
    public final RectF endRect = new RectF();
    public final RectF clipRect = new RectF();
    public final ImageView.ScaleType scaleType;
    public final float scale;

    public ImageTransitionState(RectF startRect, RectF endRect, RectF clipRect, RectF cover, PointF point, float scale, ImageView.ScaleType scaleType) {
        RectF coverRect = new RectF();
        PointF coverPoint = new PointF();
        // set() copies the coordinates into this object's own RectF instances, so later changes to
        // the caller's rectangles leave the snapshot unchanged.
        this.startRect.set(startRect);
        this.endRect.set(endRect);
        this.clipRect.set(clipRect);
        this.scaleType = scaleType;
        this.scale = scale;
        coverRect.set(cover);
        coverPoint.set(point);
    }
}
