package com.dranetor.applications.ceutilities;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.occa.pluginmgr.IPluginInfo;
import com.dranetor.sdk.occa.pluginmgr.IPluginMgr;
import com.dranetor.sdk.occa.security.IUserInfo;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Collection of helper method to support REST like operations on Info Store & Enterprise
 * Objects
 */
public class CEHelper {
    /**
     * Helper method to get plugin information object
     * 
     * @param store source info store
     * @param pluginType type of plugin to be retrieved
     * @param progID plugins prog id
     * @return plugin object
     * @throws CEUtilitiesException thrown if there is an error retrieving info object
     * @throws IllegalArgumentException if any required arguments are null or empty
     *             strings
     */
    public static IPluginInfo s_getPluginInfo(IInfoStore store,
            String pluginType, String progID) throws CEUtilitiesException {

        // The prog ID must be non-empty, because an empty string is rejected here.
        if (store == null || pluginType == null || pluginType.equals("") || progID == null
                || progID.equals("")) {
            throw new IllegalArgumentException(
                    "Required arguments must not be null or empty");
        }

        IPluginMgr pMgr = store.getPluginMgr();
        IPluginInfo[] plist = null;
        try {
            // The returned array is indexed without a null check.
            plist = pMgr.getPlugins(pluginType);
        } catch (SDKException e) {
            throw new CEUtilitiesException("Unable to retrieve plugins: "
                    + e.getMessage());
        }
        int i = 0;
        IPluginInfo requestPlugin = null;
        for (; i < plist.length; i++) {
            requestPlugin = plist[i];
            // Prog IDs are compared exactly and case-sensitively, and the first match wins.
            if (requestPlugin.getProgID().equals(progID)) {
                break;
            }
        }
        // The loop leaves i equal to the length only when nothing matched. requestPlugin then
        // still holds the last element, so the index is checked rather than the variable. An empty
        // plugin list also ends here.
        if (i == plist.length) {
            // no plugin found so throw exception
            throw new CEUtilitiesException("Unable to obtain requested plugin ("
                    + progID + ")");
        }

        return requestPlugin;
    }

    /**
     * Helper method to emulate REST like get using the SDK infostore.query method This
     * method is designed to return a single object only
     * 
     * @param store source info store
     * @param uri uri (start of query)
     * @param dataset dataset (from part of query)
     * @param whereCtx where part of query
     * @return infostore object
     * @throws CEUtilitiesException thrown if there is an error retrieving info object
     * @throws IllegalArgumentException if any required arguments are null or empty
     *             strings
     */
    public static IInfoObject s_getInfoObject(IInfoStore store, String uri,
            String dataset, String whereCtx) throws CEUtilitiesException {

        // The same checks run again in s_getInfoObjects. They are kept here so failures are
        // reported before the query helper is called.
        if ((store == null) || (uri == null) || (uri.equals("")) || (dataset == null)
                || (dataset.equals("")) || (whereCtx == null) || (whereCtx.equals(""))) {
            throw new IllegalArgumentException(
                    "Required parameters must not be null or empty strings");
        }

        IInfoObjects infoObjects = s_getInfoObjects(store, uri, dataset, whereCtx);

        int hit = infoObjects.getResultSize();
        IInfoObject infoObject = null;

        // Zero hits return null rather than throwing. More than one hit throws, so callers must
        // write where clauses that match at most one object.
        if (hit > 1) {
            throw new CEUtilitiesException("Error: Expected to return one item"
                    + " but found " + new Integer(hit).toString());
        } else if (hit == 1) {
            infoObject = (IInfoObject) infoObjects.get(0);
        }
        return infoObject;
    }

