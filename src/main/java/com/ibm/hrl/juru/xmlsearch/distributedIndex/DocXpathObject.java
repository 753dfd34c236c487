/*
 * Serializable record for one document hit, holding a name, an id, a mark, how many occurrences to
 * show from it, and an array of XMLTarget entries. Only the targets can change after construction,
 * either set directly or taken from another DocXpathObject. The nested comparator orders these
 * objects by mark, highest first.
 */
package com.ibm.hrl.juru.xmlsearch.distributedIndex;

import com.ibm.hrl.juru.xmlsearch.XMLTarget;

import java.io.Serializable;
import java.util.Comparator;

/** 
 * Structure class to hold the document information to be returned in the query results.
 */

public class DocXpathObject implements Serializable {
	private static final long serialVersionUID = 2102274471011037962L;
	double mark;
	int numOccurrencesToDisplayFromThisDocument;
	String docName;
	int docId;
	/**
	 * Held by reference: the constructor and both update methods store the array they are given,
	 * not a copy.
	 */
	XMLTarget[] targets;
	
	public DocXpathObject(String docName, int docId, XMLTarget[] targets, double mark, int numOccurrencesToDisplayFromThisDocument)
	{
		this.docName = docName;
		this.docId = docId;
		this.targets = targets;
		this.mark = mark;
		this.numOccurrencesToDisplayFromThisDocument = numOccurrencesToDisplayFromThisDocument;
	}
	
	public String getDocName()
	{
		return docName;
	}
	
	public int getDocId()
	{
		return docId;
	}
	
	public double getMark()
	{
		return mark;
	}
	
	public int getNumOccurrencesToDisplayFromThisDocument()
	{
		return numOccurrencesToDisplayFromThisDocument;
	}
	
	public XMLTarget[] getTargets()
	{
		return targets;
	}
	
	public void updateTargetsArray(XMLTarget[] xt)
	{
		targets = xt;
	}
	
	/**
	 * Takes only dxo's targets, keeping this object's name, id, mark and count; the array is then
	 * shared with dxo.
	 */
	public void updateXpahts(DocXpathObject dxo){
		targets = dxo.getTargets();
	}
	
	/**
	 * Sorting with this comparator puts the highest mark first.
	 */
	public static class DocXpathObjectComparator implements Comparator{
		
	public int compare(Object o1, Object o2) throws ClassCastException {
			// Anything that is not a DocXpathObject, null included, raises ClassCastException
			// instead of being ordered.
			if (o1 instanceof DocXpathObject && o2 instanceof DocXpathObject) {
				double mark1, mark2;
				// Reading o2's mark into mark1 reverses the natural order. Example: marks 5 for o1
				// and 3 for o2 give mark1 3 < mark2 5, which returns -1, so o1 sorts first.
				mark1 = ((DocXpathObject)o2).getMark();
				mark2 = ((DocXpathObject)o1).getMark();
				if (mark1 < mark2)
					return -1;
				else if (mark1 > mark2)
					return 1;
				else return 0;
			} else
				throw new ClassCastException("Can compare only between DocXpathObject");		
		}
	}
	 protected static String copyright(){	
		String copy = "/**************************************************************************/\n" +
						"/*  Licensed Materials - Property of XYZ                                  */\n" +
						"/*  (c) Copyright XYZ Company 2003,2004.                                  */\n" +
						"/*  All rights reserved.                                                  */\n" +
	  				  	"/*                                                                        */\n" +
						"/* US Government Users Restricted Rights - Use, duplication or            */\n" +
						"/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
                     	"/* XYZ Company.                                                           */\n"+		
						"/**************************************************************************/";					
		return copy;							   
  	}

}
