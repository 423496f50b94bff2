package com.dranetor.applications.ceutilities;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IBatchSecurityItems;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.pluginmgr.IPluginInfo;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * <p>
 * This class contains the results of an SetQuery query result set.  
 * The documents can be accessed via the
 * IInfoObject object.  An example of how to work with this object is shown
 * below.
 * </p>
 * 
 * <p>
 * 
 * <code>
 * IInfoObjects results = CurrentSet.getQueryResults();<br>
 * Iterator e = results.iterator();<br>
 * while (e.hasNext()) {
 * <br>
 * IInfoObject obj = (IInfoObject) e.next();<br>
 * }<br>
 * </code>
 * </p>
 * 
 * <p>
 * The IInfoObjects interface is exposed through this class so that the
 * user can apply the same methods they use on IInfoObjects objects.  The
 * wrapped IInfoObjects object can be obtained with getQueryResults().
 * </p>
 *
 * 
 */ 
public class CESetQueryObjects implements IInfoObjects
{

    private IInfoObjects m_infoObjects;
    private CESetQuery.SetType m_setType;


    /**
     * <p>
     * FOR INTERNAL USE ONLY!
     * </p>
     * <p>
     * Initializes the CESetQueryObjects object with a query result set, 
     * m_infoObjects, and a set type, NEXT, PREVIOUS, etc.
     * </p>
     *
     * @throws IllegalArgumentException if either argument is null.
     */
    public CESetQueryObjects( CESetQuery.SetType setType, IInfoObjects infoObjects )
    {
        if(  setType == null || infoObjects == null )
        {
            throw new IllegalArgumentException("Required parameters must not be null");
        }
        m_setType = setType;
        m_infoObjects = infoObjects;
    }

    /**
     * <p>
     * Returns the IInfoObjects object containing
     * the query results.
     * </p>
     *
     * @return An IInfoObjects object containing the query
     * results.
     */
    public IInfoObjects getQueryResults()
    {
        return m_infoObjects;
    }

    /**
     * <p>
     * Return the current IInfoObject object at element, index, in the 
     * m_infoObjects contents.  Ensures Next method will always move in
     * the direction the user indicated, for example Ascending, etc.
     * </p>
     *
     * @param index The index of the IInfo object to return.
     * @return The IInfoObject object.
     */
    public Object get(int index)
    {
        Object retValue;
        if( m_setType == CESetQuery.SetType.PREVIOUS )
        {
            retValue = m_infoObjects.get(m_infoObjects.size() - (index+1));
        }
        else
        {
            retValue = m_infoObjects.get(index);
        }
        return retValue;
    }
    
    /**
     * @see java.util.List#size()
     */
    public int size()
    {
        return m_infoObjects.size();
    }
    
    // ----------------------------------------
    // Methods delegated to the wrapped IInfoObjects.  The m_infoObjects
    // variable is access to each of these methods, to and from.
    // ----------------------------------------
    
    /**
     * @see IInfoObjects#getResultSize()
     */
    public int getResultSize()
    {
        return m_infoObjects.getResultSize();
    }

    /**
     * @see IInfoObjects#add(IPluginInfo objPluginInfo)
     */
    public IInfoObject add(IPluginInfo objPluginInfo) throws SDKException
    {
        return m_infoObjects.add(objPluginInfo);
    }
    
    /**
     * @see IInfoObjects#copy(IInfoObject, int)
     */
    public IInfoObject copy(IInfoObject oInfoObject, int parentid) throws SDKException
    {
        return m_infoObjects.copy(oInfoObject, parentid);
    }
    
    /**
     * @see IInfoObjects#delete(IInfoObject)
     */
    public void delete(IInfoObject info) throws SDKException
    {
        m_infoObjects.delete(info);
    }

    /**
     * @see IInfoObjects#getBatchSecurityItems() 
     */
    public IBatchSecurityItems getBatchSecurityItems() throws SDKException
    {
        return m_infoObjects.getBatchSecurityItems();
    }

    /**
     * @see IInfoObjects#indexOf(Object o) 
     */
    public int indexOf(Object o)
    {
        // Counted in the order that get(index) uses.
        if( m_setType == CESetQuery.SetType.PREVIOUS )
        {
            int index = m_infoObjects.lastIndexOf(o);
            return index < 0 ? index : size() - (index+1);
        }
        return m_infoObjects.indexOf(o);
    }

    /**
     * @see IInfoObjects#isEmpty() 
     */
    public boolean isEmpty()
    {
        return m_infoObjects.isEmpty();
    }
    