    /**
     * Helper method to emulate REST like get using the SDK infostore.query method
     * 
     * @param store source info store
     * @param uri uri (start of query)
     * @param dataset dataset (from part of query)
     * @param whereCtx where part of query
     * @return infostore object
     * @throws CEUtilitiesException thrown if there is an error retrieving info object
     * @throws IllegalArgumentException if any required arguments are null or empty
     *             strings
     */
    public static IInfoObjects s_getInfoObjects(IInfoStore store, String uri,
            String dataset, String whereCtx) throws CEUtilitiesException {

        if ((store == null) || (uri == null) || (uri.equals("")) || (dataset == null)
                || (dataset.equals("")) || (whereCtx == null) || (whereCtx.equals(""))) {
            throw new IllegalArgumentException(
                    "Required parameters must not be null or empty strings");
        }

        // Create the query string
        final String PREFIX = "select ";
        // The fragments are joined without quoting or escaping, so each must already be a valid
        // piece of query text. For example, uri "SI_NAME", dataset "T" and whereCtx "SI_ID=1" give
        // "select SI_NAME from T where SI_ID=1".
        String sql = PREFIX + uri;
        sql += " from ";
        sql += dataset;
        sql += " where ";
        sql += whereCtx;

        // Get the object
        IInfoObjects infoObjects = null;
        try {
            // Only the SDK exception's message is copied into the new exception.
            infoObjects = store.query(sql);
        } catch (SDKException e) {
            throw new CEUtilitiesException("Error querying the infoStore: "
                    + e.getMessage());
        }
        return infoObjects;
    }

    /**
     * Helper method to get the user name associated with an enterprise session
     * 
     * @param session enterprise session
     * @return the user name
     * @throws CEUtilitiesException thrown if there is an error retrieving user info
     * @throws IllegalArgumentException if the argument is null
     */
    public static String s_getUserinfoUsername(IEnterpriseSession session)
            throws CEUtilitiesException {

        if (session == null) {
            throw new IllegalArgumentException("Enterprise session must not be null");
        }

        String username;
        try {
            // Get the information object
            IUserInfo userInfo = session.getUserInfo();

            // Only the user name is read, and SDK failures are wrapped in CEUtilitiesException.
            username = userInfo.getUserName();

        } catch (SDKException e) {
            throw new CEUtilitiesException("Error retrieving user info: "
                    + e.getMessage());
        }

        return username;
    }

    /**
     * Helper method to get the user Id associated with an enterprise session
     * 
     * @param session enterprise session
     * @return the user Id
     * @throws CEUtilitiesException thrown if there is an error retrieving user info
     * @throws IllegalArgumentException if the argument is null
     */
    public static int s_getUserinfoUserId(IEnterpriseSession session)
            throws CEUtilitiesException {

        if (session == null) {
            throw new IllegalArgumentException("Enterprise session must not be null");
        }

        int userId = 0;
        try {
            // Get the information object
            IUserInfo userInfo = session.getUserInfo();

            userId = userInfo.getUserID();

        } catch (SDKException e) {
            throw new CEUtilitiesException("Error retrieving user info: "
                    + e.getMessage());
        }

        return userId;
    }

    /**
     * Helper method to get an info object property based on the infoobject and property
     * name
     * 
     * @param infoObject the infoobject to retrieve from
     * @param property the property name
     * @return the requested infoobject property
     * @throws CEUtilitiesException thrown if info object property does not exist
     * @throws IllegalArgumentException if any required parameters are null or empty
     *             strings
     */
    public static IProperty s_getInfoObjectProperty(IInfoObject infoObject,
            String property) throws CEUtilitiesException {

        if ((infoObject == null) || (property == null) || (property.equals(""))) {
            throw new IllegalArgumentException(
                    "Required parameters must not be null or empty strings");
        }

        IProperties props = infoObject.properties();

        // A missing property bag is reported as a checked exception, the same way as a missing
        // property.
        if (props == null) {
            throw new CEUtilitiesException("Unable to retrieve properties for info object");
        }

        // Only need to get this property once
        IProperty theProp = props.getProperty(property);

        // An unknown property name is reported as a checked exception instead of returning null.
        if (theProp == null) {
            throw new CEUtilitiesException("Unable to retrieve property named: "
                    + property);
        }
        return theProp;
    }

    /**
     * Helper method to get the info object property as a string based on the property
     * name
     * 
     * @param infoObject the infoobject to retrieve from
     * @param property the property name
     * @return the requested infoobject propertys value as a string
     * @throws CEUtilitiesException thrown if info object property does not exist
     * @throws IllegalArgumentException if any required parameters are null or empty
     *             strings
     */
    public static String s_getInfoObjectPropertyAsString(IInfoObject infoObject,
            String property) throws CEUtilitiesException {

        // Only need to get this property once
        IProperty theProp = s_getInfoObjectProperty(infoObject, property);
        // The value's string form is returned as is.
        String ret = theProp.getValue().toString();

        return ret;
    }

