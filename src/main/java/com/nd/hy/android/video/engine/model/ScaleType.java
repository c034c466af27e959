package com.nd.hy.android.video.engine.model;

/** How the picture fits the player: the largest box of this width-to-height ratio. */
public enum ScaleType {
    Fit4_3(4f / 3f);

    private final float ratio;

    ScaleType(float ratio) {
        this.ratio = ratio;
    }

    public float getRatio() {
        return ratio;
    }
}
