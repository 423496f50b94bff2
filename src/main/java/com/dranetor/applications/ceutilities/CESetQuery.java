package com.dranetor.applications.ceutilities;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;

import java.util.List;
import java.util.Vector;

/**
 * <p>
 * This class provides the ability to set up a query string for an info store
 * and retrieve information objects from that query string.  For example
 * a user can set up a query to retrieve a list of document names and ids.
 * Using the methods provided in this class the user can break up the list
 * of documents into groups, for example a group of documents might be, 
 * first 10, second 10 and so on.  This class also allows 
 * the user to specifiy a next set, a previous set, a current set and set of
 * all objects.
 * </p>
 *
 * <p>
 * The user would use this class in the following manner.
 * </p>
 *
 * <code>
 * sq = new CESetQuery();<br>
 * sq.setIStore( getInfoStore() );<br>
 * sq.setSortField("SI_NAME");<br>
 * sq.setSortFieldValue("'" + "LastValueOnPreviousPage" + "'");<br>
 * sq.setSortDirection(CESetQuery.SortDirection.DESCENDING);<br>
 * sq.setSiIdValue(LastSiIdOnPreviousPage);<br>
 * sq.setResultsPerSet(5);<br>
 * // Set the fields in a Vector object. <br>
 * sq.setFields(Fields);<br>
 * sq.setWhereClauses(WhereClauses);<br>
 * sq.setFromCategories(FromCategories);<br>
 * CESetQueryObjects CurrentSet = sq.getCurrentSet();<br>
 * CESetQuery.QueryCount qCount = sq.getQueryCount();<br>
 * if( qCount.getTotal() > 0 ) 
 * {<br>
 * sortBy.setEnabled( true );<br>
 * IInfoObjects results = CurrentSet.getQueryResults();<br>
 * Iterator e = results.iterator();
 * while (e.hasNext()) 
 * {<br>
 * IInfoObject obj = (IInfoObject) e.next();<br>
 * // If the user has this object saved in an array used to track objects<br>
 * // add the CUID to the array.<br>
 * // If the object does not exist in the array add it.}<br>
 * }<br>
 * // Inform the user we are done.<br>
 * writeDone();<br>
 * </code>
 *
 */
public class CESetQuery
{

    static int DEFAULT_RESULTS_PER_SET = 10;

    private String m_siIdValue;
    private String m_sortFieldValue;
    private String m_sortField;
    private SortDirection m_sortDirection = SortDirection.ASCENDING;
    private int m_resultsPerSet = CESetQuery.DEFAULT_RESULTS_PER_SET;
    private Vector m_fields;
    private Vector m_whereClauses;
    private Vector m_fromCategories;
    private IInfoStore m_infoStore;
    private QueryCount m_queryCount = new QueryCount();

    /**
     * <p>
     * This is an internal method that is used to set the SI_ID value.  The
     * user should not need to use this method.
     * </p>
     * @param siIdValue - The SI_ID string.
     */
    public void setSiIdValue( String siIdValue )
    {
        m_siIdValue = siIdValue;
    }

    /**
     * <p>
     * This is an internal method that is used to set the sort field value.  The
     * user should not need to use this method.
     * </p>
     */
    public void setSortFieldValue( String sortFieldValue )
    {
        m_sortFieldValue = sortFieldValue;
    }

    /**
     * <p>
     * Set the sorting field.  The sort field string.
     * </p>
     * @param sortField - The name of the field to perform the sorting on.  
     * The sort field is the field that you want to sort the results, for 
     * example SI_NAME.
     */
    public void setSortField( String sortField )
    {
        m_sortField = sortField;
    }

    /**
     * <p>
     * Get the sort field.
     * </p>
     * @return - SI_NAME, SI_DESCRIPTION, etc.
     */
    public String getSortField()
    {
        return m_sortField;
    }


