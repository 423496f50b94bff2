/*
 * Serves the library's jobs over HTTP from an embedded Jetty server. main binds one servlet to
 * every path, and doGet turns each GET into plain-text lines through s_route, with s_objects
 * building the paged folder listing. /logon, /locale and /logoff work without an enterprise
 * session. Every other path first resolves the enterprise session and InfoStore from the request,
 * so it answers only after a /logon in the same HTTP session whose sub-cookie the client sends
 * back. Failures and unknown routes still get a body of one message line, with status 401, 400 or
 * 404.
 */
package com.dranetor.applications.ceutilities.example;

import com.dranetor.applications.ceutilities.CEHelper;
import com.dranetor.applications.ceutilities.CESetQuery;
import com.dranetor.applications.ceutilities.CESetQueryObjects;
import com.dranetor.applications.ceutilities.CEUtilitiesException;
import com.dranetor.applications.ceutilities.WebAuthenticator;
import com.dranetor.applications.ceutilities.WebAuthenticatorException;
import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoStore;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * <p>
 * The example: a web application in embedded Jetty on 127.0.0.1 (port from
 * the system property port, 8080 by default) whose one servlet runs the
 * library's jobs and answers in plain text, one value a line. The routes are
 * listed in the README.
 * </p>
 */
public class ExampleServer extends HttpServlet {

    public static void main(String[] args) throws Exception {
        Server server = new Server(new InetSocketAddress("127.0.0.1", Integer.getInteger("port", 8080)));
        // SESSIONS turns on HttpSession support, which s_route needs because the authenticator
        // keeps enterprise sessions as session attributes.
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.addServlet(ExampleServer.class, "/*");
        server.setHandler(context);
        server.start();
        System.out.println("Serving on " + server.getURI());
        // Blocks main until the server stops, so the process stays alive while serving.
        server.join();
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // The content type and charset are set before getWriter is first called, so the writer
        // encodes in UTF-8.
        response.setContentType("text/plain;charset=UTF-8");
        List<Object> lines;
        try {
            lines = s_route(request, response);
            if (lines == null) {
                response.setStatus(HttpServletResponse.SC_NOT_FOUND);
                // Only reached when no route matched; the unknown path is echoed back as the
                // single line of the 404 body.
                lines = Arrays.<Object>asList("No such route: " + request.getPathInfo());
            }
        } catch (WebAuthenticatorException | CEUtilitiesException | IllegalArgumentException e) {
            // A WebAuthenticatorException, such as a missing or unknown token, gives 401.
            // CEUtilitiesException and IllegalArgumentException give 400; the latter covers the
            // NumberFormatException from Integer.parseInt on a missing or non-numeric parameter.
            response.setStatus(e instanceof WebAuthenticatorException
                    ? HttpServletResponse.SC_UNAUTHORIZED : HttpServletResponse.SC_BAD_REQUEST);
            lines = Arrays.<Object>asList(e.getMessage());
        }
        // Each element is printed through its toString, so a Locale line reads like "fr_FR".
        for (Object line : lines) {
            response.getWriter().println(line);
        }
    }

