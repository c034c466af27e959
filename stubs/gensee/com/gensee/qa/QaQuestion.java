// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
package com.gensee.qa;

public class QaQuestion {
    private String strQuestionId, strQuestionContent;

    public String getStrQuestionId() { return strQuestionId; }
    public String getStrQuestionContent() { return strQuestionContent; }
}
