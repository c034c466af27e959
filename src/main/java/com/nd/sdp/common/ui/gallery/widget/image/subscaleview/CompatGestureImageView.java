/*
 * Displays an image whose position, zoom and rotation are driven by a GestureControllerForPager.
 * Touches go to the controller, and each state change or reset is turned into the image matrix by
 * applyState, with zoom multiplied by getStateScale. The view size minus padding becomes the
 * controller's viewport. Each new drawable through setImageDrawable sets the controller's image
 * size, and the state is reset when that size changes. Drawing is wrapped by two ClipHelpers, one
 * fed by clipView and one by clipBounds, and a ViewPositionAnimator is created on first request.
 */
package com.nd.sdp.common.ui.gallery.widget.image.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.GestureControllerForPager;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.State;
import com.alexvasilkov.gestures.animation.ViewPositionAnimator;
import com.alexvasilkov.gestures.internal.DebugOverlay;
import com.alexvasilkov.gestures.internal.GestureDebug;
import com.alexvasilkov.gestures.utils.ClipHelper;
import com.alexvasilkov.gestures.utils.CropUtils;
import com.alexvasilkov.gestures.views.interfaces.AnimatorView;
import com.alexvasilkov.gestures.views.interfaces.ClipBounds;
import com.alexvasilkov.gestures.views.interfaces.ClipView;
import com.alexvasilkov.gestures.views.interfaces.GestureView;

/**
 * 兼容低版本
 */
public class CompatGestureImageView extends AppCompatImageView implements GestureView, ClipView, ClipBounds, AnimatorView {
    private final ClipHelper clipViewHelper = new ClipHelper(this);
    private final ClipHelper clipBoundsHelper = new ClipHelper(this);
    private GestureControllerForPager controller;
    private ViewPositionAnimator positionAnimator;
    private final Matrix imageMatrix = new Matrix();

    public CompatGestureImageView(Context context) {
        this(context, null);
    }

    public CompatGestureImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompatGestureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // setImageDrawable also calls ensureControllerCreated, so a controller created there while
        // the superclass constructor runs is reused rather than replaced.
        ensureControllerCreated();

        controller.addOnStateChangeListener(new GestureController.OnStateChangeListener() {
            public void onStateChanged (State state) {
                applyState(state);
            }

            public void onStateReset (State oldState, State newState) {
                applyState(newState);
            }
        });

        // ImageView only uses the matrix passed to setImageMatrix when the scale type is MATRIX,
        // so without this line applyState would have no visible effect.
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    private void ensureControllerCreated () {
        if (controller == null) {
            controller = new GestureControllerForPager(this);
        }
    }

    public void draw(Canvas canvas) {
        // The bounds clip is applied first and removed last, so the view clip's pre- and post-draw
        // steps nest inside it around the actual drawing.
        clipBoundsHelper.onPreDraw(canvas);
        clipViewHelper.onPreDraw(canvas);
        super.draw(canvas);
        clipViewHelper.onPostDraw(canvas);
        clipBoundsHelper.onPostDraw(canvas);
        if (GestureDebug.isDrawDebugOverlay()) {
            DebugOverlay.drawDebug(this, canvas);
        }

    }

    public GestureControllerForPager getController() {
        return this.controller;
    }

    public ViewPositionAnimator getPositionAnimator() {
        if (positionAnimator == null) {
            positionAnimator = new ViewPositionAnimator(this);
        }

        return positionAnimator;
    }

    public void clipView(RectF rect, float alpha) {
        clipViewHelper.clipView(rect, alpha);
    }

    public void clipBounds(RectF clipBounds) {
        // Bounds clipping reuses the same ClipHelper.clipView call as view clipping, always with
        // an alpha of 0.
        clipBoundsHelper.clipView(clipBounds, 0.0F);
    }

    @Deprecated
    public void getSnapshot(OnSnapshotLoadedListener listener) {
        // With no drawable the listener is never called, so callers cannot rely on a callback.
        if (getDrawable() == null) {
            return;
        }

        listener.onSnapshotLoaded(crop());
    }

    public Bitmap crop() {
        return CropUtils.crop(getDrawable(), this.controller);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // All touch handling is delegated, and whether the event is consumed is the controller's
        // decision.
        return this.controller.onTouch(this, event);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The viewport excludes padding. For example, a width of 1080 with 16 padding on each side
        // gives 1048. updateState then applies the new viewport to the current state.
        this.controller.getSettings().setViewport(w - this.getPaddingLeft() - this.getPaddingRight(), h - this.getPaddingTop() - this.getPaddingBottom());
        this.controller.updateState();
    }

    public void setImageResource(int resId) {
        this.setImageDrawable(getDrawable(this.getContext(), resId));
    }

    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        this.ensureControllerCreated();
        Settings settings = this.controller.getSettings();
        int oldImageWidth = settings.getImageW();
        int oldImageHeight = settings.getImageH();
        if (drawable == null) {
            settings.setImage(0, 0);
        } else if (drawable.getIntrinsicWidth() != -1 && drawable.getIntrinsicHeight() != -1) {
            settings.setImage(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } else {
            settings.setImage(settings.getViewportW(), settings.getViewportH());
        }

        // The state is reset only when the image size changes, so swapping in a same-sized
        // drawable keeps the current zoom and position.
        if (oldImageWidth != settings.getImageW() || oldImageHeight != settings.getImageH()) {
            this.controller.resetState();
        }

    }

    public void clear() {
        // This bypasses the override, so the controller keeps the old image size and its state is
        // not reset.
        super.setImageDrawable(null);
    }

    protected void recoverImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    protected void applyState(State state) {
        // Working on a copy leaves the controller's own state untouched. Only zoom is scaled: zoom
        // 2 with a state scale of 0.5 yields a matrix zoom of 1, while x, y and rotation pass
        // through unchanged.
        State scaledState = state.copy();
        Matrix matrix = new Matrix();
        float stateScale = getStateScale();
        scaledState.set(state.getX(), state.getY(), state.getZoom() * stateScale, state.getRotation());
        scaledState.get(matrix);
        this.setImageMatrix(matrix);
    }

    private static Drawable getDrawable(Context context, int resId) {
        // Context.getDrawable exists only from API 21, so older devices go through
        // Resources.getDrawable.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? context.getDrawable(resId) : context.getResources().getDrawable(resId);
    }

    /**
     * 应用状态时的缩放系数，子类可重写
     */
    public float getStateScale() {
        // A value of 1 leaves the controller's zoom unchanged in the matrix.
        return 1.0f;
    }

    @Deprecated
    public interface OnSnapshotLoadedListener {
        void onSnapshotLoaded(Bitmap bitmap);
    }
}
