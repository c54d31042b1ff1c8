package com.galnero;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.SwitchTask;

import app.photo.GestureListener;
import app.photo.ScaleListener;
import app.photo.ScrollAnimator;

/**
 * Image view for the picture viewer. The image is first fitted inside the view and centred
 * (baseRect); baseMatrix then moves and scales it from there. In previewMode it follows the
 * fingers: drag, pinch, fling, double tap to zoom in or out, single tap (clickListener, after
 * 250 ms) and long press (longClickListener). The gestures live in app.photo (GestureListener,
 * ScaleListener) and the animations in ScrollAnimator; this class holds the state they share.
 * Outside previewMode it shows the fitted image and behaves like a plain ImageView.
 */
public class PhotoView extends ImageView {

    /** Where the image is drawn now, in view coordinates. */
    public final RectF displayRect = new RectF();
    /** The view's own bounds. */
    public final RectF viewRect = new RectF();
    /** The image fitted and centred in the view at scale 1. */
    public final RectF baseRect = new RectF();
    /** Scratch rect: where a zoom will leave the image. */
    public final RectF targetRect = new RectF();
    /** Where the image edges rest, for damping a drag past them (see prepareScroll). */
    public final RectF limitRect = new RectF();
    /** While set, drawing is clipped to it (edge-scale animation of ScrollAnimator). */
    public RectF animRect;

    /** Transform on top of the fit: rebuilt by ScrollAnimator.applyMatrix, or moved by gestures. */
    public final Matrix baseMatrix = new Matrix();
    public final Matrix tempMatrix = new Matrix();
    private final Matrix fitMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF drawableRect = new RectF();

    public final PointF rotationCenter = new PointF();
    public final PointF scalePivot = new PointF();
    public float scale = 1.0f;
    public float maxScale = 2.5f;
    public float rotation;
    /** Half the size of baseRect: the image centre relative to its top left corner. */
    public float centerOffsetX;
    public float centerOffsetY;
    /** Distance in pixels over which a drag past the edges is damped to nothing. */
    public float edgeResistance;
    public int translateX;
    public int translateY;
    public int animDuration = 340;
    /** Overscroll in pixels a fling may take past an edge. */
    public int edgeThreshold;

    public boolean zoomedIn;
    public boolean dragging;
    public boolean scaling;
    public boolean rotating;
    /** Whether the image is wider (X) or taller (Y) than the view. */
    public boolean canScrollX;
    public boolean canScrollY;
    /** Turns the zoom and pan gestures on. */
    public boolean previewMode;

    public final ScrollAnimator scrollAnimator;
    /** Posted by a single tap; runs clickListener. */
    public final Runnable singleTapRunnable;
    /** Run once when the current animation ends. */
    public Runnable pendingAction;
    public View.OnClickListener clickListener;
    public View.OnLongClickListener longClickListener;

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        edgeThreshold = (int) (30 * density);
        edgeResistance = 140 * density;
        scrollAnimator = new ScrollAnimator(this);
        singleTapRunnable = new SwitchTask(18, this);
        gestureDetector = new GestureDetector(context, new GestureListener(this));
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
        super.setScaleType(ScaleType.MATRIX);
        setupBase();
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
        super.setOnClickListener(listener);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
        super.setOnLongClickListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor may set a drawable before this class has set up its fields
        if (scrollAnimator != null) {
            setupBase();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupBase();
    }

