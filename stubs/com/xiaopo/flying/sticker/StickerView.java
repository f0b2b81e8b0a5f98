package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for com.xiaopo.flying.sticker.StickerView of the sticker library, which no registry
 * serves: holds and draws its stickers (added centred); a tap selects one and a drag moves it, and
 * the listener hears of both.
 */
public class StickerView extends View {
    /**
     * The library's listener: here onStickerClicked is called for a tap on a sticker and
     * onStickerDragFinished when a drag ends. This view has no delete, zoom, flip or double tap
     * gesture, so the other methods are not called.
     */
    public interface OnStickerOperationListener {
        void a(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onDoubleTapped(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private OnStickerOperationListener listener;
    private Sticker touched;
    private boolean locked, constrained, dragged;
    private float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** While locked, touches pass through to the views below. */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** When constrained, a drag keeps the sticker inside this view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /** Redraws after a sticker changed. */
    public void redraw(Sticker sticker) {
        invalidate();
    }

    /** Adds a sticker on top, centred. */
    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
        if (getWidth() > 0) center(sticker);
        invalidate();
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    private void center(Sticker sticker) {
        sticker.left = (getWidth() - sticker.getWidth()) / 2f;
        sticker.top = (getHeight() - sticker.getHeight()) / 2f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (oldw == 0) {
            for (Sticker sticker : stickers) center(sticker);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker sticker : stickers) {
            canvas.save();
            canvas.translate(sticker.left, sticker.top);
            sticker.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = null;
                dragged = false;
                for (int i = stickers.size() - 1; i >= 0 && !locked && touched == null; i--) {
                    if (stickers.get(i).contains(x, y)) touched = stickers.get(i);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touched == null) break;
                touched.left += x - lastX;
                touched.top += y - lastY;
                if (constrained) {
                    touched.left = Math.max(0, Math.min(touched.left, getWidth() - touched.getWidth()));
                    touched.top = Math.max(0, Math.min(touched.top, getHeight() - touched.getHeight()));
                }
                dragged = true;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (touched != null && listener != null) {
                    if (dragged) listener.onStickerDragFinished(touched);
                    else listener.onStickerClicked(touched);
                }
                break;
        }
        lastX = x;
        lastY = y;
        return touched != null;
    }
}
