package com.nd.smartcan.content.base.authorize;

import java.util.UUID;

/** Gives the content-service session that private files are read and written with. */
public interface IGetSession {
    UUID getSession();
}
