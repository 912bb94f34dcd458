/*
 * Drives the app under Robolectric from the first screen to the photo editor and saves a picture
 * of the editor's window.
 */
package darkshadow.photo_3d.collage.image.editor.maker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import darkshadow.photo_3d.collage.image.editor.maker.ui.MainActivity;
import darkshadow.photo_3d.collage.image.editor.maker.ui.editor.ImageEditingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's start command, not a test: launches MainActivity, answers its photo pick with
 * -Dphoto (default stubs/sample_photo.jpg), waits past the editor's blur timer and writes the
 * screen to target/editor-screen.png. Run with: mvn -B test -Dtest=AppLauncher [-Dphoto=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        File photo = new File(System.getProperty("photo", EditorTestSupport.PHOTO));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0).performClick();
        ShadowActivity shadow = shadowOf(main);
        // Answering the pick with the file's Uri makes MainActivity start the editor, whose intent
        // is taken next. A relative path is resolved against the working directory.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo.getAbsoluteFile())));
        Activity editor = Robolectric.buildActivity(ImageEditingActivity.class, shadow.getNextStartedActivity()).setup().get();
        EditorTestSupport.idle(1500);

        View screen = editor.getWindow().getDecorView();
        // The bitmap matches the size that setup gave the laid-out decor view.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File out = new File("target/editor-screen.png").getAbsoluteFile();
        FileOutputStream stream = new FileOutputStream(out);
        // PNG is lossless, so the quality argument has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("Screen written to " + out);
    }
}
