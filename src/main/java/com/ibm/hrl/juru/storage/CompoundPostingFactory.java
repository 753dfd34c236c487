package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.IntegerHashMap;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Keyword;
import com.ibm.hrl.juru.Language;
import com.ibm.hrl.juru.LexicalAffinity;
import com.ibm.hrl.juru.Phrase;
import com.ibm.hrl.juru.Profile;
import com.ibm.hrl.juru.filters.Filter;
import com.ibm.hrl.juru.profiling.AutoWord;
import com.ibm.hrl.utils.Compress;
import com.ibm.hrl.utils.MaxHeap;
import com.ibm.hrl.utils.ReusableIterator;
import com.ibm.hrl.utils.ReusableJumpingIterator;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Vector;

public class CompoundPostingFactory {

	// maximal memory for storing posting info
	private static final int MAX_POSTING_MEMORY_SIZE = 1024 * 1024;
	
	// initial memory for storing posting info
	private static final int INITIAL_POSTING_MEMORY_SIZE = 1024;
	
	/**
	 * All members are static, so no instances are made.
	 */
	private CompoundPostingFactory() {
	}

	/**
	 * Posting held in memory for phrase and lexical-affinity matches. Documents must be added with
	 * positive IDs in decreasing order, and end() must be called once before iterator(). Each
	 * stored element is the encoded gap to the next document, the encoded length of the occurrence
	 * bytes, and then those bytes. For documents 50, 30 and 7 the gaps are 20, 23 and 7, and the
	 * iterator rebuilds 50, 30 and 7 starting from maxDocID.
	 */
	private static class MultiKWPostingImpl implements Posting {
		private ByteBuffer postingElements; // encoded occ. of the phrases
		private byte[] prevOccList; // encoded occ. of one phrase
		private int prevDocId; // doc id of the one phrase
		private Keyword keyword;
		private int totalOcc;
		private int totalDocs;
		private int maxDocID;
		private int postingSize;
		private int prevMaxEncodedSize;
		
		public MultiKWPostingImpl() {
			postingElements = ByteBuffer.allocate(INITIAL_POSTING_MEMORY_SIZE);
			prevOccList = null;
			prevDocId = 0;
			keyword = null;
			totalOcc = 0;
			totalDocs = 0;
			maxDocID = 0;
			postingSize = 0;
			prevMaxEncodedSize = 0;
		}

		public int getTotalDocs() {
			return totalDocs;
		}
		public int getTotalOcc() {
			return totalOcc;
		}
		
		/**
		 * Returns null for an empty posting. Documents come out in decreasing ID order.
		 */
		public ReusableJumpingIterator iterator() {
			if (totalDocs == 0) {
				return null;
			}
			return new ReusableJumpingIterator() {
				int currDocID = maxDocID;
				int nextDocID = maxDocID;
				int pos = 0;
				int len = 0;
				boolean hasNextCalled = false;
				boolean hasNextRes = false;
				ByteBuffer holder = ByteBuffer.wrap(postingElements.array(),0,postingElements.limit());
				
				// Jumps to the first document with ID at most minDocID. Clearing hasNextCalled
				// makes hasNext() decode the following element instead of returning its cached
				// result.
				public boolean hasNext(int minDocID) {
					while ( hasNext() && ( currDocID > minDocID ) )  {
						hasNextCalled = false;
					}
					return (hasNext());	
				}
				public Object next(int minDocID) {
					return next(minDocID,null);
				}
				public boolean hasNext() {
					if (hasNextCalled) {
						return hasNextRes;
					}
					hasNextCalled = true;
					if (holder.position() >= holder.limit()) {
						hasNextRes = false;
					} else {
						try {
							// hasNext() decodes the element header and moves past its bytes, so
							// pos and len must be kept until next() copies them. Repeated calls
							// return the cached result without advancing.
							currDocID = nextDocID;
							nextDocID -= Compress.decode(holder);
							len = Compress.decode(holder);
							pos = holder.position();
							holder.position(holder.position()+len);
							hasNextRes = true;
						} catch (JuruException e) {
							hasNextRes = false;
						}
					}
					return hasNextRes;
				}
	
				
				public Object next() {
					return next(null);
				}
				public void remove() {
					throw new UnsupportedOperationException();
				}
				public Object next(int minDocID,Object reuse) {
					if (!hasNext(minDocID)) {
						throw new NoSuchElementException();
					}
					return next(reuse);
				}
				public Object next(Object reuse) {
					if (!hasNext()) {
						throw new NoSuchElementException();
					}
					PostingElementImpl pe;
					if (reuse == null) {
						pe = new PostingElementImpl();
					} else {
						try {
							pe = (PostingElementImpl)reuse;
						} catch (ClassCastException ex) {
							pe = new PostingElementImpl();
						}
					}
					// A reused array is only grown, never shrunk, so it may be longer than len.
					if ( (pe.compPostingElem == null) || (pe.compPostingElem.length < len) )
						pe.compPostingElem = new byte[len];
					System.arraycopy(holder.array(), pos, pe.compPostingElem, 0, len);
					pe.docID = currDocID;
					pe.numOfOccurrences = -1;
					hasNextCalled = false;
					return pe;
				}				
				public void close() {
				}
				
			};
		}
		
		public Keyword getKeyword() {
			return keyword;
		}
		
		public void setKeyword(Keyword keyword) {
			this.keyword = keyword;
		}
		
