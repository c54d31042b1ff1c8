/*
 * Wraps an ImageView for Lua scripts. Sizes, margins, paddings and corner radii are given in dp
 * and turned into pixels by dpToPx, while -1 and -2 select MATCH_PARENT and WRAP_CONTENT. Images
 * load by URL through Glide, and a positive corner radius sends the load as a bitmap through
 * RoundedCornerTarget, which calls back into convertDpToPx. Margin setters cast the existing
 * layout params, so these must be set first; the size and weight setters create LinearLayout
 * params when none exist. Click callbacks are wrapped in dispatcher listeners, and the static
 * invokeClick and invokeLongClick run a callback while catching its exceptions.
 */
package com.zalrario;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.milelia.AnnouncementPopup;

import org.luaj.vm2.LuaValue;

public final class LuaImageView extends ImageView {
  final ImageViewFunction imageViewFunction;

  /**
   * Static bridge to the private dpToPx, so RoundedCornerTarget can convert its radius with this
   * view's display density.
   */
  public static int convertDpToPx(LuaImageView view, int dp) {
    return view.dpToPx(dp);
  }

  /**
   * Static entry to runOnLongClick that returns its boolean unchanged.
   */
  public static boolean invokeLongClick(LuaValue luafunc, View v) {
    return runOnLongClick(luafunc, v);
  }

  public LuaImageView(ImageViewFunction imageViewFunction, Context context) {
    super(context);
    this.imageViewFunction = imageViewFunction;
  }

  public LuaImageView(ImageViewFunction imageViewFunction, Context context, AttributeSet attrs) {
    super(context, attrs);
    this.imageViewFunction = imageViewFunction;
  }

  public LuaImageView(ImageViewFunction imageViewFunction, Context context, AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.imageViewFunction = imageViewFunction;
  }

  /**
   * Multiplies by the display density and rounds to the nearest pixel, e.g. 10 dp at density 2.625
   * gives 26.25, which rounds to 26 px.
   */
  private int dpToPx(int dp) {
    return
        Math.round(dp *
            this.getContext().getResources().getDisplayMetrics().density);
  }

  /**
   * Static entry to runOnClick; any exception from the callback ends in a popup instead of
   * propagating.
   */
  public static void invokeClick(LuaValue luafunc, View v) {
    runOnClick(luafunc, v);
  }

  /**
   * Exceptions thrown by the Lua callback are shown in a popup, so a script error cannot escape
   * the click handler. A null function does nothing.
   */
  private static void runOnClick(LuaValue luafunc, View v) {
    try {
      if (luafunc != null) {
        luafunc.call();
      }
    } catch (Exception e) {
      // The popup is built on the clicked view's context, so it needs a view that is attached to a
      // usable context.
      new AnnouncementPopup(v.getContext(), "函数异常", e.getMessage()).show();
    }
  }

  /**
   * Returns the callback's result as a boolean; a null callback and any caught exception both
   * yield true.
   */
  private static boolean runOnLongClick(LuaValue luafunc, View v) {
    try {
      if (luafunc != null)
        return luafunc.call().toboolean();
      return true;
    } catch (Exception e) {
      return true;
    }
  }

  /**
   * Radius in dp used by setImgUrl(String). The default 0 loads images without rounding, and a
   * change affects only later loads, not an image already shown.
   */
  private int cornerRadiusDp = 0;

  public void setCornerRadius(int radiusDp) {
    this.cornerRadiusDp = radiusDp;
  }

  public void setImgUrl(String imgUrl) {
    // Passes the stored radius, so setCornerRadius must be called before this to have any effect.
    setImgUrl(imgUrl, cornerRadiusDp);
  }

  public void setImgUrl(String imgUrl, int cornerRadiusDp) {
    // A positive radius takes the bitmap route so the rounded drawable can be built; zero or a
    // negative radius loads a plain drawable straight into the view.
    if (cornerRadiusDp > 0) {
      // 以 Bitmap 方式加载，再交给圆角目标绘制
      RequestManager requestManager = Glide.with(getContext());
      RequestBuilder<Bitmap> requestBuilder = requestManager.asBitmap().load(imgUrl);
      // This view is passed both as Glide's target view and as the view that receives the rounded
      // drawable.
      requestBuilder.into(new RoundedCornerTarget(this, this, cornerRadiusDp));
    } else {
      Glide.with(getContext())
          .asDrawable()
          .load(imgUrl)
          .into(this);
    }
  }

  public void setMargin(int margin) {
    // The cast needs existing layout params of a MarginLayoutParams type, e.g. set when the view
    // is added to a parent; each side gets the same dp value.
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
    params.setMargins(dpToPx(margin), dpToPx(margin), dpToPx(margin), dpToPx(margin));
    setLayoutParams(params);
  }

  public void setMargin(int left, int top, int right, int bottom) {
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
    params.setMargins(dpToPx(left), dpToPx(top), dpToPx(right),
        dpToPx(bottom));
    setLayoutParams(params);
  }

