/*
 * Extends RadioButton with setters a Lua script can call using dp numbers, color strings and
 * letter codes, and routes its click, long-click and checked-change events to Lua functions.
 * Layout setters share one pattern: convert dp to pixels, then change padding directly or edit the
 * layout params and assign them back. Event setters install listener objects that hold this view
 * and the Lua function. The static runOnClick and runOnLongClick wrap private handlers that call
 * the Lua function and show an AnnouncementPopup with the error message when it fails.
 */
package com.zalrario;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.milelia.AnnouncementPopup;
import org.luaj.vm2.LuaValue;

public final class RadioButtonView extends RadioButton{
  /**
   * The factory function that built this view, fixed at construction.
   */
  final RadioButtonFunction owner;

  public RadioButtonView (RadioButtonFunction owner, Context context) {
    super(context);
    this.owner = owner;
  }

  public RadioButtonView (RadioButtonFunction owner, Context context,AttributeSet attrs) {
    super(context,attrs);
    this.owner = owner;
  }

  public RadioButtonView (RadioButtonFunction owner, Context context, AttributeSet attrs, int defStyle) {
    super(context,attrs,defStyle);
    this.owner = owner;
  }

  /**
   * Rounds density-scaled dp to whole pixels, e.g. 10 dp at density 2.75 is 27.5, giving 28 px.
   */
  private int dpToPx(int dp) {
    return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
  }

  /**
   * The Lua function is called with no arguments and a null or non-function value is ignored. Any
   * exception is caught, so the error reaches the user as a popup instead of propagating out of
   * the UI callback.
   */
  private void onClickAction(final LuaValue onClick, final View v){
    try{
      if(onClick!=null&&onClick.isfunction()){
        onClick.call();
      }
    }catch(Exception e){
      new AnnouncementPopup(getContext(),
              "函数异常", e.getMessage()).show();
    }
  }

  /**
   * Static entry point that forwards to the given view's private handler, so code outside the
   * instance can trigger the same guarded call.
   */
  public static void runOnClick(RadioButtonView radioButton, final LuaValue onClick, final View v){
    radioButton.onClickAction(onClick, v);
  }

  private boolean onLongClickAction(final LuaValue onLongClick, final View v){
    try{
      if(onLongClick!=null&&onLongClick.isfunction()){
        // Lua truthiness decides the result: nil and false give false, while any other value, even
        // 0, gives true, which marks the long click as consumed.
        return onLongClick.call().toboolean();
      }
    }catch(Exception e){
      new AnnouncementPopup(getContext(),
              "函数异常", e.getMessage()).show();
    }
    // Reached on error or when no function is set, so the long click is reported as unhandled.
    return false;
  }

  public static boolean runOnLongClick(RadioButtonView radioButton, final LuaValue onLongClick, final View v){
    return radioButton.onLongClickAction(onLongClick, v);
  }

    public void setBackGroundColor(String color)
    {
      setBackgroundColor(Color.parseColor(color));
    }

    public void setBold(boolean isBold) {
      // With no typeface set, the style starts from NORMAL. Bits combine: ITALIC (2) plus bold
      // gives 2|1 = 3, BOLD_ITALIC, and clearing bold from 3 gives 3 & ~1 = 2.
      int currentStyle = this.getTypeface() != null ? this.getTypeface().getStyle() : Typeface.NORMAL;
      int newStyle = isBold ? (currentStyle | Typeface.BOLD) : (currentStyle & ~Typeface.BOLD);
      // Typeface.create derives the new style from the current family, and a null family yields
      // the default one. Passing newStyle again lets TextView synthesize bold or slant the font
      // itself lacks.
      this.setTypeface(Typeface.create(this.getTypeface(), newStyle), newStyle);
    }

    public void setBottomMargin(int bottomMargin) {
      // Casts the current layout params directly, so margin-capable params must already be
      // attached before any margin setter is called.
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
      params.bottomMargin = dpToPx(bottomMargin);
      this.setLayoutParams(params);
    }

