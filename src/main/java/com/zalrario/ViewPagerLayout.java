/*
 * Wraps a ViewPager whose pages are the views held in viewList. Page changes go through addLayout,
 * setLayout and removeLayout: the first change creates a ViewListPagerAdapter on this pager and
 * installs it, and later changes call notifyDataSetChanged. Sizes, margins and paddings are taken
 * in dp and converted with dpToPx. Margin setters cast the existing layout params, so these must
 * be set first; the size and weight setters create LinearLayout params when none exist.
 */
package com.zalrario;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public final class ViewPagerLayout extends ViewPager {
  final ViewPagerLayoutFunction viewPagerLayoutFunction;
  /**
   * Pages in display order; every page change edits this list before the adapter is created or
   * notified.
   */
  java.util.ArrayList<View> viewList = new java.util.ArrayList<View>();
  /**
   * Null until the first page change creates it and installs it with setAdapter.
   */
  PagerAdapter adapter;

  public ViewPagerLayout(ViewPagerLayoutFunction viewPagerLayoutFunction, Context context) {
    super(context);
    this.viewPagerLayoutFunction = viewPagerLayoutFunction;
  }

  public ViewPagerLayout(ViewPagerLayoutFunction viewPagerLayoutFunction, Context context, AttributeSet attrs) {
    super(context, attrs);
    this.viewPagerLayoutFunction = viewPagerLayoutFunction;
  }

  /**
   * Appends the page at the end. The first call builds and installs the adapter, and later calls
   * only notify it.
   */
  public void addLayout(View view) {
    viewList.add(view);
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    } else {
      createAdapter();
      setAdapter(adapter);
    }
  }

  /**
   * Stores the new adapter in the field, which the callers then pass to setAdapter; it also
   * returns the adapter coerced for Lua.
   */
  private LuaValue createAdapter() {
    adapter = new ViewListPagerAdapter(this);
    return CoerceJavaToLua.coerce(adapter);
  }

  public LuaValue getViewList() {
    return CoerceJavaToLua.coerce(viewList);
  }

  /**
   * Replaces all pages with this single view before notifying or creating the adapter.
   */
  public void setLayout(View view) {
    viewList.clear();
    viewList.add(view);
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    } else {
      createAdapter();
      setAdapter(adapter);
    }
  }

  /**
   * Index is zero-based; an out-of-range index throws IndexOutOfBoundsException from ArrayList
   * before the adapter is touched.
   */
  public void removeLayout(int index) {
    viewList.remove(index);
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    } else {
      createAdapter();
      setAdapter(adapter);
    }
  }

  public void setMargin(int margin) {
    // Needs existing MarginLayoutParams, e.g. from the parent this pager was added to.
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
   * -1 and -2 map to MATCH_PARENT and WRAP_CONTENT; any other value is dp, e.g. 48 at density 2.75
   * becomes 132 px.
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
    // New params get WRAP_CONTENT width.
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
   * -1 and -2 map to MATCH_PARENT and WRAP_CONTENT; other values are dp. New params get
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
   * Rounds dp times display density, e.g. 48 dp at density 2.75 gives 132 px.
   */
  private int dpToPx(int dp) {
    return Math.round(dp *
        (getContext().getResources().getDisplayMetrics().density));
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
   * Only the top margin changes; it needs existing MarginLayoutParams.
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
   * Same dp value on all four sides, each converted to pixels.
   */
  public void setPadding(int padding) {
    this.setPadding(dpToPx(padding), dpToPx(padding), dpToPx(padding),
        dpToPx(padding));
  }

  /**
   * The other sides keep their current pixel paddings, so only the left changes; the next three
   * setters do the same for their side.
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
   * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
   */
  public void setBackGroundColor(String color) {
    // 解析颜色值
    int colors = Color.parseColor(color);
    // 设置背景颜色
    setBackgroundColor(colors);
  }
}
