package darkshadow.photo_3d.collage.image.editor.maker.ui.editor;

import android.support.v7.app.AppCompatActivity;

/**
 * Crops a picked picture to a square for the editor's backdrop.
 */
public class CropActivity extends AppCompatActivity {
}
