package com.ibm.hrl.juru.profiling;

import com.ibm.hrl.juru.Language;
import com.ibm.hrl.juru.StemmedLanguage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Builds sentences of AutoWord terms from text fed one character at a time. Only notStemmedWords,
 * allSentences, sentenceOffsets and sentenceLengths are serialized; all the scanning state is
 * transient.
 */
public class Context implements  Serializable 
{ 
static final long serialVersionUID = 1L;
	/**
	 * A collection of not stemmed words (before conversion) hashed by their stemmed form.
	 */
	HashMap notStemmedWords = null;



	/**
	 * Field initializers do not run on deserialization, so currentWord and sentTerm are null on a
	 * deserialized instance.
	 */
	transient char [] currentWord = new char[MAXWORD];
	
	transient int placeInWord = 0;		/* Number of characters in the current (partial) word */
	transient int wordStatus = 0 ;

	/*
	The currently constructed parts of allTerms:
	*/

	transient int currWord = 0;	
	transient int currWordOffset = 0;
	/**
	 * Set when the first character enters an empty buffer; endWord stores it relative to
	 * currSentOffset.
	 */
	transient int begWordOffset ;	
	transient int currSent = 0 ;
	transient int currSentOffset = 0 ;

	/**
	 * endSentence stores this same object, so beginSentence must follow it or the next words land
	 * in the stored sentence.
	 */
	public transient SentTerm sentTerm = new SentTerm(0) ;
	Vector allSentences = new Vector();

	transient char bound = 0;
	
	/**
	 * Maximum number of chars in a token word.
	 */
	public static final int MAXWORD = 64; 
    /*
	The AllTerms/Sentence/Word processing assumes:
	-- no more then MAXWORD characters in a word (will truncate rest ...),
	-- no more then MAX_WORDS_IN_SENT words in a sentence.
	*/
	public static final int MAX_WORDS_IN_SENT = 64;
	protected static final int STATUS_NO_DIGIT = 0;
	protected static final int STATUS_STARTS_DIGIT = 1;
	protected static final int STATUS_CONTAINS_DIGIT = 2;

    transient boolean hasStopWord = false;

	transient Language lang;
	transient char[] rawText;

	/**
	 * Keeps the sentence start offsets.
	 */
	ArrayList sentenceOffsets = new ArrayList();
	/**
	 * Keeps the sentences lengths.
	 */
	ArrayList sentenceLengths = new ArrayList();

	/**
	 * @return a string representation of the raw text
	 */
	public String getText()
	{
		// Builds a new String on each call, while getTextAsCharArray returns the array itself.
		return null == rawText ? null : new String (rawText);
	}

	/**
	 * @return an array representation of the raw text
	 */
	public char[] getTextAsCharArray()
	{
		return rawText;
	}
	/**
	 * @param rawText
	 */
	public void setRawText(final char[] rawText)
	{
		this.rawText = rawText;
	}

	public Context(Language lang)
	{
		this.lang = lang;
	}
	public Context(Language lang, HashMap notStemmedWords)
	{
		this(lang);
		this.notStemmedWords = notStemmedWords;
	}

	public Vector getAllSentences()
	{
		return this.allSentences;
	}

	public ArrayList getSentenceOffsets()
	{
		return sentenceOffsets;
	}

	public ArrayList getSentenceLengths()
	{
		return sentenceLengths;
	}

	/**
	 * List.add(index, ...) inserts and shifts later entries, and throws if index exceeds the size,
	 * so sentence numbers must arrive in order without gaps.
	 */
	public void addSentenceOffset(int sentNo, Integer offset)
	{
		sentenceOffsets.add(sentNo, offset);
	}

	public void addSentenceLength(int sentNo, Integer length)
	{
		sentenceLengths.add(sentNo, length);
	}

