package com.dranetor.applications.ceutilities;

import com.dranetor.applications.webutilities.CookieHelper;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.framework.CrystalEnterprise;
import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.framework.ISessionMgr;
import com.dranetor.sdk.occa.infostore.IInfoStore;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * WebAuthenticator class wraps the authentication process in a web application.<br>
 * A web application can easily create a session using setSession and receive a
 * session using getEnterpriseSession. This class allows for multiple CE sessions
 * to be stored within a web application session. <br>
 */
public class WebAuthenticator {
		
	/**
	 * Sets a logon session to CE Enterprise using a logon token, stored under
	 * the default sub-cookie name.
	 * @param request request that comes from the web server
	 * @param response response to be sent to the web server
	 * @param subSession an HttpSession interface for adding and removing any generated sessions
	 * @param token the logon token to initialize the logon session
	 * @throws WebAuthenticatorException
	 */
	public static void setSession(
		HttpServletRequest request,
		HttpServletResponse response,
		HttpSession subSession,
		String token) throws WebAuthenticatorException{
      if (null == response) {
          throw new IllegalArgumentException("response argument is null");
      }
      if(null==request) {
        throw new IllegalArgumentException("request argument is null");
      }
      if (null == token) {
        throw new IllegalArgumentException("token argument is null");
      }
	  // This uses the default sub-cookie name, so it pairs with the getEnterpriseSession overloads
	  // that also use it.
	  WebAuthenticator.setSession(request,response,subSession,token,WebAuthenticator.s_defaultSubCookie);
	}


	/**
	 * Sets a logon session to CE Enterprise using a logon token, stored under
	 * the default sub-cookie name.
     * @param request request that comes from the web server
	 * @param response response to be sent to the web server
	 * @param token the logon token to initialize the logon session
	 * @throws WebAuthenticatorException
	 */
	public static void setSession(
        HttpServletRequest request,
		HttpServletResponse response,
		String token) throws WebAuthenticatorException {
    if (null == response) {
        throw new IllegalArgumentException("response argument is null");
    }
    if(null==request) {
      throw new IllegalArgumentException("request argument is null");
    }
    if (null == token) {
      throw new IllegalArgumentException("token argument is null");
    }
	  // With no HTTP session the new connection is logged off again, and only the cookie remembers
	  // the token.
	  WebAuthenticator.setSession(request,response,null,token,WebAuthenticator.s_defaultSubCookie);
	}

     
    /**
     * Sets a logon session to CE Enterprise using a logon token.
     * @param request request that comes from the web server
     * @param response response to be sent to the web server
     * @param subSession an HttpSession interface for adding and removing any generated sessions
     * @param token the logon token to initialize the logon session
     * @param cookieName - The unique cookieName for the set of sub-cookies. If
     * you want to share authentication across web applications, then you must 
     * use the same cookieName in all the setSession and getEnterpriseSession 
     * calls.
     * @throws WebAuthenticatorException
     */
    public static void setSession(
        HttpServletRequest request,
        HttpServletResponse response,
        HttpSession subSession,
        String token,
        String cookieName) throws WebAuthenticatorException{
      // All arguments are checked before any logon, so bad input never creates an enterprise
      // session.
      if (null == response) {
          throw new IllegalArgumentException("response argument is null");
      }
      if(null==request) {
        throw new IllegalArgumentException("request argument is null");
      }
      if (null == token) {
        throw new IllegalArgumentException("token argument is null");
      }
      if (null == cookieName) {
        throw new IllegalArgumentException("cookie name argument is null");
      }
      // Logs on with the token itself, as getEnterpriseSession does.
      IEnterpriseSession connection = WebAuthenticator.createCESessionFromToken(token,subSession);
      if(null!=subSession){
          // The key is cookieName+token, for example "web_auth_token" + "abc" gives
          // "web_auth_tokenabc". getEnterpriseSession looks up the same key, and
          // cleanUpAuthenticatorSessions removes it by prefix.
          subSession.setAttribute(cookieName+token,connection);
      } else {
          // Nothing keeps this session, so it only checks the token and is logged off again.
          connection.logoff();
      }
      // The sub-cookie is written even when subSession is null, so a later getEnterpriseSession
      // can still find the token and log on again.
      CookieHelper.setSubCookieValue(request,response,cookieName,token);
    }


