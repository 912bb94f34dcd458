/*
 * Robolectric tests for the editor's photo panels reached from the bottom menu (fit, blur, filter,
 * adjust, flip and colour), plus a direct check of BitmapBlurUtils.blur. JUnit makes a new
 * instance for each test, so the field initialisers open a fresh editor before every test body
 * runs. Most tests change a setting, read what the back or original image shows, then press close
 * or save. Close returns to the last saved state, while save makes the new state the one later
 * panels start from.
 */
package darkshadow.photo_3d.collage.image.editor.maker;

import static darkshadow.photo_3d.collage.image.editor.maker.EditorTestSupport.drawn;
import static darkshadow.photo_3d.collage.image.editor.maker.EditorTestSupport.idle;
import static darkshadow.photo_3d.collage.image.editor.maker.EditorTestSupport.offFromFilling;
import static darkshadow.photo_3d.collage.image.editor.maker.EditorTestSupport.openEditor;
import static darkshadow.photo_3d.collage.image.editor.maker.EditorTestSupport.openMenu;
import static darkshadow.photo_3d.collage.image.editor.maker.EditorTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import darkshadow.photo_3d.collage.image.editor.maker.c.BitmapBlurUtils;
import darkshadow.photo_3d.collage.image.editor.maker.ui.editor.ImageEditingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoPanelsTest {

    /**
     * Runs once per test instance, so openEditor's setup and its 1100 ms idle happen before each
     * test.
     */
    ImageEditingActivity editor = openEditor();
    ImageView backImage = editor.findViewById(R.id.backImage);
    ImageView originalImage = editor.findViewById(R.id.originalImage);

    /**
     * Lets 100 ms of main-looper time pass after the click so posted panel work finishes.
     */
    void click(int id) {
        editor.findViewById(id).performClick();
        idle(100);
    }

    /**
     * Like EditorTestSupport.clickItem, but clicks the child viewId inside the row rather than the
     * row itself, for rows whose listener sits on an inner view.
     */
    void tapRow(int listId, int position, int viewId) {
        RecyclerView list = editor.findViewById(listId);
        list.scrollToPosition(position);
        idle(100);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        idle(100);
    }

    @Test
    public void centreCropHidesBackdropAndCloseBringsItBack() {
        // Entry 0 opens the fit panel; the parent of original_Image is the option that hides the
        // backdrop.
        openMenu(editor, 0);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fitLayout).getVisibility());
        assertEquals("Left", ((TextView) editor.findViewById(R.id.leftScale)).getText().toString());
        ((View) editor.findViewById(R.id.original_Image).getParent()).performClick();
        assertEquals(View.GONE, backImage.getVisibility());

        click(R.id.closeLayout);
        assertEquals(View.VISIBLE, backImage.getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.bottomMenu).getVisibility());
    }

    @Test
    public void savedBlurLevelSurvivesAClosedLevel() {
        SeekBar blurBar = editor.findViewById(R.id.blurSeekbar);
        TextView level = editor.findViewById(R.id.txtBlurPercentage);
        openMenu(editor, 1);
        blurBar.setProgress(20);
        // The blur task runs inline under openEditor's executor override; the idle lets its posted
        // bitmap reach the backdrop.
        idle(100);
        Bitmap saved = shown(backImage);
        click(R.id.saveLayout);

        openMenu(editor, 1);
        blurBar.setProgress(0);
        idle(100);
        assertEquals("0", level.getText().toString());
        // Close must restore both the label and the saved backdrop; sameAs compares pixels, not
        // identity.
        click(R.id.closeLayout);
        assertEquals("20", level.getText().toString());
        assertTrue(shown(backImage).sameAs(saved));

        ((View) editor.findViewById(R.id.blurText).getParent()).performClick();
        assertEquals(View.GONE, backImage.getVisibility());
        assertFalse(blurBar.isEnabled());
    }

    @Test
    public void tappedFilterPreviewsAndCloseRestoresThePhoto() {
        Bitmap photo = shown(originalImage);
        openMenu(editor, 2);
        tapRow(R.id.recyclerView_filter, 3, R.id.thumbnail);  // Mono
        Bitmap filtered = shown(originalImage);
        int pixel = filtered.getPixel(filtered.getWidth() / 2, filtered.getHeight() / 4);
        // A grey pixel has equal channels; red and blue must agree within 2.
        assertEquals(Color.red(pixel), Color.blue(pixel), 2);
        // The filtered bitmap matches the view's width, and offFromFilling under 4 means it is
        // drawn stretched over the whole view.
        assertEquals(originalImage.getWidth(), filtered.getWidth());
        assertTrue(offFromFilling(originalImage) < 4);

        click(R.id.closeLayout);
        // Close must put back the very same Bitmap object, checked with ==.
        assertTrue(shown(originalImage) == photo);
        assertTrue(offFromFilling(originalImage) < 4);
    }

    @Test
    public void blurAndFilterChangesStartFromTheKeptBackdrop() {
        // Mono is saved, then blur 15 is saved on top of it.
        openMenu(editor, 2);
        tapRow(R.id.recyclerView_filter, 3, R.id.thumbnail);  // Mono
        click(R.id.saveLayout);
        openMenu(editor, 1);
        ((SeekBar) editor.findViewById(R.id.blurSeekbar)).setProgress(15);
        idle(100);
        click(R.id.saveLayout);

        openMenu(editor, 2);
        tapRow(R.id.recyclerView_filter, 0, R.id.thumbnail);  // Normal
        Bitmap backdrop = shown(backImage);
        int pixel = backdrop.getPixel(backdrop.getWidth() / 2, backdrop.getHeight() / 2);
        // Picking Normal afterwards must still bring colour back: red and blue at the centre
        // differ by more than 40.
        assertTrue(Math.abs(Color.red(pixel) - Color.blue(pixel)) > 40);

        // The blur panel closed unchanged keeps the backdrop of the kept filter.
        click(R.id.saveLayout);
        openMenu(editor, 1);
        click(R.id.closeLayout);
        assertTrue(shown(backImage).sameAs(backdrop));
    }

    @Test
    public void adjustBarFiltersThreeImagesAndCloseRestoresTheKeptOne() {
        int before = drawn(originalImage).getPixel(10, 10);
        openMenu(editor, 3);
        ((SeekBar) editor.findViewById(R.id.lightnessSeekbar)).setProgress(60);
        int lit = drawn(originalImage).getPixel(10, 10);
        assertEquals(Math.min(255, Color.red(before) + 60), Color.red(lit), 2);
        // The same bar also sets colour filters on the backdrop and mask images, three images in
        // all.
        assertTrue(backImage.getColorFilter() != null);
        assertTrue(((ImageView) editor.findViewById(R.id.maskImage)).getColorFilter() != null);

        click(R.id.closeLayout);
        // After close, red at (10, 10) must read before + 5 (capped at 255), within 2.
        assertEquals(Math.min(255, Color.red(before) + 5), Color.red(drawn(originalImage).getPixel(10, 10)), 2);
    }

    @Test
    public void flipMirrorsAndCloseUnflips() {
        Bitmap photo = shown(originalImage);
        openMenu(editor, 9);
        ((View) editor.findViewById(R.id.flipRI).getParent()).performClick();
        Bitmap flipped = shown(originalImage);
        int y = photo.getHeight() / 2;
        assertEquals(photo.getPixel(0, y), flipped.getPixel(photo.getWidth() - 1, y));

        click(R.id.closeLayout);
        assertEquals(photo.getPixel(0, y), shown(originalImage).getPixel(0, y));
    }

    @Test
    public void swatchColoursBackdropAndCloseReturnsToBlurredPhoto() {
        openMenu(editor, 8);
        // Swatch 0 clears the backdrop bitmap and sets a ColorDrawable background with the colour
        // toHsvColor(0, 0.25f, 1f) returns.
        tapRow(R.id.recyclerView_color, 0, R.id.colorLayout);
        assertNull(shown(backImage));
        assertEquals(ImageEditingActivity.toHsvColor(0, 0.25f, 1f), ((ColorDrawable) backImage.getBackground()).getColor());

        click(R.id.closeLayout);
        // After close the backdrop is a bitmap again, and low edge contrast shows it is blurred;
        // StartTest.edgeContrast sums blue and green steps.
        assertTrue(StartTest.edgeContrast(shown(backImage)) < 60);
    }

    @Test
    public void blurMakesANewBlurrierBitmapAndLeavesTheSource() {
        // A 40 by 20 image, black on columns 0 to 19 and white on 20 to 39, gives one sharp
        // vertical edge.
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLACK);
        for (int y = 0; y < 20; y++) {
            for (int x = 20; x < 40; x++) {
                source.setPixel(x, y, Color.WHITE);
            }
        }
        // Radius 0 at scale 1 keeps the edge pixel white, yet still returns a new bitmap.
        Bitmap copy = BitmapBlurUtils.blur(source, 1f, 0);
        assertEquals(Color.WHITE, copy.getPixel(20, 10));
        assertTrue(copy != source);

        Bitmap soft = BitmapBlurUtils.blur(source, 1f, 2);
        Bitmap softer = BitmapBlurUtils.blur(source, 1f, 6);
        // Radius 2 spreads some white into x = 18; radius 6 lightens x = 14 more than radius 2
        // does.
        assertTrue(Color.red(soft.getPixel(18, 10)) > 0);
        assertTrue(Color.red(softer.getPixel(14, 10)) > Color.red(soft.getPixel(14, 10)));
        // The black source pixel beside the edge is unchanged, so blur does not write into its
        // input.
        assertEquals(Color.BLACK, source.getPixel(19, 10));

        // Scale 0.5 halves each side: 40 by 20 becomes 20 by 10.
        Bitmap half = BitmapBlurUtils.blur(source, 0.5f, 1);
        assertEquals(20, half.getWidth());
        assertEquals(10, half.getHeight());
    }
}