	/**
	 *	Returns true iff there is no place to insert a character to the word in progress.
	 */
	public final boolean overflow()
	{
		return placeInWord >= MAXWORD;
	}
	/**
	 *	Add the character char to word in progress,
	 *		except if overflow() is true;
	 *		records the word's start offset when the buffer is empty;
	 *		Adjusts current word offset and word length counter.
	 */
	public final void addCharacter(char ch, int curr)
	{
		// Characters past MAXWORD (64) are dropped, which truncates the word without updating
		// currWordOffset.
		if (overflow()) return;
		/* Record offset of first character: */
		if (placeInWord == 0) begWordOffset = curr;
		currentWord[placeInWord++] = ch;
		currWordOffset = curr;
	}
	/**
	 *	Adds a letter to the word in progress.
	 */
	public final void addLetter(char ch, int curr)
	{
		addCharacter(ch , curr);
	}
	/**
	 *	Add a digit to the word in progress.
	 *	Sets the word status to STATUS_CONTAINS_DIGIT.
	 */
	public final void addDigit(char ch, int curr)
	{
		addCharacter(ch , curr);
		wordStatus=STATUS_CONTAINS_DIGIT;
	}
	/**
	 *	Adds a digit as addDigit would,
	 *		except that it also sets the word status to STATUS_STARTS_DIGIT.
	 */
	public final void addStartingDigit(char ch, int curr)
	{
		addCharacter(ch , curr);
		wordStatus=STATUS_STARTS_DIGIT;
	}
	/**
	 *	Sets the current sentence end character, for instance
	 *		'.' for end of regular sentence,
	 *		';' for end of list member.
	 */
	public final void handleBoundary(char ch, int currOffset)
	{
		bound = ch;
		currWordOffset = currOffset;
	}
	/**
	 *	Adds sentence boundary marker to allTerms. 
	 *		This marker is the last set by 
	 *		handleBoundary.
	 */
	public final void addBoundary(int curr)
	{
		// Unlike addCharacter, this and addHyphen leave currWordOffset unchanged.
		if (overflow()) return;
		/* Record offset of first character: */
		if (placeInWord == 0) begWordOffset = curr;
		currentWord[placeInWord++] = bound;
	}
	/**
	 *	Adds a hyphen to the word in progress.
	 */
	public final void addHyphen(int curr)
	{
		if (overflow()) return;
		/* Record offset of first character: */
		if (placeInWord == 0) begWordOffset = curr;
		currentWord[placeInWord++] = '-';
	}
	/**
	 *	Handles a "hyphen + letter", where the current position points to the letter.
	 */
	public void handleLetterAfterHyphen(char ch, int curr, boolean stopw, boolean stemm, boolean indexall)
	{
		// A hyphen after one or two characters stays inside the word ("e-mail"). After three or
		// more the word is ended and the hyphen dropped ("multi-level" gives "multi" and "level").
		if (placeInWord < 3)
			addHyphen(curr);
		else
			endWord(curr, stopw, stemm, indexall);
		
		addCharacter(ch,curr);
	}
	/**
	 *	Handles a "hyphen + digit".
	 */
	public void handleDigitAfterHyphen(char ch, int curr)
	{
		addHyphen(curr);
		addDigit(ch, curr);
	}
	/**
	 *	Handles the occurrence of a dot and the following character.
	 *		As this is called only in one case, we assume that the
	 *		current position is one past the '.'
	 */
	public final void addDot(int curr)
	{
		// The caller's position is one past the '.', so the dot is recorded at curr-1.
		addCharacter('.' , curr-1);
	}
	/**
	 *	Adds a comma at the position before the current one.
	 */
	public final void addComma(int curr)
	{
		addCharacter(',' , curr-1);
	}
	public final void checkAbbreviation(char ch, int curr, boolean stopw, boolean stemm, boolean indexall)
	{
		// The lookup uses the word without its dot. An abbreviation keeps its dot and the sentence
		// continues; otherwise the dot closes the sentence and a new one starts at curr.
		if (lang.isAbbreviation(String.copyValueOf(currentWord,0,placeInWord)))
		{
			addDot(curr);
			endWord(curr, stopw, stemm, indexall);
		}
		else
		{
			endWord(curr, stopw, stemm, indexall);
			endSentence(curr);
			beginSentence(curr);
		}
	}

