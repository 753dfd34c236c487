/*
 * A range constraint node that accepts keywords of the form "<tag>:+:<number>" when the number
 * passes a comparison with a fixed threshold. addChild does not keep the child; it parses the
 * child's name as that threshold. fastAddResult records an opening tag only when the keyword is
 * not a phrase, contains ":+:", has a prefix equal to the parent name or a synonym, and has a
 * value that satisfies the comparison chosen by this node's name.
 */
package com.ibm.hrl.juru.xmlsearch.filtering;

import com.ibm.hrl.juru.DocScore;
import com.ibm.hrl.juru.Keyword;
import com.ibm.hrl.juru.Phrase;
import com.ibm.hrl.juru.xml.Tags;
import com.ibm.hrl.juru.xmlsearch.XMLOperator;

public class RangeResultTree extends ResultTree {

	/**
	 * Threshold from addChild; 0.0 until then.
	 */
	double compareTo;
	String parentName;
	
	
	public RangeResultTree(String name, XMLOperator op, boolean isRoot, String parentName) {
		super(name, op, isRoot);
		this.parentName = parentName;
	}
	
	public void addChild(ResultTree child)
	{
		// A child named "10" sets the threshold to 10.0; a non-numeric name throws
		// NumberFormatException.
		compareTo = Double.parseDouble(child.getName());
	}
	
	public void fastAddResult(DocScore.Match match)
	{
		Keyword keyword = match.getKeyword();
		if (!(keyword instanceof Phrase)){
			String word = keyword.getWord();
			if (isRangeMatch(word)) //this is a constraint for the range after all
				if (thisMatchBelongsToMe(word)) //belongs to the same XML tag as the constraint
					if (isInRange(word)) 
					{
						addOpeningTag(match, op);
					}
		}
	}
	
	private boolean thisMatchBelongsToMe(String word)
	{
		// For "price:+:12.5" the prefix is "price". This relies on isRangeMatch having passed
		// first, since an index of -1 would make substring throw.
		int index = word.indexOf(":+:");
		String xmlFileName = word.substring(0, index);
		return (xmlFileName.equals(getParentName()) || isSynonym(xmlFileName));
	}
	
	protected boolean isRangeMatch(String word)
	{
		int index = word.indexOf(":+:");
		return (index >= 0);		
	}
	
	protected boolean isInRange(String word)
	{
		double matchValue = getNumericalValue(word);
		return isInRange(matchValue);
	}
	
	protected double getNumericalValue(String word)
	{
		int index = word.indexOf(":+:");
		
		// For "price:+:12.5" this yields 12.5.
		return Double.parseDouble(word.substring(index + ":+:".length()));

	}
	
	
	
	protected boolean isInRange(double matchValue)
	{
		// The threshold is on the left: with "range.lt." and a threshold of 10, the value 9 passes
		// but 10 does not. Any other name rejects every value.
		if (name.equals("range.lt."))
			return compareTo > matchValue;
		if (name.equals("range.le."))
			return compareTo >= matchValue;
		if (name.equals("range.gt."))
			return compareTo < matchValue;
		if (name.equals("range.ge."))
			return compareTo <= matchValue;
		return false;
	}
	
	public void setSynonyms(String parent, Tags syns)
	{
		// Assigns only on a parent-name match, but always recurses into children.
		if (getParentName().equals(parent))
			synonyms = syns;
		
		for (int i = 0; children != null && i < children.size(); i++)
			((ResultTree)children.elementAt(i)).setSynonyms(parent, syns);
	}
	
	public String getParentName() {
		return parentName;
	}
	
	public void inheritNamesToRangeNodes(String name)
	{
		// An empty or "ONE___OF_NODE" parent (case-insensitive) takes the given name.
		if (parentName.equals("") ||
			parentName.equalsIgnoreCase("ONE___OF_NODE")){
			//this is the case where the constraint is on the whole document
			parentName = name;
		}
		
		for (int i = 0; children != null && i < children.size(); i++)
		{
			((ResultTree)children.elementAt(i)).inheritNamesToRangeNodes(name);
		}
	}

	public String getNameToPrintout() {
		return name + "parentName: " + parentName + " val: "+ compareTo;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void printAsXMLFragment(StringBuffer os, int numOfTabs)
	{
		os.append(op.toString() + "<"+ getName()+ ">"+'\n');
		StringBuffer tilt = tilt(numOfTabs);
		os.append(tilt+Double.toString(compareTo) + '\n');
		// Removes one character from the shared indent so the closing tag sits one level left of
		// the value.
		os.append(tilt.delete(0, "\t".length()) + "</"+ getName()+ ">"+'\n');
		
	}
}
