package com.hy.up91.android.edu.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/** The server's answer to a login through a third-party account (ThirdLoginApi). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ThirdLoginEntry implements Serializable {
}