		boolean add(int docID, ArrayList occ) throws JuruException {
			// 0 means no document yet, so the first document added, the highest, becomes the
			// iterator's starting point.
			if (maxDocID==0) {
				maxDocID = docID;
			}
			byte [] occList = OccurrenceFactory.encodeOccList(occ);
			
			/*
			 * check that we will not exceed the maximal posting size
			 */
			int maxNextElementSize = occList.length + 10;
			// postingSize counts only flushed bytes, so the element still pending in prevOccList
			// is added as well. The 10 extra bytes cover the two encoded integers in front of each
			// element's occurrence bytes. On false nothing is stored and the posting keeps its
			// earlier documents.
			if (postingSize + prevMaxEncodedSize + maxNextElementSize  > MAX_POSTING_MEMORY_SIZE) {
				// we might exceed the limit - no space
				return false;
			}
			
			prevMaxEncodedSize = maxNextElementSize;
			totalOcc += occ.size();
			totalDocs += 1;
			encodePrevElement(docID);
			prevOccList = occList;
			prevDocId = docID;
			return true;
		}
		
		/**
		 * An element is written only once the following document is known, because its gap is
		 * prevDocId minus that next ID.
		 */
		private void encodePrevElement(int docId) throws JuruException {
			if (prevOccList != null) {
				int neededSize = Compress.encodedSize(prevDocId-docId)
						+ Compress.encodedSize(prevOccList.length)
						+ prevOccList.length;
				// Grows by doubling until the element fits, copying the bytes written so far.
				while (postingElements.remaining() < neededSize) {
					postingElements.flip();
					ByteBuffer bBuff = ByteBuffer.allocate(postingElements.capacity()*2);
					bBuff.put(postingElements);
					postingElements = bBuff;
				}
				Compress.encode(prevDocId-docId,postingElements);
				Compress.encode(prevOccList.length,postingElements);
				postingElements.put(prevOccList);
				postingSize += neededSize;
			}
		}
		
		/**
		 * Passing 0 makes the last gap equal to the last doc ID, so the decoded next doc becomes
		 * 0. The flip sets the limit that iterator() reads, so iterators made before end() would
		 * read past the data.
		 */
		void end(Keyword keyword) throws JuruException {
			encodePrevElement(0);
			postingElements.flip();
			this.keyword = keyword;
		}
	
		
	}
		
	/**
	 * Looks up every word of the phrase and intersects their postings. If any word has no posting,
	 * the result is null.
	 */
	public static Posting createPhrasePosting(Phrase phrase, Index source,
			Language language, Filter filter,HashMap postingsCache)
			throws JuruException {
		Posting merged = null;
		if (phrase == null)
			return null;
		
		ArrayList postings = new ArrayList();
		
		Vector v = phrase.getWords();
		
		// Loop over the words in the phrase
		for(int i=0; i < v.size(); i++) {
			AutoWord aw = (AutoWord) v.elementAt(i);
			Posting posting = null;
			Keyword kw = new Keyword(aw.getWord());
			if (postingsCache!=null) {
				posting = (Posting) postingsCache.get(kw);
			}
			/*
			 * if posting is still null (i.e. does not exist 
			 * in the postingsCache (or we did not lookup
			 * the postingsCache),
			 * the try to get the posting from the source...
			 */
			if (posting == null) {
				posting = source.getPosting(kw);
			}
			if (posting == null){
				String word = aw.getWord();
				int pseudoIdx = word.indexOf(':');
				// A colon that is neither the first nor the last character marks a prefix, so only
				// the text after it is normalized. For example "title:Running" keeps "title:" and
				// parses "Running".
				if (pseudoIdx > 0 && pseudoIdx < (word.length()-1)) {
					/*
					 * The word starts with "prefix:" where 'prefix'
					 * is non empty string. Thus we need to 
					 * run the language analyzer only 
					 * on the part of the word after ':'
					 */
					String sPrefix = word.substring(0, pseudoIdx+1);
					String sTerm = word.substring(pseudoIdx+1);
					sTerm = language.parseOneTerm(sTerm, false, true, false);
					kw = new Keyword(sPrefix + sTerm);
				} else {
					/*
					 * the word is not regular + pseudo field
					 */
					word = language.parseOneTerm(word,false,true,false);
					kw = new Keyword(word);
				}
				// A second lookup is needed only when normalizing changed the word.
				if (! kw.getWord().equals(aw.getWord()) ) {
					if (postingsCache!=null) {
						posting = (Posting) postingsCache.get(kw);
					}
					if (posting == null) {
						posting = source.getPosting(kw);
					}
				}
			}
			if(posting == null) {
				postings = null;
				break;
			} 
			postings.add(posting);
		}
		merged = createPhrasePosting(phrase,postings,filter);
		return merged;
	}
	
