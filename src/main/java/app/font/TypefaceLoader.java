package app.font;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import androidx.appcompat.widget.r_2;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.dialog.TypedHolder;

import cache.TypefaceCache;
import cache.ConstructorCache;

import util.FontResolver;

import typeface.FontBuilder;

public abstract class TypefaceLoader {
    public static final ThreadPoolExecutor executor;
    public static final TypefaceCache cache = new TypefaceCache(16);
    public static final Object lock = new Object();
    public static final ConstructorCache pendingCallbacks = new ConstructorCache(0);

    static {
        // Core size is 0 and the maximum is one thread, so tasks from the unbounded queue run one
        // at a time. The idle thread ends after 10 seconds.
        ThreadPoolExecutor e = new ThreadPoolExecutor(0, 1, 10000L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), new LoaderThreadFactory());
        e.allowCoreThreadTimeOut(true);
        executor = e;
    }


    /**
     * Returns the cached or newly built typeface, or a code on failure. -1 means the package was
     * not found. -2 means fetch status 1. -3 means any other status, a negative font code, or a
     * null build. 1 means an empty font list. A positive font code is passed through unchanged.
     */
    public static CopyLongClickListener loadTypeface(String cacheKey, Context context, r_2 fontInfo, int typefaceIndex) {
        TypefaceCache typefaceCache = cache;
        Typeface cached = (Typeface) typefaceCache.get(cacheKey);
        if (cached != null) {
            return new CopyLongClickListener(cached);
        }
        TypedHolder fetchResult;
        try {
            fetchResult = FontResolver.resolve(context, fontInfo);
        } catch (PackageManager.NameNotFoundException e) {
            return new CopyLongClickListener(-1);
        }
        int code = fetchResult.position;
        int errorCode;
        // Derive the result code from the fetch status and the per-font codes
        if (code == 0) {
            FontEntry[] fonts = (FontEntry[]) fetchResult.data;
            if (fonts == null || fonts.length == 0) {
                errorCode = 1;
            } else {
                errorCode = 0;
                // The first nonzero font code decides the result. Example: codes {0, 2, -1} give
                // 2, and {0, -4} give -3.
                for (FontEntry font : fonts) {
                    errorCode = font.resultCode;
                    if (errorCode != 0) {
                        if (errorCode < 0) {
                            errorCode = -3;
                            break;
                        }
                        break;
                    }
                }
            }
        } else {
            errorCode = (code == 1) ? -2 : -3;
        }
        if (errorCode != 0) {
            return new CopyLongClickListener(errorCode);
        }
        FontEntry[] fonts = (FontEntry[]) fetchResult.data;
        Typeface built = FontBuilder.INSTANCE.createTypeface(context, fonts, typefaceIndex);
        if (built == null) {
            return new CopyLongClickListener(-3);
        }
        // Only successful builds are cached, so a key that failed is fetched again on the next
        // call.
        typefaceCache.put(cacheKey, built);
        return new CopyLongClickListener(built);
    }
}
