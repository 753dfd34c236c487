package com.ibm.hrl.juru;

import com.ibm.dltj.CapMatrix;
import com.ibm.dltj.DLT;
import com.ibm.dltj.DLTException;
import com.ibm.dltj.Dictionary;
import com.ibm.dltj.DictionaryInfo;
import com.ibm.dltj.Entry;
import com.ibm.dltj.LPS;
import com.ibm.dltj.Session;
import com.ibm.hrl.juru.LanguageInterface.FrostLanguageDescriptor;
import com.ibm.hrl.juru.LanguageInterface.LanguageDescriptor;
import com.ibm.hrl.juru.profiling.CharacterNormalizer;
import com.ibm.hrl.juru.profiling.Context;
import com.ibm.hrl.juru.profiling.QueryContext;
import com.ibm.hrl.juru.profiling.SentTerm;
import com.ibm.hrl.utils.Debug;

import java.io.File;
import java.text.StringCharacterIterator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

/**
 * FROST Language class.
 */
public class FrostLanguage extends Language
{
	static final long		serialVersionUID			= 1;

	private static int		DEPRECATED_FROST_TYPE_JMAGRAMMAR;
	static
	{
		try
		{
			// TYPE_JMAGRAMMAR is read by reflection as the dictionary type passed to
			// getAvailableEntries for Japanese grammar dictionaries. If the class or field is
			// missing, class initialization fails.
			DEPRECATED_FROST_TYPE_JMAGRAMMAR = Class.forName("com.ibm.dltj.Gloss").getField("TYPE_JMAGRAMMAR")
					.getInt(null);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	private String			langName;
	private String			dataSpec;
	private boolean			isJMA						= false;

	/**
	 * dicts is not serialized, so it is null after deserialization until activate() runs again.
	 * parse and queryParse read its length.
	 */
	private transient Dictionary[] dicts;

	private static final String LANG_NAME				= "FROST: ";
	private static CapMatrix capMatrix						= null;
	private static HashMap		lexName2langName			= null;

	static
	{
		// create the capmatrix
		// -------------

		try
		{
			// The data spec system property must be set before this class loads. Any failure here,
			// including one from the CapMatrix constructor, surfaces as UnsatisfiedLinkError
			// without the original cause.
			String dataSpec = System.getProperty("dlt.data.spec");
			if (null == dataSpec)
				throw new UnsatisfiedLinkError(Debug.error("FrostRunTimeArgNotFoundError"));
			// One CapMatrix, built from the property value at class load, is shared by all
			// instances. Constructors read the property again for dataSpec.
			capMatrix = new CapMatrix(dataSpec);
		}
		catch (Throwable e)
		{
			throw new UnsatisfiedLinkError(Debug.error("FrostRunTimeArgNotFoundError"));
		}
		// populate the lang table
		// -----------------------

		lexName2langName = null;

		// Keys are lexicon language codes. A two-letter code reaches this table as code plus "-XX"
		// through getLangName, and unknown codes map to null.
		lexName2langName = new HashMap();
		lexName2langName.put("ar-XX", "ARABIC");
		lexName2langName.put("cs-CZ", "CZECH");
		lexName2langName.put("da-DK", "DANISH");
		lexName2langName.put("de-CH", "GERMAN SWISS");
		lexName2langName.put("de-DE-prereform", "GERMAN PREREFORM");
		lexName2langName.put("de-DE-reform", "GERMAN REFORM");
		lexName2langName.put("de-XX", "GERMAN COMBINED");
		lexName2langName.put("el-GR", "GREEK");
		lexName2langName.put("en-AU", "ENGLISH AUSTRALIAN");
		lexName2langName.put("en-GB", "ENGLISH BRITISH"); 
		lexName2langName.put("en-US", "ENGLISH AMERICAN");
		lexName2langName.put("en-XX", "ENGLISH COMBINED");
		lexName2langName.put("es-ES", "SPANISH");
		lexName2langName.put("fi-FI", "FINNISH"); 
		lexName2langName.put("fr-CA", "FRENCH CANADIAN");
		lexName2langName.put("fr-FR", "FRENCH NATIONAL");
		lexName2langName.put("fr-XX", "FRENCH COMBINED");
		lexName2langName.put("it-IT", "ITALIAN");
		lexName2langName.put("ja-JP", "JAPANESE (SYSTEM)");
		lexName2langName.put("ja-JP-phs", "JAPANESE (PHONETIC, Yomifuri)");
		lexName2langName.put("ko-KR", "KOREAN");
		lexName2langName.put("nb-NO", "NORWEGIAN (Bokm\u00e5l)");
		lexName2langName.put("nl-NL", "DUTCH");
		lexName2langName.put("nn-NO", "NORWEGIAN NYNORSK");
		lexName2langName.put("pl-PL", "POLISH");
		lexName2langName.put("pt-BR", "PORTUGUESE BRAZILLIAN");
		lexName2langName.put("pt-PT", "PORTUGUESE NATIONAL");
		lexName2langName.put("pt-XX", "PORTUGUESE COMBINED");
		lexName2langName.put("ru-RU", "RUSSIAN");
		lexName2langName.put("sv-SE", "SWEDISH");
		lexName2langName.put("zh-CN", "CHINESE SIMPLIFIED");
		lexName2langName.put("zh-TW", "CHINESE TRADITIONAL");
		lexName2langName.put("langid", "LANGUAGE IDENTIFICATION");
	}

	/**
	 * Creates a FROST language object. <br>
	 * Assumes default Juru parameters. <br>
	 * 
	 * @param langName
	 *            Name of the language.
	 * @throws JuruException
	 *             If default data specifications weren't specified.
	 */
	public FrostLanguage(String langName) throws JuruException
	{
		super();
		// A bare two-letter code is widened to its combined form, for example "fr" to "fr-XX". A
		// null name throws NullPointerException here.
		if (langName.length() == 2)
			langName = langName + "-XX"; // langName is just the 2 letters
		// language code.
		this.langName = langName;
		dataSpec = System.getProperty("dlt.data.spec");
		if (null == dataSpec)
			throw new JuruException(Debug.error("FrostRunTimeArgNotFoundError"));
		// Every name starting with "ja", including "ja-JP-phs", takes the Japanese path that adds
		// grammar dictionaries.
		if (langName.startsWith("ja"))
		{
			isJMA = true;
		}
		// Must come last, because setDict reads langName, dataSpec and isJMA set above.
		activate();
	}

	/**
	 * Creates a FROST language object. <br>
	 * 
	 * @param langName
	 *            Name of the language.
	 * @param removeStopWords
	 *            If true, stop words should be removed from the text.
	 * @param expandLemmas
	 *            If true, lemmas should be expanded from the document's words.
	 * @param keepOriginal
	 *            If true, original words should be kept when expanding lemmas
	 *            which are also words.
	 * @throws JuruException
	 *             If default data specifications weren't specified.
	 */
	public FrostLanguage(String langName, boolean removeStopWords, boolean expandLemmas, boolean keepOriginal)
			throws JuruException
	{
		super(removeStopWords, expandLemmas, keepOriginal);
		if (langName.length() == 2)
			langName = langName + "-XX"; // langName is just the 2 letters
		// language code.
		this.langName = langName;
		dataSpec = System.getProperty("dlt.data.spec");
		if (null == dataSpec)
			throw new JuruException(Debug.error("FrostRunTimeArgNotFoundError"));
		if (langName.startsWith("ja"))
		{
			isJMA = true;
		}
		activate();
	}

	/**
	 * Creates a FROST language object. <br>
	 * Assumes default Juru parameters. <br>
	 * 
	 * @param stopWords
	 *            Hashtable of stop words
	 * @param langName
	 *            Name of the language.
	 * @throws JuruException
	 *             If default data specifications weren't specified.
	 */
	public FrostLanguage(Hashtable stopWords, String langName) throws JuruException
	{
		super(stopWords);
		if (langName.length() == 2)
			langName = langName + "-XX"; // langName is just the 2 letters
		// language code.
		this.langName = langName;
		dataSpec = System.getProperty("dlt.data.spec");
		if (null == dataSpec)
			throw new JuruException(Debug.error("FrostRunTimeArgNotFoundError"));
		if (langName.startsWith("ja"))
		{
			isJMA = true;
		}
		activate();
	}

	/**
	 * Creates a FROST language object. <br>
	 * 
	 * @param stopWords
	 *            Hashtable of stop words
	 * @param langName
	 *            Name of the language.
	 * @param removeStopWords
	 *            If true, stop words should be removed from the text.
	 * @param expandLemmas
	 *            If true, lemmas should be expanded from the document's words.
	 * @param keepOriginal
	 *            If true, original words should be kept when expanding lemmas
	 *            which are also words.
	 * @throws JuruException
	 *             If data specifications weren't specified.
	 */
	public FrostLanguage(Hashtable stopWords, String langName, boolean removeStopWords, boolean expandLemmas,
			boolean keepOriginal) throws JuruException
	{
		super(stopWords, removeStopWords, expandLemmas, keepOriginal);
		if (langName.length() == 2)
			langName = langName + "-XX"; // langName is just the 2 letters
		// language code.
		this.langName = langName;
		dataSpec = System.getProperty("dlt.data.spec");
		if (null == dataSpec)
			throw new JuruException(Debug.error("FrostRunTimeArgNotFoundError"));
		if (langName.startsWith("ja"))
		{
			isJMA = true;
		}
		activate();
	}

	/**
	 * Creates a FROST language object. <br>
	 * Assumes default Juru parameters. <br>
	 * 
	 * @param filePath
	 *            Configuration file path.
	 * @param langName
	 *            Name of the language.
	 * @throws JuruException
	 *             If data specifications weren't specified.
	 */
	public FrostLanguage(String filePath, String langName) throws JuruException
	{
		super(filePath);
		if (langName.length() == 2)
			langName = langName + "-XX"; // langName is just the 2 letters
		// language code.
		this.langName = langName;
		dataSpec = System.getProperty("dlt.data.spec");
		if (null == dataSpec)
			throw new JuruException(Debug.error("FrostRunTimeArgNotFoundError"));
		if (langName.startsWith("ja"))
		{
			isJMA = true;
		}
		activate();
	}

	/**
	 * Creates a FROST language object. <br>
	 * 
	 * @param filePath
	 *            Configuration file path.
	 * @param langName
	 *            Name of the language.
	 * @param removeStopWords
	 *            If true, stop words should be removed from the text.
	 * @param expandLemmas
	 *            If true, lemmas should be expanded from the document's words.
	 * @param keepOriginal
	 *            If true, original words should be kept when expanding lemmas
	 *            which are also words.
	 * @throws JuruException
	 *             If data specifications weren't specified.
	 */
	public FrostLanguage(String filePath, String langName, boolean removeStopWords, boolean expandLemmas,
			boolean keepOriginal) throws JuruException
	{
		super(filePath, removeStopWords, expandLemmas, keepOriginal);
		if (langName.length() == 2)
			langName = langName + "-XX"; // langName is just the 2 letters
		// language code.
		this.langName = langName;
		dataSpec = System.getProperty("dlt.data.spec");
		if (null == dataSpec)
			throw new JuruException(Debug.error("FrostRunTimeArgNotFoundError"));
		if (langName.startsWith("ja"))
		{
			isJMA = true;
		}
		activate();
	}

	/**
	 * Creates a FROST language object. <br>
	 * 
	 * @param langName
	 *            Name of the language.
	 * @param lp
	 *            A {@link LanguageParam} object holding all Juru language
	 *            parameters.
	 * @throws JuruException
	 *             Thrown if default data specifications are not specified.
	 */
	public FrostLanguage(String langName, LanguageParam lp) throws JuruException
	{
		super(lp);
		if (langName.length() == 2)
			langName = langName + "-XX"; // langName is just the 2 letters
		// language code.
		this.langName = langName;
		dataSpec = System.getProperty("dlt.data.spec");
		if (null == dataSpec)
			throw new JuruException(Debug.error("FrostRunTimeArgNotFoundError"));
		if (langName.startsWith("ja"))
		{
			isJMA = true;
		}
		activate();
	}

	/**
	 * Creates a FROST language object. <br>
	 * 
	 * @param langName
	 *            Name of the language.
	 * @param lp
	 *            a {@link LanguageParam} object holding all Juru language
	 *            parameters.
	 * @param removeStopWords
	 *            If true, stop words should be removed from the text.
	 * @param expandLemmas
	 *            If true, lemmas should be expanded from the document's words.
	 * @param keepOriginal
	 *            If true, original words should be kept when expanding lemmas
	 *            which are also words.
	 * @throws JuruException
	 *             Thrown if default data specifications are not specified.
	 */
	public FrostLanguage(String langName, LanguageParam lp, boolean removeStopWords, boolean expandLemmas,
			boolean keepOriginal) throws JuruException
	{
		super(lp, removeStopWords, expandLemmas, keepOriginal);
		if (langName.length() == 2)
			langName = langName + "-XX"; // langName is just the 2 letters
		// language code.
		this.langName = langName;
		dataSpec = System.getProperty("dlt.data.spec");
		if (null == dataSpec)
			throw new JuruException(Debug.error("FrostRunTimeArgNotFoundError"));
		if (langName.startsWith("ja"))
		{
			isJMA = true;
		}
		activate();
	}

	/**
	 * Activates the FROST engine with the current language. This routine is
	 * public so it can be called directly if the language isn't working after
	 * serializing, deserializing and using.
	 */
	public void activate()
	{
		try
		{
			// DLT.init runs on each activation with this instance's dataSpec. Its failures become
			// the unchecked UnsatisfiedLinkError rather than JuruException.
			DLT.init(dataSpec);
		}
		catch (Exception e)
		{
			throw new UnsatisfiedLinkError(Debug.error("FrostDllLoadingUnsatisfiedLinkError", e.getMessage()));
		}
		try
		{
			setDict(langName);
		}
		catch (DLTException e)
		{
			// A dictionary failure is reported with the language name, not the DLT message.
			throw new UnsatisfiedLinkError(Debug.error("NoFrostDictsAvailError", langName));
		}
	}

	/*
	 * get the set of lexicons that match this language and store these lexs.
	 * normally there will be just one lex but there could be multiple
	 * component lexicons
	 */
	private void setDict(String lang) throws DLTException
	{
		// search for any (*) lexicon which has a language code which matches
		// our lang.
		String lexPtnToMatch = lang + "*";
		// The pattern is the language plus "*", for example "en-US*". Type 1 selects the regular
		// dictionaries. The array length fixed here is reused by parse and queryParse.
		if (false == isJMA)
		{
			// this is for the non-japanese langs.
			CapMatrix.Entry javaDictionaryReferences[] = capMatrix.getAvailableEntries(lexPtnToMatch, 1);
			dicts = new Dictionary[javaDictionaryReferences.length];
			for (int i = 0; i < dicts.length; i++)
				dicts[i] = javaDictionaryReferences[i].activate();
		}
		else
		{
			// this is for japanese langs: the regular dictionaries first, the
			// JMA grammar dictionaries after them.
			CapMatrix.Entry javaDictionaryReferences[] = capMatrix.getAvailableEntries(lexPtnToMatch, 1);
			CapMatrix.Entry javaDictionaryReferencesJma[] = capMatrix.getAvailableEntries(lexPtnToMatch,
					DEPRECATED_FROST_TYPE_JMAGRAMMAR);
			// Regular dictionaries fill the low indices and JMA grammar dictionaries follow.
			// Example: 2 regular and 1 grammar give indices 0 and 1 regular, and index 2 takes
			// grammar entry 2 - 2 = 0.
			dicts = new Dictionary[javaDictionaryReferences.length + javaDictionaryReferencesJma.length];
			for (int i = 0; i < dicts.length; i++)
			{
				if (i < javaDictionaryReferences.length)
					dicts[i] = javaDictionaryReferences[i].activate();
				else
					// jma should be last
					dicts[i] = javaDictionaryReferencesJma[i - javaDictionaryReferences.length].activate();
			}

		}
		return;
	}

	/**
	 * Closes the language. Operation: Erases temporary data structures.
	 */
	public void close()
	{
		// Only stop words, proper names and syn are dropped. Dictionaries and the shared CapMatrix
		// stay loaded.
		this.stopWords = null;
		this.properNames = null;
		this.syn = null;
	}

	/**
	 * Creates a Frost language from a LanguageParam object.
	 * 
	 * @param lp
	 *            LanguageParam object.
	 * @return The Frost language created.
	 * @throws JuruException
	 *             If an error occurs.
	 */
	public static Language createLanguage(LanguageParam lp) throws JuruException
	{
		// The descriptor must be a FrostLanguageDescriptor, or the cast throws ClassCastException.
		FrostLanguageDescriptor lang = (FrostLanguageDescriptor) lp.getLanguageDescriptor();
		return new FrostLanguage(lang.getName(), lp);
	}

	/**
	 * Returns a Vector of String values describing the various languages
	 * supported by the FROST engine.
	 * 
	 * @return Vector of String values describing supported languages, or null
	 *         if the data specification is missing or the lookup fails.
	 * @see #getAvailableLanguages
	 */
	public static Vector getAvailLanguages()
	{
		String dataSpec = System.getProperty("dlt.data.spec");
		return dataSpec == null ? null : getRealAvailLanguages(dataSpec);
	}

	private static Vector getRealAvailLanguages(String dataSpec)
	{
		try
		{
			DLT.init(dataSpec);
			Vector availLanguages = new Vector();
			// find the available languages
			File[] dicts = Dictionary.find("*", 1);
			DictionaryInfo input = new DictionaryInfo();
			for (int i = 0; i < dicts.length; i++)
			{
				// The header holder is reused, so it is cleared before each dictionary to keep
				// earlier languages out.
				input.clear();
				Dictionary.readHeader(dicts[i], input);
				String[] langs = input.getLanguages();
				for (int ii = 0; ii < langs.length; ii++)
				{
					// returnString is as follows:
					// FROST: fr-FR --> FRENCH NATIONAL where lang = fr-FR
					String returnString = LANG_NAME + langs[ii] + " --> " + getLangName(langs[ii]);
					availLanguages.addElement(returnString);
				}
			}
			return availLanguages;
		}
		// If we cant find lexicons or some other unexpected problem we will report null---> nothing is avail.
		catch (Throwable t)
		{
			return null;
		}
	}

	/**
	 * Returns an array of LanguageDescriptor objects describing the various
	 * languages supported by the FROST engine.
	 * 
	 * @return Array of LanguageDescriptor objects describing supported
	 *         languages, or null if the data specification is missing or the
	 *         lookup fails.
	 */
	public static LanguageDescriptor[] getAvailableLanguages()
	{
		String dataSpec = System.getProperty("dlt.data.spec");
		return dataSpec == null ? null : getRealAvailableLanguages(dataSpec);
	}

	private static LanguageDescriptor[] getRealAvailableLanguages(String dataSpec)
	{
		try
		{
			DLT.init(dataSpec);
			File[] dicts = Dictionary.find("*", 1);
			FrostLanguageDescriptor[] availLanguages;
			int langCount = 0;
			Vector langVector = new Vector();
			DictionaryInfo input = new DictionaryInfo();
			for (int i = 0; i < dicts.length; i++)
			{
				input.clear();
				Dictionary.readHeader(dicts[i], input);
				String[] langs = input.getLanguages();
				// langCount always equals the vector size, and descriptors keep the dictionary
				// order.
				langCount += langs.length;
				for (int ii = 0; ii < langs.length; ii++)
				{
					langVector.addElement(langs[ii]);
				}
			}
			availLanguages = new FrostLanguageDescriptor[langCount];
			for (int i = 0; i < langCount; i++)
				availLanguages[i] = new FrostLanguageDescriptor((String) langVector.elementAt(i));
			return availLanguages;
		}
		// If we cant find lexicons or some other unexpected problem we will report null---> nothing is avail.
		catch (Throwable t)
		{
			return null;
		}
	}

	/**
	 * Returns the name of the language.
	 * 
	 * @return The language name.
	 */
	public String getName()
	{
		return langName;
	}

	/**
	 * Parses a text and returns result in a Context object.
	 * 
	 * @param text
	 *            Text to be parsed.
	 * @param properNames
	 *            HashMap of proper nouns. Keys are the nouns.
	 * @param removeStopWords
	 *            Whether to remove stop words while parsing.
	 * @param expandLemmas
	 *            Whether to expand lemmas while parsing.
	 * @param keepOriginal
	 *            Whether to keep original words when expanding lemmas.
	 * @return A context object representing the parsed text.
	 */

	public Context parse(String text, HashMap properNames, boolean removeStopWords, boolean expandLemmas,
			boolean keepOriginal)
	{
		Context ctx = new Context(this);
		// Check for empty Text
		if (text == null || text.length() == 0)
		{
			Debug.print(1, "FrostParseFailedEmptyTextMsg");
			return ctx;
		}

		// Parsing runs on the normalized text. All span offsets and the raw text stored in the
		// context refer to it, not to the caller's string.
		char[] rawText = text.toCharArray();
		rawText = CharacterNormalizer.normalize(rawText);
		text = new String(rawText);
		ctx.setRawText(rawText);

		Session sess = null;
		try
		{
			sess = new Session(langName);
			if (false == isJMA)
			{
				// Entries are re-activated into the array sized by setDict on every parse. The
				// available entry lists must still hold at least dicts.length entries.
				CapMatrix.Entry javaDictionaryReferences[] = capMatrix.getAvailableEntries(langName + "*", 1);
				for (int i = 0; i < (dicts.length); i++)
					dicts[i] = javaDictionaryReferences[i].activate();

				sess.open(dicts, 0);

			}
			else
			{
				CapMatrix.Entry javaDictionaryReferences[] = capMatrix.getAvailableEntries(langName + "*", 1);
				CapMatrix.Entry javaDictionaryReferencesJma[] = capMatrix.getAvailableEntries(langName + "*",
						DEPRECATED_FROST_TYPE_JMAGRAMMAR);
				for (int i = 0; i < (dicts.length); i++)
					if (i < javaDictionaryReferences.length)
						dicts[i] = javaDictionaryReferences[i].activate();
					else
						// jma should be last
						dicts[i] = javaDictionaryReferencesJma[i - javaDictionaryReferences.length].activate();
				// process the dictionaries in the order they appear.
				sess.open(dicts, 1, 1, 1);

			}

			realParse(sess, ctx, text, removeStopWords, expandLemmas, keepOriginal);
			sess.close();
			sess = null;
		}
		catch (DLTException dltex)
		{
			// On a DLTException the context is returned holding whatever words were added before
			// the failure.
			Debug.print(1, "FrostParseFailedMsg", dltex.getMessage());
		}
		finally
		{
			if (sess != null)
			{
				try
				{
					sess.close();
				}
				catch (Exception e)
				{
					Debug.print(1, "FrostParseFailedMsg", e.getMessage());
				}
			}
			sess = null;
		}

		return ctx;
	}

	// variables needed for parsing

	private class ContextData
	{
		int		sentNo				= 0;
		int		sentCharOffset		= 0;
		int		sentLength			= 0;
		boolean	newSent				= true;
		int		kwdOffset			= 0;
		int		kwdCharOffset		= 0;
		int		lastEndPoint		= 0;
		
		public ContextData()
		{
			
		}

		public void incrSentNo()
		{
			sentNo++;
		}

		public int getSentNo()
		{
			return this.sentNo;
		}

		public void setSentCharOffset(int sentCharOffset)
		{
			this.sentCharOffset = sentCharOffset;
		}

		public int getSentCharOffset()
		{
			return this.sentCharOffset;
		}

		public void setSentLength(int sentLength)
		{
			this.sentLength = sentLength;
		}

		public int getSentLength()
		{
			return this.sentLength;
		}

		public void setNewSent(boolean newSent)
		{
			this.newSent = newSent;
		}

		public boolean getNewSent()
		{
			return this.newSent;
		}

		public void setKeywordOffset(int kwdOffset)
		{
			this.kwdOffset = kwdOffset;
		}

		public int getKeywordOffset()
		{
			return this.kwdOffset;
		}

		public void setKeywordCharOffset(int kwdCharOffset)
		{
			this.kwdCharOffset = kwdCharOffset;
		}

		public int getKeywordCharOffset()
		{
			return this.kwdCharOffset;
		}

		public void setLasEndPoint(int lastEndPoint)
		{
			this.lastEndPoint = lastEndPoint;
		}

		public int getLastEndPoint()
		{
			return this.lastEndPoint;
		}

	}

	private final void realParse(Session sess, Context ctx, String text, boolean removeStopWords, boolean expandLemmas,
			boolean keepOriginal) throws DLTException
	{
		ContextData ctxData = new ContextData();

		StringCharacterIterator sci = new StringCharacterIterator(text);
		LPS lps = sess.processText(sci);
		Entry entry = lps.getEntry();
		// The clone is a separate cursor for pointer decompositions. handleLPI reuses it at every
		// recursion level.
		LPS spanEntry = (LPS) (lps.clone());
		// Sentence 0 is begun before the first span, so words found before any terminator belong
		// to it.
		ctx.beginSentenceByNumber(ctxData.getSentNo());
		// Iterate through the spans
		while (lps.valid())
		{
			handleLPI(text, lps, entry, spanEntry, ctx, ctxData, sci, removeStopWords, expandLemmas, keepOriginal);

			// Next Loop
			lps.nextProbable();

		}

		// The text ended without a terminator. The open sentence's length is measured to the last
		// span end, for example 42 - 10 = 32.
		if (ctxData.getNewSent() == false)
		{
			ctxData.setSentLength(ctxData.getLastEndPoint() - ctxData.getSentCharOffset());
			if (ctxData.getSentLength() <= 0)
			{
				ctxData.setSentLength(0);
				Debug.print(1, "FrostZeroSentLengthMsg");
			}
		}

		SentTerm sentTerm = ctx.sentTerm;
		// The trailing sentence is ended only if it holds words. A sentence begun after the last
		// terminator or cap and left empty is not ended.
		if (sentTerm != null && sentTerm.getWords() != null && sentTerm.getWords().size() > 0)
		{
			// Handle remains
			ctx.endSentenceByNumber(ctxData.getSentNo(), ctxData.getSentCharOffset(), ctxData.getSentLength());

		}
		return;
	}

	private void handleLPI(String text, LPS spanMatch, Entry entry, LPS spanEntry, Context ctx, ContextData ctxData,
			StringCharacterIterator sci, boolean removeStopWords, boolean expandLemmas, boolean keepOriginal)
			throws DLTException
	{
		// start and end offsets of the text spanned by this element
		int start = spanMatch.getBegin();
		int end = spanMatch.getEnd();

		// The last end point is recorded before the negative-start check, so skipped bogus spans
		// also move it. realParse uses it to size an unterminated final sentence.
		ctxData.setLasEndPoint(end);

		// A negative start marks a bogus span, which is ignored
		if (start < 0)
			return;

		String spannedText = text.substring(start, end);
		// len is taken from the lowercased form, which can differ from end - start when
		// lowercasing under getLocale() changes the character count.
		String lcWord = spannedText.toLowerCase(getLocale()); // Convert to
		// lower-case

		int len;

		switch (spanMatch.getType())
		{

			case 0:
			// Case for Word Tokens Only
			{
				boolean unique = true;
				HashMap expnFilterTbl = new HashMap();
				HashMap expnTbl = new HashMap();
				String tmpWord = null;

				// The first word or date of a sentence fixes the sentence's start offset and gets
				// keyword offset 0. Each later token in that sentence adds 1.
				if (ctxData.getNewSent())
				{
					ctxData.setSentCharOffset(start);
					ctxData.setKeywordOffset(0);
					ctxData.setNewSent(false);
				}
				else
				{
					ctxData.setKeywordOffset(ctxData.getKeywordOffset() + 1);
				}

				len = lcWord.length();
				// Character offset relative to the sentence start. Example: a sentence starting at
				// 100 and a word at 112 give 12.
				ctxData.setKeywordCharOffset(start - ctxData.getSentCharOffset());

				// Check if there is a need expanding lemmas, or to keep the original words.
				if (expandLemmas)
				{
					spanMatch.getEntry(entry);
					int lexEntryCount = 0;
					while (entry.valid())
					{
						// every entry represents a reading of the spanned text
						tmpWord = entry.getLemma(sci, start, end);
						// A reading is filtered only when removeStopWords is set and either the
						// lexicon's stop-word flag is nonzero or the lemma is in stopWords. The
						// HashMaps act as sets, so duplicate lemmas from different readings count
						// once.
						if ((removeStopWords && (entry.getSW() != 0 || stopWords != null && stopWords
								.containsKey(tmpWord))))
						{
							expnFilterTbl.put(tmpWord, null);
						}
						else
						{
							expnTbl.put(tmpWord, null);
						}
						entry.next();
						lexEntryCount++;

					}

					int expnN = expnTbl.size(); // Number of words to add to context
					int expnFilteredN = expnFilterTbl.size(); // Number of filtered words to add to context
					// totN is the divisor shared by every lemma of this span, so the weights split
					// one unit. Example: two kept lemmas and one filtered lemma give totN = 3 and
					// weight 1/3 each when keepOriginal is true. With keepOriginal false, totN = 2
					// and the weight is 1/2. Inside the expnN > 0 branch totN is never zero.
					int totN = keepOriginal ? (expnN + expnFilteredN) : expnN;
					// Total number of words to add to context

					if (expnN > 0)
					{
						for (String key : (Set<String>) expnTbl.keySet())
						{
							// unique turns false once any lemma equals the lowercased surface
							// form, so the block after the switch does not add the original word a
							// second time.
							unique &= (!key.equals(lcWord));
							ctx.addWord(key, ctxData.getKeywordOffset(), ctxData.getSentNo(),
									ctxData.getKeywordCharOffset(), len, 1f / totN, 0);
						}
						expnTbl.clear();
						// All filtered expansions are bunched into one @ group in the context.

						if (expnFilteredN > 0)
						{
							// All filtered readings collapse to a single "@" token with weight 1
							// at the same keyword position, however many there were.
							ctx.addWord("@", ctxData.getKeywordOffset(), ctxData.getSentNo(),
									ctxData.getKeywordCharOffset(), len, 1f, 0);

							if (keepOriginal)
							{
								for (String key : (Set<String>) expnFilterTbl.keySet())
								{
									unique &= (!key.equals(lcWord));
									ctx.addWord(key, ctxData.getKeywordOffset(), ctxData.getSentNo(),
											ctxData.getKeywordCharOffset(), len, 1f / totN, 0);
								}
							}

						}
						expnFilterTbl.clear();

					}
					else if (expnFilteredN > 0  )
					{
						// expn was empty
						ctx.addWord("@", ctxData.getKeywordOffset(), ctxData.getSentNo(),
								ctxData.getKeywordCharOffset(), len, 1.0f, 0);

						expnFilterTbl.clear();
					}

				}

				// If all the expanded words differ from the original word, add it to the context
				if (unique && keepOriginal)
				{
					ctx.addWord(lcWord, ctxData.getKeywordOffset(), ctxData.getSentNo(), ctxData
							.getKeywordCharOffset(), len, 1.0f, 0);
				}

				// Caps a sentence at 65 keywords (offsets 0 to 64). When the cap is reached the
				// sentence is ended and the next number begun, even without a terminator span.
				if (ctxData.getKeywordOffset() >= 64)
				{
					ctxData.setSentLength(end - ctxData.getSentCharOffset());

					ctx.endSentenceByNumber(ctxData.getSentNo(), ctxData.getSentCharOffset(), ctxData
							.getSentLength());

					ctxData.incrSentNo(); // ready for next sentence

					ctx.beginSentenceByNumber(ctxData.getSentNo());

					ctxData.setNewSent(true);
				}

				break;

			} // Case for Word Tokens Only end

			// Only pointer spans whose data is 1 are expanded. Each decomposition is walked
			// through spanEntry until a sub-span ends at or past this span's end. The do-while
			// handles at least one sub-span per decomposition.
			case 5:
				// Pointer: iterate the decompositions of the span
				if (spanMatch.getData() == 1)
				{
					int noOfLocations = spanMatch.getNumDecomp();
					for (int i = 0; i < noOfLocations; i++)
					{
						spanMatch.getDecomp(spanEntry, i);
						int entryEnd;
						do
						{
							entryEnd = spanEntry.getEnd();

							handleLPI(text, spanEntry, entry, spanEntry, ctx, ctxData, sci, removeStopWords,
									expandLemmas, keepOriginal);

							spanEntry.nextProbable();
						}
						while (entryEnd < end);
					}
				}
				break;

			case 6:
			{ // A Date or Time

				if (ctxData.getNewSent())
				{
					ctxData.setSentCharOffset(start);
					ctxData.setKeywordOffset(0);
					ctxData.setNewSent(false);
				}
				else
				{
					ctxData.setKeywordOffset(ctxData.getKeywordOffset() + 1);
				}

				len = lcWord.length();
				ctxData.setKeywordCharOffset(start - ctxData.getSentCharOffset());

				// Dates and times are filtered only by the stopWords table. There is no lexicon
				// stop-word flag for them.
				if (removeStopWords && stopWords != null && stopWords.containsKey(lcWord))
				{
					ctx.addWord("@", ctxData.getKeywordOffset(), ctxData.getSentNo(), ctxData.getKeywordCharOffset(),
							len, 1.0f, 0);

					if (keepOriginal)
					{
						ctx.addWord(lcWord, ctxData.getKeywordOffset(), ctxData.getSentNo(), ctxData
								.getKeywordCharOffset(), len, 1.0f, 0);
					}
				}
				else
				{
					// All Other Words in the context will get the default score of 1f
					ctx.addWord(lcWord, ctxData.getKeywordOffset(), ctxData.getSentNo(), ctxData.getKeywordCharOffset(),
							len, 1f, 0);
				}

				if (ctxData.getKeywordOffset() >= 64)
				{
					ctxData.setSentLength(end - ctxData.getSentCharOffset());

					ctx.endSentenceByNumber(ctxData.getSentNo(), ctxData.getSentCharOffset(), ctxData.getSentLength());

					ctxData.incrSentNo(); // ready for next sentence

					ctx.beginSentenceByNumber(ctxData.getSentNo());

					ctxData.setNewSent(true);
				}

				break;
			}

			case 7:
			{
				// Sentence terminator

				if (spanMatch.getData() == 1)
				{
					// Ignore this terminator when no sentence has started yet
					if (ctxData.getNewSent())
					{
						break;
					}
				}

				// Length runs from the sentence start to the terminator's end. Example: 100 to 131
				// gives 31. Values of zero or less are clamped to 0.
				ctxData.setSentLength(end - ctxData.getSentCharOffset());
				if (ctxData.getSentLength() <= 0)
				{
					ctxData.setSentLength(0);
					Debug.print(1, "FrostZeroSentLengthMsg");
				}

				SentTerm sentTerm = ctx.sentTerm;
				if (sentTerm != null && sentTerm.getWords() != null && sentTerm.getWords().size() > 0)
				{

					// Prepare to end a sentence
					ctx.endSentenceByNumber(ctxData.getSentNo(), ctxData.getSentCharOffset(), ctxData.getSentLength());

					ctxData.incrSentNo(); // ready for next sentence
					// Upcoming Begin Sentence
					ctx.beginSentenceByNumber(ctxData.getSentNo());
					ctxData.setNewSent(true);
				}

				break;
			}

			default:
			{
				break;
			}
		}

		return;
	}

	// ------------------------------------------- QueryContext parser
	// --------------------------

	/**
	 * Parses a text and returns result in a QueryContext object.
	 * 
	 * @param text
	 *            Text to be parsed.
	 * @param removeStopWords
	 *            Whether to remove stop words while parsing.
	 * @param expandLemmas
	 *            Whether to expand lemmas while parsing.
	 * @param keepOriginal
	 *            Whether to keep original words when expanding lemmas.
	 * @return A query-context object representing the parsed text.
	 */
	public QueryContext queryParse(String text, boolean removeStopWords, boolean expandLemmas, boolean keepOriginal)
	{
		QueryContext ctx = new QueryContext(this);

		// Check for empty Text
		if (text == null || text.length() == 0)
		{
			return ctx;
		}

		char[] rawText = text.toCharArray();
		rawText = CharacterNormalizer.normalize(rawText);
		text = new String(rawText);
		ctx.setRawText(rawText);

		Session sess = null;
		try
		{
			sess = new Session(langName);
			if (false == isJMA)
			{
				CapMatrix.Entry javaDictionaryReferences[] = capMatrix.getAvailableEntries(langName + "*", 1);
				for (int i = 0; i < (dicts.length); i++)
					dicts[i] = javaDictionaryReferences[i].activate();

				sess.open(dicts, 0);
			}
			else
			{
				CapMatrix.Entry javaDictionaryReferences[] = capMatrix.getAvailableEntries(langName + "*", 1);
				CapMatrix.Entry javaDictionaryReferencesJma[] = capMatrix.getAvailableEntries(langName + "*",
						DEPRECATED_FROST_TYPE_JMAGRAMMAR);
				for (int i = 0; i < (dicts.length); i++)
					if (i < javaDictionaryReferences.length)
						dicts[i] = javaDictionaryReferences[i].activate();
					else
						// jma should be last
						dicts[i] = javaDictionaryReferencesJma[i - javaDictionaryReferences.length].activate();
				sess.open(dicts, 1, 1, 1);

			}
			realParse(sess, ctx, text, removeStopWords, expandLemmas, keepOriginal);
			sess.close();
			sess = null;
		}

		catch (DLTException dltex)
		{
			Debug.print(1, "FrostParseError", dltex.getMessage());
		}

		finally
		{
			if (sess != null)
			{
				try
				{
					sess.close();
				}
				catch (Exception e)
				{
					Debug.print(1, "FrostParseError", e.getMessage());
				}
			}
			sess = null;
		}

		return ctx;
	}

	/**
	 * Returns the data specification used for current running Language.
	 * 
	 */
	public String getDataSpec()
	{
		return dataSpec;
	}

	/**
	 * Returns the name of the language of this object.
	 * 
	 * @return The language name
	 */
	public String getLangName()
	{
		return langName;
	}

	/**
	 * Returns a human friendly language name for a lex name.
	 * 
	 * @param lexName
	 *            Lex name
	 * @return Human friendly language name
	 */
	public static String getLangName(String lexName)
	{
		// Example: "de" becomes "de-XX" and maps to "GERMAN COMBINED". A null lexName throws
		// NullPointerException.
		if (lexName.length() == 2)
			lexName = lexName + "-XX"; // lexName is just the 2 letters
		// language code.
		return (String) lexName2langName.get(lexName);
	}

	protected static String copyright()
	{
		return "/**************************************************************************/\n"
				+ "/*  Licensed Materials - Property of Sample Vendor                        */\n"
				+ "/*  (c) Copyright Sample Vendor 2003,2004.                                */\n"
				+ "/*  All rights reserved.                                                  */\n"
				+ "/*                                                                        */\n"
				+ "/* US Government Users Restricted Rights - Use, duplication or            */\n"
				+ "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
				+ "/* Sample Vendor.                                                         */\n"
				+ "/**************************************************************************/";
	}

}
