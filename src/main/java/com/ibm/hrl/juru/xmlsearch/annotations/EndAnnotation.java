package com.ibm.hrl.juru.xmlsearch.annotations;

/**
 * The End Annotation class.
 */
public class EndAnnotation extends DocumentToken {
    /**
     * Internal constructor.
     */
    public EndAnnotation() {
    }

    /**
     * Build EndAnnotation from DocumentToken.
     * 
     * @param token
     *            DocumentToken.
     */
    public EndAnnotation(DocumentToken token) {
        // Collapses to a zero-width span at the source token's end. The type is always
        // END_ANNOTATION, whatever the source type was.
        super(token.getName(), new Span(token.getEnd(), token.getEnd()), DocumentToken.END_ANNOTATION, token.getId());
    }

    /**
     * Construct EndAnnotation
     * 
     * @param name
     *            annotation's name
     * @param span
     *            span of name
     */
    public EndAnnotation(String name, Span span) {
        // Without an ID the annotation gets "0".
        super(name, span, DocumentToken.END_ANNOTATION);
    }

    /**
     * Construct EndAnnotation
     * 
     * @param name
     *            annotation's name
     * @param span
     *            span of name
     * @param id
     *            annotation's ID
     */
    public EndAnnotation(String name, Span span, String id) {
        // The ID is stored as given; only the name is trimmed and lower-cased.
        super(name, span, DocumentToken.END_ANNOTATION, id);
    }

    protected static String copyright() {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Corp                         */\n/*  (c) Copyright Example Corp 2003,2004.                                 */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Corp.                                                          */\n/**************************************************************************/";
    }

}
