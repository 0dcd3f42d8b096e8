/*
 * Reads fontName from the view's XML attributes and, when present, applies the typeface from
 * StaticClass's cache, so views naming the same asset share one Typeface.
 */
package com.pelvolia.tadad.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelvolia.tadad.R;
import com.pelvolia.tadad.new_layout_controller.StaticClass;

/**
 * A TextView that takes its font from assets, named by the fontName attribute.
 */
public class MyCustomFontTextView extends TextView {
    public MyCustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyCustomFontTextView);
        String fontName = a.getString(R.styleable.MyCustomFontTextView_fontName);
        // The name is already copied out, so the array can be recycled before it is used; without
        // the attribute the view keeps TextView's default typeface.
        a.recycle();
        if (fontName != null) {
            setTypeface(StaticClass.getTypeface(context, fontName));
        }
    }
}
