/*
 * A Writer that discards everything given to it: write, flush and close do nothing, so it can be
 * passed wherever a Writer is required but no output is wanted.
 */
package com.ibm.hrl.utils;

import java.io.IOException;
import java.io.Writer;

public final class NullWriter extends Writer
{
    /**
     * Buffer, offset and length are ignored; the inherited Writer write methods for strings and
     * single chars route into this one, so they discard their data too.
     */
    final public void write(char[] cbuf, int off, int len) throws IOException
    {
    }

    final public void flush() throws IOException
    {
    }

    /**
     * No closed state is kept, so writing after close still succeeds silently.
     */
    final public void close() throws IOException
    {
    }

    protected static String copyright()
    {
    return
        "/**************************************************************************/\n"+
        "/*  Licensed Materials - Property of Example Corp                         */\n"+
        "/*  (c) Copyright Example Corp 2003,2004.                                 */\n"+
        "/*  All rights reserved.                                                  */\n"+
        "/*                                                                        */\n"+
        "/* US Government Users Restricted Rights - Use, duplication or            */\n"+
        "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"+
        "/* Example Corp.                                                          */\n"+
        "/**************************************************************************/";
    }
}
