/*
 * Stand-in for the enterprise SDK, which cannot be had here: only the members that
 * ceutilities calls. See stubs/ in the README.
 */
package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.pluginmgr.IPluginMgr;

/**
 * <p>
 * The service that queries the server's info objects.
 * </p>
 */
public interface IInfoStore
{
    IInfoObjects query( String sql ) throws SDKException;

    IPluginMgr getPluginMgr();
}
