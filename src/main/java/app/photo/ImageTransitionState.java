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

    public ImageTransitionState(RectF rectF, RectF rectF2, RectF rectF3, RectF rectF4, PointF pointF, float f, ImageView.ScaleType scaleType) {
        RectF coverRect = new RectF();
        PointF coverPoint = new PointF();
        // The passed rectangles are copied rather than kept, so later changes by the caller do not
        // affect this state.
        this.startRect.set(rectF);
        this.endRect.set(rectF2);
        this.clipRect.set(rectF3);
        this.scaleType = scaleType;
        this.scale = f;
        coverRect.set(rectF4);
        coverPoint.set(pointF);
    }
}
