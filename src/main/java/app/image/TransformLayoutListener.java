/*
 * On the view's first layout, unregisters itself and loads the drawable through Glide with the
 * given RoundedCornersTransformation at the view's measured size. The transformation receives that
 * size as its output width and height. The result goes to a DrawableTarget of kind 3, which sets
 * it as the background only if the view's R.id.action_container tag still equals this tag.
 */
package app.image;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * Loads the drawable with the given transformation once the view has been laid out.
 */
public final class TransformLayoutListener implements View.OnLayoutChangeListener {

    public final View view;
    public final Drawable drawable;
    /**
     * Its radius fields are read when Glide runs it, so changing them before the load finishes
     * alters the corners drawn.
     */
    public final RoundedCornersTransformation transform;
    public final String tag;

    public TransformLayoutListener( View view,
            Drawable drawable,
            RoundedCornersTransformation transform,
            String tag) {
        this.view = view;
        this.drawable = drawable;
        this.transform = transform;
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
        // Removed before loading, so each registration yields one request.
        view.removeOnLayoutChangeListener(this);
        RequestBuilder request =
                        Glide.with(view)
                                .load(drawable)
                                .transform(
                                        transform)
                                .override(
                                        view.getMeasuredWidth(),
                                        view.getMeasuredHeight());
        request.into(new DrawableTarget(3, this));
    }
}
