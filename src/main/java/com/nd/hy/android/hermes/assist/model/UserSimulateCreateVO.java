package com.nd.hy.android.hermes.assist.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/** The sign-up for a mock exam: the exam and the mobile number given for it. */
public class UserSimulateCreateVO implements Serializable {

    @JsonProperty("simulate_id")
    private int simulateId;

    @JsonProperty("mobile")
    private String mobile;

    public void setSimulateId(int simulateId) {
        this.simulateId = simulateId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
