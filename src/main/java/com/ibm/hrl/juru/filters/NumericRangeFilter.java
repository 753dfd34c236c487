package com.ibm.hrl.juru.filters;

import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Keyword;

import java.util.Iterator;
import java.util.Vector;

/**
 * Extends NumericFilter to accept documents whose numeric field value lies
 * between a low and a high bound, both inclusive (GE low value and LE high value).
 */
public class NumericRangeFilter extends NumericFilter {
	
	private static final long serialVersionUID = -5156120344262545545L;

	private String fieldName=null;
	
	/**
	 * -Double.MAX_VALUE, not Double.MIN_VALUE, which is the smallest positive double. Together the
	 * defaults admit every finite value.
	 */
	double lowValue=-Double.MAX_VALUE;
	double highValue=Double.MAX_VALUE;
        
        protected NumericRangeFilter(){};
	
	/**
	 * constructor with field name and ranges
	 * @param fieldName
	 * @param lowValue
	 * @param highValue
	 */
	public NumericRangeFilter(String fieldName,double lowValue,double highValue) {
		this.fieldName=fieldName;
		this.lowValue=lowValue;
		this.highValue=highValue;
		
	}

	/**
	 * constructor with field name and ranges and Index
	 * @param fieldName
	 * @param lowValue
	 * @param highValue
	 */
	public NumericRangeFilter(String fieldName,double lowValue,double highValue,Index index) throws JuruException{
		this(fieldName,lowValue,highValue);
		activate(index);
	}

	public synchronized void activate(Index index) throws JuruException
	{
		if(index==null)
			return;
		
		// Repeated calls against an unchanged index keep the existing terms and tables.
		if (indexTimeStamp!=index.getDocStorage().getTimeStamp()) //rebuild only when the index changed
		{

			Vector matches = new Vector();
			Keyword[] resKeywords;
			Iterator allKeyIt;

			//search the index's keys for all keywords with the required field
			synchronized (index) {
				allKeyIt=index.completion(fieldName);
				while(allKeyIt.hasNext() ){                                        
					String key=(String)allKeyIt.next();
					//the numeric value follows the last ':' of the key
					int c=key.lastIndexOf(':');
					// Keys with no ':' or ending in ':' carry no value and are skipped.
					if((c!=-1) && (c<key.length()-1))
					{
						String val=key.substring(c+1);
						// A suffix that is not a number throws NumberFormatException out of
						// activate.
						Double numericalKey=new Double(val);
						// Both ends are inclusive. With range 10..20, "f:20" matches and "f:20.5"
						// does not.
						if(validValue(GE,numericalKey.doubleValue(),lowValue) &&
						    validValue(LE,numericalKey.doubleValue(),highValue))
						    matches.add(key);        //if in the interval of interest valid match
					}
				}
			}

			resKeywords = new Keyword[matches.size()];  //prepare array of matches

			for(int i=0;i<matches.size();i++)
				resKeywords[i]= new Keyword((String) matches.elementAt(i));
				terms=resKeywords;
				
				indexTimeStamp=index.getDocStorage().getTimeStamp();
		
				buildTables(resKeywords,index);
		}
	}
	
	protected static String copyright() {
		return
		"/**************************************************************************/\n" +
		"/*  Licensed Materials - Property of Example Vendor                       */\n" +
		"/*  (c) Copyright Example Vendor 2003,2004.                               */\n" +
		"/*  All rights reserved.                                                  */\n" +
		"/*                                                                        */\n" +
		"/* US Government Users Restricted Rights - Use, duplication or            */\n" +
		"/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
		"/* Example Vendor.                                                        */\n" +
		"/**************************************************************************/";
			}	
}
