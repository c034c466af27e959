// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
// The SDK renders the teacher's video here; with no stream it stays blank.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class GSVideoView extends SurfaceView {
    public enum RenderMode { RM_ADPT_XY, RM_FILL_XY, RM_CENTER }

    private RenderMode renderMode = RenderMode.RM_ADPT_XY;

    public GSVideoView(Context context) {
        super(context);
    }

    public GSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderMode(RenderMode renderMode) {
        this.renderMode = renderMode;
    }

    public RenderMode getRenderMode() {
        return renderMode;
    }
}