    public void setBottomPadding(int paddingBottom) {
      // Only the bottom edge changes; the other sides are read back in pixels and passed unchanged
      // to the pixel-based four-argument setPadding.
      int px = dpToPx(paddingBottom);
      this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), px);
    }

    public void setGravitys(String gravity){
      // Each letter is tested independently and case-sensitively, so codes combine in any order:
      // "LT" gives LEFT|TOP, "CV" adds nothing beyond CENTER because CENTER already covers both
      // axes, and a string with none of the letters yields 0. A null argument throws at the first
      // contains.
      int gravityFlags=0;
      if(gravity.contains("L"))gravityFlags|= Gravity.LEFT;
      if(gravity.contains("R"))gravityFlags|= Gravity.RIGHT;
      if(gravity.contains("T"))gravityFlags|= Gravity.TOP;
      if(gravity.contains("B"))gravityFlags|= Gravity.BOTTOM;
      if(gravity.contains("C"))gravityFlags|= Gravity.CENTER;
      if(gravity.contains("V"))gravityFlags|= Gravity.CENTER_VERTICAL;
      if(gravity.contains("H"))gravityFlags|= Gravity.CENTER_HORIZONTAL;
      setGravity(gravityFlags);
    }

    @Override
    public void setHeight(int height) {
      int pixelHeight;
      // -1 and -2 pass through as MATCH_PARENT and WRAP_CONTENT; other values are dp.
      if (height == -1) pixelHeight = ViewGroup.LayoutParams.MATCH_PARENT;
      else if (height == -2) pixelHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
      else pixelHeight = dpToPx(height);
      // New params are created only when none exist, with WRAP_CONTENT width; existing params keep
      // their type, width and margins.
      ViewGroup.LayoutParams params = this.getLayoutParams();
      if (params == null) params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, pixelHeight);
      else params.height = pixelHeight;
      this.setLayoutParams(params);
    }

    public void setItalic(boolean isItalic) {
      int currentStyle = this.getTypeface() != null ? this.getTypeface().getStyle() : Typeface.NORMAL;
      // Same bit arithmetic as setBold, using the ITALIC flag instead.
      int newStyle = isItalic ? (currentStyle | Typeface.ITALIC) : (currentStyle & ~Typeface.ITALIC);
      this.setTypeface(Typeface.create(this.getTypeface(), newStyle), newStyle);
    }

    public void setLeftMargin(int leftMargin) {
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
      params.leftMargin = dpToPx(leftMargin);
      this.setLayoutParams(params);
    }

    public void setLeftPadding(int paddingLeft) {
      this.setPadding(dpToPx(paddingLeft), this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());
    }

    public void setMargin(int margin){
      // One converted value is applied to all four sides; the overload below converts each side
      // separately.
      ViewGroup.MarginLayoutParams params=(ViewGroup.MarginLayoutParams)getLayoutParams();
      params.setMargins(dpToPx(margin),dpToPx(margin),dpToPx(margin),dpToPx(margin));
      setLayoutParams(params);
    }

    public void setMargin(int left,int top,int right,int bottom){
      ViewGroup.MarginLayoutParams params=(ViewGroup.MarginLayoutParams)getLayoutParams();
      params.setMargins(dpToPx(left),dpToPx(top),dpToPx(right),dpToPx(bottom));
      setLayoutParams(params);
    }

    public void setOnCheckedChange(final LuaValue onCheckedChange){
      // Replaces any previous checked-change listener; the Lua function receives the new checked
      // state as a boolean.
      this.setOnCheckedChangeListener(new RadioCheckedChangeListener(this,onCheckedChange));
    }

    public void setOnClick(final LuaValue func){
      // Each call replaces the previous click listener with a ClickDispatcher built from this
      // view, the constant 2 and the function.
      this.setOnClickListener(new ClickDispatcher(this,2,func));
    }

    public void setOnLongClick(LuaValue func){
      // Long clicks use LongClickDispatcher, whose constructor takes the function before the
      // constant, the reverse of ClickDispatcher.
      this.setOnLongClickListener(new LongClickDispatcher(this,func,2));
    }

    public void setPadding(int padding)
    {
      // Converts one dp value and applies it to every side through the pixel-based four-argument
      // setPadding.
      setPadding(dpToPx(padding),dpToPx(padding) ,dpToPx(padding) ,dpToPx(padding) );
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

    public void setSelectColor(String hexColor) {
      Drawable radioButtonDrawable = this.getButtonDrawable();
      if (radioButtonDrawable != null) {
        // 将圆形按钮的颜色设置为指定的十六进制颜色
        radioButtonDrawable.mutate();
        radioButtonDrawable.setColorFilter(Color.parseColor(hexColor), PorterDuff.Mode.SRC_IN);
        this.setButtonDrawable(radioButtonDrawable);
      }
    }

    public void setTextColor(String color)
    {
      // Color.parseColor throws IllegalArgumentException for an unparseable string before any
      // color is set.
      setTextColor(Color.parseColor(color));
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

    public void setWeight(float weight){
      // The cast expects LinearLayout.LayoutParams when params exist; otherwise it starts from
      // WRAP_CONTENT on both axes before setting the weight.
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.getLayoutParams();
      if (params == null) params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      params.weight = weight;
      this.setLayoutParams(params);
    }

    @Override
    public void setWidth(int width)
    {
      int pixelWidth;
      if (width == -1) pixelWidth = ViewGroup.LayoutParams.MATCH_PARENT;
      else if (width == -2) pixelWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
      else pixelWidth = dpToPx(width);
      ViewGroup.LayoutParams params = this.getLayoutParams();
      // Mirrors setHeight: -1 and -2 pass through, other values become pixels, and new params get
      // a WRAP_CONTENT height.
      if (params == null) params = new LinearLayout.LayoutParams(pixelWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
      else params.width = pixelWidth;
      this.setLayoutParams(params);
    }

}
