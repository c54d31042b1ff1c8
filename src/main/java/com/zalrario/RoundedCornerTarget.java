/*
 * Glide bitmap target that, when the load finishes, wraps the bitmap in a RoundedBitmapDrawable
 * with the dp radius converted to pixels and shows it in the LuaImageView.
 */
package com.zalrario;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

public final class RoundedCornerTarget extends BitmapImageViewTarget {
  final LuaImageView luaImageView;
  final int cornerRadiusDp;

  @Override
  public void setResource(Bitmap resource) {
    Resources res = luaImageView.getContext().getResources();
    RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(res, resource);
    // The dp radius is converted when the bitmap arrives, using the view's current density, e.g. 8
    // dp at density 2 gives 16 px.
    float radiusPx = LuaImageView.convertDpToPx(luaImageView, cornerRadiusDp);
    roundedDrawable.setCornerRadius(radiusPx);
    // LuaImageView passes itself both here and as the base target view, so this sets the image on
    // the same view Glide targets.
    luaImageView.setImageDrawable(roundedDrawable);
  }

  public RoundedCornerTarget(LuaImageView luaImageView, ImageView imageView, int cornerRadiusDp) {
    super(imageView);
    this.luaImageView = luaImageView;
    this.cornerRadiusDp = cornerRadiusDp;
  }
}
