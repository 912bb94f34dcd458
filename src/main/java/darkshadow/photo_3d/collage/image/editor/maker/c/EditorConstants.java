/*
 * Holds values shared across the app: colour resource ids for active and inactive states,
 * visibility aliases, intent extra keys, and a static bitmap that hands a cropped picture from one
 * activity to another without putting it in an intent.
 */
package darkshadow.photo_3d.collage.image.editor.maker.c;

import android.graphics.Bitmap;
import android.view.View;

import darkshadow.photo_3d.collage.image.editor.maker.R;

public class EditorConstants {

    /**
     * Resource ids, not colour values: callers resolve them with ContextCompat.getColor or apply
     * them as background resources.
     */
    public static final int pcolor_active = R.color.pcolor_active;
    public static final int pcolor_deactive = R.color.pcolor_deactive;

    public static final int vis = View.VISIBLE;
    public static final int gone = View.GONE;

    public static final String IMAGE_PATH = "image_path";
    public static final String FINAL_IMAGE_PATH = "final_image_path";
    public static final String FINAL_IMAGE_NAME = "final_image_name";

    /**
     * Hand-off from CropActivity: the cropped background picture, read by the editor on
     * RESULT_OK.
     */
    public static Bitmap croppedBitmap;
}
