// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
package com.gensee.media;

public enum PlaySpeed {
    SPEED_NORMAL, SPEED_125, SPEED_150, SPEED_200
}
