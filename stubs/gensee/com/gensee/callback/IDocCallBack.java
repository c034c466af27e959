// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
package com.gensee.callback;

import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;

public interface IDocCallBack {
    void onDocOpened(PduDoc doc);
    void onDocClosed(int docId);
    void onDocPublish(int docId, boolean publish, boolean visible, boolean fitMode);
    void onDocRename(int docId, String newName);
    void onDocJoinConfirm(boolean confirmed);
    void onDocPageReady(int docId, PduPage page, byte[] jpeg);
    void onDocPageSize(int docId, int pageCount);
    void onPageChanged(int docId, int page, int drawStep, int maxDrawSteps);
    void onDocGotoAnimation(int docId, int page, int drawStep);
    void onDocGotoPage(int docId, int page, int drawStep);
    void onDocReceiveAnno(int docId, int page, AbsAnno anno);
    void onDocRemoveAnno(int docId, int page, long annoId);
    void onDocSavedOnServer(int docId, boolean success, boolean doing);
    void onDocUploadStatus(String filename, int status, int percentage);
}
