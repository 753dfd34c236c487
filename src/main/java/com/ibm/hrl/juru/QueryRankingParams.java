package com.ibm.hrl.juru;

/**
 * Parameters for quality oriented calculations (included in query)
 */
public class QueryRankingParams  {
    
	/**
	 * Defaults: pivot slope 0.2, LA weight 0.25, static score weight 0. The setters keep all three
	 * in [0,1].
	 */
	private double 	pivotSlope = 0.2;
	private double 	laWeight = 0.25;
	private double 	ssWeight = 0.0; 		// static score weight
	private int[] boosts;
	
	
	/**
	 * Constructor - defaults:
	 * PivotSlope = 0.2
	 * LAWeight = 0.25
	 * SSWeight = 0
	 */
    public QueryRankingParams() {
    }
    
    /**
     * Creats a new query ranking params based on given params with copy of its boost params
     * @param source Source for copy of ranking params
     */
    public QueryRankingParams(QueryRankingParams source) {
       copyFrom(source);
    }
    
    /**
     * Copies ranking params from given source
     * @param source Source given
     */
    public void copyFrom(QueryRankingParams source) {
         
        // The setters apply their own [0,1] checks to the copied values.
        setPivotSlope(source.getPivotSlope());
        setLAWeight(source.getLAWeight());
        setStaticScoreWeight(source.getStaticScoreWeight());
        
        // arrays copy after we know size needed
        if (source.getBoostsArray() == null) boosts = null;
        else {
            // The existing array is reused when lengths match. In every case the values are
            // copied, so later changes to the source's boosts do not affect this object.
            if (boosts == null || boosts.length != source.getBoostsArray().length) {
                boosts = new int[source.getBoostsArray().length];
            }
            System.arraycopy(source.getBoostsArray(), 0, boosts, 0, boosts.length);
        }        
    }/*copyFrom*/
    
    /** @return the current LA weight */
	public double getLAWeight() { return laWeight;}
	/** @return current pivot slop */
	public double getPivotSlope() {return pivotSlope;}
    
	/** set new LA weight */
	public void setLAWeight(double x) { 
	    // Values outside [0,1], and NaN, are ignored and the current value is kept.
	    if (x>=0 && x<=1) laWeight = x;
	}
	/** set new pivot slop */
	public void setPivotSlope(double s)
	{ 
	    if (s>=0 && s<=1) pivotSlope = s;
	}
	
	/** sets the boost factor for the token type */
	public void setBoostForTokenType(int ttn, int multi) {
	    // Negative token types are ignored.
	    if (ttn < 0) return;
	    if (boosts == null || boosts.length == 0) {
	        // The first allocation has at least 10 slots, all set to the neutral boost 1. For
	        // example, ttn 3 gives length 10 and ttn 15 gives length 16.
	        boosts = new int[(10 > ttn ? 10: ttn + 1)];
	        
	        for (int i = 0; i < boosts.length; ++i) boosts[i] = 1;
	    }
	    else if(ttn >= boosts.length) {
	        // Grows to exactly ttn+1, keeping old boosts and setting new slots to 1.
	        int newbst[] = new int[ttn + 1];
	        for (int i = 0; i < newbst.length; ++i) {
	            newbst[i] = (i < boosts.length ? boosts[i]: 1);
	        }
	        // force of array copy
	        boosts = new int[newbst.length];
	        System.arraycopy(newbst, 0, boosts, 0, newbst.length);
	    }
	    
	    boosts[ttn] = multi;
	}
	
	/**
	 * @param ttn token type
	 * @return the boost associated with a token type.
	 */
	public int getBoostOfTokenType(int ttn) {
	    // Unset or out-of-range token types get boost 1.
	    if (boosts == null) return 1;
	    return (ttn < 0 || ttn >= boosts.length ? 1 : boosts[ttn]);
	}
	
	/**
	 * @return user defined weight for static score value in doc to final score calculation
	 */
	public double getStaticScoreWeight() {
	    return ssWeight;
	}
	
	/**
	 * sets static score weight value in final score calculation. 
	 * Value between 0 and 1 is assumed. any other value is ignored (existing is not changed)
	 * @see #getStaticScoreWeight 
	 * @param ssWeight user given weight
	 */
	public void setStaticScoreWeight(double ssWeight) {
	    if (ssWeight >= 0 && ssWeight <= 1)
	        this.ssWeight = ssWeight;	    
	}
	
	/**
	 * User should not change array elements from retrieved array
	 * @return boosts array
	 */
	public int[] getBoostsArray() {
	    // Returns the internal array itself, which copyFrom also reads directly.
	    return boosts;
	}
	
	protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Vendor                       */\n/*  (c) Copyright Example Vendor 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Vendor.                                                        */\n/**************************************************************************/";
	}

}