    /**
     * Helper method to get an info object property as an integer based on the property
     * name
     * 
     * @param infoObject the infoobject to retrieve from
     * @param property the property name
     * @return the requested infoobject propertys vlaue as an int
     * @throws CEUtilitiesException thrown if info object property does not exist
     * @throws IllegalArgumentException if any required parameters are null or empty
     *             strings
     */
    public static int s_getInfoObjectPropertyAsInt(IInfoObject infoObject,
            String property) throws CEUtilitiesException {

        // Only need to get this property once
        IProperty theProp = s_getInfoObjectProperty(infoObject, property);
        // The value is parsed from its string form. "42" gives 42, and a non-numeric value throws
        // NumberFormatException, which is unchecked and not wrapped.
        Integer integerWrapper = new Integer(theProp.getValue().toString());

        return integerWrapper.intValue();
    }

    /**
     * Helper method to get an info object property as a date (in user's
     * country/location)
     * 
     * @param infoObject the infoobject to retrieve from
     * @param property the property name
     * @param dateFormat the format as defined in DateFormat
     * @param timeFormat the format as defined in DateFormat
     * @param loc the users locale object
     * @return the requested infoobject props vlaue as a localized string
     * @throws CEUtilitiesException thrown if info object property does not exist
     * @throws IllegalArgumentException if any required parameters are null or empty
     *             strings
     */
    public static String s_getInfoObjectDatePropertyAsLocalizedString(
            IInfoObject infoObject, String property, int dateFormat, int timeFormat,
            Locale loc) throws CEUtilitiesException {

        if ((infoObject == null) || (property == null) || (property.equals(""))
                || (loc == null)) {
            throw new IllegalArgumentException(
                    "Required parameters must not be null or empty strings");
        }

        IProperties props = infoObject.properties();

        if (props == null) {
            throw new CEUtilitiesException("Unable to retrieve properties for info object");
        }

        // Only need to get this property once
        IProperty theProp = props.getProperty(property);

        if (theProp == null) {
            throw new CEUtilitiesException("Unable to retrieve property named: "
                    + property);
        }

        // dateFormat and timeFormat must be DateFormat style constants such as SHORT or LONG.
        // DateFormat rejects any other value with IllegalArgumentException.
        java.text.DateFormat df = java.text.DateFormat.getDateTimeInstance(dateFormat,
                timeFormat, loc);
        // The property value must be a Date, otherwise the cast throws ClassCastException.
        Date rawDate = (Date) theProp.getValue();
        String ret = df.format(rawDate);
        return ret;
    }

    /**
     * Helper method to get an info object property as a date string in the format
     * yyyy-MM-dd
     * 
     * @param infoObject the infoobject to retrieve from
     * @param property the property name
     * @return the requested infoobject props vlaue as a date string
     * @throws CEUtilitiesException thrown if info object property does not exist
     * @throws IllegalArgumentException if any required parameters are null or empty
     *             strings
     */
    public static String s_getInfoObjectDatePropertyAsInternationalString(
            IInfoObject infoObject, String property) throws CEUtilitiesException {

        // The default pattern gives a four-digit year, a two-digit month and a two-digit day,
        // joined by hyphens.
        return s_getInfoObjectDatePropertyAsInternationalString(infoObject, property,
                "yyyy-MM-dd");
    }

    /**
     * Helper method to get an info object property as a date
     * 
     * @param infoObject the infoobject to retrieve from
     * @param property the property name
     * @param format The required date format pattern as described in SimpleDateFormat in
     *            the Java API Doc
     * @return the requested infoobject props vlaue as a date string
     * @throws CEUtilitiesException thrown if info object property does not exist
     * @throws IllegalArgumentException if any required parameters are null or empty
     *             strings
     */
    public static String s_getInfoObjectDatePropertyAsInternationalString(
            IInfoObject infoObject, String property, String format)
            throws CEUtilitiesException {

        if ((infoObject == null) || (property == null) || (property.equals(""))
                || (format == null) || (format.equals(""))) {
            throw new IllegalArgumentException(
                    "Required parameters must not be null or empty strings");
        }

        IProperties props = infoObject.properties();

        if (props == null) {
            throw new CEUtilitiesException("Unable to retrieve properties for info object");
        }

        // Only need to get this property once
        IProperty theProp = props.getProperty(property);

        if (theProp == null) {
            throw new CEUtilitiesException("Unable to retrieve property named: "
                    + property);
        }

        // The formatter uses the JVM default time zone and locale. An invalid pattern throws
        // IllegalArgumentException.
        SimpleDateFormat dt = new SimpleDateFormat(format);
        Date tempDate = (Date) theProp.getValue();

        String ret = dt.format(tempDate);

        return ret;
    }

