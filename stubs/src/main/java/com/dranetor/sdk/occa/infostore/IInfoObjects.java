/*
 * Stand-in for the enterprise SDK, which cannot be had here: only the members that
 * ceutilities calls. See stubs/ in the README.
 */
package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.pluginmgr.IPluginInfo;

import java.util.List;

/**
 * <p>
 * A list of info objects, as a query gives it.
 * </p>
 */
public interface IInfoObjects extends List
{
    /**
     * <p>
     * The number of all objects that the query matched.
     * </p>
     */
    int getResultSize();

    IInfoObject add( IPluginInfo pluginInfo ) throws SDKException;

    IInfoObject copy( IInfoObject infoObject, int parentId ) throws SDKException;

    void delete( IInfoObject infoObject ) throws SDKException;

    IInfoObject update( IInfoObject infoObject ) throws SDKException;

    void merge( IInfoObjects collection ) throws SDKException;

    IBatchSecurityItems getBatchSecurityItems() throws SDKException;
}
