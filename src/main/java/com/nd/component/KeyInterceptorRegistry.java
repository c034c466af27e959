/*
 * Process-wide singleton holding one KeyInterceptor reference, created lazily by getInstance.
 */
package com.nd.component;

public final class KeyInterceptorRegistry {

    private KeyInterceptor keyInterceptor;

    private static volatile KeyInterceptorRegistry instance;

    private KeyInterceptorRegistry() {}

    public static KeyInterceptorRegistry getInstance() {
        // The volatile field lets this unlocked check skip the lock once created, while the inner
        // check stops two threads both constructing.
        if (instance == null) {
            synchronized (KeyInterceptorRegistry.class) {
                if (instance == null) {
                    instance = new KeyInterceptorRegistry();
                }
            }
        }
        return instance;
    }

    public KeyInterceptor getKeyInterceptor() {
        return keyInterceptor;
    }
}
