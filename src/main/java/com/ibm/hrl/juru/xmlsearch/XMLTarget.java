/*
 * Holds one search target: its path string, a sentence number, an XPath that is set later, and a
 * mutable text fragment buffer; it can also pull out the target's last path step in lower case.
 */
package com.ibm.hrl.juru.xmlsearch;

import java.io.Serializable;

/**
 *  Class xml target
 *
 */
public class XMLTarget implements Constants, Serializable {
    private static final long serialVersionUID = 2719842958609256401L;
    String target = null;
    int sentenceNo = 0;
    String targetXPath = null;
    /**
     * getFragment returns this buffer itself, so appends made by callers change the target's
     * fragment; setFragment swaps in another buffer.
     */
    StringBuffer fragment = new StringBuffer();

    public XMLTarget(String target, int sentenceNo) {
        this.target = target;
        this.sentenceNo = sentenceNo;
    }

    public StringBuffer getFragment() {
        return fragment;
    }

    /**
     * Cuts everything through the first #te#. marker, drops one trailing slash, keeps the text
     * after the last remaining slash and lowercases it; target must be non-null. Example:
     * x/#te#.Book/Title/ gives Book/Title/, then Book/Title, then title.
     */
    public String getLastTargetComponent() { // in lower case

        // remove the tag search starting point, if exists
        int indexOfBegin = target.indexOf("#te#.");
        String lastTarget = target;

        if (indexOfBegin >= 0) {
            lastTarget = target.substring(indexOfBegin +
                    "#te#.".length());
        }

        // Dropping the trailing slash first keeps the step after the last slash from coming out
        // empty.
        if (lastTarget.endsWith("/")) {
            lastTarget = lastTarget.substring(0, lastTarget.length() - 1);
        }

        if (lastTarget.lastIndexOf("/") >= 0) {
            lastTarget = lastTarget.substring(lastTarget.lastIndexOf("/") + 1);
        }

        return lastTarget.toLowerCase();
    }

    public int getSentenceNo() {
        return sentenceNo;
    }

    public String getTarget() {
        return target;
    }

    public String getTargetXPath() {
        return targetXPath;
    }

    public void setFragment(StringBuffer fragment) {
        this.fragment = fragment;
    }

    public void setTargetXPath(String targetXPath) {
        this.targetXPath = targetXPath;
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
