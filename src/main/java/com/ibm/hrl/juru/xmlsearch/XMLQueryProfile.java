/*
 * Gives query profile code access to the XML-specific term vectors and constraints held by its
 * query context. Each getter checks for a context, casts it to XMLQueryContext and returns the
 * matching field. A missing context yields null silently. A context of another type raises a
 * ClassCastException that is caught, reported through Debug.printError and turned into null, so
 * callers must handle null from all four getters.
 */
package com.ibm.hrl.juru.xmlsearch;

import com.ibm.hrl.juru.QueryProfile;
import com.ibm.hrl.juru.xmlsearch.filtering.QueryConstraints;
import com.ibm.hrl.utils.Debug;

import java.util.Vector;

/**
 *  Class XMLQueryProfile
 *
 */
public class XMLQueryProfile extends QueryProfile {
    private static final long serialVersionUID = 7144890732938903724L;

    public XMLQueryProfile() {
        super();
    }

    protected Vector getAllTerms() {
        if (getContext() != null) {
            try {
                // The catch covers any exception, not only the failed cast, though the message
                // names the cast.
                return ((XMLQueryContext) getContext()).getAllTerms();
            }
            catch (Exception e) {
                Debug.printError("Got QueryContext instead of XMLQueryContext");

                return null;
            }
        }
        else {
            return null;
        }
    }

    protected Vector getTerms() {
        if (getContext() != null) {
            try {
                return ((XMLQueryContext) getContext()).getTerms();
            }
            catch (Exception e) {
                Debug.printError("Got QueryContext instead of XMLQueryContext");

                return null;
            }
        }
        else {
            return null;
        }
    }

    protected Vector getTagsTerms() {
        if (getContext() != null) {
            try {
                return ((XMLQueryContext) getContext()).getTagsTerms();
            }
            catch (Exception e) {
                Debug.printError("Got QueryContext instead of XMLQueryContext");

                return null;
            }
        }
        else {
            return null;
        }
    }

    /**
     * Same pattern as the term getters: null here means either no context or a wrong context type,
     * and only the latter logs an error.
     */
    protected QueryConstraints getQueryConstraints() {
        if (getContext() != null) {
            try {
                return ((XMLQueryContext) getContext()).getQueryConstraints();
            }
            catch (Exception e) {
                Debug.printError("Got QueryContext instead of XMLQueryContext");

                return null;
            }
        }
        else {
            return null;
        }
    }

    protected static String copyright() {
        return "/**************************************************************************/\n"
        + "/*  Licensed Materials - Property of Acme                                 */\n"
        + "/*  (c) Copyright Acme Holdings 2003,2004.                                */\n"
        + "/*  All rights reserved.                                                  */\n"
        + "/*                                                                        */\n"
        + "/* US Government Users Restricted Rights - Use, duplication or            */\n"
        + "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
        + "/* Acme Holdings.                                                         */\n"
        + "/**************************************************************************/";
    }
}
