package com.ibm.hrl.juru.summarizer;

import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Language;
import com.ibm.hrl.juru.profiling.PositionalOccurrence;
import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.Heap;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

/**
 * <p>Gives information required from the summarizer. 
 * The information returned here is related to the possible summary
 * It is given as an array of doc numbers, start of sentence, end of sentence, 
 * etc.</p>
 *
 */
public final class SummaryInfo {

	// iScore weight constant
	private static final double ISOCRE_WEIGHT = 0.5;
	
	// qScore weight constant
	private static final double QSOCRE_WEIGHT = 4.5;
	
	// constant prefering first sentence in doc
	private static final double FIRST_SENTENCE_BOOST = 1.0;

	/**
	 * Summary length caps are counted in characters of the source text, not of highlighted output.
	 */
	private static int MAX_SUMMARY_LENGTH = 324;
	private static int MIN_SUMMARY_LENGTH = 30;
	
	private String[]          docs;
	private double[][]        iSentScores;
	private double[][]        qSentScores;
	private int[][]           sentOffsets;
	private Vector[][]        highlightOffsets;
	private Summarizer 		  summarizer = null;
	
	/**
	 * This one calls overloaded init
	 */
	public SummaryInfo(String[] docs, Index index, 
			String query, boolean isLightSummary) throws JuruException {

		// Every document is scored against the same index, so the index is copied into one slot
		// per document for init.
		if (docs == null || docs.length == 0 || index == null) {
			throw new JuruException(Debug.error("SummarizerInputError"));
		}

		Index[] allDocs = new Index[docs.length];
		for(int i = 0; i < docs.length; i++) {
			allDocs[i] = index;
		}
		
		init(docs, allDocs, index.getLanguage(), query, isLightSummary);
	}
	
	/**
	 * <p>This one calls overloaded.</p>
	 * <p>The field weights are not supported and are ignored.</p>
	 */
	public SummaryInfo(String[] docs, Index index, 
		String query, Boolean[] fieldWeights) 
		throws JuruException {

		this(docs, index, query);
	}

	/**
	 * <p>This one calls overloaded.</p>
	 * <p>The field names are not supported and are ignored.</p>
	 */
	public SummaryInfo(String[] docs, Index index, 
			String query, String[] fields) throws JuruException {
			
		this(docs, index, query);
	}
	
	/**
	 * This one calls overloaded init with a default false isLightSummary
	 */
	public SummaryInfo(String[] docs, Index index, Language language, String query) 
			throws JuruException {
			
		this(docs, index, language, query, false);
	}

	/**
	 * This one calls overloaded init
	 * If docs are null or empty or index is null throws exception
	 */
	public SummaryInfo(String[] docs, Index index, Language language, 
					   String query, boolean isLightSummary) throws JuruException {

		if (docs == null || docs.length == 0 || index == null) {
			throw new JuruException(Debug.error("SummarizerInputError"));
		}

		Index[] allDocs = new Index[docs.length];
		for(int i = 0; i < docs.length; i++) {
			allDocs[i] = index;
		}
		
		init(docs, allDocs, language, query, isLightSummary);
	}
	
	/**
	 * This one calls overloaded init with no index for each document
	 */
	public SummaryInfo(String[] docs, Language language, String query) 
		throws JuruException {
		
		if (docs == null || docs.length == 0) {
			throw new JuruException(Debug.error("SummarizerInputError"));
		}
		
		init(docs, new Index[docs.length], language, query, false);
	}

	/**
	 * <p>This one calls overloaded init with the index language</p>
	 */
	public SummaryInfo(String[] docs, Index index, String query) 
			throws JuruException {

		if (docs == null || docs.length == 0 || index == null) {
			throw new JuruException(Debug.error("SummarizerInputError"));
		}
		Index[] allDocs = new Index[docs.length];
		for(int i = 0; i < docs.length; i++) {
			allDocs[i] = index;
		}
		
		init(docs, allDocs, index.getLanguage(), query, false);
	}

