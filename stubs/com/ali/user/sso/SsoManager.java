// Sign-in stand-in (plain replacement for the SSO library's manager; not the maker's code).
package com.ali.user.sso;

public class SsoManager {
    /** Thrown when this app may not read or write the shared account. */
    public static class UnauthorizedAccessException extends Exception {
        public UnauthorizedAccessException(String message) {
            super(message);
        }
    }
}
