package darkshadow.photo_3d.collage.image.editor.maker.ui.editor;

import android.support.v7.app.AppCompatActivity;

/**
 * Crops the editor's foreground (ImageEditingActivity.sharedBitmap).
 */
public class CropImageActivity extends AppCompatActivity {
}
