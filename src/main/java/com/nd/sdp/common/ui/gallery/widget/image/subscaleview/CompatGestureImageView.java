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
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.b.e;
import com.alexvasilkov.gestures.views.a.a_2;
import com.alexvasilkov.gestures.views.a.b_2;
import com.alexvasilkov.gestures.views.a.c;
import com.alexvasilkov.gestures.views.a.d;

/**
 * 兼容低版本
 */
public class CompatGestureImageView extends AppCompatImageView implements a_2, b_2, c, d {
    /**
     * Two helpers whose calls in draw() are nested, this one inside clipBoundsHelper's; keep their
     * pairing mirrored.
     */
    private final com.alexvasilkov.gestures.d.a_2 clipViewHelper = new com.alexvasilkov.gestures.d.a_2(this);
    private final com.alexvasilkov.gestures.d.a_2 clipBoundsHelper = new com.alexvasilkov.gestures.d.a_2(this);
    /**
     * Has no field initializer, so a value assigned while the super constructor runs is not reset
     * to null afterwards.
     */
    private com.alexvasilkov.gestures.a_2 controller;
    private com.alexvasilkov.gestures.a.c positionAnimator;
    private final Matrix imageMatrix = new Matrix();

    public CompatGestureImageView(Context context) {
        this(context, null);
    }

    public CompatGestureImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompatGestureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // setImageDrawable may already have created the controller from the super constructor;
        // this only creates it if it hasn't.
        ensureControllerCreated();

        controller.a(new GestureController.d() {
            public void onStateChanged (com.alexvasilkov.gestures.b_2 state) {
                applyState(state);
            }

            public void onStateReset (com.alexvasilkov.gestures.b_2 oldState, com.alexvasilkov.gestures.b_2 newState) {
                applyState(newState);
            }
        });

        // ImageView only uses the matrix from setImageMatrix when the scale type is MATRIX.
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    private void ensureControllerCreated () {
        if (controller == null) {
            controller = new com.alexvasilkov.gestures.a_2(this);
        }
    }

    public void draw(Canvas canvas) {
        // The calls close in reverse order, like a stack; keep them mirrored when adding steps.
        clipBoundsHelper.a(canvas);
        clipViewHelper.a(canvas);
        super.draw(canvas);
        clipViewHelper.b(canvas);
        clipBoundsHelper.b(canvas);
        if (e.c()) {
            com.alexvasilkov.gestures.b.b_2.a(this, canvas);
        }

    }

    public com.alexvasilkov.gestures.a_2 getController() {
        return this.controller;
    }

    public com.alexvasilkov.gestures.a.c getPositionAnimator() {
        // Created on first request; later calls return the same instance.
        if (positionAnimator == null) {
            positionAnimator = new com.alexvasilkov.gestures.a.c(this);
        }

        return positionAnimator;
    }

    public void clipView(RectF rect, float alpha) {
        clipViewHelper.clipView(rect, alpha);
    }

    public void clipBounds(RectF clipBounds) {
        clipBoundsHelper.clipView(clipBounds, 0.0F);
    }

    @Deprecated
    public void getSnapshot(OnSnapshotLoadedListener listener) {
        // With no drawable the listener is never called.
        if (getDrawable() == null) {
            return;
        }

        listener.onSnapshotLoaded(crop());
    }

    public Bitmap crop() {
        return com.alexvasilkov.gestures.d.b_2.a(getDrawable(), this.controller.b(), this.controller.a());
    }

    public boolean onTouchEvent(MotionEvent event) {
        return this.controller.onTouch(this, event);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Passes the content size without padding, e.g. width 1080 with 16 px on each side gives
        // 1048.
        this.controller.a().a(w - this.getPaddingLeft() - this.getPaddingRight(), h - this.getPaddingTop() - this.getPaddingBottom());
        this.controller.d();
    }

    public void setImageResource(int resId) {
        this.setImageDrawable(getDrawable(this.getContext(), resId));
    }

    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        this.ensureControllerCreated();
        Settings settings = this.controller.a();
        int oldImageWidth = settings.i();
        int oldImageHeight = settings.j();
        // A null drawable stores a size of 0 by 0.
        if (drawable == null) {
            settings.b(0, 0);
        } else if (drawable.getIntrinsicWidth() != -1 && drawable.getIntrinsicHeight() != -1) {
            // Intrinsic size -1 means the drawable has none, so two other settings values are used
            // instead.
            settings.b(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } else {
            settings.b(settings.g(), settings.h());
        }

        // Same-size images skip this call.
        if (oldImageWidth != settings.i() || oldImageHeight != settings.j()) {
            this.controller.e();
        }

    }

    public void clear() {
        // Calls the super method directly, so the size stored in the settings is left unchanged.
        super.setImageDrawable(null);
    }

    protected void recoverImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    protected void applyState(com.alexvasilkov.gestures.b_2 state) {
        com.alexvasilkov.gestures.b_2 temp = state.e();
        Matrix matrix = new Matrix();
        float stateScale = getStateScale();
        // The third value is multiplied by getStateScale(); the default 1.0 keeps it as is, while
        // 2.0 turns 1.5 into 3.0.
        temp.a(state.a(), state.b(), state.c() * stateScale, state.d());
        temp.a(matrix);
        this.setImageMatrix(matrix);
    }

    private static Drawable getDrawable(Context context, int resId) {
        // Context.getDrawable(int) exists from API 21; older versions go through Resources.
        return Build.VERSION.SDK_INT >= 21 ? context.getDrawable(resId) : context.getResources().getDrawable(resId);
    }

    /**
     * 应用状态时的缩放系数，子类可重写
     */
    public float getStateScale() {
        return 1.0f;
    }

    @Deprecated
    public interface OnSnapshotLoadedListener {
        void onSnapshotLoaded(Bitmap bitmap);
    }
}