	/**
	 * Returns postings of the phrase according to the given postings which
	 * might be other phrase postings, terms, etc.
	 * 
	 * @param postings
	 *            posting for the terms/phrases in the phrase
	 * @return merged phrases posting
	 */
	private static Posting createPhrasePosting(final Phrase phrase,
			ArrayList postings, Filter filter) throws JuruException {

		if ((postings == null) || (postings.size() == 0)) {
			return null;
		}

		// if we have one posting - return it
		if (postings.size() == 1) {
			// With one word there is nothing to merge. The wrapper only changes the keyword
			// reported to the phrase.
			for (int i = 0; i < postings.size(); i++) {
				final Posting p = (Posting) postings.get(i);

				final Posting wrapped = new Posting() {
					public int getTotalDocs() {
						return p.getTotalDocs();
					}

					public int getTotalOcc() {
						return p.getTotalOcc();
					}

					public ReusableJumpingIterator iterator() throws JuruException {
						return p.iterator();
					}

					public Keyword getKeyword() {
						return (Keyword) phrase;
					}
				};
				return wrapped;
			}
		}
		
		// check can multiple sentence boundries occur (exact phrases)
		boolean multiSent;
		Vector v = phrase.getWords();
		// Only the first and last words are compared, and they differ when the phrase spans
		// sentences.
		if (((AutoWord) v.elementAt(0)).getSentNum() != ((AutoWord) v
				.elementAt(v.size() - 1)).getSentNum()) {
			multiSent = true;
		} else {
			multiSent = false;
		}

		MultiKWPostingImpl mpi = new MultiKWPostingImpl();

		int numOfPostings = postings.size();

		ReusableJumpingIterator[] iterators = new ReusableJumpingIterator[numOfPostings];

		PostingElement[] pe = new PostingElement[numOfPostings];

		// The heap holds each posting's current doc ID. Its maximum and minimum are equal only
		// when every posting is on the same document.
		MaxHeap maxHeap = new MaxHeap(numOfPostings);

		int postingIndex = 0;
		int maxScore = Integer.MAX_VALUE;
		int targetDoc = maxScore;

		Iterator iter = postings.iterator();
		while (iter.hasNext()) {
			Posting posting = (Posting) iter.next();
			iterators[postingIndex] = (ReusableJumpingIterator) posting
					.iterator();

			// set element with score equal or larger than targetDoc or null if
			// m.hasNext() is false
			if (iterators[postingIndex].hasNext(targetDoc)) {
				pe[postingIndex] = (PostingElement) iterators[postingIndex]
						.next(targetDoc, pe[postingIndex]);
				maxHeap.insert(pe[postingIndex].getDocID(), postingIndex);
				int maxMinScore = maxHeap.getMinNode().score;
			} else { // iterator contains no documents
				// One empty posting means no document can hold all the words.
				return null;
			}
			postingIndex++;
		}

		boolean more = true;
		while (more) {
			int max = maxHeap.peek().score;
			int minMax = maxHeap.getMinNode().score;
			/*
			 * Skip the indexHeap until the maximal score (maxMinscore) is
			 * obtained.
			 */
			while (more && (minMax != max)) {
				/*
				 * Advance the maximum score to a new position
				 */
				int maxMinPostingIndex = maxHeap.extract().index;
				// Every iterator runs in decreasing doc order, so only the posting at the highest
				// doc is moved down, to at most the current minimum.
				if (iterators[maxMinPostingIndex].hasNext(minMax)) {
					pe[maxMinPostingIndex] = (PostingElement) iterators[maxMinPostingIndex]
							.next(minMax, pe[maxMinPostingIndex]);
					maxHeap
							.insert(pe[maxMinPostingIndex].getDocID(),
									maxMinPostingIndex);
					max = maxHeap.peek().score;
					minMax = maxHeap.getMinNode().score;
				} else {
					more = false; // stop the outer loop
				}
			}
			if (!more) {
				continue;
			}
			/*
			 * A document is reached. create posting element and add it to the
			 * posting storage.
			 */
			if (minMax == 0) {
				// Doc 0 marks the end of the postings.
				break;
			}
				
			// Filter results: a value of 0 or more accepts the document and is the next target,
			// Integer.MIN_VALUE stops the scan, and any other negative value rejects it and jumps
			// to its negation. For example, -80 skips to doc 80. Without a filter the next target
			// is the previous document.
			if (filter != null) {
				targetDoc = filter.accept(minMax);
			} else {
				targetDoc = minMax - 1;
			}
			
			if (targetDoc >= 0) {
				ArrayList occList ;
				if (multiSent)
					occList = multySentMerge(phrase, pe);
				else 
					occList = getPhraseOccurrences(pe);
				if ((occList != null) 
						&& (occList.size() > 0)) {
					boolean resAdd = mpi.add(minMax,occList);
					// Stopping here leaves a phrase posting that holds only the highest matching
					// doc IDs.
					if (resAdd == false) { // maximal posting size exceeded
						more = false;
					}
				}
				minMax = targetDoc;
			} else if (targetDoc == Integer.MIN_VALUE) {
				more = false;
			} else {
				minMax = -1 * targetDoc;
			}
	
			/*
			 * Find the next candidate for a max. score.
			 */
			while ((maxHeap.peek().score == max) && more) {

				// Moves every posting still on the processed document down to the new target.
				int maxMinPostingIndex = maxHeap.extract().index;
				if (iterators[maxMinPostingIndex].hasNext(minMax)) {
					pe[maxMinPostingIndex] = (PostingElement) iterators[maxMinPostingIndex]
							.next(minMax, pe[maxMinPostingIndex]);
					maxHeap
							.insert(pe[maxMinPostingIndex].getDocID(),
									maxMinPostingIndex);
					minMax = Math.min(minMax, maxHeap.getMinNode().score);
				} else {
					more = false; // stop the outer loop
				}
			}
		}

		// fill in some variables
		if (mpi.getTotalDocs() > 0) {
			mpi.end(phrase);
			return mpi;
		} else {
			return null;
		}
	}