    /**
     * <p>
     * Set the sorting direction.
     * </p>
     * @param sortDirection - Ascending or descending ordering of data.
     */
    public void setSortDirection( SortDirection sortDirection )
    {
        if( sortDirection == null )
        {
            throw new IllegalArgumentException("sort direction must not be null");
        }
        m_sortDirection = sortDirection;
    }

    /*
     * <p>
     * Get the sort direction.
     * </p>
     * @return - Ascending or descending.
     */
    public SortDirection getSortDirection()
    {
        return m_sortDirection;
    }

    /**
     * <p>
     * Set the resutls per page, meaning how man info objects per query retrieval.  
     * The default is 10 results per set.
     * </p>
     * @param resultsPerSet - Number of results per set.
     */
    public void setResultsPerSet(int resultsPerSet)
    {
        m_resultsPerSet = resultsPerSet;
    }

    /**
     * <p>
     * Get the results per set.
     * </p>
     * @return - Number of results per set.
     */
    public int getResultsPerSet()
    {
        return m_resultsPerSet;
    }

    /**
     * <p>
     * Set the SQL fields for information objects.  You can find a list
     * of fields from the Crystal Enterprise SDK documenation.
     * </p>
     * @param fields - A Vector object containing the field names.
     */
    public void setFields( Vector fields )
    {
        if( fields == null )
        {
            throw new IllegalArgumentException("Fields parameter must not be null");
        }
        m_fields = fields;
    }

    /**
     * <p>
     * Set the SQL query clauses.
     * </p>
     * @param whereClauses - A Vector object containing the SQL query clauses.
     */
    public void setWhereClauses( Vector whereClauses )
    {
        if( whereClauses == null )
        {
            throw new IllegalArgumentException("Where clauses parameter must not be null");
        }
        m_whereClauses = whereClauses;
    }

    /**
     * <p>
     * Set the category or a category list to search.
     * </p>
     * @param fromCategories - A Vector object containing the list of info 
     * object categories to search.
     */
    public void setFromCategories( Vector fromCategories )
    {
        if( fromCategories == null )
        {
            throw new IllegalArgumentException("From categories parameter must not be null");
        }
        m_fromCategories = fromCategories;
    }

    /**
     * <p>
     * Set the information store.  The information store and query will
     * be used to retrieve the data.
     * </p>
     * @param infoStore - An open information store used for the query.
     */
    public void setIStore( IInfoStore infoStore )
    {
        if( infoStore == null )
        {
            throw new IllegalArgumentException("Info store parameter must not be null");
        }
        m_infoStore = infoStore;
    }

    /**
     * <p>
     *  Get the next set of documents. Method will return a CESetQueryObjects object
     *  containing the next set of contents.
     * The method will throw an exception if there is 
     * a problem getting the contents.
     * </p>
     * @return - A CESetQueryObjects object contaiing the
     * documents object.
     */
    public CESetQueryObjects getNextSet() throws CEUtilitiesException
    {
        return get_set( SetType.NEXT );
    }

    /**
     * <p>
     * Get the previous set of documents. The method will return a 
     * CESetQueryObjects object containing the previous set of objects.  
     * The method will throw an exception if there is 
     * a problem getting the contents.
     * </p>
     * @return - A CESetQueryObjects object contaiing the
     * documents object.
     */    
    public CESetQueryObjects getPreviousSet() throws CEUtilitiesException
    {
        return get_set( SetType.PREVIOUS );
    }

    /**
     * <p>
     * Get the current set of documents. The method will return a 
     * CESetQueryObjects object containing the current set of objects.  
     * The method will throw an exception if there is 
     * a problem getting the contents.
     * </p>
     * @return - A CESetQueryObjects object contaiing the
     * documents object.
     */
    public CESetQueryObjects getCurrentSet() throws CEUtilitiesException
    {
        return get_set( SetType.CURRENT );
    }

    /**
     * <p>
     * Get the query count information.
     * </p>
     * @return - The QueryCount object containing information about
     * the number of results and related information.
     */
    public QueryCount getQueryCount()
    {
        return m_queryCount;
    }

    //
    // Private methods
    //

