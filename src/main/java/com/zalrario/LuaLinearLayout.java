/*
 * Wraps a LinearLayout for Lua scripts, taking sizes, margins and paddings in dp and converting
 * them with dpToPx. Gravity and orientation come from short letter strings that are upper-cased
 * before matching. Margin setters cast the existing layout params, so these must be set first; the
 * size and weight setters create LinearLayout params when none exist.
 */
package com.zalrario;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public final class LuaLinearLayout extends LinearLayout {
  final LinearLayoutFunction linearLayoutFunction;

  public LuaLinearLayout(LinearLayoutFunction linearLayoutFunction, Context context) {
    super(context);
    this.linearLayoutFunction = linearLayoutFunction;
  }

  public LuaLinearLayout(LinearLayoutFunction linearLayoutFunction, Context context, AttributeSet attrs) {
    super(context, attrs);
    this.linearLayoutFunction = linearLayoutFunction;
  }

  public LuaLinearLayout(LinearLayoutFunction linearLayoutFunction, Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.linearLayoutFunction = linearLayoutFunction;
  }

  /**
   * Rounds dp times display density, e.g. 16 dp at density 1.5 gives 24 px.
   */
  private int dpToPx(int dp) {
    return
        Math.round(dp * (getContext().getResources().getDisplayMetrics().density));
  }

  /**
   * Each letter is tested anywhere in the upper-cased string and its flag is ORed in. For example,
   * "lv" gives LEFT|CENTER_VERTICAL, and a string with none of the letters gives 0. Whole words
   * are not parsed: "center" contains C, T and R, so it sets CENTER|TOP|RIGHT.
   */
  public void setGravitys(String flags) {
    flags = flags.toUpperCase();
    int gravity = 0;
    // 根据传入的字符串设置 Gravity 标志
    if (flags.contains("L")) {
      gravity |= Gravity.LEFT;
    }
    if (flags.contains("R")) {
      gravity |= Gravity.RIGHT;
    }
    if (flags.contains("T")) {
      gravity |= Gravity.TOP;
    }
    if (flags.contains("B")) {
      gravity |= Gravity.BOTTOM;
    }
    if (flags.contains("C")) {
      gravity |= Gravity.CENTER;
    }
    if (flags.contains("V")) {
      gravity |= Gravity.CENTER_VERTICAL;// 垂直居中
    }
    if (flags.contains("H")) {
      gravity |= Gravity.CENTER_HORIZONTAL;// 水平居中
    }
    setGravity(gravity);// 设置 Gravity
  }

  /**
   * Only "h" or "v" in either case match after upper-casing; any other string leaves the
   * orientation as it was. This overloads the int setOrientation it calls.
   */
  public void setOrientation(String name) {
    name = name.toUpperCase();
    if (name.equals("H")) {
      setOrientation(HORIZONTAL);
    }
    if (name.equals("V")) {
      setOrientation(VERTICAL);
    }
  }

  public void setMargin(int margin) {
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
    // Needs existing MarginLayoutParams, e.g. after being added to a parent; all four sides get
    // the same dp value.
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
   * -1 and -2 map to MATCH_PARENT and WRAP_CONTENT; other values are dp, e.g. 100 at density 1.5
   * becomes 150 px.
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
    // New params get WRAP_CONTENT width, so the width stays unchanged until setWidth.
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
   * The cast needs LinearLayout params if any exist; when none exist, WRAP_CONTENT params are
   * created before the weight is stored.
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
   * -1 and -2 map to MATCH_PARENT and WRAP_CONTENT; other values are dp, e.g. 50 at density 2
   * becomes 100 px. New params get WRAP_CONTENT height.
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
   * Changes only the top margin and leaves the other sides; it needs existing MarginLayoutParams
   * like setMargin.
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
   * One dp value for all four sides, converted once per side and passed to the pixel-based
   * setPadding.
   */
  public void setPadding(int padding) {
    this.setPadding(dpToPx(padding), dpToPx(padding), dpToPx(padding),
        dpToPx(padding));
  }

  /**
   * The current pixel paddings of the other sides are passed back unchanged, so only the left
   * changes; the next three setters follow this pattern.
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
   * Color.parseColor throws IllegalArgumentException for a string it cannot parse, and then the
   * background is left as it was.
   */
  public void setBackGroundColor(String color) {
    // 解析颜色值
    int colors = Color.parseColor(color);
    // 设置背景颜色
    setBackgroundColor(colors);
  }
}
