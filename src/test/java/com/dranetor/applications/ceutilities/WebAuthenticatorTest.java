/*
 * Tests WebAuthenticator with Spring servlet mocks that share one MockHttpSession. Each request
 * the request helper builds gets that session and any cookies given, so one response's cookies can
 * be fed into the next request. Logging on stores the enterprise session in the HTTP session under
 * a name plus the token, and writes the token as a sub-cookie of the webutilities cookie. Later
 * lookups read the token from that sub-cookie and fall back to a token argument. The tests also
 * cover refusing unknown tokens, logging off by name and the InfoStore cached per HTTP session.
 */
package com.dranetor.applications.ceutilities;

import static org.junit.Assert.*;

import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.occa.infostore.IInfoStore;

import java.util.Collections;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * <p>
 * Log on, get the session back, log off and the InfoStore cache, with
 * servlet mocks and the enterprise SDK stand-in.
 * </p>
 */
public class WebAuthenticatorTest {

    private final MockHttpSession m_session = new MockHttpSession();

    /**
     * With no arguments the varargs array is empty, so the request carries no cookies.
     */
    private MockHttpServletRequest request(Cookie... cookies) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setSession(m_session);
        request.setCookies(cookies);
        return request;
    }

    @Test
    public void setSessionLogsOnAndAnotherRequestGetsTheSameSessionBack() throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        // This overload uses the default sub-cookie name web_auth_token.
        WebAuthenticator.setSession(request(), response, m_session, "token-amelie");

        // The attribute name is the default name followed directly by the token.
        IEnterpriseSession stored = (IEnterpriseSession) m_session.getAttribute("web_auth_tokentoken-amelie");
        assertEquals("amelie", stored.getUserInfo().getUserName());
        // A second request carrying only the first response's cookie finds the very same stored
        // object.
        assertSame(stored, WebAuthenticator.getEnterpriseSession(request(response.getCookies()), m_session));
    }

    @Test
    public void setSessionOverloadsWriteTheSubCookieUnderTheirName() throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        // The overloads without a session only write the sub-cookie, under the default name or the
        // one given, and leave the session empty.
        WebAuthenticator.setSession(request(), response, "token-bob");
        assertEquals("web_auth_token/token-bob/", response.getCookie("webutilities").getValue());

        response = new MockHttpServletResponse();
        WebAuthenticator.setSession(request(), response, "token-bob", "app");
        assertEquals("app/token-bob/", response.getCookie("webutilities").getValue());
        assertEquals(Collections.emptyList(), Collections.list(m_session.getAttributeNames()));

        // With both a session and a name, the enterprise session is stored under that name plus
        // the token.
        WebAuthenticator.setSession(request(), new MockHttpServletResponse(), m_session, "token-bob", "app");
        assertNotNull(m_session.getAttribute("apptoken-bob"));
    }

    @Test(expected = WebAuthenticatorException.class)
    public void setSessionRefusesATokenThatWasNeverIssued() throws Exception {
        WebAuthenticator.setSession(request(), new MockHttpServletResponse(), m_session, "forged");
    }

    @Test
    public void getEnterpriseSessionTakesTheCookieBeforeTheFallbackToken() throws Exception {
        // The cookie carries token-bob under app, so the fallback token-amelie is ignored.
        IEnterpriseSession fromCookie = WebAuthenticator.getEnterpriseSession(
                request(new Cookie("webutilities", "app/token-bob/")), m_session, "app", "token-amelie");
        assertEquals("bob", fromCookie.getUserInfo().getUserName());

        IEnterpriseSession fromFallback = WebAuthenticator.getEnterpriseSession(
                request(new Cookie("webutilities", "web_auth_token//")), m_session, "token-amelie");
        assertEquals("amelie", fromFallback.getUserInfo().getUserName());
        assertSame(fromFallback, m_session.getAttribute("web_auth_tokentoken-amelie"));
    }

    @Test
    public void getEnterpriseSessionWithAnEmptyTokenTakesTheStoredEnterpriseSession() throws Exception {
        try {
            // An empty token means looking up the enterprise session stored under
            // CE_ENTERPRISESESSION, which fails until one is put there.
            WebAuthenticator.getEnterpriseSession(request(), m_session, "");
            fail("no stored enterprise session");
        } catch (WebAuthenticatorException e) {
            assertTrue(e.getMessage().contains("Could not find EnterpriseSession"));
        }
        IEnterpriseSession stored = WebAuthenticator.getEnterpriseSession(request(), m_session, "token-bob");
        m_session.setAttribute("CE_ENTERPRISESESSION", stored);
        assertSame(stored, WebAuthenticator.getEnterpriseSession(request(), m_session, ""));
    }

    @Test
    public void getEnterpriseSessionWithNoTokenFails() {
        try {
            // With no cookie and no fallback token, the lookup fails.
            WebAuthenticator.getEnterpriseSession(request(), m_session);
            fail("no token");
        } catch (WebAuthenticatorException e) {
            assertEquals("Couldn't find the token", e.getMessage());
        }
    }

    @Test
    public void cleanUpRemovesOnlyTheSessionsAndSubCookieUnderItsName() {
        // Only appabc survives, so the prefix match ignores case and removes WEB_AUTH_TOKENxyz as
        // well. The app sub-cookie is kept while the web_auth_token one is dropped.
        m_session.setAttribute("web_auth_tokenabc", "a");
        m_session.setAttribute("WEB_AUTH_TOKENxyz", "b");
        m_session.setAttribute("appabc", "c");
        MockHttpServletResponse response = new MockHttpServletResponse();
        WebAuthenticator.cleanUpAuthenticatorSessions(
                request(new Cookie("webutilities", "web_auth_token/abc/app/abc/")), response, m_session);
        assertEquals(Collections.singletonList("appabc"), Collections.list(m_session.getAttributeNames()));
        assertEquals("app/abc/", response.getCookie("webutilities").getValue());

        response = new MockHttpServletResponse();
        WebAuthenticator.cleanUpAuthenticatorSessions(
                request(new Cookie("webutilities", "app/abc/")), response, m_session, "app");
        assertFalse(m_session.getAttributeNames().hasMoreElements());
        assertEquals("", response.getCookie("webutilities").getValue());
    }

    @Test
    public void getInfoStoreIsCachedPerHttpSession() throws Exception {
        IEnterpriseSession session = WebAuthenticator.getEnterpriseSession(request(), m_session, "token-bob");
        // The store is cached per HTTP session. A null enterprise session returns the cached
        // store, a different enterprise session gets a new one, and a request with its own fresh
        // session and no enterprise session gets null.
        IInfoStore store = WebAuthenticator.getInfoStore(request(), session);
        assertNotNull(store);
        assertSame(store, WebAuthenticator.getInfoStore(request(), null));
        IEnterpriseSession other = WebAuthenticator.getEnterpriseSession(request(), m_session, "token-amelie");
        assertNotSame(store, WebAuthenticator.getInfoStore(request(), other));
        assertNull(WebAuthenticator.getInfoStore(new MockHttpServletRequest(), null));
    }
}
