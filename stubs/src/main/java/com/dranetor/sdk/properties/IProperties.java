/*
 * Stand-in for the enterprise SDK, which cannot be had here: only the members that
 * ceutilities calls. See stubs/ in the README.
 */
package com.dranetor.sdk.properties;

/**
 * <p>
 * The named properties of an object.
 * </p>
 */
public interface IProperties
{
    /**
     * <p>
     * The property of that name, or null.
     * </p>
     */
    IProperty getProperty( String name );
}
