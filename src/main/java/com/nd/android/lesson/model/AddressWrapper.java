package com.nd.android.lesson.model;

import java.io.Serializable;
import java.util.List;


public class AddressWrapper implements Serializable {
    private List<AddressInfo> items;

    public List<AddressInfo> getItems() {
        return items;
    }
}
