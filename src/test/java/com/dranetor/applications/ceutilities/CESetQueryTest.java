/*
 * Pages through folder 1 with CESetQuery, three results to a set, checking both the SI_IDs in each
 * set and the QueryCount. A query keeps no earlier page, so the query helper gives it an anchor:
 * the quoted name and SI_ID of one object. getNextSet returns the set after the anchor,
 * getPreviousSet the set before it, and getCurrentSet the set that starts at it. Objects with
 * equal names are ordered by SI_ID, which the two Forecast objects, 13 and 15, exercise. The last
 * test checks that CESetQueryObjects passes list and store operations through to its IInfoObjects.
 */
package com.dranetor.applications.ceutilities;

import static org.junit.Assert.*;

import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * <p>
 * Paging through folder 1 of stubs/enterprise.sql, three documents a set.
 * By name and SI_ID: Budget 12, Forecast 13, Forecast 15, Headcount 14,
 * Invoices 16, Sales 11, Travel 17.
 * </p>
 */
public class CESetQueryTest {

    private IInfoStore m_store;

    @Before
    public void logOn() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        m_store = WebAuthenticator.getInfoStore(request,
                WebAuthenticator.getEnterpriseSession(request, request.getSession(), "token-bob"));
    }

    /**
     * A null name leaves the query without an anchor, so its sets start from the first object in
     * sort order.
     */
    private CESetQuery query(CESetQuery.SortDirection direction, String name, int siId) {
        CESetQuery query = new CESetQuery();
        query.setIStore(m_store);
        query.setFields(new Vector(Arrays.asList("SI_NAME", "SI_KIND")));
        query.setWhereClauses(new Vector(Arrays.asList("SI_PARENTID = 1")));
        query.setSortField("SI_NAME");
        query.setSortDirection(direction);
        query.setResultsPerSet(3);
        if (name != null) {
            // The name is wrapped in single quotes as a string literal, while the SI_ID breaks
            // ties between equal names.
            query.setSortFieldValue("'" + name + "'");
            query.setSiIdValue(String.valueOf(siId));
        }
        return query;
    }

    private static List<Integer> ids(CESetQueryObjects set) throws Exception {
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < set.size(); i++) {
            ids.add(CEHelper.s_getInfoObjectPropertyAsInt((IInfoObject) set.get(i), "SI_ID"));
        }
        return ids;
    }

    /**
     * The total of 7 and the 3 pages are fixed for folder 1 at three a set, since seven objects
     * fill pages of 3, 3 and 1.
     */
    private static void assertCount(CESetQuery query, int from, int to, int page) {
        CESetQuery.QueryCount count = query.getQueryCount();
        assertEquals(Arrays.asList(from, to, 7, page, 3), Arrays.asList(count.getFrom(),
                count.getTo(), count.getTotal(), count.getCurPage(), count.getMaxPage()));
    }

    @Test
    public void pagesForwardAndBackWithTheQueryCount() throws Exception {
        CESetQuery first = query(CESetQuery.SortDirection.ASCENDING, null, 0);
        assertEquals(Arrays.asList(12, 13, 15), ids(first.getCurrentSet()));
        assertCount(first, 1, 3, 1);

        CESetQuery middle = query(CESetQuery.SortDirection.ASCENDING, "Forecast", 15);
        // Forecast 15 is third by name, so the next set holds the fourth to sixth objects, page 2.
        assertEquals(Arrays.asList(14, 16, 11), ids(middle.getNextSet()));
        assertCount(middle, 4, 6, 2);

        CESetQuery last = query(CESetQuery.SortDirection.ASCENDING, "Sales", 11);
        // Sales is sixth, so only Travel remains and the last set holds one object, from 7 to 7.
        assertEquals(Arrays.asList(17), ids(last.getNextSet()));
        assertCount(last, 7, 7, 3);

        CESetQuery back = query(CESetQuery.SortDirection.ASCENDING, "Travel", 17);
        // Travel is seventh, so the previous set holds the fourth to sixth objects.
        CESetQueryObjects backSet = back.getPreviousSet();
        assertEquals(Arrays.asList(14, 16, 11), ids(backSet));
        // The iterator yields the same objects as indexed access, in the same order.
        assertSame(backSet.get(0), backSet.iterator().next());
        assertCount(back, 4, 6, 2);
    }

    @Test
    public void quotedSortValueWithNoWhereClauses() throws Exception {
        // All objects: Archive 2, Budget 12, Director's Notes 22, Forecast 13, Forecast 15,
        // Headcount 14, Invoices 16, Reports 1, Sales 11, Sales 2025 21, Travel 17
        CESetQuery all = query(CESetQuery.SortDirection.ASCENDING, "Director's Notes", 22);
        // An empty where-clause list drops the folder filter, so all eleven objects are paged. The
        // anchor's name contains an apostrophe, and Director's Notes is third, so the next three
        // are Forecast 13, Forecast 15 and Headcount.
        all.setWhereClauses(new Vector());
        assertEquals(Arrays.asList(13, 15, 14), ids(all.getNextSet()));
        assertEquals(11, all.getQueryCount().getTotal());
    }

    @Test
    public void equalSortValuesAreOrderedBySiIdBothWays() throws Exception {
        CESetQuery next = query(CESetQuery.SortDirection.ASCENDING, "Forecast", 13);
        // Anchored on Forecast 13, the next set begins with the other Forecast, 15, because equal
        // names fall back to SI_ID order; the anchor itself is left out.
        assertEquals(Arrays.asList(15, 14, 16), ids(next.getNextSet()));

        CESetQuery previous = query(CESetQuery.SortDirection.ASCENDING, "Headcount", 14);
        // Headcount is fourth, so the previous set is the first three, with both Forecast objects
        // in SI_ID order.
        assertEquals(Arrays.asList(12, 13, 15), ids(previous.getPreviousSet()));
        assertCount(previous, 1, 3, 1);

        CESetQuery current = query(CESetQuery.SortDirection.ASCENDING, "Forecast", 15);
        // Unlike next, the current set starts with the anchor itself.
        assertEquals(Arrays.asList(15, 14, 16), ids(current.getCurrentSet()));
    }

    @Test
    public void descendingSetsRunTheOtherWay() throws Exception {
        // Travel 17, Sales 11, Invoices 16, Headcount 14, Forecast 13, Forecast 15, Budget 12
        CESetQuery current = query(CESetQuery.SortDirection.DESCENDING, null, 0);
        assertEquals(Arrays.asList(17, 11, 16), ids(current.getCurrentSet()));

        CESetQuery next = query(CESetQuery.SortDirection.DESCENDING, "Invoices", 16);
        // After Invoices in descending order come Headcount and then the Forecast objects, 13
        // before 15.
        assertEquals(Arrays.asList(14, 13, 15), ids(next.getNextSet()));
        assertCount(next, 4, 6, 2);

        CESetQuery previous = query(CESetQuery.SortDirection.DESCENDING, "Headcount", 14);
        assertEquals(Arrays.asList(17, 11, 16), ids(previous.getPreviousSet()));

        CESetQuery last = query(CESetQuery.SortDirection.DESCENDING, "Forecast", 13);
        // The current set from Forecast 13 holds the fifth to seventh objects, page 3.
        assertEquals(Arrays.asList(13, 15, 12), ids(last.getCurrentSet()));
        assertCount(last, 5, 7, 3);
    }

    @Test
    public void setQueryObjectsDelegatesToTheQueryResults() throws Exception {
        CESetQueryObjects set = query(CESetQuery.SortDirection.ASCENDING, null, 0).getCurrentSet();
        IInfoObjects results = set.getQueryResults();
        IInfoObject budget = (IInfoObject) set.get(0);
        // The result size reports all seven matches, while the set itself holds three.
        assertEquals(7, set.getResultSize());
        assertTrue(set.contains(budget));
        assertEquals(0, set.indexOf(budget));

        // Adding from a plug-in creates a new object of that plug-in's kind.
        IInfoObject folder = set.add(CEHelper.s_getPluginInfo(m_store, "container", "Sample.Folder"));
        assertEquals("Folder", CEHelper.s_getInfoObjectPropertyAsString(folder, "SI_KIND"));
        IInfoObject copy = set.copy(budget, 2);
        assertEquals(2, CEHelper.s_getInfoObjectPropertyAsInt(copy, "SI_PARENTID"));
        // update returns the object it replaces, and the results fetched earlier now hold the copy
        // at index 0, so the set works on the same IInfoObjects and not on a copy.
        assertSame(budget, set.update(copy));
        assertSame(copy, results.get(0));
        set.delete(copy);
        set.merge(query(CESetQuery.SortDirection.ASCENDING, "Sales", 11).getNextSet());
        assertEquals(5, results.size());
        assertNotNull(set.getBatchSecurityItems());
    }
}
