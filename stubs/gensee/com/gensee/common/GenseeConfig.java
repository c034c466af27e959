// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
package com.gensee.common;

public class GenseeConfig {
    public static boolean thirdCertificationAuth = true;
    public static boolean isNeedChatMsg = false;
}
