// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
package com.gensee.pdu;

public class PduPage {
    private int pageId;

    public int getPageId() { return pageId; }
}
