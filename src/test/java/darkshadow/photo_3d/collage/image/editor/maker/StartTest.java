/*
 * Follows a photo from the main screen into the editor. Clicking the first content child starts an
 * ACTION_PICK for images, and the faked result carries a file URI of the sample photo. The main
 * activity answers by starting ImageEditingActivity with that path under IMAGE_PATH. The editor
 * first shows a square backdrop, then a new, blurred bitmap after about a second of looper time.
 * edgeContrast, also used by PhotoPanelsTest, measures how far the blur softens edges.
 */
package darkshadow.photo_3d.collage.image.editor.maker;

import static darkshadow.photo_3d.collage.image.editor.maker.EditorTestSupport.idle;
import static darkshadow.photo_3d.collage.image.editor.maker.EditorTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import darkshadow.photo_3d.collage.image.editor.maker.c.EditorConstants;
import darkshadow.photo_3d.collage.image.editor.maker.ui.MainActivity;
import darkshadow.photo_3d.collage.image.editor.maker.ui.editor.ImageEditingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void pickedPhotoOpensEditorThatBlursItsBackdrop() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.view.ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0).performClick();
        ShadowActivity shadow = shadowOf(main);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // Feeding RESULT_OK with the file URI back to the main activity must make it start the
        // editor.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(EditorTestSupport.PHOTO))));
        Intent edit = shadow.getNextStartedActivity();
        assertEquals(ImageEditingActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(EditorTestSupport.PHOTO, edit.getStringExtra(EditorConstants.IMAGE_PATH));

        ImageEditingActivity editor = Robolectric.buildActivity(ImageEditingActivity.class, edit).setup().get();
        ImageView backImage = editor.findViewById(R.id.backImage);
        Bitmap square = shown(backImage);
        assertEquals(square.getWidth(), square.getHeight());
        // The bottom menu holds ten entries, the positions the other tests open.
        assertEquals(10, ((RecyclerView) editor.findViewById(R.id.bottomMenu)).getAdapter().getItemCount());

        // 1100 ms gives the blur work and its posted result time to finish, as openEditor does.
        idle(1100);
        Bitmap blurred = shown(backImage);
        assertNotSame(square, blurred);
        // The blur must at least halve the sharpest neighbour step on the middle row.
        assertTrue(edgeContrast(blurred) < edgeContrast(square) / 2);
    }

    // Largest difference between neighbouring pixels along the middle row: falls with blur.
    static int edgeContrast(Bitmap bitmap) {
        int max = 0;
        int y = bitmap.getHeight() / 2;
        for (int x = 1; x < bitmap.getWidth(); x++) {
            int a = bitmap.getPixel(x - 1, y), b = bitmap.getPixel(x, y);
            // The masks take the blue (low byte) and green (next byte) channels of each ARGB int
            // and ignore red and alpha. Example: black 0xFF000000 next to white 0xFFFFFFFF gives
            // 255 + 255 = 510.
            max = Math.max(max, Math.abs((a & 0xff) - (b & 0xff)) + Math.abs(((a >> 8) & 0xff) - ((b >> 8) & 0xff)));
        }
        return max;
    }
}
