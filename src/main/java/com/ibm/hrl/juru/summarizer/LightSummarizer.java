package com.ibm.hrl.juru.summarizer;

import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Keyword;
import com.ibm.hrl.juru.Language;
import com.ibm.hrl.juru.Phrase;
import com.ibm.hrl.juru.Profile;
import com.ibm.hrl.juru.QueryProfile;
import com.ibm.hrl.juru.profiling.AutoWord;
import com.ibm.hrl.juru.profiling.PositionalOccurrence;
import com.ibm.hrl.juru.profiling.QueryPhrase;
import com.ibm.hrl.juru.profiling.SentTerm;
import com.ibm.hrl.utils.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * A lightweight summarizer: every sentence is scored by the idf of the query keywords
 * it contains, plus a fixed boost for every exact occurrence of a query phrase.
 * The scores are computed once, at construction.
 */

public class LightSummarizer extends Summarizer {

  /**
   * the score given to each sentence.
   * the indices of this array is doc# then sentence#
   */
  double [][] sentScores = null;

  /**
   * String Object of the query
   */
  String query = null;

  /**
   * Query's Profile
   */
  private Profile queryProfile = null;

  /**
   * Constructor for LightSummarizer that uses multiple indices, one for each doc.
   *
   * @param docs
   * the documents being summarized.
   * @param indexPerDoc
   * the indices for the documents
   * @param query
   * the query
   * @param lang
   * the language of the documents and the query
   *
   * @throws JuruException
   */
  public LightSummarizer(String [] docs, Index [] indexPerDoc, String query, Language lang) throws JuruException {
    commonInit(docs, indexPerDoc, query, lang);
  }


  /**
   * Constructor for LightSummarizer that uses a single index for all docs.
   *
   * @param docs
   * the documents being summarized
   * @param index
   * the index of the system, to be used for the query, and documents
   * @param query
   * the query
   * @throws JuruException
   */
  public LightSummarizer(String [] docs, Index index, String query) throws JuruException {
    // A null docs or index throws NullPointerException here, before commonInit's checks. Every
    // document shares this one index and its language.
    Index [] indexPerDoc = new Index[docs.length];
    for (int i = 0; i < docs.length; i++)
      indexPerDoc[i] = index;
    commonInit(docs, indexPerDoc, query, index.getLanguage());
  }


  /**
   * makes clean up and checks for errors in the the input params, and stores the input args
   * arguments were initially passed to constructor.
   *
   * @param docs
   * the actual content of the documents being summarized; longer documents are cut to 204800 characters
   * @param indexPerDoc
   * a non-null entry for every document being summarized
   * @param query
   * the query
   * @param lang
   * the default language, used for the query and for documents without an index
   * @throws JuruException
   */
  protected void commonInit(String [] docs, Index [] indexPerDoc, String query, Language lang) throws JuruException {
    // An indexPerDoc shorter than docs is not caught here; it fails later inside buildHash and is
    // reported as SummarizerBuildHashError.
    if ( (docs == null) || (docs.length == 0) ||
            (indexPerDoc == null) ||
            (lang == null))
      throw new JuruException(Debug.error("SummarizerInputError"));

    // Shortens the caller's array entries in place and keeps shorter documents whole. A null entry
    // throws NullPointerException rather than JuruException.
    for (int i = 0; i < docs.length; i++)
      docs[i] = docs[i].substring(0,Math.min(docs[i].length(), 204800));

    numDocs = docs.length;

    numSentencesInDoc            = new int[numDocs];  // stores the number of sentences in Doc(i)
    numTermsInSent               = new int[numDocs][];// stores the #of terms in Sent(j), of Doc(i)
    sentOffsetInDoc              = new int[numDocs][];
    sentLengthInDoc              = new int[numDocs][];

    this.indexPerDoc = indexPerDoc;
    this.lang = lang;
    try {
      // On CloneNotSupportedException the query is analyzed with the document language itself.
      this.qLang = lang.createQueryLanguage();
    } catch (CloneNotSupportedException e) {
      // we couldn't make qLang, fall back to the document language.
      this.qLang = lang;
    }

    this.query = query;
    sentScores = new double[numDocs][];
    buildHash(docs);
  }

