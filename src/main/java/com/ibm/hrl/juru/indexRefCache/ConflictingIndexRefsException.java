/*
 * An exception type derived from JuruException that carries either a fixed default message or a
 * message supplied by the caller. It adds no fields or behavior of its own beyond its two
 * constructors.
 */
package com.ibm.hrl.juru.indexRefCache;

import com.ibm.hrl.juru.JuruException;

/**
 * Indicates that there are several IndexRef instances that refer to the same
 * underlying index but aren't the same instances
 */
public class ConflictingIndexRefsException extends JuruException {

    /**
     * Default form for callers with no further detail, so every instance built this way carries
     * the same message.
     */
    public ConflictingIndexRefsException() {
        super("Conflicting Index References");
    }

    /**
     * The given text is passed unchanged to JuruException as the message.
     */
    public ConflictingIndexRefsException(String string) {
        super(string);
    }

    /**
     * Fixed serialization id, so serialized instances stay readable as long as this value is kept.
     */
    private static final long serialVersionUID = -7329677409325506779L;

    /**
     * String which contains Copyright Statement
     */
    protected static String copyright() {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of IBM                                  */\n/*  (c) Copyright IBM Corporation 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* IBM Corporation.                                                       */\n/**************************************************************************/";
    }
}
