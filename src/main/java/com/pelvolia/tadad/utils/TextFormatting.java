package com.pelvolia.tadad.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;

/**
 * Turns text marked with tokens into styled text.
 */
public class TextFormatting {
    /**
     * Spans the styles over what lies between the first two tokens and removes those two tokens.
     * Text with fewer than two tokens loses its one token, so every call removes at least one.
     */
    public static CharSequence setSpanBetweenTokens(CharSequence text, String token, CharacterStyle... styles) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        int start = text.toString().indexOf(token);
        if (start < 0) return ssb;
        int end = text.toString().indexOf(token, start + token.length());
        if (end < 0) return ssb.delete(start, start + token.length());
        ssb.delete(end, end + token.length());
        ssb.delete(start, start + token.length());
        for (CharacterStyle style : styles) {
            ssb.setSpan(style, start, end - token.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }
}
