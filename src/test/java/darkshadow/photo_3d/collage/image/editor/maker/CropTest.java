/*
 * Exercises the editor's two crop flows under Robolectric: the foreground crop opened from menu
 * entry 4, and the square backdrop crop reached through the background panel's gallery pick. Each
 * test runs the crop screen from the intent the editor started and ends it with a toolbar item or
 * Back. It then hands the result code to the editor and checks which bitmap the editor's views
 * show.
 */
package darkshadow.photo_3d.collage.image.editor.maker;

import static darkshadow.photo_3d.collage.image.editor.maker.EditorTestSupport.openMenu;
import static darkshadow.photo_3d.collage.image.editor.maker.EditorTestSupport.idle;
import static darkshadow.photo_3d.collage.image.editor.maker.EditorTestSupport.offFromFilling;
import static darkshadow.photo_3d.collage.image.editor.maker.EditorTestSupport.openEditor;
import static darkshadow.photo_3d.collage.image.editor.maker.EditorTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import darkshadow.photo_3d.collage.image.editor.maker.c.BitmapBlurUtils;
import darkshadow.photo_3d.collage.image.editor.maker.c.EditorConstants;
import darkshadow.photo_3d.collage.image.editor.maker.ui.editor.CropActivity;
import darkshadow.photo_3d.collage.image.editor.maker.ui.editor.CropImageActivity;
import darkshadow.photo_3d.collage.image.editor.maker.ui.editor.ImageEditingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropTest {

    /**
     * File Uri of the 600 x 800 sample; for such a Uri the square crop receives the file's own
     * path.
     */
    static final Uri PHOTO = Uri.fromFile(new File(EditorTestSupport.PHOTO));

    @Test
    public void cropReplacesTheForegroundWithTheCroppedPart() {
        ImageEditingActivity editor = openEditor();
        ImageView foreground = editor.findViewById(R.id.originalImage);
        Bitmap photo = shown(foreground);
        openMenu(editor, 4);

        IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        // Request code 3 marks the foreground crop's result; 1 and 2 are the pick and the square
        // crop below.
        assertEquals(3, crop.requestCode);
        Bitmap cropped = finish(CropImageActivity.class, crop, R.id.menu_done, Activity.RESULT_OK, editor);
        // The editor shows the very bitmap the crop left, not a copy.
        assertSame(cropped, shown(foreground));
        assertTrue(offFromFilling(foreground) < 4);
        // The free window starts 10% in from each side.
        assertEquals(0.8, cropped.getWidth() / (double) photo.getWidth(), 0.01);
        assertEquals(0.8, cropped.getHeight() / (double) photo.getHeight(), 0.01);
    }

    @Test
    public void galleryPictureCroppedSquareBecomesTheBlurredBackdrop() {
        ImageEditingActivity editor = openEditor();
        Bitmap square = finish(CropActivity.class, pickPicture(editor, PHOTO, EditorTestSupport.PHOTO), R.id.menu_done, Activity.RESULT_OK, editor);
        // The square window starts as large as the 600 x 800 picture allows.
        assertEquals(600, square.getWidth());
        assertEquals(600, square.getHeight());

        ImageView backImage = editor.findViewById(R.id.backImage);
        assertSame(square, shown(backImage));
        // A new backdrop resets the blur level to 10.
        assertEquals(10, ((SeekBar) editor.findViewById(R.id.blurSeekbar)).getProgress());
        idle(600);
        // After the wait, the shown backdrop must match BitmapBlurUtils.blur of the square with 1f
        // and 10, pixel for pixel.
        assertTrue(shown(backImage).sameAs(BitmapBlurUtils.blur(square, 1f, 10)));
    }

    @Test
    public void aKeptGalleryBackdropOutlastsAnUnchangedBlurPanel() {
        ImageEditingActivity editor = openEditor();
        // A picture other than the sample, so the result can be told apart from the default
        // backdrop.
        String sticker = new File("src/main/res/drawable/s0.png").getAbsolutePath();
        Bitmap square = finish(CropActivity.class, pickPicture(editor, Uri.fromFile(new File(sticker)), sticker), R.id.menu_done, Activity.RESULT_OK, editor);
        // Keeps the cropped backdrop; panel 1 is then opened and closed without changes, and the
        // kept blurred square must still be shown.
        editor.findViewById(R.id.saveLayout).performClick();
        idle(600);
        openMenu(editor, 1);
        editor.findViewById(R.id.closeLayout).performClick();
        idle(100);
        assertTrue(shown((ImageView) editor.findViewById(R.id.backImage)).sameAs(BitmapBlurUtils.blur(square, 1f, 10)));
    }

    @Test
    public void cancelledCropsChangeNothing() {
        ImageEditingActivity editor = openEditor();
        ImageView foreground = editor.findViewById(R.id.originalImage);
        ImageView backImage = editor.findViewById(R.id.backImage);
        Bitmap photo = shown(foreground);
        Bitmap backdrop = shown(backImage);

        openMenu(editor, 4);
        // Item 0 makes finish press Back, which must give RESULT_CANCELED.
        finish(CropImageActivity.class, shadowOf(editor).getNextStartedActivityForResult(), 0, Activity.RESULT_CANCELED, editor);
        assertSame(photo, shown(foreground));

        // The square crop is left by its home button instead.
        finish(CropActivity.class, pickPicture(editor, PHOTO, EditorTestSupport.PHOTO), android.R.id.home, Activity.RESULT_CANCELED, editor);
        assertSame(backdrop, shown(backImage));
    }

    @Test
    public void aPickedPictureWithNoMediaRowOpensTheSquareCropOnTheUrisPath() {
        ImageEditingActivity editor = openEditor();
        Bitmap backdrop = shown((ImageView) editor.findViewById(R.id.backImage));
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The media provider has no row for it.
        finish(CropActivity.class, pickPicture(editor, picked, picked.getPath()), 0, Activity.RESULT_CANCELED, editor);
        // Even with no media row, the square crop opens on the Uri's path, and cancelling it keeps
        // the old backdrop.
        assertSame(backdrop, shown((ImageView) editor.findViewById(R.id.backImage)));
    }

    // Background panel, picture button, the gallery answers with the picked Uri: returns the
    // started square crop, which got the given path.
    static IntentForResult pickPicture(ImageEditingActivity editor, Uri picked, String path) {
        openMenu(editor, 8);
        View blurButton = editor.findViewById(R.id.blurImageBG);
        ViewGroup row = (ViewGroup) blurButton.getParent();
        // The picture button is found as the view just after blurImageBG in the same row.
        row.getChildAt(row.indexOfChild(blurButton) + 1).performClick();

        ShadowActivity shadow = shadowOf(editor);
        IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // receiveResult runs the editor's onActivityResult, which starts the square crop checked
        // next.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(2, crop.requestCode);
        assertEquals(path, crop.intent.getStringExtra(EditorConstants.IMAGE_PATH));
        return crop;
    }

    // Opens the crop screen of the started intent, picks the toolbar item (0: presses Back),
    // checks the result code, hands the result to the editor and returns the bitmap it left.
    static Bitmap finish(Class<? extends Activity> screen, IntentForResult started, int itemId, int resultCode, ImageEditingActivity editor) {
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // The crop screen is built from the editor's own intent, so it reads the same extras.
        Activity crop = Robolectric.buildActivity(screen, started.intent).setup().get();
        // Lets delayed work on the crop screen run before it is ended.
        idle(100);
        if (itemId == 0) {
            crop.onBackPressed();
        } else {
            shadowOf(crop).clickMenuItem(itemId);
        }
        assertTrue(crop.isFinishing());
        assertEquals(resultCode, shadowOf(crop).getResultCode());
        // The result intent is null; the editor takes the bitmap from shared static fields.
        shadowOf(editor).receiveResult(started.intent, resultCode, null);
        // CropActivity leaves its output in EditorConstants.croppedBitmap, and the foreground crop
        // leaves its output in ImageEditingActivity.sharedBitmap.
        return screen == CropActivity.class ? EditorConstants.croppedBitmap : ImageEditingActivity.sharedBitmap;
    }
}