    /**
     * @see IInfoObjects#contains(Object o) 
     */
    public boolean contains(Object o)
    {
        return m_infoObjects.contains(o);
    }
    
    /**
     * Iterates in the order that get(index) uses.
     * @see IInfoObjects#iterator() 
     */
    public Iterator iterator()
    {
        if( m_setType == CESetQuery.SetType.PREVIOUS )
        {
            final ListIterator reversed = m_infoObjects.listIterator(size());
            return new Iterator()
            {
                public boolean hasNext() { return reversed.hasPrevious(); }
                public Object next() { return reversed.previous(); }
                public void remove() { reversed.remove(); }
            };
        }
        return m_infoObjects.iterator();
    }
    
    /**
     * @see IInfoObjects#toArray() 
     */
    public Object[] toArray()
    {
        return m_infoObjects.toArray();
    }
    
    /**
     * @see IInfoObjects#toArray(Object[] o) 
     */
    public Object[] toArray(Object[] a)
    {
        return m_infoObjects.toArray(a);
    }

    /**
     * @see IInfoObjects#add(Object o) 
     */
    public boolean add(Object o)
    {
        return m_infoObjects.add(o);
    }

    /**
     * @see IInfoObjects#remove(Object o) 
     */
    public boolean remove(Object o)
    {
        return m_infoObjects.remove(o);
    }
    
    /**
     * @see IInfoObjects#containsAll(Collection c) 
     */
     public boolean containsAll(Collection c)
    {
        return m_infoObjects.containsAll(c);
    }

    /**
     * @see IInfoObjects#addAll(Collection c) 
     */
    public boolean addAll(Collection c)
    {
        return m_infoObjects.addAll(c);
    }
    
    /**
     * @see IInfoObjects#addAll(int index, Collection c) 
     */
    public boolean addAll(int index, Collection c)
    {
        return m_infoObjects.addAll(index, c);
    }

    /**
     * @see IInfoObjects#removeAll(Collection c) 
     */
    public boolean removeAll(Collection c)
    {
        return m_infoObjects.removeAll(c);    
    }

    /**
     * @see IInfoObjects#retainAll(Collection c) 
     */
    public boolean retainAll(Collection c)
    {
        return m_infoObjects.retainAll(c);
    }
    
    /**
     * @see IInfoObjects#clear() 
     */
    public void clear()
    {
        m_infoObjects.clear();
    }

    /**
     * @see IInfoObjects#set(int index, Object o) 
     */
    public Object set(int index, Object element)
    {
        return m_infoObjects.set(index, element);  
    }
    
    /**
     * @see IInfoObjects#add(int index, Object o) 
     */
    public void add(int index, Object element)
    {
        m_infoObjects.add(index, element);
    }

    /**
     * @see IInfoObjects#remove(int index) 
     */
    public Object remove(int index)
    {
        return m_infoObjects.remove(index);
    }

    /**
     * @see IInfoObjects#lastIndexOf(Object o) 
     */
    public int lastIndexOf(Object o)
    {
        return m_infoObjects.lastIndexOf(o);
    }

    /**
     * @see IInfoObjects#listIterator() 
     */
    public ListIterator listIterator()
    {
        return m_infoObjects.listIterator();
    }
    
    /**
     * @see IInfoObjects#listIterator(int index) 
     */
    public ListIterator listIterator(int index)
    {
        return m_infoObjects.listIterator(index);
    }

    /**
     * @see IInfoObjects#subList(int fromIndex, int toIndex) 
     */    
    public List subList(int fromIndex, int toIndex)
    {
        return m_infoObjects.subList(fromIndex, toIndex);
    }
    
    /**
     * @see IInfoObjects#merge(IInfoObjects collection)
     */
    public void merge(IInfoObjects collection) throws SDKException
    {
        m_infoObjects.merge(collection);
    }
    
    /**
     * @see IInfoObjects#update(IInfoObject objInfoObject)
     */
    public IInfoObject update(IInfoObject objInfoObject) throws SDKException
    {
        return m_infoObjects.update(objInfoObject);
    }
    
    // ----------------------------------------
    // Methods throw unsupport UnsupportedOperationException.
    // ----------------------------------------
    
    /**
     * @see IInfoObjects#getPage(int i)
     */
    public IInfoObjects getPage(int i)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * @see IInfoObjects#GetNextRange()
     */
    public int GetNextRange()
    {
        throw new UnsupportedOperationException();
    }
    
    /**
     * @see IInfoObjects#GetPrevRange()
     */
    public int GetPrevRange()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * @see IInfoObjects#add(String s)
     */
    public IInfoObject add(String s) throws SDKException
    {
        throw new UnsupportedOperationException();
    }



}
