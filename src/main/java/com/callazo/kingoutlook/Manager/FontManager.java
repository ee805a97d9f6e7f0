/*
 * Sets one font on a view and every TextView beneath it, walking ViewGroups depth-first. The
 * Typeface is loaded from assets once and then shared by every later call.
 */
package com.callazo.kingoutlook.Manager;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets the app font (assets/fonts/cairo_regular.ttf) on every TextView under a view, the view
 * itself included.
 */
public class FontManager {
    private static Typeface typeface;

    public static void applyFont(Context context, View view) {
        if (view == null) {
            return;
        }
        // The font is read from assets only on the first call; later calls reuse the static
        // Typeface, whichever context they pass.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/cairo_regular.ttf");
        }
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Each child goes through the same method, so nested groups are covered at any depth.
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFont(context, group.getChildAt(i));
            }
        }
    }
}
