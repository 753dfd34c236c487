package com.ibm.hrl.juru.profiling;

import com.ibm.hrl.juru.AbstractQuery;
import com.ibm.hrl.juru.ContentEncoder;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Language;
import com.ibm.hrl.juru.NgramStrictLanguage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Builds a query as a Context. Plain and must terms go into numbered sentences, phrases go into
 * allPhrases, and operator terms go into per-type lists. Each list stays null until its first term
 * arrives.
 */
public class QueryContext extends Context
{

    static final long serialVersionUID = 1L;
	
    /**
     * Joins the encoded field name to a term, so a term in field f is stored as the encoded f,
     * then ':', then the term.
     */
    public static final char FIELD_SEP_CHAR = ':';
    
    /**
     * These codes index TYPE_NAME, so their values must stay 0 to 4 in this order.
     */
    public static final int TYPE_SIMPLE = 0;
    public static final int TYPE_MUST = 1;
    public static final int TYPE_MUST_NOT = 2;
    public static final int TYPE_WILDCARD = 3;
    public static final int TYPE_MUST_INSUFFICIENT = 4;
    
	/**
	 * A Vector of all phrases.
	 */
	Vector allPhrases = null;
	
	/**
	 * The required terms in the query.
	 */
	Vector mustTerms = null;
	
	/**
	 * The "must insufficient" terms in the query.
	 */
	Vector mustInsufficientTerms = null;
	
	/**
	 * The terms that should NOT appear in the matching documents.
	 */
	Vector mustNotTerms = null;
	
	Vector wildcardTerms = null;
	
	private boolean returnAllDocs = false; 
	
   /**
    * Indexed by the TYPE_ constants, so a new type needs an entry at the matching position.
    */
   public static final String[] TYPE_NAME = new String[] {"Simple", "Must_Appear", 
	   "Must_Not_Appear", "Wild_Card", "Must_Insufficient"}; 
	/**
	 * Constructor
         * @param lang
	 */
	public QueryContext (Language lang)
	{
		super (lang);
	}

        /**
         * Constructor
         * @param lang
         * @param queryParameters
         */
        public QueryContext (Language lang,HashMap queryParameters)
	{
		super (lang,queryParameters);
	}
	/**
	 * Adds a term according to its type: must-not and wildcard terms
	 * are only recorded in their lists, must-insufficient terms are
	 * only recorded in their list, and all other terms are added to
	 * the current sentence (must terms are also recorded).
         * @param term
	 * @param wordOffset
	 * @param sentenceNum
	 * @param pos
	 * @param len
	 * @param weight
	 * @param type
	 */
	public void addWord (String term, int wordOffset, int sentenceNum, int pos,
	                     int len, float weight, int type)
	{
		// Only the "@" term leaves this false, and such a term is recorded nowhere.
		boolean open=true;
		String newTerm=term;
		newTerm=AccentFolder.fold(newTerm); // fold accented characters
		if  (newTerm.equals("@")) // "@" terms are not added
		{
			open = false;
		}
		else
		{
			switch (type)
			{
			// Must-not terms are only listed and are never added to a sentence, so they take no
			// position in it.
			case TYPE_MUST_NOT:
				if (mustNotTerms == null)
				{
					mustNotTerms = new Vector ();
				}
				mustNotTerms.add (newTerm);
				break;
				
			case TYPE_WILDCARD:
				// The term must be non-empty, because its last character is dropped. "comp*" is
				// stored as "comp", and an empty term makes substring throw.
				if (wildcardTerms == null)
				{
					wildcardTerms = new Vector ();
				}
				//remove wild card char from term, for later directory search
				wildcardTerms.add(newTerm.substring(0, newTerm.length()-1));
				break;
			// Kept out of the sentence; the term is listed below.
			case TYPE_MUST_INSUFFICIENT:
				break;
			// Simple, must and any unrecognized type are added to the current sentence.
			default:
				sentTerm.words.addElement (new AutoWord (newTerm, pos, wordOffset,
				                         sentenceNum,len, 0, open, weight));					
				break;
			}
			
			// A must term thus ends up both in the sentence and in mustTerms. Duplicates are kept.
			if (open==true && type==TYPE_MUST)
			{
				if (mustTerms==null)
				{
					mustTerms = new Vector ();
				}
				mustTerms.add(newTerm);
			}
			else if (open==true && type==TYPE_MUST_INSUFFICIENT)
			{
				if (mustInsufficientTerms==null)
				{
					mustInsufficientTerms = new Vector ();
				}
				mustInsufficientTerms.add(newTerm);
			}
		}
	}
	
