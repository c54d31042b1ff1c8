/*
 * Gives a text view Material theme overlay support and a line height taken from its text
 * appearance. The constructor and each later setTextAppearance call first check the theme boolean
 * textAppearanceLineHeightEnabled, which counts as true when absent. At construction a line height
 * set on the view itself wins, and only when none is found is the appearance's value applied
 * through applyLineHeight. readDimension serves both paths and turns either a direct dimension or
 * a theme attribute reference into pixels.
 */
package app.text;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;
import com.galnero2.R;

public final class LineHeightTextView extends AppCompatTextView {
    public LineHeightTextView(Context context, AttributeSet attrs) {
        // The context is wrapped before it reaches the superclass, so getContext() afterwards
        // returns the overlay-wrapped context, and the theme used below comes from it rather than
        // from the passed one.
        super(MaterialThemeOverlay.wrap(context, attrs, android.R.attr.textViewStyle, 0), attrs, android.R.attr.textViewStyle);

        Context viewContext = getContext();
        if (MaterialAttributes.resolveBoolean(viewContext, R.attr.textAppearanceLineHeightEnabled, true)) {
            int lineHeightMissing;
            Resources.Theme theme = viewContext.getTheme();
            TypedArray attributes = theme.obtainStyledAttributes(attrs, R.styleable.MaterialTextView,
                    android.R.attr.textViewStyle, 0);
            int lineHeight = readDimension(viewContext, attributes, R.styleable.MaterialTextView_android_lineHeight, R.styleable.MaterialTextView_lineHeight);
            // readDimension returns -1 for a missing value, so only exactly -1 marks the line
            // height as missing.
            lineHeightMissing = -1 != lineHeight ? 0 : 1;
            attributes.recycle();
            // No line height on the view itself: fall back to the one from its text appearance
            if (lineHeightMissing != 0) {
                TypedArray appearanceAttributes = theme.obtainStyledAttributes(attrs, R.styleable.MaterialTextView,
                        android.R.attr.textViewStyle, 0);
                // The text appearance is passed on by its resource id, to take
                // the line height from.
                int resourceId = appearanceAttributes.getResourceId(R.styleable.MaterialTextView_android_textAppearance, -1);
                appearanceAttributes.recycle();
                if (resourceId != -1) {
                    applyLineHeight(resourceId, theme);
                }
            }
        }
    }

    /**
     * Tries each index in order and stops at the first one that yields a non-negative pixel size,
     * returning -1 if none does. Example: with indices (android:lineHeight, lineHeight), an unset
     * android:lineHeight gives -1 and the loop goes on to lineHeight.
     */
    public static int readDimension(Context context, TypedArray typedArray, int... indices) {
        int result = -1;
        for (int i = 0; i < indices.length && result < 0; i++) {
            int index = indices[i];
            TypedValue typedValue = new TypedValue();
            // A theme attribute reference is resolved against the current theme
            if (typedArray.getValue(index, typedValue) && typedValue.type == TypedValue.TYPE_ATTRIBUTE) {
                // For TYPE_ATTRIBUTE the data field holds the referenced attribute id, which is
                // resolved here as a one-element attribute array.
                TypedArray attributes = context.getTheme()
                        .obtainStyledAttributes(new int[] { typedValue.data });
                result = attributes.getDimensionPixelSize(0, -1);
                attributes.recycle();
            } else {
                result = typedArray.getDimensionPixelSize(index, -1);
            }
        }
        return result;
    }

    @Override
    public final void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        if (MaterialAttributes.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true)) {
            applyLineHeight(resId, context.getTheme());
        }
    }

    public final void applyLineHeight(int textAppearanceResId, Resources.Theme theme) {
        TypedArray attributes = theme.obtainStyledAttributes(textAppearanceResId,
                R.styleable.MaterialTextAppearance);
        int lineHeight = readDimension(getContext(), attributes, R.styleable.MaterialTextAppearance_android_lineHeight, R.styleable.MaterialTextAppearance_lineHeight);
        attributes.recycle();
        // A text appearance without a line height leaves the view's current line height unchanged.
        if (lineHeight >= 0) {
            setLineHeight(lineHeight);
        }
    }
}
