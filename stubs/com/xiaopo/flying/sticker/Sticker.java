package com.xiaopo.flying.sticker;

import android.graphics.Canvas;

/**
 * Stand-in for com.xiaopo.flying.sticker.Sticker of the sticker library, which no registry serves:
 * one item on a StickerView, drawn at its offset from the view's top left corner.
 */
public abstract class Sticker {
    float left, top;

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    boolean contains(float x, float y) {
        return x >= left && y >= top && x < left + getWidth() && y < top + getHeight();
    }
}
