/*
 * Stand-in for the enterprise SDK, which cannot be had here: only the members that
 * ceutilities calls, working on a JDBC database (see stubs/ in the README).
 */
package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.pluginmgr.IPluginInfo;
import com.dranetor.sdk.occa.pluginmgr.IPluginMgr;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * The info store and its plug-in manager over a JDBC connection.  A query
 * runs as given, but that a leading TOP n keeps the first n objects while
 * the result size counts all rows, and that a count(X) query loses its
 * ORDER BY and gives one object whose SI_AGGREGATE_COUNT holds X.
 * </p>
 */
public class InfoStore implements IInfoStore, IPluginMgr
{
    private static final Pattern TOP = Pattern.compile( "(?i)^\\s*SELECT\\s+TOP\\s+(\\d+)\\s" );
    private static final Pattern COUNT = Pattern.compile( "(?i)^\\s*SELECT\\s+count\\(\\s*(\\w+)\\s*\\)" );

    private final Connection m_connection;

    public InfoStore( Connection connection )
    {
        m_connection = connection;
    }

    public IInfoObjects query( String sql ) throws SDKException
    {
        int top = Integer.MAX_VALUE;
        Matcher topMatch = TOP.matcher( sql );
        if( topMatch.find() )
        {
            top = Integer.parseInt( topMatch.group( 1 ) );
            sql = "SELECT " + sql.substring( topMatch.end() );
        }
        Matcher countMatch = COUNT.matcher( sql );
        boolean isCount = countMatch.find();
        int order = sql.toUpperCase().lastIndexOf( " ORDER BY " );
        if( isCount && order >= 0 )
        {
            sql = sql.substring( 0, order );
        }
        try( Statement st = m_connection.createStatement() )
        {
            ResultSet rs = st.executeQuery( sql );
            if( !isCount )
            {
                return s_toObjects( rs, top );
            }
            rs.next();
            Properties count = new Properties();
            count.put( countMatch.group( 1 ), rs.getInt( 1 ) );
            Properties aggregate = new Properties();
            aggregate.put( "SI_AGGREGATE_COUNT", count );
            InfoObjects result = new InfoObjects();
            result.add( (IInfoObject) new InfoObject( aggregate ) );
            result.m_resultSize = 1;
            return result;
        }
        catch( SQLException e )
        {
            throw new SDKException( e.getMessage() );
        }
    }

    public IPluginMgr getPluginMgr()
    {
        return this;
    }

    public IPluginInfo[] getPlugins( String type ) throws SDKException
    {
        try( PreparedStatement st = m_connection.prepareStatement(
                "SELECT * FROM CI_PLUGINS WHERE SI_TYPE = ? ORDER BY SI_ID" ) )
        {
            st.setString( 1, type );
            return (IPluginInfo[]) s_toObjects( st.executeQuery(), Integer.MAX_VALUE ).toArray( new IPluginInfo[0] );
        }
        catch( SQLException e )
        {
            throw new SDKException( e.getMessage() );
        }
    }

    /**
     * <p>
     * Each row becomes an info object whose properties are named by the
     * column labels; only the first top rows are kept, but all are counted.
     * </p>
     */
    private static InfoObjects s_toObjects( ResultSet rs, int top ) throws SQLException
    {
        InfoObjects objects = new InfoObjects();
        ResultSetMetaData meta = rs.getMetaData();
        while( rs.next() )
        {
            if( objects.m_resultSize++ < top )
            {
                Properties properties = new Properties();
                for( int i = 1; i <= meta.getColumnCount(); i++ )
                {
                    properties.put( meta.getColumnLabel( i ), rs.getObject( i ) );
                }
                objects.add( (IInfoObject) new InfoObject( properties ) );
            }
        }
        return objects;
    }

    static class Properties extends LinkedHashMap<String, Object> implements IProperties
    {
        public IProperty getProperty( String name )
        {
            return containsKey( name ) ? () -> get( name ) : null;
        }
    }

    /**
     * <p>
     * An info object; one from the plug-in table is also a plug-in.
     * </p>
     */
    static class InfoObject implements IInfoObject, IPluginInfo
    {
        final Properties m_properties;

        InfoObject( Properties properties )
        {
            m_properties = properties;
        }

        public IProperties properties()
        {
            return m_properties;
        }

        public String getProgID()
        {
            return (String) m_properties.get( "SI_PROGID" );
        }
    }

    /**
     * <p>
     * A query's objects, changed in the list only.
     * </p>
     */
    static class InfoObjects extends ArrayList implements IInfoObjects
    {
        int m_resultSize;

        public int getResultSize()
        {
            return m_resultSize;
        }

        public IInfoObject add( IPluginInfo pluginInfo )
        {
            InfoObject object = new InfoObject( new Properties() );
            object.m_properties.put( "SI_KIND", ((InfoObject) pluginInfo).m_properties.get( "SI_KIND" ) );
            super.add( object );
            return object;
        }

        public IInfoObject copy( IInfoObject infoObject, int parentId )
        {
            InfoObject object = new InfoObject( (Properties) ((InfoObject) infoObject).m_properties.clone() );
            object.m_properties.put( "SI_PARENTID", parentId );
            super.add( object );
            return object;
        }

        public void delete( IInfoObject infoObject )
        {
            remove( infoObject );
        }

        public IInfoObject update( IInfoObject infoObject )
        {
            for( int i = 0; i < size(); i++ )
            {
                if( Objects.equals( ((InfoObject) get( i )).m_properties.get( "SI_ID" ),
                        ((InfoObject) infoObject).m_properties.get( "SI_ID" ) ) )
                {
                    return (IInfoObject) set( i, infoObject );
                }
            }
            return null;
        }

        public void merge( IInfoObjects collection )
        {
            addAll( collection );
        }

        public IBatchSecurityItems getBatchSecurityItems()
        {
            return new IBatchSecurityItems() {};
        }
    }
}
