/*
 * Checks the editor's two exits under Robolectric. The done item saves the captured canvas to a
 * file and opens the save screen on it. Back first closes an open panel, then asks for
 * confirmation, staying on the negative answer and finishing on the positive one.
 */
package darkshadow.photo_3d.collage.image.editor.maker;

import static darkshadow.photo_3d.collage.image.editor.maker.EditorTestSupport.drawn;
import static darkshadow.photo_3d.collage.image.editor.maker.EditorTestSupport.idle;
import static darkshadow.photo_3d.collage.image.editor.maker.EditorTestSupport.openEditor;
import static darkshadow.photo_3d.collage.image.editor.maker.EditorTestSupport.openMenu;
import static darkshadow.photo_3d.collage.image.editor.maker.EditorTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import darkshadow.photo_3d.collage.image.editor.maker.c.EditorConstants;
import darkshadow.photo_3d.collage.image.editor.maker.ui.FinalImageSaveActivity;
import darkshadow.photo_3d.collage.image.editor.maker.ui.editor.ImageEditingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DoneAndBackTest {

    @Test
    public void doneSavesTheCanvasAndShowsItUnderItsName() {
        ImageEditingActivity editor = openEditor();
        View canvas = editor.findViewById(R.id.captureLayout);
        // The click must be handled by the editor's menu code.
        assertTrue(shadowOf(editor).clickMenuItem(R.id.menu_done));

        Intent shown = shadowOf(editor).getNextStartedActivity();
        assertEquals(FinalImageSaveActivity.class.getName(), shown.getComponent().getClassName());
        // The saved file's path travels to the save screen as an extra.
        File file = new File(shown.getStringExtra(EditorConstants.FINAL_IMAGE_PATH));
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        // The decoded file must equal, pixel for pixel, what the capture layout draws now.
        assertTrue(saved.sameAs(drawn(canvas)));
        assertTrue(editor.isFinishing());

        FinalImageSaveActivity screen = Robolectric.buildActivity(FinalImageSaveActivity.class, shown).setup().get();
        // The save screen's views are reached by position: child 0 is the title text and child 1
        // the picture.
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(editor.getString(R.string.save_image_name_2), ((TextView) layout.getChildAt(0)).getText().toString());
        // The shown picture must have the saved file's width.
        assertEquals(saved.getWidth(), shown((ImageView) layout.getChildAt(1)).getWidth());
    }

    @Test
    public void backClosesAPanelThenAsksBeforeLeaving() {
        ImageEditingActivity editor = openEditor();
        // The ad stand-in answers that no ad is available, so no dialog covers the editor.
        assertNull(ShadowDialog.getLatestDialog());

        openMenu(editor, 1);
        editor.onBackPressed();
        // The first Back only hides the open panel's top menu; no dialog appears yet.
        assertEquals(View.GONE, editor.findViewById(R.id.topMenu).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        editor.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button dismisses the question and leaves the editor open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the dismissal run before the checks.
        idle(100);
        assertFalse(ask.isShowing());
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(editor.isFinishing());
    }
}