    /**
     * Helper method to convert a calendar to a UTC date
     * 
     * @param cal the calendar date to format
     * @return the String formatted date
     */
    public static String s_getUTCDateString(Calendar cal) {
        // Set the default timezone to UTC
        Calendar utcCalendar = Calendar.getInstance(new SimpleTimeZone(0, "GMT"),
                Locale.UK);
        // Date and time are separated by a comma, and milliseconds follow a colon rather than a
        // dot.
        DateFormat dateFormatter = new SimpleDateFormat("yyyy/MM/dd,HH:mm:ss:SSS");
        // The formatter's calendar is fixed at GMT with a zero offset, so the output is in UTC
        // whatever time zone cal carries. Only cal's instant is used.
        dateFormatter.setCalendar(utcCalendar);
        return dateFormatter.format(cal.getTime());
    }

    /**
     * Helper method to obtain the user's country based on the session passed. This is
     * done by getting the userInfo.getLocale().
     * 
     * @param session The session object used to get the user locale
     * @param request The httpServletRequest object
     * @return User country. It will return "US" if anything goes wrong.
     */
    public static String s_getUserCountry(IEnterpriseSession session,
            HttpServletRequest request) {
        String userCountry = "US";

        try {
            // Passing a null HTTP session and a null response means this lookup writes no session
            // attribute and no cookies. Any exception, for example from the browser lookup, gives
            // "US".
            return s_getUserLocale(session, null, request, null).getCountry();
        } catch (Exception e) {
            // fall back to the default country
        }

        return userCountry;
    }

    /**
     * Helper method to obtain the user's language based on the session passed. This is
     * done by getting the userInfo.getLocale().
     * 
     * @param session The session object used to get the user locale
     * @param request The httpServletRequest object
     * @return User language. It will return "en" if anything goes wrong.
     */
    public static String s_getUserLanguage(IEnterpriseSession session,
            HttpServletRequest request) {
        String userLanguage = "en";

        try {
            // Same as the country lookup: nothing is stored, and any exception gives "en".
            return s_getUserLocale(session, null, request, null).getLanguage();
        } catch (Exception e) {
            // fall back to the default language
        }

        return userLanguage;
    }

    /**
     * Gets the user locale built from the user's language and upper-cased country.
     */
    public static Locale s_getUserLocale(IEnterpriseSession session,
            HttpServletRequest request) {
        // Language and country come from two separate lookups, so each can fall back to its own
        // default ("en" or "US") independently.
        String lang = s_getUserLanguage(session, request);
        String country = s_getUserCountry(session, request);

        // The country is upper-cased for the locale, so "us" becomes "US".
        return new Locale(lang, country.toUpperCase());
    }

    /**
     * Gets the language of the user locale. The locale is looked up as described in
     * {@link #s_getUserLocale(IEnterpriseSession, HttpSession, HttpServletRequest, HttpServletResponse)}.
     * 
     * @param session
     * @param httpSession
     * @param request
     * @param response
     * @return the user's language
     */
    public static String s_getUserLanguage(IEnterpriseSession session,
            HttpSession httpSession, HttpServletRequest request,
            HttpServletResponse response) {
        // Unlike the two-argument overload, this one has no exception guard, so an exception from
        // the lookup reaches the caller.
        return s_getUserLocale(session, httpSession, request, response).getLanguage();
    }

    /**
     * Helper method to obtain the user's country based on the session passed. This is
     * done by getting the userInfo.getLocale().
     * 
     * @param session The session object used to get the user locale
     * @param request The httpServletRequest object
     * @param response The httpServletResponse object
     * @return User country.
     */
    public static String s_getUserCountry(IEnterpriseSession session,
            HttpSession httpSession, HttpServletRequest request,
            HttpServletResponse response) {
        return s_getUserLocale(session, httpSession, request, response).getCountry();
    }

