package com.ibm.hrl.juru;

import com.ibm.hrl.juru.LanguageInterface.LanguageDescriptor;
import com.ibm.hrl.juru.LanguageInterface.NgramLanguageDescriptor;
import com.ibm.hrl.juru.profiling.AutoWord;
import com.ibm.hrl.juru.profiling.CharacterNormalizer;
import com.ibm.hrl.juru.profiling.Context;
import com.ibm.hrl.juru.profiling.QueryContext;
import com.ibm.hrl.juru.profiling.QueryPhrase;
import com.ibm.hrl.juru.profiling.SentTerm;

import java.io.BufferedReader;
import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * NgramLanguage is a language that splits words into n-grams according
 * to the window size.
 * The text is converted to lower case before it is split.
 */

public class NgramLanguage extends Language
{
    static final long serialVersionUID = 6861131528289815525L;
    
    /** The language name */
    public static final String LANG_NAME = "N-GRAM";

// maximum number of n-grams in a sentence
    static short SENT_SIZE = 64; 

    /**
     * With the default window of 3, the word "cat" is padded to "_cat_" and yields the n-grams
     * "_ca", "cat" and "at_".
     */
    public static final short DEFAULT_WIN_SIZE = 3;

    /** 
	 * Default n-gram length for indexing and searching 
	 */

    short N_SIZE = DEFAULT_WIN_SIZE;

    /** 
	 * Default constructor
     */
    public NgramLanguage() throws JuruException
    {
        super();
    }

    /** 
	 * Constructor that optionally turns on all required features
	 * @param removeStopWords if the value is true, the listed stop words are removed from the text
	 * @param normalizeCase   if the value is true, the text should be converted to lower case
	 * @param expandSynonyms  if the value is true, the text should be expanded to include synonyms
	 * @exception JuruException
     */
    public NgramLanguage(boolean removeStopWords,  boolean normalizeCase, boolean expandSynonyms) throws JuruException
    {
		super(removeStopWords, normalizeCase, expandSynonyms);
    }


	/** 
	 * @param stopWords  stopwords table to be used
     */

    public NgramLanguage(Hashtable stopWords) throws JuruException
    {
		super(stopWords);
    }
	
	/** 
	 * @param stopWords  stopwords table to be used
	 * @param removeStopWords if the value is true, the listed stop words are removed from the text
	 * @param normalizeCase   if the value is true, the text should be converted to lower case
	 * @param expandSynonyms  if the value is true, the text should be expanded to include synonyms
     */

    public NgramLanguage(Hashtable stopWords,  boolean removeStopWords,  boolean normalizeCase, boolean expandSynonyms) throws JuruException
    {
		super(stopWords, removeStopWords, normalizeCase, expandSynonyms);
    }


	/** 
	 * @param stopWords  stopwords table to be used
	 * @param removeStopWords if the value is true, the listed stop words are removed from the text
	 * @param normalizeCase   if the value is true, the text should be converted to lower case
	 * @param expandSynonyms  if the value is true, the text should be expanded to include synonyms
	 * @param winSize  window size (N-gram size)
 	 * @exception JuruException
     */

    public NgramLanguage(Hashtable stopWords,  boolean removeStopWords,  boolean normalizeCase, boolean expandSynonyms, short winSize) throws JuruException
    {
		super(stopWords, removeStopWords, normalizeCase, expandSynonyms);
		N_SIZE = winSize;
    }

	/** 
	 * @param param  class holding language specific parameters  and shared between the languages 
	 * of the same type
     */
	
    public NgramLanguage(LanguageParam param) throws JuruException
    {
		super(param);
    }

	
	/** 
	 * @param param  class holding language specific parameters  and shared between the languages 
	 * of the same type
	 * @param removeStopWords if the value is true, the listed stop words are removed from the text
	 * @param normalizeCase   if the value is true, the text should be converted to lower case
 	 * @param expandSynonyms  if the value is true, the text should be expanded to include synonyms
   *        	 @exception JuruException
     */
	
    public NgramLanguage(LanguageParam param,  boolean removeStopWords,  boolean normalizeCase, boolean expandSynonyms) throws JuruException
    {
		super(param, removeStopWords, normalizeCase, expandSynonyms);
    }

