package com.pelvolia.tadad.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelvolia.tadad.R;

/**
 * A TextView that takes its font from assets, named by the fontName attribute.
 */
public class MyCustomFontTextView extends TextView {
    public MyCustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyCustomFontTextView);
        String fontName = a.getString(R.styleable.MyCustomFontTextView_fontName);
        a.recycle();
        if (fontName != null) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), fontName));
        }
    }
}
