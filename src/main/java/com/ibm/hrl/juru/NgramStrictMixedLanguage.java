/*
 * Parses text that mixes scripts by cutting it into runs of characters below U+0100 and runs of
 * other characters, passing the first kind to a separate mixed language and the second to the
 * inherited n-gram parser. realParse then copies each run's sentences and words into one Context,
 * shifting offsets to the whole text, renumbering sentences and splitting them at SENT_SIZE words
 * or at detected sentence ends. Every constructor sets the mixed language only after the
 * superclass constructor returns, so the stopword, stem and original-word flags can already be
 * read. Query fragments containing such a character skip phrase expansion.
 */
package com.ibm.hrl.juru;

import com.ibm.hrl.juru.LanguageInterface.LanguageDescriptor;
import com.ibm.hrl.juru.LanguageInterface.NgramLanguageDescriptor;
import com.ibm.hrl.juru.profiling.AutoWord;
import com.ibm.hrl.juru.profiling.CharacterNormalizer;
import com.ibm.hrl.juru.profiling.Context;
import com.ibm.hrl.juru.profiling.QueryFragment;
import com.ibm.hrl.juru.profiling.SentTerm;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A language that only uses stemming and stop words for languages where they
 * are applicable.
 * Words that are in the context of a language symbol range that has no stems an
 * stopwords is indexed/retrieved as n-grams.
 */
