/*
 * Shows a single button that opens the system image picker for a result. When a pick succeeds, the
 * returned Uri becomes a file path through ImageEditingActivity.getRealPath, and
 * ImageEditingActivity starts with that path as the IMAGE_PATH extra. The class also owns the
 * static sticker list and marked count used by the sticker tabs and the editor.
 */
package darkshadow.photo_3d.collage.image.editor.maker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import darkshadow.photo_3d.collage.image.editor.maker.R;
import darkshadow.photo_3d.collage.image.editor.maker.c.EditorConstants;
import darkshadow.photo_3d.collage.image.editor.maker.model.StickerItem;
import darkshadow.photo_3d.collage.image.editor.maker.ui.editor.ImageEditingActivity;

import java.util.ArrayList;

/**
 * Launcher: picks a photo and opens the editor on its file path.
 */
public class MainActivity extends AppCompatActivity {

    // The sticker browser's entries, s0 to s391, filled by the editor, and how many are marked.
    public static ArrayList<StickerItem> stickerItems = new ArrayList<>();
    /**
     * Static, so the count outlives this activity; each StickerFragment tap changes it by one.
     */
    public static int stickerCount = 0;

    /**
     * Request code matched in onActivityResult to tell this pick from other results.
     */
    static final int PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button pickButton = new Button(this);
        pickButton.setText(R.string.pick_photo);
        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                pickIntent.setType("image/*");
                startActivityForResult(pickIntent, PICK_PHOTO);
            }
        });
        setContentView(pickButton);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns RESULT_CANCELED, usually with null data, so all three checks
        // guard getData below.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            Intent editIntent = new Intent(this, ImageEditingActivity.class);
            editIntent.putExtra(EditorConstants.IMAGE_PATH, ImageEditingActivity.getRealPath(data.getData(), getApplicationContext()));
            startActivity(editIntent);
        }
    }
}
