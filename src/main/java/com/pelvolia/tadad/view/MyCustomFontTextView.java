package com.pelvolia.tadad.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelvolia.tadad.R;

import java.util.HashMap;
import java.util.Map;

/**
 * A TextView that takes its font from assets, named by the fontName attribute.
 */
public class MyCustomFontTextView extends TextView {
    /** Each font is read from assets once; every related word shares it. */
    private static final Map<String, Typeface> FONTS = new HashMap<>();

    public MyCustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyCustomFontTextView);
        String fontName = a.getString(R.styleable.MyCustomFontTextView_fontName);
        a.recycle();
        if (fontName != null) {
            if (!FONTS.containsKey(fontName)) FONTS.put(fontName, Typeface.createFromAsset(context.getAssets(), fontName));
            setTypeface(FONTS.get(fontName));
        }
    }
}