    private void populate_queryCount( SetType setType, int size )
    {
        if( setType == null )
        {
            throw new IllegalArgumentException("Set type must not be null");
        }

        int fromValue = 0;
        int toValue = 0;
        int maxAmt = 0;
        int curPage = 0;
        int recordCount = get_count(); 
        
        //make sure that size is valid        
        if ( recordCount < size )
        {
            recordCount = size; 
        }

        // -------------------------------------------
        // Calculate the query count information.
        // -------------------------------------------
        // 1 - NEXT     or CURRENT:
        // 2 - PREVIOUS
        // Left over is just the main query.
        //
        // Subtract one to get the total number, as the first
        // record is 1, not 0.
        // --------------------------------------
        if( (setType == SetType.NEXT) || (setType == SetType.CURRENT) )
        {
            fromValue = recordCount - size + 1;
            if ( size > m_resultsPerSet )
            {
                toValue = fromValue + m_resultsPerSet - 1;  
            }
            else
            {
                toValue = recordCount; 
            }
        }
        else if ( setType == SetType.PREVIOUS )
        {
            if ( size > m_resultsPerSet )
            {
                fromValue = size - m_resultsPerSet + 1;
                if ( recordCount > m_resultsPerSet )
                {
                    toValue = fromValue + m_resultsPerSet - 1;
                }
                else
                {
                    toValue = recordCount; 
                }             
            }
            else // case when only one page left. 
            {
                fromValue = 1;
                toValue = size;
            }  
        }
        
        // Assign the values to the member variables.
        m_queryCount.m_from = fromValue;
        m_queryCount.m_to = toValue;
        m_queryCount.m_total = recordCount;
        
        // ------------------
        // Get page values.
        // ------------------ 
        curPage = ( toValue - 1 ) / m_resultsPerSet + 1;
        m_queryCount.m_curPage = curPage;     
        maxAmt = ( recordCount - 1 ) / m_resultsPerSet + 1;
        m_queryCount.m_maxPage = maxAmt;  
    }


    private int get_count()
    {
        int retVal = 0;
                
        // -------------------------------------------------
        // Sort out the count SQL string.
        // -------------------------------------------------
        String QueryStr = build_count_query(SetType.ALL);

        // -------------------------------------------------
        // Do we have a query count query?
        // -------------------------------------------------
        Integer CountObj = null;
        try
        {
            List list = m_infoStore.query(QueryStr);
            if( list.size() > 0 )
            {
                IInfoObject InfoObj = (IInfoObject)list.get(0);
                IProperties Props = InfoObj.properties();
                IProperty SIAggCount = Props.getProperty( "SI_AGGREGATE_COUNT" );
                IProperties SIAggProps = (IProperties) SIAggCount.getValue();
                IProperty SIIdProp = SIAggProps.getProperty( "SI_ID" );
                CountObj = (Integer)SIIdProp.getValue();	
            }
        }
        catch (SDKException e)
        {
            // if throws an exception, return as though
            // we have no items
        }

        if( CountObj != null )
        {
            retVal = CountObj.intValue();
        }

        return retVal;
    }

    private  CESetQueryObjects get_set( SetType type ) throws CEUtilitiesException
    {
        if( type == null )
        {
            throw new IllegalArgumentException("Set type must not be null");
        }

        CESetQueryObjects resultSet = null;
        IInfoObjects infoObjects = null;
        
        //
        // Get the result set.
        //
        String QueryStr = build_query( type );
        try
        {
            infoObjects = m_infoStore.query( QueryStr );
        }
        catch (SDKException e)
        {
            String exceptionMessage = "Error retrieving info store: " + e.getMessage();
            throw new CEUtilitiesException( exceptionMessage );
        }
            
        resultSet =  new CESetQueryObjects( type, infoObjects );
        // set the querycount
        populate_queryCount( type, infoObjects.getResultSize() ); 

        return resultSet;
    }


    // Build the various portions of the SQL for each type of query.

    private String build_count_select() {
        return "SELECT count(SI_ID) ";
    }

