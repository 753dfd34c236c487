package com.ibm.hrl.juru.spell;

/**
 * 
 * An object including the original misspelled word and it's corrections if exist.
 *
 */
public class Correction implements Comparable {


    private String originalWord;
	/**
	 * Stored and returned as the same array the caller passed, so later changes to that array show
	 * through getCorrections.
	 */
	private String[] corrections;

    public Correction(String originalWord, String[] corrections) {
        this.originalWord = originalWord;
        this.corrections = corrections;
    }

    /**
     * @return Returns the corrections.
     */
    public String[] getCorrections() {
        return corrections;
    }
    /**
     * @return Returns the originalWord.
     */
    public String getOriginalWord() {
        return originalWord;
    }
    /**
     * Compares originalWord of these objects.
     */
    public int compareTo(Object o) {
		// Uses String's case-sensitive natural order, so "Zeta" sorts before "alpha". The
		// corrections take no part, so two pairs with the same word compare as 0. A non-Correction
		// argument throws ClassCastException, and a null word throws NullPointerException.
		return originalWord.compareTo(((Correction)o).getOriginalWord());
    }

 	

    protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of XYZ                                  */\n/*  (c) Copyright XYZ Enterprises 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* XYZ Enterprises.                                                       */\n/**************************************************************************/";
	}

  

  
}
