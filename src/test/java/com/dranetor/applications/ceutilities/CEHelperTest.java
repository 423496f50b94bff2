/*
 * Tests CEHelper for a user who is already logged on. The mock context, request, response and
 * session are rebuilt for each test. logOn logs amelie on with her token, opens her InfoStore and
 * gives the request a German preferred locale. The tests cover queries, plug-ins, user info,
 * property reads, date formatting and the order in which a user's locale is chosen: the user's own
 * locale, then the one stored in the HTTP session, then the locale cookies, then the browser. bob
 * is logged on only where a user with the default locale is needed, and the expected ids, names
 * and dates are those of the sample content.
 */
package com.dranetor.applications.ceutilities;

import static org.junit.Assert.*;

import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoStore;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.Cookie;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;

/**
 * <p>
 * Queries, plug-ins, user info, properties, dates and the user's locale,
 * on the sample content of stubs/enterprise.sql.
 * </p>
 */
public class CEHelperTest {

    /**
     * The request is built on this context, so an init parameter added to it during a test is seen
     * by CEHelper through the request.
     */
    private final MockServletContext m_context = new MockServletContext();
    private final MockHttpServletRequest m_request = new MockHttpServletRequest(m_context);
    private final MockHttpServletResponse m_response = new MockHttpServletResponse();
    /**
     * The session comes from the request, so CEHelper finds the same session whether it is passed
     * in or read through request.getSession.
     */
    private final MockHttpSession m_httpSession = (MockHttpSession) m_request.getSession();
    private IEnterpriseSession m_amelie;
    private IInfoStore m_store;

    @Before
    public void logOn() throws Exception {
        // No sub-cookie is set, so this overload logs on with the given token as its fallback.
        m_amelie = WebAuthenticator.getEnterpriseSession(m_request, m_httpSession, "token-amelie");
        m_store = WebAuthenticator.getInfoStore(m_request, m_amelie);
        // GERMANY is the browser locale that the fallback cases below expect.
        m_request.addPreferredLocale(Locale.GERMANY);
    }

    /**
     * bob is the user whose own locale the tests treat as the default, so his locale is never
     * taken.
     */
    private IEnterpriseSession bob() throws Exception {
        return WebAuthenticator.getEnterpriseSession(m_request, m_httpSession, "token-bob");
    }

    @Test
    public void queriesInfoObjectsAndExactlyOne() throws Exception {
        // Folder 1 holds seven objects, whatever the sort.
        assertEquals(7, CEHelper.s_getInfoObjects(m_store, "SI_ID", "CI_INFOOBJECTS", "SI_PARENTID = 1").size());
        IInfoObject forecast = CEHelper.s_getInfoObject(m_store, "SI_NAME", "CI_INFOOBJECTS", "SI_ID = 13");
        assertEquals("Forecast", CEHelper.s_getInfoObjectPropertyAsString(forecast, "SI_NAME"));
        // No match gives null rather than an exception, while two matches throw with the count in
        // the message.
        assertNull(CEHelper.s_getInfoObject(m_store, "SI_NAME", "CI_INFOOBJECTS", "SI_ID = 99"));
        try {
            CEHelper.s_getInfoObject(m_store, "SI_NAME", "CI_INFOOBJECTS", "SI_NAME = 'Forecast'");
            fail("two hits");
        } catch (CEUtilitiesException e) {
            assertEquals("Error: Expected to return one item but found 2", e.getMessage());
        }
    }

    @Test
    public void findsAPluginByTypeAndProgId() throws Exception {
        assertEquals("Sample.Spreadsheet", CEHelper.s_getPluginInfo(m_store, "desktop", "Sample.Spreadsheet").getProgID());
        try {
            // Sample.Folder exists but is of the container type, so asking for it as a desktop
            // plug-in fails.
            CEHelper.s_getPluginInfo(m_store, "desktop", "Sample.Folder");
            fail("another type's plug-in");
        } catch (CEUtilitiesException e) {
            assertEquals("Unable to obtain requested plugin (Sample.Folder)", e.getMessage());
        }
    }

    @Test
    public void readsTheUsersNameAndId() throws Exception {
        assertEquals("amelie", CEHelper.s_getUserinfoUsername(m_amelie));
        assertEquals(101, CEHelper.s_getUserinfoUserId(m_amelie));
    }

