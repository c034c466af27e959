/*
 * Unchecked exception for permissions missing from the manifest; the one-argument form puts the
 * missing permission's name in its message.
 */
package com.nd.sdp.android.common.permission.check;

final class ManifestRegisterException extends RuntimeException {
    ManifestRegisterException() {
        super("No permissions are registered in the manifest file");
    }

    ManifestRegisterException(String permission) {
        super(permission + ": Permissions are not registered in the manifest file");
    }
}
