/*
 * Constant action-name strings for the practice screen and the exam screen, such as showing the
 * answer card, committing the paper, jumping to a question or exiting. Every value is this
 * interface's fully qualified name followed by a dot and a suffix, so all actions share one prefix
 * and differ only in the suffix.
 */
package com.nd.up91.module.exercise.action;

public interface ActionNames {

	/**
	 * Computed once from the interface's own class, and every constant below is built from it, so
	 * renaming or moving the interface changes every action string. Code that compares stored
	 * strings would then stop matching.
	 */
	static final String className = ActionNames.class.getName();

	/**
	 * 答题界面相关
	 */

	/*
	 * 显示答题卡
	 */
	static final String exerciseShowCard = className + ".ExerciseActionShowCard";
	/*
	 * 关闭答题卡
	 */
	static final String exerciseCloseCard = className + ".ExerciseActionCloseCard";
	/*
	 * 交卷前显示对话框
	 */
	static final String exerciseShowCommitDialog = className + ".ExerciseActionShowCommitDialog";
	/*
	 * 交卷
	 */
	static final String exerciseCommitPaper = className + ".ExerciseActionCommitPaper";
	/*
	 * 跳到指定题目 
	 */
	static final String exerciseSetPaperPosition = className + ".ExerciseActionSetPaperPosition";

	static final String exerciseSetPaperNextPosition = className + ".ExerciseActionSetPaperNextPosition";
	/*
	 * 退出
	 */
	static final String exerciseExit = className + ".ExerciseActionExit";
	/*
	 * 显示试卷简介或报告
	 */
	static final String exerciseShowSummary= className+".ExerciseActionShowSummary";
	
	/*
	 * 数据加载完成，可以继续
	 */

	static final String exerciseRefreshView = className + ".ExerciseActionRefreshView";
	
	static final String exerciseGetAllQuestionSuccess=className+".ExerciseActionGetAllQuestionSuccess";
	
	
	
	/**
	 * 考试界面相关
	 */
	/*
	 * 显示考试信息
	 */
	static final String examShowExamInfo = className + ".ExamActionShowExamInfo";
	/*
	 * 显示答题卡
	 */
	static final String examShowCard = className + ".ExamActionShowCard";
	/*
	 * 关闭答题卡
	 */
	static final String examCloseCard = className + ".ExamActionCloseCard";
	/*
	 * 交卷前显示对话框
	 */
	static final String examShowCommitDialog = className + ".ExamActionShowCommitDialog";
	/*
	 * 交卷
	 */
	static final String examCommitPaper = className + ".ExamActionCommitPaper";
	/*
	 * 跳到指定题目 
	 */
	static final String examSetPaperPosition = className + ".ExamActionSetPaperPosition";
	/*
	 * 退出
	 */
	static final String examExit = className + ".ExamActionExit";
	/*
	 * 显示试卷简介或报告
	 */
	static final String examShowSummary= className+".ExamActionShowSummary";
	/*
	 * 时间用光的提示对话框
	 */
	static final String examShowTimeupDialog= className+".ExamActionShowTimeupDialog";
}
