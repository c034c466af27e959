package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;

/** An order as the server keeps it: its id and its payment status. */
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class OrderInfoResponse implements Serializable {
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_PAID = 1;

    private String orderId;
    private int status;

    public String getOrderId() {
        return orderId;
    }

    public int getStatus() {
        return status;
    }
}