	/** 
	 * @param param  class holding language specific parameters  and shared
	 * @param winSize  window size (N-gram size)
   	 * @exception JuruException
     */

    public NgramLanguage(LanguageParam param, short winSize) throws JuruException
    {
		super(param);
		N_SIZE = winSize;
    }
	
	/** 
	 * @param param  class holding language specific parameters  and shared
	 * @param winSize  window size (N-gram size)
   	 * @exception JuruException
     */
	public NgramLanguage(LanguageParam param, String winSize) throws JuruException
    {
		super(param);
		// new Short throws NumberFormatException for text that is not a whole number within
		// -32768..32767.
		N_SIZE = (new Short(winSize)).shortValue();
    }

	
	/** 
	 * @param param  class holding language specific parameters  and shared between the languages 
	 * of the same type
	 *  @param winSize  window size (N-gram size)
 	 * @param removeStopWords if the value is true, the listed stop words are removed from the text
	 * @param normalizeCase   if the value is true, the text should be converted to lower case
 	 * @param expandSynonyms  if the value is true, the text should be expanded to include synonyms
     */
	
	public NgramLanguage(LanguageParam param, String winSize, boolean removeStopWords,  boolean normalizeCase, boolean expandSynonyms) throws JuruException
    {
		super(param, removeStopWords, normalizeCase, expandSynonyms);
		N_SIZE = (new Short(winSize)).shortValue();	
    }

	/** 
     * @param name the languageName.
     */

    public NgramLanguage(String name) throws JuruException
    {
        super(name);
    }

	
	/** 
	 * @param name  -- language name
	 * @param removeStopWords if the value is true, the listed stop words are removed from the text
	 * @param normalizeCase   if the value is true, the text should be converted to lower case
	 * @param expandSynonyms  if the value is true, the text should be expanded to include synonyms
   	 * @exception JuruException
     */

	public NgramLanguage(String name, boolean removeStopWords,  boolean normalizeCase, boolean expandSynonyms) throws JuruException
    {
        super(name, removeStopWords, normalizeCase, expandSynonyms);
    }

	/**
	 * Creates a language object from given parameters. When determining 
	 * the proper language type to be instantiated LanguageDescriptor is used.
	 * @param param - collection of parameters to be used for creation of a language
	 * @return an instance of a language
	 * @see LanguageDescriptor
	 * @see LanguageParam
	 */   
     
	public static Language createLanguage(LanguageParam param) throws JuruException
	{
		LanguageDescriptor ngramLD = param.getLanguageDescriptor();
		Language nLA = null;
		
		// A descriptor that is not an NgramLanguageDescriptor falls back to a plain NgramLanguage.
		// Otherwise the strict and mixed flags choose among the four concrete classes.
		if (ngramLD instanceof NgramLanguageDescriptor) { 
			NgramLanguageDescriptor nlD = (NgramLanguageDescriptor)ngramLD;
			
			if (nlD.isStrict()) {
				if (nlD.isMixed()) 		
					nLA = new NgramStrictMixedLanguage(param);
				else						
					nLA = new NgramStrictLanguage(param);
			}	
			else {
				if (nlD.isMixed()) 		
					nLA = new NgramMixedLanguage(param);
				else	
					nLA = new NgramLanguage(param);	
			}
		}
		else
			nLA = new NgramLanguage(param);	
		
		return nLA;
	}	


   public String getName()
   {
	// Always "N-GRAM", whatever name the descriptor in the LanguageParam carries.
	return LANG_NAME;			
   }
   
   /**
     * @return the windows size
     */
   public short getWinSize()
   {
	return N_SIZE;			
   } 
    
    /**
     * Changes the window size
     */
   public void setWinSize(short N_SIZE)
   {
   		this.N_SIZE = N_SIZE;			
   }

   public static short getSentenceSize()
   {
	    return SENT_SIZE;			
   }

    /**
     * Changes the size of the sentence
     */
   public static void setSentenceSize(short SENT_SIZE)
   {
   		// SENT_SIZE is static, so this changes the limit for every NgramLanguage instance.
   		// realParse reads it again on each step.
   		NgramLanguage.SENT_SIZE = SENT_SIZE;			
   }
   
