/*
 * Stand-in for the enterprise SDK, which cannot be had here: only the members that
 * ceutilities calls. See stubs/ in the README.
 */
package com.dranetor.sdk.properties;

/**
 * <p>
 * One property's value.
 * </p>
 */
public interface IProperty
{
    Object getValue();
}
