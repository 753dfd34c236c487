/*
 * Builds a query that combines the terms held by the JSQuery superclass with a list of extra terms
 * added by code. getQueryTerms builds a new array on each call, with the parent's terms first and
 * then the extra terms in the order they were added. resetQueryTerms empties only the extra list
 * and leaves the parent's terms as they are.
 */
package com.ibm.hrl.juru.siapi.query;

import com.ibm.hrl.juru.siapi.search.JSQuery;
import com.ibm.siapi.SiapiException;
import com.ibm.siapi.query.ProgrammaticQuery;
import com.ibm.siapi.query.QueryTerm;
import com.ibm.siapi.search.Query;

import java.util.ArrayList;
import java.util.Iterator;

public class JSProgrammaticQuery extends JSQuery implements ProgrammaticQuery {
    private static final long serialVersionUID = 1126184192752271066L;

    /**
     * A raw ArrayList; the cast in getQueryTerms holds because the only ways in, addQueryTerm and
     * the array constructor, accept QueryTerm values.
     */
    private ArrayList         extraTerms       = new ArrayList();

    public JSProgrammaticQuery() throws SiapiException {
        super();
    }

    public JSProgrammaticQuery(String queryText) throws SiapiException {
        super(queryText);
    }

    public JSProgrammaticQuery(Query query) throws SiapiException {
        super(query);
    }

    /**
     * Java implicitly calls JSQuery's no-argument constructor first. A null array throws
     * NullPointerException at terms.length, and null elements are added as they are.
     */
    public JSProgrammaticQuery(QueryTerm[] terms) throws SiapiException {
        // add terms
        for (int i = 0; i < terms.length; i++)
            this.extraTerms.add(terms[i]);
    }

    public void addQueryTerm(QueryTerm term) throws SiapiException {
        // Appends without checking for duplicates or null.
        this.extraTerms.add(term);
    }

    public QueryTerm[] getQueryTerms() {
        // get terms from super class
        QueryTerm[] parentQueryTerms = super.getQueryTerms();

        // The result is sized for both sources; for example, 2 parent terms plus 3 extra terms
        // gives length 5.
        QueryTerm[] resultTerms = new QueryTerm[parentQueryTerms.length
                + extraTerms.size()];

        // Declared outside the loop so that, after copying, it holds the next free index for the
        // extra terms.
        int i;
        for (i = 0; i < parentQueryTerms.length; i++)
            resultTerms[i] = parentQueryTerms[i];

        // Continues from where the parent terms ended; with 2 parent terms, the extra terms fill
        // indices 2, 3 and 4.
        Iterator itr = extraTerms.iterator();
        while (itr.hasNext())
            resultTerms[i++] = (QueryTerm) itr.next();

        // Callers get a fresh array, so changing its slots does not change this query's terms.
        return resultTerms;
    }

    public void resetQueryTerms() {
        // The parent's terms are untouched, so getQueryTerms still returns them after a reset.
        this.extraTerms.clear();
    }

    protected static String copyright() {

        String pc1 = "/**************************************************************************/";

        String pc2 = "/*  Licensed Materials - Property of Acme Labs                            */";

        String pc3 = "/*  (c) Copyright Acme Labs 2003,2004.                                    */";

        String pc4 = "/*  All rights reserved.                                                  */";

        String pc6 = "/*                                                                        */";

        String pc7 = "/* US Government Users Restricted Rights - Use, duplication or            */";

        String pc8 = "/* disclosure restricted by GSA ADP Schedule Contract with                */";

        String pc9 = "/* Acme Labs.                                                             */";

        String pc10 = "/**************************************************************************/";
        return pc1 + "\n" + pc2 + "\n" + pc3 + "\n" + pc4 + "\n" + pc6 + "\n"
                + pc7 + "\n" + pc8 + "\n" + pc9 + "\n" + pc10;
    }
}
