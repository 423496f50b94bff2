/*
 * Stand-in for the enterprise SDK, which cannot be had here: only the members that
 * ceutilities calls. See stubs/ in the README.
 */
package com.dranetor.sdk.occa.pluginmgr;

/**
 * <p>
 * One plug-in of the server.
 * </p>
 */
public interface IPluginInfo
{
    String getProgID();
}
