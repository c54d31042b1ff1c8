/*
 * Glide target that sets every loaded drawable as the view's background with no tag check, so a
 * late result replaces whatever the view shows. All kinds take the same path, and clearing does
 * nothing.
 */
package app.image;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * glide custom target.
 */
public final class ViewBackgroundTarget extends CustomTarget<Drawable> {

    /**
     * Has no effect on the outcome: 0, 1 and every other value all reach setBackground in
     * showDrawable.
     */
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

    @Override
    public final void onLoadCleared(Drawable drawable) {

    }

    @Override
    public final void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        showDrawable(resource);
    }
}
