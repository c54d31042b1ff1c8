/*
 * Static wrappers that each make one call into the window insets classes: building animation
 * bounds and animations, setting insets on a builder, and switching the navigation bar appearance.
 * Two of the methods have empty bodies.
 */
package app.photo;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.WindowInsetsController;
import android.view.animation.DecelerateInterpolator;

/**
 * Thin wrappers around newer window insets APIs.
 */
public abstract class WindowInsetsHelper {
    public static WindowInsetsAnimation.Bounds newBounds(Insets lower, Insets upper) {
        return new WindowInsetsAnimation.Bounds(lower, upper);
    }

    public static WindowInsetsAnimation newAnimation(int typeMask, DecelerateInterpolator interpolator, long duration) {
        // duration is passed on as the animation's length in milliseconds.
        return new WindowInsetsAnimation(typeMask, interpolator, duration);
    }

    public static void noOpStart() {
    }

    public static void setInsets(WindowInsets.Builder builder, int type, Insets insets) {
        // type is a WindowInsets.Type bit mask selecting which inset kinds get these values.
        builder.setInsets(type, insets);
    }

    // Turns on the light navigation bars appearance.
    public static void setLightNavigationBars(WindowInsetsController controller) {
        // The second argument is the mask, so only the light navigation bars flag changes and
        // other appearance flags keep their values.
        controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    public static void noOpStop() {
    }
}
