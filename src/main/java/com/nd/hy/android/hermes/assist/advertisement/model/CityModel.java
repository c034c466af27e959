/*
 * Holds a named place; districtList reuses this same type, so a city's districts nest one level
 * below it.
 */
package com.nd.hy.android.hermes.assist.advertisement.model;

import java.util.List;

public class CityModel {

    private String name;
    /** The districts (counties) of the city. */
    private List<CityModel> districtList;

    public String getName() {
        return name;
    }

    public List<CityModel> getDistrictList() {
        return districtList;
    }
}
