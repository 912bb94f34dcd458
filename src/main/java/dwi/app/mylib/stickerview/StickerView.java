/*
 * Keeps a list of stickers drawn over the layout's children and lets the user select, drag,
 * pinch-zoom, rotate and delete them, telling an optional listener when each operation ends.
 * onInterceptTouchEvent claims a gesture only if its first finger lands on the selected sticker's
 * delete handle or on a sticker. onTouchEvent then steps through mode, rebuilding the sticker's
 * matrix on each move from downMatrix, the copy taken when the drag or zoom began. Locking stops
 * touch handling and hides the outline.
 */
package dwi.app.mylib.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that draws its children, then its stickers on top. A touch that starts on a
 * sticker or on the selected sticker's delete handle is the view's own; any other goes to the
 * children.
 */
public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerClicked(Sticker sticker);

        void onStickerAdded(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);
    }

    /**
     * DELETE means the gesture began on the handle; the sticker is removed only if the gesture
     * also ends there.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2, DELETE = 3;

    /**
     * List order is drawing order, so the last sticker is on top; findSticker walks the list
     * backwards for that reason.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private Sticker currentSticker;
    private boolean locked;
    private boolean constrained;
    private OnStickerOperationListener onStickerOperationListener;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp in pixels, for example 24 px at density 2; both the drawn handle and its touch area
     * use it.
     */
    private final float handleRadius;
    /**
     * A move of more than this many pixels from the down point turns a tap into a drag.
     */
    private final int touchSlop;

    // The gesture under way, where it began and the sticker's matrix then.
    private int mode = NONE;
    private float downX, downY, downDistance, downRotation;
    private boolean moved;
    private final PointF mid = new PointF();
    private final Matrix downMatrix = new Matrix();

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * density);
        handlePaint.setColor(Color.RED);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so every sticker lies above them.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (locked || currentSticker == null) {
            return;
        }
        float[] p = currentSticker.getMappedBoundPoints();
        // The corners are mapped, so the outline turns with the sticker: the segments join
        // left-top to right-top, right-top to right-bottom, right-bottom to left-bottom and
        // left-bottom back to left-top.
        canvas.drawLines(new float[]{p[0], p[1], p[2], p[3], p[2], p[3], p[6], p[7],
                p[6], p[7], p[4], p[5], p[4], p[5], p[0], p[1]}, borderPaint);
        // The delete handle: a circle with an X at the left-top corner.
        canvas.drawCircle(p[0], p[1], handleRadius, handlePaint);
        float d = handleRadius / 2;
        canvas.drawLine(p[0] - d, p[1] - d, p[0] + d, p[1] + d, borderPaint);
        canvas.drawLine(p[0] - d, p[1] + d, p[0] + d, p[1] - d, borderPaint);
    }

    // Puts the sticker in the middle of the view, selected; before layout, onSizeChanged does it.
    public StickerView addSticker(Sticker sticker) {
        centre(sticker, getWidth(), getHeight());
        stickers.add(sticker);
        currentSticker = sticker;
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerAdded(sticker);
        }
        invalidate();
        return this;
    }

    private void centre(Sticker sticker, int width, int height) {
        // Centres the sticker at its native size and replaces any earlier matrix: a 200 x 100
        // sticker in a 1000 x 800 view is moved to 400, 350.
        sticker.getMatrix().setTranslate((width - sticker.getWidth()) / 2f, (height - sticker.getHeight()) / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size, growing from zero, recentres the stickers; later resizes leave them
        // where the user put them.
        if (oldw == 0 && oldh == 0) {
            for (Sticker sticker : stickers) {
                centre(sticker, w, h);
            }
        }
    }

    public void selectSticker(Sticker sticker) {
        currentSticker = sticker;
        invalidate();
    }

    private boolean onHandle(float x, float y) {
        if (currentSticker == null) {
            return false;
        }
        float[] p = currentSticker.getMappedBoundPoints();
        // A hit is within handleRadius of the selected sticker's mapped left-top corner, whatever
        // its rotation.
        return Math.hypot(x - p[0], y - p[1]) <= handleRadius;
    }

    // The topmost sticker under the point, or null.
    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a down can be claimed; once it is, the rest of that gesture comes to onTouchEvent
        // instead of the children.
        return !locked && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && (onHandle(ev.getX(), ev.getY()) || findSticker(ev.getX(), ev.getY()) != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                // The handle is tested before the stickers, so it wins over any sticker beneath
                // it.
                if (onHandle(x, y)) {
                    mode = DELETE;
                    return true;
                }
                Sticker touched = findSticker(x, y);
                if (touched == null) {
                    mode = NONE;
                    return false;
                }
                mode = DRAG;
                currentSticker = touched;
                // Each move rebuilds the matrix from this copy with the total offset, so the steps
                // do not pile up.
                downMatrix.set(touched.getMatrix());
                invalidate();
                return true;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A zoom starts only from a sticker drag, and only when exactly the second finger
                // goes down.
                if (mode == DRAG && event.getPointerCount() == 2) {
                    mode = ZOOM;
                    downDistance = distance(event);
                    downRotation = rotation(event);
                    // The pivot is fixed at the midpoint of pointers 0 and 1 at the moment the
                    // zoom began.
                    mid.set((x + event.getX(1)) / 2, (y + event.getY(1)) / 2);
                    downMatrix.set(currentSticker.getMatrix());
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Once the slop is passed, moved stays true for the rest of the gesture, even if
                // the finger comes back.
                moved |= Math.hypot(x - downX, y - downY) > touchSlop;
                Matrix matrix = currentSticker == null ? null : currentSticker.getMatrix();
                if (mode == DRAG && moved) {
                    matrix.set(downMatrix);
                    matrix.postTranslate(x - downX, y - downY);
                    if (constrained) {
                        PointF c = currentSticker.getMappedCenterPoint();
                        // When constrained, the mapped centre is clamped into the view: in a 1000
                        // px wide view, a centre at x 1100 is shifted back by 100.
                        matrix.postTranslate(Math.max(0, Math.min(getWidth(), c.x)) - c.x,
                                Math.max(0, Math.min(getHeight(), c.y)) - c.y);
                    }
                } else if (mode == ZOOM && event.getPointerCount() > 1 && downDistance > 0) {
                    // Fingers that start 200 px apart and reach 300 px give a scale of 1.5; the
                    // change in angle rotates the sticker about the same pivot.
                    float scale = distance(event) / downDistance;
                    matrix.set(downMatrix);
                    matrix.postScale(scale, scale, mid.x, mid.y);
                    matrix.postRotate(rotation(event) - downRotation, mid.x, mid.y);
                }
                invalidate();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the whole gesture; the finger left down does not
                // resume dragging.
                if (mode == ZOOM && onStickerOperationListener != null) {
                    onStickerOperationListener.onStickerZoomFinished(currentSticker);
                }
                mode = NONE;
                break;

            case MotionEvent.ACTION_UP:
                // Sliding off the handle before lifting cancels the delete.
                if (mode == DELETE && onHandle(x, y)) {
                    Sticker deleted = currentSticker;
                    stickers.remove(deleted);
                    currentSticker = null;
                    if (onStickerOperationListener != null) {
                        onStickerOperationListener.onStickerDeleted(deleted);
                    }
                } else if (mode == DRAG && onStickerOperationListener != null) {
                    if (moved) {
                        onStickerOperationListener.onStickerDragFinished(currentSticker);
                    } else {
                        onStickerOperationListener.onStickerClicked(currentSticker);
                    }
                }
                mode = NONE;
                invalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        return true;
    }

    /**
     * Both helpers read pointers 0 and 1, so they need two fingers down.
     */
    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float rotation(MotionEvent event) {
        // Angle in degrees, from -180 to 180, of the line from the second finger to the first.
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }

    public boolean isLocked() {
        return locked;
    }

    public StickerView setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
        return this;
    }

    public StickerView setConstrained(boolean constrained) {
        this.constrained = constrained;
        return this;
    }

    public StickerView setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.onStickerOperationListener = listener;
        return this;
    }
}
