/*
 * Glide target that sets a loaded drawable as a view's background only while the view's
 * R.id.action_container tag still equals the tag captured at creation. A reused view therefore
 * shows no image meant for earlier content. Clearing leaves the view as it is.
 */
package app.image;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galnero2.R;

/**
 * glide custom target.
 */
public final class TaggedBackgroundTarget extends CustomTarget<Drawable> {

    public final View view;
    public final String tag;

    public TaggedBackgroundTarget(View view, String tag) {
        this.view = view;
        this.tag = tag;
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }

    @Override
    public final void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        {
            var drawable = resource;

            // Needs a String tag already stored under that id for the comparison to run.
            if (((String) view.getTag(R.id.action_container))
                    .equals(tag)) {
                view.setBackground(drawable);
            }
            return;
        }
    }
}
