package com.ibm.hrl.juru.xmlsearch.filtering;

import com.ibm.hrl.juru.DocScore;
import com.ibm.hrl.juru.Phrase;
import com.ibm.hrl.juru.storage.Occurrence;
import com.ibm.hrl.juru.xmlsearch.XMLOperator;
import com.ibm.hrl.juru.xmlsearch.exceptions.BadChildException;

import java.util.Vector;

/**
 * IntersectionResultTree is very similar to ResultTree and inherits most of it's
 * functionality. The difference is in the use of the Vector<String> names:
 * the field is split on the PROD replacer and the opening/closing tags of every
 * resulting name are collected and combined for filtering purposes.
 * @see: ResultTree, IntersectionStatusChecker.
 */
public class IntersectionResultTree extends ResultTree {  
	
	/**
	 * Vector<String> names - the vector of names which should be returned for filtering purposes
	 */
	Vector names = new Vector();
	
	/**
	 * The boolean array records who is a TE.
	 */
	boolean[] whoIsTE;
	
	/**
	 * Splits field on PROD_REPLACER into lower-cased names, one per intersected tag. Each name
	 * gets a TE flag that starts false.
	 */
	public IntersectionResultTree(String field, 
				  				  XMLOperator op2,
								  boolean isTag) {
		super(field, op2, isTag);
		
		String str = field;
		int val = 0;
		int tokLen = IntersectionXMLOperator.PROD_REPLACER.length();
		// "Title_.PROD._Author" gives "title" and "author". Without the replacer the whole field
		// is the single name, and a replacer at either end yields an empty name.
		while((val = str.indexOf(IntersectionXMLOperator.PROD_REPLACER)) >= 0) {
			names.add(str.substring(0, val).toLowerCase());
			str = str.substring(val + tokLen);
		}
		names.add(str.toLowerCase());
		
		whoIsTE = new boolean[names.size()];
		for(val = 0; val < whoIsTE.length; val++) {
			whoIsTE[val] = false;
		}
	}
	
	/**
	 * Same split as the constructor, but without building a tree. Both must stay in step so
	 * callers see the same names.
	 */
	public static Vector getNames(String field) {
		Vector names = new Vector();
		String str = field;
		int val = 0;
		int tokLen = IntersectionXMLOperator.PROD_REPLACER.length();
		
		while((val = str.indexOf(IntersectionXMLOperator.PROD_REPLACER)) >= 0) {
			names.add(str.substring(0, val).toLowerCase());
			str = str.substring(val + tokLen);
		}
		names.add(str.toLowerCase());
		
		return names;
	}
	
	public void addOpeningTag(String name, Occurrence[] occursToAdd, XMLOperator op2){
		// The enumeration is created on the first tag added, so the op2 of that first call is the
		// operator it keeps.
		if(allOccurrences == null) {
			allOccurrences = new MingledOccurrencesEnumeration(op2);
		}
		
		// Both kinds of tag are stored as OccurrenceWrapper with the name, because
		// generateIntersectionOpeningAndClosingTags casts every element to it.
		SimpleOccurrenceWrapper[] addToIt = new SimpleOccurrenceWrapper[occursToAdd.length];
		for(int i = 0; i < occursToAdd.length; i++) {
			addToIt[i] = new OccurrenceWrapper(name, occursToAdd[i], true);
		}
		((MingledOccurrencesEnumeration)allOccurrences).addOpening(addToIt);
	}
	
	public void addClosingTag(String name, Occurrence[] occursToAdd, XMLOperator op2) {
		if(allOccurrences == null) {
			allOccurrences = new MingledOccurrencesEnumeration(op2);
		}
		
		OccurrenceWrapper[] addToIt = new OccurrenceWrapper[occursToAdd.length];
		for(int i = 0; i < occursToAdd.length; i++) {
			addToIt[i] = new OccurrenceWrapper(name, occursToAdd[i], false);
		}
		((MingledOccurrencesEnumeration)allOccurrences).addClosing(addToIt);
	}
	
