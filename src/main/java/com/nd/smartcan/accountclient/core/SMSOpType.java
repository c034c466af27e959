package com.nd.smartcan.accountclient.core;

/** What an SMS code is sent for; id is the op_type the server takes. */
public enum SMSOpType {
    REGISTER(0), RESETPWD(1), UPDATEMOBILE(2);

    public final int id;

    SMSOpType(int id) {
        this.id = id;
    }
}