  /**
   * Builds, for every document, the index of the query keywords and phrases with their
   * positional occurrences (sentence nr. and word offset within the sentence), scores every
   * sentence, and counts in termTotal the number of documents in which each term occurs.
   *
   * @param docs
   * the documents being summarized
   * @throws JuruException
   */
  private void buildHash(String [] docs) throws JuruException {
    Object key;
    Object val;

    int docNum, sentNum;

    int i;

    Iterator qElems;
    ArrayList occurrences;

    double idf;

    HashMap idfCache;
    Double IDFScore;

    Profile profile;

    Language docLang;

    int totalLength = 0;
    // The total character count only sizes termTotal's initial capacity.
    for (docNum = 0; docNum < numDocs; docNum++) {
      totalLength += docs[docNum].length();
    }
    // Number of documents in which each query term occurs
    termTotal = new HashMap(totalLength);
    docTermIndex = new HashMap[numDocs];

    try {
      // Find all occurrences of the terms of the query
      queryProfile = new QueryProfile(query, qLang, false);

      idfCache = new HashMap();

      for (docNum = 0; docNum < numDocs; docNum++) {
        // A null index entry makes that document be profiled with the default language.
        if ((indexPerDoc != null) && (indexPerDoc[docNum] != null)) {
          docLang = indexPerDoc[docNum].getLanguage();
        } else {
          docLang = lang;
        }

        profile = new Profile(docs[docNum], docLang, false);

        // Per-document index of the query keywords and phrases
        docTermIndex[docNum] = new HashMap(profile.getKWCount());

        Vector allSents = profile.getContext().getAllSentences();

        // Sentence numbers taken from occurrences index these per-sentence arrays, so they must be
        // below this count.
        numSentencesInDoc[docNum] = allSents.size();

        /*
          allocate memory
        */
        numTermsInSent[docNum]  = new int[numSentencesInDoc[docNum]];
        sentOffsetInDoc[docNum] = new int[numSentencesInDoc[docNum]];
        sentLengthInDoc[docNum] = new int[numSentencesInDoc[docNum]];
        // Scores start at 0.0, so sentences without query terms keep 0.
        sentScores[docNum] = new double[numSentencesInDoc[docNum]];

        for (sentNum = 0; sentNum < numSentencesInDoc[docNum]; sentNum++) {
          SentTerm curSent = (SentTerm)allSents.elementAt(sentNum);
          sentLengthInDoc[docNum][sentNum] = curSent.getLength();
          sentOffsetInDoc[docNum][sentNum] = curSent.getOffset();
          numTermsInSent[docNum][sentNum] = curSent.getWords().size();
          // Sums the words of every sentence across all documents; the division below turns this
          // into a mean, e.g. 4 + 6 + 5 words in 3 sentences gives 5.
          avgNumKWsInASent += numTermsInSent[docNum][sentNum];
        }

        // set-up the keywords in the document.
        for (qElems = queryProfile.kwIterator(); qElems.hasNext();) {
          key = (Keyword)qElems.next();
          idf = 0;

          // The idf cache is shared across documents. Since calcIdf runs before the occurrence
          // check, every query keyword is cached while processing document 0, so later documents
          // reuse that idf even when they have their own index.
          IDFScore =(Double)idfCache.get(key);
          if (IDFScore != null) {
            idf = IDFScore.doubleValue();
          } else {
            idf = calcIdf((Keyword)key, indexPerDoc[docNum]);
            idfCache.put(key, new Double(idf));
          }

          occurrences = (ArrayList)profile.getKWToOccurrences().get((Keyword)key);
          // A keyword absent from this document adds no score, no docTermIndex entry and no
          // termTotal count.
          if (occurrences == null)
            continue;

          // for all the occurrences
          for (i = 0; i < occurrences.size(); i++) {
            sentNum = ((PositionalOccurrence)occurrences.get(i)).getSentenceNum();
            // Each occurrence adds the full idf. A keyword appearing twice in one sentence with
            // idf 2.5 adds 5.0 to that sentence.
            sentScores[docNum][sentNum] += idf;
          }

          docTermIndex[docNum].put(key, new DocTermEntry((Keyword)key, occurrences, idf));

          // Count the documents containing the keyword
          val = termTotal.get(key);

          if (val == null) {
            // termTotal counts documents, not occurrences: there is one increment per document
            // that contains the key.
            termTotal.put((Keyword)key, new Integer(1));
          } else {
            i = ((Integer)val).intValue() + 1;
            termTotal.put((Keyword)key, new Integer(i));
          }
        }

        // set-up the phrases in the document
        Vector phrases = queryProfile.getPhrases();

        if ((phrases != null) && (phrases.size() > 0)) {

          for (i = 0; i < phrases.size(); i++) {
            // for every phrase,
            QueryPhrase curPhrase = (QueryPhrase)phrases.elementAt(i);
            occurrences = getPhraseOccurrecnes(profile, curPhrase);
            if (occurrences == null)
              continue;

            // for all the occurrences
            for (int j = 0; j < occurrences.size(); j++) {
              sentNum = ((PositionalOccurrence) occurrences.get(j)).getSentenceNum();
              // Every phrase occurrence adds a fixed 10.0, independent of idf, on top of any idf
              // its words earn as query keywords.
              sentScores[docNum][sentNum] += 10.0;
            }

            Phrase keyPhrase = new Phrase(curPhrase);
            // The key is a Phrase built from the QueryPhrase. getWordOffsets rebuilds it the same
            // way, so its lookup depends on equal Phrase keys matching.
            docTermIndex[docNum].put(keyPhrase, new DocTermEntry(keyPhrase, occurrences, 10.0));

            val = termTotal.get(keyPhrase);

            if (val == null)  {
              termTotal.put(keyPhrase, new Integer(1));
            } else {
              termTotal.put(keyPhrase, new Integer(((Integer)val).intValue() + 1));
            }
          }
        }

        // Update the # Sentences in all Docs
        totalNumSentencesInDocs += numSentencesInDoc[docNum];
      }

      // Compute Sentence average stats
      if (totalNumSentencesInDocs != 0) {
        // The guard avoids dividing by zero when no document has sentences.
        avgNumKWsInASent /= totalNumSentencesInDocs;
      } else
        avgNumKWsInASent = 0;
    }
    catch (Exception e) {
      Debug.flushStackTrace(e);
      // Any exception, including runtime ones, is rethrown as JuruException, so callers see only
      // that type.
      throw new JuruException(Debug.error("SummarizerBuildHashError", e.toString()));
    }

  }

