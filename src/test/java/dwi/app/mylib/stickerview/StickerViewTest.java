package dwi.app.mylib.stickerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ShapeDrawable;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    final List<String> events = new ArrayList<>();
    Sticker a, b;
    int childTouches;

    @Test
    public void touchRules() {
        StickerView view = new StickerView(RuntimeEnvironment.getApplication(), null);
        View child = new View(view.getContext());
        child.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                childTouches += event.getActionMasked() == MotionEvent.ACTION_DOWN ? 1 : 0;
                return true;
            }
        });
        view.addView(child);
        view.setConstrained(true);
        view.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            public void onStickerClicked(Sticker s) { log("clicked", s); }
            public void onStickerAdded(Sticker s) { log("added", s); }
            public void onStickerDeleted(Sticker s) { log("deleted", s); }
            public void onStickerDragFinished(Sticker s) { log("dragged", s); }
            public void onStickerZoomFinished(Sticker s) { log("zoomed", s); }
            public void onStickerFlipped(Sticker s) { log("flipped", s); }
        });
        // Added before layout, it is put in the middle once laid out: 150..250 of 400.
        a = new DrawableSticker(square());
        view.addSticker(a);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        assertPoint(200, 200, a.getMappedCenterPoint());

        // Two fingers turn it by 45 degrees about its centre, at the same size.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 160, 200));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 160, 200, 240, 200));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 171.7f, 171.7f, 228.3f, 228.3f));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 171.7f, 171.7f, 228.3f, 228.3f));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 171.7f, 171.7f));
        float[] corners = a.getMappedBoundPoints();
        assertPoint(200, 129.3f, new PointF(corners[0], corners[1]));

        // A new sticker lies on top in the middle; dragged far right it stops with its centre on the edge.
        b = new DrawableSticker(square());
        view.addSticker(b);
        tap(view, 200, 200, 600, 200);
        assertPoint(400, 200, b.getMappedCenterPoint());
        assertTrue(redHandle(view));

        // Taps: on the turned sticker past its unturned box; then inside that box but off the turned
        // sticker, which goes to the child below.
        tap(view, 260, 200, 260, 200);
        tap(view, 245, 245, 245, 245);
        assertEquals(1, childTouches);
        // The selected sticker's handle is at its turned left-top corner; a tap there removes it.
        tap(view, 200, 129.3f, 200, 129.3f);
        tap(view, 200, 200, 200, 200);
        assertEquals(2, childTouches);

        // Locked: the handle is gone from the drawing and a drag on the sticker goes to the child.
        view.selectSticker(b);
        view.setLocked(true);
        assertFalse(redHandle(view));
        tap(view, 390, 200, 300, 200);
        assertEquals(3, childTouches);
        assertPoint(400, 200, b.getMappedCenterPoint());
        assertEquals("[added a, zoomed a, added b, dragged b, clicked a, deleted a]", events.toString());
    }

    void log(String what, Sticker s) {
        events.add(what + (s == a ? " a" : s == b ? " b" : " ?"));
    }

    static ShapeDrawable square() {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(100);
        drawable.setIntrinsicHeight(100);
        return drawable;
    }

    // Whether the handle of the sticker at 350..450, 150..250 is drawn.
    static boolean redHandle(View view) {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(365, 150) == Color.RED;
    }

    static void assertPoint(float x, float y, PointF point) {
        assertEquals(x, point.x, 0.5f);
        assertEquals(y, point.y, 0.5f);
    }

    // A press at one point, a move through the middle to another, and a release there.
    void tap(View view, float x, float y, float toX, float toY) {
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, toX, toY));
    }

    static MotionEvent event(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
