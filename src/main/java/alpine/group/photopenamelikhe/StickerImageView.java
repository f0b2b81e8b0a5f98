package alpine.group.photopenamelikhe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image sticker on the editor's canvas. It fills its parent and draws its image at an offset,
 * centred at first. A touch on the image selects it (onBringToFront, then onSelect) and a drag moves
 * it. In edit mode a frame and a delete corner (an X at the image's top left) are drawn, and a tap
 * on that corner calls onRemove. Touches beside the image pass to the views below.
 */
public class StickerImageView extends ImageView {
    public interface StickerOperationListener {
        void onRemove();

        void onSelect(StickerImageView sticker);

        void onBringToFront(StickerImageView sticker);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final float corner;
    private StickerOperationListener listener;
    private boolean inEdit;
    private float left, top, lastX, lastY;

    public StickerImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        corner = 12 * getResources().getDisplayMetrics().density;
        paint.setTextSize(corner);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(corner / 6);
    }

    public void setOperationListener(StickerOperationListener listener) {
        this.listener = listener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    private void moveTo(float x, float y) {
        left = x;
        top = y;
        matrix.setTranslate(x, y);
        setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (oldw == 0) {
            moveTo((w - getDrawable().getIntrinsicWidth()) / 2f, (h - getDrawable().getIntrinsicHeight()) / 2f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!inEdit) return;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(left, top, left + getDrawable().getIntrinsicWidth(), top + getDrawable().getIntrinsicHeight(), paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        canvas.drawCircle(left, top, corner, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText("X", left, top + corner / 3, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (inEdit && Math.hypot(x - left, y - top) <= corner) {
                listener.onRemove();
                return true;
            }
            if (x < left || y < top || x > left + getDrawable().getIntrinsicWidth()
                    || y > top + getDrawable().getIntrinsicHeight()) {
                return false;
            }
            listener.onBringToFront(this);
            listener.onSelect(this);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            moveTo(left + x - lastX, top + y - lastY);
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
