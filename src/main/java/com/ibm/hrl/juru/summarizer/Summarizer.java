package com.ibm.hrl.juru.summarizer;

import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Keyword;
import com.ibm.hrl.juru.Language;
import com.ibm.hrl.juru.LexicalAffinity;
import com.ibm.hrl.juru.Profile;
import com.ibm.hrl.juru.QueryProfile;
import com.ibm.hrl.juru.profiling.SentTerm;
import com.ibm.hrl.juru.storage.Occurrence;
import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.HeapObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 *  Sophisticated summary that tries to
 *  emulate document/query-terms relationships. Real scoring occurs here. <p>
 */
public class Summarizer
{
  //	tunable weight for the lexical affinity factor, larger means more influential !
  protected static final int LA_BOOST = 2;
  //	tunable weight for the avg/curr length of sentences in the doc, larger means more influential !
  protected static final double AVG_LENGTH_WEIGHT = 0.7;
  protected static final double SENT_LENGTH_WEIGHT = 0.3;

  protected static final int MAX_DOC_LENGTH = 10240;

  protected int numDocs;
  protected int[] numSentencesInDoc;  // #sentences per document
  protected int avgNumKWsInASent = 0;	// average #KWs within sentence within a document (sums the sub avgs.)
  protected int totalNumSentencesInDocs = 0;
  protected int[][] numTermsInSent;
  protected int[][] sentOffsetInDoc;
  protected int[][] sentLengthInDoc;

  protected Index[] indexPerDoc;

  protected Language lang;
  protected Language qLang;
  private Profile queryProfile = null;

  //	holds the stuff that should be scored
  protected HashMap[] docTermIndex;
  protected HashMap termTotal;

  /**
   *  Stores info about the term and its weight in the doc. <p> Isolates the scoring
   *  mechanism from the outer world of sentences etc <p>
   *  Uses the information supplied by the Profile class
   *  to invoke the scorer method in an object that
   *  represents a term in a doc. Scorer holds
   *  info on occurrences and the term it represents <p>  Scorer itself is HeapObject for reuse purposes
   *  but not the above ArrayList and kwd
   */
  protected class DocTermEntry implements HeapObject
  {
    Keyword kwd;
    // Occurrences of the term in the doc
    ArrayList occurrences;
    // term idf. maximum of the words' idfs for LAs
    double termIdf;

    DocTermEntry(Keyword kwd, ArrayList occurrences, double idf)
    {
      this.kwd = kwd;
      this.termIdf = idf;
      this.occurrences = occurrences;
    }

    public ArrayList getOccurrences()
    {
      return occurrences;
    }

    public double getWeight()
    {
      if ((kwd == null) || (occurrences == null) || (kwd.getKWType() == 2))
        return 0;
      // log(1 + occurrences) * idf; for example, 3 occurrences with idf 2 gives ln 4 * 2, about
      // 2.77. Type 2 terms always weigh 0 here.
      return ((double) Math.log(1.0 + occurrences.size()) * termIdf);
    }
  }


  /**
   *  Default ctor. Should not be used !!! <p>
   */
  public Summarizer()
  {
  }


  /**
   *  Fundamental constructor. <p>
   *
   * @param  text					Original text
   * @param  index				The index that supplied the text
   * @exception  JuruException	initialization error
   */
  public Summarizer(String text, Index index)
      throws JuruException
  {
    if ((text != null) && (index != null))
    {
      commonInit(new String[]
          { text }, new Index[]
          { index }, index.getLanguage());
    }
    else
    {
      throw new JuruException(Debug.error("SummarizerInputError"));
    }
  }


  /**
   *  Constructor to Summarizer.java <p>
   *
   * @param  texts				Array of texts to manipulate
   * @param  index				Index shared by all documents
   * @exception  JuruException	initialization error
   */
  public Summarizer(String[] texts, Index index)
      throws JuruException
  {
    if ((texts != null) && (texts.length != 0) && (index != null))
    {
      Index[] indexPerDoc = new Index[texts.length];

      for (int i = 0; i < texts.length; i++)
      {
        indexPerDoc[i] = index;
      }
      commonInit(texts, indexPerDoc, index.getLanguage());
    }
    else
    {
      throw new JuruException(Debug.error("SummarizerInputError"));
    }
  }


