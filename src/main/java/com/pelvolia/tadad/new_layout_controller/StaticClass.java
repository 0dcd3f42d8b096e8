package com.pelvolia.tadad.new_layout_controller;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers shared by the screens: the app's font, the status bar height and dp conversion.
 */
public class StaticClass {
    private static final String FONT = "fonts/DejaVuSans.ttf";
    /** Each font is read from assets once and shared by every view that uses it. */
    private static final Map<String, Typeface> FONTS = new HashMap<>();

    public static Typeface getTypeface(Context context, String font) {
        if (!FONTS.containsKey(font)) FONTS.put(font, Typeface.createFromAsset(context.getAssets(), font));
        return FONTS.get(font);
    }

    /** Gives every TextView in the tree the app's font. */
    public static void overrideFonts(Context context, View v) {
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                overrideFonts(context, vg.getChildAt(i));
            }
        } else if (v instanceof TextView) {
            ((TextView) v).setTypeface(getTypeface(context, FONT));
        }
    }

    /** The system's status bar height in pixels, or 0 where there is none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int convertDpToPixel(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
