package org.quamelio;

/**
 * Resource class for the app module.
 */
public final class R {
    private R() { /* no instances */ }
}