    /** 
   * Returns array of language descriptors for all available languages 
   */
   public static LanguageDescriptor[] getAvailableLanguages()
   {
		// The array's runtime type is NgramLanguageDescriptor[], so storing any other descriptor
		// type in it throws ArrayStoreException. The names match getAvailLanguages in the same
		// order.
		LanguageDescriptor ld[] = new NgramLanguageDescriptor[4];
		ld[0] = new NgramLanguageDescriptor();
		ld[1] = new NgramLanguageDescriptor("N-GRAM-STRICT", true, null);
		ld[2] = new NgramLanguageDescriptor("N-GRAM-MIXED", false, null);
		ld[3] = new NgramLanguageDescriptor("N-GRAM-STRICT-MIXED", true, null);
				
		return ld;
   }
   
   /** Retruns a vector of  languages that may be configired for use
    * as <code>language</code> parameter for Juru as string constants naming corresponding languages.
    * Those language names may then be passed into {@link Language} object constructor
    * to create different language implementations.
    */

   public static Vector getAvailLanguages() throws JuruException {
        Vector aLangs = new Vector();
		
		// These four names must stay in step with the descriptors built by getAvailableLanguages.
		aLangs.addElement(LANG_NAME);
        aLangs.addElement("N-GRAM-STRICT");
		aLangs.addElement("N-GRAM-MIXED");
		aLangs.addElement("N-GRAM-STRICT-MIXED");
		
		return aLangs;
    }

	/** Splits the text into sentences and n-grams.
	 * @param text The text to be parsed
	 * @param properNames A hashtable containing strings that represent proper names
	 * @return a new Context holding the sentences and n-grams of the text;
	 * empty if the text is null or empty
	 */
	
    public Context parse(String text, HashMap properNames, boolean removeStopWords,  boolean normalizeCase, boolean expandSynonyms) throws JuruException
    {
       		
		Context context = new Context(this);

		// Returns the empty context before realParse, which would throw NullPointerException on
		// null text.
		if (text == null || text.length() == 0)
			return context;
	 	
	    return realParse(text, context, removeStopWords,  normalizeCase, expandSynonyms);
    }
    
	/**
     * Specialized parsing routine for query analysis
     * 
     * @param text query that should be parsed
     */
    public QueryContext queryParse(String text, boolean removeStopWords,  boolean normalizeCase, boolean expandSynonyms) throws JuruException
    {
      // text must be non-null, since there is no empty-text shortcut here. realParse returns the
      // same context it is given, so the cast holds.
      return (QueryContext) realParse(text, new QueryContext(this), removeStopWords,  normalizeCase, expandSynonyms);
    }		

