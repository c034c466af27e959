package com.up91.android.exercise.service.model.paper;

/** The paper's title, as the first row of the online answer sheet shows it (a {@link CartTitle}). */
public class PaperTitle extends CartTitle {
}