    /**
     * Sets a logon session to CE Enterprise using a logon token.
     * @param request request that comes from the web server
     * @param response response to be sent to the web server
     * @param token the logon token to initialize the logon session
     * @param cookieName - The unique cookieName for the set of sub-cookies. If
     * you want to share authentication across web applications, then you must 
     * use the same cookieName in all the setSession and getEnterpriseSession 
     * calls.
     * @throws WebAuthenticatorException
     */
    public static void setSession(
            HttpServletRequest request,
            HttpServletResponse response,
            String token,
            String cookieName) throws WebAuthenticatorException {
        if (null == response) {
            throw new IllegalArgumentException("response argument is null");
        }
        if(null==request) {
          throw new IllegalArgumentException("request argument is null");
        }
        if (null == token) {
            throw new IllegalArgumentException("token argument is null");
        }
        if (null == cookieName) {
          throw new IllegalArgumentException("cookie name argument is null");
        }
        WebAuthenticator.setSession(request, response, null, token, cookieName);
    }

	
	/**
	 * Try to get a new CE connection from a logon token.
	 * 
	 * @param token the logon token; an empty token means the enterprise session stored in the HTTP session is used
	 * @param subSession the HTTP session, may be null
	 * @return the enterprise session
	 * @throws WebAuthenticatorException
	 */
	private static IEnterpriseSession createCESessionFromToken(
		String token,
		HttpSession subSession) throws WebAuthenticatorException 
	{
		if (null == token) {
		  throw new IllegalArgumentException ("token parameter is null");
		}
		
		//  Check if you can use the CE Enterprise session stored in the HTTP session
		if (token.length() == 0 )	{			
			// An empty token can only be served from the "CE_ENTERPRISESESSION" attribute. A null
			// session or a missing attribute ends in the exception below.
			if(subSession != null) {
				if(subSession.getAttribute("CE_ENTERPRISESESSION")!=null) {				  
					return (IEnterpriseSession)subSession.getAttribute("CE_ENTERPRISESESSION");
				}
			}
			throw new WebAuthenticatorException("WebAuthenticator failed to connect to CE: Could not find EnterpriseSession in session");
		} 
		else {
			try {
			  // Only the message of the SDKException is carried into the new exception.
			  ISessionMgr sessionMgr = CrystalEnterprise.getSessionMgr();
			  return sessionMgr.logonWithToken(token);
      }
      catch (SDKException ex) {
        throw new WebAuthenticatorException(
          "WebAuthenticator failed to connect to CE: " + ex.getMessage());
      }
		}
	}

	/**
	 *  Get a CE connection from a web request.
	 *  Check the cookie, and return a connection if found in session attributes, or
	 *  return a new connection
	 * @param request
	 * @param mySession the session specified
	 * @return the enterprise session
	 * @throws WebAuthenticatorException 
	 */
	public static IEnterpriseSession getEnterpriseSession(
		HttpServletRequest request,
		HttpSession mySession
		)
		throws WebAuthenticatorException {
    // This overload requires a session, while the four-argument version accepts null and then
    // skips caching.
    if (null == mySession) {
        throw new IllegalArgumentException("session argument is null");
    }
    if(null==request){
        throw new IllegalArgumentException("request argument is null");
    }
    return WebAuthenticator.getEnterpriseSession(request,mySession,WebAuthenticator.s_defaultSubCookie,null);
	}