	/**
	 * The wildcard operator is not counted as an operator here.
	 */
	public final static boolean isOperator( char op )
	{
		return ( isPlusOperator(op) || isMustInsufficientOperator(op) || isMinusOperator(op) );
	}
	public final static boolean isPlusOperator( char op )
	{
		return ( op == AbstractQuery.getPlusOperator() );
	}
	public final static boolean isMustInsufficientOperator( char op )
	{
		return ( op == AbstractQuery.getMustInsufficientOperator() );
	}
	public final static boolean isMinusOperator( char op )
	{
		return ( op == AbstractQuery.getMinusOperator() );
	}
	public final static boolean isWildcardOperator( char op )
	{
		return ( op == AbstractQuery.getWildcardOperator() );
	}

	/**
	 * Returns the list of mandatory terms, or
 	 * null if none were added.
	 */
	public Vector getMustTerms() {
		return mustTerms;
	}

	/**
	 * @return Returns the mustInsufficientTerms.
	 */
	public Vector getMustInsufficientTerms() {
		// Null if no must-insufficient term was added. Like the other getters, this returns the
		// internal list itself, so changes by the caller show up in this context.
		return mustInsufficientTerms;
	}

	/**
	 * Returns the list of "must not appear" terms, or
 	 * null if none were added.
	 */
	public Vector getMustNotTerms() {
		return mustNotTerms;
	}

	/**
	 * @return Returns the allPhrases.
	 */
	public Vector getPhrases() {
		return allPhrases;
	}
	
	/**
	 * @return Returns the wildcardTerms.
	 */
	public Vector getWildcardTerms() {
		return wildcardTerms;
	}

	/**
	 * Adds the terms (or phrases) under the specified field name.
	 * The field name is used as a prefix to each term (or phrase).
         * @param fieldName
         * @param fieldText
         * @param type
	 */
	public void addField (String fieldName, String fieldText, int type) throws JuruException {
		AutoWord sWord = null;
		SentTerm newPara;
		int sNum; 
		Vector paragraphs,sents;

		// Encoded once here, then used as the prefix of every word.
		fieldName = ContentEncoder.fieldNameEncode(fieldName);
		
		// Text opening with a quote becomes one phrase. It is parsed with stopwords kept and no
		// stemming, and it is not added to any sentence.
		if (fieldText.startsWith ("\""))
		{
			Context testDoc = lang.parse (fieldText, false, false, false);
			paragraphs = testDoc.getAllSentences();
			if (paragraphs!=null && paragraphs.size()>0)
			{
				// Phrases added here all get offset 0.
				QueryPhrase newPhr = new QueryPhrase (0, type);
				for (int j=0; j<paragraphs.size(); j++)
				{	
					newPara = (SentTerm)paragraphs.elementAt(j);
					sents = newPara.getWords();
					
					//add first word of paragraph separately, for offset check
					if (sents!=null && sents.size()>0)
					{
						sWord = (AutoWord)sents.elementAt(0);
						sWord.setWord(fieldName + FIELD_SEP_CHAR+sWord.getWord());
						int currentWordOffset=sWord.getWordOffset();
						newPhr.words.add(sWord); //add first word of paragraph
						// Each parsed word is renamed in place. Later words are kept only while
						// their word offset grows: offsets 0,1,1,2 keep the words at 0, 1 and 2.
						for (int i=1; i<sents.size(); i++)
						{
							sWord = (AutoWord)sents.elementAt(i);
							if (currentWordOffset<sWord.getWordOffset()) //taking only the first part, to eliminate referral to a future paragraph
							{
								sWord.setWord(fieldName + FIELD_SEP_CHAR + sWord.getWord());
								newPhr.words.add(sWord);
								currentWordOffset=sWord.getWordOffset();
							}
						}
					}
				}
				if (allPhrases==null)   allPhrases = new Vector ();
				allPhrases.add (newPhr);
			}
		}
		else
		{
		  // New sentences are numbered after the existing ones, so with 3 sentences present the
		  // first new one is 3.
		  sNum = getAllSentences().size(); //sNum is set with the number of already existing sentences
			paragraphs = lang.parse (fieldText).getAllSentences();
			if (paragraphs!=null && paragraphs.size()>0)
			{//each parsed sentence becomes a new sentence after the existing ones
				for (int j=0; j<paragraphs.size(); j++)
				{	
					newPara = (SentTerm)paragraphs.elementAt(j);
					sents = newPara.getWords();
					if (sents!=null && sents.size()>0)
					{
						// A sentence is begun only for a paragraph with words, so empty paragraphs
						// use no number.
						beginSentenceByNumber(sNum);
						for (int i=0; i<sents.size(); i++){
							sWord = (AutoWord)sents.elementAt(i);
							// Words the parser marks as not open are dropped.
							if  (sWord.getOpen()){
								addWord( fieldName + FIELD_SEP_CHAR+sWord.getWord(),
										     sWord.getWordOffset(), 
										     sNum, 
										     sWord.getCharOffset(),
										     sWord.getLength(),
										     sWord.getWeight(),
										     type);
							}
						}
						endSentenceByNumber(sNum++);
					}
				}
			}
		}
	}
	
