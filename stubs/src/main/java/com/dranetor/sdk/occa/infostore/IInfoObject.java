/*
 * Stand-in for the enterprise SDK, which cannot be had here: only the members that
 * ceutilities calls. See stubs/ in the README.
 */
package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.properties.IProperties;

/**
 * <p>
 * One object of the info store.
 * </p>
 */
public interface IInfoObject
{
    IProperties properties();
}