	/**
	 * Generates the extra intersection tags before the node is checked
	 * as in ResultTree.
	 */
	public TargetEnumeration checkThisNode() throws BadChildException {
		// With no tags collected there is nothing to intersect, so an empty result is returned
		// without calling the parent.
		if(allOccurrences == null) {
			return new TargetEnumeration(new Object[0], op, false);
		}
		
		// Must run before the parent check, which reads allOccurrences; this call replaces it.
		generateIntersectionOpeningAndClosingTags();
		return super.checkThisNode();
	}
	
	/**
	 * Also resets the TE flag of every name, so the next round starts from false.
	 */
	public void clearPreviousResults() {
		super.clearPreviousResults();
		for(int i = 0; i < whoIsTE.length; i++) { //initialize all statuses to false.
			whoIsTE[i] = false;
		}
	}
	
	public Vector getNames() {
		return names;
	}
	
	/**
	 * Adds every opening/closing tag of ours which appears in the match.
	 * The outer tags are generated later in checkThisNode.
	 */
	public void fastAddResult(DocScore.Match match) {
		int val = 0;
		//phrases are not collected as tags.
		if(!(match.getKeyword() instanceof Phrase)) { 
			String matchWord = match.getKeyword().getWord();
			// Names are lower case, so the match word is compared ignoring case against
			// name+"._s_" (opening) and name+"._e_" (closing). Words are only considered when
			// isSpan accepts them and this node is a tag.
			if(isSpan(matchWord) && isTag) {
				boolean found = false;
				for(val = 0; val < names.size(); val++) {
					if(matchWord.equalsIgnoreCase((String)names.elementAt(val) + "._e_") ||
					   matchWord.equalsIgnoreCase((String)names.elementAt(val) + "._s_")) {
						found = true;
						// The first name that matches wins; later names are not tried.
						break;
					}
				}
				if(found) {
					String name = (String) names.elementAt(val);
					if(matchWord.equalsIgnoreCase(name + "._s_")) {
						addOpeningTag(name, match.getOccurrences(), op);
					} else if(matchWord.equalsIgnoreCase(name + "._e_")) {
						addClosingTag(name, match.getOccurrences(), op);
					}
				}
			}
		}
		
		//the match is also passed on to this node's children.
		for(val = 0; children != null && val < children.size(); val++) {
			((ResultTree)children.elementAt(val)).fastAddResult(match);
		}
	}
	
	public boolean isIntersectionExist() {
		return true;
	}
	
	/**
	 * Replaces allOccurrences by the tags to generate: each tag is repeated as
	 * many times as the product of the opened tags of the other names.
	 */
	private void generateIntersectionOpeningAndClosingTags() {
		// Occurrences are digested in enumeration order, so each count reflects only the tags seen
		// so far. With names "a" and "b": if the open count of "b" is 2 when an "a" tag arrives,
		// that tag is emitted twice; if it is 0, the tag is dropped.
		IntersectionStatusChecker checker = new IntersectionStatusChecker(names.elements());
		Vector v = new Vector();
		OccurrenceWrapper currentOccur;
		while(allOccurrences.hasMoreElements()) {
			currentOccur = (OccurrenceWrapper) allOccurrences.nextElement();
			int numOfTags = checker.digestOccurrenceWithMultiplicity(currentOccur);
			if(numOfTags > 0) {
				for(int i = 0; i < numOfTags; i++) {
					// Each copy is a separate clone, so no two entries share an object.
					v.add((OccurrenceWrapper) currentOccur.clone());
				}
			}
		}
		// The operator is taken from the old enumeration and carries over. The new enumeration
		// starts at position 0.
		allOccurrences = new MingledOccurrencesEnumeration(v.toArray(), allOccurrences.getOp());
	}
	
	protected static String copyright() {
		return
		"/**************************************************************************/\n" +
		"/*  Licensed Materials - Property of Example Ltd                          */\n" +
		"/*  (c) Copyright Example Ltd 2003,2004.                                  */\n" +
		"/*  All rights reserved.                                                  */\n" +
		"/*                                                                        */\n" +
		"/* US Government Users Restricted Rights - Use, duplication or            */\n" +
		"/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
		"/* Example Ltd.                                                           */\n" +
		"/**************************************************************************/";
	}
}
