package com.nd.hy.android.hermes.assist.advertisement.model;

public class CityModel {

    private String name;

    public String getName() {
        return name;
    }
}