    /**
     * Helper method to obtain the user's language based on: 1. the session passed 2. the
     * httpSession passed . 3. the locale information in the request. .
     * 
     * 
     * @param session The session object used to get the user locale
     * @param httpSession The httpSession object. We use it to get "infoview_userCultureKey"
     *            value
     * @param request The httpServletRequest object
     * @param response The httpServletResponse object
     * @return user's locale. Locale.US will be return if anything goes wrong.
     */

    public static Locale s_getUserLocale(IEnterpriseSession session,
            HttpSession httpSession, HttpServletRequest request,
            HttpServletResponse response) {

        Locale langLocale = null;
        boolean autoDetect = false;

        // if no session
        if (null == session) {
            // use the locale in the session if it is not null
            if (null != httpSession) {
                // A locale stored in the HTTP session wins over the cookies, which are read only
                // when the attribute is absent. A stored attribute leaves autoDetect false, so it
                // is stored again and written back to the cookies below.
                langLocale = (Locale) httpSession.getAttribute("infoview_userCultureKey");

                if (null == langLocale && null != request) {
                    Cookie[] cookies = request.getCookies();
                    String lanID = "xx";
                    String couID = "xx";
                    if (cookies != null) {
                        // If a cookie name appears more than once, the later value overwrites the
                        // earlier one. Names are compared case-insensitively.
                        for (int i = 0; i < cookies.length; i++) {
                            if (cookies[i].getName().equalsIgnoreCase(
                                    "infoview_userCultureKey_lan")) {
                                lanID = cookies[i].getValue();
                            }
                            if (cookies[i].getName().equalsIgnoreCase(
                                    "infoview_userCultureKey_cou")) {
                                couID = cookies[i].getValue();
                            }
                        }
                    }

                    // Both cookies must hold something other than the "xx" marker before they are
                    // used. The language is matched against "xx" case-sensitively and the country
                    // case-insensitively. If either is missing or still "xx", the browser locale
                    // is used and the result is treated as auto-detected.
                    if (!lanID.equals("xx") && !couID.equalsIgnoreCase("xx")) {
                        langLocale = new Locale(lanID, couID);
                    } else {
                        // cookie not found
                        langLocale = getBrowserLocale(request);
                        autoDetect = true; // Default to detecting the http language
                    }
                }

            } else if (request != null) {
                // Same cookie lookup as above, used when there is no HTTP session to read a stored
                // locale from.
                Cookie[] cookies = request.getCookies();
                String lanID = "xx";
                String couID = "xx";
                if (cookies != null) {
                    for (int i = 0; i < cookies.length; i++) {
                        if (cookies[i].getName().equalsIgnoreCase(
                                "infoview_userCultureKey_lan")) {
                            lanID = cookies[i].getValue();
                        }
                        if (cookies[i].getName().equalsIgnoreCase(
                                "infoview_userCultureKey_cou")) {
                            couID = cookies[i].getValue();
                        }
                    }
                }

                if (!lanID.equals("xx") && !couID.equalsIgnoreCase("xx")) {
                    langLocale = new Locale(lanID, couID);
                } else {
                    // cookie not found
                    langLocale = getBrowserLocale(request);
                    autoDetect = true; // Default to detecting the http language
                }
            }

        } else {
            // Use the locale from the user info, or the browser locale if the user
            // has the default locale
            try {
                IUserInfo userInfo = session.getUserInfo();
                // True means the user kept the default locale. The browser locale is then used and
                // marked auto-detected, so it is not persisted.
                autoDetect = userInfo.isUserDefaultLocale();

                if (autoDetect) {
                    // The request may be null here. Any exception from this branch, including one
                    // raised by getBrowserLocale, is caught and handled by the lookup without the
                    // enterprise session.
                    langLocale = getBrowserLocale(request);
                } else {
                    langLocale = userInfo.getLocale();
                }

            } catch (Exception e) {
                // something went wrong when getting the default language from the user
                // info.
                // Fall back to the lookup without the enterprise session.
                langLocale = s_getUserLocale(null, httpSession, request, response);
                // The fallback call passes a null enterprise session, so it runs the cookie and
                // browser lookup and already writes the session attribute and cookies itself.
                // Returning here skips a second write below. That call always ends with a non-null
                // locale, since it defaults to en_US.
                if (langLocale != null)
                    return langLocale;
            }
        }

        // This is reached when nothing could be found, for example with no enterprise session, no
        // HTTP session and no request. en_US is marked auto-detected so it is not saved as a user
        // choice.
        if (null == langLocale) {

            langLocale = new Locale("en", "US");
            autoDetect = true; // Default to detecting the http language
        }

        // store the lang into the session?
        if (null != httpSession) {

            // Only store the locale in the session when it was not auto detected.
            if (autoDetect) {
                // Make it auto detect. Remove the stored locale.
                httpSession.removeAttribute("infoview_userCultureKey");

            } else {
                httpSession.setAttribute("infoview_userCultureKey", langLocale);
            }
        }
        // store the lang into cookie
        if (null != response) {

            // An auto-detected locale is never pinned. The cookies are reset to "xx" so the next
            // lookup detects again instead of reading a stored value.
            if (autoDetect) {
                // Make it auto detect. Reset cookies to the "xx" marker.
                Cookie lan = new Cookie("infoview_userCultureKey_lan", "xx");
                Cookie cou = new Cookie("infoview_userCultureKey_cou", "xx");
                // Keep cookies for 1 year
                lan.setMaxAge(60 * 60 * 24 * 365);
                cou.setMaxAge(60 * 60 * 24 * 365);

                response.addCookie(lan);
                response.addCookie(cou);

            } else {
                Cookie lan = new Cookie("infoview_userCultureKey_lan",
                        langLocale.getLanguage());
                Cookie cou = new Cookie("infoview_userCultureKey_cou",
                        langLocale.getCountry());
                // Keep cookies for 1 year
                lan.setMaxAge(60 * 60 * 24 * 365);
                cou.setMaxAge(60 * 60 * 24 * 365);

                response.addCookie(lan);
                response.addCookie(cou);

            }
        }

        return langLocale;
    }

