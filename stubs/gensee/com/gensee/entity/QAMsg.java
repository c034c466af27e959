// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
package com.gensee.entity;

public class QAMsg {
    private String question, answer, questioner, answerOwner;

    public String getQuestion() { return question; }
    public String getAnswer() { return answer; }
    public String getQuestioner() { return questioner; }
    public String getAnswerOwner() { return answerOwner; }
}
