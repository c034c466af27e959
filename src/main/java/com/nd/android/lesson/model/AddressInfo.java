/*
 * Holds one address read from snake_case JSON, such as address_id and user_name, and can join its
 * location parts into one display line.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;


@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class AddressInfo implements Serializable {
    /**
     * Read from address_id through the snake_case naming, as user_name feeds userName.
     */
    private String addressId;
    private String userName;
    private String mobile;
    private String province;
    private String city;
    private String county;
    private String address;

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Joins province, city, county and address in that order with no separator, using an empty
     * string for each null part. A null city gives province, county and address run together, and
     * all four null give an empty string rather than null.
     */
    public String getDispalyAddress() {
        return (province == null ? "" : province) + (city == null ? "" : city) + (county == null ? "" : county)
                + (address == null ? "" : address);
    }
}
