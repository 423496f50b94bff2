/*
 * Stand-in for the enterprise SDK, which cannot be had here: only the members that
 * ceutilities calls. See stubs/ in the README.
 */
package com.dranetor.sdk.occa.security;

import java.util.Locale;

/**
 * <p>
 * The logged on user.
 * </p>
 */
public interface IUserInfo
{
    String getUserName();

    int getUserID();

    /**
     * <p>
     * True when the user has chosen no locale of its own.
     * </p>
     */
    boolean isUserDefaultLocale();

    Locale getLocale();
}