  /**
   * The cast needs params of LinearLayout type if any exist. When none exist, WRAP_CONTENT params
   * are created so the weight has somewhere to live.
   */
  public void setWeight(float weight) {
    // 获取当前的布局参数（如果存在）
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
    if (layoutParams == null) {
      // 如果当前控件没有布局参数，创建新的 LinearLayout 布局参数
      layoutParams = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // 设置 weight 属性
    layoutParams.weight = weight;

    // 应用修改后的布局参数
    setLayoutParams(layoutParams);
  }

  /**
   * Only the exact lowercase names below are matched; any other string returns without changing
   * the current scale type.
   */
  public void setScaleType(String type) {
    switch (type) {
      default:
        return;
      case "center":
        setScaleType(ScaleType.CENTER);
        return;
      case "center_crop":
        setScaleType(ScaleType.CENTER_CROP);
        return;
      case "center_inside":
        setScaleType(ScaleType.CENTER_INSIDE);
        return;
      case "fit_center":
        setScaleType(ScaleType.FIT_CENTER);
        return;
      case "fit_end":
        setScaleType(ScaleType.FIT_END);
        return;
      case "fit_xy":
        setScaleType(ScaleType.FIT_XY);
        return;
      case "fit_start":
        setScaleType(ScaleType.FIT_START);
        return;
    }
  }

  /**
   * -1 and -2 mean MATCH_PARENT and WRAP_CONTENT; other values are dp.
   */
  public void setHeight(int height) {
    int finalHeight;
    if (height == -1) {
      finalHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    } else if (height == -2) {
      finalHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    } else {
      finalHeight = dpToPx(height);
    }
    // 获取当前的布局参数（如果存在）
    ViewGroup.LayoutParams layoutParams = getLayoutParams();
    // New params get WRAP_CONTENT width, so a later setWidth only changes the width field.
    if (layoutParams == null) {
      // 如果当前控件没有布局参数，创建新的 LinearLayout 布局参数
      layoutParams = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT, finalHeight);
    } else {
      // 如果布局参数已存在，直接修改高度
      layoutParams.height = finalHeight;
    }
    // 应用修改后的布局参数
    setLayoutParams(layoutParams);
  }

  /**
   * Same mapping as setHeight, e.g. 100 dp at density 3 becomes 300 px; new params get
   * WRAP_CONTENT height.
   */
  public void setWidth(int width) {
    int finalWidth;
    if (width == -1) {
      finalWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    } else if (width == -2) {
      finalWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    } else {
      finalWidth = dpToPx(width);
    }
    // 获取当前的布局参数（如果存在）
    ViewGroup.LayoutParams layoutParams = getLayoutParams();
    if (layoutParams == null) {
      // 如果当前控件没有布局参数，创建新的 LinearLayout 布局参数
      layoutParams = new LinearLayout.LayoutParams(
          finalWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    } else {
      // 如果布局参数已存在，直接修改宽度
      layoutParams.width = finalWidth;
    }

    // 应用修改后的布局参数
    setLayoutParams(layoutParams);
  }

  /**
   * Changes only the top margin and keeps the other three; like setMargin, it needs existing
   * MarginLayoutParams.
   */
  public void setTopMargin(int margin) {
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
    int pxMargin = dpToPx(margin);
    params.topMargin = pxMargin;
    setLayoutParams(params);
  }

  public void setBottomMargin(int margin) {
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
    int pxMargin = dpToPx(margin);
    params.bottomMargin = pxMargin;
    setLayoutParams(params);
  }

  public void setLeftMargin(int margin) {
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
    int pxMargin = dpToPx(margin);
    params.leftMargin = pxMargin;
    setLayoutParams(params);
  }

  public void setRightMargin(int margin) {
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
    int pxMargin = dpToPx(margin);
    params.rightMargin = pxMargin;
    setLayoutParams(params);
  }

  /**
   * Applies one dp value to all four sides through the pixel-based setPadding(int, int, int, int).
   */
  public void setPadding(int padding) {
    this.setPadding(dpToPx(padding), dpToPx(padding), dpToPx(padding),
        dpToPx(padding));
  }

  /**
   * The other three paddings are read back in pixels and passed unchanged, so only the left side
   * changes; the three setters below work the same way.
   */
  public void setLeftPadding(int padding) {
    this.setPadding(dpToPx(padding), this.getPaddingTop(),
        this.getPaddingRight(), this.getPaddingBottom());
  }

  public void setTopPadding(int padding) {
    int pxPadding = dpToPx(padding);
    int left = this.getPaddingLeft();
    int top = pxPadding;
    int right = this.getPaddingRight();
    int bottom = this.getPaddingBottom();
    this.setPadding(left, top, right, bottom);
  }

  public void setRightPadding(int padding) {
    int pxPadding = dpToPx(padding);
    int left = this.getPaddingLeft();
    int top = this.getPaddingTop();
    int right = pxPadding;
    int bottom = this.getPaddingBottom();
    this.setPadding(left, top, right, bottom);
  }

  public void setBottomPadding(int padding) {
    int pxPadding = dpToPx(padding);
    int left = this.getPaddingLeft();
    int top = this.getPaddingTop();
    int right = this.getPaddingRight();
    int bottom = pxPadding;
    this.setPadding(left, top, right, bottom);
  }

  /**
   * Color.parseColor takes forms such as #RRGGBB or #AARRGGBB and throws IllegalArgumentException
   * for a string it cannot parse.
   */
  public void setBackGroundColor(String color) {
    // 解析颜色值
    int colors = Color.parseColor(color);
    // 设置背景颜色
    setBackgroundColor(colors);
  }

  /**
   * Each call replaces any click listener set before.
   */
  public void setOnClick(LuaValue luaFunction) {
    LuaImageView.this.setOnClickListener(
        new ViewClickDispatcher(1, luaFunction));
  }

  /**
   * Each call replaces any long-click listener set before.
   */
  public void setOnLongClick(LuaValue luaFunction) {
    LuaImageView.this.setOnLongClickListener(
        new ViewLongClickDispatcher(1, luaFunction));
  }
}
