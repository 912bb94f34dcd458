/*
 * Robolectric tests for the sticker browser. Bottom-menu entry 5 opens it, tapping rows in a tab's
 * list marks stickers, and the count label tracks the marks. The check button adds marked stickers
 * to the sticker canvas, while cross and back close the browser without adding. @Before opens a
 * fresh editor and looks up the browser, canvas and count views that every helper reads. Canvas
 * contents are judged by drawing it to a bitmap and comparing a pixel with the centre pixel of a
 * sticker drawable; drag sends down, move and up to shift the top sticker.
 */
package darkshadow.photo_3d.collage.image.editor.maker;

import static darkshadow.photo_3d.collage.image.editor.maker.EditorTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import darkshadow.photo_3d.collage.image.editor.maker.ui.editor.ImageEditingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    ImageEditingActivity editor;
    View browser, canvas;
    TextView count;

    @Before
    public void openEditor() {
        editor = EditorTestSupport.openEditor();
        browser = editor.findViewById(R.id.stickerFullLayout);
        canvas = editor.findViewById(R.id.sticker_view);
        count = editor.findViewById(R.id.stickerCount);
    }

    @Test
    public void markedStickersFromFirstAndLastTabAreAddedToTheCanvas() {
        openBrowser();
        SmartTabLayout tabs = editor.findViewById(R.id.viewpagertab);
        // Each of the ten tabs must show an icon drawable.
        for (int i = 0; i < 10; i++) {
            assertNotNull(((ImageView) tabs.getTabAt(i)).getDrawable());
        }
        mark(0, 0);
        mark(0, 1);
        // Tab 9 is the last; 500 ms lets the pager settle so that page's list exists.
        tabs.getTabAt(9).performClick();
        idle(500);
        mark(9, 31);
        // Three marks across two tabs give 3, so marks made on tab 0 survive the switch.
        assertEquals("3", count.getText().toString());

        editor.findViewById(R.id.stickerCheck).performClick();
        idle(100);
        assertEquals(View.GONE, browser.getVisibility());
        // Adding empties the browser's selection, so the count drops to 0.
        assertEquals("0", count.getText().toString());

        // The three lie in the middle, s391 on top; dragging the top one aside shows the next.
        int mid = canvas.getWidth() / 2, y = canvas.getHeight() / 2;
        assertEquals(colour(R.drawable.s391), pixel(mid, y));
        // Dragging 250 px left from the centre carries s391 away and uncovers s1; the second drag
        // carries s1 right and uncovers s0, the first one marked.
        drag(mid, y, mid - 250);
        assertEquals(colour(R.drawable.s1), pixel(mid, y));
        assertEquals(colour(R.drawable.s391), pixel(mid - 250, y));
        drag(mid, y, mid + 250);
        assertEquals(colour(R.drawable.s0), pixel(mid, y));
        assertEquals(colour(R.drawable.s1), pixel(mid + 250, y));
    }

    @Test
    public void crossAndBackCloseTheBrowserWithoutAdding() {
        int mid = canvas.getWidth() / 2, y = canvas.getHeight() / 2;
        // The centre pixel before any sticker is kept to show at the end that nothing was added.
        int before = pixel(mid, y);
        openBrowser();
        mark(0, 5);
        editor.findViewById(R.id.stickerCross).performClick();
        idle(100);
        assertEquals(View.GONE, browser.getVisibility());
        assertEquals("0", count.getText().toString());

        openBrowser();
        mark(0, 5);
        assertEquals("1", count.getText().toString());
        // With the browser open, back closes it just as cross does.
        editor.onBackPressed();
        idle(100);
        assertEquals(View.GONE, browser.getVisibility());
        assertEquals("0", count.getText().toString());
        assertEquals(before, pixel(mid, y));
    }

    void openBrowser() {
        click((RecyclerView) editor.findViewById(R.id.bottomMenu), 5);
        assertEquals(View.VISIBLE, browser.getVisibility());
    }

    void mark(int tab, int position) {
        ViewPager pager = editor.findViewById(R.id.viewpager);
        // The pager adapter's page for the tab is a fragment whose view is the sticker
        // RecyclerView itself.
        click((RecyclerView) ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(tab).getView(), position);
    }

    /**
     * Idles before scrolling as well, so a just-switched page has laid out its rows.
     */
    void click(RecyclerView list, int position) {
        idle(100);
        list.scrollToPosition(position);
        idle(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(100);
    }

    void drag(float x, float y, float toX) {
        long t = SystemClock.uptimeMillis();
        // The canvas must accept the down event at the sticker's position; all three events share
        // time t.
        assertTrue(canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0)));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, y, 0));
    }

    int colour(int drawable) {
        Bitmap bitmap = BitmapFactory.decodeResource(editor.getResources(), drawable);
        // The drawable's centre pixel stands for the sticker's colour.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    int pixel(int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }
}