  /**
   *
   * @param query
   * ignored; the scores were computed at construction.
   * @return
   * the scores for each sentence.
   * @throws JuruException
   */
  public double[][] qScoreSentences(String query) throws JuruException {
    // The query is ignored and the internal array is returned, so changes made by the caller alter
    // the stored scores.
    return sentScores;
  }

  public int[][] getSentOffsets() {
    // Returns the internal arrays, not copies.
    return sentOffsetInDoc;
  }

  public int[][] getSentLengths() {
    return sentLengthInDoc;
  }

  public int getNumSentInDoc(int docnum) {
    // An out-of-range docnum throws ArrayIndexOutOfBoundsException.
    return numSentencesInDoc[docnum];
  }

  public Vector[][] getWordOffsets(String query) throws JuruException {

    // The query vector positions per sentence
    Vector [][] termSentPos = new Vector[numDocs][]; // [DOC][SENTENCE]

    try {
      // After a successful construction queryProfile is always set, so the query argument has no
      // effect here.
      if (queryProfile == null)
        queryProfile = new QueryProfile(query,qLang,false);
      for (int i = 0; i < numDocs; i++) {
        termSentPos[i] = new Vector[numSentencesInDoc[i]];
        for (int j = 0; j < numSentencesInDoc[i]; j++)
          termSentPos[i][j] = new Vector();
      }
      int i, j;
      for (Iterator qElems = queryProfile.kwIterator(); qElems.hasNext(); ) {
        // for each term occurrence map
        Keyword phrase = (Keyword)qElems.next();
        for (i = 0; i < numDocs; i++) {
          // Keywords absent from a document have no entry. For each sentence, keyword occurrences
          // come first in keyword order, then phrase occurrences, so a phrase span and its own
          // words can both appear.
          DocTermEntry dte = (DocTermEntry) docTermIndex[i].get(phrase);
          if (dte == null)
            continue;
          ArrayList occurList = (ArrayList)dte.occurrences;
          for (PositionalOccurrence occur : (ArrayList<PositionalOccurrence>) occurList) {
            // for each positional occurrence of the current term
            j = occur.getSentenceNum();
            termSentPos[i][j].addElement(occur);
          }
        }
      }

      // Find all occurrences of the phrases of the query
      Vector phrases = queryProfile.getPhrases();

      if ((phrases != null) && (phrases.size() > 0)) {
        for (i = 0; i < phrases.size(); i++) { // for all phrases
          QueryPhrase curPhrase = (QueryPhrase)phrases.elementAt(i);
          Phrase tmpNewPhrase = new Phrase(curPhrase);
          for (j = 0; j < numDocs; j++) { // for all documents

            // Use composite positions for the current phrase
            DocTermEntry dte = (DocTermEntry) docTermIndex[j].get(tmpNewPhrase);
            if (dte == null)
              continue;
            ArrayList occurList = (ArrayList)dte.occurrences;

            for (PositionalOccurrence occur : (ArrayList<PositionalOccurrence>) occurList) {
              // for each positional occurrence of the current term
              int sentNum = ((PositionalOccurrence) occur).getSentenceNum();
              termSentPos[j][sentNum].addElement(occur);
            }
          }
        }
      }
    } catch (Exception e) {
      // Any failure, including a sentence number outside the arrays, is reported as JuruException.
      throw new JuruException(Debug.error("SummarizerOffsetingError", e.toString()));
    }

    return termSentPos;
  }

