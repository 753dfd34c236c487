/*
 * Filters search results for a union of element names, written joined by
 * UnionXMLOperator.UNION_REPLACER, so that an element of any listed name counts as a match.
 * fastAddResult collects the start and end span occurrences of each listed name into
 * allOccurrences, tagged with that name. When checkThisNode runs, the parent's nesting-aware
 * pairing turns these into opening/closing pairs. Each pair gets a unique id, and
 * UnionStatusChecker walks the pairs in sorted order to find finished unions. Those unions replace
 * allOccurrences and become the list that constructListOfOpeningAndClosingWithNested returns
 * before the parent's check goes on.
 */
package com.ibm.hrl.juru.xmlsearch.filtering;

import com.ibm.hrl.juru.DocScore;
import com.ibm.hrl.juru.Phrase;
import com.ibm.hrl.juru.storage.Occurrence;
import com.ibm.hrl.juru.xmlsearch.XMLOperator;
import com.ibm.hrl.juru.xmlsearch.exceptions.BadChildException;

import java.util.Arrays;
import java.util.Vector;

/**
 * Union of several tag names
 */
public class UnionResultTree extends ResultTree {

	Vector names = new Vector();
	/**
	 * Set only by generateUnionOpeningAndClosingTags, so it stays null until checkThisNode has run
	 * with occurrences present.
	 */
	private MyEnumeration openingAndClosingTagsEnumeration;
	/**
	 * One flag per parsed name; the constructor sizes it and clearPreviousResults resets every
	 * flag to false.
	 */
	boolean [] whoIsTE;
	
	/**
	 * Placed between a name and a counter in assignIdsToTags so that each opening/closing pair
	 * gets a distinct name.
	 */
	protected final static String OCCURRENCE_ID = "_.@$._";


	public UnionResultTree (String node, XMLOperator op, boolean isTag) {
		super(node, op, isTag);

		String x = node;
		int index;
		int separatorLen = UnionXMLOperator.UNION_REPLACER.length();

		// Splits at each separator: "Chapter_.UNION._Sect" gives "chapter" here and "sect" after
		// the loop, and a node with no separator gives one name.
		while( (index = x.indexOf(UnionXMLOperator.UNION_REPLACER)) >= 0) {
			String name = x.substring(0, index).toLowerCase();
			names.add(name);
			x = x.substring(index + separatorLen);
		}

		names.add(x.toLowerCase());
		
		whoIsTE = new boolean[names.size()];
		
		for (int i=0; i<whoIsTE.length; i++) {
			whoIsTE[i] = false;
		}
	}

	/**
	 * Same splitting as the constructor but usable without an instance; the names come back
	 * lowercase, in the order they were written.
	 */
	public static Vector getNames(String node) {
		Vector ans = new Vector();

		String x = node;
		int index;
		int separatorLen = UnionXMLOperator.UNION_REPLACER.length();

		while( (index = x.indexOf(UnionXMLOperator.UNION_REPLACER)) >= 0) {
			String name = x.substring(0, index).toLowerCase();
			ans.add(name);
			x = x.substring(index + separatorLen);
		}

		ans.add(x.toLowerCase());

		return ans;
	}

    public void addOpeningTag(String name, Occurrence[] occs, XMLOperator op) {
		// allOccurrences is created only when a span arrives, so it stays null if no span of any
		// listed name was seen, and checkThisNode relies on that.
		if (allOccurrences == null) {
			allOccurrences = new MingledOccurrencesEnumeration(op);
		}

		SimpleOccurrenceWrapper [] ocsW = new SimpleOccurrenceWrapper[occs.length];
		
		for (int i=0; i<occs.length; i++) {
			ocsW[i] = new OccurrenceWrapper(name, occs[i], true);
		}
		allOccurrences.addOpening(ocsW);
	}

	public void addClosingTag(String name, Occurrence[] occs, XMLOperator op) {
		if (allOccurrences == null) {
			allOccurrences = new MingledOccurrencesEnumeration(op);
		}

		OccurrenceWrapper [] ocsW = new OccurrenceWrapper[occs.length];
		
		for (int i=0; i<occs.length; i++) {
			ocsW[i] = new OccurrenceWrapper(name, occs[i], false);
		}
		allOccurrences.addClosing(ocsW);
	}
	
	public TargetEnumeration checkThisNode() throws BadChildException {
		// No span of any listed name arrived, so there is nothing to pair and an empty enumeration
		// is returned.
		if (allOccurrences == null) {
			return new TargetEnumeration(new Object[0], op, false);
		}

		// Must run before the parent's check, because it replaces allOccurrences with the union
		// tags and sets the list that constructListOfOpeningAndClosingWithNested returns.
		generateUnionOpeningAndClosingTags();

		return super.checkThisNode();
	}

	public void clearPreviousResults() {
		super.clearPreviousResults();

		for (int i=0; i<whoIsTE.length; i++) {
			whoIsTE[i] = false;
		}
	}	
	
	public Vector getNames() {
		return names;
	}
	

