package com.nd.hy.android.exercise.exam.data;

import java.io.Serializable;

/** One entry of an exam's course-hours detail (ExamInfo.hoursDetail). */
public class Hours implements Serializable {
}
