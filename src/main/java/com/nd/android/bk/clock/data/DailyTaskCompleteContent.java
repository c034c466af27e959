package com.nd.android.bk.clock.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/** What a clock-in sends: its text and the addresses of its uploaded pictures. */
public class DailyTaskCompleteContent {

    @JsonProperty("complete_text_content")
    private String text;
    @JsonProperty("complete_pics")
    private String[] imageUrls;

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrls(String[] imageUrls) {
        this.imageUrls = imageUrls;
    }
}
