/*
 * Helpers for sizing and styling views: building LinearLayout params from dp sizes, converting
 * between dp and pixels with rounding, and tinting a drawable with the theme's control color.
 */
package com.welrelio;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ViewUtil {

	/**
	 * width and height are in dp, except -1 and -2, which become MATCH_PARENT and WRAP_CONTENT. Weight
	 * applies only when positive. Margins must hold four pixel values: left, top, right, bottom.
	 */
	public static void setLayoutParams(Context ctx, View view, int width, int height, int weight, int[] margins) {

		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		// Both sizes are converted first, and the negative pixel result for the -1 and -2
		// sentinels is replaced below. The cast truncates, so 10dp at density 2.625 gives 26.
		int heightPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, dm);
        int widthPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, dm);

		if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            heightPixels = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
            heightPixels = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            widthPixels = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
            widthPixels = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // The weight takes effect only when the view's parent is a LinearLayout.
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(widthPixels, heightPixels);
		if (weight > 0) {
			layout.weight = weight;
		}

		if (margins != null) {
			layout.setMargins(margins[0], margins[1], margins[2], margins[3]);
		}
		view.setLayoutParams(layout);

	}
	
	public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest value for non-negative input: 10dp at
		// density 2.75 gives 27.5 + 0.5, which becomes 28.
		return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
		// For example, 100px at density 2.75 gives 36.36 + 0.5, which the cast turns into 36.
		return (int) (pxValue / scale + 0.5f);
    }

	public static Drawable setIconColor(Context ctx, int resId, int alpha) {

		TypedValue typedValue  = new TypedValue();
		// With resolveRefs true the attribute is followed to its final value, and its data field
		// is then used as the ARGB tint color.
		ctx.getTheme().resolveAttribute(android.R.attr.colorControlNormal, typedValue , true);
		int color = typedValue.data;
		// mutate() keeps the tint and alpha off the drawable state other users of the icon share
		Drawable icon = ctx.getResources().getDrawable(resId).mutate();
		icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        // alpha runs from 0 (transparent) to 255 (opaque).
        icon.setAlpha(alpha);
        return icon;
	}
}
