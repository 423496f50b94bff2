/*
 * Stand-in for the enterprise SDK, which cannot be had here: only the members that
 * ceutilities calls. See stubs/ in the README.
 */
package com.dranetor.sdk.occa.infostore;

/**
 * <p>
 * The security items of a collection, to be changed as one batch.
 * </p>
 */
public interface IBatchSecurityItems
{
}
