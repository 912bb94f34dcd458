/*
 * Robolectric tests that drive the editor's frame panel through the shared helpers and judge the
 * result by drawing the mask layout to a bitmap and reading alpha. The first test picks a shape,
 * checks the panel's controls and the cut-out, then picks entry 0 to drop the shape again. The
 * second keeps one shape and scale with save, tries another, and checks that close brings the kept
 * pair back. Each test opens its own editor, and alphaAt maps points on a 96 by 96 grid onto the
 * layout's real size.
 */
package darkshadow.photo_3d.collage.image.editor.maker;

import static darkshadow.photo_3d.collage.image.editor.maker.EditorTestSupport.clickItem;
import static darkshadow.photo_3d.collage.image.editor.maker.EditorTestSupport.openMenu;
import static darkshadow.photo_3d.collage.image.editor.maker.EditorTestSupport.openEditor;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import darkshadow.photo_3d.collage.image.editor.maker.ui.editor.ImageEditingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {

    @Test
    public void frameCutsThePhotoToItsShapeAndTheFirstEntryRemovesIt() {
        ImageEditingActivity editor = openEditor();
        // Bottom-menu entry 7 opens the frame panel.
        openMenu(editor, 7);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.frameLayout).getVisibility());

        clickItem(editor, R.id.recyclerView_frame, 1);
        View maskLayout = editor.findViewById(R.id.maskLayout);
        SeekBar scaleBar = editor.findViewById(R.id.frameSeekbar);
        assertEquals(View.VISIBLE, maskLayout.getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.gravityLayout).getVisibility());
        assertEquals(View.VISIBLE, scaleBar.getVisibility());
        // The layout's scale follows the bar as progress / 100: 90 gives 0.9 here, and 70 and 50
        // give 0.7 and 0.5 in the next test.
        assertEquals(90, scaleBar.getProgress());
        assertEquals(0.9f, maskLayout.getScaleX(), 0.001f);
        // The circle: the photo in the middle, nothing in the corner.
        assertEquals(255, alphaAt(maskLayout, 48, 48));
        assertEquals(0, alphaAt(maskLayout, 2, 2));

        // Entry 0 removes the mask and brings the gravity controls back, the reverse of picking a
        // shape.
        clickItem(editor, R.id.recyclerView_frame, 0);
        assertEquals(View.GONE, maskLayout.getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.gravityLayout).getVisibility());
    }

    @Test
    public void closeRestoresTheKeptFrameAndItsScale() {
        ImageEditingActivity editor = openEditor();
        View maskLayout = editor.findViewById(R.id.maskLayout);
        SeekBar scaleBar = editor.findViewById(R.id.frameSeekbar);
        openMenu(editor, 7);
        clickItem(editor, R.id.recyclerView_frame, 1);
        // No idle follows setProgress, so the scale must follow the bar at once.
        scaleBar.setProgress(70);
        // Save makes shape 1 at 0.7 the state that a later close returns to.
        editor.findViewById(R.id.saveLayout).performClick();

        openMenu(editor, 7);
        clickItem(editor, R.id.recyclerView_frame, 2);
        scaleBar.setProgress(50);
        // (28, 72) of the 96 px masks is inside the circle, outside the heart.
        assertEquals(0, alphaAt(maskLayout, 28, 72));
        assertEquals(0.5f, maskLayout.getScaleX(), 0.001f);

        // Close drops shape 2 and scale 0.5 and goes back to the saved circle at 0.7.
        editor.findViewById(R.id.closeLayout).performClick();
        assertEquals(255, alphaAt(maskLayout, 28, 72));
        assertEquals(0.7f, maskLayout.getScaleX(), 0.001f);
    }

    // Alpha of the drawn layout at the point (x, y) of the 96 by 96 mask stretched over it.
    static int alphaAt(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Integer division rounds down. Example: on a 480 px wide layout x = 48 maps to 48 * 480 /
        // 96 = 240, the middle column.
        return Color.alpha(bitmap.getPixel(x * view.getWidth() / 96, y * view.getHeight() / 96));
    }
}
