package com.nd.hy.android.hermes.assist.advertisement.model;

import java.util.List;

/** The provinces and their cities (the address.json asset). */
public class Address {

    private List<ProvinceModel> provinceList;

    public List<ProvinceModel> getProvinceList() {
        return provinceList;
    }
}
