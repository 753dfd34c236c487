package com.ibm.hrl.juru;

/**
 * Parameters for query processing and optimizations
 */
public class QueryProcessingParams {
    /**
     * Holds -1 until setCurHighDocFreqBar is called, so readers can tell an unset bar from any
     * value that has been set.
     */
    private int curHighDocFreqBar = -1;
    /**
     * Stays 0 until setLaWinSizeInData is called.
     */
    private int laWinSizeInData;
    private Language queryLanguage;
    
    /**
     * @return Returns the highDocFreqBar.
     */
    public int getCurHighDocFreqBar() {
        return curHighDocFreqBar;
    }
    
    /**
     * @param highDocFreqBar The highDocFreqBar to set.
     */
    public void setCurHighDocFreqBar(int highDocFreqBar) {
        this.curHighDocFreqBar = highDocFreqBar;
    }

    /**
     * @return LA window size (data based)
     */
    public int getLaWinSizeInData() {
        return laWinSizeInData;
    }

    /**
     * @param laWinSizeInData The laWinSizeInData to set.
     */
    public void setLaWinSizeInData(int laWinSizeInData) {
        this.laWinSizeInData = laWinSizeInData;
    }

    /**
     * Uses the query language to get information on various tokens
     * @return Query language
     */
    public Language getQueryLanguage() {
        return queryLanguage;
    }

    /**
     * See {@link #getQueryLanguage()}
     * @param queryLanguage language instance
     */
    public void setQueryLanguage(Language queryLanguage) {
        // Until this is called, getQueryLanguage returns null.
        this.queryLanguage = queryLanguage;
    }

	protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Vendor                       */\n/*  (c) Copyright Example Vendor 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Vendor.                                                        */\n/**************************************************************************/";
	}
}
