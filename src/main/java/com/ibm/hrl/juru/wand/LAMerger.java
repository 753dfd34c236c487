package com.ibm.hrl.juru.wand;

import com.ibm.hrl.juru.storage.Occurrence;
import com.ibm.hrl.juru.storage.PostingElement;
import com.ibm.hrl.utils.ReusableIterator;

import java.util.ArrayList;

/**
 * LA query merger
 */
 
public class LAMerger {
	
	private int laWinSize;
	private boolean ordered;

	/**
	 * Construct a new LAMerger for the given window size and ordering
	 */
	public LAMerger(int laWinSize, boolean ordered) {
		this.laWinSize = laWinSize;
		this.ordered = ordered;
	}
	
	
	protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Corp                         */\n/*  (c) Copyright Example Corp 2003,2004.                                 */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Corp.                                                          */\n/**************************************************************************/";
	}
	
	/**
	 * Gets a PostingElements array and returns back an Occurrences list for the the elements 
	 * @param elements
	 * @return list of occurrences
	 */
	public ArrayList mergeElements(PostingElement[] elements) {
		ArrayList res = new ArrayList();
		// Only the first two elements are merged; the array must hold at least two.
		getLAOccurrences(res, elements[0], elements[1], ordered,
						laWinSize);
		
		
		return res;
	}

	/**
	 * Copies the values rather than keeping occ1, which is handed back to next() as a reuse
	 * object.
	 */
	private static Occurrence createOccurrence(int sentenceNum, int wordOffset, byte tokenType) {
		return new Occurrence() {
			public int getSentenceNum() {return sn;}
			public int getWordOffset() {return wo;}
			public byte getTokenType() {return tt;}

			int sn = sentenceNum;
			int wo = wordOffset;
			byte tt = tokenType;
		};
	}
	
	/**
	 * Return list of occurrences for the given 2 posting elements considering that they are combined as a proximity kwd
	 * @param laOccurs out parameter for laOccurs.
	 * @param pe1 PE of docId x from the first posting list.
	 * @param pe2 PE of docId x from the second posting list.
	 * @param order True here should case kwd1 to come before kwd2 for matching, false means any order.
	 * @param period How many words is in between kwd1 - kwd2 allowed
	 */
	private static void getLAOccurrences(ArrayList laOccurs, PostingElement pe1, PostingElement pe2,
		boolean order, int period) {
			
		ReusableIterator occs1_iter = pe1.getOccurrencesIterator();
		ReusableIterator occs2_iter = pe2.getOccurrencesIterator();
		
		Occurrence occ1 = (Occurrence)occs1_iter.next();
		Occurrence occ2 = (Occurrence)occs2_iter.next();
		
		
		// continue comparison until one of has been exhausted
		while(occ1 != null && occ2 != null) {
			
			// get sentence number
			int sNum1 = occ1.getSentenceNum();
			int sNum2 = occ2.getSentenceNum();
			
			// if current sen num of occ1 is before occ2, then move to next in occ1
			if(sNum1 < sNum2) { 
				if(occs1_iter.hasNext())
				occ1 = (Occurrence)occs1_iter.next(occ1);
				else occ1 = null;
			}
			else if(sNum2 < sNum1) {
				if(occs2_iter.hasNext())
				occ2 = (Occurrence)occs2_iter.next(occ2);
				else
				occ2 = null;
			}
			else { // same sentence, compare word offsets
			
				int wOffset1 = occ1.getWordOffset();
				int wOffset2 = occ2.getWordOffset();
				
					if(order) { // compare the words orders
						// Ordered match needs the second word strictly after the first and closer
						// than period. Example: with period 3, offsets 5 and 7 match but 5 and 8
						// do not.
						if (wOffset2 > wOffset1 &&
							wOffset2 - wOffset1 < period) {
							
							laOccurs.add(createOccurrence(
							occ1.getSentenceNum(), occ1.getWordOffset(),occ1.getTokenType()));
						}
					}
					else {
						// Unordered match accepts either order. Example: with period 3, offsets 7
						// and 5 match. The emitted occurrence always takes occ1's position.
						if(Math.abs(wOffset1 - wOffset2) < period && (laOccurs.isEmpty() ||
							((Occurrence)laOccurs.get(laOccurs.size() - 1)).getSentenceNum() != sNum1 ||
							((Occurrence)laOccurs.get(laOccurs.size() - 1)).getWordOffset() != wOffset1)) {
							
							laOccurs.add(createOccurrence(
							occ1.getSentenceNum(), occ1.getWordOffset(), occ1.getTokenType()));
						}
					}
				
								
				// move to next offsets in occs 1 or occs2
				if(wOffset1 < wOffset2) {
					if(occs1_iter.hasNext())
					occ1 = (Occurrence)occs1_iter.next(occ1);
					else occ1 = null;
				}
				else {
					if(occs2_iter.hasNext())
					occ2 = (Occurrence)occs2_iter.next(occ2);
					else occ2 = null;
				}
			}
		}
	}
}
