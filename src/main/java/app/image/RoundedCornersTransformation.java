/*
 * Glide bitmap transformation that crops the source around its center to the output's aspect ratio
 * and paints it with a separate radius per corner. transform finds the largest centered crop with
 * that ratio and scales the radii from output to source pixels. It then takes a crop-sized bitmap
 * from the pool, or makes one, and fills a rounded-rect path through a shader shifted onto the
 * crop. The returned bitmap has the crop's size, not the output size.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public final class RoundedCornersTransformation implements Transformation<Bitmap> {

  /**
   * Taken from the app's Glide instance. Result bitmaps come from this pool and are tied back to
   * it through BitmapResource.
   */
  public final BitmapPool bitmapPool;

  /**
   * Radii in output pixels. They are mutable and read afresh on each transform call.
   */
  public float radiusTopLeft;
  public float radiusBottomLeft;
  public float radiusTopRight;
  public float radiusBottomRight;

  public RoundedCornersTransformation(Context context, float topLeft, float bottomLeft, float topRight, float bottomRight) {
    bitmapPool = Glide.get(context).getBitmapPool();
    radiusTopLeft = topLeft;
    radiusBottomLeft = bottomLeft;
    radiusTopRight = topRight;
    radiusBottomRight = bottomRight;
  }

  @Override
  public final Resource<Bitmap> transform(
      final Context glideContext,
      final Resource<Bitmap> bitmapResource,
      int outWidth,
      int outHeight) {
    final var toTransform = bitmapResource.get();
    final var sourceWidth = toTransform.getWidth();
    final var sourceHeight = toTransform.getHeight();

    int finalSourceWidth;
    int finalSourceHeight;

    // Wide output keeps the full source width and derives the height from the output ratio.
    // Example: a 1000x400 source with 400x200 output gives height 500, which exceeds 400, so
    // height falls back to 400 and width to 400*2=800.
    if (outWidth > outHeight) {
      finalSourceWidth = toTransform.getWidth();
      finalSourceHeight =
          (int) (toTransform.getWidth() * ((float) outHeight / (float) outWidth));
      // ensure transform succeeds
      if (finalSourceHeight > toTransform.getHeight()) {
        finalSourceHeight = toTransform.getHeight();
        finalSourceWidth =
            (int) (toTransform.getHeight() * ((float) outWidth / (float) outHeight));
      }
    } else if (outWidth < outHeight) {
      // Tall output mirrors the wide case: full source height, width from the ratio, and the same
      // fallback when that width exceeds the source.
      finalSourceWidth =
          (int) (sourceHeight * ((float) outWidth / (float) outHeight));
      finalSourceHeight = sourceHeight;
      if (finalSourceWidth > toTransform.getWidth()) {
        finalSourceWidth = toTransform.getWidth();
        finalSourceHeight =
            (int) (toTransform.getWidth() * ((float) outHeight / (float) outWidth));
      }
    } else {
      // Square output takes the shorter source side, so a 1000x600 source gives a 600x600 crop.
      finalSourceWidth = Math.min(sourceWidth, sourceHeight);
      finalSourceHeight = finalSourceWidth;
    }

    // Radii are given in output pixels but drawn in source pixels. Example: crop height 500 over
    // output height 100 gives a ratio of 5, so a radius of 8 becomes 40. The fields keep the
    // output-pixel radii, so each call scales them afresh.
    final var radiusScale = finalSourceHeight / (float) outHeight;

    Bitmap.Config config = Bitmap.Config.ARGB_8888;
    // The pool can return null when it holds no matching bitmap, so a fresh ARGB_8888 bitmap is
    // allocated then.
    var result = bitmapPool.get(finalSourceWidth, finalSourceHeight, config);

    if (result == null) {
      result = Bitmap.createBitmap(finalSourceWidth, finalSourceHeight, Bitmap.Config.ARGB_8888);
    }

    final var canvas = new Canvas(result);
    final var paint = new Paint();
    final var bitmapShader =
        new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    // Centers the crop. With the 1000x400 source and 800x400 crop, dx is 100 and the shader shifts
    // 100 pixels left. Integer division drops an odd leftover pixel.
    final var dx = (sourceWidth - finalSourceWidth) / 2;
    final var dy = (sourceHeight - finalSourceHeight) / 2;
    if (dx != 0 || dy != 0) {
      final var matrix = new Matrix();
      matrix.setTranslate(-dx, -dy);
      bitmapShader.setLocalMatrix(matrix);
    }

    paint.setShader(bitmapShader);
    paint.setAntiAlias(true);

    final var bounds = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
    // Path takes an x and y radius pair for each corner, clockwise from top-left, so each scaled
    // radius appears twice.
    final var radii =
        new float[] {
          radiusTopLeft * radiusScale,
          radiusTopLeft * radiusScale,
          radiusTopRight * radiusScale,
          radiusTopRight * radiusScale,
          radiusBottomRight * radiusScale,
          radiusBottomRight * radiusScale,
          radiusBottomLeft * radiusScale,
          radiusBottomLeft * radiusScale,
        };
    final var clipPath = new Path();
    clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
    // The shader paint fills only the rounded area, and anti-aliasing smooths the curved edges.
    canvas.drawPath(clipPath, paint);

    return BitmapResource.obtain(result, bitmapPool);
  }

  @Override
  public final void updateDiskCacheKey(MessageDigest digest) {}
}
