/*
 * Draws one line of text over a background drawable inside a fixed padding, all under the
 * sticker's matrix. Its size is the drawable's intrinsic size after setDrawable, and the measured
 * text plus padding after resizeText. The drawable must therefore be set before resizeText,
 * setTypeface or draw is called. The paint carries the colour or bitmap pattern, shadow, typeface
 * and one mask filter, and each setter returns the sticker for chaining.
 */
package dwi.app.mylib.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * A sticker that draws its text over its drawable, one line, inside a padding.
 */
public class TextSticker extends Sticker {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int padding;
    private Drawable drawable;
    private String text = "";
    private int width, height;

    public TextSticker(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // 32 dp text and 8 dp padding, converted to pixels by the screen density.
        paint.setTextSize(32 * density);
        paint.setColor(Color.BLACK);
        padding = (int) (8 * density);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        drawable.draw(canvas);
        // The baseline sits at padding minus the ascent, which is negative, so the tops of the
        // glyphs start at the padding: with an ascent of -30 and a padding of 8, the baseline is
        // at y 38.
        canvas.drawText(text, padding, padding - paint.ascent(), paint);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        // Replaces any size from resizeText with the drawable's own size.
        width = drawable.getIntrinsicWidth();
        height = drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, width, height);
        return this;
    }

    public TextSticker setText(String text) {
        // The size is not refitted here; resizeText does that.
        this.text = text;
        return this;
    }

    public String getText() {
        return text;
    }

    // Fits the sticker, and its drawable, to the text as now measured.
    public TextSticker resizeText() {
        // Text 100.4 px wide with 8 px padding gives a width of 101 + 16 = 117; the height comes
        // from the font's ascent and descent, not from the glyphs drawn.
        width = (int) Math.ceil(paint.measureText(text)) + 2 * padding;
        height = (int) Math.ceil(paint.descent() - paint.ascent()) + 2 * padding;
        drawable.setBounds(0, 0, width, height);
        return this;
    }

    // A colour replaces a pattern fill.
    public TextSticker setTextColor(int color) {
        paint.setShader(null);
        paint.setColor(color);
        return this;
    }

    // Another font measures differently, so the sticker is fitted again.
    public TextSticker setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        return resizeText();
    }

    // Radius 0 removes the shadow.
    public TextSticker setShadow(int radius, int color) {
        paint.setShadowLayer(radius, 4, 4, color);
        return this;
    }

    public TextSticker setBlur(BlurMaskFilter.Blur style, int radius) {
        // A paint holds one mask filter, so blur, emboss and deboss each replace whichever was set
        // before.
        paint.setMaskFilter(new BlurMaskFilter(radius, style));
        return this;
    }

    public TextSticker applyEmboss() {
        paint.setMaskFilter(new EmbossMaskFilter(new float[]{1, 5, 1}, 0.8f, 8, 7));
        return this;
    }

    public TextSticker applyDeboss() {
        paint.setMaskFilter(new EmbossMaskFilter(new float[]{0, -1, 0.5f}, 0.8f, 13, 7));
        return this;
    }

    public TextSticker clearEffect() {
        paint.setMaskFilter(null);
        return this;
    }

    // Fills the glyphs with the bitmap, tiled from the sticker's corner.
    public TextSticker setPattern(Context context, Bitmap pattern) {
        // The shader takes over from the paint colour until setTextColor clears it.
        paint.setShader(new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        return this;
    }
}
