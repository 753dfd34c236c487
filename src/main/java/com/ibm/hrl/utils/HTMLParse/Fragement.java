/*
 * Records one span of text as start and end offsets, a type code and whether a sentence ended
 * there. The constructor fixes every field but the ending tag name, which starts null and can be
 * set later through setTagNameEnded.
 */
package com.ibm.hrl.utils.HTMLParse;

import java.io.Serializable;

public class Fragement implements Serializable
{
    static final long serialVersionUID = 1L;
    
    /**
     * Type codes that go to the constructor and come back from getType; the class never checks
     * that a given type is one of these four.
     */
    public static final int REG_TYPE = 0;
    public static final int MID_TYPE = 1;
    public static final int STRONG_TYPE = 2;
    public static final int TITLE = 3;

    /**
     * Offsets are kept exactly as given, with no ordering check between start and end.
     */
    private int start, end;
    private int type;
    private boolean sentenceEnded;
    
    // tag is relevant only if sentenceEnded==true.
    // it contains the name of the tag that ended the sentence
    private String tagNameEnded;

    public Fragement(int start, int end, int type, boolean sentenceEnded)
    {
        this.start = start;
        this.end = end;
        this.type = type;
        this.sentenceEnded = sentenceEnded;
        // Stays null until setTagNameEnded is called, so getTagNameEnded returns null for a
        // fragment whose ending tag was never recorded.
        this.tagNameEnded = null;
    }

    public int getFragementStart()
    {
        return start;
    }

    public int getFragementEnd()
    {
        return end;
    }

    public int getType()
    {
        return type;
    }
    
    public boolean isSentenceEnded()
    {
        return sentenceEnded;
    }
    
    /**
     * Stores any value, even when sentenceEnded is false.
     */
    public void setTagNameEnded(String tagNameEnded)
    {
        this.tagNameEnded = tagNameEnded;
    }
    
    public String getTagNameEnded()
    {
        return tagNameEnded;
    }

    protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Vendor                       */\n/*  (c) Copyright Example Vendor 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Vendor.                                                        */\n/**************************************************************************/"; }
}
