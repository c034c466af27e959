// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
package com.gensee.common;

public class RoleType {
    public static final int ROLE_HOST = 1;
    public static final int ROLE_PRESENTOR = 2;
    public static final int ROLE_PANELIST = 4;
    public static final int ROLE_ATTENDEE = 8;

    public static boolean isHost(int role) {
        return (role & ROLE_HOST) == ROLE_HOST;
    }
}
