// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
package com.gensee.pdu;

public interface IGSDocView {
    int SHOW_MODE_ADAPT = 0;
    int SHOW_MODE_FILL = 1;

    int getShowMode();
    void showFillView();
    void showAdaptView();
}
