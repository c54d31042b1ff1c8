package app.image;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.c_2;
import com.galnero2.R;

import source.DataSource;

/**
 * glide custom target.
 */
public final class TaggedBackgroundTarget extends c_2 {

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
    public final void onResourceReady(Object resource, DataSource dataSource) {
        {
            var drawable = (Drawable) resource;

            if (((String) view.getTag(R.id.action_container))
                    .equals(tag)) {
                view.setBackground(drawable);
            }
            return;
        }
    }
}