	Context realParse(String origText, Context context, boolean removeStopWords,  boolean normalizeCase, boolean expandSynonyms) throws JuruException
    {	
	
		context.setRawText(origText.toCharArray());
	
		// Lowercasing uses the language's locale. For a few characters toLowerCase changes the
		// string length, and the offsets below then count chars of the lowercased text rather than
		// of origText.
		String fullText = origText.toLowerCase(getLocale());
	
		// One '_' is added at each end. Index 0 gives a word at the start a slot for its start
		// marker, and the last index gives a word at the end a slot for its end marker. Padded
		// index i is raw index i-1.
		int txtLen = fullText.length() + 2;
		char[] txtArr = new char[txtLen];
		fullText.getChars(0, fullText.length(), txtArr, 1);	// put an extra '_' character at beginning and end
		txtArr[0] = '_'; 
		txtArr[txtLen-1] = '_';
		
		// Normalize the text
		txtArr = CharacterNormalizer.normalize(txtArr, 1, txtLen-2);
	
		// '<' and '>' already end words. Turning them into spaces also lets isEos see whitespace,
		// so in "end.<p>" the '.' now ends a sentence.
		markWordSeparators(txtArr);
		
		int sentenceNumber = 0;
		int currWordsInSentence = 0;
		int currentSentOffset = 0;
		boolean bSentFull = false;
		boolean bSentenceBreak = false;
		int endx = 0;
		int lastEndx = 0;
		int cursorPos;
		char previousChar;
		
		context.beginSentenceByNumber(sentenceNumber);
		
		cursorPos = endx;
		previousChar = 'a';
		
		while (endx < txtLen) {
		
			// A sentence ends when it holds SENT_SIZE n-grams, or when an end-of-sentence
			// character followed by whitespace lies between two words. The break is applied only
			// once a next word is found.
			bSentenceBreak = (currWordsInSentence >= SENT_SIZE);
			bSentFull = bSentenceBreak && cursorPos < endx;
			
			// look for a beginning letter or digits
			for (; cursorPos < txtLen && ! Character.isLetterOrDigit(txtArr[cursorPos]); cursorPos++)
				bSentenceBreak = bSentenceBreak || (isEos(txtArr, cursorPos, txtLen)); 
				
			if (cursorPos >= txtLen)
				break;
			
			// the sentence matters only when a new word has been found - at least one new word
			
			endx = cursorPos + 1;
		
			while (endx < txtLen && Character.isLetterOrDigit(txtArr[endx]))
				endx++;
			
			// cursorPos moves back one to write the start marker '_' over the preceding separator.
			// The exception is when the previous sentence filled up mid-word: cursorPos then
			// points inside that word, and its remaining n-grams continue without a leading '_'.
			int wordSentOffset = cursorPos;
			
			if (currWordsInSentence == 0)
				currentSentOffset = cursorPos;
			
			// mark the word start with '_'
			
			if (bSentFull == false)
				txtArr[--cursorPos] = '_'; 
			
			// The character after the word is saved and replaced by the end marker '_'; it is
			// restored once the word's n-grams are done. endx ends one past the marker.
			char temp = txtArr[endx]; 	
			txtArr[endx++] = '_';
			
			if (bSentenceBreak) {
				// The finished sentence ends where its last n-gram ends (lastEndx). off converts
				// the padded start index to a raw index, and len is capped at the raw text length
				// txtLen-2.
				int off = currentSentOffset > 0 ? currentSentOffset - 1 : currentSentOffset;
				int len = bSentFull ? lastEndx : lastEndx + 1;
				if (len > txtLen - 2) len = txtLen - 2;
				len -= currentSentOffset;
				context.endSentenceByNumber(sentenceNumber, off, len);
				sentenceNumber++;
				context.beginSentenceByNumber(sentenceNumber);
				currWordsInSentence = 0;
				bSentFull = false;
				bSentenceBreak = false;
				// The word that triggered the break becomes the first word of the new sentence.
				currentSentOffset = wordSentOffset;
			}
			
			// wordLen counts both markers, so "cat" gives 5, and a window of 3 gives 5-3+1 = 3
			// n-grams. A padded word no longer than the window gives one n-gram of the whole
			// padded word, e.g. "_a_".
			int wordLen = endx - cursorPos;
			int N = (wordLen < N_SIZE)? wordLen: N_SIZE;
			
			do {
				
				String thisW = new String(txtArr, cursorPos, N);
				
				if ((( N_SIZE > 1) || !( (currWordsInSentence != 0) && (previousChar == '_') && txtArr[ cursorPos ] == '_' ))) {
				
					int off = cursorPos - currentSentOffset;
					
					int ln = N;
					// Reported offset and length exclude the '_' markers. For "cat", the n-grams
					// "_ca", "cat" and "at_" are recorded at sentence offsets 0, 0 and 1 with
					// lengths 2, 3 and 2. An n-gram made only of markers drops to length 0 and is
					// not recorded.
					if ( ln > 0 && txtArr[ cursorPos + ln - 1 ] == '_' )
						ln--;
					if ( ln > 0 && txtArr[ cursorPos ] == '_' ) {
						off++;
						ln--;
					}
					
					if ( ln > 0 ) {
						if (cursorPos + ln > txtLen - 1) ln = txtLen - 1 - cursorPos;
						// The lookup key keeps its '_' markers, because trim removes only
						// whitespace and control characters, so only entries in that form match. A
						// match is recorded as "@" and still advances the word index. close() sets
						// stopWords to null.
						if ( removeStopWords && stopWords.containsKey((thisW.trim())) )
								context.addWord( "@", currWordsInSentence, sentenceNumber, off, ln );
						else
								context.addWord(thisW, currWordsInSentence, sentenceNumber, off, ln );
						previousChar = txtArr[ cursorPos ];
						// Padded end index of the latest n-gram, from which the sentence end is
						// derived.
						lastEndx = cursorPos + N_SIZE;
						currWordsInSentence++;
					}						
				}
				cursorPos++;
				// Once the sentence is full, the loop stops even in the middle of a word.
				bSentFull = bSentFull || (currWordsInSentence >= SENT_SIZE && cursorPos + N_SIZE <= endx);
			} while (cursorPos + N_SIZE <= endx && bSentFull == false);
			
			// Restores the saved character; endx now points at it, so the next scan starts right
			// after the word.
			txtArr[--endx] = temp;
			
			// Skipped when the sentence is full, which leaves cursorPos inside the word so the
			// next pass resumes its n-grams in a new sentence.
			if (bSentFull == false)
				cursorPos = endx;	
			}
			
			// Closes the last begun sentence even when no n-grams were added to it.
			int off = currentSentOffset > 0 ? currentSentOffset - 1 : currentSentOffset;
			int len = bSentFull ? lastEndx : lastEndx + 1;
			if (len > txtLen - 2) len = txtLen - 2;
			len -= currentSentOffset;
			context.endSentenceByNumber(sentenceNumber, off, len);
			
    		return (context);
    }


