/*
 * Wraps the address list read from the JSON items field. getItems gives null when the field was
 * not in the JSON.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;
import java.util.List;


@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class AddressWrapper implements Serializable {
    private List<AddressInfo> items;

    public List<AddressInfo> getItems() {
        return items;
    }
}