	/**
	 * <p>Creates the summarizer and computes sentence offsets, highlight
	 * offsets and scores for the given docs.</p>
	 */
	private void init(String[] docs, Index[] indexes, 
		Language language, String query, boolean iScoreOnly) 
		throws JuruException {

		// indexes must have at least one entry per document; a null query is rejected here, before
		// trim.
		if (docs == null || docs.length == 0 || indexes == null || indexes.length < docs.length || query == null) {
			throw new JuruException(Debug.error("SummarizerInputError"));
		}

		// trim the query
		query = query.trim();		

		this.docs = docs;

		// When iScoreOnly is false, no information score is computed, iSentScores stays null and
		// getISentScore returns 0.
		if(!iScoreOnly) {
			summarizer = new LightSummarizer(docs, indexes, query, language); 
		}
		else {
			summarizer    = new Summarizer(docs, indexes, language);
			this.iSentScores = summarizer.iScoreSentences();
		}
		
		this.sentOffsets = summarizer.getSentOffsets();
		this.highlightOffsets = summarizer.getWordOffsets(query);
		this.qSentScores = summarizer.qScoreSentences(query);
	}

	/**
	 * Returns the number of readable text sentences.
	 */
	public int getNumSentInDoc(int docNum) {

		return sentOffsets[docNum].length;
	}

	/**
	 * Returns the offset of the given sentence in this document.
	 */
	public int getSentOffset(int docNum, int sentNum) {

		return sentOffsets[docNum][sentNum];
	}

	/**
	 * @return the offsets of all query word hits inside this sentence
	 */
	public Vector getSentHighlightOffsets(int docNum, int sentNum) {

		return highlightOffsets[docNum][sentNum];
	}

	/**
	 * Returns the the sentence score related to the query.
	 */
	public double getQSentScore(int docNum, int sentNum) {

		return qSentScores[docNum][sentNum];
	}

	/**
	 * Returns the the sentence score related to information.
	 */
	public double getISentScore(int docNum, int sentNum) {

		return (iSentScores != null ? iSentScores[docNum][sentNum] : 0);
	}

	/**
	 * This function fetches sentence from the docs and highlights
	 * it using the given highlighter
	 */
	public StringBuffer getHighlightedSentence(int docNum, int sentNum, Highlighter highlighter) {
			
		StringBuffer sb = new StringBuffer();
		int cursor;
		int sentStartOffset = 0;
		int s_offset, s_length;
		String text;

		text = docs[docNum];
		// cursor marks the end of the text already copied into sb; it starts at the sentence
		// start.
		cursor = sentOffsets[docNum][sentNum];
		
		try {
			Object[] offsets = getSortedSentHighlightOffsets(docNum, sentNum);

			sentStartOffset = sentOffsets[docNum][sentNum];
			
			// Take all hits in the sentence
			int previousPos = -1;
			PositionalOccurrence tmp;
			for (int i = 0; offsets != null && i < offsets.length; i++) {
				tmp = ((PositionalOccurrence)offsets[i]);

        		// Hit offsets are relative to the sentence start, so they are shifted to document
        		// offsets here.
        		s_offset = sentStartOffset + tmp.getCharOffset();

        		s_length = tmp.getLength();
				
				// skip hits overlapping the previous hit
				if(s_offset > previousPos) {
            		sb.append(text.substring(cursor, s_offset) + 
            			highlighter.highlight(text.substring(s_offset, s_offset + s_length)));
					cursor = s_offset + s_length;
            	}
				previousPos = s_offset + s_length;
            }

			// append the rest of the sentence if it is short enough
			int nextSentOffset;
			// The tail is added only while less than MAX_SUMMARY_LENGTH source characters have
			// been consumed. It stops at the next sentence start, the document end, or sentStart +
			// MAX_SUMMARY_LENGTH, whichever applies first.
			if(cursor - sentStartOffset < MAX_SUMMARY_LENGTH) {
				
				// The last sentence of a document ends at the document end.
				if (sentNum < sentOffsets[docNum].length -1) {
					nextSentOffset = sentOffsets[docNum][sentNum + 1];
				}
				else nextSentOffset = docs[docNum].length();
				if (nextSentOffset - sentStartOffset > MAX_SUMMARY_LENGTH)
				{
					sb.append(text.substring(cursor, sentStartOffset + MAX_SUMMARY_LENGTH));
				}
				else if (cursor < nextSentOffset)
					sb.append(text.substring(cursor, nextSentOffset));
			}
		} catch (Exception e) {
		}

	return sb;
	}
	
	/**
	 * @return an array of PositionalOccurrence instances
	 */
	Object[] getSortedSentHighlightOffsets(int docNum, int sentNum) {

		Vector v = highlightOffsets[docNum][sentNum];
		Object[] sortedArray = null;
		if(v != null) {
			try {
				sortedArray = new Object[v.size()];
				Comparator comparator = 
					new CompareOccurrence();
				v.toArray(sortedArray);
				Arrays.sort(sortedArray, comparator);
			} catch (Exception e) {
				Debug.printError("SummarizerOffsetingError");
				Debug.flushStackTrace(e);
			}
		}
		return sortedArray;
	}
	
