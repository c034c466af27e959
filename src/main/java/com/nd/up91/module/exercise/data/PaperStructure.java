package com.nd.up91.module.exercise.data;

import java.io.Serializable;

/** One part of a paper's structure (Paper.addStructure). */
public class PaperStructure implements Serializable {
}