  /**
   *  Constructor to Summarizer.java <p>
   *
   * @param  texts				Array of texts to manipulate
   * @param  indexes				Array of indexes. Index(i) is the Index object
   *	responsible for creating text(i)
   * @param  lang					In case no index object used, one can provide the language object.
   * @exception  JuruException	initialization error
   */
  public Summarizer(String[] texts, Index[] indexes, Language lang)
      throws JuruException
  {
    if (indexes == null)
    {
      // A null index array is replaced by one of equal length holding only nulls, so buildHash can
      // index it per document.
      Index[] noIndexes = new Index[texts.length];

      for (int i = 0; i < texts.length; i++)
      {
        noIndexes[i] = null;
      }
      commonInit(texts, noIndexes, lang);
    }
    else
    {
      commonInit(texts, indexes, lang);
    }
  }

  /**
   *  Constructor to Summarizer.java <p>
   *
   * @param  texts				Array of texts to manipulate
   * @param  lang					In case no index object used, one can provide the language object.
   * @exception  JuruException	initialization error
   */
  public Summarizer(String[] texts, Language lang)
      throws JuruException
  {
    // All slots are null, so every document uses lang and every idf is 1.
    commonInit(texts, (texts == null) ? null : new Index[texts.length], lang);
  }

  /**
   *  Constructor to Summarizer.java <p>
   *
   * @param  text					Text to manipulate
   * @param  lang					In case no index object used, one can provide the language object.
   * @exception  JuruException	initialization error
   */
  public Summarizer(String text, Language lang)
      throws JuruException
  {
    commonInit(new String[]
        { text }, new Index[1], lang);
  }


  /**
   *  Stores info for sentencs, but espessially a hash table that
   *  holds Scorer objects for every term(lexical-aff/kwd) in the doc <p>
   *  Essentialy, this is what is used for the scoring pahse.
   *
   * @param  texts		Array of texts to store
   * @exception  JuruException	initialization error
   */
  protected void commonInit(String[] texts, Index[] indexes, Language lang)
      throws JuruException
  {
    if ((texts == null) || (texts.length == 0) || (indexes == null) || (lang == null))
    {
      throw new JuruException(Debug.error("SummarizerInputError"));
    }
    // Each text is cut to at most 204800 characters. The caller's array is modified in place.
    for (int i = 0; i < texts.length; i++)
    {
      // Control number of characters sent for processing
      texts[i] = texts[i].substring(0,
          Math.min(texts[i].length(), 204800));
    }

    numDocs = texts.length;

    numSentencesInDoc = new int[numDocs];
    numTermsInSent = new int[numDocs][];
    sentOffsetInDoc = new int[numDocs][];
    sentLengthInDoc = new int[numDocs][];

    indexPerDoc = indexes;
    this.lang = lang;
    try
    {
      // The query side works on its own language object. If cloning fails, it shares lang.
      qLang = lang.createQueryLanguage();
    }
    catch (java.lang.CloneNotSupportedException e)
    {
      // Should never get here...
      qLang = lang;
    }

    buildHash(texts);
  }