	/**  
	 * @return the number of words to highlight in a sentence.  
	 */  
	public int getNumHighlightWordsInSent(int docNum, int sentNum) {  
		
		// A null outer array or a null vector for a single sentence counts as no hits.
		return(highlightOffsets == null || highlightOffsets[docNum][sentNum] == null ? 0 : 
				highlightOffsets[docNum][sentNum].size());  
	}  
	  
	/**  
	 * @return offset for wordNum'th word to highlight in a sentence.
	 */  
	public int getHighlightWordOffset(int docNum, int sentNum, int wordNum) 
	{  
		return ((PositionalOccurrence)highlightOffsets[docNum][sentNum].elementAt(wordNum)).getCharOffset();
	}  
	
	/**   
	 * @return length for wordNum'th word to highlight in a sentence.
	 */  
	public int getHighlightWordLength(int docNum, int sentNum, int wordNum) 
	{
		return ((PositionalOccurrence)highlightOffsets[docNum][sentNum].elementAt(wordNum)).getLength();
	}

	/**
	 * <p>Implementation of <code>getSummaries</code> that does not highlight.
	 * <p>Is the default.
	 * @param numSummarys maximum number of sentences that can
	 *                    be considered to be in the summarys.
	 */
	public String[][] getSummaries(int numSummarys) throws JuruException {
		
		return (getSummaries(numSummarys, new EmptyHighlighter()));

	}
	
	/**
	 * <p>Returns the best sentences of each doc as its summary.
	 * @param numSummarys maximum number of sentences that can
	 *                    be considered to be in the summarys.
	 * @param highlighter highlighter used to mark summary words
	 * @return the summarys.
	 */
	public String[][] getSummaries(int numSummarys, Highlighter highlighter) throws JuruException {

		// Each returned row holds at most min(numSummarys, sentences in the doc) entries.
		if (numSummarys < 1) {
			throw new JuruException(Debug.error("SummarizerInputError"));
		}

		String[][] summarys = new String[docs.length][];
		int[] numSents = new int[summarys.length];

		try {		
			
			// Allocate the summarys
			for(int j = 0; j < docs.length; j++) {
				numSents[j] = sentOffsets[j].length;
				
				summarys[j] = new String[Math.min(numSummarys, numSents[j])];
			}

			for(int j = 0; j < docs.length; j++) {

			    double[] scores = new double[numSents[j]];
		
			    for (int i = 0; i < numSents[j]; i++) {
				
				// summary score depends on score related to query
				// and info score. right now they are just added.
				scores[i] = ((getISentScore(j, i) * ISOCRE_WEIGHT) +  
					     (qSentScores[j][i] * QSOCRE_WEIGHT))+0.01; 

				// The positional factor favours earlier sentences. Example: a base of 0.01 becomes
				// 0.015 at i=0 and about 0.0133 at i=1, so ties go to the earlier sentence.
				scores[i] = scores[i] + scores[i] * (1.0 / (i + 2));
			    }

			    // modify first sentence score
			    if(numSents[j] > 0) {
					scores[0] *= FIRST_SENTENCE_BOOST;
			    }

			    int[] bestSentences = null;
			    int numSummarize = Math.min(numSummarys, numSents[j]);
			    
			    bestSentences = Heap.getBest(scores, numSummarize);

			    if(bestSentences == null) {
			    	continue;
			    }
			    
			    // Put the best sentences in document order
			    Arrays.sort(bestSentences);
			    	
			    for(int i = 0; i < bestSentences.length; i++) {
			    	
			    	// ... Fetch sentence
			    	String returned = getHighlightedSentence(j, 
			    				bestSentences[i], highlighter).toString();
					if(returned != null) {
						summarys[j][i] = processSentence(returned, j, bestSentences, i, highlighter);
					}
			    }
			}
		}
		catch (Exception e) {
			throw new JuruException(Debug.error("SummarizerScoringError", e.toString()));
		}

		return summarys;
	}

	/**
	 * Drops everything from the last space on, so a truncated summary ends on a whole word.
	 * Example: "quick brow" becomes "quick". Text with no space is returned unchanged.
	 */
	private static String notCutWord(String ret) {

		int last_space=ret.lastIndexOf(" ");
		if (last_space != -1)
			ret = ret.substring(0, last_space);
		return ret;
	}

