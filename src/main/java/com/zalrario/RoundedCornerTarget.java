package com.zalrario;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * Image target that wraps the loaded bitmap in a drawable, with the corner radius converted from
 * dp when the image arrives.
 */
public final class RoundedCornerTarget extends com.bumptech.glide.request.target.b_2 {
  final LuaImageView luaImageView;
  final int cornerRadiusDp;

  @Override
  public void setResource(Bitmap resource) {
    Resources res = luaImageView.getContext().getResources();
    a0.f_2 circularBitmapDrawable = new a0.f_2(res, resource);
    float radiusPx = LuaImageView.convertDpToPx(luaImageView, cornerRadiusDp);
    // Skipped when the drawable already holds radiusPx. A radius of 0.05 px or less also clears
    // the paint's shader.
    if (circularBitmapDrawable.g != radiusPx) {
      boolean shouldAntiAlias = radiusPx > 0.05f;
      Paint paint = circularBitmapDrawable.d;
      BitmapShader shader = shouldAntiAlias ? circularBitmapDrawable.e : null;
      paint.setShader(shader);
      circularBitmapDrawable.g = radiusPx;
      circularBitmapDrawable.invalidateSelf();
    }
    luaImageView.setImageDrawable(circularBitmapDrawable);
  }

  public RoundedCornerTarget(LuaImageView luaImageView, ImageView imageView, int cornerRadiusDp) {
    super(imageView, 0);
    this.luaImageView = luaImageView;
    this.cornerRadiusDp = cornerRadiusDp;
  }
}
