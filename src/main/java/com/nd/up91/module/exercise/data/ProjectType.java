package com.nd.up91.module.exercise.data;

/** The project the exercise module runs in; MOOCK closes the paper after submitting. */
public enum ProjectType {
    MOOCK, OTHER
}