    @Test
    public void readsPropertiesAsTheyAreAsStringsAndInts() throws Exception {
        IInfoObject sales = CEHelper.s_getInfoObject(m_store, "SI_ID, SI_NAME", "CI_INFOOBJECTS", "SI_ID = 11");
        // getValue returns the stored Integer, while the string and int readers convert it, giving
        // "11" and 11.
        assertEquals(11, CEHelper.s_getInfoObjectProperty(sales, "SI_ID").getValue());
        assertEquals("11", CEHelper.s_getInfoObjectPropertyAsString(sales, "SI_ID"));
        assertEquals(11, CEHelper.s_getInfoObjectPropertyAsInt(sales, "SI_ID"));
        try {
            // SI_KIND was not in the select list, so reading it throws instead of returning null.
            CEHelper.s_getInfoObjectPropertyAsString(sales, "SI_KIND");
            fail("not selected");
        } catch (CEUtilitiesException e) {
            assertEquals("Unable to retrieve property named: SI_KIND", e.getMessage());
        }
    }

    @Test
    public void formatsDatePropertiesForTheUserAndInternationally() throws Exception {
        IInfoObject forecast = CEHelper.s_getInfoObject(m_store, "SI_CREATION_TIME", "CI_INFOOBJECTS", "SI_ID = 13");
        Locale locale = CEHelper.s_getUserLocale(m_amelie, m_httpSession, m_request, m_response);
        // amelie's locale is FRANCE, so the short date and time patterns give day/month/year and a
        // 24-hour time.
        assertEquals("14/02/2026 08:45", CEHelper.s_getInfoObjectDatePropertyAsLocalizedString(
                forecast, "SI_CREATION_TIME", DateFormat.SHORT, DateFormat.SHORT, locale));
        // Without a pattern the international form is year-month-day; the three-argument overload
        // takes any SimpleDateFormat-style pattern.
        assertEquals("2026-02-14", CEHelper.s_getInfoObjectDatePropertyAsInternationalString(forecast, "SI_CREATION_TIME"));
        assertEquals("14.02.26", CEHelper.s_getInfoObjectDatePropertyAsInternationalString(forecast, "SI_CREATION_TIME", "dd.MM.yy"));
    }

    @Test
    public void formatsACalendarInUtc() {
        // 02:45:07.123 on 14 February at GMT+5 is 21:45:07.123 UTC on 13 February, written as
        // year/month/day, hours:minutes:seconds:millis.
        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT+05:00"));
        // clear empties every field first, so no part of the current time is left in the calendar.
        cal.clear();
        cal.set(2026, Calendar.FEBRUARY, 14, 2, 45, 7);
        cal.set(Calendar.MILLISECOND, 123);
        assertEquals("2026/02/13,21:45:07:123", CEHelper.s_getUTCDateString(cal));
    }

    @Test
    public void takesTheUsersOwnLocaleAndStoresIt() throws Exception {
        // amelie's own locale, FRANCE, wins over the browser's GERMANY, and is stored both in the
        // session and as separate language and country cookies.
        assertEquals(Locale.FRANCE, CEHelper.s_getUserLocale(m_amelie, m_httpSession, m_request, m_response));
        assertEquals(Locale.FRANCE, m_httpSession.getAttribute("infoview_userCultureKey"));
        assertEquals("fr", m_response.getCookie("infoview_userCultureKey_lan").getValue());
        assertEquals("FR", m_response.getCookie("infoview_userCultureKey_cou").getValue());
        // The two-argument overloads resolve the same locale without a session or a response.
        assertEquals(Locale.FRANCE, CEHelper.s_getUserLocale(m_amelie, m_request));
        assertEquals("fr", CEHelper.s_getUserLanguage(m_amelie, m_request));
        assertEquals("FR", CEHelper.s_getUserCountry(m_amelie, m_request));
        assertEquals("fr", CEHelper.s_getUserLanguage(m_amelie, m_httpSession, m_request, m_response));
        assertEquals("FR", CEHelper.s_getUserCountry(m_amelie, m_httpSession, m_request, m_response));
    }