	/**
	 * Replaces the word separator characters '<' and '>' by spaces, so they are not considered word characters
	 * @param arr charcterArray storing the sentence contents
 	 */
	protected void markWordSeparators( char[] arr ) {
		char sp = ' ';
		char seps[] = { '<', '>',  };
	
		for ( int i = 0; i < arr.length; i++ )
		    for ( int j = 0; j < seps.length; j++ )
			if ( arr[i] == seps[j] )
			    arr[i] = sp;
	
		return;
	}
	
	 /**
     * checks if a character is an end of sentence character
     * @param ch char in questions
     * @return true is the character is an end of sentence character, false otherwise
     */
    boolean isEosChar( char ch ) {
   		// The double quote and the colon also end a sentence, but only when followed by
   		// whitespace.
   		return ( ch == '.' || ch == '!' || ch == '?' || ch == '\"' || ch == ':' );
    }

    /**
     * checks if current character should determine end of sentence (when found in the text 
	 * in a particular position within text array
     * @param text char array for which we are looking for the end of sentence criterion
	 * @param posInTxt position of character in text we are interested in
	 * @param textLen length of text array determining the end position of sentence text
     * @return true is the character is an end of sentence character, false otherwise
     */
	
    boolean isEos( char[] text, int posInTxt, int textLen ) {
		// Positions at or past textLen count as an end. Otherwise the character must be followed
		// by whitespace, so "3.14" does not break a sentence but "done. next" does.
		if (posInTxt > textLen - 1)
			return true;
   		else if (
				       posInTxt < textLen - 1
				    && Character.isWhitespace( text[ posInTxt + 1 ] )
				    && isEosChar( text[ posInTxt ] )
				 )
   			return true;

        return false;
    }
    
   /**
	* Releases the stop words, proper names and synonyms tables used by NgramLanguage 
	*/
		
	public void close()
	{
		stopWords = null;
		properNames = null;
		syn = null;
	}

	/**
	* Educates the language object that it just re-activated itself 
	* e.g. if this is an object got serialized and read back.
	* This implementation does nothing.
	*/
	
	public void activate() {}
	
