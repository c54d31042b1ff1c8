/*
 * Defers a Glide load of a drawable until the view has a measured size, then sends the result to a
 * DrawableTarget. That target sets the view's background only if the view's R.id.action_container
 * tag still equals the key. The kind chosen at construction picks the request: kind 0 skips the
 * disk cache and center-crops, and kind 1 loads at the measured size with no extra options. Each
 * branch unregisters the listener before loading, so one registration starts at most one request.
 */
package app.image;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads the drawable into the view once it has been laid out.
 */
public final class ImageLayoutListener implements View.OnLayoutChangeListener {

    /**
     * Only 0 and 1 do anything. For any other value the listener stays registered and returns on
     * every layout without loading.
     */
    public final int kind;
    /**
     * Stored as Object but compared with equals against the view's String tag, so it must be a
     * String equal to that tag for the image to show.
     */
    public final Object key;
    public final View view;
    public final Object drawable;

    public ImageLayoutListener( View view, Drawable drawable, String drawableKey,
                                int kind) {
        this.kind = kind;
        this.view = view;
        this.drawable = drawable;
        key = drawableKey;
    }

    @Override
    public final void onLayoutChange(
            View v,
            int left,
            int top,
            int right,
            int bottom,
            int unusedOldLeft,
            int unusedOldTop,
            int unusedOldRight,
            int unusedOldBottom) {

        switch (kind) {
            case 0: {
                view.removeOnLayoutChangeListener(this);
                // DiskCacheStrategy.NONE means nothing for this request is written to or read from
                // Glide's disk cache. The center crop then fills the view's measured box.
                final var builder =
                        (RequestBuilder) Glide.with(view)
                                .asDrawable()
                                .load((Drawable) drawable)
                                .apply(
                                        (RequestOptions) new RequestOptions()
                                                .diskCacheStrategy(
                                                        DiskCacheStrategy.NONE))
                                .transform(
                                        new CenterCrop())
                                .override(
                                        view.getMeasuredWidth(),
                                        view.getMeasuredHeight());

                // Target kind 0 compares key (the drawable key) with the view tag before setting
                // the background.
                builder.into(new DrawableTarget(0, this));
                return;
            }
            case 1: {
                view.removeOnLayoutChangeListener(this);
                final var builder =
                        (RequestBuilder) Glide.with(view)
                                .load((Drawable) drawable)
                                .override(
                                        view.getMeasuredWidth(),
                                        view.getMeasuredHeight());
                // Target kind 2 runs the same key check as kind 0, so both branches end in the
                // same tag-guarded background.
                builder.into(new DrawableTarget(2, this));
                return;
            }
        }
    }
}
