/*
 * Each type has a numeric id and a display name, and valueOfId maps a stored id back to its type.
 * Only SINGLE, MULTIPLE and JUDGE are objective. For those, an answer string converts to option
 * indexes and back, and judging compares sets of indexes. Every other type compares the trimmed
 * answer text with the standard answer.
 */
package com.nd.up91.module.exercise.type;

import com.nd.up91.module.exercise.data.AnswerResult;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;

import java.util.ArrayList;
import java.util.List;

/** The question types of a paper: how an answer text maps to checked options and how it is judged. */
public enum QuestionType {
    UNKNOWN(0, "未知题型"), SINGLE(10, "单选题"), MULTIPLE(15, "多选题"), JUDGE(18, "判断题"),
    COMPLETION(20, "填空题"), SUBJECTIVE(25, "主观题"), GROUP(50, "套题");

    private final int typeId;
    private final String typeName;

    QuestionType(int typeId, String typeName) {
        this.typeId = typeId;
        this.typeName = typeName;
    }

    /**
     * An id that no constant has, for example 99, gives UNKNOWN rather than null.
     */
    public static QuestionType valueOfId(int typeId) {
        for (QuestionType type : values()) {
            if (type.typeId == typeId) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean isGroup() {
        return this == GROUP;
    }

    public boolean isObjective() {
        return this == SINGLE || this == MULTIPLE || this == JUDGE;
    }

    /** "ACD" (or "1,3,4") gives the option indexes [0, 2, 3]; other types have no checks. */
    public List<Integer> changeAnswerToCheck(String answer) {
        List<Integer> checks = new ArrayList<Integer>();
        // Non-objective types and a null answer give an empty, modifiable list.
        if (!isObjective() || answer == null) {
            return checks;
        }
        // The text is trimmed and upper-cased, then split on commas and between characters, so
        // each piece is one character; empty pieces are skipped.
        for (String part : answer.trim().toUpperCase().split(",|")) {
            if (part.length() == 0) {
                continue;
            }
            char c = part.charAt(0);
            // A digit counts from 1 and a letter from A. For example, "3" gives 2 and "c" gives 2
            // after upper-casing.
            int index = Character.isDigit(c) ? Integer.parseInt(part) - 1 : c - 'A';
            // Negative indexes, such as from "0", are dropped, and so are repeats: "AA" gives [0].
            if (index >= 0 && !checks.contains(index)) {
                checks.add(index);
            }
        }
        return checks;
    }

    /** Turns option indexes back into letters, e.g. [0, 2] gives "AC". */
    public String changeCheckToAnswer(List<Integer> checks) {
        StringBuilder sb = new StringBuilder();
        // Sorts a copy, so the caller's list keeps its order. [2, 0] gives "AC".
        List<Integer> sorted = new ArrayList<Integer>(checks);
        java.util.Collections.sort(sorted);
        for (Integer check : sorted) {
            sb.append((char) ('A' + check));
        }
        return sb.toString();
    }

    public AnswerResult checkResult(Question question, UserAnswer userAnswer) {
        // An empty answer or a missing standard answer is UNDO, never ERROR.
        if (userAnswer == null || userAnswer.getAnswer().length() == 0 || question.getStdAnswer() == null) {
            return AnswerResult.UNDO;
        }
        if (isObjective()) {
            List<Integer> user = changeAnswerToCheck(userAnswer.getAnswer());
            List<Integer> std = question.getStdAnswer().getChecks();
            // Order does not matter: "CA" and standard checks [0, 2] match in size and content, so
            // the result is RIGHT.
            return user.size() == std.size() && user.containsAll(std) ? AnswerResult.RIGHT : AnswerResult.ERROR;
        }
        // A completion answer, when present, is preferred over the plain standard answer. The
        // comparison is exact and case-sensitive after trimming, and a null standard counts as
        // empty text.
        String std = question.getStdAnswer().getCompletionAnswer() != null
                ? question.getStdAnswer().getCompletionAnswer().getAnswer() : question.getStdAnswer().getAnswer();
        return userAnswer.getAnswer().trim().equals(std == null ? "" : std.trim()) ? AnswerResult.RIGHT : AnswerResult.ERROR;
    }
}
