// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
package com.gensee.callback;

import com.gensee.qa.QaQuestion;

public interface IQACallback {
    void onQaJoinConfirm(int result);
    void onQaSettingUpdate(boolean enable, boolean autoDispatch, boolean autoPublish);
    void onQaQuestion(QaQuestion question, int action);
}
