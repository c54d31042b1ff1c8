/*
 * Waits for the view's first layout, then asks Glide to center-crop the drawable and round its
 * corners at the view's measured size. The result goes to a DrawableTarget of kind 1. That target
 * sets the image as the view's background only while the view's R.id.action_container tag still
 * equals this listener's tag, so a view reused for other content keeps its newer image.
 */
package app.image;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Loads the drawable with rounded corners once the view has been laid out.
 */
public final class CornerLoadListener implements View.OnLayoutChangeListener {

    public final View view;
    public final Drawable drawable;
    public final float cornerRadius;
    /**
     * Identity of the content this load is for; it is compared with the view's tag when the image
     * arrives.
     */
    public final String tag;

    public CornerLoadListener( View view,
            Drawable drawable, float cornerRadius,
            String tag) {
        this.view = view;
        this.drawable = drawable;
        this.cornerRadius = cornerRadius;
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
        // Removing the listener first makes it fire once, so later layout passes start no further
        // loads.
        view.removeOnLayoutChangeListener(this);
        // Layout has run, so the measured size is known and becomes the target size. The float
        // radius is truncated for RoundedCorners, so 7.9 becomes 7 pixels.
        RequestBuilder request =
                Glide.with(view)
                        .load(drawable)
                        .transform(
                                new CenterCrop(),
                                new RoundedCorners(
                                        (int) cornerRadius))
                        .override(
                                view.getMeasuredWidth(),
                                view.getMeasuredHeight());
        request.into(new DrawableTarget(1, this));
    }
}
