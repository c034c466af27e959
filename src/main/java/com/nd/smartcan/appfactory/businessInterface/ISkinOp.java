package com.nd.smartcan.appfactory.businessInterface;

/** The skin operations that the app factory hands to components. */
public interface ISkinOp {
}