	/*
	 * Return the occurrences of a phrase
	 */
	private static ArrayList getPhraseOccurrences(PostingElement[] PEs) {
		// Each occurrence list is taken as sorted by sentence and then word offset. end stays true
		// while every list still has a current element. A match needs the words at consecutive
		// offsets, for example 4, 5 and 6 in one sentence. The first word's position and token
		// type are recorded.
		int numberOfPositions = PEs.length;

		Occurrence[][] Occs = new Occurrence[numberOfPositions][];
		int[] sentNums = new int[numberOfPositions];
		int[] intraSentWords = new int[numberOfPositions];
		int[] index = new int[numberOfPositions];
		/*
		 * We want to keep in the index the current element being checked Also:
		 * keep the sentence number and word offset where the element is
		 */
		boolean end = true;

		for (int i = 0; i < numberOfPositions; i++) {
			Occs[i] = getOccurrences(PEs[i]);
			if (Occs[i].length > 0) {
				// get sentence num and word offse for first occurrence
				sentNums[i] = Occs[i][0].getSentenceNum();
				intraSentWords[i] = Occs[i][0].getWordOffset();
				index[i] = 0;
				// we need to skip the first elements that are not after
				// the current element of the previous list
				
				while (end && ((i > 0) && ((sentNums[i-1] > sentNums[i]) ||
				(sentNums[i-1] == sentNums[i] && intraSentWords[i-1] >= intraSentWords[i])))) {
					index[i] = index[i] + 1;
					if (index[i] >= Occs[i].length)
						end = false;
					else {
						sentNums[i] = Occs[i][index[i]].getSentenceNum();
						intraSentWords[i] = Occs[i][index[i]].getWordOffset();
					}
				}
				
				
			} else {
				end = false; // finished
			}
		}
		ArrayList occList = new ArrayList();

		while (end) {
			// Checking the first and last sentence numbers is enough, since each list is kept
			// after the previous one and the offsets must be consecutive.
			if (end
					&& (sentNums[0] == sentNums[numberOfPositions - 1])) {
				boolean ok = true; // check if it is true for all, and add
				// result to the occList
				for (int j = 0; j < numberOfPositions -1; j++) {
					if (ok) {
						if ((intraSentWords[j] != intraSentWords[j+1] - 1)) {
							ok = false;
						}
					}
				}
				if (ok)
					occList
							.add(createOccurrence(sentNums[0],	intraSentWords[0],
											// add the first position
									Occs[0][index[0]].getTokenType()));
			}
			
			// advance the first list and realign the following lists
			if (index[0]< Occs[0].length-1) {  // not end of list
				// Moving the first list forward forces each later list past its predecessor again,
				// so positions only move forward.
				index[0] = index[0] + 1;
				sentNums[0] = Occs[0][index[0]].getSentenceNum();
				intraSentWords[0] = Occs[0][index[0]].getWordOffset();	
				
				for (int i=1;i<numberOfPositions;i++) {
					// we need to skip the elements that are not after
					// the current element of the previous list
					while (end && ((sentNums[i] < sentNums[i-1]) ||
					(sentNums[i] == sentNums[i-1] && intraSentWords[i] <= intraSentWords[i-1]))) {
						index[i] = index[i] +1;
						if (index[i] >= Occs[i].length)
							end = false;
						else {
							sentNums[i] = Occs[i][index[i]].getSentenceNum();
							intraSentWords[i] = Occs[i][index[i]].getWordOffset();
						}		
					}
					
				}
			} else {
				end = false; // no more occurrences found in docs that contain all terms
			}
				
		}
		// Returns null rather than an empty list when nothing matched.
		return ( (occList!=null) && (occList.size() > 0) ) ? occList : null;
	}

	/*
	 * Returns the occurrences the PostingElement contains
	 */
	private static Occurrence[] getOccurrences(PostingElement pe) {
		Occurrence[] occurrences = new Occurrence[pe.getNumberOfOccurrences()];
		int index = 0;
		Iterator it = pe.getOccurrencesIterator();
		while (it.hasNext()) {
			occurrences[index++] = (Occurrence) it.next();
		}
		return occurrences;
	}

