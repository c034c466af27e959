package com.nd.hy.android.hermes.assist.paper;

import com.nd.hy.android.hermes.assist.base.AssistConfig;

public class PaperConfig {
    /**
     * Copied from AssistConfig once, when this class initialises; later changes there are not
     * seen.
     */
    public static String baseUrl = AssistConfig.baseUrl;
}
