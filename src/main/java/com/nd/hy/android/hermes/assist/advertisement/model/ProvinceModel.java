/*
 * Holds one province's name and its cities; Address holds a list of these.
 */
package com.nd.hy.android.hermes.assist.advertisement.model;

import java.util.List;

public class ProvinceModel {

    private String name;
    private List<CityModel> cityList;

    public String getName() {
        return name;
    }

    public List<CityModel> getCityList() {
        return cityList;
    }
}