	/**
	 *  Get a CE connection from a web request, using the default cookie name.
	 *  Check the cookie, and return a connection if found in session attributes, or
	 *  return a new connection
	 * @param request
	 * @param mySession the session specified
     * @param fallbackToken when we can't get the token from the cookie use this
	 * @return the enterprise session
	 * @throws WebAuthenticatorException 
	 */
	public static IEnterpriseSession getEnterpriseSession(
        HttpServletRequest request,
		HttpSession mySession,
        String fallbackToken
		)
		throws WebAuthenticatorException {
    if (null == mySession) {
        throw new IllegalArgumentException("session argument is null");
    }
    if(null==request){
        throw new IllegalArgumentException("request argument is null");
    }
	  return WebAuthenticator.getEnterpriseSession(request,mySession,WebAuthenticator.s_defaultSubCookie,fallbackToken);
	}

	  
	/**
	 *  Get a CE connection from a web request.
	 *  Check the cookie, and return a connection if found in session attributes, or
	 *  return a new connection
	 * @param request
	 * @param subSession the session specified
     * @param cookieName - The unique cookieName for the set of sub-cookies. If you want to share authentication across web applications, then you must use the same cookieName in all the setSession and getEnterpriseSession calls.
     * @param fallbackToken when we can't get the token from the cookie use this
	 * @return the enterprise session
     * @throws WebAuthenticatorException
	 */
	public static IEnterpriseSession getEnterpriseSession(
        HttpServletRequest request,
        HttpSession subSession,
        String cookieName,
		String fallbackToken
		)
	  throws WebAuthenticatorException
	{

    // subSession may be null here, and then nothing is looked up or cached.
    if (null == request) {
      throw new IllegalArgumentException("request argument is null");
    }
		
    if (null == cookieName) {
        throw new IllegalArgumentException("cookie name argument is null");
    }
   
    // A cookie value always takes precedence over fallbackToken.
    String token = CookieHelper.getSubCookieValue(request,cookieName);
        
		//this is a poor man's workaround
		//we can't really tell if there was something past the cookie's two /'s but there wasn't a token
		if(null == token) {
			// The fallback is used only when the cookie gives no value. It may itself be null,
			// which leads to the exception at the end.
			token = fallbackToken;
		}
		
    Object connection=null;

		// An empty token gets here too and is resolved from the session's stored enterprise
		// session rather than by a logon.
		if (null != token)
		{
      if(null != subSession){
        connection=subSession.getAttribute(cookieName+token);
      }
      
       // An attribute under this key that is not an IEnterpriseSession is ignored and overwritten
       // below.
       if(null != connection && connection instanceof IEnterpriseSession)
        {
            return (IEnterpriseSession) connection; 
        }
            
  		IEnterpriseSession enterpriseSession =
  			  WebAuthenticator.createCESessionFromToken(token, subSession);
  		// Without an HTTP session, every call logs on again with the token.
  		if (subSession != null)
        // put stuff in session attribute, so we'll find it next time
          subSession.setAttribute(cookieName+token,enterpriseSession);
        
        return enterpriseSession;
		}
        
		// This is reached when neither the cookie nor fallbackToken supplied a token.
		throw new WebAuthenticatorException("Couldn't find the token");
	}


	/**
	 * Removes all sessions stored under the default cookie name from the HTTP session
	 * and removes the matching sub-cookie.
	 * @param request
	 * @param response
	 * @param subSession Http Session variable that stores any additional sessions that are generated within this Http Session
	 */
	public static void cleanUpAuthenticatorSessions(
        HttpServletRequest request,
		HttpServletResponse response,
		HttpSession subSession
		) {
    if (null == subSession) {
        throw new IllegalArgumentException("Session argument is null");
    }
    if(null == response) {
      throw new IllegalArgumentException("response argument is null");
    }
    if(null == request) {
      throw new IllegalArgumentException("Request argument is null");
    }
    // Only attributes whose names start with the default sub-cookie name are removed.
    WebAuthenticator.cleanUpAuthenticatorSessions(request,response,subSession,WebAuthenticator.s_defaultSubCookie);
  }
	

