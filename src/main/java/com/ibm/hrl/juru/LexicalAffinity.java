package com.ibm.hrl.juru;

import com.ibm.hrl.utils.HashFunction;

/**
 *  An object representing lexical affinity term:
 *  a pair of words, written as word*word2.
 */

public class LexicalAffinity extends Keyword
{
    static final long serialVersionUID = 1;
    /** The additional word that a this lexical affinity contains */
    protected String word2;

	/** 
	 * Creates a lexical affinity term 
	 * pair of words separated by asterisk
	 */

    public LexicalAffinity(String pair) {
		// The pair must contain '*'. Without one, indexOf returns -1 and substring throws
		// StringIndexOutOfBoundsException. The split is at the first '*', so "a*b*c" gives word
		// "a" and word2 "b*c".
		int starPos = pair.indexOf('*');
		word = pair.substring(0, starPos);
		word2= pair.substring(starPos+1);
    }

	/** 
	 * Creates a lexical affinity term with specified words
	 * @param aWord      first word.
     * @param word2      second word.
     */

    public LexicalAffinity(String aWord, String word2) {
		super(aWord);
		this.word2 = word2;
    }

    /** 
	 * get the second word in the pair
     * @return the second word.
     */

    public String getSecondWord() {
		return word2;
    }

	/**
     * Returns a string that represents the value of this object. 
     */
    public String toString() {
       return getName();
    }
	
	/** 
	 * Returns true if this object is the same as the obj argument
	 * @return  true if the two objects are equal, false otherwise.
     */
    public boolean equals(Object obj) {
	
		if ((obj instanceof LexicalAffinity) == false)	
			return false;
		
		if (super.equals(obj) == false)
			return false;
	
		LexicalAffinity la = (LexicalAffinity) obj;
			
		// word2 must be non-null. Word order matters, so "a*b" and "b*a" are not equal.
		if (word2.equals(la.getSecondWord()) == false)
			return false;
			
		return true;
    }

    public int hashCode() {
		if (!hashCodeCalculated) {
	  		// The hash is cached on first use, so word and word2 must not change afterwards. The
	  		// sum is symmetric, so "a*b" and "b*a" hash alike.
	  		hashCode = HashFunction.calculate(word);
	  		hashCode += HashFunction.calculate(word2);
	  		hashCodeCalculated = true;
		}
		
		// The returned int is the low 32 bits of the cached value XORed with its high 32 bits.
		return (int) (hashCode & 0xffffffff ^ ((hashCode & 0xffffffff00000000L) >> 32));
    }
	/**
     * @return the name of this term
     */
    public String getName() {
       // Same form the one-argument constructor splits, so a pair whose first word has no '*' can
       // be rebuilt from its name.
       return word + "*" + word2;
    }

    public int getKWType() {
		return 2;
    }
	
    protected static String copyright() {
        return 
                "/**************************************************************************/\n" +
                "/*  Licensed Materials - Property of Example Co                           */\n" +
                "/*  (c) Copyright Example Co 2003,2004.                                   */\n" +
                "/*  All rights reserved.                                                  */\n" +
                "/*                                                                        */\n" +
                "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
                "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
                "/* Example Co.                                                            */\n" +
                "/**************************************************************************/";
	}
}
