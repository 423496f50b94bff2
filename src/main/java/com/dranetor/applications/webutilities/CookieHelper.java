package com.dranetor.applications.webutilities;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>
 * Keeps named values, sub-cookies, in one cookie of its own name, written as
 * name/value/ pairs, for example "web_auth_token/abc/".
 * </p>
 */
public class CookieHelper {

    /**
     * <p>
     * Gets the value of a sub-cookie from the request.
     * </p>
     *
     * @param request the request that carries the cookie
     * @param name the sub-cookie name
     * @return the value, or null where the sub-cookie is missing or empty
     */
    public static String getSubCookieValue(HttpServletRequest request, String name) {
        String[] parts = s_getParts(request);
        for (int i = 0; i + 1 < parts.length; i += 2) {
            if (parts[i].equals(name)) {
                return parts[i + 1].length() == 0 ? null : parts[i + 1];
            }
        }
        return null;
    }

    /**
     * <p>
     * Adds or replaces a sub-cookie and writes the cookie to the response.
     * </p>
     */
    public static void setSubCookieValue(HttpServletRequest request,
            HttpServletResponse response, String name, String value) {
        s_writeCookie(request, response, name, name + "/" + value + "/");
    }

    /**
     * <p>
     * Drops a sub-cookie and writes the cookie back to the response.
     * </p>
     */
    public static void removeSubCookie(HttpServletRequest request,
            HttpServletResponse response, String name) {
        s_writeCookie(request, response, name, "");
    }

    /**
     * <p>
     * Gets the cookie that holds the sub-cookies from the request.
     * </p>
     *
     * @return the cookie, or null if the request has none
     */
    public static Cookie getCookie(HttpServletRequest request) {
        Cookie[] cookies = request.getCookies();
        if (cookies != null) {
            for (int i = 0; i < cookies.length; i++) {
                if (cookies[i].getName().equals(S_COOKIENAME)) {
                    return cookies[i];
                }
            }
        }
        return null;
    }

    // Writes the request's pairs, less the named one, followed by the given pair.
    private static void s_writeCookie(HttpServletRequest request,
            HttpServletResponse response, String name, String pair) {
        String[] parts = s_getParts(request);
        StringBuilder value = new StringBuilder();
        for (int i = 0; i + 1 < parts.length; i += 2) {
            if (!parts[i].equals(name)) {
                value.append(parts[i]).append('/').append(parts[i + 1]).append('/');
            }
        }
        Cookie cookie = new Cookie(S_COOKIENAME, value.append(pair).toString());
        // One path for all web applications, so they can share their sub-cookies.
        cookie.setPath("/");
        response.addCookie(cookie);
    }

    private static String[] s_getParts(HttpServletRequest request) {
        Cookie cookie = getCookie(request);
        return cookie == null ? new String[0] : cookie.getValue().split("/", -1);
    }

    private static final String S_COOKIENAME = "webutilities";
}
