// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
package com.gensee.pdu;

public abstract class AbsAnno {
    private long id;

    public long getId() { return id; }
}