	/**
	 * Called to add a single DocScore.Match.
	 */
	public void fastAddResult(DocScore.Match m) {
		String spanName;

        boolean found;
		int i=0;

		// Leaf - add span
		if (!(m.getKeyword() instanceof Phrase)) {

			String term = m.getKeyword().getWord();

			// Span match
			if (isSpan(term) && isTag) {
				found = false;
				
				// Terms are compared ignoring case, so "SECT._s_" matches the name "sect"; after
				// the break, i indexes the matching name, which the next block reads.
				for (i=0; i<names.size(); i++) {
					if (term.equalsIgnoreCase(names.elementAt(i)+"._e_") ||
					    term.equalsIgnoreCase(names.elementAt(i)+"._s_")) {
					    	found = true;
					    	break;
					}
				}
				
				if (found) {
					spanName = (String)names.elementAt(i);
	
					if (term.equalsIgnoreCase(spanName+"._s_")) {
					    // Save the opening tags so they could be closed later
					    addOpeningTag(spanName, m.getOccurrences(), op);
					}
					else if (term.equalsIgnoreCase(spanName+"._e_")) {
					   // Save the closing tags
					   addClosingTag(spanName, m.getOccurrences(), op);
					}
				}
			}
		}

		// add to children 
		for (i=0; children != null && i<children.size(); i++) {
			ResultTree tree = (ResultTree) children.elementAt(i);
			tree.fastAddResult(m);
		}
	}

	public boolean isUnionExist() {
		return true;
	}
	
	private void generateUnionOpeningAndClosingTags() {
			
		UnionStatusChecker checker = new UnionStatusChecker(names);
		
		MingledOccurrencesEnumeration assignedTagsIds = assignIdsToTags();

		for (;assignedTagsIds.hasMoreElements();) {
			OccurrenceWrapper curr = (OccurrenceWrapper) assignedTagsIds.nextElement();
			checker.digestOccurrence(curr);
		}

		OccurrenceWrapper [] unionTags = checker.getAllUnionTags();

		openingAndClosingTagsEnumeration = checker.getAllUnionTagsOpeningAndClosing(getName(), getOperator());
		// Keeps the operator of the old enumeration; the new one holds two entries per finished
		// union, already sorted.
		allOccurrences = new MingledOccurrencesEnumeration(unionTags, allOccurrences.getOp());
	}
	
	private MingledOccurrencesEnumeration assignIdsToTags() {
	
		int idOfOpeningTag = 0;
		
		// Calls the parent's pairing directly, because this class's own override returns the union
		// result instead.
		MyEnumeration listOfOpeningAndClosing = super.constructListOfOpeningAndClosingWithNested();
		OccurrenceWrapper [] donorOfIds = new OccurrenceWrapper[2*listOfOpeningAndClosing.getSize()];
		
		int j=0;
		while (listOfOpeningAndClosing.hasMoreElements()) {
			OpeningAndClosingOccurrenceWrapper currentOpeningAndClosingTag = (OpeningAndClosingOccurrenceWrapper) listOfOpeningAndClosing.nextElement();
			// Both ends of a pair share one id: the first pair of "sect" becomes "sect_.@$._0" at
			// its opening and at its closing, so the checker can tell which closing belongs to
			// which opening.
			donorOfIds[j] = new OccurrenceWrapper(currentOpeningAndClosingTag.getName() + OCCURRENCE_ID + idOfOpeningTag, currentOpeningAndClosingTag.getOpeningTag(), true);
			j++;
			donorOfIds[j] = new OccurrenceWrapper(currentOpeningAndClosingTag.getName() + OCCURRENCE_ID + idOfOpeningTag, currentOpeningAndClosingTag.getClosingTag(), false);
			j++;
			idOfOpeningTag++;
		}
		
		// The checker is fed tags in the order that OccurrencesComparator defines.
		Arrays.sort(donorOfIds, new OccurrencesComparator());
		
		return new MingledOccurrencesEnumeration(donorOfIds, allOccurrences.getOp());
	}

	/**
	 * Matches a closing tag to the most recent unclosed opening of the same name by scanning from
	 * the end of the list. A closing wrapper with no name matches any open entry, and a closing
	 * tag that matches nothing is dropped.
	 */
	protected void putClosingInLocation(SimpleOccurrenceWrapper closingTag, Vector whichOpeningOfEachName) {
		int i;
		OpeningAndClosingOccurrenceWrapper currOpeningAndClosing;
		boolean namesEqual;
		
		for (i=whichOpeningOfEachName.size()-1; i>=0; i--) {
			currOpeningAndClosing = (OpeningAndClosingOccurrenceWrapper) whichOpeningOfEachName.elementAt(i);
			
			if (!(closingTag instanceof OccurrenceWrapper)) {
				namesEqual = true;
			}
			else {
				OccurrenceWrapper ot = (OccurrenceWrapper) closingTag;
				namesEqual = ot.getName().trim().equals(currOpeningAndClosing.getName()); 
			}
			
			if (currOpeningAndClosing.doesntHaveClosingTag() && namesEqual) {
				currOpeningAndClosing.addClosingTag(closingTag);
				return;
			}
		}
	}

	/**
	 * Returns the union pairs computed in checkThisNode instead of pairing allOccurrences again.
	 */
	protected MyEnumeration constructListOfOpeningAndClosingWithNested () {
		return openingAndClosingTagsEnumeration;
	}
}
