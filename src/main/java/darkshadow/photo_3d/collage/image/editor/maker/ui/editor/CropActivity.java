package darkshadow.photo_3d.collage.image.editor.maker.ui.editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import darkshadow.photo_3d.collage.image.editor.maker.c.EditorConstants;

/**
 * Crops the picture at the EditorConstants.IMAGE_PATH path to a square for the editor's
 * backdrop. Done puts the square into EditorConstants.croppedBitmap and returns RESULT_OK; Back
 * returns RESULT_CANCELED.
 */
public class CropActivity extends CropImageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setAspectRatio(1, 1);
    }

    @Override
    Bitmap picture() {
        return BitmapFactory.decodeFile(getIntent().getStringExtra(EditorConstants.IMAGE_PATH));
    }

    @Override
    void keepCrop(Bitmap cropped) {
        EditorConstants.croppedBitmap = cropped;
    }
}
