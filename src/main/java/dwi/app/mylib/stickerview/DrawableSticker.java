/*
 * Wraps a drawable as a sticker whose size is the drawable's intrinsic size, drawn under the
 * sticker's matrix.
 */
package dwi.app.mylib.stickerview;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A sticker that shows a drawable at its intrinsic size.
 */
public class DrawableSticker extends Sticker {

    private Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        setDrawable(drawable);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        drawable.draw(canvas);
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

    @Override
    public DrawableSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        // Runs after the field is set, so getWidth and getHeight read the new drawable's size; the
        // drawable must not be null.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        return this;
    }
}