	public static void testParse(String stopList, String text) throws JuruException {
		System.out.println("Starting the NgramLanguage.parse() function test");
		System.out.println("******************************************************************************");
		String path = null;
		Hashtable stpW = Language.readStopwordsFromList(stopList);
		NgramLanguage nGl = new NgramLanguage(stpW);
		// Reads at most 100*1024 chars with a single read call, so longer files are cut there.
		// content stays null if the file cannot be read.
		char[] buffer = new char[100*1024];
		String content = null;
		try 
		{
			File file = new File(text);
			path = file.getAbsolutePath();
		    TextFileDocument doc = new TextFileDocument(path); 
			BufferedReader doc_reader = new BufferedReader(doc.createReader());
			int position = 0;
			int readBytes = doc_reader.read(buffer, position, buffer.length);
			doc_reader.close();
			if (readBytes > 0 ) content = new String(buffer, 0, readBytes);	
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
        Context con = nGl.parse(content);
		System.out.println(content+"\n\n");
		Vector sentences = con.getAllSentences();
		if (sentences != null)
		{
			System.out.println("sentneces no  = "+sentences.size());
			if (sentences.size() != 0)
			{
				for (int i=0;i<sentences.size();i++)
				{
					SentTerm term = (SentTerm) sentences.elementAt(i);
					System.out.println("words no: "+term.getWords().size()
						+" Sent offset ="+term.getOffset()+" Sent length = "+term.getLength());
					for (int j=0;j<term.getWords().size();j++)
					{
						AutoWord word = (AutoWord)term.getWords().elementAt(j);
						System.out.print(word.getWord()+" "+word.getWordOffset()+" "+word.getCharOffset()+
						" "+word.getSentNum()+":: ");
					}
					System.out.println();
				}
           }
			
		}
		nGl.close();
		System.out.println("******************************************************************************");
		System.out.println("Done with this test");
		System.out.println("");
	}

	public static void main(String[] args) {
		try {
			// args[0] is the query text and args[1] names the stop-word list; both are required.
			QueryContext con = new NgramLanguage(readStopwordsFromList(args[1])).queryTokenize(args[0]);
			Vector v1 = con.getAllSentences();
			System.out.println("\nWords: ");
			
			if (v1 != null && v1.size() > 0) { 
				for (int i=0;i<v1.size();i++) {
					SentTerm st = (SentTerm)v1.elementAt(i);
					Vector v2 = st.getWords();
					for (int j=0; j < v2.size(); j++) {
						System.out.print(" "+ ((AutoWord)v2.elementAt(j)).getWord());
					}
				}
			}
			
			System.out.println("\nmust terms: ");
			
			v1 = con.getMustTerms();
			
			if (v1 != null && v1.size() > 0) { 
				for (int i = 0; i< v1.size(); i++) {
					String s = (String)v1.elementAt(i);
					System.out.print(" "+ s);
				}
			}
			
			System.out.println("\nmust not terms: ");
			
			v1 = con.getMustNotTerms();
			
			if (v1 != null && v1.size() > 0) { 
				for (int i = 0; i< v1.size(); i++) {
					String s = (String)v1.elementAt(i);
					System.out.print(" "+ s);
				}
			}
			
			System.out.println("\nphrases: ");
			
			v1 = con.getPhrases();
			
			if (v1 != null && v1.size() > 0) { 
				for (int i=0;i<v1.size();i++) {
					QueryPhrase st = (QueryPhrase)v1.elementAt(i);
					Vector v2 = st.getWords();
					for (int j=0; j < v2.size(); j++) {
						System.out.print(" "+ ((AutoWord)v2.elementAt(j)).getWord());
					}
				}
			}
		}
		catch (Exception e) {
			System.out.println("problems with TestParse "   );
			e.printStackTrace();			
		}
	}
	
	/**
	 * For example "N-GRAM(window=3)" for the default window.
	 */
	public String toString() {
			StringBuffer b = new StringBuffer();
			b.append(getName()); 
			b.append("(window=");
			b.append(getWinSize());
			b.append(")");
			return b.toString(); 
	}
	
	
	protected static String copyright() {
		return 
		"/**************************************************************************/\n" +
		"/*  Licensed Materials - Property of Example Co                           */\n" +
		"/*  (c) Copyright Example Co 2003,2004.                                   */\n" +
		"/*  All rights reserved.                                                  */\n" +
		"/*                                                                        */\n" +
		"/* US Government Users Restricted Rights - Use, duplication or            */\n" +
		"/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
		"/* Example Co.                                                            */\n" +
		"/**************************************************************************/";
	}
}
