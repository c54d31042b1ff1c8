/*
 * Runs the background and main-thread steps for two popups as one Runnable. For announcements,
 * mode 1 loads an image with Glide off the main thread and posts a mode-0 worker that caches the
 * drawable and re-renders the HTML message. For the translations list, the parsing branch scans
 * the editor's lines for keys named in the settings. It then posts either a mode-2 worker that
 * adds an empty-list hint or one DispatchRunnable per found item. Each posted worker carries the
 * worker that created it as owner, and reaches the popup through that worker's fields.
 */
package com.milelia;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.FutureTarget;
import com.welrelio.CodeUtil;

import app.font.DispatchRunnable;
import app.photo.ListItem;
import util.SettingsHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;

/**
 * One Runnable for several jobs chosen by mode; what payload and owner hold depends on the mode. Note
 * that the constructor takes owner first and payload last.
 */
public final class PopupWorker implements Runnable {

    /**
     * Selects the branch in run: 0 and 1 serve announcement images, 2 handles an empty translation
     * list, and any other value (the list popup passes 3) parses the editor.
     */
    public final int mode;
    public final Object payload;
    public final Object owner;

    public PopupWorker(Object owner, int mode, Object payload) {
        this.mode = mode;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // Runs on the main thread. payload is the loaded drawable; owner is the mode-1 worker,
                // whose payload is the image path and whose owner is the announcement popup.
                Drawable drawable = (Drawable) payload;
                if (drawable != null) {
                    // The drawable takes its own intrinsic size as bounds before it is placed in
                    // the text; for example, a 64x32 image gets bounds (0,0,64,32).
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    // 图片下载成功，保存图片，重新渲染文本
                    PopupWorker args = (PopupWorker) owner;
                    ((AnnouncementPopup) args.owner).drawableMap.put((String)args.payload, drawable);
                    AnnouncementPopup popup = (AnnouncementPopup) args.owner;
                    // Parsing the HTML again calls the image getter once more, and it now finds
                    // this path in drawableMap.
                    popup.message.setText(Html.fromHtml(popup.messageText, Html.FROM_HTML_MODE_COMPACT, popup.imageGetter, null));
                }
                break;
            }
            case 1:
                // 子线程加载图片
                try {
                    final RequestManager requestManager = Glide.with(((AnnouncementPopup) owner).mContext); 
                    final RequestBuilder<Drawable> builder = requestManager.asDrawable().load(((String) payload));
                    // submit() returns a future, and get() on the next line blocks until Glide
                    // finishes, which is why this branch has to run on a worker thread rather than
                    // the main thread.
                    FutureTarget<Drawable> futureTarget = builder.submit();
                    // The result is posted in a mode-0 worker whose owner is this worker, so the
                    // main-thread step can read the path (payload) and popup (owner) from it. Mode
                    // 0 skips a null drawable.
                    final Drawable drawable = futureTarget.get();
                    // 切回UI线程刷新UI
                    new Handler(Looper.getMainLooper()).post(new PopupWorker(this, 0,
																			 drawable));
                } catch (InterruptedException | ExecutionException e) {
                    // A failed or interrupted load only prints the trace and posts nothing, so the
                    // path stays absent from drawableMap and the next render calls initDrawable
                    // again.
                    e.printStackTrace();
                }
                break;
            case 2: {
                // 未找到翻译内容时显示提示
                final PopupWorker args = (PopupWorker) owner;
                // args is the parsing worker: its payload is the loading popup and its owner is
                // the list popup, while this worker's own payload is the item list.
                if (args.payload != null) {
                    ArrayList<ListItem> list = (ArrayList<ListItem>) payload;
                    // The loading popup is dismissed only when the list size equals the popup's
                    // itemCount; the hint below is added either way.
                    if (list.size() == ((TranslationsListPopup) args.owner).itemCount) ((LoadingPopup) args.payload).dismiss();
                }
                final TextView hint = new TextView(((TranslationsListPopup) args.owner).context);
                hint.setHint("未发现翻译数据内容");
                ((TranslationsListPopup) args.owner).listContainer.addView(hint);
                break;
            }
            default: {
                // 解析
                CodeUtil codeUtil = new CodeUtil(((TranslationsListPopup) owner).editor);
                final ArrayList<ListItem> items = new ArrayList<>();
                // Every line index from 0 to the editor's current line count minus one is tested
                // once.
                for (int i = 0; i < ((TranslationsListPopup) owner).editor.getLineCount(); i++) {
                    String key = codeUtil.getKey(i);
                    String value = codeUtil.getValue(i);
                    Context context = ((TranslationsListPopup) owner).editor.getContext();
                    // SettingsHolder.preferences is a shared static, filled from the "set"
                    // preferences the first time it is found null.
                    if (SettingsHolder.preferences == null) {
                        SettingsHolder.preferences = context.getSharedPreferences("set", Context.MODE_PRIVATE);
                    }
                    // The setting is a comma-separated key list with a built-in default. A line is
                    // kept only when its key equals one entry exactly, so with the default list
                    // "text" matches but "Text" does not. The list is read and split again for
                    // every line.
                    if (Arrays.asList(SettingsHolder.preferences.getString("内容key", "isLockedMessage,锁定原因描述,text,文本,description,描述,displayText,界面显示名称,displayDescription,界面显示描述").split(",")).contains(key)) {
                        // Each item records the line text, key, value and the line index i.
                        items.add(new ListItem(codeUtil.getLineText(i), key, value, i));
                    }
                }
                // An empty result posts a single mode-2 worker to show the hint. Otherwise each
                // item gets its own main-thread post, and every post also receives the full list.
                if (items.size() == 0) {
                    // With this worker as owner, the mode-2 step reaches both the list popup and
                    // the loading popup.
                    new Handler(Looper.getMainLooper()).post(new PopupWorker(this, 2, items));
                } else {
                    for (ListItem item : items) {
                        new Handler(Looper.getMainLooper()).post(new DispatchRunnable(this, item, items, 8));
                    }
                }
                break;
            }
        }
    }
}
