// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
package com.gensee.vote;

import java.util.List;

public class VoteGroup {
    private String m_strId, m_strText;
    private boolean m_bPublish, m_bDeadline, m_bPublishResult;
    private List<VoteQuestion> m_questions;

    public String getM_strId() { return m_strId; }
    public void setM_strId(String v) { m_strId = v; }
    public String getM_strText() { return m_strText; }
    public void setM_strText(String v) { m_strText = v; }
    public List<VoteQuestion> getM_questions() { return m_questions; }
    public void setM_questions(List<VoteQuestion> v) { m_questions = v; }
    public boolean isM_bPublish() { return m_bPublish; }
    public void setM_bPublish(boolean v) { m_bPublish = v; }
    public boolean isM_bDeadline() { return m_bDeadline; }
    public void setM_bDeadline(boolean v) { m_bDeadline = v; }
    public boolean isM_bPublishResult() { return m_bPublishResult; }
    public void setM_bPublishResult(boolean v) { m_bPublishResult = v; }
}