  /**
   *  Step in <code>commonInit</code>. Allocates scoring information. <p>
   *
   * @param  texts Associated texts
   * @exception  JuruException Interface failure
   */
  private void buildHash(String[] texts)
      throws JuruException
  {
    HashMap docTerms;

    int thrTotalLength = 0;
    for (int i = 0; i < numDocs; i++)
    {
      // Estimate the number of terms in a document, as function of doc.length
      thrTotalLength += texts[i].length();
    }

    // Total text length serves only as an initial capacity for the term map.
    termTotal = new HashMap(thrTotalLength);
    docTermIndex = new HashMap[numDocs];

    try
    {
      for (int i = 0; i < numDocs; i++)
      {
        docTerms = null;

        Language dLang;
        if ((indexPerDoc == null) || (indexPerDoc[i] == null))
        {
          dLang = lang;
        }
        else
        {
          dLang = indexPerDoc[i].getLanguage();
        }

        Profile docProfile = new Profile(texts[i], dLang, true);

        docTermIndex[i] = new HashMap(docProfile.getKWCount() + docProfile.getLACount());

        Vector allSentences = docProfile.getContext().getAllSentences();
        int numSent = allSentences.size();
        numSentencesInDoc[i] = numSent;
        numTermsInSent[i] = new int[numSent];
        sentOffsetInDoc[i] = new int[numSent];
        sentLengthInDoc[i] = new int[numSent];
        int thrNumTermsInSentI;

        for (int j = 0; j < numSent; j++)
        {
          SentTerm st = (SentTerm) allSentences.elementAt(j);
          sentLengthInDoc[i][j] = st.getLength();
          sentOffsetInDoc[i][j] = st.getOffset();
          thrNumTermsInSentI = st.getWords().size();
          numTermsInSent[i][j] = thrNumTermsInSentI;
          avgNumKWsInASent += thrNumTermsInSentI;
        }

        /*
         *  note that offsets are not copied as we used an equivalent
         *	of SentTerm that do not manipulate word offsets
         */
        HashMap docKWToOcc = docProfile.getKWToOccurrences();
        Iterator kwIt = docProfile.kwIterator();
        while (kwIt.hasNext())
        {
          Keyword thrKwd = (Keyword) kwIt.next();
          ArrayList thrOccurrences = (ArrayList) docKWToOcc.get(thrKwd);
          double idf = calcIdf((Keyword) thrKwd, indexPerDoc[i]);
          docTermIndex[i].put(thrKwd, new DocTermEntry(thrKwd, thrOccurrences, idf));

          // Now fill up the term totals
          Integer value = (Integer) termTotal.get(thrKwd);
          // termTotal counts how many documents of this batch contain the term, not how many times
          // it occurs. Each document adds at most 1 per term because the profile iterator yields
          // each term once.
          if (value == null)
          {
            termTotal.put(thrKwd, new Integer(1));
          }
          else
          {
            termTotal.put(thrKwd, new Integer(value.intValue() + 1));
          }
        }

        HashMap docLAToOcc = docProfile.getLAToOccurrences();
        // Lexical affinities must be handled after the keyword loop: calcLAIdf looks up the
        // entries of both component words in docTermIndex[i], so those entries have to be stored
        // already.
        Iterator laIt = docProfile.laIterator();
        while (laIt.hasNext())
        {
          LexicalAffinity thrLa = (LexicalAffinity) laIt.next();

          ArrayList thrOccurrences = (ArrayList) (docLAToOcc.get(thrLa));
          double idf = calcLAIdf((LexicalAffinity) thrLa, indexPerDoc[i], i);
          docTermIndex[i].put(thrLa, new DocTermEntry(thrLa, thrOccurrences, idf));

          // Now fill up the term totals
          Integer value = (Integer) termTotal.get(thrLa);
          if (value == null)
          {
            termTotal.put(thrLa, new Integer(1));
          }
          else
          {
            termTotal.put(thrLa, new Integer(value.intValue() + 1));
          }
        }
        totalNumSentencesInDocs += numSentencesInDoc[i];
      }
      if (totalNumSentencesInDocs != 0)
      {
        // This is one average over every sentence of every document, not a per-document value.
        // Integer division truncates, so 25 terms over 10 sentences gives 2.
        avgNumKWsInASent /= totalNumSentencesInDocs;
      }
      else
      {
        avgNumKWsInASent = 0;
      }
    }	// try
    catch (Exception e)
    {
      Debug.flushStackTrace(e);
      // Any failure while profiling is logged and rethrown as a JuruException, leaving the object
      // partly filled.
      throw new JuruException(Debug.error("SummarizerBuildHashError", e.toString()));
    }
  }	//  buildHash