public class NgramStrictMixedLanguage
		extends
		NgramStrictLanguage {
    static final long serialVersionUID = -3434960046459273470L;;

	/**
	 * Language name.
	 */
	public static final String NGRAM_STRICT_MIXED_LANG_NAME = "N-GRAM-STRICT-MIXED";

	/**
	 * Parser for runs of characters below U+0100; once construction ends it holds either the given
	 * language or a StemmedLanguage built from this object's flags.
	 */
	private Language mixedLang = null;

	public NgramStrictMixedLanguage(Language mixedLang) throws JuruException {
		super();
		this.setMixedLanguage(mixedLang);
	}

	public NgramStrictMixedLanguage() throws JuruException {
        this((Language) null);
	}

    public NgramStrictMixedLanguage(Language mixedLang, boolean filterStopwords, boolean doStem, boolean extractOriginalWords) throws JuruException {
        super(filterStopwords, doStem, extractOriginalWords);
        this.setMixedLanguage(mixedLang);
    }

    public NgramStrictMixedLanguage(Language mixedLang, Hashtable commentProperties) throws JuruException {
        super(commentProperties);
        this.setMixedLanguage(mixedLang);
    }

    public NgramStrictMixedLanguage(Language mixedLang, Hashtable commentProperties, boolean filterStopwords, boolean doStem, boolean extractOriginalWords) throws JuruException {
        super(commentProperties, filterStopwords, doStem, extractOriginalWords);
        this.setMixedLanguage(mixedLang);
    }

    public NgramStrictMixedLanguage(Language mixedLang, Hashtable commentProperties, boolean filterStopwords, boolean doStem, boolean extractOriginalWords, short ngramSize) throws JuruException {
        super(commentProperties, filterStopwords, doStem, extractOriginalWords, ngramSize);
        this.setMixedLanguage(mixedLang);
    }

	public NgramStrictMixedLanguage(LanguageParam param) throws JuruException {
        super(param);
        setMixedLanguageParam(param);
	}

    public NgramStrictMixedLanguage(LanguageParam param, boolean filterStopwords, boolean doStem, boolean extractOriginalWords) throws JuruException {
        super(param, filterStopwords, doStem, extractOriginalWords);
        setMixedLanguageParam(param);
    }

    public NgramStrictMixedLanguage(LanguageParam param, short ngramSize) throws JuruException {
        super(param, ngramSize);
        setMixedLanguageParam(param);
    }

    public NgramStrictMixedLanguage(LanguageParam param, String languageID) throws JuruException {
        super(param, languageID);
        setMixedLanguageParam(param);
    }

    public NgramStrictMixedLanguage(LanguageParam param, String languageID, boolean filterStopwords, boolean doStem, boolean extractOriginalWords) throws JuruException {
        super(param, languageID, filterStopwords, doStem, extractOriginalWords);
        setMixedLanguageParam(param);
    }

    public NgramStrictMixedLanguage(Language mixedLang, String languageID) throws JuruException {
		super(languageID);
		this.setMixedLanguage(mixedLang);
	}

    public NgramStrictMixedLanguage(Language mixedLang, String languageID,boolean filterStopwords, boolean doStem, boolean extractOriginalWords) throws JuruException {
        super(languageID, filterStopwords, doStem, extractOriginalWords);
        this.setMixedLanguage(mixedLang);
    }

	public String getName() {
        return NGRAM_STRICT_MIXED_LANG_NAME;
	}

    void setMixedLanguageParam(LanguageParam param) throws JuruException {

        LanguageDescriptor desc = param.getLanguageDescriptor();
        // Any descriptor that is not an NgramLanguageDescriptor, null included, falls back to the
        // default StemmedLanguage.
        if (!(desc instanceof NgramLanguageDescriptor))
            setMixedLanguage(null);
        else
            setMixedLanguage(((NgramLanguageDescriptor)desc).getMixedLanguage());
    }

	void setMixedLanguage(Language mixedLang) throws JuruException {

		// A null argument is replaced by a StemmedLanguage that copies this language's stopword,
		// stem and original-word flags; a supplied language is passed to inheritProperties
		// instead.
		if (mixedLang == null)
			mixedLang = new StemmedLanguage(isFilterStopwords(), isDoStem(), isExtractOriginalWords());
		else
            inheritProperties(mixedLang);

		this.mixedLang = mixedLang;
	}

    Context realParse(String text, Context context, boolean filterStopwords,
			boolean doStem, boolean extractOriginalWords) throws JuruException {

		String segment;
		Context segContext = null;
		int start;
		int end;
		int i;
		boolean isLatin = false;
		int sentenceNo = 0;
        int wordNum = 0;
        int sentenceStart = 0;

		// The raw text is stored before the empty check, so empty input still records it but opens
		// no sentence.
		context.setRawText(text.toCharArray());

		if (text.length() == 0)
			return context;

        // get a normalized version of the input text (i.e. without diacritics) so
        // that we can detect end of sentences even if we remove intermediate characters
        char normalizedText[] = CharacterNormalizer.normalize(text.toCharArray()); 

		// Sentence 0 is opened before the loop; each later split ends the current sentence before
		// beginning the next, and the last open sentence is closed after the loop.
		context.beginSentenceByNumber(sentenceNo);
		start = 0;
		while (start < text.length()) {
            // For example, in "abc " followed by a Hebrew word starting at index 4, the run starts
            // as Latin and the inner loop stops at index 4, so the space stays in the Latin
            // segment "abc ".
            isLatin = (text.charAt(start) < '\u0100');
            // a segment ends at the first letter or digit of the other character range
			for (end = start; end < text.length(); end++) {
                char ch = text.charAt(end);
                if (isLatin != (ch < '\u0100') && Character.isLetterOrDigit(ch))
                    break;
            }

			segment = text.substring(start, end);

			SentTerm sentTerm;
            Vector sentTerms;
			if (isLatin) {
				// The mixed language builds and returns its own Context for this segment.
				segContext = mixedLang.parse(segment, filterStopwords,
						doStem, extractOriginalWords);
			} else {
				// Other runs use the inherited n-gram parse on a fresh Context, whose sentences
				// are merged below.
				segContext = super
						.realParse(segment, new Context(this),
								filterStopwords, doStem,
								extractOriginalWords);
			}

            if ((sentTerms =segContext.getAllSentences()) !=null
                    && sentTerms.size()>0) {
                for (i=0;i<sentTerms.size(); i++) {
                    sentTerm = (SentTerm)sentTerms.elementAt(i);
                    // Sentence offsets are relative to the segment. For a segment starting at 10
                    // and a sentence at offset 3, the offset is 13.
                    int offset = start + sentTerm.getOffset();

                    // Each sentence after the first in a segment starts a new merged sentence. The
                    // first continues the sentence left open by earlier segments.
                    if (i>0) {
                        context.endSentenceByNumber(sentenceNo, sentenceStart, offset-sentenceStart);
                        sentenceNo++;
                        context.beginSentenceByNumber(sentenceNo);
                        wordNum = 0;
                        sentenceStart = offset;
                    }

                    int j=0;
			        for (j = 0; j < sentTerm.getWords().size(); j++) {
						AutoWord word = (AutoWord)sentTerm.getWords().elementAt(j);

                        int wordOffset = offset + word.getCharOffset();
                        // Only words of that continued first sentence are capped. Once it holds
                        // SENT_SIZE word numbers, a new sentence starts at this word.
                        if ( (i==0) && wordNum >= SENT_SIZE){
                            context.endSentenceByNumber(sentenceNo, sentenceStart, wordOffset-sentenceStart);
                            sentenceNo++;
                            context.beginSentenceByNumber(sentenceNo);
                            wordNum = 0;
                            sentenceStart = wordOffset;
                        }

						// Word offsets are stored relative to the start of the current merged
						// sentence.
						context.addWord (word.getWord(), wordNum++, sentenceNo,
                                         wordOffset-sentenceStart, word.getLength());
                        // When the next word has the same word offset, the counter is stepped back
                        // so both share one position. For example, this word gets 5 and the
                        // counter goes to 6, then back to 5 for the next word.
                        if (j+1<sentTerm.getWords().size()
                                && ((AutoWord)sentTerm.getWords().elementAt(j+1)).getWordOffset()==word.getWordOffset())
                            wordNum--;
                    }
				}
            }

            // The check runs only while end lies inside normalizedText. At the end of the text,
            // the last sentence is closed after the loop instead.
            if (end < normalizedText.length) {
                int charPos;
                boolean res = false;
                // Scans backward from the segment's last character over trailing non-letters,
                // stopping before reaching start, and calls isEos on the normalized text at each
                // one. Reaching a letter or digit ends the scan.
                for (charPos = end-1; !res && charPos > start && !Character.isLetterOrDigit(text.charAt(charPos)); charPos--)
                    res = isEos(normalizedText, charPos, normalizedText.length);
                if (res) {
                    // A detected end closes the sentence at the segment boundary, so the next
                    // segment opens a new sentence.
                    context.endSentenceByNumber(sentenceNo, sentenceStart, end-sentenceStart);
                    sentenceNo++;
                    context.beginSentenceByNumber(sentenceNo);
                    wordNum = 0;
                    sentenceStart = end;
                }
            }
			start = end;
		}

        // Closes whatever sentence is still open, extending it to the end of the text.
        context.endSentenceByNumber(sentenceNo, sentenceStart, text.length()-sentenceStart);

        return context;
    }

    /**
     * The mixed language is activated together with this language.
     */
    public void activate() {
        super.activate();
        if (mixedLang!=null)
            mixedLang.activate();
    }

    public QueryFragment[] expandFragmentWithPhrases(QueryFragment fragment) {
		char word[] = CharacterNormalizer.normalize(fragment.getChars());
        boolean latinFound = false;

        // Operator characters and whitespace are ignored, so "+" alone finds no Latin character,
        // while "+abc" does.
        for (int i=0;i<word.length;i++) {
            if (word[i] < '\u0100'
                && ! Character.isWhitespace(word[i])
                && word[i] != '+'
                && word[i] != '-'
                && word[i] != '^'
                && word[i] != '*'
                && word[i] != '"'
                && word[i] != ':'
                && word[i] != '.')
                latinFound = true;
        }
        if (!latinFound)
            return super.expandFragmentWithPhrases(fragment);
        else {
            // A fragment with Latin content is returned unchanged as a one-element array.
            QueryFragment[] result = new QueryFragment[1];
            result[0] = fragment;
            return result;
        }
    }

    protected static String copyright() { return com.ibm.hrl.copyright.Copyright.COPYRIGHT; }
}