    /**
     * Gets the locale of the browser request. If the "disable.locale.preference" init
     * parameter is "true" and the language is not English, Locale.US is returned.
     */
    public static Locale getBrowserLocale(HttpServletRequest request) {
        Locale locale = request.getLocale();
        // HttpServletRequest.getSession() creates a session when none exists, so this call can
        // start one. The request must be non-null.
        String disableNonEnglishLanguages = request.getSession().getServletContext()
                .getInitParameter("disable.locale.preference");
        // Only the exact, case-sensitive value "true" switches on the restriction. English browser
        // locales are always kept as they are.
        if (("true".equals(disableNonEnglishLanguages))
                && !"en".equalsIgnoreCase(locale.getLanguage()))
            locale = Locale.US;
        return locale;
    }

    /**
     * Maps a language and country code to a supported language code, "en" if the
     * language is not supported.
     */
    public static String getSupportLanguage(String country, String language) {
        // no language
        if (language == null)
            return "en";

        // Lower-casing makes the match case-insensitive, so "FR" gives "fr".
        String lan = language.toLowerCase();

        // zh - chinese
        if (lan.equals("zh")) {
            // no country code: assume zh_CN
            if (country == null)
                return "chs";

            // Lower-cased so "TW" and "tw" map the same way.
            String cou = country.toLowerCase();
            // Hong Kong, Macau and Taiwan map to "cht". Every other country, including Singapore,
            // maps to "chs".
            if (cou.equals("hk"))
                return "cht"; // Hong Kong
            else if (cou.equals("mo"))
                return "cht"; // Macau
            else if (cou.equals("sg"))
                return "chs"; // Singapore
            else if (cou.equals("tw"))
                return "cht"; // Taiwan
            else
                return "chs"; // CN
        } else
        // begin checking logic support languages
        // currently en, fr, de, ja, ko, pt, es, nl, ru, pl, it, sv
        if (lan.equals("en") || lan.equals("fr") || lan.equals("de") || lan.equals("ja")
                || lan.equals("ko") || lan.equals("pt") || lan.equals("es")
                || lan.equals("nl") || lan.equals("ru") || lan.equals("pl")
                || lan.equals("it") || lan.equals("sv")) {
            // The code is always returned lower-case.
            return lan;
        } else {
            // unsupported language: fall back to English
            return "en";
        }
    }
}
