package com.nd.sdp.imapp.fix;

/**
 * Marker class of the hot-fix support: classes name it in never-run code so that each of them
 * refers to a class of another dex and is not pre-verified, which lets a patch replace them.
 */
public final class Hack {

    private Hack() {
    }
}