	/**
	 * Sets the allPhrases member
	 */
	public void initPhrases (){
		// Has no effect once the list exists, so phrases already stored are kept.
		if (allPhrases==null)   {allPhrases = new Vector ();}	
	}
	
	/**
	 * Adds the query fragments as query sentences, phrases and operator terms.
	 * For an NgramStrictLanguage the fragments are first expanded (unigrams,
	 * phrase expansion or phrase replacement) as the language enables.
	 * @throws JuruException 
	 */
	public void addFragments(QueryFragment[] fragments) throws JuruException {
		Context testDoc;
		Vector paragraphs, sents;
		SentTerm newPara;
		int queryTypes;
		boolean removeStopWords, stem, orgWords;
		AutoWord sWord = null;
		int sNum=0;
		int thisWordOffset, nextWordOffset; 
		int positionOffset = -1; // indicates an invalid offset
		int sentenceStart = 0; // character offset at which the current sentence starts
		String fieldOfTerm;
		// whether a query sentence is currently open
		boolean sentenceWasMade = false;  

		// An empty array adds nothing. This also keeps fragments.length - 1 at the end from being
		// -1.
		if (fragments.length == 0) return;		
		

		// Virtual rewrite the fragments to be n-grams fragments ====================================
		// only for languages that have that feature
		if (this.lang instanceof NgramStrictLanguage)
		{
			// Expansions run in order: unigrams first, then phrase expansion, or phrase
			// replacement only when expansion is off. Each step works on the previous step's
			// output.
			NgramStrictLanguage ngramLang = (NgramStrictLanguage) this.lang;
			
			// Expand unigram fragments ---------------------
			if (ngramLang.isOneCharQuerySupportEnabled())
			{
				ArrayList newFragments = new ArrayList();
				for (int i=0; i < fragments.length; i++)
				{
					QueryFragment[] expended = ngramLang.expandUnigramFragments(fragments[i]);
					for (int j=0; j<expended.length; j++)
					{
						newFragments.add(expended[j]);
					}			
				}
				// The array is replaced, so later steps and the main loop see the expanded
				// fragments, whose count may differ.
				fragments = (QueryFragment[]) newFragments.toArray(new QueryFragment[0]);
			}
			
			// Expand fragumets with phrases ---------------------
			
			if (ngramLang.isPhraseExpansionEnabled())
			{
				ArrayList newFragments = new ArrayList();
				for (int i=0; i < fragments.length; i++)
				{
					QueryFragment[] expended = ngramLang.expandFragmentWithPhrases(fragments[i]);
					for (int j=0; j<expended.length; j++)
					{
						newFragments.add(expended[j]);
					}			
				}
				fragments = (QueryFragment[]) newFragments.toArray(new QueryFragment[0]);
			}
			else
			// Replace terms with a phrases ---------------------
			if (ngramLang.isPhraseReplacementEnabled())
			{
				ArrayList newFragments = new ArrayList();
				for (int i=0; i < fragments.length; i++)
				{
					QueryFragment[] replecments = ngramLang.replaceTermsByPhrases(fragments[i]);
					for (int j=0; j<replecments.length; j++)
					{
						newFragments.add(replecments[j]);
					}			
				}
				fragments = (QueryFragment[]) newFragments.toArray(new QueryFragment[0]);
			}
		}		

		orgWords = this.lang.isExtractOriginalWords();
		
		for (int i=0; i < fragments.length; i++)
		{
			// default values
			String text = fragments[i].getText();
			queryTypes = fragments[i].getTypes();
			fieldOfTerm = "";
			boolean isPhrase = false;
			// Stemming and stopword filtering are reset to the language defaults for each
			// fragment.
			stem = this.lang.isDoStem();
			removeStopWords = this.lang.isFilterStopwords();

			// type of return
			if((queryTypes & QueryFragment.ALL_DOCS) > 0){
				// Once any fragment carries ALL_DOCS this stays true and is not reset.
				returnAllDocs = true;				
			}
			
				// if it is indeed a field : prepare the field for fieldNameEncode word addition
			if ((queryTypes & QueryFragment.FIELDED) > 0) 
			{
				// The field is trimmed before encoding. A length of 1 below means the encoded name
				// was empty and only the separator remains.
				fieldOfTerm = ContentEncoder.fieldNameEncode(fragments[i].getField().trim() );
				fieldOfTerm += FIELD_SEP_CHAR;
				
				// an empty field name gives no prefix
				if (fieldOfTerm.length() == 1)
					fieldOfTerm = "";
			}
			
			// Phrase words are kept unstemmed.
			if ( (queryTypes & QueryFragment.PHRASE) > 0 )
			{
				queryTypes &= ~QueryFragment.OP_WILD_CARD; // ignore the wildcard operator
				stem =  false;
				isPhrase = true;
			}			

			// With any of these operators the fragment is no longer handled as a wildcard.
			if ( ( queryTypes & ( QueryFragment.OP_MUST + QueryFragment.OP_MUST_NOT + QueryFragment.OP_MUST_INSUFFICIENT) ) > 0 )
			{
				queryTypes &= ~QueryFragment.OP_WILD_CARD; // ignore the wildcard operator
			}			
			
			// phrases, wildcards and unigrams are kept in a sentence of their own
			boolean separateSentence = isPhrase || ( queryTypes & QueryFragment.OP_WILD_CARD) > 0
					|| ( queryTypes & QueryFragment.UNIGRAM) > 0;
			if (separateSentence)
			{
				// An open sentence from earlier fragments is closed first, its length running up
				// to this fragment: started at 0 with the fragment at 12, the length is 12.
				if (sentenceWasMade)
				{
					endSentenceByNumber(sNum, sentenceStart, fragments[i].getOffset() - sentenceStart);
					sentenceWasMade = false;
					sNum++;
				}
				sentenceStart = fragments[i].getOffset();
			}

			// When several bits are set the precedence is must, then must-not, then
			// must-insufficient, then wildcard. Operator terms keep their stopwords.
			int wordType = TYPE_SIMPLE;
			if ((queryTypes & QueryFragment.OP_MUST) > 0)
			{
				wordType = TYPE_MUST;
				removeStopWords = false;
			}
			else if ((queryTypes & QueryFragment.OP_MUST_NOT) > 0)
			{
				wordType = TYPE_MUST_NOT;
				removeStopWords = false;
			}
			else if ((queryTypes & QueryFragment.OP_MUST_INSUFFICIENT) > 0)
			{
				wordType = TYPE_MUST_INSUFFICIENT;
				removeStopWords = false;
			}
			else if ((queryTypes & QueryFragment.OP_WILD_CARD) > 0)
			{
				wordType = TYPE_WILDCARD;
				stem = false;
			}

			// parse the fragment
			if (wordType != TYPE_WILDCARD && !isPhrase)
			{
				testDoc = this.lang.parse(text, removeStopWords, stem, orgWords);
				// When original words are extracted, stopwords are cleaned again after parsing.
				if (removeStopWords && orgWords)
					testDoc.cleanStopwords();
			}
			else
			{
				// Wildcards and phrases are parsed with stopwords kept, no stemming and original
				// words.
				testDoc = this.lang.parse(text, false, false, true);
			}

			paragraphs = testDoc.getAllSentences();
			if (paragraphs!=null && paragraphs.size()>0)
			{
				QueryPhrase newPhr = null;
				// if the parsed text was a phrased fragment (given as "phrase"):
				if( isPhrase )
				{
					// The index is the count of phrases already stored, so phrases are numbered 0,
					// 1, 2 in arrival order.
					int index = 0;
					if( allPhrases == null) index = 0;
					else index = allPhrases.size();
					
					newPhr = new QueryPhrase ( index , wordType );
					for (int j=0; j<paragraphs.size(); j++)
					{	
						newPara = (SentTerm)paragraphs.elementAt(j);
						sents = newPara.getWords();
						
						//add first word of paragraph separately, for offset check
						if (sents!=null && sents.size()>0)
						{
							// As in addField, later words are kept only while their word offset
							// grows.
							sWord = (AutoWord)sents.elementAt(0);
							sWord.setWord(fieldOfTerm+sWord.getWord());
							thisWordOffset = sWord.getWordOffset();
							newPhr.words.add(sWord); //add first word of paragraph
							for (int k=1; k<sents.size(); k++)
							{
								sWord = (AutoWord)sents.elementAt(k);
								nextWordOffset = sWord.getWordOffset();
								if (thisWordOffset<nextWordOffset) //taking only the first part, to eliminate referral to a future paragraph
								{
									sWord.setWord(fieldOfTerm+sWord.getWord());
									newPhr.words.add(sWord);
									thisWordOffset = nextWordOffset;
								}
							}
						}
					}
					// A phrase goes only to allPhrases and opens no sentence, so sNum is not
					// advanced for it.
					initPhrases();
					allPhrases.add (newPhr);
				}
				// else - the parsed fragment wasn't a phrase
				else
				{
					// Words get consecutive positions within a sentence, and positions continue
					// across fragments that share one.
					boolean firstParagraph = true;
					// for each paragraph (==sentence)		   
					for (int j=0; j<paragraphs.size(); j++)
					{	
						newPara = (SentTerm)paragraphs.elementAt(j);
						sents = newPara.getWords();
						if (sents!=null && sents.size()>0)
						{
							boolean firstWordInParagraph = true;
							int lastWordOffset = -1;
							for (int k=0; k<sents.size(); k++){
								sWord = (AutoWord)sents.elementAt(k);
								if  ( sWord.getOpen())
								{
									// Sentences open at the first open word, so a fragment with no
									// open words leaves none.
									if ( ! sentenceWasMade ) {
										beginSentenceByNumber(sNum); 
										sentenceStart = fragments[i].getOffset();
										positionOffset = -1;
										sentenceWasMade = true;
									}
									// start a new sentence after 64 positions, or when a later paragraph begins
									else if ( (positionOffset >= 64) ||
											  ( (positionOffset >= 0) && !firstParagraph && firstWordInParagraph ) )
									{
										// The check runs before the position advances, so a
										// sentence holds positions 0 to 64. The length runs to
										// this word's absolute start: fragment offset 10, char
										// offset 5 and sentence start 0 give 15, and the next
										// sentence starts at 15.
										int sentenceLength = fragments[i].getOffset() + sWord.getCharOffset() - sentenceStart;
										endSentenceByNumber(sNum, sentenceStart, sentenceLength);
										// update sentence number
										sNum++;										  
										beginSentenceByNumber(sNum);
										sentenceStart += sentenceLength;
										positionOffset = -1;
									}
									
									// set term's prefix
									String text1 = sWord.getWord();
									// addWord strips the "*" appended here again, so wildcardTerms
									// holds the bare word.
									if( wordType == TYPE_WILDCARD )
										text1 += "*";

									// Relative to the sentence start: fragment offset 20, char
									// offset 3 and sentence start 15 give 8.
									int charPos = fragments[i].getOffset() + sWord.getCharOffset() - sentenceStart;
									// Words with the same word offset share one position, so
									// positions count distinct offsets.
									if (sWord.getWordOffset()>lastWordOffset) {
										positionOffset++;
										lastWordOffset = sWord.getWordOffset();
									}
									addWord( fieldOfTerm+text1,
										positionOffset, 
										sNum, 
										charPos,
										sWord.getLength(),
										sWord.getWeight(),
										wordType);
									firstWordInParagraph = false;
								}
							}
							firstParagraph = false;
						}
					}	
				}
			}

			if (separateSentence)
			{
				// Closes this fragment's own sentence so the next fragment cannot join it.
				if (sentenceWasMade)
				{
					endSentenceByNumber(sNum, sentenceStart, fragments[i].getOffset() + fragments[i].getLength() - sentenceStart);
					sentenceWasMade = false;
					sNum++;
				}
				// The next sentence starts right after this fragment: offset 20 and length 6 give
				// 26.
				sentenceStart = fragments[i].getOffset() + fragments[i].getLength();
			}
		}
		// finish query document
		if (sentenceWasMade)
		{
			// The last sentence runs to the end of the last fragment: start 26, last fragment at
			// 30 with length 4 give 8.
			int last = fragments.length - 1;
			endSentenceByNumber(sNum, sentenceStart, fragments[last].getOffset() + fragments[last].getLength() - sentenceStart);
		}
	}

	
	protected static String copyright()
	{
		return "/**************************************************************************/\n"
		 +"/*  Licensed Materials - Property of XYZ                                  */\n"
		 +"/*  (c) Copyright XYZ Corporation 2003,2004.                              */\n"
		 +"/*  All rights reserved.                                                  */\n"
		 +"/*                                                                        */\n"
		 +"/* US Government Users Restricted Rights - Use, duplication or            */\n"
		 +"/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
		 +"/* XYZ Corporation.                                                       */\n"
		 +"/**************************************************************************/";
	}

	/**
	 * True if any fragment seen so far had the ALL_DOCS flag.
	 */
	public boolean isReturnAllDocs() {
		return returnAllDocs;
	}

	

}