	/*
	 * Get the occurrences for multi-sentence phrases
	 */
	private static ArrayList multySentMerge(Phrase phrase, PostingElement[] PEs) {
		// Splits the phrase words into runs that share a sentence number, and matches each run on
		// its own. If any run has no match, the result is null.
		Vector sentDividedList = new Vector();
		Vector v = phrase.getWords();
		ArrayList list = null;
		AutoWord sent1 = (AutoWord) v.elementAt(0);
		int start = 0;
		for (int i = 1; i < v.size(); i++) {
			AutoWord aw = (AutoWord) v.elementAt(i);
			if (aw.getSentNum() > sent1.getSentNum()) { // continue separating
				// the occ. lists
				PostingElement[] sentPEs = new PostingElement[i - start];
				System.arraycopy(PEs, start, sentPEs, 0, i - start);
				list = getPhraseOccurrences(sentPEs);
				if (list == null)
					return null;
				sentDividedList.addElement(list);
				sentPEs = null;
				list = null;
				sent1 = aw;
				start = i;
			}
		}
		/*
		 * take the last list
		 */
		PostingElement[] sentPEs = new PostingElement[v.size() - start];
		System.arraycopy(PEs, start, sentPEs, 0, v.size() - start);
		list = getPhraseOccurrences(sentPEs);
		if (list == null)
			return null;
		sentDividedList.addElement(list);
		sentPEs = null;
		list = null;

		if (sentDividedList.size() == 1)
			return (ArrayList) sentDividedList.elementAt(0);

		list = new ArrayList();
		/*
		 * We have at least two lists. We have to find all continuous matches
		 * between the lists which are in separate sentences
		 */
		ArrayList tmpLists[] = new ArrayList[sentDividedList.size()];
		int[] currentSent = new int[sentDividedList.size()]; // current
		// sentence position
		// intra sentence
		// offset (word pos)
		int[] currentLoc = new int[sentDividedList.size()];

		for (int j = 0; j < sentDividedList.size(); j++)
			tmpLists[j] = (ArrayList) sentDividedList.elementAt(j);

		for (int i = 0; i < tmpLists[0].size(); i++) {
			boolean found = true;
			currentSent[0] = ((Occurrence) tmpLists[0].get(i))
					.getSentenceNum();
			currentLoc[0] = ((Occurrence) tmpLists[0].get(i))
					.getWordOffset();
			for (int j = 1; j < tmpLists.length && found; j++) {
				int k = 0;
				currentSent[j] = ((Occurrence) tmpLists[j].get(k))
						.getSentenceNum();
				currentLoc[j] = ((Occurrence) tmpLists[j].get(k))
						.getWordOffset();
				/* advance to the next sentence anyway */
				while (currentSent[j] <= currentSent[j - 1]) {
					k++;
					if (k >= tmpLists[j].size())
						break;
					currentSent[j] = ((Occurrence) tmpLists[j].get(k))
							.getSentenceNum();
					currentLoc[j] = ((Occurrence) tmpLists[j].get(k))
							.getWordOffset();
				}
				// The next run must begin at word offset 0 of the very next sentence. For example,
				// a run matched in sentence 3 needs the following run at sentence 4, offset 0.
				// Only the occurrences of the first run are returned.
				if ((currentSent[j] != currentSent[j - 1] + 1)
						|| (currentLoc[j] != 0)) {
					found = false;
				}
			}
			if (found) {
				list.add(tmpLists[0].get(i));
			}
		}
		tmpLists = null;
		currentSent = null;
		currentLoc = null;
		return list;
	}

	/*
	 * ************************* LEXICAL AFFINITIES *************************
	 */
	
	/**
	 * Creates the lexical affinity postings of the given posting with each of
	 * the postings in the list.
	 */
	public static HashMap createLAPostings(Posting p, ArrayList postingList,
			boolean fixedLAWindowSize, int maxDistance) throws JuruException {

		// Walks p's documents. For each partner posting on the same document, it adds the
		// window-limited occurrence pairs to a posting keyed by LexicalAffinity(p, partner). A
		// partner whose posting is full stops collecting, and the scan ends when all partners are
		// full or exhausted.
		int ipc = postingList.size();

		// Use term posting to iterate all (other) term postings

		ReusableJumpingIterator aIter = p.iterator();
		ReusableJumpingIterator[] iterators = new ReusableJumpingIterator[ipc];
		PostingElement lePE = null;
		PostingElement[] pe = new PostingElement[ipc];

		int targetDoc = Integer.MAX_VALUE;
		int currentDoc = targetDoc;

		MultiKWPostingImpl[] mpis = new MultiKWPostingImpl[ipc];
		HashMap postingsToReturn = new HashMap();

		ArrayList laOccs = new ArrayList();

		boolean[] endOfDoc = new boolean[ipc];
		ReusableIterator pit1 = null, pit2 = null;
		Occurrence o1 = null, o2 = null;

		if (aIter.hasNext()) {

			PostingElement ae = (PostingElement) aIter.next();
			targetDoc = currentDoc = ae.getDocID();

			MaxHeap indexHeap = initLAVariables(postingList, iterators, pe,
					mpis, currentDoc);
			// No partner reaches p's first document, so the map stays empty.
			if (indexHeap.size() == 0)
				return postingsToReturn;
			int maxScore = indexHeap.peek().score;

			while ((ae != null) && (indexHeap.size() > 0)
					&& atLeastOneIsFalse(endOfDoc)) {
				/* Advance indexHeap */

				while ((maxScore > currentDoc) && (indexHeap.size() > 0)) {

					// Partners above p's current document cannot match it, so they are moved down
					// to it.
					int indexNo = indexHeap.extract().index;

					pe[indexNo] = advanceLAIterator(iterators[indexNo],
							pe[indexNo], indexHeap, indexNo, currentDoc);
					if (indexHeap.size() > 0)
						maxScore = indexHeap.peek().score;
				}
				int targetDoc2 = currentDoc - 1;

				// The next document of p is read ahead so partners on the current one can jump
				// straight to it.
				if (aIter.hasNext()) {
					lePE = (PostingElement) aIter.next(lePE);
					targetDoc2 = lePE.getDocID();
					// advance aIter
				} else {
					lePE = null;
				}

				while ((maxScore == currentDoc) && (indexHeap.size() > 0)) {

					int indexNo = indexHeap.extract().index;
					if (!endOfDoc[indexNo]) {
						laOccs.clear();
						getLAOccurrences(laOccs, ae, pe[indexNo],
								fixedLAWindowSize, maxDistance, pit1, pit2, o1,
								o2);
						if (laOccs.size() > 0) {
							boolean resAdd = mpis[indexNo].add(currentDoc,
									laOccs);
							if (resAdd == false) {
								endOfDoc[indexNo] = true;
							}
						}
					}
					// When p has no more documents, a partner is extracted and not reinserted,
					// which empties the heap and ends the loop.
					if (lePE != null)
						pe[indexNo] = advanceLAIterator(iterators[indexNo],
								pe[indexNo], indexHeap, indexNo, targetDoc2);
					if (indexHeap.size() > 0)
						maxScore = indexHeap.peek().score;
				}

				// ae and lePE swap objects because next(reuse) overwrites the object it is given.
				if ((lePE != null) && (maxScore >= lePE.getDocID())) {
					PostingElement tmp = ae;
					ae = lePE;
					lePE = tmp;
				} else if ((lePE != null) && aIter.hasNext(maxScore)) {
					ae = (PostingElement) aIter.next(maxScore, ae);
				} else {
					ae = null;
				}

				if (ae != null) {
					currentDoc = ae.getDocID();
				}

			}

			for (int iii = 0; iii < ipc; iii++) {
				if (mpis[iii] != null) {
					if (mpis[iii].getTotalDocs() > 0) {
						LexicalAffinity kw = new LexicalAffinity(p
								.getKeyword().getName(), ((Posting) postingList
								.get(iii)).getKeyword().getName());
						mpis[iii].end(kw);
						postingsToReturn.put(kw, mpis[iii]);
					}
				}
			}

		}
		return postingsToReturn;
	}

