package com.ibm.hrl.juru.xmlsearch.annotations;

/**
 * The Span class.
 */
public class Span {
    /**
     * Nothing checks that start is at most end. Start and end annotations use start equal to end
     * as a zero-width mark.
     */
    int start;

    int end;

    /**
     * Initializes the span.
     * 
     * @param start
     *            The start position (offset).
     * @param end
     *            The end position (offset).
     */
    public Span(int start, int end) {
        // Values are stored unchecked and cannot change afterwards, because the class has no
        // setters.
        this.start = start;
        this.end = end;
    }

    /**
     * Get the end position.
     * 
     * @return The end position.
     */
    public int getEnd() {
        return end;
    }

    /**
     * Get the start position.
     * 
     * @return The start position.
     */
    public int getStart() {
        return start;
    }

    protected static String copyright() {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Corp                         */\n/*  (c) Copyright Example Corp 2003,2004.                                 */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Corp.                                                          */\n/**************************************************************************/";
    }

}
