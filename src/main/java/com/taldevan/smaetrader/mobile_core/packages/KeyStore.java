package com.taldevan.smaetrader.mobile_core.packages;

/**
 * What the client keeps of its keys: the key the server gave in reply to the first heartbeat, and
 * the store itself once a login has succeeded, so that a new connection resumes the session.
 */
public class KeyStore {
    /** The key of the heartbeat reply; the login request carries it. */
    public static String key = "";
    /** Set once a login has succeeded; null until then and after the user logs out. */
    public static KeyStore instance;
    /** Cleared by MuchService before every fresh connect. */
    public static PackageObj cache;
}