    private String build_select() {
        String Result = "SELECT TOP " + m_resultsPerSet + " SI_ID";
        if( m_fields != null) {
            int Count = m_fields.size();
            for (int I=0;I<Count;I++) {
                Result += ", " + m_fields.get(I);
            }
        }
        return Result;
    }

    private String build_from() {
        String Result = " FROM ";
        if( m_fromCategories != null ) {
            int Count = m_fromCategories.size();
            for (int I=0;I<Count-1;I++) {
                Result += m_fromCategories.get(I);
                Result += ", ";
            }
            if( Count > 0 ) {
                Result += m_fromCategories.get(Count-1);
                Result += " ";
            } else {
                Result += "CI_INFOOBJECTS ";
            }
        } else {
            Result += "CI_INFOOBJECTS ";
        }
        return Result;
    }

    private String build_where( final SetType type )
    {
        if( type == null )
        {
            throw new IllegalArgumentException("Set type must not be null");
        }

        String Result = " WHERE ";
        int Count = 0;

        // add where clauses.
        if( m_whereClauses != null ) {
            Count = m_whereClauses.size();
            for (int I=0;I<Count-1;I++) {
                Result += m_whereClauses.get(I);
                Result += " AND ";
            }
            if( Count > 0 ) {
                Result += m_whereClauses.get(Count-1);
            }
        }

        if( ( type != SetType.ALL ) &&
            ( m_sortField != null ) &&
            ( m_sortField.length() > 0 ) &&
            ( m_sortFieldValue != null ) &&
            ( m_sortFieldValue.length() > 0 ) &&
            ( m_siIdValue != null ) &&
            ( m_siIdValue.length() > 0 ) )
        {
            if( Count > 0 ) {
                Result += " AND ((";
            } else {
                Result += " ((";
            }

            Result += m_sortField;
            Result += " = ";

            // A quoted sort value, such as 'O'Brien', is written with its inner quotes doubled.
            String SortFieldValue = m_sortFieldValue;
            if( SortFieldValue.length() > 1 && SortFieldValue.startsWith("'") && SortFieldValue.endsWith("'") )
            {
                SortFieldValue = "'" + SortFieldValue.substring(1, SortFieldValue.length()-1).replace("'", "''") + "'";
            }

            String SI_ID_Junction = "";
            String SortFieldJunction = "";
            if( type == SetType.NEXT )
            {
                // Next works.
                if( m_sortDirection == SortDirection.DESCENDING )
                {
                    SI_ID_Junction = " > ";
                    SortFieldJunction = " < ";
                }
                else
                {
                    SI_ID_Junction = " > ";
                    SortFieldJunction = " > ";
                }
            }
            else if( type == SetType.PREVIOUS )
            {
                // Previous works.
                if( m_sortDirection == SortDirection.DESCENDING )
                {
                    SI_ID_Junction = " < ";
                    SortFieldJunction = " > ";
                }
                else
                {
                    SI_ID_Junction = " < ";
                    SortFieldJunction = " < ";
                }
            }
            else if( type == SetType.CURRENT )
            {
                if( m_sortDirection == SortDirection.DESCENDING )
                {
                    SI_ID_Junction = " >= ";
                    SortFieldJunction = " < ";
                }
                else
                {
                    SI_ID_Junction = " >= ";
                    SortFieldJunction = " > ";
                }
            }

            Result += SortFieldValue;
            Result += " AND SI_ID";
            Result += SI_ID_Junction;
            Result += m_siIdValue;
            Result += " ) OR ( ";
            Result += m_sortField;
            Result += SortFieldJunction;
            Result += " ";
            Result += SortFieldValue;
            Result += "))";
        }

        // With no where clauses and no sort position there is no WHERE at all.
        return Result.equals(" WHERE ") ? "" : Result;
    }

    private String build_count_order()
    {
        String Result = " ORDER BY ";

        if( ( m_sortField != null ) &&
            ( m_sortField.length() > 0 ) &&
            ( m_sortDirection != null ) )
        {
            Result += m_sortField;

            if( m_sortDirection == SortDirection.DESCENDING )
            {
                Result += " DESC,";
            }
            else
            {
                Result += " ASC,";
            }
        }
        Result += " SI_ID ASC";
        return Result;

    }

