// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
package com.gensee.pdu;

public class PduDoc {
    private int docId;
    private String docName;

    public int getDocId() { return docId; }
    public String getDocName() { return docName; }
}
