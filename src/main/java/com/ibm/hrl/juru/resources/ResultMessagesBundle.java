/*
 * Maps four Result-related message keys to texts through ListResourceBundle, which builds its
 * lookup map from the table returned by getContents.
 */
package com.ibm.hrl.juru.resources;

import java.util.ListResourceBundle;

/**
 *
 * Resource bundle holding messages related to Result
 */
public class ResultMessagesBundle extends ListResourceBundle
{
    /**
     * for convenience affixing a copyright
     */
    protected static String copyright()
    {
        return "/*  (c) Copyright Example Corp. All rights reserved.  */";
    }

    /* (non-Javadoc)
     * @see java.util.ListResourceBundle#getContents()
     */
    public Object[][] getContents()
    {
        return contents;
    }

    /**
     * Uses the same {key, text} row layout; TruncatedExpansion ends in ": ", so an appended count
     * reads "...expanded terms: 50".
     */
    static final Object[][] contents =
    {{"NoResultsMessage", "No results! "},
    {"TruncatedExpansion", "Truncated wildcard expansion: Number of expanded terms: "},
    {"NoResultsInCategoryMessage", "No results in the given categories! "},
    {"IllegalArgumentMessage", "Illegal Arguments! "}};
}
