package com.nd.smartcan.appfactory.keying;

import java.util.Locale;

public final class ProtocolConstant {

    private ProtocolConstant() {
    }

    /** The URL schemes that the app factory routes. */
    public enum TYPE_PROTOCOL {
        CMP, HTTP;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }
    }

    /** A tab's badge: none, a dot, or a message count. */
    public enum TYPE_BADGET {
        NONE, HAVE_MSG, COUNT
    }

    /** The server environment, by the "env" number of the app's config.json. */
    public enum ENV_TYPE {
        DEV(1), TEST(2), INTEGRATION(3), PRESSUER_TEST(4), PRE_FORMAL(5), FORMAL(8), FORMAL_B(9), AWS(10), PARTY_HOME(11);

        private final int mId;

        ENV_TYPE(int id) {
            mId = id;
        }

        /** The environment of an "env" number; an unknown or missing number is FORMAL. */
        public static ENV_TYPE valueOf(int id) {
            for (ENV_TYPE type : values()) {
                if (type.mId == id) {
                    return type;
                }
            }
            return FORMAL;
        }
    }
}
