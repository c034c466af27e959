// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
// The SDK draws the class documents here; with no document source it stays blank.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.gensee.doc.OnDocViewEventListener;
import com.gensee.pdu.IGSDocView;

public class GSDocViewGx extends SurfaceView implements IGSDocView {
    private int showMode = SHOW_MODE_ADAPT;
    private OnDocViewEventListener listener;
    private final GestureDetector detector;

    public GSDocViewGx(Context context) {
        this(context, null);
    }

    public GSDocViewGx(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return listener != null && listener.onSingleClicked(GSDocViewGx.this);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return listener != null && listener.onDoubleClicked(GSDocViewGx.this);
            }
        });
    }

    public void setOnDocViewClickedListener(OnDocViewEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public int getShowMode() {
        return showMode;
    }

    @Override
    public void showFillView() {
        showMode = SHOW_MODE_FILL;
    }

    @Override
    public void showAdaptView() {
        showMode = SHOW_MODE_ADAPT;
    }
}