    /**
     * Removes all sessions whose attribute names start with the cookie name from the
     * HTTP session and removes the matching sub-cookie.
     * @param request
     * @param response
     * @param subSession Http Session variable that stores any additional sessions that are generated within this Http Session
     * @param cookieName The unique cookieName for the set of sub-cookies. If you want to share authentication across web applications, then you must use the same cookieName in all the setSession and getEnterpriseSession calls.
     */
	public static void cleanUpAuthenticatorSessions(
        HttpServletRequest request,
        HttpServletResponse response,
        HttpSession subSession,
        String cookieName
        ) {
    if (null == subSession) {
        throw new IllegalArgumentException("Session argument is null");
    }
    if(null == response) {
      throw new IllegalArgumentException("response argument is null");
    }
    if(null == request) {
      throw new IllegalArgumentException("Request argument is null");
    }
    if (null == cookieName) {
        throw new IllegalArgumentException("cookie name argument is null");
    }
    
    // Names are collected first and removed afterwards, so the session is not changed while its
    // attribute names are being enumerated.
    Enumeration sessionEnum = subSession.getAttributeNames();
    
    String currString = null;
    ArrayList removedSubSessions = new ArrayList();
        
    while(sessionEnum.hasMoreElements())
    {
        // Attribute names are Strings under the servlet API, so this cast holds.
        currString = (String)sessionEnum.nextElement();
        // This is a case-insensitive prefix match. With "web_auth_token" it removes
        // "web_auth_tokenabc", "WEB_AUTH_TOKENxyz" and any other attribute starting that way,
        // whoever set it.
        if(currString.length() >= cookieName.length() && true == currString.substring(0,cookieName.length()).equalsIgnoreCase(cookieName)){
            removedSubSessions.add(currString);
        }
    }
    for(int i = 0; i < removedSubSessions.size(); i++)
    {
        currString = (String) removedSubSessions.get(i);
        subSession.removeAttribute(currString);
    }
    //delete the main CE cookie no matter what
    CookieHelper.removeSubCookie(request,response,cookieName);

    // see if there is a legacy session cookie
    Cookie cookie = CookieHelper.getCookie(request);
    if(null != cookie) {
      String value = cookie.getValue();
      // Only a cookie with an empty value is sent back with a max age of 0. Any other value is
      // left unchanged.
      if(value.equalsIgnoreCase("")) {
        // nuke it, on the path "/" that CookieHelper writes it with
        cookie.setMaxAge(0);
        cookie.setPath("/");
        response.addCookie(cookie);
      }
    }
  }
	
	
	/**
	 * Obtain the CE InfoStore object
	 * @param request
	 * @param enterpriseSession
	 * @return the InfoStore cached in the HTTP session, or a new one from the enterprise session
	 * @throws WebAuthenticatorException
	 */
	public static IInfoStore getInfoStore(HttpServletRequest request, IEnterpriseSession enterpriseSession)
		throws WebAuthenticatorException
	{
        if(request != null) {
            // getSession() creates an HTTP session if none exists. The cache is one InfoStore per
            // HTTP session, returned for the enterprise session it came from or for null.
            IInfoStore infoStore = (IInfoStore)request.getSession().getAttribute(S_INFOSTOREKEY);
            if (infoStore != null && (enterpriseSession == null
                    || enterpriseSession == request.getSession().getAttribute(S_INFOSTORESESSIONKEY))) {
                return infoStore;
            }          
        }
	    // With nothing cached and no enterprise session, the result is null rather than an
	    // exception.
	    if (enterpriseSession == null) return null;
		
		try
		{		
			// Any failure here, checked or unchecked, becomes a WebAuthenticatorException carrying
			// only its message.
			IInfoStore infoStore = (IInfoStore) enterpriseSession.getService("InfoStore");
            if (request != null) {
                // Later calls from the same HTTP session with this enterprise session skip getService.
                request.getSession().setAttribute(S_INFOSTOREKEY, infoStore);
                request.getSession().setAttribute(S_INFOSTORESESSIONKEY, enterpriseSession);
            }
			return infoStore; 		
		}
		catch (Exception e)
		{
		    throw new WebAuthenticatorException(e.getMessage());
		}
	}

  // variables to hold private singleton data
  private static final String S_INFOSTOREKEY="DISCUSSIONS_INFOSTORE";
  private static final String S_INFOSTORESESSIONKEY="DISCUSSIONS_INFOSTORE_SESSION";
  /**
   * All default overloads share this name. Changing it separates them from cookies and attributes
   * stored under the old name.
   */
  private static String s_defaultSubCookie = "web_auth_token";
}
