/*
 * Unchecked exception for failures when reopening a cached index; its four constructors pass the
 * message and cause straight to RuntimeException, so callers need not declare it.
 */
package com.ibm.hrl.juru.indexRefCache;

public class IndexReopenRuntimeException extends RuntimeException {

    public IndexReopenRuntimeException() {
    }

    public IndexReopenRuntimeException(String s) {
        super(s);
    }

    public IndexReopenRuntimeException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public IndexReopenRuntimeException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Returns a fixed licence banner as text.
     */
    protected static String copyright() {
        return "/**************************************************************************/\n"
                + "/*  Licensed Materials - Property of Example Vendor                       */\n"
                + "/*  (c) Copyright Example Vendor 2003,2004.                               */\n"
                + "/*  All rights reserved.                                                  */\n"
                + "/*                                                                        */\n"
                + "/* US Government Users Restricted Rights - Use, duplication or            */\n"
                + "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
                + "/* Example Vendor.                                                        */\n"
                + "/**************************************************************************/";
    }

    /**
     * A fixed serialization id keeps the serialized form of this exception stable when the class
     * is recompiled.
     */
    private static final long serialVersionUID = 4829063304819712885L;
}
