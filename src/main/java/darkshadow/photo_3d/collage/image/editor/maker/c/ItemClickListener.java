/*
 * Turns single taps on RecyclerView rows into callback calls. Each intercepted event goes to a
 * GestureDetector whose onSingleTapUp returns true; when the detector reports that tap, the child
 * under the touch point is resolved to an adapter position and passed to the callback with its
 * view. The listener never claims the event, so the list and its rows go on handling it as usual.
 */
package darkshadow.photo_3d.collage.image.editor.maker.c;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hands a single tap on a row to the callback, with the row's view and adapter position.
 */
public class ItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface ItemClickCallback {
        void onItemClick(View view, int position);
    }

    ItemClickCallback callback;
    GestureDetector gestureDetector;

    public ItemClickListener(Context context, ItemClickCallback callback) {
        this.callback = callback;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent return true for the lift that
                // ends a single tap, which is what onInterceptTouchEvent waits for.
                return true;
            }
        });
        // Every tap counts, however quickly it follows the last one.
        gestureDetector.setOnDoubleTapListener(null);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // child is null when the touch lands between rows or in padding, and then the detector is
        // not fed.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            int position = recyclerView.getChildAdapterPosition(child);
            // NO_POSITION means the row has no adapter position at the moment, for example while
            // it is being removed, so the tap is dropped.
            if (position != RecyclerView.NO_POSITION) {
                callback.onItemClick(child, position);
            }
        }
        // Never intercepts, so scrolling and the rows' own touch handling keep working.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
