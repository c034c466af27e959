// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
package com.gensee.vote;

import java.util.List;

public class VoteQuestion {
    private String m_strId, m_strText, m_strType, m_strAnwser;
    private int m_nScore, m_nResultUser;
    private List<VoteAnswer> m_answers;

    public String getM_strId() { return m_strId; }
    public void setM_strId(String v) { m_strId = v; }
    public String getM_strText() { return m_strText; }
    public void setM_strText(String v) { m_strText = v; }
    public String getM_strType() { return m_strType; }
    public void setM_strType(String v) { m_strType = v; }
    public String getM_strAnwser() { return m_strAnwser; }
    public void setM_strAnwser(String v) { m_strAnwser = v; }
    public int getM_nScore() { return m_nScore; }
    public void setM_nScore(int v) { m_nScore = v; }
    public int getM_nResultUser() { return m_nResultUser; }
    public void setM_nResultUser(int v) { m_nResultUser = v; }
    public List<VoteAnswer> getM_answers() { return m_answers; }
    public void setM_answers(List<VoteAnswer> v) { m_answers = v; }
}
