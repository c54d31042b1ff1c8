/*
 * GradientDrawable subclass that lets Lua style a drawable with strings. Single colors are parsed
 * by Color.parseColor, and color arrays go through
 * GradientDrawableFunction.convertStringArrayToIntArray. Shape, gradient type and orientation are
 * chosen by upper-casing a name and matching it against the GradientDrawable constants.
 */
package com.branelia;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public final class StringGradientDrawable extends GradientDrawable{
	final GradientDrawableFunction helper;
	public StringGradientDrawable(GradientDrawableFunction helper){
		this.helper=helper;
	}
	public void setStroke(int width, String color){
		// A bad color string makes parseColor throw IllegalArgumentException before the stroke
		// changes.
		super.setStroke(width,Color.parseColor(color));
	}
	public void setStroke(int width, String color, int dashWidth, int dashGap){
		super.setStroke(width,Color.parseColor(color),dashWidth,dashGap);
	}	
	@Override
	public void setAlpha(int alpha){
		super.setAlpha(alpha);
	}
	public void setColor(String color){
		// Example: "#80FF0000" sets a half-transparent red fill, since the first hex pair is
		// alpha.
		super.setColor(Color.parseColor(color));
	}
	public void setColors(String[] colors){
		super.setColors(GradientDrawableFunction.convertStringArrayToIntArray(colors));
	}
	@Override
	public void setCornerRadii(float[] radii){
		super.setCornerRadii(radii);
	}
	@Override
	public void setCornerRadius(float radius){
		super.setCornerRadius(radius);
	}
	@Override
	public void setDither(boolean dither){
		super.setDither(dither);
	}
	
	@Override
	public void setGradientCenter(float x, float y){
		super.setGradientCenter(x,y);
	}
	public void setGradientType(String gradientType){
		// Matching ignores case. An unknown name leaves the type unchanged, and null throws.
		gradientType = gradientType.toUpperCase();
		// The checks are separate ifs, but the names differ, so at most one matches.
		if(gradientType.equals("LINEAR_GRADIENT")){
			super.setGradientType(LINEAR_GRADIENT);
		}
		if(gradientType.equals("SWEEP_GRADIENT")){
			super.setGradientType(SWEEP_GRADIENT);
		}
		if(gradientType.equals("RADIAL_GRADIENT")){
			super.setGradientType(RADIAL_GRADIENT);
		}
	}
	
	@Override
	public void setInnerRadiusRatio(float innerRadiusRatio){
		super.setInnerRadiusRatio(innerRadiusRatio);
	}
	public void setOrientation(String orientation){
		// Upper-casing first means "tl_br" and "TL_BR" both pick Orientation.TL_BR; a name outside
		// the eight listed leaves the orientation unchanged, and null throws a
		// NullPointerException.
		orientation = orientation.toUpperCase();
		if(orientation.equals("BL_TR")){
			super.setOrientation(Orientation.BL_TR);
		}
		if(orientation.equals("BOTTOM_TOP")){
			super.setOrientation(Orientation.BOTTOM_TOP);
		}
		if(orientation.equals("BR_TL")){
			super.setOrientation(Orientation.BR_TL);
		}
		if(orientation.equals("LEFT_RIGHT")){
			super.setOrientation(Orientation.LEFT_RIGHT);
		}
		if(orientation.equals("RIGHT_LEFT")){
			super.setOrientation(Orientation.RIGHT_LEFT);
		}
		if(orientation.equals("TL_BR")){
			super.setOrientation(Orientation.TL_BR);
		}
		if(orientation.equals("TOP_BOTTOM")){
			super.setOrientation(Orientation.TOP_BOTTOM);
		}
		if(orientation.equals("TR_BL")){
			super.setOrientation(Orientation.TR_BL);
		}
	}
	@Override
	public void setPadding(int left, int top, int right, int bottom){
		super.setPadding(left,top,right,bottom);
	}
	
	public void setShape(String shape){
		// Unknown names keep the current shape.
		shape = shape.toUpperCase();
		// Upper-casing makes "ring" select RING; a null shape throws a NullPointerException from
		// toUpperCase.
		if(shape.equals("RECTANGLE")){
			super.setShape(RECTANGLE);
		}
		if(shape.equals("OVAL")){
			super.setShape(OVAL);
		}
		if(shape.equals("LINE")){
			super.setShape(LINE);
		}
		if(shape.equals("RING")){
			super.setShape(RING);
		}
	}
	@Override
	public void setSize(int width, int height){
		super.setSize(width,height);
	}
	
}
