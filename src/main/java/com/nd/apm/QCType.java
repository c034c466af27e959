package com.nd.apm;

/** The kinds of quality monitoring the APM state query can switch on, by the value the server uses. */
public enum QCType {
    BLOCK("block"), CRASH("crash"), LOADCOST("loadcost"), NETWORK("network"), MEMORYLEAK("memoryleak");

    private final String value;

    QCType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