	/**
	 * 	Ends the word which has so far been filled in currentWord: adds it (and its stemmed
	 *		form, if any) to the current sentence; then clears currentWord (i.e. sets
	 *		placeInWord to 0).
	 */
	public void endWord(int curr, boolean stopw, boolean stemm, boolean indexall)
	{
		/* Do not issue empty words: */
		if (placeInWord == 0) return;

        
		boolean isOpen = true;	/* Set false for stopwords */

        boolean orgTermPresent = false;
        
		String newWord = new String(currentWord,0,placeInWord); 
		// Accents are folded before the stopword, proper-name and stem lookups, so those lists are
		// matched against folded forms.
		newWord = AccentFolder.fold(newWord);

			AutoWord originalAwtmp = null;
			
			/* Issue the original word first when all words are indexed: */
			if (indexall)
			{
			    // With indexall the original form is always emitted, open, even for a stopword,
			    // because orgTermPresent then skips the "@" branch.
			    originalAwtmp = new AutoWord(newWord, begWordOffset-currSentOffset, currWord,
						  						 currSent, placeInWord, wordStatus, isOpen);
			    sentTerm.words.addElement(originalAwtmp);
                orgTermPresent = true;
			    
			}

			/*	
			Now tackle stopwords and stemming:
			*/
			if (newWord.length() >= 2 && !lang.isStopword(newWord))
			{

				// When stemm is true and the word is not a number, lang must be a StemmedLanguage
				// or the cast below throws ClassCastException.
				if (stemm && !lang.isProperName(newWord))
				{
					
					/* The word may be stemmed (numbers are normalized instead): */
						String stemmedWord;
						if (NumericFormat.isNumber(newWord)){
							// Numbers are normalized rather than stemmed: "+323" becomes "323" and
							// "-323.0" becomes "-323".
							stemmedWord = NumericFormat.format(newWord);
						}else{
						stemmedWord = ((StemmedLanguage) lang).stem(newWord);
						}
						if (stemmedWord != null && !stemmedWord.equals(newWord))
						{

							/* The stemming resulted in a different word.
							 * If Stemmer is provided, update it */
							updateStemmer(stemmedWord,newWord);
							// The stem takes the place of the original term; the unstemmed form
							// survives only in notStemmedWords.
							orgTermPresent = true;
						
						/* Now, finally, we are ready to output the new word: */
						
						AutoWord awtmp = new AutoWord(stemmedWord, begWordOffset-currSentOffset, currWord,
						  						 currSent, placeInWord, wordStatus, isOpen);
						sentTerm.words.addElement(awtmp);

                    }
				}
			}
			else if (stopw)
			{
				// Only with stopw is a stopword replaced by the closed filler "@"; otherwise it is
				// emitted as an open term.
				newWord = "@";
				isOpen = false;
			}
			
			/* Issue the original word unless a term was already issued for it: */
			if (!orgTermPresent)
			{
			    originalAwtmp = new AutoWord(newWord, begWordOffset-currSentOffset, currWord,
							  					 currSent, placeInWord, wordStatus, isOpen);
			    sentTerm.words.addElement(originalAwtmp);
			}

		placeInWord=0;
		wordStatus=STATUS_NO_DIGIT; currWordOffset = 0;
		// Word positions stay below MAX_WORDS_IN_SENT (64) because the 64th word forces a new
		// sentence.
		currWord++;
		if(currWord >= MAX_WORDS_IN_SENT){
				endSentence(curr);
				beginSentence(curr);
		}
	}

	/**
	 * Keeps, for each stem, the shortest original form seen. "running" stores run→running, a later
	 * "runs" (4 < 7) replaces it, and "runner" (6) is ignored.
	 */
	public void updateStemmer(String newWord, String oldWord) {
		if (this.notStemmedWords!=null)
		{
			/* A hashmap may be set to collect the mapping between the 
			   stemmed and not stemmed forms of the terms */
			Object mappedWord = this.notStemmedWords.get(newWord);
			if(mappedWord == null){
				if (newWord.length() < oldWord.length() 
							|| newWord.length() == oldWord.length() && newWord.compareTo(oldWord) != 0)
				{
					this.notStemmedWords.put(newWord,oldWord);
				}
			}else
			{
	            // we already have for the stemmed word some form, so we 
	            // keep the shortest original form
	            String shortestForm = (String)mappedWord;
	            
	            if(oldWord.length() < shortestForm.length()){
	                if (oldWord.compareTo(newWord)==0)
	                	this.notStemmedWords.remove(newWord);
	                else
	                	this.notStemmedWords.put(newWord,oldWord);
	            }

			}
		}
	}

    /**
     *	Finishes a sentence: stores it with its offset and length if it has words,
     *		then resets the word counter.
     */
    public final void endSentence(int curr)
    {
	 	// Empty sentences are dropped without advancing currSent, so stored sentence numbers stay
	 	// contiguous, as addSentenceOffset requires.
	 	sentTerm.length = curr-currSentOffset;
		if(sentTerm.words.size() > 0){
			allSentences.addElement(sentTerm);
            addSentenceOffset(currSent, new Integer(currSentOffset));
            addSentenceLength(currSent, new Integer(curr - currSentOffset));
			currSent++;
		}
		// sentTerm is not replaced here; beginSentence must be called next.
		currWord=0;
    }
    /**
     *	Starts a new sentence at the given offset.
     */
    public final void beginSentence(int curr) 
    {
		sentTerm = new SentTerm(curr);
		currSentOffset = curr;
		currWordOffset = 0;
    }
    public boolean hasStopWords() {
        return hasStopWord;
    }
    
    /**
     * Ends an entire sentence, where the
     * @param sentNo        number of sentence
     * @param offset        raw offset of first word in sentence
     * @param length        raw length of sentence
     */
    public final void endSentenceByNumber(int sentNo, int offset, int length)
    {
        sentTerm.offset = offset;
        sentTerm.length = length;
        // Stores the sentence even when it has no words.
        allSentences.addElement(sentTerm);
        addSentenceOffset(sentNo, new Integer(offset));
        addSentenceLength(sentNo, new Integer(length));
    }
    
