/*
 * Robolectric tests for the text panel, opened from bottom-menu entry 6, whose tool list holds
 * seven icons; positions 0, 1, 2, 3, 5 and 6 are used here. Each test opens its own editor through
 * openText, which also records base, the sticker canvas before any text, so that count and box see
 * only pixels the text changed. Text is entered in a MaterialDialog and confirmed with its
 * positive button. List rows are hit with real touch events in tap, and effects are judged by
 * pixel counts, bounding boxes and sameAs comparisons of shot.
 */
package darkshadow.photo_3d.collage.image.editor.maker;

import static darkshadow.photo_3d.collage.image.editor.maker.EditorTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import darkshadow.photo_3d.collage.image.editor.maker.c.EditorData;
import darkshadow.photo_3d.collage.image.editor.maker.ui.editor.ImageEditingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TextToolsTest {

    ImageEditingActivity editor;
    /**
     * Canvas before any text; count compares against it.
     */
    Bitmap base;
    /**
     * Bounds of the pixels found by the last count call.
     */
    Rect box;
    /**
     * Snackbar text view of the previous alert, null until the first one.
     */
    TextView alert;

    @Test
    public void addAsksForTwoToHundredCharactersAndEditChangesTheText() {
        openText();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.textLayout).getVisibility());
        assertEquals(7, ((RecyclerView) editor.findViewById(R.id.recyclerMainView)).getAdapter().getItemCount());
        icon(0);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // A single character is too short: the positive button stays disabled.
        dialog.getInputEditText().setText("H");
        assertFalse(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
        type("Hello");
        int width = box(Color.BLACK).width();

        // Icon 3 reopens the dialog filled with the current text.
        icon(3);
        assertEquals("Hello", ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().getText().toString());
        type("Hello world");
        // Twice as many characters must widen the black box by more than half.
        assertTrue(box(Color.BLACK).width() > width * 3 / 2);
    }

    @Test
    public void colourShadeFontAndPatternRedrawTheSelectedText() {
        addText();
        icon(1);
        // Colour row 5 takes its value from EditorData.getFontColors, and the text must turn from
        // black to it.
        tap(R.id.font_color, 5);
        int blue = EditorData.getFontColors().get(5);
        assertTrue(count(blue) > 200);
        assertEquals(0, count(Color.BLACK));
        // Shades depend on the chosen colour: row 2 of getColorShades(5) must replace the blue
        // entirely.
        int shade = EditorData.getColorShades(5).get(2);
        tap(R.id.font_color1, 2);
        assertTrue(count(shade) > 200);
        assertEquals(0, count(blue));
        back(R.id.text_color_view_back);

        int width = box(shade).width();
        icon(2);
        tap(R.id.font_list, 2);
        // Font row 2 must widen the same text by more than a tenth.
        assertTrue(box(shade).width() > width * 11 / 10);
        back(R.id.text_font_view_back);

        icon(6);
        // Pattern 0 fills the text so that over 50 pixels are #E91E63 and no plain shade pixel is
        // left.
        tap(R.id.font_pattern_list, 0);
        assertTrue(count(Color.parseColor("#E91E63")) > 50);
        assertEquals(0, count(shade));
    }

    @Test
    public void effectsAndTheBlurBarThatActsOnlyAfterABlurStyle() {
        addText();
        icon(5);
        Bitmap plain = shot();
        int black = count(Color.BLACK);
        SeekBar radius = editor.findViewById(R.id.blurFontStickerSeekbar);
        // Before any blur style is chosen, the radius bar changes nothing.
        radius.setProgress(20);
        assertTrue(shot().sameAs(plain));

        // txtNormal applies a blur style, leaving under a tenth of the solid black pixels.
        editor.findViewById(R.id.txtNormal).performClick();
        assertTrue(count(Color.BLACK) < black / 10);
        Bitmap wide = shot();
        // Once a style is on, the bar redraws: radius 0 must differ from radius 20.
        radius.setProgress(0);
        assertFalse(shot().sameAs(wide));

        // txtOriginal removes the effect, giving back exactly the first shot.
        editor.findViewById(R.id.txtOriginal).performClick();
        assertTrue(shot().sameAs(plain));
    }

    @Test
    public void withNoTextEachToolShowsTheAlertAndChangesNothing() {
        openText();
        icon(3);
        // With no text, the edit tool opens no dialog and shows the alert instead.
        assertNull(ShadowDialog.getLatestDialog());
        assertAlert();
        icon(1);
        tap(R.id.font_color, 0);
        assertAlert();
        back(R.id.text_color_view_back);
        icon(5);
        editor.findViewById(R.id.txtSolid).performClick();
        assertAlert();
        back(R.id.text_blur_view_back);
        icon(6);
        tap(R.id.font_pattern_list, 1);
        assertAlert();
        // After every tool the canvas still equals base.
        assertTrue(shot().sameAs(base));
    }

    void openText() {
        editor = EditorTestSupport.openEditor();
        // base is taken before the panel opens, so it holds the photo alone.
        base = shot();
        RecyclerView menu = editor.findViewById(R.id.bottomMenu);
        menu.scrollToPosition(6);
        idle(100);
        menu.findViewHolderForAdapterPosition(6).itemView.performClick();
        // 500 ms lets the panel slide in.
        idle(500);
    }

    void addText() {
        openText();
        icon(0);
        type("Hello");
    }

    void type(String text) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(text);
        // Confirming and idling 300 ms lets the text be drawn on the canvas.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle(300);
    }

    void icon(int n) {
        RecyclerView icons = editor.findViewById(R.id.recyclerMainView);
        icons.scrollToPosition(n);
        idle(100);
        icons.findViewHolderForAdapterPosition(n).itemView.performClick();
        idle(300);
    }

    void back(int id) {
        editor.findViewById(id).performClick();
        // Each sub-panel's back button must return to the tool row.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.linearFontView).getVisibility());
    }

    // A finger's tap on the row, as the list's ItemClickListener reads it.
    void tap(int id, int position) {
        RecyclerView list = editor.findViewById(id);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN and UP 50 ms apart at the row's centre, in list coordinates from getX and getY.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(400);
    }

    // Each alert is a new snackbar, which replaces the one before.
    void assertAlert() {
        // 700 ms lets the snackbar appear.
        idle(700);
        TextView text = editor.findViewById(R.id.snackbar_text);
        // On the first call alert is null, so this only requires a snackbar; later calls require a
        // new view.
        assertNotSame(alert, text);
        assertEquals(editor.getString(R.string.alert), text.getText().toString());
        alert = text;
    }

    Bitmap shot() {
        View view = editor.findViewById(R.id.sticker_view);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // Pixels of the colour where the canvas had another before; box gets their bounds.
    int count(int color) {
        int w = base.getWidth(), n = 0;
        int[] now = new int[w * base.getHeight()], before = new int[now.length];
        shot().getPixels(now, 0, w, 0, 0, w, base.getHeight());
        base.getPixels(before, 0, w, 0, 0, w, base.getHeight());
        box = new Rect();
        for (int i = 0; i < now.length; i++) {
            // Only pixels that now have the colour and did not before count, so black already in
            // the photo is ignored.
            if (now[i] == color && before[i] != color) {
                // The first hit seeds box as a zero-size rectangle at that point, and union grows
                // it. Example: with w = 480, i = 1000 gives x = 40, y = 2.
                if (n++ == 0) {
                    box.set(i % w, i / w, i % w, i / w);
                }
                box.union(i % w, i / w);
            }
        }
        return n;
    }

    Rect box(int color) {
        // box is filled as a side effect of count.
        count(color);
        return box;
    }
}