  /**
   * Returns the occurrences of the phrase in the profile, each spanning the whole phrase,
   * or null if there are none.
   */
  private ArrayList getPhraseOccurrecnes(Profile profile, QueryPhrase phrase) {
    Vector words = null;

    if ((profile == null) || (phrase == null))
      return null;

    words  = phrase.getWords();

    if ((words == null) || (words.size() == 0))
      return null;

    // A one-word phrase returns the profile's own occurrence list for that keyword, not a copy,
    // and it may be null.
    if (words.size() == 1) {
      AutoWord word = (AutoWord)words.elementAt(0);
      Keyword kw = new Keyword(word.getWord());
      return (ArrayList)profile.getKWToOccurrences().get(kw);
    }


    int len = words.size();
    final ArrayList[] occurrences = new ArrayList[len];
    final int[] positions = new int[len];
    final int[] sentNums = new int[len];
    final int[] wordOffsets = new int[len];
    boolean hasOccurrencesLeft = true;

    for (int i = 0; i < len; i++) {
      AutoWord word = (AutoWord)words.elementAt(i);
      Keyword kw = new Keyword(word.getWord());
      occurrences[i] = (ArrayList)profile.getKWToOccurrences().get(kw);
      // If any word of the phrase is missing from the document, the phrase cannot occur there.
      if ((occurrences[i] == null) || (occurrences[i].size() == 0))
        return null;
    }

    // Initial alignment: each word i moves to its first occurrence strictly after the chosen
    // occurrence of word i-1, ordered by sentence and then by word offset. This relies on every
    // occurrence list being ascending in that order.
    for (int i = 0; i < len; i++) {
      // set position to 0.
      positions[i] = 0;
      sentNums[i] = ((PositionalOccurrence)occurrences[i].get(0)).getSentenceNum();
      wordOffsets[i] = ((PositionalOccurrence)occurrences[i].get(0)).getWordOffset();

      if (i > 0) {
        // try to bump up this occurrence until it is greater than the previous occurrence.
        while (hasOccurrencesLeft && ((sentNums[i-1] > sentNums[i]) || ((sentNums[i-1] == sentNums[i]) && (wordOffsets[i-1] >= wordOffsets[i])))) {
          positions[i]++;
          if (positions[i] < occurrences[i].size()) {
            sentNums[i] = ((PositionalOccurrence)occurrences[i].get(positions[i])).getSentenceNum();
            wordOffsets[i] = ((PositionalOccurrence)occurrences[i].get(positions[i])).getWordOffset();
          } else {
            // Once one word runs out of occurrences, no later match can exist, so the main loop is
            // skipped or ends.
            hasOccurrencesLeft = false;
          }
        }
      }
    }

    // positions contains for every word, the first occurrence after the previous word.

    ArrayList resultOccurrences = new ArrayList();

    // a match needs all the words in the same sentence at consecutive word offsets.

    while (hasOccurrencesLeft) {

      if (hasOccurrencesLeft) {
        // Positions are strictly increasing by (sentence, offset), so if the first and last words
        // share a sentence, every word is in that sentence.
        if (sentNums[0] == sentNums[len-1]) {
          boolean at1Good = true;
          for (int i = 0; (i < len-1) && at1Good; i++) {
            // The words must sit at consecutive offsets, e.g. 7, 8, 9 for a three-word phrase; 7,
            // 9, 10 does not match.
            if (wordOffsets[i+1] != wordOffsets[i]+1) {
              at1Good = false;
            }
          }
          if (at1Good) {
            int startCharOffset = ((PositionalOccurrence)occurrences[0].get(positions[0])).getCharOffset();
            int endCharOffst = ((PositionalOccurrence) occurrences[len-1].get(positions[len-1])).getCharOffset();
            // The span runs from the first word's start to the last word's end, separators
            // included. For example, a start of 40 and a last word at 52 with length 6 give 52 -
            // 40 + 6 = 18.
            int phraseCharLen = endCharOffst - startCharOffset + ((PositionalOccurrence) occurrences[len-1].get(positions[len-1])).getLength();
            // The phrase occurrence takes the first word's sentence and word offset, and
            // getWordOffsets files it under that sentence.
            resultOccurrences.add(makeNewOccurrence(startCharOffset, phraseCharLen, sentNums[0], wordOffsets[0]));
          }
        }

        // now move the first word to its next occurrence and realign the other words after it.
        if (positions[0] < occurrences[0].size()-1) {
          // Positions only move forward, so each list is walked at most once and the loop ends.
          // Later words that already lie past the new first occurrence stay where they are.
          positions[0]++;
          sentNums[0] = ((PositionalOccurrence)occurrences[0].get(positions[0])).getSentenceNum();
          wordOffsets[0] = ((PositionalOccurrence)occurrences[0].get(positions[0])).getWordOffset();

          for (int i = 1; i < len; i++) {
            // try to bump up this occurrence until it is greater than the prev word.
            while (hasOccurrencesLeft && ((sentNums[i] < sentNums[i-1]) || ((sentNums[i] == sentNums[i-1]) && (wordOffsets[i] <= wordOffsets[i-1])))) {
              positions[i]++;
              if (positions[i] < occurrences[i].size()) {
                sentNums[i] = ((PositionalOccurrence)occurrences[i].get(positions[i])).getSentenceNum();
                wordOffsets[i] = ((PositionalOccurrence)occurrences[i].get(positions[i])).getWordOffset();
              } else {
                hasOccurrencesLeft = false;
              }
            }
          }
        } else
          hasOccurrencesLeft = false;
      }
    }
    // No match gives null rather than an empty list; the caller skips null.
    return (resultOccurrences.size() > 0) ? resultOccurrences : null;
  }

  protected PositionalOccurrence makeNewOccurrence(final int charOffset, final int length, final int sentenceNum, final int wordOffset) {
    return new PositionalOccurrence() {
      int savedCharOffset = charOffset;
      int savedLength = length;
      int savedSentenceNum = sentenceNum;
      int savedWordOffset = wordOffset;

      public int getCharOffset() { return savedCharOffset; }
      public int getLength() { return savedLength; }
      public int getSentenceNum() { return savedSentenceNum; }
      public int getWordOffset() { return savedWordOffset; }
      // The token type is always 0 for these phrase occurrences.
      public byte getTokenType() { return 0; }
    };
  }


  protected static String copyright() {
    return "/**************************************************************************/\n" +
            "/*  Licensed Materials - Property of ExampleCo                            */\n" +
            "/*  (c) Copyright ExampleCo 2003,2004.                                    */\n" +
            "/*  All rights reserved.                                                  */\n" +
            "/*                                                                        */\n" +
            "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
            "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
            "/* ExampleCo.                                                             */\n" +
            "/**************************************************************************/";
  }

}
