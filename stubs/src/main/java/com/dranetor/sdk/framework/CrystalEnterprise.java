/*
 * Stand-in for the enterprise SDK, which cannot be had here: only the members that
 * ceutilities calls, working on a JDBC database (see stubs/ in the README).
 */
package com.dranetor.sdk.framework;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.InfoStore;
import com.dranetor.sdk.occa.security.IUserInfo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

/**
 * <p>
 * The entry point to the enterprise server: its session manager.  The
 * server's content lives in the database named by the system property
 * enterprise.url, by default an in-memory H2 database filled once from
 * enterprise.sql.
 * </p>
 */
public class CrystalEnterprise
{
    private static Connection s_connection;

    public static ISessionMgr getSessionMgr()
    {
        return token -> {
            try( PreparedStatement st = s_getConnection().prepareStatement(
                    "SELECT SI_USERID, SI_NAME, SI_LOCALE FROM CI_LOGONTOKENS WHERE SI_TOKEN = ?" ) )
            {
                st.setString( 1, token );
                ResultSet rs = st.executeQuery();
                if( !rs.next() )
                {
                    throw new SDKException( "Invalid logon token" );
                }
                return new EnterpriseSession( rs.getInt( 1 ), rs.getString( 2 ), rs.getString( 3 ) );
            }
            catch( SQLException e )
            {
                throw new SDKException( e.getMessage() );
            }
        };
    }

    private static synchronized Connection s_getConnection() throws SQLException
    {
        if( s_connection == null )
        {
            String url = System.getProperty( "enterprise.url" );
            s_connection = DriverManager.getConnection(
                    url != null ? url : "jdbc:h2:mem:enterprise;DB_CLOSE_DELAY=-1" );
            if( url == null )
            {
                s_connection.createStatement().execute( "RUNSCRIPT FROM 'classpath:enterprise.sql'" );
            }
        }
        return s_connection;
    }

    /**
     * <p>
     * A logged on user's session, which is its own user info.
     * </p>
     */
    private static class EnterpriseSession implements IEnterpriseSession, IUserInfo
    {
        private final int m_userId;
        private final String m_userName;
        private final String m_locale;
        private boolean m_loggedOff;

        EnterpriseSession( int userId, String userName, String locale )
        {
            m_userId = userId;
            m_userName = userName;
            m_locale = locale;
        }

        public IUserInfo getUserInfo()
        {
            return this;
        }

        public Object getService( String name ) throws SDKException
        {
            if( m_loggedOff || !"InfoStore".equals( name ) )
            {
                throw new SDKException( m_loggedOff ? "Logged off" : "No such service: " + name );
            }
            try
            {
                return new InfoStore( s_getConnection() );
            }
            catch( SQLException e )
            {
                throw new SDKException( e.getMessage() );
            }
        }

        public void logoff()
        {
            m_loggedOff = true;
        }

        public String getUserName() { return m_userName; }
        public int getUserID() { return m_userId; }
        public boolean isUserDefaultLocale() { return m_locale == null; }
        public Locale getLocale() { return m_locale == null ? Locale.getDefault() : Locale.forLanguageTag( m_locale ); }
    }
}
