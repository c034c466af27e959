package com.hy.up91.android.edu.service.model.module;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/** What a course's papers can be filtered by: the years, areas and banks its papers have. */
public class Simulate implements Serializable {

    @JsonProperty("FilterYears")
    private List<Integer> filterYears;
    @JsonProperty("FilterAreas")
    private List<FilterArea> filterAreas;
    @JsonProperty("Banks")
    private List<CourseModule.Bank> banks;

    public List<Integer> getFilterYears() {
        return filterYears;
    }

    public List<FilterArea> getFilterAreas() {
        return filterAreas;
    }

    public List<CourseModule.Bank> getBanks() {
        return banks;
    }

    /** An area that papers come from. */
    public static class FilterArea implements Serializable {
        @JsonProperty("Id")
        private int id;
        @JsonProperty("Name")
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
