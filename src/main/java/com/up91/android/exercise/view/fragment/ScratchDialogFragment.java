/*
 * Shows a scratch pad in a dialog over the question. The dialog hosts a ScratchView that records
 * finger strokes in one Path. The fragment keeps that view across dialog creations, so the drawing
 * survives until Clear resets the path.
 */
package com.up91.android.exercise.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

import com.up91.android.exercise.R;

/** A scratch pad over the question: the finger draws, Clear wipes it, Close hides it (the drawing stays). */
public class ScratchDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Outlives each Dialog that onCreateDialog builds; that is what keeps the drawing between
     * showings.
     */
    private ScratchView scratchView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The translucent, title-less theme leaves the question visible behind the pad.
        Dialog dialog = new Dialog(requireActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        View content = View.inflate(requireActivity(), R.layout.g1_dialog_scratch, null);
        // A view kept from an earlier dialog still has that dialog's parent. Android refuses to
        // add a view that already has a parent, so it is detached first.
        if (scratchView == null) {
            scratchView = new ScratchView(requireActivity());
        } else if (scratchView.getParent() != null) {
            ((ViewGroup) scratchView.getParent()).removeView(scratchView);
        }
        ((FrameLayout) content.findViewById(R.id.fl_scratch)).addView(scratchView);
        content.findViewById(R.id.btn_scratch_clear).setOnClickListener(this);
        content.findViewById(R.id.btn_scratch_close).setOnClickListener(this);
        dialog.setContentView(content);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_scratch_clear) {
            scratchView.clear();
        } else {
            // Any button other than Clear closes the pad. dismissAllowingStateLoss does not throw
            // if the state was already saved.
            dismissAllowingStateLoss();
        }
    }

    static class ScratchView extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ScratchView(Context context) {
            super(context);
            paint.setColor(Color.BLUE);
            paint.setStyle(Paint.Style.STROKE);
            // The stroke is 4 dp in pixels: at density 2.0 it is 8 px wide.
            paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        }

        void clear() {
            path.reset();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The path holds every stroke since the last clear, so each redraw paints them all.
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // DOWN starts a new stroke at the finger, and MOVE extends it; other actions, such as
            // UP, add nothing and only redraw.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true claims the gesture, so the MOVE events keep arriving.
            return true;
        }
    }
}
