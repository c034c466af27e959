// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
package com.gensee.vote;

public class VoteAnswer {
    private String m_strId, m_strText;
    private int m_nResultUser;
    private boolean m_bCorrect, m_bChoose;

    public String getM_strId() { return m_strId; }
    public void setM_strId(String v) { m_strId = v; }
    public String getM_strText() { return m_strText; }
    public void setM_strText(String v) { m_strText = v; }
    public int getM_nResultUser() { return m_nResultUser; }
    public void setM_nResultUser(int v) { m_nResultUser = v; }
    public boolean isM_bCorrect() { return m_bCorrect; }
    public void setM_bCorrect(boolean v) { m_bCorrect = v; }
    public boolean isM_bChoose() { return m_bChoose; }
    public void setM_bChoose(boolean v) { m_bChoose = v; }
}
