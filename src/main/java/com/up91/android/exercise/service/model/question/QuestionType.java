/*
 * Defines the numeric question type codes and their display names, along with the answer word
 * lists used for true-or-false questions. Static tests sort a code into choice, multi-choice,
 * objective or single-choice. Static blocks fill the lookup map and the lists once, when the class
 * loads.
 */
package com.up91.android.exercise.service.model.question;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionType implements Serializable {

    public static final int SINGLE_CHOICE = 10;
    public static final int MULTIPLE_CHOICE = 15;
    public static final int X_CHOICE = 18;
    public static final int COMPLETION = 20;
    public static final int BRIEF = 25;
    public static final int TRUE_OR_FALSE = 30;
    public static final int GROUP = 50;
    public static final String[] JUDGE_ANSWERS = new String[]{"对","错"};
    public static final String[] OLD_JUDGE_ANSWERS = new String[]{"1","2"};
    public static final String[] BRIEF_JUDGE_ANSWERS = new String[]{"Correct","Wrong"};
    public static List<String> judgeAnswerList = new ArrayList<String>();
    public static List<String> oldJudgeAnswerList = new ArrayList<String>();
    public static List<String> judgeBriefAnswerList = new ArrayList<String>();

    private QuestionType() {
    }

    /**
     * Parallel to TYPE_NAMES: the code at each index maps to the name at the same index, so both
     * arrays must keep the same length and order.
     */
    private static final int[] TYPE_CODES = {SINGLE_CHOICE, MULTIPLE_CHOICE, X_CHOICE, COMPLETION, BRIEF, TRUE_OR_FALSE, GROUP};
    private static final String[] TYPE_NAMES = new String[]{"单选题", "多选题", "不定项选择题", "填空题", "简答题", "判断题", "套题"};
    private static Map<Integer, String> QUESTION_TYPES = new HashMap<Integer, String>();

    /**
     * An unknown code, such as 0, falls back to a fixed label for an undefined type.
     */
    public static String getTypeName(int type) {
        String name = QUESTION_TYPES.get(type);
        return (name == null) ? "未定义题型" : name;
    }

    public static boolean isChoice(int type) {
        return type == QuestionType.SINGLE_CHOICE
                || type == QuestionType.MULTIPLE_CHOICE
                || type == QuestionType.X_CHOICE;
    }

    public static boolean isMultiChoice(int type) {
        return type == QuestionType.MULTIPLE_CHOICE
                || type == QuestionType.X_CHOICE;
    }

    /**
     * Every type except completion and brief passes, so GROUP and unknown codes also return true.
     */
    public static boolean isObjective(int type) {
        return type != COMPLETION && type != BRIEF;
    }

    /**
     * Defined by exclusion, so COMPLETION, BRIEF, TRUE_OR_FALSE and unknown codes all return true;
     * e.g. 20 returns true.
     */
    public static boolean isSingleChoice(int questionType) {
        return questionType != QuestionType.MULTIPLE_CHOICE
                && questionType != QuestionType.X_CHOICE
                && questionType != QuestionType.GROUP;
    }

    static {
        for (int i = 0; i < TYPE_CODES.length; i++) {
            QUESTION_TYPES.put(TYPE_CODES[i], TYPE_NAMES[i]);
        }

        judgeAnswerList.add(JUDGE_ANSWERS[0]);
        judgeAnswerList.add(JUDGE_ANSWERS[1]);

        oldJudgeAnswerList.add(OLD_JUDGE_ANSWERS[0]);
        oldJudgeAnswerList.add(OLD_JUDGE_ANSWERS[1]);

        judgeBriefAnswerList.add(BRIEF_JUDGE_ANSWERS[0]);
        judgeBriefAnswerList.add(BRIEF_JUDGE_ANSWERS[1]);
    }

    /**
     * Must stay declared above the static block that fills it, because static initializers run in
     * the order they are written.
     */
    public static final List<String> OBJECTIVE_OPTIONS = new ArrayList<String>();
    public static final List<String> TRUE_OR_FALSE_OPTIONS = new ArrayList<String>();
    static {
        OBJECTIVE_OPTIONS.add("这题我会");
        TRUE_OR_FALSE_OPTIONS.add("对");
        TRUE_OR_FALSE_OPTIONS.add("错");
    }
}
