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

/**
 * Radio button driven from Lua scripts; int size setters take dp, color setters take strings
 * parsed by Color.parseColor.
 */
public final class RadioButtonView extends RadioButton{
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

  private int dpToPx(int dp) {
    return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
  }

  /**
   * Exceptions from the Lua handler are shown in a popup rather than thrown back to the caller; a
   * nil or non-function handler does nothing.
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

  public static void runOnClick(RadioButtonView lv, final LuaValue onClick, final View v){
    lv.onClickAction(onClick, v);
  }

  /**
   * Returns the Lua result's truthiness, so only nil or false leave the long click unconsumed; a
   * missing handler or an exception also returns false.
   */
  private boolean onLongClickAction(final LuaValue onLongClick, final View v){
    try{
      if(onLongClick!=null&&onLongClick.isfunction()){
        return onLongClick.call().toboolean();
      }
    }catch(Exception e){
      new AnnouncementPopup(getContext(),
              "函数异常", e.getMessage()).show();
    }
    return false;
  }

  public static boolean runOnLongClick(RadioButtonView lv, final LuaValue onLongClick, final View v){
    return lv.onLongClickAction(onLongClick, v);
  }

    public void setBackGroundColor(String color)
    {
      setBackgroundColor(Color.parseColor(color));
    }

    public void setBold(boolean isBold) {
      int currentStyle = this.getTypeface() != null ? this.getTypeface().getStyle() : Typeface.NORMAL;
      // Only the bold bit changes, so italic survives: BOLD_ITALIC (3) with isBold false becomes
      // ITALIC (2).
      int newStyle = isBold ? (currentStyle | Typeface.BOLD) : (currentStyle & ~Typeface.BOLD);
      this.setTypeface(Typeface.create(this.getTypeface(), newStyle), newStyle);
    }

    public void setBottomMargin(int bottomMargin) {
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
      params.bottomMargin = dpToPx(bottomMargin);
      this.setLayoutParams(params);
    }

    public void setBottomPadding(int paddingBottom) {
      int pb = dpToPx(paddingBottom);
      this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), pb);
    }

    public void setGravitys(String gravity){
      // Each letter adds its flag and flags accumulate, so "CB" combines center with bottom;
      // checks are case-sensitive, unknown letters are ignored, and an empty string gives 0.
      int gravitys=0;
      if(gravity.contains("L"))gravitys|= Gravity.LEFT;
      if(gravity.contains("R"))gravitys|= Gravity.RIGHT;
      if(gravity.contains("T"))gravitys|= Gravity.TOP;
      if(gravity.contains("B"))gravitys|= Gravity.BOTTOM;
      // CENTER already covers both axes, so adding V or H with C changes nothing.
      if(gravity.contains("C"))gravitys|= Gravity.CENTER;
      if(gravity.contains("V"))gravitys|= Gravity.CENTER_VERTICAL;
      if(gravity.contains("H"))gravitys|= Gravity.CENTER_HORIZONTAL;
      setGravity(gravitys);
    }

    @Override
    public void setHeight(int height) {
      int h;
      // -1 and -2 pass through as MATCH_PARENT and WRAP_CONTENT; other values are dp.
      if (height == -1) h = -1;
      else if (height == -2) h = -2;
      else h = dpToPx(height);
      ViewGroup.LayoutParams params = this.getLayoutParams();
      if (params == null) params = new LinearLayout.LayoutParams(-2, h);
      else params.height = h;
      this.setLayoutParams(params);
    }

    public void setItalic(boolean isItalics) {
      int currentStyle = this.getTypeface() != null ? this.getTypeface().getStyle() : Typeface.NORMAL;
      // Mirrors setBold: only the italic bit changes, e.g. BOLD_ITALIC (3) becomes BOLD (1).
      int newStyle = isItalics ? (currentStyle | Typeface.ITALIC) : (currentStyle & ~Typeface.ITALIC);
      this.setTypeface(Typeface.create(this.getTypeface(), newStyle), newStyle);
    }

    public void setLeftMargin(int leftMargin) {
      // Requires existing MarginLayoutParams, as do the other margin setters here.
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
      params.leftMargin = dpToPx(leftMargin);
      this.setLayoutParams(params);
    }

    public void setLeftPadding(int paddingLeft) {
      this.setPadding(dpToPx(paddingLeft), this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());
    }

    public void setMargin(int margin){
      ViewGroup.MarginLayoutParams parm=(ViewGroup.MarginLayoutParams)getLayoutParams();
      parm.setMargins(dpToPx(margin),dpToPx(margin),dpToPx(margin),dpToPx(margin));
      setLayoutParams(parm);
    }

    public void setMargin(int left,int top,int right,int bottom){
      ViewGroup.MarginLayoutParams parm=(ViewGroup.MarginLayoutParams)getLayoutParams();
      parm.setMargins(dpToPx(left),dpToPx(top),dpToPx(right),dpToPx(bottom));
      setLayoutParams(parm);
    }

    public void setOnCheckedChange(final LuaValue onCheckedChange){
      // Replaces any earlier listener, so only the latest Lua handler runs.
      this.setOnCheckedChangeListener(new CheckedChangeListener2(this,onCheckedChange));
    }

    public void setOnClick(final LuaValue _luafun){
      this.setOnClickListener(new ClickDispatcher(this,2,_luafun));
    }

    public void setOnLongClick(LuaValue _luafun){
      this.setOnLongClickListener(new LongClickDispatcher(this,_luafun,2));
    }

    /**
     * Argument is in dp, unlike the inherited four-argument setPadding in pixels.
     */
    public void setPadding(int padding)
    {
      setPadding(dpToPx(padding),dpToPx(padding) ,dpToPx(padding) ,dpToPx(padding) );
    }

    public void setRightMargin(int rightMargin) {
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
      params.rightMargin = dpToPx(rightMargin);
      this.setLayoutParams(params);
    }

    public void setRightPadding(int paddingRight) {
      int pr = dpToPx(paddingRight);
      this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), pr, this.getPaddingBottom());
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
      setTextColor(Color.parseColor(color));
    }

    public void setTopMargin(int topMargin) {
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
      params.topMargin = dpToPx(topMargin);
      this.setLayoutParams(params);
    }

    public void setTopPadding(int paddingTop) {
      int pt = dpToPx(paddingTop);
      this.setPadding(this.getPaddingLeft(), pt, this.getPaddingRight(), this.getPaddingBottom());
    }

    public void setWeight(float weight){
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.getLayoutParams();
      if (params == null) params = new LinearLayout.LayoutParams(-2, -2);
      params.weight = weight;
      this.setLayoutParams(params);
    }

    @Override
    public void setWidth(int width)
    {
      int w;
      if (width == -1) w = -1;
      else if (width == -2) w = -2;
      else w = dpToPx(width);
      ViewGroup.LayoutParams params = this.getLayoutParams();
      // When params are null, height defaults to WRAP_CONTENT.
      if (params == null) params = new LinearLayout.LayoutParams(w, -2);
      else params.width = w;
      this.setLayoutParams(params);
    }

}