    /**
     * Fits the drawable inside the view, centred, and resets zoom, pan and rotation.
     */
    private void setupBase() {
        int width = getWidth();
        int height = getHeight();
        viewRect.set(0, 0, width, height);
        Drawable drawable = getDrawable();
        float dw = drawable == null ? 0 : drawable.getIntrinsicWidth();
        float dh = drawable == null ? 0 : drawable.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            // no intrinsic size (e.g. a colour): it fills the view
            dw = width;
            dh = height;
        }
        if (dw > 0 && dh > 0) {
            float fit = Math.min(width / dw, height / dh);
            baseRect.set(0, 0, dw * fit, dh * fit);
            baseRect.offset((width - baseRect.width()) / 2.0f, (height - baseRect.height()) / 2.0f);
            drawableRect.set(0, 0, dw, dh);
            fitMatrix.setRectToRect(drawableRect, baseRect, Matrix.ScaleToFit.FILL);
        } else {
            baseRect.setEmpty();
            fitMatrix.reset();
        }
        centerOffsetX = baseRect.width() / 2.0f;
        centerOffsetY = baseRect.height() / 2.0f;
        scrollAnimator.stopAnimations();
        scale = 1.0f;
        rotation = 0;
        translateX = 0;
        translateY = 0;
        zoomedIn = false;
        animRect = null;
        rotationCenter.set(baseRect.centerX(), baseRect.centerY());
        scalePivot.set(rotationCenter.x, rotationCenter.y);
        scrollAnimator.applyMatrix();
    }

    /**
     * Shows the image through the fit and baseMatrix, and updates displayRect and the
     * canScroll flags from the result.
     */
    public void applyMatrix() {
        drawMatrix.set(fitMatrix);
        drawMatrix.postConcat(baseMatrix);
        setImageMatrix(drawMatrix);
        baseMatrix.mapRect(displayRect, baseRect);
        canScrollX = Math.round(displayRect.width()) > viewRect.width();
        canScrollY = Math.round(displayRect.height()) > viewRect.height();
        invalidate();
    }

    /**
     * Starts a pan that brings rect into the view: centred on an axis where it is smaller than
     * the view, otherwise with no gap at either edge. The pan is added to translateX/Y by the
     * next ScrollAnimator frames.
     */
    public void updateDisplayRect(RectF rect) {
        float dx = 0;
        float dy = 0;
        if (rect.width() <= viewRect.width()) {
            dx = viewRect.centerX() - rect.centerX();
        } else if (rect.left > viewRect.left) {
            dx = viewRect.left - rect.left;
        } else if (rect.right < viewRect.right) {
            dx = viewRect.right - rect.right;
        }
        if (rect.height() <= viewRect.height()) {
            dy = viewRect.centerY() - rect.centerY();
        } else if (rect.top > viewRect.top) {
            dy = viewRect.top - rect.top;
        } else if (rect.bottom < viewRect.bottom) {
            dy = viewRect.bottom - rect.bottom;
        }
        int x = Math.round(dx);
        int y = Math.round(dy);
        if (x != 0 || y != 0) {
            scrollAnimator.panScroller.abortAnimation();
            scrollAnimator.scrollerX = 0;
            scrollAnimator.scrollerY = 0;
            scrollAnimator.panScroller.startScroll(0, 0, x, y, animDuration);
        }
    }

    /** Whether a drag by dx (positive moves the image left) has room before an edge. */
    public boolean canScrollHorizontal(float dx) {
        if (dx < 0) {
            return Math.round(displayRect.left) < viewRect.left;
        }
        return dx > 0 && Math.round(displayRect.right) > viewRect.right;
    }

    /** Whether a drag by dy (positive moves the image up) has room before an edge. */
    public boolean canScrollVertical(float dy) {
        if (dy < 0) {
            return Math.round(displayRect.top) < viewRect.top;
        }
        return dy > 0 && Math.round(displayRect.bottom) > viewRect.bottom;
    }

    /**
     * Sets limitRect to where the image edges rest: the view edges on an axis where the image is
     * larger than the view, the centred position otherwise.
     */
    public static void prepareScroll(PhotoView view) {
        RectF display = view.displayRect;
        RectF bounds = view.viewRect;
        RectF limit = view.limitRect;
        if (display.width() > bounds.width()) {
            limit.left = bounds.left;
            limit.right = bounds.right;
        } else {
            limit.left = bounds.centerX() - display.width() / 2.0f;
            limit.right = bounds.centerX() + display.width() / 2.0f;
        }
        if (display.height() > bounds.height()) {
            limit.top = bounds.top;
            limit.bottom = bounds.bottom;
        } else {
            limit.top = bounds.centerY() - display.height() / 2.0f;
            limit.bottom = bounds.centerY() + display.height() / 2.0f;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!previewMode) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        boolean end = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            scaling = true;
            scrollAnimator.stopAnimations();
        }
        if (end && !scrollAnimator.animating) {
            // express the gesture's matrix in the state fields before an animation rebuilds it
            normalize();
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (end && !scrollAnimator.animating) {
            settle();
        }
        return true;
    }

    /**
     * Re-expresses the current image position in the state fields: both pivots at the centre of
     * displayRect and no translation. ScrollAnimator.applyMatrix then gives the same matrix as the
     * gestures left.
     */
    private void normalize() {
        rotationCenter.set(displayRect.centerX(), displayRect.centerY());
        scalePivot.set(rotationCenter.x, rotationCenter.y);
        translateX = 0;
        translateY = 0;
        scrollAnimator.applyMatrix();
    }

    /**
     * After the fingers lift: animates the scale back into 1..maxScale and the image back into
     * the view.
     */
    private void settle() {
        float toScale = Math.max(1.0f, Math.min(scale, maxScale));
        tempMatrix.set(baseMatrix);
        tempMatrix.postScale(toScale / scale, toScale / scale, scalePivot.x, scalePivot.y);
        tempMatrix.mapRect(targetRect, baseRect);
        updateDisplayRect(targetRect);
        if (toScale != scale) {
            scrollAnimator.startZoom(scale, toScale);
        }
        zoomedIn = toScale > 1.0f;
        scrollAnimator.animating = true;
        post(scrollAnimator);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animRect == null) {
            super.onDraw(canvas);
            return;
        }
        int save = canvas.save();
        canvas.clipRect(animRect);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
