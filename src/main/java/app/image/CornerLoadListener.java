package app.image;

import android.graphics.drawable.Drawable;
import android.view.View;

import bitmap.CropTransformation;
import bitmap.RadiusTransformation;

import com.bumptech.glide.m;

import util.CursorUtils;

/**
 * Loads the drawable with rounded corners once the view has been laid out.
 */
public final class CornerLoadListener implements View.OnLayoutChangeListener {

    public final View view;
    public final Drawable drawable;
    public final float cornerRadius;
    public final String tag;

    public CornerLoadListener( View v,
            Drawable f, float r,
            String tag) {
        view = v;
        drawable = f;
        cornerRadius = r;
        this.tag = tag;
    }

    @Override
    public final void onLayoutChange(
            View v,
            int unusedLeft,
            int unusedTop,
            int unusedRight,
            int unusedBottom,
            int unusedOldLeft,
            int unusedOldTop,
            int unusedOldRight,
            int unusedOldBottom) {
        // Removed first so that only the first layout after registration starts a load.
        view.removeOnLayoutChangeListener(this);
        // The crop runs before the radius. The radius is truncated to an int, so 12.7 becomes 12.
        m b =
                (m) com.bumptech.glide.b_2.f(view)
                        .c(drawable)
                        .r(
                                new CropTransformation(),
                                new RadiusTransformation(
                                        (int) cornerRadius))
                        .i(
                                view.getMeasuredWidth(),
                                view.getMeasuredHeight());
        // DrawableTarget kind 1 drops the result unless the view tag still equals tag.
        b.y(new DrawableTarget(1, this), null, b, CursorUtils.executor);
    }
}
