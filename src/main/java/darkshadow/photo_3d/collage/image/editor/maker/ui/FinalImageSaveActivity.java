/*
 * Builds a vertical layout in code, with a text view for the name extra above an image view for
 * the file decoded from the path extra. Both extras are read from the intent that started the
 * activity.
 */
package darkshadow.photo_3d.collage.image.editor.maker.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import darkshadow.photo_3d.collage.image.editor.maker.c.EditorConstants;

/**
 * Shows the saved picture under its name.
 */
public class FinalImageSaveActivity extends AppCompatActivity {

    TextView nameText;
    ImageView savedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        nameText = new TextView(this);
        nameText.setTextSize(20);
        nameText.setPadding(16, 16, 16, 16);
        // A missing extra gives null, which the text view shows as empty text.
        nameText.setText(getIntent().getStringExtra(EditorConstants.FINAL_IMAGE_NAME));
        layout.addView(nameText);

        savedImage = new ImageView(this);
        // Lets the view take the bitmap's aspect ratio instead of keeping a fixed box.
        savedImage.setAdjustViewBounds(true);
        // decodeFile returns null when the file cannot be decoded, and then the image view stays
        // empty.
        savedImage.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra(EditorConstants.FINAL_IMAGE_PATH)));
        layout.addView(savedImage);
        setContentView(layout);
    }
}
