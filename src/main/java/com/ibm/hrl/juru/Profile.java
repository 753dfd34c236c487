package com.ibm.hrl.juru;

import com.ibm.hrl.juru.profiling.AutoWord;
import com.ibm.hrl.juru.profiling.Context;
import com.ibm.hrl.juru.profiling.LexicalAffinityOccurrence;
import com.ibm.hrl.juru.profiling.PositionalOccurrence;
import com.ibm.hrl.juru.profiling.SentTerm;
import com.ibm.hrl.utils.Debug;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Keyword and lexical-affinity (LA) statistics for one parsed text. It maps each keyword and each
 * word pair to the list of its positional occurrences.
 */
public class Profile implements Serializable
	{

	/**
	 * The nested occurrence classes carry their own serialVersionUID values, so changing their
	 * fields affects serialized profiles independently of this one.
	 */
	static final long serialVersionUID = 1L;
	public static final int		DEFAULT_LA_WIN_SIZE	= 5;

	/** lexical affinity window size */
	int							laWinSize			= DEFAULT_LA_WIN_SIZE;

	// instance variables
	/** HashMap&lt;Keyword,ArrayList&lt;PositonalOccurrence&gt;&gt; */
	protected HashMap			kwToOccurrences		= new HashMap();

	/** HashMap&lt;LA,ArrayList&lt;PositonalOccurrence&gt;&gt; */
	protected HashMap			laToOccurrences		= null;

	/** HashMap&lt;Keyword,ArrayList&lt;Keyword&gt;&gt; */
	protected HashMap			kwToCollocates		= null;

	/** number of tokens */
	protected int				kwCount				= 0;

	/** number of LA occurrences */
	protected int				laCount				= 0;

	protected int				uniqueLaCount, uniqueKwCount;

	/**
	 * Not serialized. After deserialization getContext() returns null, getSentencesOffsets()
	 * returns null, printKeywords writes nothing, and addKeyword leaves the context alone.
	 */
	protected transient Context	cntx;

	//--------------------------------------------------------------------------------
	// constructor
	//--------------------------------------------------------------------------------
	/**
	 * default constructor
	 */
	public Profile()
		{
		}

	/**
	 * creates a Profile from a given text and language.
	 * 
	 * @param txt
	 * @param lng
	 * @param isWithLA -
	 *            do init
	 * @throws JuruException
	 */
	public Profile(String txt, Language lng, boolean isWithLA)
			throws JuruException
		{
		this(txt, lng, isWithLA, DEFAULT_LA_WIN_SIZE);
		}

	/**
	 * creates a Profile from a given text and language.
	 * 
	 * @param txt
	 * @param lng
	 * @param isWithLA -
	 *            do init
	 * @param LAWinSize -
	 *            <b>user explicitly sets la window size, provide -1 for 'no size', or uses different size
	 *            for one specific construction using this method </b>
	 * @throws JuruException
	 *  
	 */
	public Profile(String txt, Language lng, boolean isWithLA, int LAWinSize)
			throws JuruException
		{
		// languageParse throws JuruException when the text or the language is null.
		cntx = languageParse(txt, lng);
		init(cntx, isWithLA, LAWinSize);
		}

	/**
	 * creates a new profile with a given context.
	 * 
	 * @param isWithLA -
	 *            do init
	 */
	public Profile(Context context, boolean isWithLA) throws JuruException
		{
		init(context, isWithLA, DEFAULT_LA_WIN_SIZE);
		}

	/**
	 * creates a new profile from the contents of a given document.
	 * 
	 * @param doc
	 * @param lang
	 */
	public Profile(Document doc, Language lang) throws JuruException
		{
		this(doc, doc.getContents(), lang);
		}

	/**
	 * creates a new profile from a given text of a document.
	 * 
	 * @param txt
	 * @param lang
	 */
	public Profile(Document doc, String txt, Language lang)
			throws JuruException
		{
		boolean isWithLA = false;

		// LAs are never built on this path, whatever the language.
		Context context = lang.parse(txt);
		
		// This runs before init, so init reads the context after the document has added its
		// properties.
		doc.addPropertiesToDocContent(context);
		init(context, isWithLA, DEFAULT_LA_WIN_SIZE);
		}

	public void init(Context context, boolean isInitLA) throws JuruException
		{
		init(context, isInitLA, DEFAULT_LA_WIN_SIZE);
		}

	/**
	 * init instance variables using a given context object. Note: init the keywords first so we can reference through
	 * it while creating LAs.
	 * 
	 * @param context
	 * @param isInitLA
	 *            -
	 * @param LAWinSize -
	 *            <b>user explicitly sets la window size, provide -1 for 'no size' </b>
	 */
	public void init(Context context, boolean isInitLA, int LAWinSize)
			throws JuruException
		{

		setContext(context);

		// The size is stored even when LAs are not built, so print() and getLAWinSize() report it
		// either way.
		laWinSize = LAWinSize;

		// keep local kw->occurrences so we can have unique occurrences. Later will dump to this.kwToOccurrences
		HashMap thisKwToOccur = new HashMap();

		// keep local la->occurrences so we can have unique occurrences. Later will dump to this.laToOccurrences
		HashMap thisLaToOccur = null;

		// Stays false unless LAs are built. Stemmed languages then use newExtractLas, which treats
		// tokens sharing a word offset as one word.
		boolean newMethod = false;

		// allocate LAS if necessary
		if ((isInitLA == true) && (LAWinSize > 1))
			{
			laToOccurrences = new HashMap();

			// create the map for keyword-> LA list
			kwToCollocates = new HashMap();

			// allocate the intermediate map
			thisLaToOccur = new HashMap();

			// stemmed languages need the stem-aware extraction
			newMethod = context.getLanguage() instanceof StemmedLanguage;
			
			}
		
		// get all sentences in this Context
		Vector sentencesList = context.getAllSentences();
		// A null or empty sentence list leaves every count at zero and the maps empty.
		if ((sentencesList != null) && (sentencesList.size() != 0))
			{

			SentTerm sent;
			// get all sentences in this Context
			for (int i = 0; i < sentencesList.size(); i++)
				{
				sent = (SentTerm) sentencesList.elementAt(i);

				getKwsFromSent(sent, thisKwToOccur);
				
				// only when size > 1
				if ((isInitLA == true) && (LAWinSize > 1))
					{
					
					if (newMethod)
						newExtractLas(sent, thisLaToOccur, LAWinSize);
					else
						extractLas(sent, thisLaToOccur, LAWinSize);
					}

				} // eo sentence loop
			}// eo current sentence		 

		// These two counts are reassigned on every init call. The maps and kwCount are added to
		// instead, so calling init twice on one instance adds the second pass onto the first.
		this.uniqueKwCount = thisKwToOccur.size();
		// thisLaToOccur is null when LAs are off, which is why the same guard is repeated here.
		this.uniqueLaCount = (isInitLA && LAWinSize > 1) ? thisLaToOccur.size() : 0;

		// dump all kw->occurrences list to this.kwToOccurrences
		Set kwSet = thisKwToOccur.entrySet();
		Iterator iter = kwSet.iterator();
		while (iter.hasNext())
			{
			Map.Entry thisEntry = (Map.Entry) iter.next();
			// kwCount sums the stored occurrences, so the per-keyword cap in getKwsFromSent also
			// limits it.
			this.kwToOccurrences.put(thisEntry.getKey(), thisEntry.getValue());
			// keyword count is sum of all occurrences of all keywords
			this.kwCount += ((ArrayList) thisEntry.getValue()).size();
			}

		// dump all LA->occurrences list to this.laToOccurrences
		if (isInitLA && LAWinSize > 1)
			{
			kwSet = thisLaToOccur.entrySet();
			iter = kwSet.iterator();
			while (iter.hasNext())
				{
				Map.Entry thisEntry = (Map.Entry) iter.next();
				this.laToOccurrences.put(thisEntry.getKey(),
						thisEntry.getValue());
				}
			}
		}

	protected void setContext(Context cntx)
		{
		this.cntx = cntx;
		}

	//----------------------------------------------------------------------
	// inner stuff for keyword holding
	//----------------------------------------------------------------------
	/**
	 * keyword per occurrence data, container class.
	 */
	static private class myPositionalOccurrence implements
			PositionalOccurrence, Serializable
		{
		/**
		 * The token type is kept as a byte. Callers mask it to its low 8 bits before the cast.
		 */
		private static final long	serialVersionUID	= -371933384622753146L;
		private int					co, ln, sn, wo;
		private byte tt;

		/**
		 * create a new occurrence. offset is occurrence offset in the word relative to the containing sentence.
		 * 
		 * @param co -
		 *            char offset
		 * @param len -
		 *            length in char
		 * @param tstype -
		 *            token type
		 */
		myPositionalOccurrence(int co, int len, int sn, int wo, byte tstype)
			{
			this.co = co;
			this.ln = len;
			this.sn = sn;
			this.wo = wo;
			this.tt = tstype;
			}

		/**
		 * returns offset in chars of the keyword
		 * 
		 * @return offset
		 */
		public int getCharOffset()
			{
			return co;
			}

		/**
		 * offset length in chars of the keyword.
		 * 
		 * @return length
		 */
		public int getLength()
			{
			return ln;
			}

		/**
		 * returns the sentence number of the keyword.
		 * 
		 * @return sentence number
		 */
		public int getSentenceNum()
			{
			return sn;
			}

		/**
		 * returns the word offset of the keyword.
		 * 
		 * @return word offset
		 */
		public int getWordOffset()
			{
			return wo;
			}

		/**
		 * returns the byte code of the token type.
		 * 
		 */
		public byte getTokenType()
			{
			return tt;
			}

		} // end of static class myPositionalOccurrence

	/**
	 * makes a new instance of an occurrence. can be overriden by subclasses.
	 * 
	 */
	protected PositionalOccurrence makeNewOccurrence(int co, int ln, int sn,
			int wo, byte tstype)
		{
		return new myPositionalOccurrence(co, ln, sn, wo, tstype);
		}

	/**
	 * makes a new instance of an occurrence. can be overriden by subclasses.
	 * 
	 */
	protected PositionalOccurrence makeNewOccurrence(AutoWord wrd, byte toktype)
		{

		return makeNewOccurrence(wrd.getCharOffset(), wrd.getLength(), wrd
				.getSentNum(), wrd.getWordOffset(), (byte) toktype);
		}

	//
	// END OF KEYWORD
	//

	//----------------------------------------------------------------------
	// inner stuff for LA holding
	//----------------------------------------------------------------------
	/**
	 * lex. affinity per occurrence data, container class.
	 */
	private static class myLexicalAffinityOccurrence implements
			LexicalAffinityOccurrence, Serializable
		{

		private static final long	serialVersionUID	= 6135455176969212765L;
		int							sn, w1o, w2o, w1co, w2co, w1len, w2len;
		byte tt;

		myLexicalAffinityOccurrence(int sn, int w1o, int w2o, int w1co, int w2co,
				int w1len, int w2len, byte tstype)
			{
			this.sn = sn;
			this.w1o = w1o;
			this.w2o = w2o;
			this.w1co = w1co;
			this.w2co = w2co;
			this.w1len = w1len;
			this.w2len = w2len;
			this.tt = tstype;
			}

		public int getSentenceNum()
			{
			return sn;
			}

		public int getWordOffset()
			{
			return w1o;
			}

		public int getCharOffset()
			{
			return w1co;
			}

		public int getLength()
			{
			return w1len;
			}

		public int getSecondWordOffset()
			{
			return w2o;
			}

		public int getSecondWordCharOffset()
			{
			return w2co;
			}

		public int getSecondWordLength()
			{
			return w2len;
			}

		/**
		 * returns the byte code of the token type.
		 */
		public byte getTokenType()
			{
			return tt;
			}
		} // eo static class myLexicalAffinityOccurrence

	/**
	 * makes a new instance of an occurrence. can be overriden by subclasses.
	 * 
	 */
	protected LexicalAffinityOccurrence makeNewLAOccurrence(AutoWord wrd1,
			AutoWord wrd2, byte toktype)
		{

		// The sentence number is taken from the first word only. Both callers pass two words from
		// the same sentence. Callers also pass the lexicographically smaller word first, so
		// "first" here means alphabetical order, not position in the text.
		return new Profile.myLexicalAffinityOccurrence(wrd1.getSentNum(), wrd1
				.getWordOffset(), wrd2.getWordOffset(), wrd1.getCharOffset(),
				wrd2.getCharOffset(), wrd1.getLength(), wrd2.getLength(), (byte) toktype);
		}

	// End of lexical affinities
	// -----------------------------------------------

	//----------------------------------------------------------------------
	// public methods
	//----------------------------------------------------------------------

	/**
	 * access to the map between keywords and their positional occurrence list.
	 * 
	 * @return map
	 */
	public HashMap getKWToOccurrences()
		{
		return kwToOccurrences;
		}

	/**
	 * access to the map between LA and their positional occurrence list.
	 * 
	 * @return map
	 */
	public HashMap getLAToOccurrences()
		{
		return laToOccurrences;
		}

	/**
	 * get all sentence offsets in the content of this Profile
	 * 
	 * @return
	 */
	public ArrayList getSentencesOffsets()
		{
		return ((cntx != null) ? cntx.getSentenceOffsets() : null);
		}

	/**
	 * num of keywords in this Profile
	 * 
	 * @return count
	 */
	public int getKWCount()
		{
		return kwCount;
		}

	/**
	 * access to the total number of occurrences of all lexical affinities
	 * 
	 * @return count
	 */
	public int getLACount()
		{
		return laCount;
		}

	/**
	 * total weight for the keywords in this Profile (for p(x)) - i.e. sum of all frequencies of all keywords
	 * 
	 * @return
	 */
	public float getKWTotalWeight()
		{
		return (float) kwCount;
		}

	/**
	 * total weight for the lexical affinities (for p(y/x)) - i.e. sum of all frequencies of all LAs
	 * 
	 * @return
	 */
	public float getLATotalWeight()
		{
		return (float) laCount;
		}

	/**
	 * num of unique keywords in this Profile
	 * 
	 * @return count
	 */
	public int getUniqueKwCount()
		{
		return uniqueKwCount;
		}

	/**
	 * access to the total number of unique lexical affinities
	 * 
	 * @return final
	 */
	public final int getUniqueLaCount()
		{
		return uniqueLaCount;
		}

	/**
	 * frequency of the given keyword in this <b>Profile<b>. For a document-based Profile this gives raw TF of the
	 * keyword witin document.
	 * 
	 * @param kw
	 * @return freq
	 */
	public float getKWWeight(Keyword kw)
		{
		return getKWFrequency(kw);
		}

	/**
	 * frequency of the given keyword in this <b>Profile<b>. For a document-based Profile this gives raw TF of the
	 * keyword witin document.
	 * 
	 * @param kw
	 * @return freq
	 */
	public float getKWFrequency(Keyword kw)
		{
		ArrayList occurrences = null;

		// type 2 marks a lexical affinity
		if (kw.getKWType() == 2)
			occurrences = (ArrayList) laToOccurrences.get(kw);
		else
			occurrences = (ArrayList) kwToOccurrences.get(kw);

		return (occurrences == null) ? 0 : occurrences.size();
		}

	/**
	 * 
	 * Returns the list of collocates for 'kw'
	 * 
	 * @param kw
	 * @return
	 */
	public ArrayList getCollocates(Keyword kw)
		{
		// Returns null when LAs were not built, or when the keyword has no collocates.
		if (kwToCollocates != null)
			{
			return (ArrayList) kwToCollocates.get(kw);
			}
		return null;
		}

	/**
	 * takes a single sentence object and adds the keywords to the given map. pre: this is called only
	 * for processed sentences (tagged and morphed) post:sent objects are well covered by hash objects
	 */
	protected void getKwsFromSent(SentTerm sent, HashMap map) throws JuruException
		{

		if ((sent == null) || (map == null))
			{
			throw new JuruException(Debug.error("ProfileInitParamError"));
			}

		//get all words of this sentence
		Vector wordsList = sent.getWords();

		AutoWord wrd;

		for (int j = 0; j < wordsList.size(); j++)
			{
			wrd = (AutoWord) wordsList.elementAt(j);
			// check if we have an appropriate occurrence here
			if (wrd.getOpen())
				{
				// found an open word
				Keyword kw = new Keyword(wrd.getWord());
				// check for multiple keywords
				ArrayList thisKwOccurrences;
				// The first occurrence creates the list. Later ones are appended until the list
				// holds 200000 entries, and anything after that is dropped silently.
				if ((thisKwOccurrences = (ArrayList) map.get(kw)) == null)
					{
					thisKwOccurrences = new ArrayList();
					// The mask keeps the low 8 bits of the token type before narrowing it to a
					// byte.
					thisKwOccurrences.add(makeNewOccurrence(wrd, (byte) (wrd.getTokenType() & 0xFF)));
					map.put(kw, thisKwOccurrences);
					}
				// too many multiple occurrences, ignore anything after 200000 occurrences
				else if (thisKwOccurrences.size() < 200000)
					{
					thisKwOccurrences.add(makeNewOccurrence(wrd, (byte) (wrd.getTokenType() & 0xFF)));
					} // eo else
				} // eo open word
			}// eo word level
		return;
		}//getKwsFromSent

	/**
	 * count las: - counts LA occurrences in laCount and collects the unique LAs in the given set
	 */
	protected void countLas(SentTerm sent, HashSet set, int winSize) throws JuruException
		{
		Vector wordsList = sent.getWords();

		AutoWord wrd1;
		for (int i = 0; i < wordsList.size(); i++)
			{
			wrd1 = (AutoWord) wordsList.elementAt(i);
			// word1 is closed -> ignore
			if (!wrd1.getOpen())
				continue;

			// add all valid open words in window size
			for (int j = i + 1; (j < i + winSize) && (j < wordsList.size()); j++)
				{
				AutoWord wrd2 = (AutoWord) wordsList.elementAt(j);
				if (!wrd2.getOpen())
					continue;

				// if words perfectly identical can't have LA !
				if (wrd2.getWordOffset() == wrd1.getWordOffset())
					continue;
				if (wrd2.getWord().equals(wrd1.getWord()))
					continue;
				laCount++;
				// The pair is ordered by String.compareTo, so (a,b) and (b,a) yield the same LA.
				LexicalAffinity la = (wrd1.getWord().compareTo(
						wrd2.getWord()) < 0) ? new LexicalAffinity(wrd1
						.getWord(), wrd2.getWord()) : new LexicalAffinity(
						wrd2.getWord(), wrd1.getWord());

				if (!set.contains(la))
					set.add(la);
				}
			}
		}

	/**
	 * extract las: - fill details in the given LA->occurrences map and in kwToCollocates, count in laCount
	 */
	protected void extractLas(SentTerm sent, HashMap map, int winSize) throws JuruException
		{
		if ((sent == null) || (map == null))
			{
			throw new JuruException(Debug.error("ProfileInitParamError"));
			}
		Vector wordsList = sent.getWords();

		AutoWord wrd1, wrd2;
		for (int i = 0; i < wordsList.size(); i++)
			{
			wrd1 = (AutoWord) wordsList.elementAt(i);
			// word1 is closed -> ignore
			if (!wrd1.getOpen())
				continue;

			// add all valid open words in window size
			for (int j = i + 1; j < wordsList.size(); j++)
				{
				wrd2 = (AutoWord) wordsList.elementAt(j);
				// wrd2 is beyond window -> stop
				if (wrd2.getWordOffset() >= (wrd1.getWordOffset() + winSize))
					break;
				// ignore invalid open word
				if (!wrd2.getOpen())
					continue;
				// if words perfectly identical can't have LA !
				if (wrd2.getWordOffset() == wrd1.getWordOffset())
					continue;
				if (wrd2.getWord().equals(wrd1.getWord()))
					continue;
				// valid open no

				laCount++;
				// Ordering the pair lexicographically makes the LA key and the collocate direction
				// independent of text order.
				AutoWord wrd_min = getFirstAutoWord(wrd1, wrd2);
				AutoWord wrd_max = getSecondAutoWord(wrd1, wrd2);

				LexicalAffinity la = new LexicalAffinity(wrd_min.getWord(),
						wrd_max.getWord());
				// as we might have unique LA be sure to add only one instance per LA
				ArrayList affinityOccurrences;
				if ((affinityOccurrences = (ArrayList) map.get(la)) == null)
					{
					affinityOccurrences = new ArrayList();
					map.put(la, affinityOccurrences);
					}

				// The occurrence's token type is the larger of the two words' types.
				affinityOccurrences.add(this.makeNewLAOccurrence(wrd_min,
						wrd_max, (byte) (Math.max(wrd_min.getTokenType(),
								wrd_max.getTokenType()) & 0xFF)));

				// update the kwords-> LA mapping word_min -> word_max
				Keyword kw = new Keyword(wrd_min.getWord());
				Keyword twinKw = new Keyword(wrd_max.getWord());

				ArrayList lst;

				// ------
				// word_min -> word_max
				if ((lst = (ArrayList) kwToCollocates.get(kw)) == null)
					{
					lst = new ArrayList();
					kwToCollocates.put(kw, lst);
					}

				// if new kw->twin els don't do anything
				if (!lst.contains(twinKw))
					{
					lst.add(twinKw);
					}
				// word_max -> word_min
				// --------
				// NOTE: only when FULL_LAs
				if (fullLAs)
					{
					if ((lst = (ArrayList) kwToCollocates.get(twinKw)) == null)
						{
						lst = new ArrayList();
						kwToCollocates.put(twinKw, lst);
						}

					// if new kw->kw els don't do anything
					if (!lst.contains(kw))
						{
						lst.add(kw);
						}
					}

				} // valid and open word
			}//second word loop
		}

	/**
	 * calculates an estimation for the average frequency of a term in the profile. term = kw or la see: {@link #calculateAverageKwdFrequency()}
	 * 
	 * @return
	 */
	public double calculateAverageTermFrequency()
		{
		// Example: kwCount 10, laCount 6, uniqueKwCount 4, uniqueLaCount 4 gives 16/8 = 2.0. A
		// profile built with LAs that found none falls back to the keyword-only average.
		if (uniqueLaCount > 0) // profile has LAs
			return (double) (kwCount + laCount) / (uniqueKwCount + uniqueLaCount);
		else
			// no LAs
			return calculateAverageKwdFrequency();
		}

	/**
	 * calculates an estimation for the average frequency of a keyword in this profile: kwCount/uniqueKwCount
	 * 
	 * @return - average frequency
	 */
	public double calculateAverageKwdFrequency()
		{
		// Returns 1 for an empty profile instead of dividing by zero. Example: 10 occurrences of 4
		// keywords gives 2.5.
		return (uniqueKwCount > 0) ? (double) kwCount / uniqueKwCount : 1;
		}

	/**
	 * iterator over the keywords of this profile
	 * 
	 */
	public Iterator kwIterator()
		{
		if (getKWToOccurrences() != null)
			{
			return getKWToOccurrences().keySet().iterator();
			}
		return null;
		}

	/**
	 * iterator over the lexical affinities of this profile
	 * 
	 */
	public Iterator laIterator()
		{
		if (getLAToOccurrences() != null)
			{
			return getLAToOccurrences().keySet().iterator();
			}
		return null;
		}
	
	public void printKeywords (boolean withLCpos) {
			printKeywords (new OutputStreamWriter(System.out),withLCpos, null);
	}

	public void printKeywords (OutputStreamWriter streamer, boolean withLCpos, String text)
	{
		if (getContext() == null)	return;
		try 
			{
				BufferedWriter bufWriter = new BufferedWriter(streamer);
				bufWriter.write ("******** printing: Profile Keywords " + (withLCpos?" (cascade) ":"") + "********");
				bufWriter.newLine();
    	
				//get a hold of the vector containing all sentences in this Context
				Vector s = getContext().getAllSentences();
				if (s != null)
					{    	
						
						//loop all sentences for this Context
						for (int i=0;i<s.size();i++)
							{									
								SentTerm cs = (SentTerm) s.get(i);
								bufWriter.newLine(); 
								bufWriter.write("[sent]    snt="+i+"   offset="+cs.getOffset()+"  len="+cs.getLength()+"  ");
								bufWriter.newLine(); 
								bufWriter.newLine();
			
								Vector tokens = cs.getWords();
								
								if (tokens != null)
									{    														        			
																///loop all words in this sentence
																for (int j=0;j<tokens.size();j++)
																	{   															
																		StringBuffer out = new StringBuffer ();											
																		AutoWord word = (com.ibm.hrl.juru.profiling.AutoWord) tokens.get(j);
																		String w = word.getWord();
							
            							         						 														
																		if (!withLCpos)     								 										
																			{
																				// The word is padded or cut to exactly 20
																				// characters. For example, "cat" becomes "cat"
																				// followed by 17 spaces.
																				out.append ((w+"                    ").substring(0,20)+" n = ("+i+" , "+j+")");
																			} 
								                  	else
																			{        	                  		
																				int tabDist = 80; 								                  		        	                  													        	                  		
																				int chOffset = word.getCharOffset(); 
																				// Cascade layout: indentation is the char offset
																				// modulo 80, with a 4-space prefix once the offset
																				// reaches 80. Example: offset 170 gives the prefix
																				// plus 10 spaces.
																				String lineWrap = ((chOffset / tabDist) > 0) ? "    " : "";
																				int tabCount = chOffset % tabDist;
																					
																				out.append (lineWrap);
																				
																				for (int k=0; k < tabCount; k++ )
																					{
																						out.append (" ");
																					}		
							                  			out.append (w+"          ");  // just pad 10 speces for token image
                 				  	   			if (text != null)
                        			{
                           			try
                           				{
                           					// The token is located in the text at sentence offset
                           					// plus word char offset. Any failure, such as an index
                           					// outside the text, prints a marker instead of
                           					// stopping the listing.
                           					String token = text.substring ((cs.getOffset() + word.getCharOffset()), 
                           																					((cs.getOffset() + word.getCharOffset() + word.getLength())));
                           					out.append ("["+token+"]");
                           				}
                           				catch (Exception E)
                           				{
                           					out.append ("[ERROR!!!]");
                           				}
                           			}                 				  			   			
							                  		out.append ("    snt="+word.sentNum);
							                  		out.append ("    wrd="+word.wordOffset);
							                  		out.append ("    chr="+word.charOffset);
							                  		out.append ("    len="+word.getLength());      	
          										}
             							         	
           										bufWriter.write(out.toString()+"  ");
           									  bufWriter.newLine();
             							}// eo word loop              				   							
  								}//?if tokens non null
          		}// eo sent loop
          }    
       	// The writer is flushed but not closed, so a wrapped System.out stays open.
       	bufWriter.flush();
            
      	}// eo try	
			catch (IOException ioe)
					{
						Debug.flushStackTrace(ioe);
					}
		}	


	public void print()
		{
		System.out.println("******** printing: Profile ********");

		System.out.println("Printing: keyword");

		if (kwToOccurrences != null)
			{
			Object[] keys = kwToOccurrences.keySet().toArray();
			if ((keys == null) || (keys.length == 0))
				{
				System.out.println("No keywords.");
				}
			else
				{
				for (int i = 0; i < keys.length; i++)
					{
					Keyword word = (Keyword) keys[i];

					ArrayList occurrences = (ArrayList) kwToOccurrences.get(word);

					System.out.println("Keyword num " + i + " is: " + word.getWord()
							+ ", number of occurrences: " + occurrences.size());

					String oc = "";
					for (PositionalOccurrence pos : (ArrayList<PositionalOccurrence>)occurrences)
						oc += " " + "(" + pos.getSentenceNum() + "," + pos.getWordOffset() + ")";

					System.out.println(oc);
					}
				}
			}

		if (laToOccurrences != null)
			{
			System.out.println("Printing: lexical affinities");
			System.out.println("LA win size = "+ laWinSize);
			Object[] keys = laToOccurrences.keySet().toArray();
			if ((keys == null) || (keys.length == 0))
				{
				System.out.println("No lexical affinities.");
				}
			else
				{
				for (int i = 0; i < keys.length; i++)
					{
					System.out.println("LA num " + i + " is: "
							+ ((LexicalAffinity) keys[i]).getWord() + "*"
							+ ((LexicalAffinity) keys[i]).getSecondWord()
							+ ", number of occurrences: "
							+ ((ArrayList)laToOccurrences.get(keys[i])).size());
					}
				}
			}
		}

	HashMap vectorSpaceWeights = null;
	
	/**
	 * calculates the vector space similarity between two profiles.
	 * 
	 * Formula for calculating the vector space similarity:
	 * [sigma(x*y)-sigma(x)sigma(y)]/sqrt(sigma(x^2)*sigma(y^2) where: X stands for vs weight of term in query Y stands
	 * for vs weight of term in document
	 * 
	 * @param profile
	 *            - other profile
	 * @return vector space similarity
	 */
	public double vectorSpaceSimilarity(Profile profile)
		{
		// unsupported base on null profiles.. or empty profiles
		if ((profile == null) || (profile.getKWCount() == 0)
				|| (this.getKWCount() == 0))
			{
			return 0;
			}

		// calculate the vector space weights and statistics for this Profile.
		// Note there are no additional things calculated when a profile is built.
		// Such extra stuff will be calculated upon request.
		HashMap thisVectoSpaceModel = caclulateVectorSpaceWeights();

		// now do the other profile
		HashMap otherVectoSpaceModel = profile.caclulateVectorSpaceWeights();

		Keyword kw = null;
		
		// The sum of squared weights is stored under a reserved Keyword in the same weight map.
		// These lookups rely on Keyword equality matching by word.
		double sig_xsqr = ((Double) thisVectoSpaceModel.get(new Keyword(
				"SigmaSquares"))).doubleValue();
		double sig_ysqr = ((Double) otherVectoSpaceModel.get(new Keyword(
				"SigmaSquares"))).doubleValue();

		// calculate 'sig(x*y)' - i.e. only for intersection of vocabulary
		double sig_xy = 0;
		Iterator iterator;
		// iterate over the smaller model
		if (thisVectoSpaceModel.size() <= otherVectoSpaceModel.size())
			{
			iterator = thisVectoSpaceModel.entrySet().iterator();
			while (iterator.hasNext())
				{
				Map.Entry entry = (Map.Entry) iterator.next();
				kw = (Keyword) entry.getKey();
				double this_kwdWeight = ((Double) entry.getValue())
						.doubleValue();
				if (otherVectoSpaceModel.containsKey(kw))
					{
					double other_kwWeight = ((Double) otherVectoSpaceModel
							.get(kw)).doubleValue();
					sig_xy += (this_kwdWeight * other_kwWeight);
					}
				}
			}
		else
			{
			iterator = otherVectoSpaceModel.entrySet().iterator();
			while (iterator.hasNext())
				{
				Map.Entry entry = (Map.Entry) iterator.next();
				kw = (Keyword) entry.getKey();
				double other_kwdWeight = ((Double) entry.getValue())
						.doubleValue();
				if (thisVectoSpaceModel.containsKey(kw))
					{
					double this_kwWeight = ((Double) thisVectoSpaceModel
							.get(kw)).doubleValue();
					sig_xy += (this_kwWeight * other_kwdWeight);
					}
				}
			}

		// now we have all stats needed to calculate the vector space measure
		return (sig_xy - sig_xsqr * sig_ysqr)
				/ Math.sqrt(sig_xsqr * sig_ysqr);

		} // eo vectorSpaceSimilarity() function

	/**
	 * calculates the space weights for the Profile.
	 * 
	 * @return
	 */
	HashMap caclulateVectorSpaceWeights()
		{
		// Weights are computed on the first call and reused afterwards. Nothing in this class
		// clears the cache, so keywords added later by addKeyword are not reflected.
		if (vectorSpaceWeights == null)
			{
			vectorSpaceWeights = new HashMap(getKWCount() + getLACount());

			Keyword kw = null;
			double sig_xysqr = 0;

			// go over all keywords and check pX
			Iterator iterator;
			iterator = kwIterator();

			while (iterator.hasNext())
				{
				kw = (Keyword) iterator.next();
				// Example: a keyword seen 3 times out of kwCount 12 gets weight 0.25 and adds
				// 0.0625 to the sum of squares.
				double x_weight = (double) getKWWeight(kw) / getKWTotalWeight();

				double x_weightSqr = x_weight * x_weight;
				sig_xysqr += x_weightSqr;

				// add to global map
				vectorSpaceWeights.put(kw, new Double(x_weight));
				}

			// now do the profile LAs
			if (getLAToOccurrences() != null)
				{
				iterator = laIterator();
				while (iterator.hasNext())
					{
					kw = (Keyword) iterator.next();
					// LA weights are divided by the LA total, not the keyword total. getKWWeight
					// reaches the LA map through the type-2 path.
					double x_weight = (double) getKWWeight(kw) / getLATotalWeight();
					double x_weightSqr = x_weight * x_weight;
					sig_xysqr += x_weightSqr;

					// add to global map
					vectorSpaceWeights.put(kw, new Double(x_weight));

					}// eo while

				}

			// now set the statistics instance with profile statistical values
			vectorSpaceWeights.put(new Keyword("SigmaSquares"), new Double(
					sig_xysqr));
			}

		return vectorSpaceWeights;
		}

	/**
	 * enables one to add an occurrence of a given keyword. Pt of vie of queries this is useful when a query based
	 * profile is build on demand. a new keyword to occurrence mapping and possibly a new keyword occurrence list is
	 * added.
	 * 
	 * @param keyword
	 *            - to add
	 */
	public void addKeyword(Keyword keyword)
		{
		int wrdOffset = 0;

		String keyWord = keyword.getWord();
		int size = keyWord.length();

		if (cntx != null)
			{
			// When a context exists, the current sentence count is passed to it and is also used
			// as the new occurrence's char offset. Example: a context with 3 sentences gives char
			// offset 3. Without a context the offset is 0.
			wrdOffset = getContext().getAllSentences().size();
			cntx.addWord(keyWord, 0, wrdOffset, 0, size, 1, 0);
			}

		// look for keyword in the profile map
		// if exists add to occurrence list
		// else add as a new keyword
		ArrayList occurList = (ArrayList) kwToOccurrences.get(keyword);
		// Unlike getKwsFromSent, this path has no occurrence cap. It also updates kwCount and
		// uniqueKwCount directly, keeping them in step with the map.
		if (occurList != null)
			{
			occurList.add(makeNewOccurrence(wrdOffset, size, 0, 0, (byte)0));
			kwCount++;
			}
		else
			{
			//make an occurrence /  covered by offset & length occurrence
			PositionalOccurrence occ = makeNewOccurrence(wrdOffset, size, 0, 0, (byte)0);

			occurList = new ArrayList();
			occurList.add(occ);

			kwToOccurrences.put(keyword, occurList);
			uniqueKwCount++;
			kwCount++;
			}
		}

	//--------------------------------------------------------------------------------
	// aux methods
	//--------------------------------------------------------------------------------
	/**
	 * convert user text query to context
	 * 
	 * @param txt
	 * @param lang
	 * @return
	 * @throws JuruException
	 */
	protected Context languageParse(String txt, Language lang)
			throws JuruException
		{
		if ((txt == null) || (lang == null))
			{
			throw new JuruException(Debug.error("ProfileInitParamError"));
			}

		return lang.parse(txt);
		}

	protected Keyword getKeyword(String wrd)
		{
		return new Keyword(wrd);
		}

	public Context getContext()
		{
		return cntx;
		}

	/**
	 * The base profile has no such terms. This and the getters below return null, not an empty
	 * Vector.
	 */
	public Vector getMustTerms()
		{
		return null;
		}

	public Vector getMustInsufficientTerms()
		{
		return null;
		}

	public Vector getMustNotTerms()
		{
		return null;
		}

	public Vector getPhrases()
		{
		return null;
		}

	public Vector getWildcardTerms()
		{
		return null;
		}

	/**
	 * Field initializers run before any constructor body, so the constructor below sets this flag
	 * before init reads it in the extraction methods.
	 */
	boolean fullLAs = false;

	/*
	 * parses the text and inits the profile, with LAs in the current window size if requested
	 */
	protected Profile(String qText, Language lang, boolean isWithLA,
			boolean fullLAs) throws JuruException
		{
		cntx = languageParse(qText, lang);
		if (isWithLA)
			{
			this.fullLAs = fullLAs;
			// getLAWinSize() here returns the field's initial value, DEFAULT_LA_WIN_SIZE, because
			// init has not run yet.
			init(cntx, true, getLAWinSize());
			}
		else
			{
			init(cntx, false);
			}
		}

	/**
	 * Only kwToOccurrences is allocated here. The LA maps and the context stay null until init is
	 * called.
	 */
	protected Profile(boolean fLAs)
		{
		this.fullLAs = fLAs;
		}

	/**
	 * extract las for stemmed languages: tokens sharing a word offset are treated as one word, preferring the stem.
	 * fills details in the given LA->occurrences map and in kwToCollocates, count in laCount
	 */
	protected void newExtractLas(SentTerm sent, HashMap map, int winSize) throws JuruException
		{
		if ((sent == null) || (map == null))
			{
			throw new JuruException(Debug.error("ProfileInitParamError"));
			}
		Vector wordsList = sent.getWords();

		AutoWord wrd1, wrd2;

		int i = 0;

		while (i < wordsList.size())
			{
			// Positions i up to nextTokenLocation hold all tokens at one word offset. They are
			// treated as a single word.
			int nextTokenLocation = getNextLocation(wordsList, i);

			wrd1 = selectWord(wordsList, i, nextTokenLocation);
			// word1 is closed -> ignore
			if (!wrd1.getOpen())
				{
				i = nextTokenLocation;
				continue;
				}

			// add all valid open words in window size
			for (int j = nextTokenLocation; j < wordsList.size();)
				{
				int nextTwinLocation = getNextLocation(wordsList, j);
				// ignore invalid open word
				wrd2 = selectWord(wordsList, j, nextTwinLocation);
				j = nextTwinLocation;

				if (!wrd2.getOpen())
					continue;
				// Closed words and repeats of wrd1 are skipped before the window test. Such tokens
				// beyond the window therefore do not end the scan; only an open, different word
				// does.
				if (wrd2.getWord().equals(wrd1.getWord())) // (or stem, in stemmed)
					continue;

				// wrd2 is beyond window -> stop
				if ((wrd2.getWordOffset() - wrd1.getWordOffset()) >= winSize)
					break;

				// valid open no

				laCount++;
				AutoWord wrd_min = getFirstAutoWord(wrd1, wrd2);
				AutoWord wrd_max = getSecondAutoWord(wrd1, wrd2);

				LexicalAffinity la = new LexicalAffinity(wrd_min.getWord(),
						wrd_max.getWord());
				// as we might have unique LA be sure to add only one instance per LA
				ArrayList affinityOccurrences;
				if ((affinityOccurrences = (ArrayList) map.get(la)) == null)
					{
					affinityOccurrences = new ArrayList();
					map.put(la, affinityOccurrences);
					}

				affinityOccurrences.add(this.makeNewLAOccurrence(wrd_min,
						wrd_max, (byte) (Math.max(wrd_min.getTokenType(),
								wrd_max.getTokenType()) & 0xFF)));

				// update the kwords-> LA mapping word_min -> word_max
				Keyword kw = new Keyword(wrd_min.getWord());
				Keyword twinKw = new Keyword(wrd_max.getWord());

				ArrayList lst;

				// ------
				// word_min -> word_max
				if ((lst = (ArrayList) kwToCollocates.get(kw)) == null)
					{
					lst = new ArrayList();
					kwToCollocates.put(kw, lst);
					}

				// if new kw->twin els don't do anything
				if (!lst.contains(twinKw))
					{
					lst.add(twinKw);
					}
				// word_max -> word_min
				// --------
				// NOTE: only when FULL_LAs
				if (fullLAs)
					{
					if ((lst = (ArrayList) kwToCollocates.get(twinKw)) == null)
						{
						lst = new ArrayList();
						kwToCollocates.put(twinKw, lst);
						}

					// if new kw->kw els don't do anything
					if (!lst.contains(kw))
						{
						lst.add(kw);
						}
					}

				} // valid and open word
			//second word loop

			i = nextTokenLocation;
			}

		}

	/**
	 * Returns the index just past the run of tokens sharing the word offset at i, or the list size
	 * at the end. Example: offsets [0,0,1,2,2] with i=0 give 2. This relies on tokens that share
	 * an offset being adjacent.
	 */
	private int getNextLocation(Vector wordsList, int i)
		{
		int j = i + 1;
		while ((j < wordsList.size())
				&& ((AutoWord) wordsList.elementAt(i))
						.getWordOffset() == ((AutoWord) wordsList.elementAt(j))
						.getWordOffset())
			j++;
		return j;
		}

	/**
	 * select word from a given offset. - if available stemmed word - select this one.
	 * 
	 * @param wordsList
	 * @param i
	 * @return
	 */
	private AutoWord selectWord(Vector wordsList, int i, int nextTokenLocation)
		{
		AutoWord res;

		// A group of one token is returned as is. In a larger group, the first token that isStem
		// accepts is returned, otherwise the group's first token.
		if (((i + 1) == nextTokenLocation)) // no stems
			res = (AutoWord) wordsList.elementAt(i);
		else
			// try to fetch either stem or unstemmed
			{
			for (int j = i; j < nextTokenLocation; j++)
				{
				res = (AutoWord) wordsList.elementAt(j);
				if (StemmedLanguage.isStem(res.getWord()))
					return res;
				}
			res = (AutoWord) wordsList.elementAt(i);
			}
		return res;
		}

	/**
	 * get window size of distance between two terms while calculating lexical affinities terms.
	 * 
	 * @return size
	 */
	public int getLAWinSize()
		{
		return laWinSize;
		}

	/**
	 * get the 'min' autoword using lexicographic order.
	 * 
	 * @return
	 */
	protected AutoWord getFirstAutoWord(AutoWord wrd1, AutoWord wrd2)
		{
		// The comparison is case-sensitive String order. For equal words this method and
		// getSecondAutoWord return different objects, but both callers skip equal words first.
		return (wrd1.getWord().compareTo(wrd2.getWord()) < 0) ? wrd1 : wrd2;
		}

	/**
	 * get the 'max' autoword using lexicographic order.
	 * 
	 * @return
	 */
	protected AutoWord getSecondAutoWord(AutoWord wrd1, AutoWord wrd2)
		{
		return (wrd1.getWord().compareTo(wrd2.getWord()) < 0) ? wrd2 : wrd1;
		}

	protected static String copyright()
		{
		return
			"/**************************************************************************/\n" +
			"/*  Licensed Materials - Property of Example Vendor                       */\n" +
			"/*  (c) Copyright Example Vendor Inc. 2003,2004.                          */\n" +
			"/*  All rights reserved.                                                  */\n" +
			"/*                                                                        */\n" +
			"/* US Government Users Restricted Rights - Use, duplication or            */\n" +
			"/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
			"/* Example Vendor Inc.                                                    */\n" +
			"/**************************************************************************/";
		}
} //eo class Profile
