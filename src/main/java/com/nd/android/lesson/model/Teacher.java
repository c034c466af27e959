/*
 * Reads a teacher from snake_case JSON: id, name, introduce and a logo under a key set by hand.
 * The setters also let code build a teacher.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;


@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class Teacher implements Serializable {
    private int id;
    private String name;
    private String introduce;
    /**
     * The explicit name overrides the naming strategy, so this field reads logo_url and not logo.
     */
    @JsonProperty("logo_url")
    private String logo;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
