/*
 * Supplies drawables for img tags while an announcement's HTML is rendered, serving images kept in
 * the popup's drawableMap under their source path.
 */
package com.milelia;

import android.graphics.drawable.Drawable;
import android.text.Html;

public final class AnnouncementImageGetter implements Html.ImageGetter {

    public final AnnouncementPopup popup;

    public AnnouncementImageGetter(AnnouncementPopup popup) {
        this.popup = popup;
    }

    @Override
    public final Drawable getDrawable(String path) {
        // A miss returns null and calls initDrawable. PopupWorker's mode 0 stores a loaded
        // drawable under the same path and re-renders the message, so the next lookup for that
        // path hits.
        if (popup.drawableMap.containsKey(path)) {
            return popup.drawableMap.get(path);
        } else {
            // 图片未加载，先加载图片
            popup.initDrawable(path);
            return null;
        }
    }
}
