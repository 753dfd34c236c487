package com.ibm.hrl.juru.xmlsearch.filtering;

import com.ibm.hrl.juru.xmlsearch.XMLOperator;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * this is a specialized enumeration that suits our needs of the "simulation" algorithm.
 * here there are kind of pockets of occurrences that are "Bubbled" up in the tree structure
 *  
 */
public class TargetEnumeration extends MyEnumeration {

	/**
	 * Maps each id to a Vector of occurrence wrappers.
	 */
	Hashtable allTargets = new Hashtable();
	boolean isPure;
	
	
	public TargetEnumeration(Object[] els, XMLOperator op, boolean pure)
	{
		super(els, op);
		this.isPure = pure;
	}
	
	public TargetEnumeration(MyEnumeration toCopy, boolean pure)
	{
		super(toCopy);
		this.isPure = pure;
	}
	
	
	
	public Hashtable getAllTargets() {
		return allTargets;
	}

	public boolean isPure()
	{
		return isPure;
	}
	
	/**
	 * adds an hash table to the all targets field
	 * @param targets
	 */
	public void addTargets(Hashtable targets)
	{
		// Merges into the existing vectors and skips elements already present by equals, so
		// repeating a merge adds no duplicates.
		for (Enumeration e = targets.keys(); e.hasMoreElements();)
		{
			String id = (String)e.nextElement();
			Vector vec;
			if (allTargets.containsKey(id))
				vec = (Vector)allTargets.get(id);
			else {
				vec = new Vector();
				allTargets.put(id, vec);
			}
			
			Vector toAdd = (Vector)targets.get(id);
			for (int i = 0; i < toAdd.size(); i++)
				if (!vec.contains(toAdd.elementAt(i)))
					vec.add(toAdd.elementAt(i));
		}
	}
	
	public void addTargets(String id,Object[] toAdd)
	{
		// Replaces any vector already stored under id instead of merging into it.
		allTargets.put(id, new Vector(Arrays.asList(toAdd)));			
	}
	
	/**
	 * Removes the occurrences that getPosition places inside range (0). Scanning a vector stops at
	 * the first occurrence placed after range (positive), so each vector is assumed ordered by
	 * position.
	 */
	public void filterAllOccureencesInRange(OpeningAndClosingOccurrenceWrapper range)
	{
		for (Enumeration e = allTargets.elements(); e.hasMoreElements();){
			Vector v = (Vector)e.nextElement();
			for (int i = 0; i < v.size(); i++)
			{
				OpeningAndClosingOccurrenceWrapper next = (OpeningAndClosingOccurrenceWrapper)v.elementAt(i);
				byte pos = ResultTree.getPosition(next, range);
				if (next != null && pos == 0){
					v.remove(i);
					// Step back so the element that shifted into slot i is checked next.
					i--;
				} 
				else
				if (pos > 0)
					break;
			}
		}
	}
	
	
	
}
