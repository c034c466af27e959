/*
 * A Jackson bean for one page of course packages. Fields missing from the response are left at
 * their defaults (0, or a null list), and unknown fields are skipped.
 */
package com.hy.up91.android.edu.service.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/** A page of the course packages (specials) the user can choose from. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CoursePackage implements Serializable {

    @JsonProperty("TotalCount")
    private int totalCount;

    /**
     * May be replaced through setSpecials after parsing.
     */
    @JsonProperty("Specials")
    private List<Special> specials;

    public int getTotalCount() {
        return totalCount;
    }

    public List<Special> getSpecials() {
        return specials;
    }

    public void setSpecials(List<Special> specials) {
        this.specials = specials;
    }
}
