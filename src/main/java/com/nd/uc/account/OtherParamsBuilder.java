/*
 * Collects optional call parameters into a HashMap under ParamKeyConst keys, with one fluent
 * setter per key. build returns the map for passing as a call's others argument.
 */
package com.nd.uc.account;

import java.util.HashMap;
import java.util.Map;

/** Builds the "others" map of optional parameters that the SDK calls take. */
public class OtherParamsBuilder {

    /**
     * Calling a setter twice for the same key keeps the last value. Primitives are boxed, so an
     * org id goes in as a Long and each flag as a Boolean.
     */
    private final Map<String, Object> mParams = new HashMap<>();

    public static OtherParamsBuilder create() {
        return new OtherParamsBuilder();
    }

    public OtherParamsBuilder withOrgId(long orgId) {
        mParams.put(ParamKeyConst.PARAM_ORG_ID, orgId);
        return this;
    }

    public OtherParamsBuilder withOrgCode(String orgCode) {
        mParams.put(ParamKeyConst.PARAM_KEY_ORG_CODE, orgCode);
        return this;
    }

    public OtherParamsBuilder withIsFilter(boolean isFilter) {
        mParams.put(ParamKeyConst.PARAM_KEY_IS_FILTER, isFilter);
        return this;
    }

    public OtherParamsBuilder withExt(boolean withExt) {
        mParams.put(ParamKeyConst.PARAM_KEY_WITH_EXT, withExt);
        return this;
    }

    public OtherParamsBuilder withTag(boolean withTag) {
        mParams.put(ParamKeyConst.PARAM_KEY_WITH_TAG, withTag);
        return this;
    }

    /**
     * Returns the builder's own map, so later setters still change a map already handed out.
     */
    public Map<String, Object> build() {
        return mParams;
    }
}
