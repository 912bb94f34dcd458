/*
 * Robolectric checks of TextSticker: its width follows the text and typeface, its drawing stays
 * inside the box its matrix moves it to, each effect changes the pixels and clearing it restores
 * them exactly, and a pattern fills the glyphs until a colour replaces it. Every sticker comes
 * from sticker(), is rendered by draw() into a fresh 900 by 300 bitmap, and is measured by
 * count(), which tallies pixels of one exact colour.
 */
package dwi.app.mylib.stickerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import darkshadow.photo_3d.collage.image.editor.maker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextStickerTest {

    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sizeFollowsTextAndFontAndTextIsDrawnWhereTheMatrixPutsIt() {
        TextSticker hi = sticker("Hi"), longer = sticker("Hi there, world");
        assertTrue(longer.getWidth() > 3 * hi.getWidth());

        longer.getMatrix().setTranslate(30, 20);
        Bitmap bitmap = draw(longer);
        // The crop at 30, 20 only works while the moved sticker still fits inside the 900 by 300
        // bitmap.
        Bitmap inside = Bitmap.createBitmap(bitmap, 30, 20, longer.getWidth(), longer.getHeight());
        // 900 times 300 is every pixel, so subtracting the fully transparent ones leaves those
        // with any ink.
        int ink = 900 * 300 - count(bitmap, 0);
        assertTrue(ink > 1000);
        // Equal counts mean no ink falls outside the translated box.
        assertEquals(ink, inside.getWidth() * inside.getHeight() - count(inside, 0));

        int width = longer.getWidth();
        // The width is read again after setTypeface, so the sticker must measure itself anew when
        // the font changes.
        longer.setTypeface(new FontProvider(context.getResources()).getTypeface("DejaVuSansMono"));
        assertTrue(longer.getWidth() > width);
    }

    @Test
    public void blurEmbossDebossAndShadowAreSetAndCleared() {
        TextSticker sticker = sticker("Hello");
        Bitmap plain = draw(sticker);
        sticker.setBlur(BlurMaskFilter.Blur.NORMAL, 8);
        // Blur spreads ink outward, leaving at least 500 fewer fully transparent pixels.
        assertTrue(count(draw(sticker), 0) < count(plain, 0) - 500);
        sticker.clearEffect();
        // sameAs compares pixel by pixel, so clearEffect must leave no trace of the blur.
        assertTrue(draw(sticker).sameAs(plain));

        sticker.applyEmboss();
        Bitmap emboss = draw(sticker);
        assertFalse(emboss.sameAs(plain));
        sticker.applyDeboss();
        assertFalse(draw(sticker).sameAs(emboss));
        sticker.clearEffect();
        assertTrue(draw(sticker).sameAs(plain));

        sticker.setShadow(4, Color.BLUE);
        assertTrue(count(draw(sticker), 0) < count(plain, 0) - 500);
        // A shadow radius of 0 must draw exactly as no shadow.
        sticker.setShadow(0, Color.BLUE);
        assertTrue(draw(sticker).sameAs(plain));
    }

    @Test
    public void patternFillsTheGlyphsUntilAColourReplacesIt() {
        TextSticker sticker = sticker("Hello");
        Bitmap tile = Bitmap.createBitmap(new int[]{Color.RED, Color.GREEN, Color.GREEN, Color.RED}, 2, 2, Bitmap.Config.ARGB_8888);
        sticker.setPattern(context, tile);
        Bitmap pattern = draw(sticker);
        assertTrue(count(pattern, Color.RED) > 200);
        assertTrue(count(pattern, Color.GREEN) > 200);

        sticker.setTextColor(Color.BLUE);
        Bitmap blue = draw(sticker);
        assertTrue(count(blue, Color.BLUE) > 500);
        // Not one pure red or green pixel may remain once the colour is set.
        assertEquals(0, count(blue, Color.RED) + count(blue, Color.GREEN));
    }

    TextSticker sticker(String text) {
        TextSticker sticker = new TextSticker(context);
        sticker.setDrawable(ContextCompat.getDrawable(context, R.drawable.transparent_background));
        return sticker.setText(text).resizeText();
    }

    Bitmap draw(Sticker sticker) {
        Bitmap bitmap = Bitmap.createBitmap(900, 300, Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(bitmap));
        return bitmap;
    }

    static int count(Bitmap bitmap, int color) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int n = 0;
        for (int pixel : pixels) {
            // Only exact ARGB matches count, so softened glyph edges count toward no colour.
            n += pixel == color ? 1 : 0;
        }
        return n;
    }
}
