package com.nd.hy.android.exercise.exam.data;

import com.nd.up91.module.exercise.data.Paper;

/** A paper taken as an exam: its answers are kept and submitted as one exam result. */
public class ExamPaper extends Paper {
}
