// Stand-in for PhotoView (com.github.chrisbanes.photoview) in stubs/: that library is not served by
// any registry here. Only the members the app uses are present, plus what zooming needs.
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import androidx.annotation.NonNull;

/**
 * Makes an ImageView zoomable: pinch to zoom (1x to 3x), double tap to step through 1x, 1.75x and
 * 3x, drag to pan when zoomed. The image is laid out by the chosen scale type (FIT_CENTER by
 * default) and shown through the view's image matrix. When the image is at a horizontal edge, a
 * drag is left to the parent (e.g. a ViewPager) to handle.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private Drawable laidOutDrawable;

    public PhotoViewAttacher(@NonNull ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        if (imageView.getScaleType() != ScaleType.MATRIX) {
            imageView.setScaleType(ScaleType.MATRIX);
        }
        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                            return false;
                        }
                        zoomTo(getScale() * factor, detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // In this stub the double tap jumps to the target scale at once, while PhotoView
                // animates the zoom to it.
                float target = scale < MID_SCALE - 0.01f ? MID_SCALE : scale < MAX_SCALE - 0.01f ? MAX_SCALE : MIN_SCALE;
                zoomTo(target, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return imageView.performClick();
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent move, float dx, float dy) {
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // A drag here moves the image only while the finger moves; PhotoView also flings
                // the image on release, which this stub does not.
                suppMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                RectF rect = getDisplayRect();
                boolean atEdge = rect == null || (dx > 0 ? rect.right <= contentWidth() + 0.5f : rect.left >= -0.5f);
                ViewParent parent = imageView.getParent();
                if (parent != null && Math.abs(dx) >= Math.abs(dy)) {
                    parent.requestDisallowInterceptTouchEvent(!atEdge);
                }
                return true;
            }
        });
    }

    /** Any scale type but MATRIX; the zoom is reset to 1x. */
    public void setScaleType(@NonNull ScaleType scaleType) {
        if (scaleType == ScaleType.MATRIX) {
            throw new IllegalArgumentException("Matrix scale type is not supported");
        }
        this.scaleType = scaleType;
        update();
    }

    @NonNull
    public ScaleType getScaleType() {
        return scaleType;
    }

    /** Lays the current drawable out again for the view's size and scale type, at 1x. */
    public void update() {
        laidOutDrawable = imageView.getDrawable();
        updateBaseMatrix();
        suppMatrix.reset();
        applyMatrix();
    }

    /** The current zoom, 1 when the image is shown as its scale type lays it out. */
    public float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (imageView.getDrawable() == null) {
            return false;
        }
        if (imageView.getDrawable() != laidOutDrawable) {
            update();
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && imageView.getParent() != null) {
            imageView.getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            update();
        }
    }

    private void zoomTo(float target, float focusX, float focusY) {
        float clamped = Math.max(MIN_SCALE, Math.min(MAX_SCALE, target));
        float factor = clamped / getScale();
        suppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    private int contentWidth() {
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    private int contentHeight() {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable drawable = imageView.getDrawable();
        float viewWidth = contentWidth();
        float viewHeight = contentHeight();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        float scale;
        switch (scaleType) {
            case CENTER:
                scale = 1f;
                break;
            case CENTER_CROP:
                scale = Math.max(viewWidth / width, viewHeight / height);
                break;
            case CENTER_INSIDE:
                scale = Math.min(1f, Math.min(viewWidth / width, viewHeight / height));
                break;
            default:
                Matrix.ScaleToFit fit = scaleType == ScaleType.FIT_START ? Matrix.ScaleToFit.START
                        : scaleType == ScaleType.FIT_END ? Matrix.ScaleToFit.END
                        : scaleType == ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL : Matrix.ScaleToFit.CENTER;
                baseMatrix.setRectToRect(new RectF(0, 0, width, height), new RectF(0, 0, viewWidth, viewHeight), fit);
                return;
        }
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((viewWidth - width * scale) / 2f, (viewHeight - height * scale) / 2f);
    }

    private RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        drawMatrix.mapRect(displayRect);
        return displayRect;
    }

    /** Keeps the image on screen (aligned as the scale type says when it is smaller), then shows it. */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            suppMatrix.postTranslate(offset(rect.left, rect.right, contentWidth()),
                    offset(rect.top, rect.bottom, contentHeight()));
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    private float offset(float start, float end, float size) {
        float length = end - start;
        if (length <= size) {
            if (scaleType == ScaleType.FIT_START) {
                return -start;
            }
            if (scaleType == ScaleType.FIT_END) {
                return size - length - start;
            }
            return (size - length) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }
}
