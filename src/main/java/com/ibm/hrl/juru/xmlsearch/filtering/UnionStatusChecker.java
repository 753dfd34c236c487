/*
 * Finds complete unions by feeding id-tagged opening and closing tags, in sorted order, through a
 * set of live UnionCandidate objects. Each digestOccurrence call offers the tag to every candidate
 * and then keeps, forks, finishes or drops it according to the status addTag returns. It also
 * starts a new candidate at each opening tag. Once all tags are digested, the two getters report
 * the finished candidates, either as sorted tag wrappers or as named opening/closing pairs.
 */
package com.ibm.hrl.juru.xmlsearch.filtering;

import com.ibm.hrl.juru.xmlsearch.XMLOperator;

import java.util.Arrays;
import java.util.Vector;

public class UnionStatusChecker {
	Vector finishedUnions;
	Vector candidateUnions;
	Vector tagNames;
	
	/**
	 * Status codes returned by UnionCandidate.addTag and acted on in digestOccurrence.
	 */
	public static final byte STILL_CANDIDATE         = 0;
	public static final byte GENERATE_NEW_CANDIDATE  = 1;
	public static final byte FINISHED_UNION          = 2;
	public static final byte WONT_BE_UNION           = 3;

	public UnionStatusChecker(Vector tagNames) {
		this.tagNames = tagNames;
		finishedUnions = new Vector();
		candidateUnions = new Vector();
	}
	
	public void digestOccurrence(OccurrenceWrapper currTag) {
		UnionCandidate candit;
		Vector newCandidates = new Vector();
		
		for (int i=0; i<candidateUnions.size(); i++) {
			candit = (UnionCandidate) candidateUnions.elementAt(i);
			
			switch (candit.addTag(currTag)) {
				case STILL_CANDIDATE:
					newCandidates.add(candit);
					break;

				// The candidate goes on unchanged, and a copy renamed to the current tag's
				// id-tagged name is tracked as well, so both paths are followed.
				case GENERATE_NEW_CANDIDATE:
					newCandidates.add(candit);
					
					// Now lets the new versions run as well:
					UnionCandidate nextCandidate = (UnionCandidate) candit.clone();
					nextCandidate.setNameWithId(currTag.getName());
					
					newCandidates.add(nextCandidate);
					break;

				case FINISHED_UNION:
					finishedUnions.add(candit); 
					break;

				case WONT_BE_UNION:
					// Do NOT save it in any way
					break;
			}
		}
		
		// Added after the loop, so the new candidate is never offered its own opening tag.
		if (currTag.isOpeningTag) {
			candit = new UnionCandidate(currTag, tagNames);
			newCandidates.add(candit);
		}

		candidateUnions = newCandidates;
	}
	
	public OccurrenceWrapper [] getAllUnionTags() {
		// Two entries per finished union; with no finished unions the array is empty.
		OccurrenceWrapper [] answer = new OccurrenceWrapper[finishedUnions.size()*2];
		
		int index = 0;
		
		for (int i=0; i<finishedUnions.size(); i++) {
			answer[index++] = ((UnionCandidate)finishedUnions.elementAt(i)).getOpeningTag();
			answer[index++] = ((UnionCandidate)finishedUnions.elementAt(i)).getClosingTag();
		}

		Arrays.sort(answer, new OccurrencesComparator());
		
		return answer;
	}

	public MyEnumeration getAllUnionTagsOpeningAndClosing(String nameOfUnion, XMLOperator op) {
		UnionCandidate curr;
		Vector answer = new Vector();

		for (int i=0; i<finishedUnions.size(); i++) {
			curr = (UnionCandidate) finishedUnions.elementAt(i);
			// Every pair carries the union's name and the unwrapped occurrences, in the order the
			// unions finished.
			answer.add(new OpeningAndClosingOccurrenceWrapper(nameOfUnion, curr.getOpeningTag().getOccurrence(), curr.getClosingTag().getOccurrence()));
		}

		return new MyEnumeration(answer.toArray(), op);
	}


}