	private static boolean atLeastOneIsFalse(boolean[] endOfDoc) {
		for (int i = 0; i < endOfDoc.length; i++) {
			if (!endOfDoc[i]) {
				return true;
			}
		}
		return false;
	}

	private static MaxHeap initLAVariables(ArrayList postingList,
			ReusableJumpingIterator[] iterators, PostingElement[] pe,
			MultiKWPostingImpl[] mpis, int currentDoc) throws JuruException {
		int n = iterators.length;
		MaxHeap heap = new MaxHeap(n);
		for (int i = 0; i < n; i++) {
			iterators[i] = ((Posting) postingList.get(i)).iterator();
			mpis[i] = new MultiKWPostingImpl();
			if (iterators[i].hasNext(currentDoc)) {
				pe[i] = (PostingElement) iterators[i].next(currentDoc);
				heap.insert(pe[i].getDocID(), i);
			}
		}
		return heap;
	}

	private static PostingElement advanceLAIterator(
			ReusableJumpingIterator dIter, PostingElement de, MaxHeap indexHeap,
			int index, int targetDoc) {

		// An exhausted iterator gets no heap entry, and null is returned for its element.
		if (dIter.hasNext(targetDoc)) { // using jump-to-score
			PostingElement ept = (PostingElement) dIter.next(targetDoc, de);
			indexHeap.insert(ept.getDocID(), index);
			return ept;
		} else { // empty posting no entries to the heap
			return null;
		}
	}
	
	/*
	 * Find lexical affinity occurrences between occ. from the two posting
	 * elements.
	 * 
	 * With a fixed window size, only right occurrences that follow the left
	 * occurrence in the same sentence by less than laWindowSize words match.
	 * Otherwise any two occurrences in the same sentence that are less than
	 * laWindowSize words apart match.
	 */
	private static void getLAOccurrences(ArrayList outOccs, PostingElement lpe,
			PostingElement rpe, boolean fixedLAWindowSize, int laWindowSize,
			ReusableIterator laIter1, ReusableIterator laIter2, Occurrence lo, Occurrence ro) {

		ReusableIterator laPosIter1 = lpe.getOccurrencesIterator(laIter1);
		ReusableIterator laPosIter2 = rpe.getOccurrencesIterator(laIter2);

		// next is called without hasNext, so each element must hold at least one occurrence.
		lo = (Occurrence) laPosIter1.next(lo);
		ro = (Occurrence) laPosIter2.next(ro);

		while ((lo != null) && (ro != null)) {

			int lpeSentNum = lo.getSentenceNum();
			int rpeSentNum = ro.getSentenceNum();

			if (lpeSentNum < rpeSentNum) {
				if (laPosIter1.hasNext()) {
					lo = (Occurrence) laPosIter1.next(lo);
				} else {
					lo = null;
					break;
				}
			} else if (rpeSentNum < lpeSentNum) {
				if (laPosIter2.hasNext()) {
					ro = (Occurrence) laPosIter2.next(ro);
				} else {
					ro = null;
					break;
				}
			} else {
				// sentence is the same - we must compare word positions...
				int lpeWordPos = lo.getWordOffset();
				int rpeWordPos = ro.getWordOffset();

				if (fixedLAWindowSize) {
					// add new occurrence only if the right occurrence
					// is after the left (otherwise - discard it)
					if (rpeWordPos > lpeWordPos) {
						// For example, with a window of 5 and the left word at offset 3, a right
						// word at 7 matches and one at 8 does not. The left word's position is
						// recorded.
						if ((rpeWordPos - lpeWordPos) < laWindowSize) {
							outOccs.add(createOccurrence(lo.getSentenceNum(),
									lo.getWordOffset(), lo.getTokenType()));
						}
					}
				} else { // (!fixedLaWindow)
					// add new occurrence, we are inside the window
					if (Math.abs(lpeWordPos - rpeWordPos) < laWindowSize) {
						// Either word may come first here.
						outOccs.add(createOccurrence(lo.getSentenceNum(),
								lo.getWordOffset(), lo.getTokenType()));
					}
				}

				// increment the pointer having the smallest word pos
				if (lpeWordPos < rpeWordPos) {
					// When the offsets are equal, the right pointer advances.
					if (laPosIter1.hasNext()) {
						lo = (Occurrence) laPosIter1.next(lo);
					} else {
						lo = null;
						break;
					}
				}
				else {
					if (laPosIter2.hasNext()) {
						ro = (Occurrence) laPosIter2.next(ro);
					} else {
						ro = null;
						break;
					}
				}

			} // end if_else (lpeSentNum < rpeSentNum)
		}
	}

