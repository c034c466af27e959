/*
 * Carries one url string read from the url JSON field; nothing here checks the URL's form.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;


@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class Cover implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
