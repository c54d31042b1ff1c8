/*
 * Supplies one vertical coordinate of a PhotoView's display rect, chosen once by mode: 1 gives the
 * bottom, 2 the vertical center and any other value the top.
 */
package app.photo;

import android.graphics.RectF;

import com.galnero.PhotoView;

public final class EdgeProvider implements EdgeSource {
    public final int mode;
    public final PhotoView view;

    public EdgeProvider(PhotoView photoView, int mode) {
        this.mode = mode;
        this.view = photoView;
    }

    public final float getEdge() {
        switch (mode) {
            case 1:
                return view.displayRect.bottom;
            case 2:
                RectF rectF = view.displayRect;
                return (rectF.top + rectF.bottom) / 2.0f;
            default:
                return view.displayRect.top;
        }
    }
}
