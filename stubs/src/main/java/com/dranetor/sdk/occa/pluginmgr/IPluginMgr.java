/*
 * Stand-in for the enterprise SDK, which cannot be had here: only the members that
 * ceutilities calls. See stubs/ in the README.
 */
package com.dranetor.sdk.occa.pluginmgr;

import com.dranetor.sdk.exception.SDKException;

/**
 * <p>
 * Lists the plug-ins of the server.
 * </p>
 */
public interface IPluginMgr
{
    IPluginInfo[] getPlugins( String type ) throws SDKException;
}
