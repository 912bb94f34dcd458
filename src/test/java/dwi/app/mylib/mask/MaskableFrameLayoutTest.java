package dwi.app.mylib.mask;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import darkshadow.photo_3d.collage.image.editor.maker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaskableFrameLayoutTest {

    @Test
    public void childrenShowOnlyWhereTheStretchedMaskIsOpaque() {
        MaskableFrameLayout layout = new MaskableFrameLayout(RuntimeEnvironment.getApplication(), null);
        View child = new View(RuntimeEnvironment.getApplication());
        child.setBackgroundColor(Color.RED);
        layout.addView(child);
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 400, 100);
        // No mask yet: the child is drawn whole.
        assertEquals(Color.RED, draw(layout).getPixel(2, 2));

        // The circle mask, stretched to 400 by 100, is an ellipse touching the middle of each side
        // less its margin: red at its far left and right, nothing at the corners and the top edge.
        layout.setMask(R.drawable.mask_circle);
        Bitmap masked = draw(layout);
        assertEquals(Color.RED, masked.getPixel(200, 50));
        assertEquals(Color.RED, masked.getPixel(70, 50));
        assertEquals(Color.RED, masked.getPixel(330, 50));
        assertEquals(Color.TRANSPARENT, masked.getPixel(2, 2));
        assertEquals(Color.TRANSPARENT, masked.getPixel(200, 3));
    }

    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
