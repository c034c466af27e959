/*
 * Jackson model of the server clock. server_time passes through ServiceTimeDeserialize, so
 * ISO-8601 text and integer milliseconds both end up as epoch milliseconds.
 */
package com.nd.uc.account.internal.bean.response.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.nd.uc.account.internal.bean.serialize.ServiceTimeDeserialize;

/** The account server's clock (GET /server/time). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerTimeResponse {
    /**
     * If server_time is absent, the deserializer is never called and the value stays 0.
     */
    @JsonProperty("server_time")
    @JsonDeserialize(using = ServiceTimeDeserialize.class)
    private long mServerTime;

    public long getServerTime() {
        return mServerTime;
    }
}
