package com.nd.smartcan.appfactory.businessInterface;

/** A command carried by a page URL, run when the flow it waits for (a login) is done. */
public interface ApfCommand {
    Boolean execute() throws Exception;
}
