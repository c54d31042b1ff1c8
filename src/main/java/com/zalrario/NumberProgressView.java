/*
 * Wraps the NumberProgressBar library widget so a Lua script can size, space and color it with
 * density-independent numbers and color strings. Dimension setters convert dp to pixels through
 * dpToPx. They then either rewrite the view's own padding or edit its layout params and assign
 * them back so the parent lays the view out again. Color setters parse strings with
 * Color.parseColor before passing integers to the inherited setters. Progress, max and bar-height
 * methods forward unchanged to the base class.
 */
package com.zalrario;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.daimajia.numberprogressbar.NumberProgressBar;

public final class NumberProgressView extends NumberProgressBar{
  /**
   * The factory function that built this view, fixed at construction.
   */
  final NumberProgressFunction owner;

  public NumberProgressView (NumberProgressFunction owner, Context context) {
    super(context);
    this.owner = owner;
  }

  public NumberProgressView (NumberProgressFunction owner, Context context, AttributeSet attrs) {
    super(context,attrs);
    this.owner = owner;
  }

  public NumberProgressView (NumberProgressFunction owner, Context context, AttributeSet attrs, int defStyle) {
    super(context,attrs,defStyle);
    this.owner = owner;
  }

  /**
   * Scales by screen density and rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives
   * 27.5, rounded to 28 px; negative inputs scale the same way.
   */
  private int dpToPx(int dp) {
    return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
  }

    /**
     * This override and the next only forward to NumberProgressBar, so they behave exactly as the
     * inherited methods.
     */
    @Override
    public void offsetLeftAndRight(int offset)
    {
      super.offsetLeftAndRight(offset);
    }

    @Override
    public void offsetTopAndBottom(int offset)
    {
      super.offsetTopAndBottom(offset);
    }

    public void setBackGroundColor(String color)
    {
      // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
      // IllegalArgumentException for strings it cannot parse; the same holds for every String
      // color setter below.
      setBackgroundColor(Color.parseColor(color));
    }

    public void setBottomMargin(int bottomMargin) {
      // Casts the current layout params directly, so the view must already hold margin-capable
      // params, for example from its parent or from an earlier setHeight, setWidth or setWeight;
      // assigning them back makes the change take effect.
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
      params.bottomMargin = dpToPx(bottomMargin);
      this.setLayoutParams(params);
    }

    public void setBottomPadding(int paddingBottom) {
      // Only the bottom edge changes: the other three are read back in pixels and passed to the
      // four-argument View.setPadding, which takes pixels.
      int px = dpToPx(paddingBottom);
      this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), px);
    }

    public void setHeight(int height) {
      int pixelHeight;
      // Example: at density 2, setHeight(48) stores 96 px, while -1 and -2 are passed on as
      // MATCH_PARENT and WRAP_CONTENT, so those two values can never mean a dp size.
      if (height == -1) pixelHeight = ViewGroup.LayoutParams.MATCH_PARENT;
      else if (height == -2) pixelHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
      else pixelHeight = dpToPx(height);
      // With no params yet, width defaults to WRAP_CONTENT.
      ViewGroup.LayoutParams params = this.getLayoutParams();
      // A fresh LinearLayout.LayoutParams is built only when the view has none yet; otherwise the
      // existing params keep their type, width and margins.
      if (params == null) params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, pixelHeight);
      else params.height = pixelHeight;
      this.setLayoutParams(params);
    }

    public void setLeftMargin(int leftMargin) {
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
      params.leftMargin = dpToPx(leftMargin);
      this.setLayoutParams(params);
    }

    public void setLeftPadding(int paddingLeft) {
      this.setPadding(dpToPx(paddingLeft), this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());
    }

    /**
     * setMax, setProgress and the text-size and bar-height setters below forward to
     * NumberProgressBar unchanged; their values get no dp conversion.
     */
    @Override
    public void setMax(int maxProgress)
    {
      super.setMax(maxProgress);
    }

    public void setMargin(int margin){
      ViewGroup.MarginLayoutParams params=(ViewGroup.MarginLayoutParams)getLayoutParams();
      // The same converted value goes to all four sides; the four-argument overload below converts
      // each side separately.
      params.setMargins(dpToPx(margin),dpToPx(margin),dpToPx(margin),dpToPx(margin));
      setLayoutParams(params);
    }

    public void setMargin(int left,int top,int right,int bottom){
      ViewGroup.MarginLayoutParams params=(ViewGroup.MarginLayoutParams)getLayoutParams();
      params.setMargins(dpToPx(left),dpToPx(top),dpToPx(right),dpToPx(bottom));
      setLayoutParams(params);
    }

    public void setPadding(int padding)
    {
      // Single-value overload that converts dp first; calling the inherited four-int setPadding
      // directly treats its arguments as raw pixels.
      setPadding(dpToPx(padding),dpToPx(padding) ,dpToPx(padding) ,dpToPx(padding) );
    }

    @Override
    public void setProgress(int progress)
    {
      super.setProgress(progress);
    }

    public void setProgressTextColor(String color)
    {
      setProgressTextColor(Color.parseColor(color));
    }

    @Override
    public void setProgressTextSize(float textSize)
    {
      super.setProgressTextSize(textSize);
    }

    public void setProgressTextVisibility(boolean visible)
    {
      // Maps true to ProgressTextVisibility.Visible and false to Invisible.
      setProgressTextVisibility(visible ? ProgressTextVisibility.Visible : ProgressTextVisibility.Invisible);
    }

    public void setReachedBarColor(String color)
    {
      setReachedBarColor(Color.parseColor(color));
    }

    @Override
    public void setReachedBarHeight(float height)
    {
      super.setReachedBarHeight(height);
    }

    public void setRightMargin(int rightMargin) {
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
      params.rightMargin = dpToPx(rightMargin);
      this.setLayoutParams(params);
    }

    public void setRightPadding(int paddingRight) {
      int px = dpToPx(paddingRight);
      this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), px, this.getPaddingBottom());
    }

    public void setTopMargin(int topMargin) {
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
      params.topMargin = dpToPx(topMargin);
      this.setLayoutParams(params);
    }

    public void setTopPadding(int paddingTop) {
      int px = dpToPx(paddingTop);
      this.setPadding(this.getPaddingLeft(), px, this.getPaddingRight(), this.getPaddingBottom());
    }

    public void setUnreachedBarColor(String color)
    {
      setUnreachedBarColor(Color.parseColor(color));
    }

    @Override
    public void setUnreachedBarHeight(float height)
    {
      super.setUnreachedBarHeight(height);
    }

    public void setWeight(float weight) {
      // The cast expects any existing params to be LinearLayout.LayoutParams; with none, it starts
      // from WRAP_CONTENT on both axes before setting the weight, which a LinearLayout parent
      // reads when sharing spare space.
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.getLayoutParams();
      if (params == null) params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      params.weight = weight;
      this.setLayoutParams(params);
    }

    public void setWidth(int width) {
      int pixelWidth;
      if (width == -1) pixelWidth = ViewGroup.LayoutParams.MATCH_PARENT;
      else if (width == -2) pixelWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
      else pixelWidth = dpToPx(width);
      ViewGroup.LayoutParams params = this.getLayoutParams();
      // Mirrors setHeight: width is converted the same way, and newly created params get a
      // WRAP_CONTENT height.
      if (params == null) params = new LinearLayout.LayoutParams(pixelWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
      else params.width = pixelWidth;
      this.setLayoutParams(params);
    }


}
