package com.ibm.hrl.juru.xmlsearch.annotations;

/**
 * The Start Annotation class.
 */
public class StartAnnotation extends DocumentToken {
    /**
     * Internal construct
     */
    public StartAnnotation() {
    }

    /**
     * Internal construct
     * 
     * @param token
     */
    public StartAnnotation(DocumentToken token) {
        // Collapses to a zero-width span at the source token's start. The type is START_ANNOTATION
        // (-1), whatever the source type was.
        super(token.getName(), new Span(token.getStart(), token.getStart()), DocumentToken.START_ANNOTATION, token
                .getId());
    }

    /**
     * Construct StartAnnotation.
     * 
     * @param name
     *            annotation's name.
     * @param span
     *            span of the name.
     */
    public StartAnnotation(String name, Span span) {
        // Without an ID the annotation gets "0".
        super(name, span, DocumentToken.START_ANNOTATION);
    }

    /**
     * Construct StartAnnotation.
     * 
     * @param name
     *            annotation's name.
     * @param span
     *            span of the name.
     * @param id
     *            ID of the annotation
     */
    public StartAnnotation(String name, Span span, String id) {
        // The ID is stored as given; only the name is trimmed and lower-cased.
        super(name, span, DocumentToken.START_ANNOTATION, id);
    }

    protected static String copyright() {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Corp                         */\n/*  (c) Copyright Example Corp 2003,2004.                                 */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Corp.                                                          */\n/**************************************************************************/";
    }

}
