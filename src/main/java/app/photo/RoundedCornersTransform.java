/*
 * A Glide bitmap transformation that redraws an image with all four corners rounded to a 30-pixel
 * radius, keeping the input size. transform paints the source through a clamped BitmapShader onto
 * an ARGB_8888 bitmap taken from Glide's pool and marked as having alpha. updateDiskCacheKey feeds
 * a fixed label and the radius into the cache digest.
 */
package app.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public final class RoundedCornersTransform extends BitmapTransformation {
    @Override // BitmapTransformation, Key
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key depends only on this fixed text and radius, so every instance produces the same
        // cache entries.
        messageDigest.update(("top_corners_rounded" + 30.0f).getBytes(Key.CHARSET));
    }

    @Override // BitmapTransformation
    public final Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        // A null input is returned as null without taking a bitmap from the pool.
        if (bitmap == null) {
            return null;
        }
        // The output size comes from the source bitmap; outWidth and outHeight are not used.
        Bitmap rounded = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        rounded.setHasAlpha(true);
        Canvas canvas = new Canvas(rounded);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight()), 30.0f, 30.0f, paint);
        return rounded;
    }
}
