package com.ibm.hrl.juru.metadata;

import com.ibm.hrl.juru.JuruException;

/**
 * Each instance of this interface represents a category.<p>
 * An instance of <code>Category</code> can be used as a parameter in queries,
 * to limit the search on documents belong to that <code>Category</code>.
 */
public interface Category extends MetaData
{
    /**
     * Returns the name of this category.
     * @return the name of this category.
     * @throws JuruException
     */
    public String getId() throws JuruException;
}