	private static Occurrence createOccurrence(final int sentenceNum,
			final int wordOffset, final byte tokenType) {
		return new Occurrence() {
			int sn = sentenceNum;
			int wo = wordOffset;
			byte tt = tokenType;
			public int getSentenceNum() {
				return sn;
			}

			public int getWordOffset() {
				return wo;
			}

			public byte getTokenType() {
				return tt;
			}
		};
	}
	
	
	

	/**
	 * Builds postings only for the lexical affinities listed in the profile, in the word order
	 * given there. The single heap always keeps one entry per keyword, and 0 marks a posting with
	 * nothing left.
	 */
	public static HashMap createLAPostings(Profile profile, HashMap postings,
			int deepStopDocFraction, boolean fixedLAWindow, int maxLADistance,
			Filter filterSubject) throws JuruException {

		HashMap laPostings = new HashMap();

		if ((profile == null) || profile.getLACount() == 0) {
			return laPostings;
		}

		if ((postings == null) || postings.size() < 2) {
			// there must be at least 2 matching postings in order for 
			// lexical affinities to appear...
			// If we have 1 or less we return an empty postings map.
			return laPostings;
		}

		/*
		 * Convert the list of entry sets into array and MaxHeap representation.
		 */
		int ipc = postings.size();

		// maps the lexical affinities of the profile onto their postings
		HashMap laAffsToPostings = new HashMap();

		{
			// mark existence of lexical affinity postings according to the
			// profile which is given as parameter.
			Iterator laIter = profile.laIterator();
			while (laIter.hasNext()) {
				LexicalAffinity element = (LexicalAffinity) laIter.next();
				laAffsToPostings.put(element, null);
			}

			if (laAffsToPostings.size() == 0) {
				return laPostings;
			}
		}

		ReusableJumpingIterator[] iterators = new ReusableJumpingIterator[ipc];
		PostingElement[] pe = new PostingElement[ipc];
		Keyword[] keywords = new Keyword[ipc];

		MaxHeap indexHeap = new MaxHeap(ipc);
		int targetDoc = Integer.MAX_VALUE;

		int i = 0; // entry set index
		Map.Entry aEntry;
		Posting entryPosting;
		Set entrySet = postings.entrySet();
		for (Iterator aEntrySetIter = entrySet.iterator(); aEntrySetIter
				.hasNext(); i++) {
			aEntry = (Map.Entry) aEntrySetIter.next();
			keywords[i] = (Keyword) aEntry.getKey();
			entryPosting = (Posting) aEntry.getValue();

			// keywords of type 1 get no iterator
			if ((keywords[i].getKWType() == 1)
					|| (entryPosting == null)) {
				// A 0 score never wins over a real doc, and the loop ends once every entry is 0.
				iterators[i] = null;
				pe[i] = null;
				indexHeap.insert(0, i);
				// dummy - to avoid null pointer
				continue;
			}

			iterators[i] = entryPosting.iterator();

			if (iterators[i].hasNext(targetDoc)) {
				pe[i] = (PostingElement) iterators[i].next(targetDoc, pe[i]);
				indexHeap.insert(pe[i].getDocID(), i);
			} else {
				pe[i] = null;
				indexHeap.insert(0, i);
			}
		} // end for entrySet ...

		/*
		 * Prepare the keys (k1 * ipc + k2) for all the LAs defined on the
		 * given postings.
		 */

		// scan all the pairs to find those that have corresponding LAs (as
		// defined by the profile)
		IntegerHashMap pairKeys = new IntegerHashMap();

		{

			for (int k1 = 0; k1 < ipc; k1++) {
				for (int k2 = 0; k2 < ipc; k2++) {
					if (k2 == k1) {
						continue;
					}

					LexicalAffinity aLexicalAffinity = new LexicalAffinity(
							keywords[k1].getWord(), keywords[k2].getWord());
					if (!laAffsToPostings.containsKey(aLexicalAffinity)) {
						continue;
					}

					// The pair is dropped when both words each occur in more than
					// deepStopDocFraction documents, or when either posting is missing.
					if (deepStopDocFraction > 0) {
						// see if the LA postings should be created.
						if (tooLongLA(aLexicalAffinity, postings,
								deepStopDocFraction)) {
							// we don't want to count in LA between two postings
							// if
							// there is only a small chance they appear in
							// documents together.
							// (according to doc freqs)
							continue;
						}
					}

					// The ordered pair is packed into one int. For example, with 4 keywords, k1=2
					// and k2=1 give 9.
					pairKeys.put(k1 * ipc + k2, aLexicalAffinity);

				}
			}

		}

		int candidateDoc = targetDoc;

		ReusableIterator pit1 = null, pit2 = null;
		Occurrence tLO = null, tRO = null;
		ArrayList laOccs = new ArrayList();
		
		while (candidateDoc > 0) {
			/* Take the posting with the maximal document. */
			candidateDoc = indexHeap.peek().score;
			int maxPostingIndex = indexHeap.extract().index;

			// must check that we didn't hit a stopword...
			if (candidateDoc == 0) {
				// don't continue after the last doc was found...
				break;
			}

			// the document to skip to with the current posting
			int maxDocToSkipTo = 0;

			// if we have a filter call it
			int filterResult;
			if (filterSubject != null) {
				filterResult = filterSubject.accept(candidateDoc);
			} else {
				filterResult = candidateDoc - 1;
			}
			if (filterResult == Integer.MIN_VALUE) {
				break;
			}

			if (filterResult < 0) {
				maxDocToSkipTo = -1 * filterResult;
			} else {
				// calculate the lex. affinities of the current posting
				// with all the others, in both orders of the pair
				for (int other = 0; other < pe.length; other++) {

					if (other == maxPostingIndex || pe[other] == null) {
						continue;
					}

					for (int order = 0; order < 2; order++) {

						int key1 = (1 - order) * maxPostingIndex + order * other;
						int key2 = order * maxPostingIndex + (1 - order) * other;

						LexicalAffinity lexicalAffinity = (LexicalAffinity) pairKeys
								.get(key1 * ipc + key2);
						if (lexicalAffinity == null) {
							continue;
						}

						// The current posting jumps to the highest document below this one where
						// some registered partner sits. With no partner it gets 0, which ends this
						// posting after one document.
						maxDocToSkipTo = Math.max(maxDocToSkipTo, Math.min(
								filterResult, pe[other].getDocID()));

						if (pe[other].getDocID() == candidateDoc) {
							// we must preserve the order of the pair
							laOccs.clear();
							// pe[key1] is always the first word of the affinity, so the occurrence
							// order follows the profile.
							getLAOccurrences(laOccs, pe[key1], pe[key2],
									fixedLAWindow, maxLADistance, pit1, pit2,
									tLO, tRO);

							if (laOccs.size() == 0) {
								continue;
							}

							MultiKWPostingImpl tPosting = (MultiKWPostingImpl) laAffsToPostings
									.get(lexicalAffinity);
							// we have a list of occurrences
							if (tPosting == null) {
								tPosting = new MultiKWPostingImpl();
								laAffsToPostings.put(lexicalAffinity,
										tPosting);
							}
							if (!tPosting.add(candidateDoc, laOccs)) { // posting too large
								// Storing null makes later lookups skip the pair, because its
								// posting is full.
								pairKeys.put(key1 * ipc + key2, null);
							}
						}
					}
				}
			}

			if (iterators[maxPostingIndex] != null ) {
				ReusableJumpingIterator tIter = iterators[maxPostingIndex];
				if (tIter.hasNext(maxDocToSkipTo)) {
					pe[maxPostingIndex] = (PostingElement) tIter.next(
							maxDocToSkipTo, pe[maxPostingIndex]);
					indexHeap.insert(pe[maxPostingIndex].getDocID(),
							maxPostingIndex);
					continue;
				} else {
					tIter.close();
					// nullify the iterator after it has run to completion
					iterators[maxPostingIndex] = null;
				}
			}				
			// current posting entry set has no more documents (or an
			// iterator didn't exist)
			pe[maxPostingIndex] = null;
			// A 0 entry keeps the heap at one node per keyword.
			indexHeap.insert(0, maxPostingIndex);

		} // end while (candidateDoc > 0)

		Map.Entry aLAPair;
		for (Iterator iterator = laAffsToPostings.entrySet().iterator(); iterator
				.hasNext();) {
			aLAPair = (Map.Entry) iterator.next();
			LexicalAffinity lexicalAffinity = (LexicalAffinity) aLAPair.getKey();
			MultiKWPostingImpl mpi = (MultiKWPostingImpl) aLAPair
					.getValue();

			// Profile affinities that never matched still map to null and are left out.
			if (mpi != null) {
				if (mpi.getTotalDocs() > 0) {
					mpi.end(lexicalAffinity);
					laPostings.put(lexicalAffinity, mpi);
				}
			}
		}

		return laPostings;
	}

	private static boolean tooLongLA(LexicalAffinity lexAffinity, HashMap posting,
			int maxLADistance) {
		Posting lp = (Posting) posting.get(new Keyword(lexAffinity.getWord()));
		Posting rp = (Posting) posting.get(new Keyword(lexAffinity.getSecondWord()));

		// check statistics
		if ((lp == null) || (rp == null)) {
			// there are no matches to the words of the lexical affinity,
			// therefore it can't be created
			return true;
		}

		int lDocs = lp.getTotalDocs();
		int rDocs = rp.getTotalDocs();

		// The parameter is compared with document counts, not with a word distance.
		return lDocs > maxLADistance && rDocs > maxLADistance;
	}
	protected static String copyright(){
		return "/**************************************************************************/\n"
		+"/*  Licensed Materials - Property of Example Vendor                       */\n"
		+"/*  (c) Copyright Example Vendor 2003,2004.                               */\n"
		+"/*  All rights reserved.                                                  */\n"
		+"/*                                                                        */\n"
		+"/* US Government Users Restricted Rights - Use, duplication or            */\n"
		+"/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
		+"/* Example Vendor.                                                        */\n"
		+"/**************************************************************************/";
	}
}
