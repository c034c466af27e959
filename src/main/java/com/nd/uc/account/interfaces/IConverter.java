package com.nd.uc.account.interfaces;

/** A converter of the SDK's values for the app (IOtherManager.getConverter). */
public interface IConverter {
}
