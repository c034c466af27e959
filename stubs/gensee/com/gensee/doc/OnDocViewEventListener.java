// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
package com.gensee.doc;

import com.gensee.pdu.IGSDocView;

public interface OnDocViewEventListener {
    boolean onSingleClicked(IGSDocView docView);
    boolean onDoubleClicked(IGSDocView docView);
    boolean onEndHDirection(IGSDocView docView, int direction, int x);
}
