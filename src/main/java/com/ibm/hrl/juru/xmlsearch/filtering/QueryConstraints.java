/*
 * Checks one document's scored matches against a constraint tree and writes the tag occurrences
 * that satisfy it back onto the document score as new matches. finishedLoadingTree must run once
 * the tree is built: it makes the root's first child the real root, fixes up range nodes and
 * checks targets against the given file prefixes. After that, each checkScore call feeds every
 * match into the same tree and evaluates it from the root. It then counts the satisfying
 * occurrences, groups their opening tags by name, and adds each group as one keyword match.
 */
package com.ibm.hrl.juru.xmlsearch.filtering;

import com.ibm.hrl.juru.DocScore;
import com.ibm.hrl.juru.Keyword;
import com.ibm.hrl.juru.storage.Occurrence;
import com.ibm.hrl.juru.xmlsearch.XMLOperator;
import com.ibm.hrl.utils.Debug;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class QueryConstraints implements Serializable{
	private static final long serialVersionUID = -8951161533937884369L;
	/**
	 * Nameless placeholder root; finishedLoadingTree swaps it for its first child.
	 */
	private ResultTree treeRoot = new ResultTree(null, new XMLOperator(), true);
	
	public int checkScore(DocScore docScore)
	{
		
		// The tree is a field reused for every document, so earlier results are cleared before
		// this document's matches go in.
		treeRoot.clearPreviousResults();
		Vector matches = docScore.getMatches();
		int res = 0;
		try
		{
			for (int i = 0; i < matches.size(); i++)
			{
				DocScore.Match match = (DocScore.Match)matches.elementAt(i); 
				treeRoot.fastAddResult(match);
			}
			treeRoot.inheritOccurrencesToOneOfChildren(treeRoot);
			TargetEnumeration syns = treeRoot.checkThisNode();
			// With no satisfying targets the score is left untouched and 0 is returned.
			if (syns == null || syns.isEmpty())
				return 0;
			Hashtable hash = syns.getAllTargets();
			Hashtable newSynonyms = new Hashtable();
			for (Enumeration e = hash.keys(); e.hasMoreElements();)
			{
				String id = (String)e.nextElement();
				Vector occurrencesOfTag = (Vector)hash.get(id);				
				// The result is the total over all ids, e.g. ids holding 3 and 2 occurrences give
				// 5.
				res += occurrencesOfTag.size();
				for (int i = 0; i < occurrencesOfTag.size(); i++)
				{
					OpeningAndClosingOccurrenceWrapper occ = (OpeningAndClosingOccurrenceWrapper)occurrencesOfTag.elementAt(i);
					// Regroups by each wrapper's own name rather than by the outer table's id.
					AddOccurrenceToSynonymTable(occ, newSynonyms);
				}
			}
			for (Enumeration e = newSynonyms.keys(); e.hasMoreElements();)
			{
				String id = (String)e.nextElement();
				Vector occurrencesOfTag = (Vector)newSynonyms.get(id);
				Occurrence[] occ = (Occurrence[])occurrencesOfTag.toArray(new Occurrence[occurrencesOfTag.size()]);
				// Each group becomes one keyword of the form "#te#." plus the name, carrying all
				// its opening-tag occurrences.
				Keyword keyword = new Keyword("#te#."+id);
				docScore.addMatch(keyword, occ);
			}
		}
		catch(ClassCastException e)
		{
			// Errors are logged and not rethrown. The count gathered before the failure is still
			// returned, and any matches already added stay on the score.
			Debug.printError("there is something wrong with the constraints tree in"+
					 "QueryConstraints.checkScore");
			if (docScore.getDocument() != null)
				Debug.printError("the bad document is: "+
						 		(docScore.getDocument().getName()));
		}catch(Exception e)
		{
			Debug.printError("there is something wrong with the constraints tree in"+
				 			 "QueryConstraints.checkScore");
			if (docScore.getDocument() != null)
				Debug.printError("the bad document is: "+
					 			 (docScore.getDocument().getName()));
		}
		return res;
	}
	
	
	/**
	 * Adds only the opening-tag occurrence, under the wrapper's name, creating the vector on first
	 * use; repeated occurrences are not filtered out.
	 */
	protected void AddOccurrenceToSynonymTable(OpeningAndClosingOccurrenceWrapper oc, Hashtable hash)
	{
		String key = oc.getName();
		Vector v = (Vector)hash.get(key);
		if (v == null){
			v = new Vector();
			hash.put(key, v);
		}
		v.add(oc.getOpeningTag());
	}
	
	public Vector finishedLoadingTree(String[] filesToCheckPrefixes)
	{
		
		treeRoot = treeRoot.getFirstChild();
		Vector filesToCheck = new Vector();
		for (int i = 0; i < filesToCheckPrefixes.length; i++)
		{
			String fileName = filesToCheckPrefixes[i];
			// For example, "docs/a" becomes "/docs/a/".
			if (!fileName.startsWith("/"))
				fileName = "/" + fileName;
			if (!fileName.endsWith("/"))
				fileName = fileName + "/";
			filesToCheck.add(fileName);
		}
		// An empty name is passed, so range nodes constraining the whole document end up with an
		// empty parent name.
		treeRoot.inheritNamesToRangeNodes("");
		String[] fileNamesToCheck = new String[filesToCheck.size()];
		filesToCheck.copyInto(fileNamesToCheck);
		return treeRoot.checkTargets(fileNamesToCheck);
	}
	
	public ResultTree getResultTree()
	{
		return treeRoot;
	}
	
	public boolean isMinusExist()
	{
		return treeRoot.isMinusExist();
	}
	
	public boolean isIntersectionExist()
	{
		return treeRoot.isIntersectionExist();
	}
	
	public boolean isUnionExist()
	{
		return treeRoot.isUnionExist();
	}
}
