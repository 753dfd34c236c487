package com.ibm.hrl.juru.xmlsearch.annotations;

/**
 * The End Sentence class.
 */
public class EndSentence extends DocumentToken {
    /**
     * Internal construct.
     * 
     * @param token.
     */
    public EndSentence(DocumentToken token) {
        // This reuses the source token's Span object rather than building a new one. The type is
        // forced to END_SENTENCE.
        super(token.getName(), token.getSpan(), DocumentToken.END_SENTENCE, token.getId());
    }

    /**
     * Construct EndSentence
     * 
     * @param name
     *            name of the token
     * @param span
     *            span of the token
     */
    public EndSentence(String name, Span span) {
        // Without an ID the sentence end gets "0".
        super(name, span, DocumentToken.END_SENTENCE);
    }

    /**
     * Construct EndSentence
     * 
     * @param name
     *            name of the token
     * @param span
     *            span of the token
     * @param id
     *            id of the token
     */
    public EndSentence(String name, Span span, String id) {
        // The ID is stored as given; only the name is trimmed and lower-cased.
        super(name, span, DocumentToken.END_SENTENCE, id);
    }

    protected static String copyright() {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Corp                         */\n/*  (c) Copyright Example Corp 2003,2004.                                 */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Corp.                                                          */\n/**************************************************************************/";
    }

}