	private String processSentence(String returned, int doc_num, int[] bestSentences, int i, Highlighter highlighter) 
	{
		String ret = null;
		StringBuffer sb = new StringBuffer();
		// A sentence under MIN_SUMMARY_LENGTH characters is extended with "..." and the following
		// sentence. This is skipped when it is the doc's last sentence or when the following
		// sentence is already the next selected one, which would otherwise repeat it.
		if(returned.length() < MIN_SUMMARY_LENGTH) 
		{ 
			if (bestSentences == null || 
				bestSentences[i] >= sentOffsets[doc_num].length -1 
				|| (i != (bestSentences.length-1) 
				&& bestSentences[i] >= (bestSentences[i+1]-1)) )
			{				
				sb.append(returned);
			}
			else
			{
				sb.append(returned);
				
	    		returned = getHighlightedSentence(doc_num, bestSentences[i] + 1, highlighter).toString();
				
				if(returned != null) {
					sb.append("...");
					sb.append(returned);
				}
			}
			ret = sb.toString();
			// The joined text is capped again and cut back to a word boundary.
			if(ret.length() > MAX_SUMMARY_LENGTH) 
			{
				ret = notCutWord(ret.substring(0, MAX_SUMMARY_LENGTH));
			}
		}
		else 
		{ 
			if(returned.length() > MAX_SUMMARY_LENGTH)
			{
				ret = notCutWord(returned.substring(0, MAX_SUMMARY_LENGTH));
			}
			else
			{
				ret = returned;
			}
		}
		return ret;
	}

	/**
	 * Returns keywords that will make for good, but incomprehensible summary.
	 * @param numSummarys maximum number of phrases or words that can
	 *                    be considered to be in the keyword summary.
	 * @return the keywords summary.
	 */
	public String[][] getKeywordSummaries(int numSummarys) throws JuruException {

		if (numSummarys < 1) {
			throw new JuruException(Debug.error("SummarizerInputError"));
		}

		String[][] summaries = new String[docs.length][];
		
		try {		
			for(int j = 0; j < docs.length; j++) {		    	

			    // Documents without terms get a null row rather than an empty array.
			    HashMap docTerms = summarizer.getDocTerms(j);
			    if (docTerms == null || docTerms.size() == 0) {
					summaries[j] = null;
					continue;
			    }

			    int numSum = Math.min(numSummarys, docTerms.size());

			    summaries[j] = new String[numSum]; // This params is the size of
			    // the keywords integer array
			    Summarizer.DocTermEntry[] docTermsMapArray = (Summarizer.DocTermEntry[])(docTerms.values().toArray(new Summarizer.DocTermEntry[0]));
			    
			    int[] best_terms = Heap.getBest(docTermsMapArray, numSum);
			    
			    // Each keyword is shown as the text of its first recorded occurrence, located by
			    // sentence start plus the character offset within that sentence.
			    for (int k = 0; k < best_terms.length; k++) {
					PositionalOccurrence hit = (PositionalOccurrence)
					(docTermsMapArray[best_terms[k]].getOccurrences()).get(0);
					
					if(hit != null) {
					int sentNum = hit.getSentenceNum();
						int offset = sentOffsets[j][sentNum] + hit.getCharOffset();
						
							summaries[j][k] = docs[j].substring(offset, offset + hit.getLength());
						}
					}
			    
			}
		}
		catch (Exception e) {
			throw new JuruException(Debug.error("SummarizerScoringError", e.toString()));
		}

		return summaries;
	}

    /**
     * Orders occurrences by ascending character offset; equal offsets compare as equal.
     */
    public class CompareOccurrence implements Comparator {
        public int compare(Object o1, Object o2) {
						  
            PositionalOccurrence p1 = (PositionalOccurrence)o1;

            PositionalOccurrence p2 = (PositionalOccurrence)o2;
						  
            if(p1.getCharOffset() > p2.getCharOffset()) {
				        return 1;
			  	  }
			  	  else if(p2.getCharOffset() > p1.getCharOffset()) {
				        return -1;
			  	  }
    			  return 0;
        }
	}

    protected static String copyright() {
	return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Corp                         */\n/*  (c) Copyright Example Corp 2003,2004.                                 */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Corp.                                                          */\n/**************************************************************************/";
    }
}
