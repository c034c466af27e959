// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
package com.gensee.common;

public enum ServiceType {
    ST_MEETING, ST_TRAINING, ST_CASTLINE, TRAINING
}