  /**
   *  Returns a 2D array s.t. cmpScore(i,j) represents the 1-dep. <br>
   *  ScoreInformative of sentence j in doc i. ScorePerHabitation is the
   *  objective measure that can rank document passages according to how
   *  informative they are. <p>
   *
   * @return    2D table with the cmpScore to each sentence in the text
   * @exception JuruException initialization error
   */
  public double[][] iScoreSentences()
      throws JuruException
  {
    double[][] scorePerHabitation = new double[numDocs][];
    int[] numSentencesInDoc = this.numSentencesInDoc;

    try
    {
      for (int docNo = 0; docNo < numDocs; docNo++)
      {
        scorePerHabitation[docNo] = new double[numSentencesInDoc[docNo]];

        Iterator it = docTermIndex[docNo].entrySet().iterator();
        while (it.hasNext())
        {
          Map.Entry thrEntry = (Map.Entry) it.next();
          Keyword thrKwd = (Keyword) thrEntry.getKey();
          DocTermEntry thrScorer = (DocTermEntry) thrEntry.getValue();
          Integer thrCollectionTF = (Integer) termTotal.get(thrKwd);
          // Every key in docTermIndex was also counted in termTotal by buildHash, so the 0
          // fallback is not reached for keys built there.
          int thrTotalCount = (thrCollectionTF == null) ? 0 : thrCollectionTF.intValue();
          // Occurrences in this document scaled by the share of batch documents holding the term.
          // For example, 3 occurrences of a term found in 2 of 4 documents gives 3 * 0.5 = 1.5; a
          // type 2 term then doubles to 3.
          double thrTF = thrScorer.occurrences.size() * ((double) thrTotalCount / numDocs);
          double thrIDF = thrScorer.termIdf;

          // Type 2 terms are multiplied by LA_BOOST, here 2.
          if (thrKwd.getKWType() == 2)
          {
            thrTF *= LA_BOOST;
          }

          ArrayList thrOccurrences = thrScorer.occurrences;
          Iterator thrOccIt = thrOccurrences.iterator();
          while (thrOccIt.hasNext())
          {
            Occurrence thrOccurrence = (Occurrence) thrOccIt.next();
            int sentNo = thrOccurrence.getSentenceNum();
            int TNoS = numTermsInSent[docNo][sentNo];
            // Sentences with more terms get less per occurrence. For example, a batch average of
            // 10 and a sentence of 20 terms gives 1 / (7 + 6) = 1/13.
            double partialSentenceContribution =
                1 / (AVG_LENGTH_WEIGHT * avgNumKWsInASent + SENT_LENGTH_WEIGHT * TNoS);
            scorePerHabitation[docNo][sentNo] += partialSentenceContribution * thrTF * thrIDF;
          }
        }	// while it (the entrySet does not guarantee order anyway)
      }
      return scorePerHabitation;
    }	// try
    catch (Exception e)
    {
      throw new JuruException(Debug.error("SummarizerScoringError", e.toString()));
    }
  }


  /**
   *  Returns a 2D array s.t. cmpScore(i,j) represents the 1-dep. <br>
   *  cmpScore of sentence j in doc i w.r.t. the supplied query<br>
   *
   * @param  query Query supplied
   * @exception  JuruException Initialization error
   */
  public double[][] qScoreSentences(String query)
      throws JuruException
  {
    double[][] scorePerQuery = new double[numDocs][];
    int[] numSentencesInDoc = this.numSentencesInDoc;

    try
    {
      queryProfile = new QueryProfile(query, qLang, true);
      HashMap nonSpecialMap = queryProfile.getLAToOccurrences();
      HashMap specialMap = queryProfile.getKWToOccurrences();

      HashMap termMap = new HashMap();

      termMap.putAll(nonSpecialMap);
      // The keyword map is added last, so for a key present in both maps its occurrence list
      // replaces the one from the affinity map.
      termMap.putAll(specialMap);

      for (int docNo = 0; docNo < numDocs; docNo++)
      {
        // Sentences with no matching query term keep a score of 0.
        scorePerQuery[docNo] = new double[numSentencesInDoc[docNo]];
      }

      Iterator it = termMap.entrySet().iterator();
      while (it.hasNext())
      {
        Map.Entry thrEntry = (Map.Entry) it.next();
        Keyword thrKwd = (Keyword) thrEntry.getKey();
        ArrayList occInQuery = (ArrayList) thrEntry.getValue();
        double TFInQuery = occInQuery.size();

        if (thrKwd.getKWType() == 2)
        {
          TFInQuery *= LA_BOOST;
        }

        for (int docNo = 0; docNo < numDocs; docNo++)
        {
          DocTermEntry thrScorer = (DocTermEntry) docTermIndex[docNo].get(thrKwd);
          // A query term absent from this document adds nothing to it.
          if (thrScorer == null)
          {
            continue;
          }
          ArrayList thrOccurrences = thrScorer.occurrences;
          Iterator thrOccIt = thrOccurrences.iterator();

          while (thrOccIt.hasNext())
          {
            Occurrence thrOccurrence = (Occurrence) thrOccIt.next();
            int sentNo = thrOccurrence.getSentenceNum();
            int TNoS = numTermsInSent[docNo][sentNo];
            double partialSentenceContribution =
                1 / (AVG_LENGTH_WEIGHT * avgNumKWsInASent + SENT_LENGTH_WEIGHT * TNoS);
            scorePerQuery[docNo][sentNo] +=
                partialSentenceContribution * TFInQuery * thrScorer.termIdf;
          }	// while occurrences
        }
      }	//	while termLoop
      return scorePerQuery;
    }	// try
    catch (Exception e)
    {
      throw new JuruException(Debug.error("SummarizerScoringError", e.toString()));
    }
  }	//qscoreSentences()