    // The lines that answer the request, or null for an unknown route.
    private static List<Object> s_route(HttpServletRequest request, HttpServletResponse response)
            throws WebAuthenticatorException, CEUtilitiesException {
        // getSession creates a session when the request has none, so /logon can store into it.
        HttpSession session = request.getSession();
        String route = request.getPathInfo();
        if (route.equals("/logon")) {
            String token = request.getParameter("token");
            // Refuses a token that was never issued by throwing WebAuthenticatorException.
            // Otherwise it stores the enterprise session in the HTTP session and writes the token
            // as a sub-cookie on the response.
            WebAuthenticator.setSession(request, response, session, token);
            // The request still carries the old sub-cookie, so the new session is taken from where
            // setSession keeps it.
            IEnterpriseSession enterpriseSession = (IEnterpriseSession) session.getAttribute("web_auth_token" + token);
            return Arrays.<Object>asList(CEHelper.s_getUserinfoUsername(enterpriseSession),
                    CEHelper.s_getUserinfoUserId(enterpriseSession));
        }
        if (route.equals("/locale")) {
            IEnterpriseSession enterpriseSession = null;
            try {
                // An absent logon is tolerated here: the null session makes s_getUserLocale fall
                // back to the stored locale, then the cookies, then the browser.
                enterpriseSession = WebAuthenticator.getEnterpriseSession(request, session);
            } catch (WebAuthenticatorException e) {
                // nobody is logged on
            }
            // This overload may store the locale in the HTTP session and write the locale cookies
            // onto the response.
            Locale locale = CEHelper.s_getUserLocale(enterpriseSession, session, request, response);
            // getSupportLanguage takes the country first and the language second, the reverse of
            // the Locale accessors above it.
            return Arrays.<Object>asList(locale, locale.getLanguage(), locale.getCountry(),
                    CEHelper.getSupportLanguage(locale.getCountry(), locale.getLanguage()),
                    CEHelper.s_getUTCDateString(Calendar.getInstance()));
        }
        if (route.equals("/logoff")) {
            // Removes the enterprise sessions stored under the authenticator's prefix and drops
            // its sub-cookie from the response.
            WebAuthenticator.cleanUpAuthenticatorSessions(request, response, session);
            return Arrays.<Object>asList("logged off");
        }
        // Unknown routes also reach this call, so without a logon they answer 401 rather than 404.
        IEnterpriseSession enterpriseSession = WebAuthenticator.getEnterpriseSession(request, session);
        IInfoStore store = WebAuthenticator.getInfoStore(request, enterpriseSession);
        if (route.equals("/objects")) {
            return s_objects(request, store);
        }
        if (route.equals("/object")) {
            // The id is parsed to an int before it is joined into the where clause, so only a
            // number reaches the query.
            IInfoObject object = CEHelper.s_getInfoObject(store, "SI_ID, SI_NAME, SI_CREATION_TIME",
                    "CI_INFOOBJECTS", "SI_ID = " + Integer.parseInt(request.getParameter("id")));
            // Only SI_ID, SI_NAME and SI_CREATION_TIME were selected, and only these can be read
            // back from the object.
            return Arrays.<Object>asList(CEHelper.s_getInfoObjectPropertyAsString(object, "SI_NAME"),
                    CEHelper.s_getInfoObjectPropertyAsInt(object, "SI_ID"),
                    CEHelper.s_getInfoObjectDatePropertyAsLocalizedString(object, "SI_CREATION_TIME",
                            DateFormat.MEDIUM, DateFormat.SHORT, CEHelper.s_getUserLocale(enterpriseSession, request)),
                    CEHelper.s_getInfoObjectDatePropertyAsInternationalString(object, "SI_CREATION_TIME"));
        }
        if (route.equals("/plugin")) {
            // Fails with CEUtilitiesException, and thus a 400, when no plug-in of the given type
            // has that prog id.
            return Arrays.<Object>asList(CEHelper.s_getPluginInfo(store,
                    request.getParameter("type"), request.getParameter("progid")).getProgID());
        }
        return null;
    }

    // One set of a folder's objects, "SI_ID SI_NAME" a line, then the query count.
    private static List<Object> s_objects(HttpServletRequest request, IInfoStore store)
            throws CEUtilitiesException {
        // A fresh query is built on each request; the paging position comes wholly from the
        // parameters, and nothing is kept between requests.
        CESetQuery query = new CESetQuery();
        query.setIStore(store);
        query.setFields(new Vector(Arrays.asList("SI_NAME", "SI_KIND")));
        query.setWhereClauses(new Vector(Arrays.asList(
                "SI_PARENTID = " + Integer.parseInt(request.getParameter("parent")))));
        query.setSortField("SI_NAME");
        // Any value other than "desc", including none at all, sorts ascending.
        query.setSortDirection("desc".equals(request.getParameter("dir"))
                ? CESetQuery.SortDirection.DESCENDING : CESetQuery.SortDirection.ASCENDING);
        if (request.getParameter("per") != null) {
            query.setResultsPerSet(Integer.parseInt(request.getParameter("per")));
        }
        // An id anchors the page: its name becomes the sort value and its SI_ID the tie-break, so
        // next, previous and current are taken relative to that object. For example, anchoring on
        // Forecast 15 of folder 1, three to a set, makes next give 14, 16, 11.
        if (request.getParameter("id") != null) {
            int id = Integer.parseInt(request.getParameter("id"));
            String name = CEHelper.s_getInfoObjectPropertyAsString(CEHelper.s_getInfoObject(store,
                    "SI_NAME", "CI_INFOOBJECTS", "SI_ID = " + id), "SI_NAME");
            query.setSortFieldValue("'" + name + "'");
            query.setSiIdValue(String.valueOf(id));
        }
        String set = request.getParameter("set");
        // "next" gives the set after the anchor and "previous" the set before it; any other value,
        // or none, gives the current set.
        CESetQueryObjects objects = "next".equals(set) ? query.getNextSet()
                : "previous".equals(set) ? query.getPreviousSet() : query.getCurrentSet();
        List<Object> lines = new ArrayList<Object>();
        for (int i = 0; i < objects.size(); i++) {
            IInfoObject object = (IInfoObject) objects.get(i);
            lines.add(CEHelper.s_getInfoObjectPropertyAsString(object, "SI_ID") + " "
                    + CEHelper.s_getInfoObjectPropertyAsString(object, "SI_NAME"));
        }
        // The count reports 1-based positions in the whole result. For seven objects at three a
        // set, the second set gives from 4, to 6, page 2 and pages 3.
        CESetQuery.QueryCount count = query.getQueryCount();
        lines.add("from " + count.getFrom());
        lines.add("to " + count.getTo());
        lines.add("total " + count.getTotal());
        lines.add("page " + count.getCurPage());
        lines.add("pages " + count.getMaxPage());
        return lines;
    }
}
