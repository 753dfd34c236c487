/*
 * Adapts the static ArabicStemmer.stem call to StemmerInterface so that it can be used through an
 * instance. It holds no state, so one instance can be shared.
 */
package com.ibm.hrl.juru.profiling;

public class ArabicWrapper implements StemmerInterface
{
    /**
     * Passes the word straight to the static stemmer; its result, and any exception it throws,
     * reach the caller unchanged.
     */
    public String stem(String word)
    {
       return ArabicStemmer.stem(word);
    }

    protected static String copyright()
    {
        return "/**************************************************************************/\n" +
          "/*  Licensed Materials - Property of IBM                                  */\n" +
          "/*  (c) Copyright IBM Corporation 2003,2004.                              */\n" +
          "/*  All rights reserved.                                                  */\n" +
          "/*                                                                        */\n" +
          "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
          "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
          "/* IBM Corporation.                                                       */\n" +
          "/**************************************************************************/";
    }
}
