package darkshadow.photo_3d.collage.image.editor.maker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import darkshadow.photo_3d.collage.image.editor.maker.c.EditorConstants;
import darkshadow.photo_3d.collage.image.editor.maker.ui.editor.ImageEditingActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Executor;

/**
 * Opens the editor on the sample photo the way the launcher does, and reads back what it shows.
 */
public class EditorTestSupport {

    public static final String PHOTO = new File("stubs/sample_photo.jpg").getAbsolutePath();

    public static ImageEditingActivity openEditor() {
        // AsyncTasks (blur, sticker list) run at once on the calling thread; their results post to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditingActivity.class);
        intent.putExtra(EditorConstants.IMAGE_PATH, PHOTO);
        ImageEditingActivity editor = Robolectric.buildActivity(ImageEditingActivity.class, intent).setup().get();
        idle(1100);
        return editor;
    }

    // Lets the main looper's clock run, so timers and posted work finish.
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    // Clicks the item at this position of a list (the bottom menu, a panel's row) as a user does.
    public static void clickItem(ImageEditingActivity editor, int listId, int position) {
        RecyclerView list = editor.findViewById(listId);
        list.scrollToPosition(position);
        idle(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(100);
    }

    // Opens the bottom menu's item and lets its panel slide in.
    public static void openMenu(ImageEditingActivity editor, int position) {
        clickItem(editor, R.id.bottomMenu, position);
        idle(400);
    }

    // What the view draws, colour filters included.
    public static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // Mean colour difference between what the view draws and its picture scaled to the whole
    // view, over a grid reaching the far corner: small when the picture fills the view.
    public static double offFromFilling(ImageView view) {
        Bitmap drawn = drawn(view);
        Bitmap filling = Bitmap.createScaledBitmap(shown(view), view.getWidth(), view.getHeight(), true);
        double sum = 0;
        for (int i = 1; i <= 10; i++) {
            for (int j = 1; j <= 10; j++) {
                int x = i * (view.getWidth() - 1) / 10, y = j * (view.getHeight() - 1) / 10;
                int a = drawn.getPixel(x, y), b = filling.getPixel(x, y);
                sum += Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                        + Math.abs(Color.blue(a) - Color.blue(b));
            }
        }
        return sum / 300;
    }
}
