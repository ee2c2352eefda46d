package com.brasatia.rasail.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws and measures the spanned text in a font file kept under assets/fonts/. Bold and italic
 * asked for by other spans are kept, faked where the font has no such face.
 */
public class FontSpan extends MetricAffectingSpan {

    private static final Map<String, Typeface> cache = new HashMap<>();
    private final Typeface typeface;

    public FontSpan(Context context, String assetName) {
        synchronized (cache) {
            Typeface tf = cache.get(assetName);
            if (tf == null) {
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + assetName);
                cache.put(assetName, tf);
            }
            typeface = tf;
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        apply(textPaint);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        apply(textPaint);
    }

    private void apply(Paint paint) {
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();
        int fake = oldStyle & ~typeface.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
    }
}
