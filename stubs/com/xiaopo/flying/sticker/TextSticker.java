package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Stand-in for com.xiaopo.flying.sticker.TextSticker of the sticker library, which no registry
 * serves: text drawn in its typeface, colour and alignment over a drawable, whose size is the
 * sticker's size.
 */
public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float scale;
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private float maxTextSize;

    public TextSticker(Context context) {
        scale = context.getResources().getDisplayMetrics().scaledDensity;
        maxTextSize = 20 * scale;
        paint.setTextSize(maxTextSize);
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    /** Sets the text colour. */
    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    /** Sets the largest text size, in sp, that resizeText() starts from. */
    public void setMaxTextSize(float size) {
        maxTextSize = size * scale;
    }

    /** Shrinks the text from the largest size until it fits the drawable. */
    public void resizeText() {
        float size = maxTextSize;
        paint.setTextSize(size);
        while (size > 6 * scale && layout().getHeight() > getHeight()) {
            paint.setTextSize(size -= scale);
        }
    }

    private StaticLayout layout() {
        return new StaticLayout(text, paint, getWidth(), alignment, 1f, 0f, false);
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
        StaticLayout layout = layout();
        canvas.save();
        canvas.translate(0, (getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }
}
