/*
 * Shows a toolbar with Done and Up above a CropImageView loaded from picture(). Done passes
 * getCroppedImage to keepCrop, sets RESULT_OK and finishes; Up goes through onBackPressed. picture
 * and keepCrop are the hooks CropActivity overrides to crop the IMAGE_PATH file to a square into
 * EditorConstants.croppedBitmap. cropImageView is package-visible so that subclass can fix the
 * aspect ratio after super.onCreate.
 */
package darkshadow.photo_3d.collage.image.editor.maker.ui.editor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.edmodo.cropper.CropImageView;

import darkshadow.photo_3d.collage.image.editor.maker.R;

/**
 * Crops the editor's foreground (ImageEditingActivity.sharedBitmap) with a free ratio. Done puts
 * the cropped part back into sharedBitmap and returns RESULT_OK; Back returns RESULT_CANCELED.
 */
public class CropImageActivity extends AppCompatActivity {

    CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Non-null here because setSupportActionBar has just installed the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_btn_selector);
        cropImageView = findViewById(R.id.cropImageView);
        // picture() runs inside this onCreate, before a subclass's own onCreate body, so an
        // override must not depend on anything that body sets.
        cropImageView.setImageBitmap(picture());
    }

    // The picture to crop.
    Bitmap picture() {
        return ImageEditingActivity.sharedBitmap;
    }

    // Hands the cropped part back to the editor.
    void keepCrop(Bitmap cropped) {
        ImageEditingActivity.sharedBitmap = cropped;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu resource must contain the menu_done item handled below.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_done:
                // keepCrop runs before finish so the stored bitmap is ready when the caller
                // handles RESULT_OK.
                keepCrop(cropImageView.getCroppedImage());
                setResult(RESULT_OK);
                finish();
                return true;
            case android.R.id.home:
                // Up behaves like Back, which finishes with the default RESULT_CANCELED and leaves
                // the stored bitmap unchanged.
                onBackPressed();
                return true;
        }
        // Any other item is reported as not handled here.
        return false;
    }
}