    @Test
    public void withoutUserLocaleTakesStoredThenCookiesThenBrowser() throws Exception {
        // The cookies say Italy while the session says Japan, so the stored session value wins and
        // the country cookie is rewritten to JP.
        m_request.setCookies(new Cookie("infoview_userCultureKey_lan", "it"),
                new Cookie("infoview_userCultureKey_cou", "IT"));
        m_httpSession.setAttribute("infoview_userCultureKey", Locale.JAPAN);
        assertEquals(Locale.JAPAN, CEHelper.s_getUserLocale(null, m_httpSession, m_request, m_response));
        assertEquals("JP", m_response.getCookie("infoview_userCultureKey_cou").getValue());

        m_httpSession.removeAttribute("infoview_userCultureKey");
        // With the session value gone, the cookies give ITALY, which is stored back into the
        // session; a null response is accepted.
        assertEquals(Locale.ITALY, CEHelper.s_getUserLocale(null, m_httpSession, m_request, null));
        assertEquals(Locale.ITALY, m_httpSession.getAttribute("infoview_userCultureKey"));
        // A null session is accepted too, and the cookies alone still give ITALY.
        assertEquals(Locale.ITALY, CEHelper.s_getUserLocale(null, null, m_request, null));

        // A language cookie "xx" with no country does not yield a locale, so the browser's GERMANY
        // is returned and nothing is stored in the session.
        m_request.setCookies(new Cookie("infoview_userCultureKey_lan", "xx"));
        m_httpSession.removeAttribute("infoview_userCultureKey");
        // A fresh response keeps the cookies written by the earlier steps out of this check.
        MockHttpServletResponse response = new MockHttpServletResponse();
        assertEquals(Locale.GERMANY, CEHelper.s_getUserLocale(null, m_httpSession, m_request, response));
        assertNull(m_httpSession.getAttribute("infoview_userCultureKey"));
        assertEquals("xx", response.getCookie("infoview_userCultureKey_lan").getValue());
    }

    @Test
    public void aUserWithTheDefaultLocaleGetsTheBrowsersUnstored() throws Exception {
        m_httpSession.setAttribute("infoview_userCultureKey", Locale.JAPAN);
        // bob has the default locale, so the JAPAN in the session is removed rather than returned,
        // and the browser's GERMANY is returned unstored.
        assertEquals(Locale.GERMANY, CEHelper.s_getUserLocale(bob(), m_httpSession, m_request, m_response));
        assertNull(m_httpSession.getAttribute("infoview_userCultureKey"));
        assertEquals("xx", m_response.getCookie("infoview_userCultureKey_cou").getValue());
        // With every argument null, the result is en_US.
        assertEquals("en_US", CEHelper.s_getUserLocale(null, null, null, null).toString());
    }

    @Test
    public void browserLocaleIsHeldToEnglishWhenPreferenceIsDisabled() {
        assertEquals(Locale.GERMANY, CEHelper.getBrowserLocale(m_request));
        // Once disable.locale.preference is "true", a German browser locale is replaced by
        // Locale.US. Adding UK as the preferred locale then shows that an English browser locale
        // is still passed through.
        m_context.addInitParameter("disable.locale.preference", "true");
        assertEquals(Locale.US, CEHelper.getBrowserLocale(m_request));
        m_request.addPreferredLocale(Locale.UK);
        assertEquals(Locale.UK, CEHelper.getBrowserLocale(m_request));
    }

    @Test
    public void mapsLanguageAndCountryToASupportedLanguage() {
        // The country comes first and the language second, and both are matched without regard to
        // case. Any zh locale that is not TW, HK or MO, including a null country, maps to chs. An
        // unsupported language or a null language maps to en.
        assertEquals("fr", CEHelper.getSupportLanguage("CA", "FR"));
        assertEquals("cht", CEHelper.getSupportLanguage("tw", "zh"));
        assertEquals("cht", CEHelper.getSupportLanguage("HK", "zh"));
        assertEquals("cht", CEHelper.getSupportLanguage("mo", "zh"));
        assertEquals("chs", CEHelper.getSupportLanguage("SG", "zh"));
        assertEquals("chs", CEHelper.getSupportLanguage(null, "zh"));
        assertEquals("en", CEHelper.getSupportLanguage("FI", "fi"));
        assertEquals("en", CEHelper.getSupportLanguage("US", null));
    }
}
