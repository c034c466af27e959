package com.nd.sdp.commonfeatures.utils;

import android.text.InputFilter;

/** Keeps a text at most maxLength characters long. */
public class LengthInputFilter extends InputFilter.LengthFilter {
    public LengthInputFilter(int maxLength) {
        super(maxLength);
    }
}
