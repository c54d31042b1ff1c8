package app.image;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.c_2;

import source.DataSource;

/**
 * glide custom target.
 */
public final class ViewBackgroundTarget extends c_2 {

    public final int kind;
    public final View view;

    public ViewBackgroundTarget(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    public final void showDrawable(Drawable resource) {
        switch (kind) {
            case 0: {
                view.setBackground(resource);
                return;
            }
            case 1: {
                view.setBackground(resource);
                return;
            }
            default: {
                view.setBackground(resource);
            }
        }
    }

    /**
     * Clearing leaves the current background in place.
     */
    @Override
    public final void onLoadCleared(Drawable drawable) {

    }

    @Override
    public final void onResourceReady(Object resource, DataSource dataSource) {
        showDrawable((Drawable) resource);
    }
}
