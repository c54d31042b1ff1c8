/*
 * Receives a finished Glide drawable and routes it by the numeric kind given at construction,
 * because each kind comes with a different payload type. Kinds 0 to 3 come from the layout
 * listeners and set the drawable as the payload view's background, but only when the view's
 * R.id.action_container tag equals the listener's key or tag. Kind 4 and the default branch show
 * the drawable in a load task's image view and rewrite its subtitle. onResourceReady passes every
 * kind to applyDrawable, and clearing does nothing, so the view keeps its last image.
 */
package app.image;

import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.PayloadTask;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galnero.viewpager.util.Pic;
import com.galnero2.R;

import viewer.PicLoadTask;

/**
 * glide custom target.
 */
public final class DrawableTarget extends CustomTarget<Drawable> {

    /**
     * Selects the branch in applyDrawable and fixes the type the payload must have: 0 and 2 expect
     * ImageLayoutListener, 1 CornerLoadListener, 3 TransformLayoutListener, 4 PayloadTask, and any
     * other value PicLoadTask. A mismatch fails with ClassCastException.
     */
    public final int kind;
    public final Object payload;

    public DrawableTarget(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }

    public final void applyDrawable(Drawable drawable) {
        switch (kind) {
            case 0: {
                ImageLayoutListener listener = (ImageLayoutListener) payload;
                // The cast and equals need a String tag already stored under
                // R.id.action_container. If the view has been rebound to another key meanwhile,
                // this late image is dropped.
                if (((String) listener.view.getTag(R.id.action_container)).equals(listener.key)) {
                    listener.view.setBackground(drawable);
                }
                return;
            }
            case 1: {
                CornerLoadListener listener = (CornerLoadListener) payload;
                if (((String) listener.view.getTag(R.id.action_container)).equals(listener.tag)) {
                    listener.view.setBackground(drawable);
                }
                return;
            }
            case 2: {
                ImageLayoutListener listener = (ImageLayoutListener) payload;
                if (((String) listener.view.getTag(R.id.action_container)).equals(
                        listener.key)) {
                    listener.view.setBackground(drawable);
                }
                return;
            }
            case 3: {
                TransformLayoutListener listener = (TransformLayoutListener) payload;
                if (((String) listener.view.getTag(R.id.action_container)).equals
                        (listener.tag)) {
                    listener.view.setBackground(drawable);
                }
                return;
            }
            // The drawable is set on the task's view, then the subtitle is set to the label plus
            // the size suffix.
            case 4: {
                // Same work as the default branch, except the PicLoadTask is reached through the
                // wrapper's owner field instead of being the payload itself.
                PayloadTask wrapper = (PayloadTask) payload;
                ((PicLoadTask)wrapper.owner).view.setImageDrawable(drawable);
                ((PicLoadTask)wrapper.owner).pic.subtitleView.setText
                        (((((PicLoadTask)wrapper.owner).fileItem).subtitle + Pic.sizeSuffix(
                                (((PicLoadTask)wrapper.owner).pic), (((PicLoadTask)wrapper.owner).pic).photoView)));
                return;
            }
            default: {
                // Any kind outside 0 to 4 lands here, so the payload must itself be a PicLoadTask.
                var task = (PicLoadTask) payload;
                task.view.setImageDrawable(drawable);
                task.pic.subtitleView.setText
                (task.fileItem.subtitle + Pic.sizeSuffix
                        (task.pic, task.pic.photoView));
            }
        }
    }

    @Override
    public final void onResourceReady(Drawable resource, Transition<? super Drawable> transition)
    {
        // Every kind does the same thing, so the switch only forwards. The transition is not
        // applied, and the drawable is set directly.
        switch (kind) {
            case 0: {
                applyDrawable(resource);
                return;
            }
            case 1: {
                applyDrawable(resource);
                return;
            }
            case 2: {
                applyDrawable(resource);
                return;
            }
            case 3: {
                applyDrawable(resource);
                return;
            }
            case 4: {
                applyDrawable(resource);
                return;
            }
            default: {
                applyDrawable(resource);
            }
        }
    }
}
