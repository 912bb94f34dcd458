package darkshadow.photo_3d.collage.image.editor.maker.ui.editor;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.edmodo.cropper.CropImageView;

import darkshadow.photo_3d.collage.image.editor.maker.R;
import darkshadow.photo_3d.collage.image.editor.maker.c.EditorConstants;

/**
 * Crops the picture at the EditorConstants.IMAGE_PATH path to a square for the editor's
 * backdrop. Done puts the square into EditorConstants.croppedBitmap and returns RESULT_OK.
 */
public class CropActivity extends AppCompatActivity {

    CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_btn_selector);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setAspectRatio(1, 1);
        cropImageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra(EditorConstants.IMAGE_PATH)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_done:
                EditorConstants.croppedBitmap = cropImageView.getCroppedImage();
                setResult(RESULT_OK);
                finish();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }
}
