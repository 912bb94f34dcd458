/*
 * Shows a picture that starts centre-cropped to the view and is then moved and zoomed by touch.
 * Gestures change only touchMatrix. updateMatrix rebuilds the image matrix from the current view
 * and drawable sizes and then appends touchMatrix; it runs after each gesture step, after a new
 * drawable and after a resize. Pinches go through the scale detector, and one-finger drags go
 * through lastX and lastY.
 */
package dwi.app.mylib.mask;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture is moved by a drag and zoomed by two fingers. The picture starts
 * centre-cropped to the view; the touches add to that.
 */
public class TouchImageView extends ImageView {

    /**
     * Gesture transform in view coordinates, applied after the fit, so it is kept when the
     * drawable or the view size changes.
     */
    Matrix touchMatrix = new Matrix();
    ScaleGestureDetector scaleDetector;
    float lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without the MATRIX scale type, the matrix set by updateMatrix would not be used.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                touchMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                updateMatrix();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Only a single finger pans, so a pinch does not also shift the picture.
                if (event.getPointerCount() == 1) {
                    touchMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    updateMatrix();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The drag goes on from the finger that stays down.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                // Returns before the lines below, which read pointer 0 and would record the lifted
                // finger when it has index 0.
                return true;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // Centre-crop: the larger ratio makes the picture cover the view. For a 1000 x 500 view
        // and a 500 x 500 drawable the scale is 2, and the 1000 x 1000 picture is moved up by 250.
        float scale = Math.max(getWidth() / (float) dw, getHeight() / (float) dh);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
        matrix.postConcat(touchMatrix);
        setImageMatrix(matrix);
    }
}
