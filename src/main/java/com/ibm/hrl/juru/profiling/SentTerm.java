package com.ibm.hrl.juru.profiling;

import java.io.Serializable;
import java.util.Vector;


/**
 * A sentence (or phrase) of words, with its start offset,
 * length and paragraph number.
 */
public class SentTerm implements Serializable{
  
	/**
	 * Serializing also writes the words, so their elements must be Serializable too.
	 */
	static final long serialVersionUID = 1L;
	/**
     * The offset of the sentence-term within the document (text)
     */
    public int offset;
    /**
     * This class never sets length, so it stays 0 unless the package or a subclass sets it.
     */
    protected int length;

    /**
     * The words in the sentence.
     */
    public Vector words;

    /**
     * 0 until set.
     */
    private int paragraphNum;
    
    /**
     * Constructor given the start offset
     * @param offset
     */
    public SentTerm ( int offset )
    {
        this.offset = offset;
		// A new SentTerm has an empty, non-null list. Callers such as QueryContext append to it
		// directly through the public field.
		words = new Vector();
    }
    
    /**
     * @return Returns the offset.
     */
    public int getOffset() {
        return offset;
    }

    /**
     * @return Returns the length.
     */
    public int getLength() {
        return length;
    }

    /**
     * @return Returns the words.
     */
    public Vector getWords() {
        // Returns the live list, not a copy.
        return words;
    }

	/**
	 * @param paragraphNum The paragraphNum to set.
	 */
	public void setParagraphNum(int paragraphNum) {
		this.paragraphNum = paragraphNum;
	}
    /**
	 * @return Returns the paragraphNum.
	 */
	public int getParagraphNum() {
		return paragraphNum;
	}    
	
	protected static String copyright()
	{
		return "/**************************************************************************/\n"
		 +"/*  Licensed Materials - Property of XYZ                                  */\n"
		 +"/*  (c) Copyright XYZ Corporation 2003,2004.                              */\n"
		 +"/*  All rights reserved.                                                  */\n"
		 +"/*                                                                        */\n"
		 +"/* US Government Users Restricted Rights - Use, duplication or            */\n"
		 +"/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
		 +"/* XYZ Corporation.                                                       */\n"
		 +"/**************************************************************************/";
	}
}
