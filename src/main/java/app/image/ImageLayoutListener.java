package app.image;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import app.dialog.MainExecutor;

import bitmap.CropTransformation;

import com.bumptech.glide.m;

import options.RequestOptions;

import resource.TranslateCallback;

import util.CursorUtils;

/**
 * Loads the drawable into the view once it has been laid out.
 */
public final class ImageLayoutListener implements View.OnLayoutChangeListener {

    public final int kind;
    public final Object extra;
    public final View view;
    public final Object data;

    // For kind 2
    public ImageLayoutListener( final androidx.viewpager2.adapter.d_2 activity, FrameLayout v,
                                final androidx.viewpager2.adapter.e_2 holder) {
        kind = 2;
        extra = activity;
        view = v;
        data = holder;
    }

    /**
     * Used for kinds 0 and 1. drawableKey is later compared with the view's action_container tag
     * before the result is applied.
     */
    public ImageLayoutListener( View v, Drawable drawable, String drawableKey,
                                int kind) {
        this.kind = kind;
        view = v;
        data = drawable;
        extra = drawableKey;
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

        MainExecutor e = CursorUtils.executor;

        switch (kind) {
            case 0: {
                // Removed first so that later layout passes do not start a second load.
                view.removeOnLayoutChangeListener(this);
                final var builder =
                        (m) com.bumptech.glide.b_2.f(view)
                                .a()
                                .z((Drawable) data)
                                .u(
                                        (RequestOptions) new RequestOptions()
                                                .withStrategy(
                                                        TranslateCallback.INSTANCE))
                                .p(
                                        new CropTransformation(),
                                        true)
                                .i(
                                        view.getMeasuredWidth(),
                                        view.getMeasuredHeight());

                // Target kind 0 compares extra (the drawable key) with the view tag before setting
                // the background.
                builder.y(new DrawableTarget(0, this), null, builder,
                        e);
                return;
            }
            case 1: {
                view.removeOnLayoutChangeListener(this);
                final var builder =
                        (m) com.bumptech.glide.b_2.f(view)
                                .c((Drawable) data)
                                .i(
                                        view.getMeasuredWidth(),
                                        view.getMeasuredHeight());
                // Target kind 2 runs the same tag check as kind 0.
                builder.y(new DrawableTarget(2, this), null, builder,
                        e);
                return;
            }
            // Kind 2 and any unknown kind end up here. The view must be a FrameLayout. While it
            // has no parent the listener stays registered and waits for a later layout.
            default: {
                final FrameLayout holder = (FrameLayout) view;

                if (holder.getParent() == null) {
                    return;
                }
                holder.removeOnLayoutChangeListener(this);
                ((androidx.viewpager2.adapter.d_2) extra)
                        .e((androidx.viewpager2.adapter.e_2) data);
                return;
            }
        }
    }
}
