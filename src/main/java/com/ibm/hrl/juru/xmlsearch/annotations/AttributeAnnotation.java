package com.ibm.hrl.juru.xmlsearch.annotations;

import java.util.StringTokenizer;

/**
 * The Attribute annotation class.
 */
public class AttributeAnnotation extends DocumentToken {
    /**
     * Stays null when the no-argument constructor is used; only the other two constructors fill
     * it.
     */
    private String[] names = null;

    /**
     * Internal construct AttributeAnnotation
     */
    public AttributeAnnotation() {
    }

    /**
     * Constructor. AttributeAnnotation
     * 
     * @param name
     *            name of annotation
     * @param span
     *            span of name
     * @param type
     *            type of annotation
     * @param id
     *            id of annotation
     */
    public AttributeAnnotation(String name, Span span, int type, String id) {
        super(name, span, type, id);
        // Splits the argument as passed, not the trimmed, lower-cased field, so these terms keep
        // the caller's case.
        names = breakNameToTerms(name);
    }

    /**
     * Internal construct AttributeAnnotation
     * 
     * @param token
     */
    public AttributeAnnotation(DocumentToken token) {
        super(token.getName(), new Span(token.getStart(), token.getEnd()), token.getType(),
                token.getId());
        // Splits the stored field, which the super constructor has already trimmed and
        // lower-cased.
        names = breakNameToTerms(name);
    }

    /**
     * Concat document ID to the tag name in the AttributeAnnotation. Applied internally.
     */
    public void concatIdToName() {
        // The ID is cut at its first dot, so ID "12.3" gives the name "title_.#_12"; an ID without
        // a dot is used whole. The names array is not rebuilt.
        String id = this.id;
        int dot = this.id.indexOf('.');

        if (dot >= 0) {
            id = id.substring(0, dot);
        }

        name = name + "_.#_" + id;
    }

    /**
     * Return String tokens from the given string buffer.
     * 
     * @param txt
     *            token's name
     * @return array of terms.
     */
    public String[] breakNameToTerms(String txt) {
        // Splits on whitespace, and the array is sized from countTokens first; blank text gives an
        // empty array.
        StringTokenizer st = new StringTokenizer(txt.trim());
        String terms[] = new String[st.countTokens()];

        for (int i = 0; st.hasMoreTokens(); i++) {
            terms[i] = st.nextToken().trim();
        }

        return terms;
    }

    /**
     * Return name of annotation
     * 
     * @return array of names
     */
    public String[] getNames() {
        return names;
    }

    protected static String copyright() {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Corp                         */\n/*  (c) Copyright Example Corp 2003,2004.                                 */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Corp.                                                          */\n/**************************************************************************/";
    }

}
