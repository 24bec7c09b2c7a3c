/*
 * Image view that zooms with a pinch, pans with a drag and treats a short tap as a click, all by
 * editing one image Matrix. onMeasure fits the drawable centred in the view while unzoomed and
 * records the fitted content size. Touch moves then translate the matrix, and ScaleListener scales
 * it between 1 and maxZoom. After each change, keepInBounds shifts the matrix so that content
 * wider or taller than the view leaves no gap, and smaller content stays inside the view.
 * zoomScale, the content size and the view size form the state that all these steps read.
 */
package com.community.activities;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class ZoomImageView extends AppCompatImageView {

    /**
     * Touch modes: panning happens only in DRAG; SCALE, set when a pinch begins, stops panning
     * until the next ACTION_DOWN.
     */
    private static final int TOUCH_MODE_NONE = 0;
    private static final int TOUCH_MODE_DRAG = 1;
    private static final int TOUCH_MODE_SCALE = 2;

    /**
     * The matrix applied to the image; every pan, scale and bounds correction is added to it in
     * turn.
     */
    private Matrix imageMatrix;

    private int touchMode = TOUCH_MODE_NONE;
    /**
     * lastTouchPoint advances with each drag step, while downPoint keeps the ACTION_DOWN position
     * so ACTION_UP can tell a tap from a drag.
     */
    private final PointF lastTouchPoint = new PointF();
    private final PointF downPoint = new PointF();

    private float maxZoom = 3f;
    /**
     * Zoom relative to the fitted size; onScale keeps it between 1 and maxZoom.
     */
    private float zoomScale = 1f;

    /**
     * Fitted drawable size in view pixels, set in onMeasure only while zoomScale is 1; multiplied
     * by zoomScale to get the current content size.
     */
    private float contentWidth;
    private float contentHeight;

    private ScaleGestureDetector scaleDetector;

    private OnScaleChangeListener scaleListener;

    private int viewWidth;
    private int viewHeight;
    /**
     * Height at the last fit; reset to 0 when no drawable could be fitted, so a later measure
     * tries again.
     */
    private int lastMeasuredHeight;
    /**
     * Reused buffer for Matrix.getValues, so keepInBounds does not allocate a new array on each
     * call.
     */
    private float[] matrixValues;

    public ZoomImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        super.setClickable(true);

        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        imageMatrix = new Matrix();
        matrixValues = new float[9];
        setImageMatrix(imageMatrix);
        setScaleType(ImageView.ScaleType.MATRIX);

        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each event goes to the scale detector first, so a starting pinch sets touchMode
                // to SCALE before the switch below checks it.
                scaleDetector.onTouchEvent(event);
                PointF touchPoint = new PointF(event.getX(), event.getY());

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchPoint.set(touchPoint);
                        downPoint.set(lastTouchPoint);
                        touchMode = TOUCH_MODE_DRAG;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == TOUCH_MODE_DRAG) {
                            float deltaX = touchPoint.x - lastTouchPoint.x;
                            float deltaY = touchPoint.y - lastTouchPoint.y;
                            // A drag on an axis is dropped when the zoomed content fits the view
                            // on that axis; for example, content 800 wide at zoom 1 in a 1080-wide
                            // view gives 0 horizontal movement.
                            float scrollX = scrollableDelta(deltaX, viewWidth, contentWidth * zoomScale);
                            float scrollY = scrollableDelta(deltaY, viewHeight, contentHeight * zoomScale);
                            imageMatrix.postTranslate(scrollX, scrollY);
                            keepInBounds();
                            lastTouchPoint.set(touchPoint.x, touchPoint.y);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        touchMode = TOUCH_MODE_NONE;
                        // A release within 3 pixels of the press on both axes counts as a tap and
                        // fires performClick.
                        int xDiff = (int) Math.abs(touchPoint.x - downPoint.x);
                        int yDiff = (int) Math.abs(touchPoint.y - downPoint.y);
                        if (xDiff < 3 && yDiff < 3)
                            performClick();
                        break;
                    // Lifting one finger of a pinch stops dragging, so the remaining finger does
                    // not pan until a new ACTION_DOWN.
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = TOUCH_MODE_NONE;
                        break;
                }
                // Reapplied after every event so the ImageView draws the changed matrix.
                setImageMatrix(imageMatrix);
                invalidate();
                return true;
            }
        });
    }

    /**
     * min is the view size and max is the zoomed content size; the delta passes through unchanged
     * only when the content is larger than the view.
     */
    private float scrollableDelta(float current, float min, float max) {
        if (max <= min) { // If the "available scroll amount' is 0, don't scroll at all.
            return 0;
        }

        return current;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        if ((lastMeasuredHeight == viewWidth && lastMeasuredHeight == viewHeight) || (viewWidth == 0 || viewHeight == 0)) {
            return;
        }
        lastMeasuredHeight = viewHeight;
        // Refits only while unzoomed, so a remeasure during zoom keeps the user's zoom and pan.
        if (zoomScale == 1) {
            //Fit bitmap to screen, using FIT_CENTER scale type:
            Drawable drawable = getDrawable();
            if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
                lastMeasuredHeight = 0;
                return;
            }

            int bmWidth = drawable.getIntrinsicWidth();
            int bmHeight = drawable.getIntrinsicHeight();

            float scaleX = (float) viewWidth / bmWidth;
            float scaleY = (float) viewHeight / bmHeight;
            // The smaller ratio keeps the whole image visible; for example, a 2000x1000 image in a
            // 1000x1500 view gives scales 0.5 and 1.5, so it uses 0.5, draws 1000x500 and places
            // the top at (1500-500)/2 = 500.
            float scale = Math.min(scaleX, scaleY);
            imageMatrix.setScale(scale, scale);

            float redundantYSpace = (float) viewHeight - (scale * (float) bmHeight);
            float redundantXSpace = (float) viewWidth - (scale * (float) bmWidth);
            float scaledTop = redundantYSpace / (float) 2;
            float scaledLeft = redundantXSpace / (float) 2;

            imageMatrix.postTranslate(scaledLeft, scaledTop);

            // The leftover space is split evenly on both sides, so this equals the fitted image
            // size, 1000x500 in that example.
            contentWidth = viewWidth - (2 * scaledLeft);
            contentHeight = viewHeight - (2 * scaledTop);
            setImageMatrix(imageMatrix);
        }
        keepInBounds();
    }

    private void keepInBounds() {
        // Reads the current translation out of the matrix, since pans and scales have moved it.
        imageMatrix.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        float fixTransX = overflowCorrection(transX, viewWidth, contentWidth * zoomScale);
        float fixTransY = overflowCorrection(transY, viewHeight, contentHeight * zoomScale);
        if (fixTransX != 0 || fixTransY != 0) {
            imageMatrix.postTranslate(fixTransX, fixTransY);
        }
    }

    /**
     * Returns the shift that brings trans into the allowed range. Content smaller than the view
     * may sit anywhere from 0 to the leftover space. Larger content needs trans between visible
     * minus content (a negative value) and 0. For example, view 1000, content 1500 and trans 100
     * give the range -500 to 0 and a correction of -100.
     */
    private float overflowCorrection(float trans, float visibleEdge, float contentEdge) {
        float minTrans, maxTrans;
        if (contentEdge <= visibleEdge) { // Center
            minTrans = 0;
            maxTrans = visibleEdge - contentEdge;
        } else { // Scrollable
            minTrans = visibleEdge - contentEdge;
            maxTrans = 0;
        }

        if (trans < minTrans)
            return -trans + minTrans;
        if (trans > maxTrans)
            return -trans + maxTrans;
        return 0;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            touchMode = TOUCH_MODE_SCALE;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            float previousScale = zoomScale;
            // Clamps the total zoom and recomputes the factor that lands exactly on the bound; for
            // example, at zoom 2.8 with factor 1.2 the product 3.36 becomes 3, and the factor
            // becomes 3/2.8, about 1.071.
            zoomScale *= scaleFactor;
            if (zoomScale > maxZoom) {
                zoomScale = maxZoom;
                scaleFactor = (maxZoom / previousScale);
            } else if (zoomScale < 1) {
                zoomScale = 1;
                scaleFactor = (1 / previousScale);
            }

            // While the content still fits the view on either axis, scaling is centred on the
            // view; otherwise it follows the pinch focus.
            if (contentWidth * zoomScale <= viewWidth || contentHeight * zoomScale <= viewHeight) {
                imageMatrix.postScale(scaleFactor, scaleFactor, viewWidth / 2, viewHeight / 2);
            } else {
                imageMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            }

            // The listener receives the clamped zoom, not the raw detector factor.
            if (scaleListener != null)
                scaleListener.onScaleChanged(zoomScale);

            keepInBounds();
            return true;
        }
    }

    public interface OnScaleChangeListener {
        void onScaleChanged(float scale);
    }

    /**
     * Affects only later pinches; the current zoom is not clamped again.
     */
    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    /**
     * Passing null stops notifications, since onScale checks for null before calling.
     */
    public void setScaleCallBack(OnScaleChangeListener listener) {
        this.scaleListener = listener;
    }

}