    /**
     * Ends an entire sentence, using its number as its offset.
     * @param sentNo        number of sentence
     */
    public final void endSentenceByNumber(int sentNo)
    {
        if(sentTerm.words.size() > 0){
            allSentences.addElement(sentTerm);
        }
        // The sentence number is recorded as its offset, even when the empty sentence is not
        // stored, and no length entry is added.
        addSentenceOffset(sentNo, new Integer(sentNo));
    }
    
    public final void beginSentenceByNumber(int sentNo) 
    {
        sentTerm = new SentTerm(sentNo);
        
    }
    
    public void addWord(String word, int pos, int sentNo, int offset, int length, float rawWeight, int area)
    {
        	
		String h = AccentFolder.fold(word);
		boolean stat = true;
    	// "@" is the stopword filler, so it is added as a closed term.
    	if (h.equals("@"))
    	    	stat = false;
        sentTerm.words.addElement(new AutoWord(h, offset, pos, sentNo, length, 0, stat,rawWeight,area));
    }
    
    public void addWord(String word, int pos, int sentNo, int offset, int length)
    {
    	
		String h = AccentFolder.fold(word);
		boolean stat = true;
    			
    	if (h.equals("@"))
    	    	stat = false;
        sentTerm.words.addElement(new AutoWord(h, offset, pos, sentNo, length, 0, stat));
    }
    
    public String getDecadeTerm()
    {
    	String returnString = null;
    	
    	Vector sentences = this.getAllSentences();
    	if (sentences != null && sentences.size() > 0)
    	{
    		for (int i = 0; i < sentences.size(); i++)
    		{
    			SentTerm sentence = (SentTerm)sentences.elementAt(i);
    			Vector words = sentence.getWords();
    			for (int j = 0; j < words.size(); j++)
    			{
    				AutoWord word = (AutoWord)words.elementAt(j);
    				String wordStr = word.getWord();
    				// Matches five-character decade forms such as "1990s" or "2000s". The first
    				// match in document order is returned, and null if none is found.
    				if (wordStr.length() == 5 && (wordStr.startsWith("1") || wordStr.startsWith("2")) && Character.isDigit(wordStr.charAt(1)) && Character.isDigit(wordStr.charAt(2)))
    					if (wordStr.endsWith("0s"))
    						return wordStr;
    			}
    		}
    	}
    	return returnString;
    }
    
    public Vector getWords()
    {
    	// Returns null rather than an empty Vector when no sentence has been stored.
    	Vector result = null;
    	
    	Vector sentences = this.getAllSentences();
    	if (sentences != null && sentences.size() > 0)
    	{
    		result = new Vector();
    		for (int i = 0; i < sentences.size(); i++)
    		{
    			SentTerm sentence = (SentTerm)sentences.elementAt(i);
    			Vector words = sentence.getWords();
    			if (words != null && words.size() > 0)
    				for (int j = 0; j < words.size(); j++)
    				{
    					AutoWord word = (AutoWord)words.elementAt(j);
    					result.addElement(word);
    				}
    		}
    	}
    	
    	return result;
    }

	/**
	 * @return language
	 */
	public Language getLanguage() {
		return this.lang;
	}
	
	/**
	 * Replace stopwords with filler
	 *
	 */
	public void cleanStopwords(){
		
		Language lang = this.getLanguage();
		if (lang == null){
			return;
		}
		
		AutoWord word;
		
		
		/* Go over all sentences and place "@" instead of stopword: */
		for(int sn = 0; sn < this.allSentences.size(); sn++){
			Vector sent = ((SentTerm) (this.allSentences.elementAt(sn))).getWords();
			for(int i=0; i < sent.size(); i++){
				word = (AutoWord) sent.elementAt(i);
				// Same rule as endWord: words shorter than two characters and stopwords become
				// closed "@". Only stored sentences are changed, not the sentence still in
				// progress.
				if (word.getWord().length() < 2 || lang.getStopWords().containsKey(word.getWord())){
						word.setWord("@");
						word.setOpen(false);
				}
			}
		}
	}

	protected static String copyright(){
		return "/**************************************************************************/\n"+
		       "/*  Licensed Materials - Property of Acme                                 */\n"+
		       "/*  (c) Copyright Acme Ltd 2003,2004.                                     */\n"+
		       "/*  All rights reserved.                                                  */\n"+
		       "/*                                                                        */\n"+
		       "/* US Government Users Restricted Rights - Use, duplication or            */\n"+
		       "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"+
		       "/* Acme Ltd.                                                              */\n"+
		       "/**************************************************************************/";	
	}
    
}