    private String build_order( SetType type )
    {
        if( type == null )
        {
            throw new IllegalArgumentException("Set type must not be null");
        }

        String Result = " ORDER BY ";

        if( ( m_sortField != null ) &&
            ( m_sortField.length() > 0 ) &&
            ( m_sortDirection != null ) )
        {
            Result += m_sortField;

            if( type == SetType.PREVIOUS )
            {
                // Previous works.
                if( m_sortDirection == SortDirection.DESCENDING )
                {
                    Result += " ASC, ";
                }
                else
                {
                    Result += " DESC, ";
                }
            }
            else
            {
                // Next and Current work.
                if( m_sortDirection == SortDirection.DESCENDING )
                {
                    Result += " DESC, ";
                }
                else
                {
                    Result += " ASC, ";
                }
            }
        }

        if ( type == SetType.PREVIOUS )
        {
            Result += " SI_ID DESC ";
        }
        else  // Handles the next and current set.
        {
            Result += " SI_ID ASC ";
        }

        return Result;
    }

    /*
     * This method will create the SQL query string that is used
     * to get the query count result set.
     *
     * @param type - the set type.
     * @return a SQL query string for getting the query count.
     */
    private String build_count_query( SetType type )
    {
        if( type == null )
        {
            throw new IllegalArgumentException("Set type must not be null");
        }

        String Select = build_count_select();
        String From = build_from();
        String Where = build_where( type );
        String Order = build_count_order();

        String QueryStr = Select + From + Where + Order;

        return QueryStr;
    }
    
    private String build_query(SetType type)
    {
        if( type == null )
        {
            throw new IllegalArgumentException("Set type must not be null");
        }

        String Select = build_select();
        String From = build_from();
        String Where = build_where( type );
        String Order = build_order( type );

        String QueryStr = Select + From + Where + Order;

        return QueryStr;
    }

    public class QueryCount
    {
        int m_from;
        int m_to;
        int m_total;
        int m_curPage;
        int m_maxPage;

        public int getFrom() { return m_from; }
        public int getTo() { return m_to; }
        public int getTotal() { return m_total; }
        public int getCurPage() { return m_curPage; }
        public int getMaxPage() { return m_maxPage; }
    }

    public static class SetType
    {
        public final static SetType ALL = new SetType();
        public final static SetType NEXT = new SetType();
        public final static SetType PREVIOUS = new SetType();
        public final static SetType CURRENT = new SetType();

        static SetType getSetType( int value )
        {
            SetType setType;
            if( value == 1 )
            {
                setType = NEXT;
            }
            else if( value == 2 )
            {
                setType = PREVIOUS;
            }
            else if( value == 3 )
            {
                setType = CURRENT;
            }
            else
            {
                setType = ALL;
            }
            return setType;
        }

        int getValue()
        {
            int value = 0;
            if( equals( ALL ) )
            {
                value = 0;
            }
            else if( equals( NEXT ) )
            {
                value = 1;
            }
            else if( equals( PREVIOUS ) )
            {
                value = 2;
            }
            else if( equals( CURRENT ) )
            {
                value = 3;
            }
            return value;
        }
    }
    
    public static class SortDirection
    {
        public final static SortDirection ASCENDING = new SortDirection();
        public final static SortDirection DESCENDING = new SortDirection();

        public static SortDirection getSortDirection( int value )
        {
            SortDirection sortDirection;
            if( value == 1 )
            {
                sortDirection = DESCENDING;
            }
            else
            {
                sortDirection = ASCENDING;
            }
            return sortDirection;
        }

        int getValue()
        {
            int value = 0;
            if( equals( ASCENDING ) )
            {
                value = 0;
            }
            else if( equals( DESCENDING ) )
            {
                value = 1;
            }
            return value;
        }
    }
}
