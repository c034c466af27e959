// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
package com.gensee.taskret;

public interface OnTaskRet {
    void onTaskRet(boolean ret, int id, String desc);
}
