package dwi.app.mylib.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * A sticker that draws its text over its drawable.
 */
public class TextSticker extends Sticker {

    private Drawable drawable;
    private String text = "";

    public TextSticker(Context context) {
    }

    @Override
    public void draw(Canvas canvas) {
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
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public TextSticker setText(String text) {
        this.text = text;
        return this;
    }

    public String getText() {
        return text;
    }

    public TextSticker resizeText() {
        return this;
    }

    public TextSticker setTextColor(int color) {
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        return this;
    }

    public TextSticker setShadow(int radius, int color) {
        return this;
    }

    public TextSticker setBlur(BlurMaskFilter.Blur style, int radius) {
        return this;
    }

    public TextSticker applyEmboss() {
        return this;
    }

    public TextSticker applyDeboss() {
        return this;
    }

    public TextSticker clearEffect() {
        return this;
    }

    public TextSticker setPattern(Context context, Bitmap pattern) {
        return this;
    }
}
