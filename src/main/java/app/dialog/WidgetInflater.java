/*
 * Builds views from class names by reflection and creates the AppCompat versions of common
 * widgets. createView looks up the class with an optional package prefix and caches its (Context,
 * AttributeSet) constructor by bare name. It then builds the view from the shared constructorArgs
 * array. The static attribute arrays hold framework attribute ids for onClick and accessibility
 * settings.
 */
package app.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.collection.SimpleArrayMap;

import com.galnero2.R;

import java.lang.reflect.Constructor;

public class WidgetInflater {
	/**
	 * These are package prefixes that can be passed to createView to turn a bare tag such as
	 * "TextView" into a full class name.
	 */
	public static final String[] WIDGET_PACKAGES = new String[]{"android.widget.", "android.view.", "android.webkit."};
	public static final SimpleArrayMap CONSTRUCTOR_CACHE = new SimpleArrayMap();
	public static final Class[] CONSTRUCTOR_SIGNATURE = new Class[]{Context.class, AttributeSet.class};
	public static final int[] ON_CLICK_ATTRS = new int[]{android.R.attr.onClick};
	public static final int[] HEADING_ATTRS = new int[]{android.R.attr.accessibilityHeading};
	public static final int[] PANE_TITLE_ATTRS = new int[]{android.R.attr.accessibilityPaneTitle};
	public static final int[] SCREEN_READER_FOCUSABLE_ATTRS = new int[]{android.R.attr.screenReaderFocusable};
	
	/**
	 * createView passes this array to the constructor as it is and never fills it. The caller must
	 * put the Context at index 0 and the AttributeSet at index 1 first.
	 */
	public final Object[] constructorArgs = new Object[2];

	public final View createView(Context context,String name,String prefix) {
		// The cache key is the name without its prefix, so once a name resolves under one prefix,
		// later calls reuse that class whatever prefix they pass.
		Constructor constructor = (Constructor)CONSTRUCTOR_CACHE.get(name);
		try {
			if(constructor == null) {
				// The class is loaded without being initialized; asSubclass rejects any class that
				// is not a View.
				constructor = Class.forName(prefix != null ? prefix + name : name, false, context.getClassLoader()).asSubclass(View.class).getConstructor(CONSTRUCTOR_SIGNATURE);
				CONSTRUCTOR_CACHE.put(name, constructor);
			}
			constructor.setAccessible(true);
			return (View)constructor.newInstance(constructorArgs);
		} catch(Exception e) {
			return null;
		}
	}

	public AppCompatTextView createTextView(Context context, AttributeSet attributes) {
		return new AppCompatTextView(context, attributes);
	}

	public AppCompatButton createButton(Context context, AttributeSet attributes) {
		// Passing R.attr.buttonStyle as the default style attribute lets the theme's button style
		// apply when the XML sets none.
		return new AppCompatButton(context, attributes, R.attr.buttonStyle);
	}
	
	public AppCompatCheckBox createCheckBox(Context context, AttributeSet attributes) {
		return new AppCompatCheckBox(context, attributes, R.attr.checkboxStyle);
	}

	public AppCompatImageView createImageView(Context context, AttributeSet attributes) {
		return new AppCompatImageView(context, attributes);
	}

    public AppCompatAutoCompleteTextView createAutoCompleteView(Context context, AttributeSet attributes) {
        return new AppCompatAutoCompleteTextView(context, attributes);
    }
}