  /**
   *  Get offsets of sentences in documents <p>
   */
  public int[][] getSentOffsets()
  {
    // This returns the internal arrays themselves, so caller changes alter this object's state.
    return sentOffsetInDoc;
  }


  /**
   *  Get lengths of sentences in documents <p>
   */
  public int[][] getSentLengths()
  {
    return sentLengthInDoc;
  }

  /**
   *  Get number of sentences in a document <p>
   */
  public int getNumSentInDoc(int docNo)
  {
    return numSentencesInDoc[docNo];
  }


	/**
	 * Analyzes query as QueryProfile, and the verifies which keywords appear
	 * 	within the document.
	 */
	public Vector[][] getWordOffsets(String queryText) throws JuruException
	{
		Vector[][] answer = new Vector[numDocs][];
		try
		{
			// queryText is parsed on every call. A profile built here skips the setting that
			// qScoreSentences passes as true.
			queryProfile = new QueryProfile(queryText, qLang, false);
			for (int i = 0; i < numDocs; i++)
			{
				answer[i] = new Vector[numSentencesInDoc[i]];
				for (int j = 0; j < numSentencesInDoc[i]; j++)
				{
					answer[i][j] = new Vector();
				}
			}
			// Only keywords are collected here; lexical affinities of the query are not.
			Iterator kwIt = queryProfile.kwIterator();
			while (kwIt.hasNext())
			{
				Keyword kw = (Keyword) kwIt.next();
				for (int i = 0; i < numDocs; i++)
				{
					DocTermEntry dte = (DocTermEntry) docTermIndex[i].get(kw);
					if (dte != null)
					{
						ArrayList occurences = dte.occurrences;
						Iterator oIt = occurences.iterator();
						while (oIt.hasNext())
						{
							Occurrence occ = (Occurrence) oIt.next();
							int sentNumber = occ.getSentenceNum();
							// Sentence numbers come from the same document profile, so they fall
							// within 0 .. numSentencesInDoc[i] - 1.
							answer[i][sentNumber].addElement(occ);
						}
					}
				}
			}
			return answer;
		}
		catch (Exception e)
		{
			throw new JuruException(Debug.error("SummarizerOffsetingError", e.toString()));
		}
	}

  protected double calcIdf(Keyword kwd, Index docIndex)
      throws JuruException
  {
    // Without an index every term gets idf 1, so scoring falls back to term frequencies and
    // sentence lengths.
    if (docIndex == null)
    {
      return 1;
    }
    double N = docIndex.getTotalDocs();
    double ni;
    try
    {
      ni = docIndex.getTotalDocs(kwd);
    }
    catch (Exception e)
    {
      ni = 0;
    }

    // For example, N = 1000 and ni = 10 gives ln(100), about 4.6. A term in every document scores
    // 0.
    if (ni > 0)
    {
      return Math.log(N / ni);
    }
    else
    {
      // A missing count or a failed lookup is scored as if the term were in exactly one document.
      return Math.log(N);
    }
  }


  protected double calcLAIdf(LexicalAffinity la, Index docIndex, int docNo)
  {
    if (docIndex == null)
    {
      return 1;
    }
    // An affinity gets the larger idf of its two words. Both words are expected to be present as
    // keyword entries of the same document.
    DocTermEntry dte1 = (DocTermEntry) docTermIndex[docNo].get(new Keyword(la.getWord()));
    DocTermEntry dte2 = (DocTermEntry) docTermIndex[docNo].get(new Keyword(la.getSecondWord()));
    return Math.max(dte1.termIdf, dte2.termIdf);
  }


  protected HashMap getDocTerms(int docNumber)
  {
    return docTermIndex[docNumber];
  }

  protected static String copyright()
  {
    String copyright;
    copyright =
        "/**************************************************************************/\n"
        + "/*  Licensed Materials - Property of IBM                                  */\n"
        + "/*  (c) Copyright IBM Corporation 2003,2004.                              */\n"
        + "/*  All rights reserved.                                                  */\n"
        + "/*                                                                        */\n"
        + "/* US Government Users Restricted Rights - Use, duplication or            */\n"
        + "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
        + "/* IBM Corporation.                                                       */\n"
        + "/**************************************************************************/";
    return copyright;
  }
}
