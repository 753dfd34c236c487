package com.ibm.hrl.juru.xmlsearch.annotations;

/**
 * The Parent class for document tokens (token, start annotation, end annotation, end sentence)
 * 
 */
public class DocumentToken {
    /** Normal Token type */
    public final static int TOKEN = 1;

    /** Sentence token type */
    public final static int END_SENTENCE = 2;

    /** Annotation Token type */
    public final static int ANNOTATION = 3;

    /** Attribute name type */
    public final static int ATTRIBUTE_NAME = 4;

    /** Attribute value type */
    public final static int ATTRIBUTE_VALUE = 5;

    /** Constant is used as an indication for (start annotation) type */
    public final static int START_ANNOTATION = -1;

    /** End Annotation type */
    public final static int END_ANNOTATION = 6;

    /**
     * ID value of the old format.
     */
    public final static String ID_OLD_FORMAT = "0";

    /**
     * Default ID of tokens and end sentences.
     */
    public final static String ID_TOKENS_END_SENTENCES = "0";

    /**
     * These fields are package-private so that subclasses and cloneWithID can assign them
     * directly, bypassing the constructor's trimming.
     */
    String name;

    Span span;

    int type;

    String id;

    /**
     * Internal constructor
     */
    public DocumentToken() {
    }

    /**
     * Construct DocumentToken
     * 
     * @param name
     *            token's name
     * @param span
     *            token's span
     * @param type
     *            token's type
     */
    public DocumentToken(String name, Span span, int type) {
        // Tokens built without an ID get "0", the same value as ID_OLD_FORMAT.
        this(name, span, type, DocumentToken.ID_TOKENS_END_SENTENCES);
    }

    /**
     * Construct DocumentToken
     * 
     * @param name
     *            token's name
     * @param span
     *            span of name
     * @param type
     *            type of annotation
     * @param id
     *            id of name
     */
    public DocumentToken(String name, Span span, int type, String id) {
        // A null name throws NullPointerException. The span is kept by reference, not copied.
        this.name = name.trim().toLowerCase();
        this.span = span;
        this.type = type;
        this.id = id;
    }

    /**
     * Get Name of the token
     * 
     * @return token's name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Get Span of the token
     * 
     * @return token's span
     */
    public Span getSpan() {
        return this.span;
    }

    /**
     * Get the Start location of the token
     * 
     * @return token's start
     */
    public int getStart() {
        // Throws NullPointerException if the no-argument constructor left the span unset.
        return getSpan().getStart();
    }

    /**
     * Get the End location of the token
     * 
     * @return token's end
     */
    public int getEnd() {
        return getSpan().getEnd();
    }

    /**
     * Get Type of the token
     * 
     * @return token's type
     */
    public int getType() {
        return this.type;
    }

    /**
     * Get ID of the token
     * 
     * @return token's ID
     */
    public String getId() {
        return id;
    }

    /**
     * Copy this token, appending the ID to the copy's name.
     * 
     * @return the copy, or this token if it could not be instantiated
     */
    public DocumentToken cloneWithID() {
        try {
            // This needs a public no-argument constructor on the runtime class. EndSentence has
            // none, so cloning one lands in the catch.
            DocumentToken dt = (DocumentToken) getClass().newInstance();
            dt.id = id;
            // The copy shares the same Span object as this token.
            dt.span = span;
            dt.type = type;
            // Unlike concatIdToName, the full ID is appended, dots included: name "p" with ID
            // "4.1" becomes "p_.#_4.1".
            dt.name = name + "_.#_" + id;

            return dt;

        } catch (Exception e) {
            e.printStackTrace();
            // On failure the caller gets this same token back, with no ID suffix and no way to
            // tell.
            return this;
        }
    }

    /**
     * Set the span of this DocumentToken
     */
    protected void setSpan(Span span) {
        this.span = span;
    }

    /**
     * Internal copyright method.
     * 
     * @return copyright comment.
     */
    protected static String copyright() {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Corp                         */\n/*  (c) Copyright Example Corp 2003,2004.                                 */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Corp.                                                          */\n/**************************************************************************/";
    }

}
