package com.zallenix.eshopapp;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A span that draws its text with the given Typeface, such as the app font in menu titles.
 */
public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface typeface) {
        // The family goes to TypefaceSpan, but Apply replaces its handling with the given
        // typeface.
        super(family);
        this.typeface = typeface;
    }

    /**
     * Drawing and measuring both use the same typeface, so the measured widths match the drawn
     * text.
     */
    @Override
    public void updateDrawState(TextPaint paint) {
        Apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        Apply(paint);
    }

    private void Apply(Paint paint) {
        // A null typeface leaves the paint unchanged, and the family is not applied either.
        if (typeface != null)
            paint.setTypeface(typeface);
    }
}
