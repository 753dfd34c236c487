/*
 * Builds and runs tf-idf queries written as XML fragments, and supports relevance-feedback
 * reweighting and expansion on top of them. parseXMLQuery wraps the text in a root element and
 * parses it into context-aware terms. It can expand synonyms, then splits the terms into word
 * terms and tag terms and hands the tag terms to the XML query processor; findSpecialTerms reloads
 * the same vectors from an XMLQueryContext profile. After ranking, filterByOperators attaches
 * per-document tag matches through addMatchesToResult and keeps only scores that pass the
 * constraints built during parsing. The fields constr, allTerms, terms, tagsTerms and
 * attsAndAttsTags carry state between these phases, and attsAndAttsTags is set only by
 * parseXMLQuery, so that parse must run before results are filtered. The remaining methods compute
 * Rocchio-style weights from relevant and non-relevant files to pick new terms or reweight a
 * profile, and autoRefine blends lexical-affinity expansions into an existing result.
 */
package com.ibm.hrl.juru.xmlsearch;

import com.ibm.hrl.juru.AbstractQuery;
import com.ibm.hrl.juru.DocInfo;
import com.ibm.hrl.juru.DocScore;
import com.ibm.hrl.juru.Document;
import com.ibm.hrl.juru.DocumentDoesNotExistException;
import com.ibm.hrl.juru.ExpandedProfile;
import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.IndexTerm;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Keyword;
import com.ibm.hrl.juru.Language;
import com.ibm.hrl.juru.LexicalAffinity;
import com.ibm.hrl.juru.ParsedDocument;
import com.ibm.hrl.juru.Phrase;
import com.ibm.hrl.juru.Profile;
import com.ibm.hrl.juru.Result;
import com.ibm.hrl.juru.TfIdfQuery;
import com.ibm.hrl.juru.WildcardKeyword;
import com.ibm.hrl.juru.filters.Filter;
import com.ibm.hrl.juru.profiling.QueryContext;
import com.ibm.hrl.juru.profiling.Synonyms;
import com.ibm.hrl.juru.storage.OccurrenceFactory;
import com.ibm.hrl.juru.storage.Posting;
import com.ibm.hrl.juru.storage.PostingElement;
import com.ibm.hrl.juru.xml.Tags;
import com.ibm.hrl.juru.xml.XMLData;
import com.ibm.hrl.juru.xml.XmlParserException;
import com.ibm.hrl.juru.xmlsearch.exceptions.BadRangeExpression;
import com.ibm.hrl.juru.xmlsearch.exceptions.BadWildcardExpression;
import com.ibm.hrl.juru.xmlsearch.exceptions.NotXmlDocException;
import com.ibm.hrl.juru.xmlsearch.filtering.PurePathContainer;
import com.ibm.hrl.juru.xmlsearch.filtering.QueryConstraints;
import com.ibm.hrl.juru.xmlsearch.filtering.ResultTree;
import com.ibm.hrl.juru.xmlsearch.utils.Utils;
import com.ibm.hrl.juru.xmlsearch.xmlparsing.SaxXML2Text;
import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.ReusableJumpingIterator;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * TfIdfQuery with the addtion of saving the results in a Result while knowing
 * which keywords or LA matched each doc
 */
public class FlatXMLTfIdfQuery extends TfIdfQuery implements Constants {

	/**
	 * Multiplies a profile's average keyword frequency before it becomes the log denominator of
	 * feedback term weights; e.g. an average of 2 gives log(2 + 6.28) as the divisor, which lowers
	 * every per-document weight compared with using the raw average.
	 */
	static final float KWD_LA_FACTOR = 3.14F;

	/*
	 * Default number of results returned by the query.
	 */
	static final int N_RESULTS = 100;
	/**
	 * Constraints of the parsed query; replaced on every parseXMLQuery call and by
	 * findSpecialTerms, and consulted by filterByOperators through its result tree and checkScore.
	 */
	protected QueryConstraints constr = new QueryConstraints();
	protected QueryContext qContext;
	protected static boolean USE_PHRASE_SORT = true;
	/**
	 * Every term of the parsed query, including tag markers, range values and synonym
	 * placeholders; terms and tagsTerms are both derived from it.
	 */
	protected Vector allTerms = null;
	/**
	 * Word terms in query order after range values or tag markers were taken out; separateTags
	 * also pads it with empty ContextSimilarity entries where a lone tag marker was moved out.
	 */
	protected Vector terms = null;
	/**
	 * Tag marker terms moved out by separateTags; passed to the XML query processor and used by
	 * filterByOperators to attach tag matches. It stays empty when the query has minus,
	 * intersection or union operators.
	 */
	protected Vector tagsTerms = null;
	/**
	 * Attribute names gathered by the XML parser; set only in parseXMLQuery and read by
	 * completeTagTermsIfAttributeQuery, which calls isEmpty on it, so it must be set before
	 * results are filtered.
	 */
	protected Vector attsAndAttsTags = null;
	boolean useTags = false;
	protected double avgDocLength = 0;
	/**
	 * Both flags are passed to the result tree's removeOps at the start of filterByOperators.
	 */
	boolean removeFromText = false;
	boolean removeFromSpan = false;

	/**
	 * Casts the ranker to XMLRanker, which the constructor installs right after super.
	 */
	public void setRocchio(boolean roc) {
		((XMLRanker) queryRanker).setRocchio(roc);
	}

	/**
	 * Uses the default result count N_RESULTS, an empty target tag set and no filters.
	 */
	public FlatXMLTfIdfQuery(String text) {
		this(text, N_RESULTS, new Tags(null));
	}

	/**
	 * 
	 * @param text
	 * @param nResults
	 * @param tags
	 *            the target tags; they are lower-cased before use.
	 */
	public FlatXMLTfIdfQuery(String text, int nResults, Tags tags) {
		this(text, nResults, tags, null);
	}

	public FlatXMLTfIdfQuery(String text, Filter[] filters) {
		this(text, N_RESULTS, new Tags(null), filters);
	}

	/**
	 * The base ranker and processor are replaced by XML versions, which setRocchio, parseXMLQuery,
	 * findSpecialTerms and the feedback methods later cast to; target tags are lowercased before
	 * being stored.
	 */
	public FlatXMLTfIdfQuery(String text, int nResults, Tags tags,
			Filter[] filters) {
		super(text, filters);
		queryRanker = new XMLRanker();
		queryProcessor = new XMLQueryProcessor();
		setNResults(nResults);
		setTargets(new Tags(tags.getTags().toLowerCase()));
		collectMatches();
		Debug.print(2, "--- Running a Flat XML query");
	}

	/**
	 * Blended relies on the fact that the scores were ordered according to
	 * docIDs and not scores, so I'm sorting them here
	 */
	public void addMatchesToResult(DocScore[] scores, Index index,
			Vector matchedKeywords) throws JuruException {
		// Keyed by the keyword's string, so a keyword that appears more than once among the
		// matched terms gets an iterator only at its first position.
		Hashtable hash = new Hashtable();
		// Runs before the emptiness check so attribute queries can append start, end and completed
		// terms; this mutates the caller's vector.
		completeTagTermsIfAttributeQuery(matchedKeywords, attsAndAttsTags,
				index);
		if ((scores != null) && (scores.length > 0) && (matchedKeywords != null)
				&& (matchedKeywords.size() > 0)) {
			// Reorders the caller's array in place with DocIdReverseComparator; the walk below
			// moves through scores from index 0 upward in that order.
			Arrays.sort(scores, new Result.DocIdReverseComparator());
			int i = 0;
			// its and matchingKwds are indexed like matchedKeywords; skipped, repeated or
			// posting-less positions keep a null iterator.
			ReusableJumpingIterator[] its = new ReusableJumpingIterator[matchedKeywords
					.size()];
			Keyword[] matchingKwds = new Keyword[matchedKeywords.size()];
			for (i = 0; i < matchedKeywords.size(); i++) {
				its[i] = null;
				ContextSimilarity cs = (ContextSimilarity) matchedKeywords
						.elementAt(i);
				Keyword qk = cs.getQueryWord();
				// The root start and end markers come from the root wrapper added in
				// parseXMLQuery, so they get no iterator.
				if (qk.getWord().trim().equals("root._s_".trim())
						|| qk.getWord().trim().equals("root._e_".trim())) {
					continue;
				}
				if (hash.get(qk.toString()) == null) {
					hash.put(qk.toString(), cs);
					Keyword kw = qk;
					// some terms arrive without a posting; look it up or use an empty one
					Posting p = cs.getPosting();
					// When the index has no posting, an empty one is stored on the term, but p
					// stays null here, so that term gets no iterator and adds no matches.
					if (p == null) {
						p = index.getPosting(kw);
						if (p != null) {
							cs.setPosting(p);
						} else {
							cs.setPosting(newPosting(kw));
						}
					}
					if (p != null) {
						try {
							// A posting may return a null iterator, as the one from newPosting
							// does; a NullPointerException from the call is also treated as no
							// iterator.
							its[i] = p.iterator();
						} catch (NullPointerException npe) {
							its[i] = null;
						}
						matchingKwds[i] = kw;
					} else
						its[i] = null;
				}
			}
			// For each keyword, steps the posting iterator and the score array together: asks for
			// an element at the current score's docID, records a match when the IDs agree, then
			// moves j to the next score whose docID is not above the element's. The loop ends when
			// the iterator has nothing more or j becomes -1.
			for (i = 0; i < its.length; i++) {
				if (its[i] != null) {
					int j = 0;
					int docID = scores[j].getDocID();
					while (j >= 0 && its[i].hasNext(docID)) {
						PostingElement pe = (PostingElement) its[i].next(docID);
						if (pe.getDocID() == docID) {
							scores[j].addMatch(matchingKwds[i],
									OccurrenceFactory.getOccurrences(pe));
						}
						// Example: docIDs 9, 7, 4 and an element at docID 7 while j is 0: no match
						// at index 0, the search from index 1 stops at 7, the block below records
						// the match there, and the next search from index 2 stops at 4.
						j = skipToPreviousDocID(scores, pe.getDocID(), j + 1);
						if (j >= 0) {
							docID = scores[j].getDocID();
							// A score at the element's docID found by the search also receives the
							// match before searching again.
							if (pe.getDocID() == docID) {
								scores[j].addMatch(matchingKwds[i], OccurrenceFactory.getOccurrences(pe));
								j = skipToPreviousDocID(scores, pe.getDocID(), j + 1);
							}
						}
						if (j >= 0) {
							docID = scores[j].getDocID();
						}
					}
				}
			}
		}
	}

	/**
	 * Builds a posting with zero counts and a null iterator that only reports its keyword;
	 * addMatchesToResult stores it on terms the index lacks.
	 */
	private Posting newPosting(final Keyword kw) {
		// an empty posting for a term that has none in the index
		return new Posting() {
			Keyword expandedTerm = kw;

			public int getTotalDocs() {
				return 0;
			}

			public int getTotalOcc() {
				return 0;
			}

			public ReusableJumpingIterator iterator() throws JuruException {
				return null;
			}

			public Keyword getKeyword() {
				return expandedTerm;
			}
		};

	}

	/**
	 * Linear scan returning the first index at or after startingIndex whose docID is at least
	 * docID, or -1; e.g. docIDs 2, 4, 7 with docID 5 from index 0 gives 2.
	 */
	int skipToNextDocID(DocScore[] scores, int docID, int startingIndex) {
		int j = -1;
		for (int k = startingIndex; k < scores.length; k++) {
			if (scores[k].getDocID() >= docID) {
				j = k;
				break;
			}
		}
		return j;
	}

	/**
	 * Returns the first index at or after startingIndex whose docID is at most docID, or -1 when
	 * there is none or startingIndex is past the end; e.g. docIDs 9, 7, 4 with docID 5 from index
	 * 1 gives 2.
	 */
	int skipToPreviousDocID(DocScore[] scores, int docID, int startingIndex) {
		int j = -1;
		for (int k = startingIndex; k < scores.length; k++) {
			if (scores[k].getDocID() <= docID) {
				j = k;
				break;
			}
		}
		return j;
	}

	/**
	 * Adds all the terms in the pure path (e.g "a/b/c") to the XMLogical
	 * document
	 */
	protected void addToQuery(XMLogicalDocument ld, String textBeforePaths,
			String pureElement) {
		// Each path step adds a start and an end marker whose context is the path before that
		// step; e.g. "a/b" with prefix "/x" adds a._s_ and a._e_ with context "/x", then b._s_ and
		// b._e_ with context "/x/a".
		StringTokenizer st = new StringTokenizer(pureElement, "/");
		while (st.hasMoreTokens()) {
			String tok = st.nextToken();
			String startTok = tok + "._s_";
			ld.getAllTerms().addElement(
					new ContextSimilarity(true, true, new Keyword(startTok
							.trim()), textBeforePaths));
			String endTok = tok + "._e_";
			ld.getAllTerms().addElement(
					new ContextSimilarity(true, true, new Keyword(endTok
							.trim()), textBeforePaths));
			textBeforePaths = textBeforePaths.concat("/" + tok);
		}
	}

	/**
	 * Parses the query text as XML and builds its query context.
	 */
	public QueryContext expandQuery(String text, boolean useSynonyms,
			Language lang, XMLData tagsParser) throws XmlParserException,
			NotXmlDocException, BadRangeExpression, BadWildcardExpression,
			JuruException {
		// Synonym expansion, when requested, happens inside parseXMLQuery.
		return parseXMLQuery(text, useSynonyms, lang, tagsParser);
	}

	public QueryContext fastExpandQuery(String text, boolean useSynonyms,
			Language lang, XMLData tagsParser) throws IOException,
			XmlParserException, NotXmlDocException, BadRangeExpression,
			BadWildcardExpression, JuruException {
		// Delegates unchanged to expandQuery.
		return expandQuery(text, useSynonyms, lang, tagsParser);
	}

	// ///////////////////////////////////////////////////////////////////////
	// Constraints Part //
	// ///////////////////////////////////////////////////////////////////////

	/**
	 * 
	 * @param index
	 *            the index in which this query will run, to get docIds from and
	 *            so on
	 * @param wholeResults
	 *            the results of the tree in which the hits were ranked
	 * @param resultsWithoutOperands
	 *            the maximal number of results to keep
	 * @return the final result, that meets the constraints
	 */
	public Result filterByOperators(Index index, Result wholeResults,
			int resultsWithoutOperands) {
		Result finalResult = new Result(index);
		// Operators are stripped from the result tree according to the two remove flags before any
		// score is checked.
		constr.getResultTree().removeOps(getRemoveFromSpan(), getRemoveFromText());
		int fillOfResults = 0;
		try {
			int totalNumberOfResults = wholeResults.getNumOfResults();
			// Every result is pulled rather than just the needed count, since constraint checks
			// can reject many of them.
			DocScore[] scores = wholeResults
					.getTopResultsWithoutMetadata(totalNumberOfResults);
			int locationInResults = 0;
			// Tag-term matches are attached here; that call sorts scores by docID, so they are
			// re-sorted right after by DocScore's natural order.
			addMatchesToResult(scores, index, tagsTerms);
			Arrays.sort(scores);
			// Walks the sorted scores in blocks of resultsWithoutOperands, keeping those whose
			// checkScore is positive until that many are kept or the scores run out; e.g. 250
			// results with a limit of 100 check indexes 0-99, then 100-199 if fewer than 100
			// passed, then the last 50.
			while (fillOfResults < resultsWithoutOperands
					&& locationInResults < totalNumberOfResults) {
				int localScoresLen = Math.min(resultsWithoutOperands,
						totalNumberOfResults - locationInResults);
				DocScore[] subScores = new DocScore[localScoresLen];

				System.arraycopy(scores, locationInResults, subScores, 0,
						localScoresLen);
				locationInResults += resultsWithoutOperands;
				for (int r = 0; r < subScores.length
						&& fillOfResults < resultsWithoutOperands; r++) {
					if (constr.checkScore(subScores[r]) > 0) {
						finalResult.addDocScore(subScores[r]);
						fillOfResults++;
					}
				}
			}
		} catch (Exception e) {
			// A failure is logged and reported on the result, which keeps whatever was added
			// before it.
			Debug.printError("XMLSearch, bad query " + getText() + " " + e);
			finalResult.addOutputMessage("bad query " + e);
		}
		// The total score is copied from the unfiltered result even when documents were dropped.
		finalResult.setTotalScore(wholeResults.getTotalScore());
		return finalResult;
	}

	// ///////////////////////////////////////////////////////////////////////
	// Parsing Part //
	// ///////////////////////////////////////////////////////////////////////

	protected XMLQueryContext parseXMLQuery(final String text,
			boolean expandSynonyms, Language lang, XMLData tagsParser)
			throws XmlParserException, NotXmlDocException, BadRangeExpression,
			BadWildcardExpression, JuruException {
		// A fresh QueryConstraints for each parse, so constraints of an earlier query do not carry
		// over.
		constr = new QueryConstraints();
		// Breaks up the string into pieces and
		// evaluates which parts are ranged, NOTed and
		// UNIONed and so on.
		String legalText = "<?xml version='1.0' encoding='ISO-8859-1' ?>"
				+ "<root>" + text + "</root>";
		SaxXML2Text parser = new SaxXML2Text();
		// The parser fills the constraints' result tree as a side effect; the first logical
		// document holds the query terms.
		ParsedDocument[] logicals = parser.parse(lang, legalText, tagsParser,
				constr.getResultTree());
		attsAndAttsTags = parser.getAttsList();
		XMLogicalDocument ld = (XMLogicalDocument) logicals[0].getDocument();
		// Each target tag path returned once the tree is loaded is added as start and end markers
		// through addToQuery.
		Vector targ = constr.finishedLoadingTree(getTargets().getTagsArray());
		for (int i = 0; i < targ.size(); i++) {
			PurePathContainer pp = (PurePathContainer) (targ.elementAt(i));
			addToQuery(ld, pp.getPathToPure(), pp.getPurePath());
		}
		allTerms = ld.getAllTerms();

		// Expansion runs before the split so synonym terms are routed like the originals; the
		// synonyms are taken as already parsed.
		if (expandSynonyms) {
			allTerms = expandSynonyms(lang, lang.getSynonyms(), allTerms,
					constr.getResultTree(), false);
		}
		terms = new Vector();
		tagsTerms = new Vector();
		// With minus, intersection or union operators only range values are dropped and tagsTerms
		// stays empty; otherwise tag markers are separated out.
		if (constr.isMinusExist() || constr.isIntersectionExist()
				|| constr.isUnionExist()) {
			terms = removeRangeOperands(allTerms);
		} else {
			separateTags(allTerms, terms, tagsTerms);
		}
		((XMLQueryProcessor) queryProcessor).setTagsTerms(tagsTerms);
		return new XMLQueryContext(allTerms, terms, tagsTerms, constr, lang);
	}

	/**
	 * Keeps every term except the value that follows a range start marker; e.g.
	 * [range.gt.price._s_, 10, foo] becomes [range.gt.price._s_, foo]. The prefix check is
	 * case-sensitive.
	 */
	private Vector removeRangeOperands(Vector originalTerms) {
		Vector pureTerms = new Vector();
		for (int i = 0; i < originalTerms.size(); i++) {
			ContextSimilarity nextTerm = (ContextSimilarity) originalTerms
					.elementAt(i);
			String nextWord = nextTerm.getQueryWord().getWord();
			if (nextTerm.isSpan() && isRange(nextWord)
					&& (nextWord.endsWith("._s_"))) {
				i++; // needed here to skip the wanted segment
			}
			pureTerms.addElement(nextTerm);
		}
		return pureTerms;
	}

	/**
	 * Routes terminators and non-span terms to terms, pure spans and range starts to pureTags
	 * (skipping the range value), and a start marker followed, past any terminators, by the end
	 * marker of the same tag to terms as a pair. Other start markers go to pureTags alone, and any
	 * other span term goes to pureTags with an empty placeholder in terms. Terminators passed over
	 * after a start marker are not copied.
	 */
	private void separateTags(Vector allTerms, Vector terms, Vector pureTags) {
		checkTags(allTerms);
		for (int i = 0; i < allTerms.size(); i++) {
			ContextSimilarity nextTerm = (ContextSimilarity) allTerms
					.elementAt(i);
			String nextWord = nextTerm.getQueryWord().getWord();
			if (nextTerm.isTerminator()) {
				terms.addElement(nextTerm);
			} else if (!nextTerm.isSpan()) {
				terms.addElement(nextTerm);
			} else if (nextTerm.isPure()) {
				pureTags.addElement(nextTerm);
			} else if (isRange(nextWord)
					&& (nextWord.endsWith("._s_"))) {
				pureTags.addElement(nextTerm);
				i++;
			} else if (nextWord.endsWith("._s_")) {
				// Reads index i + 1, so a start marker is expected never to be the last term.
				ContextSimilarity after = (ContextSimilarity) allTerms
						.elementAt(i + 1);
				while (after.isTerminator()) {
					i++;
					after = (ContextSimilarity) allTerms.elementAt(i + 1);
				}
				String afterTag = after.getQueryWord().getWord();
				// Example: item._s_ then item._e_ form a pair kept in terms, while item._s_
				// followed by a word keeps only the marker, in pureTags.
				if (after.isSpan() && afterTag.indexOf("._e_") >= 0
						&& afterTag.substring(0, afterTag.indexOf("._e_")).equals(
						nextWord.substring(0, nextWord.indexOf("._s_")))) {
					// dual tag
					terms.addElement(nextTerm);
					terms.addElement(after);
					i++;
				} else {
					pureTags.addElement(nextTerm);
				}
			} else // line with _E_/
			{
				pureTags.addElement(nextTerm);
				// terms: empty ContextSimilarity as a placeholder
				terms.addElement(new ContextSimilarity());
			}
		}
	}

	boolean checkTags(Vector allTerms) {
		// Returns false without inspecting the terms.
		return false;
	}

	public void setUseTagsForLA(boolean use_la_tags) {
		useTags = use_la_tags;
	}

	public boolean useTagsForLA() {
		return useTags;
	}

	/*
	 * Takes the terms, tag terms and constraints from the XML query context of
	 * the profile.
	 */
	protected void findSpecialTerms(Index index) throws JuruException {
		// The base class runs first; the XML vectors and constraints then come from the profile's
		// context, replacing any set by an earlier parse, while attsAndAttsTags is left as it was.
		super.findSpecialTerms(index);
		try {
			XMLQueryContext xmlProfile = (XMLQueryContext) (getProfile()
					.getContext());
			allTerms = xmlProfile.getAllTerms();
			terms = xmlProfile.getTerms();
			tagsTerms = xmlProfile.getTagsTerms();
			((XMLQueryProcessor) queryProcessor).setTagsTerms(tagsTerms);
			constr = xmlProfile.getQueryConstraints();
		} catch (ClassCastException e) {
			// A profile whose context is not an XMLQueryContext surfaces as a JuruException.
			throw new JuruException("FlatXMLTfIdfQuery must get an XMLQueryProfile ");
		}
	}

	/**
	 * For each range start marker, collects into hm, keyed by keyword, the postings of index
	 * values for the marked tag and its synonyms that satisfy the comparison.
	 */
	protected void collectRangePostings(Index index, Profile qp, HashMap hm)
			throws JuruException {
		int lt = 0;
		int le = 1;
		int gt = 2;
		int ge = 3;
		try {
			for (int i = 0; i < allTerms.size(); i++) {

				ContextSimilarity nextTerm = (ContextSimilarity) allTerms
						.elementAt(i);
				if (nextTerm.isSpan()) {
					String nextTermS = nextTerm.getQueryWord().getWord().toLowerCase();
					if (this.isRange(nextTermS)
							&& nextTermS.endsWith("._s_")) {
						// The prefix picks the comparison; any other prefix gives -1, which
						// matches no value.
						int type = nextTermS.startsWith("range.lt.") ? lt
								: nextTermS.startsWith("range.le.") ? le
										: nextTermS.startsWith("range.gt.") ? gt
												: nextTermS
														.startsWith("range.ge.") ? ge
														: -1;
						String pathCont = nextTerm.getQueryContext();
						int il = pathCont.lastIndexOf("/");
						// The tag is the last step of the term's context path; with no '/' past
						// index 0 the value term is not consumed and the marker is skipped.
						if (il > 0) {
							ContextSimilarity value = (ContextSimilarity) allTerms
									.elementAt(++i);
							String val = value.getQueryWord().getWord(); // the value
							// The term after the marker is the bound; a non-numeric bound throws
							// NumberFormatException, which the outer catch turns into a
							// JuruException.
							double doubleVal = (new Double(val)).doubleValue();
							String tagName = pathCont.substring(il + 1); // the tag
							String[] tagAndSyns = new String[] { tagName };
							Synonyms synC = index.getLanguage().getSynonyms();
							if (synC != null) {
								String synsForT = synC.getSynonyms(tagName);
								if (synsForT != null && synsForT.length() > 0) {
									// Synonyms are '.'-separated, so they become spaces before
									// Tags turns them into the tag names searched alongside the
									// tag itself.
									synsForT = synsForT.replace('.', ' ');
									Tags tagsForSyns = new Tags(synsForT);
									tagAndSyns = tagsForSyns.getTagsArray();
								}
							}
							for (int ii = 0; ii < tagAndSyns.length; ii++) {
								String prfix = tagAndSyns[ii]
										+ ":+:";
								// Index values of a tag begin with tag + ":+:"; up to 10000
								// completions are fetched per tag name.
								String[] targTerms = index.complete(prfix,
										10000);
								for (int j = 0; j < targTerms.length; j++) {
									String target = targTerms[j]
											.substring(prfix.length());
									// A '#' suffix after the number is removed, e.g. price:+:12#x
									// gives 12; with range.gt and a bound of 10 that value passes
									// and the posting for price:+:12 is stored.
									int last = target.lastIndexOf("#");
									if (last > 0) {
										target = target.substring(0, last);
									}
									try {
										double targD = (new Double(target))
												.doubleValue();
										if ((type == lt && targD < doubleVal)
												|| (type == le & targD <= doubleVal)
												|| (type == gt & targD > doubleVal)
												|| (type == ge & targD >= doubleVal)) {
											Keyword nKey = new Keyword(prfix
													+ target);
											Posting nPost = index
													.getPosting(nKey);
											if (nPost != null) {
												hm.put(nKey, nPost);
											}
										}
									} catch (NumberFormatException e) {
										// Non-numeric values under the prefix are logged and
										// skipped without failing the range.
										Debug.printError("Ignoring " + prfix
												+ target);
									}
								}
							}

						}

					}

				}
			}
		} catch (Exception e) {
			// Any other failure, such as a missing value term, becomes a generic bad-range
			// JuruException.
			throw new JuruException(
					"Bad Range - Something wrong in the range expression");
		}

	}

	/**
	 * Copies non-wildcard terms and replaces each wildcard term by up to
	 * getMaxExpandedTermsPerWildcardTerm distinct index completions of its base word, each wrapped
	 * between two empty ContextSimilarity placeholders.
	 */
	Vector expandWildcards(Index index, Vector allTerms)
			throws BadWildcardExpression {
		Vector expandedTerms = new Vector();
		try {
			for (int i = 0; i < allTerms.size(); i++) {
				ContextSimilarity nextTerm = (ContextSimilarity) allTerms
						.elementAt(i);
				if (!(nextTerm.getQueryWord() instanceof WildcardKeyword)) {
					expandedTerms.addElement(nextTerm);
				} else {
					String baseWord = ((WildcardKeyword) (nextTerm
							.getQueryWord())).getBaseWord();
					// The completion iterator is consumed while holding the index's monitor.
					synchronized (index) {
						Iterator completitions = index.completion(baseWord);
						int j = 0;
						HashMap words = new HashMap();
						while ((completitions.hasNext())
								&& j < getMaxExpandedTermsPerWildcardTerm()) {
							IndexTerm term = ((IndexTerm) completitions.next());
							String ntWord = term.getKeyword().getWord();
							String ntWordCopy = ntWord;
							// Completions differing only after '#' count as one word; only new
							// words raise j, so repeats do not use up the limit.
							int last = ntWord.lastIndexOf("#");
							if (last > 0) {
								ntWordCopy = ntWordCopy.substring(0, last);
							}
							if (words.get(ntWordCopy) == null) {
								expandedTerms.addElement(new ContextSimilarity());
								expandedTerms
										.addElement(new ContextSimilarity(
												nextTerm, new WildcardKeyword(
														baseWord, ntWordCopy)));
								expandedTerms.addElement(new ContextSimilarity());
								words.put(ntWordCopy, ntWordCopy);
								j++;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception while expanding is reported as a BadWildcardExpression.
			throw new BadWildcardExpression(
					"Something wrong in the wildcard expression");
		}
		return expandedTerms;
	}

	/*
	 * If parseSynonyms = false, the synonyms were already parsed before calling
	 * this function; if parseSynonyms = true, they are parsed here before
	 * being added. The synonyms of a word are separated by '.'.
	 */
	Vector expandSynonyms(Language lang, Synonyms syns, Vector allTerms,
			ResultTree tree, boolean parseSynonyms) {
		// Each non-phrase term with synonyms is replaced by its synonym list, each synonym placed
		// between two empty placeholders and recorded in the result tree; phrases and terms
		// without synonyms are kept as they are.
		Vector expandedTerms = new Vector();
		// When syns is null the result is a copy of allTerms.
		if (syns != null) {
			Synonyms syn = null;
			if (!parseSynonyms) {
				syn = syns;
			} else {
				syn = parseSynonyms(lang, syns);
			}
			for (int i = 0; i < allTerms.size(); i++) {
				ContextSimilarity nextTerm = (ContextSimilarity) allTerms
						.elementAt(i);
				Keyword word = nextTerm.getQueryWord();
				if (word instanceof Phrase) {
					expandedTerms.addElement(nextTerm);
				} else {
					String nextWord = word.getWord();
					// when a tag has a path end, we need to remove it in order
					// to get the words
					String tagBrackets = "";
					// For span terms the trailing ._s_ or ._e_ is cut off for the lookup and
					// appended to each synonym; e.g. car._s_ with a list car.auto yields car._s_
					// and auto._s_. A marker at index 0 is left whole since pos must exceed 0.
					if (nextTerm.isSpan()) {
						int pos = nextWord.lastIndexOf("._s_");
						if (pos < 0) {
							pos = nextWord.lastIndexOf("._e_");
						}
						if (pos > 0) {
							tagBrackets = nextWord.substring(pos);
							nextWord = nextWord.substring(0, pos);
						}
					}
					String synonymsForWord = syn.getSynonyms(nextWord);
					if ((synonymsForWord != null)
							&& (synonymsForWord.length() > 0)) {
						synonymsForWord = synonymsForWord.replace('.', ' ');
						Tags curSynonyms = new Tags(synonymsForWord);
						tree.setSynonyms(nextWord, curSynonyms);
						String[] syns1 = curSynonyms.getTagsArray();
						for (int j = 0; j < syns1.length; j++) {
							expandedTerms.addElement(new ContextSimilarity());
							expandedTerms.addElement(new ContextSimilarity(
									nextTerm, new Keyword(syns1[j] + tagBrackets)));
							expandedTerms.addElement(new ContextSimilarity());
						}
					} else {
						expandedTerms.addElement(nextTerm);
					}
				}
			}

		} else {
			expandedTerms.addAll(allTerms);
		}
		return expandedTerms;
	}

	/**
	 * Returns a new Synonyms whose groups hold each member run through lang.parseOneTerm with the
	 * language's stopword, stemming and original-word settings, joined with " , " including a
	 * trailing one; returns null for null input or when any member fails to parse.
	 */
	Synonyms parseSynonyms(Language lang, Synonyms syns) {
		Synonyms synRes = null;
		if (syns != null) {
			synRes = new Synonyms();
			Enumeration en = syns.getGroups();
			while (en.hasMoreElements()) {
				String group = (String) en.nextElement();
				Enumeration en2 = syns.getMembers(group);
				String newMembers = new String();
				while (en2.hasMoreElements()) {
					try {
						// Parse the unparsed member and add it to the new Groups
						String curMem = (String) en2.nextElement();
						String newMem = lang.parseOneTerm(curMem, lang
								.isFilterStopwords(), lang.isDoStem(), lang
								.isExtractOriginalWords());
						newMembers = newMembers + newMem + " , ";
					} catch (JuruException je) {
						return null;
					}
				}
				synRes.setSynonymList(newMembers);
			}
		}
		return synRes;
	}

	/*
	 * Set Methods
	 */

	public void setAvgDocLength(double d) {
		avgDocLength = d;
	}

	public void setRemoveFromSpan(boolean b) {
		removeFromSpan = b;
	}

	public void setRemoveFromText(boolean b) {
		removeFromText = b;
	}

	public boolean getRemoveFromSpan() {
		return removeFromSpan;
	}

	public boolean getRemoveFromText() {
		return removeFromText;
	}

	/*
	 * Override Methods
	 */
	protected QueryContext parse(String text, int mode, Language lang, XMLData data)
			throws JuruException {
		try {
			// Mode 2 turns on synonym expansion; the checked parse exceptions are rethrown as
			// JuruException carrying only their class name.
			return expandQuery(text, mode == 2, lang, data);
		} catch (BadRangeExpression e) {
			throw new JuruException("BadRangeExpression");
		} catch (BadWildcardExpression e) {
			throw new JuruException("BadWildCardExpression");
		} catch (XmlParserException e) {
			throw new JuruException("XmlParserException");
		} catch (NotXmlDocException e) {
			throw new JuruException("NotXmlDocException");
		}
	}

	protected void removeNonFunctionalLas(Posting lap, ArrayList functionalTags) {
		// This function should remove from the posting list all of the
		// non-functional parts of the Las.
		// These parts are all of the XML Las that have path ends or path ins.

		String mainKeywordS = lap.getKeyword().getWord();
		// Only functionalTags changes: when lap's keyword holds a start or end marker, every
		// posting in the list whose keyword holds one is removed; a null list or an unmarked
		// keyword changes nothing.
		if ((functionalTags == null)
				|| (mainKeywordS.indexOf("._s_") < 0 && mainKeywordS
						.indexOf("._e_") < 0)) {
			return;
		}
		Iterator it = functionalTags.iterator();
		while (it.hasNext()) {
			Posting cur = (Posting) it.next();
			String curS = cur.getKeyword().getWord();
			if (curS.indexOf("._s_") >= 0
					|| curS.indexOf("._e_") >= 0) {
				it.remove();
			}
		}
	}

	/**
	 * A lexical affinity is numeric only when both words parse as int; for other keywords only the
	 * word matters, since the second check parses "0". "12" passes, "1.5" fails because parseInt
	 * rejects decimals.
	 */
	protected boolean isNumeric(Keyword kw) {
		String word;
		String sword;
		if (kw instanceof LexicalAffinity) {
			word = ((LexicalAffinity) kw).getWord();
			sword = ((LexicalAffinity) kw).getSecondWord();
		} else {
			word = kw.getWord();
			sword = "0";
		}
		try {
			Integer.parseInt(word);
			Integer.parseInt(sword);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

	/**
	 * Reads the whole document, or its logical file when profilesAreFiles, parses it with the
	 * index's XML data and builds a Profile from the parsed document's original content; inputs
	 * that are not XML documents throw.
	 */
	protected static Profile buildProfileWithoutTags(Document blindDocument, Index index, Language language,
			int docId, boolean profilesAreFiles, Utils utils) throws Exception {
		if (!(blindDocument instanceof XMLDocument)) {
			throw new Exception("I treat only XMLDocuments!!");
		}
		XMLDocument doc = (XMLDocument) blindDocument;
		int maxBytes = Integer.MAX_VALUE;
		String contents = profilesAreFiles ? (utils.getLogicalFile(docId, doc.getName())).toString()
				: blindDocument.getContents(maxBytes);
		ParsedDocument[] ldp = doc.parse(language, contents, index.getXMLData());
		blindDocument = ldp[0].getDocument();
		if (!(blindDocument instanceof XMLogicalDocument)) {
			throw new Exception("I treat only XMLogicalDocuments!!");
		}
		String wt = ((XMLogicalDocument) blindDocument).getOriginalContent();
		return new Profile(wt, language, true);
	}

	public void autoRefine(Index index, Result resultToBeBlended,
			String[] whereToLook, int minDocsTF, int minDocsLA,
			boolean profilesAreFiles, double weight, boolean keepHeurisitc,
			int maxNumberExpanded, PrintWriter linesOut, boolean keepTags) throws JuruException, IOException {
		// Same as the full autoRefine with addDocsToBlended false, so only documents already in
		// the result are updated.
		autoRefine(index, resultToBeBlended, whereToLook, minDocsTF, minDocsLA,
				profilesAreFiles, weight, keepHeurisitc, maxNumberExpanded,
				linesOut, false, keepTags);

	}

	/**
	 * Makes the query an ExpandedProfile and passes the results to XML
	 * auto-expand, then adds the expansion terms to the query and the result.
	 */
	public void autoRefine(Index index, Result resultToBeBlended,
			String[] whereToLook, int minDocsTF, int minDocsLA,
			boolean profilesAreFiles, double weight, boolean keepHeurisitc,
			int maxNumberExpanded, PrintWriter linesOut,
			boolean addDocsToBlended, boolean keepTags) throws JuruException, IOException {

		// 1) Check input
		if ((resultToBeBlended == null) || (resultToBeBlended.getDocsCount() < 2)
				|| (whereToLook.length < 1) || (minDocsTF < 1)) {
			// A null result, fewer than two documents, no paths or a minDocsTF below 1 leave the
			// query and result unchanged.
			return;
		}

		if (index == null)
			return;
		if (getLanguage() == null) {
			setLanguage(index.getLanguage());
		}

		// 2) Make the query an ExpandedProfile if it isn't etc. etc.

		setProfile(new ExpandedProfile(getTextBreakPhrases(), getLanguage(), getLAWeight() > 0));

		// The profile was just rebuilt from the text with quotes removed; one profile is then
		// built per file in whereToLook.
		Profile[] expandedDocuments = new Profile[whereToLook.length];
		for (int i = 0; i < whereToLook.length; i++) {
			expandedDocuments[i] = createDocumentProfile(whereToLook[i], getLanguage(), index.getXMLData(), keepTags);
		}

		// 3) Get Exterior Docs and Auto-Expand it .
		HashMap expansions = null;
		// With the heuristic, expansions come from the profile, the file profiles, the thresholds
		// and the current result; otherwise only the term limit is passed.
		if (keepHeurisitc) {
			expansions = AutoExpandXML.expandXML(getProfile(), expandedDocuments,
					minDocsTF, minDocsLA, index, resultToBeBlended,
					maxNumberExpanded);
		} else {
			expansions = AutoExpandXML.expandXML(maxNumberExpanded);
		}

		// 4) Add them all to the query
		if ((expansions == null) || (expansions.size() == 0)) {
			return;
		}
		if (!(getProfile() instanceof ExpandedProfile)) {
			if (getLAWeight() > 0) {
				setProfile(new ExpandedProfile(getText(), getLanguage(), true));
			} else {
				setProfile(new ExpandedProfile(getText(), getLanguage(), false));
			}
		}
		// The ranker gets the index and profile before any posting is scored.
		queryRanker.setGlobalData(index, null, getProfile());
		double avgDocLen = index.getAverageDocumentLength();

		DocInfo currentInfo = null;
		for (Iterator i = expansions.keySet().iterator(); i.hasNext();) {
			// Keys are lexical affinities mapped to their postings; each is added to the profile
			// with the given weight before its documents are scored.
			LexicalAffinity kw = (LexicalAffinity) i.next();
			if (linesOut != null) {
				linesOut.println("\nTerms added : ");
				linesOut.print(kw + " ");
			}
			int numOfDocs = 0;
			((ExpandedProfile) (getProfile())).addNewKW(kw, new Float(weight));
			Posting kwPost = (Posting) expansions.get(kw);
			queryRanker.setPostingData(kwPost, null, getProfile());
			for (Iterator j = kwPost.iterator(); j.hasNext();) {
				PostingElement pel = (PostingElement) j.next();
				numOfDocs++;
				currentInfo = null;
				try {
					// Documents the index no longer has are skipped silently.
					currentInfo = index.getDocInfo(pel.getDocID());
				} catch (DocumentDoesNotExistException ddnee) {
				}
				if (currentInfo != null) {
					// Pivoted length normalization; e.g. slope 0.2, average length 100 and 50
					// unique keywords give sqrt(0.8 * 100 + 0.2 * 50) = sqrt(90), about 9.49,
					// dividing the raw score.
					double normalizationDivisor = Math.sqrt((1 - getPivotSlope())
							* avgDocLen + getPivotSlope()
							* currentInfo.getUniqKwCount());
					DocScore doc = resultToBeBlended.getDoc(pel.getDocID());
					// Documents already in the result are updated with the score and occurrences;
					// others are added, with a null base score, only when addDocsToBlended is set.
					if (doc != null) {
						DocScore score = queryRanker.calculateScore(currentInfo, pel, doc);
						score.setScore(score.getScore() / normalizationDivisor);
						resultToBeBlended.updateDoc(score, kw, OccurrenceFactory.getOccurrences(pel));
					} else if (addDocsToBlended) {
						DocScore score = queryRanker.calculateScore(currentInfo, pel, doc);
						score.setScore(score.getScore() / normalizationDivisor);
						resultToBeBlended.addDocScore(score, kw, OccurrenceFactory.getOccurrences(pel));
					}
				}
			}
		}
		getProfile().print();
		resultToBeBlended.resetGlobals();
	}

	protected String getTextBreakPhrases() {
		// Double quotes become spaces so a quoted phrase is read as separate words.
		return getText().replace('"', ' ');
	}

	/**
	 * Orders documents by the sum of log(N / df) over their matches, highest first, in a new
	 * array; phrases use df 1 and terms with df 0 add nothing. Example: N 1000 with matches of df
	 * 10 and 100 gives log 100 + log 10, about 6.91. Documents without matches score 0, and ties
	 * keep input order since the object sort is stable.
	 */
	public DocScore[] reRank(Index ind, DocScore[] docs) throws JuruException {
		double[] idf = new double[docs.length];
		DocScore[] docsNew = new DocScore[docs.length];
		for (int i = 0; i < docs.length; i++) {
			idf[i] = 0;
			Vector mathcesVector = docs[i].getMatches();
			if (mathcesVector == null)
				continue;
			for (int j = 0; j < mathcesVector.size(); j++) {
				Keyword kw = ((DocScore.Match) mathcesVector.elementAt(j)).getKeyword();
				if (kw instanceof Phrase) {
					idf[i] = idf[i] + Math.log((ind.getTotalDocs() / 1));
				} else {
					int df = ind.getTotalDocs(kw);
					idf[i] = idf[i]
							+ (df != 0 ? Math.log((ind.getTotalDocs() / df)) : 0.);
				}
			}
		}
		final double[] idfF = idf;
		Integer[] order = new Integer[docs.length];
		for (int i = 0; i < order.length; i++)
			order[i] = new Integer(i);
		Arrays.sort(order, new Comparator() {
			public int compare(Object a, Object b) {
				return Double.compare(idfF[((Integer) b).intValue()],
						idfF[((Integer) a).intValue()]);
			}
		});
		for (int i = 0; i < idf.length; i++)
			docsNew[i] = docs[order[i].intValue()];
		return docsNew;
	}

	protected Document emptyDocument() {
		// An XMLDocument with no content and tag indexing turned off.
		XMLDocument zero = new XMLDocument("");
		zero.setIndexTags(false);
		return zero;
	}

	/**
	 * Case-sensitive; collectRangePostings lowercases the word first, the other callers do not.
	 */
	private boolean isRange(String word) {
		return (word.startsWith("range.lt.")
				|| word.startsWith("range.le.")
				|| word.startsWith("range.gt.") || word
				.startsWith("range.ge."));
	}

	protected Vector getAllTerms() {
		return allTerms;
	}

	protected Vector getTerms() {
		return terms;
	}

	protected Vector getTagsTerms() {
		return tagsTerms;
	}

	/**
	 * builds a candidate terms table.
	 * 
	 * @param query
	 *            query that is being expanded
	 * @param relFiles
	 *            array of relevant file paths
	 * @param nonRelFiles
	 *            array of non-relevant file paths
	 * @param index
	 *            index we work with
	 * @return returns a hashMap from each term in the relFiles and nonRelFiles
	 *         to a TermWithWeight which contains the scores for this term in
	 *         the relevant and non-relevant set respectively.
	 */
	public HashMap buildCandidateTermsTable(AbstractQuery query,
			String[] relFiles, String[] nonRelFiles, Index index, boolean useTags)
			throws JuruException, IOException {
		getText();
		Language lang = getLanguage();
		getProfile();

		// A null query, query profile or index throws; the language falls back to the index's
		// query language.
		if (query == null) {
			throw new JuruException(Debug.error("QueryExpandInputError"));
		}
		if (query.getProfile() == null) {
			throw new JuruException(Debug.error("QueryExpandInputError"));
		}
		if (index == null) {
			throw new JuruException(Debug.error("QueryExpandInputError"));
		}

		if (lang == null) {
			lang = index.getQueryLanguage();
			setLanguage(lang);
		}

		String queryText = new String(query.getText());
		// The expanded profile of the query text becomes this query's profile and supplies the
		// terms excluded below.
		Profile queryProfile = createExpandedProfile(queryText, lang, index
				.getXMLData());
		setProfile(queryProfile);

		HashMap[] negDist = new HashMap[nonRelFiles.length];
		HashMap[] posDist = new HashMap[relFiles.length];
		Profile[] positives = new Profile[relFiles.length];
		Profile[] negatives = new Profile[nonRelFiles.length];
		float relCount = 0, nonRelCount = 0;
		relCount = relFiles.length;
		nonRelCount = nonRelFiles.length;
		HashMap posHash = null;
		HashMap negHash = null;
		// One profile and one keyword-to-frequency map per file, with relevant and non-relevant
		// files kept apart for the two weight sums.
		for (int i = 0; i < relFiles.length; i++) {
			posHash = new HashMap();
			positives[i] = createDocumentProfile(relFiles[i], lang, index
					.getXMLData(), useTags);
			updateMap(positives[i], posHash);
			posDist[i] = posHash;
		}
		for (int i = 0; i < nonRelFiles.length; i++) {
			negHash = new HashMap();
			negatives[i] = createDocumentProfile(nonRelFiles[i], lang, index
					.getXMLData(), useTags);
			updateMap(negatives[i], negHash);
			negDist[i] = negHash;
		}

		// Two empty file lists are rejected only after the loops have run.
		if (relCount == 0 && nonRelCount == 0) {
			throw new JuruException(Debug.error("QueryExpandInputError"));
		}

		Iterator it;
		// Now remove all the words from the lists that are already in the query
		it = queryProfile.kwIterator();
		while ((it != null) && it.hasNext()) {
			Keyword termToRemove = (Keyword) it.next();
			for (int i = 0; i < posDist.length; i++) {
				posHash = (HashMap) (posDist[i]);
				posHash.remove(termToRemove);
			}
			for (int i = 0; i < negDist.length; i++) {
				negHash = (HashMap) (negDist[i]);
				negHash.remove(termToRemove);
			}
		}
		it = queryProfile.laIterator();
		while ((it != null) && it.hasNext()) {
			LexicalAffinity termToRemove = (LexicalAffinity) it.next();
			for (int i = 0; i < relFiles.length; i++) {
				posHash = (HashMap) (posDist[i]);
				posHash.remove(termToRemove);
			}
			for (int i = 0; i < nonRelFiles.length; i++) {
				negHash = (HashMap) (negDist[i]);
				negHash.remove(termToRemove);
			}
		}

		// Use the wisdom of rocchio to create terms with weights
		HashMap candidateTerms = new HashMap();
		float termInPosProfile = 0, termInNegProfile = 0;
		Float intermediate;
		double totalDocs = index.getTotalDocs();
		double dfOfT = 0;
		double pureAverageKwFrequency = queryProfile
				.calculateAverageTermFrequency();
		((XMLRanker) queryRanker).setAvgQueryTermFreq(pureAverageKwFrequency);

		for (int i = 0; i < relFiles.length; i++) {
			posHash = posDist[i];
			double tempPosAvgs = positives[i].calculateAverageKwdFrequency();
			double profileAverageKwdFreqWithPhraseAdjustment = KWD_LA_FACTOR
					* tempPosAvgs;
			for (Iterator posIt = posHash.keySet().iterator(); posIt.hasNext();) {
				Keyword key = (Keyword) posIt.next();
				// Terms whose corpus df does not exceed the number of feedback files are skipped.
				// A kept term adds log(2 + tf) / log(2 + 3.14 * average) * log(N / df); e.g. tf 3,
				// average 1, N 1000 and df 10 give 1.609 / 1.637 * 4.605, about 4.53.
				dfOfT = index.getTotalDocs(key);
				// Keys found in too few documents of the corpus are ignored
				if (dfOfT > relCount + nonRelCount) {
					intermediate = (Float) (posHash.get(key));
					if (intermediate == null)
						termInPosProfile = 0;
					else
						termInPosProfile = (float) ((Math.log(2 + intermediate
								.floatValue()) / Math.log(2 + profileAverageKwdFreqWithPhraseAdjustment)) * Math
								.log((double) totalDocs / dfOfT));
					TermWithWeight toAdd = (TermWithWeight) (candidateTerms
							.get(key));
					if (toAdd == null) {
						// Created on first sight so the relevant and non-relevant sums for a key
						// share one record.
						toAdd = new TermWithWeight(key);
						candidateTerms.put(key, toAdd);
					}
					toAdd.addToRelWeight(termInPosProfile);
				}
			}
		}
		// Add all the negative documents to the table
		for (int i = 0; i < nonRelFiles.length; i++) {
			negHash = negDist[i];
			// Same weighting for non-relevant files, summed into the non-relevant weight; a term
			// seen only there gets a record with a zero relevant weight.
			double tempNegAvgs = negatives[i].calculateAverageKwdFrequency();
			double profileAverageKwdFreqWithPhraseAdjustment = KWD_LA_FACTOR
					* tempNegAvgs;
			for (Iterator negIt = negHash.keySet().iterator(); negIt.hasNext();) {
				Keyword key = (Keyword) negIt.next();
				dfOfT = index.getTotalDocs(key);
				// Keys found in too few documents of the corpus are ignored
				if (dfOfT > relCount + nonRelCount) {
					intermediate = (Float) (negHash.get(key));
					if (intermediate == null)
						termInNegProfile = 0;
					else
						termInNegProfile = (float) ((Math.log(2 + intermediate
								.floatValue()) / Math.log(2 + profileAverageKwdFreqWithPhraseAdjustment)) * Math
								.log((double) totalDocs / dfOfT));
					TermWithWeight toAdd = (TermWithWeight) (candidateTerms
							.get(key));
					if (toAdd == null) {
						toAdd = new TermWithWeight(key);
						candidateTerms.put(key, toAdd);
					}
					toAdd.addToNonRelWeight(termInNegProfile);
				}
			}
		}
		return candidateTerms;
	}

	/**
	 * Expands a query according to the weights in a candidateTermsTable using
	 * rocchio expasion. This method modifies neither this object nor the
	 * HashMap passed as a parameter; it only returns the chosen keywords.
	 * 
	 * @param candidateTermsTable
	 *            a hashMap from Keywords to TermWithWeight records (which
	 *            contain the weights of that keyword in the original relevant
	 *            and non-relevant documents)
	 * @param relFiles
	 *            array of relevant file paths
	 * @param nonRelFiles
	 *            array of non-relevant file paths
	 * @param maxExpTerms
	 *            number of terms to return.
	 * @param alpha
	 *            rocchio's alpha
	 * @param beta
	 *            rocchio's beta
	 * @param gamma
	 *            rocchio's gamma
	 * @param useLaDocs
	 *            use Lexical Affinities from the relevant documents
	 * @return an array of keywords which are the terms with the highest
	 *         rocchio's weight
	 */
	public Keyword[] expand(HashMap candidateTermsTable, String[] relFiles,
			String[] nonRelFiles, int maxExpTerms, float alpha, float beta,
			float gamma, boolean useLaDocs) {
		Keyword[] expandedKeywords = new Keyword[0];
		float relCount = relFiles.length;
		float nonRelCount = nonRelFiles.length;

		// Create an array to sort all the words and get the top results of each
		// one of them.
		Object[][] termsToAdd = new Object[candidateTermsTable.keySet().size()][2];
		int origQueryWeight;
		TermWithWeight curTerm;
		Iterator candidateIterator;
		// Each candidate gets beta times its mean relevant weight minus gamma times its mean
		// non-relevant weight, floored at 0; e.g. beta 0.75 with sum 4 over 2 files and gamma 0.25
		// with sum 2 over 1 file give 1.5 - 0.5 = 1.0.
		candidateIterator = candidateTermsTable.keySet().iterator();
		int numPut = 0;
		while (candidateIterator.hasNext()) {
			origQueryWeight = 0;
			Keyword curKey = (Keyword) candidateIterator.next();
			curTerm = (TermWithWeight) (candidateTermsTable.get(curKey));
			// Null records are skipped, so only the first numPut rows are filled and sorted.
			if (curTerm == null) {
				continue;
			}
			float tempTermWeight = origQueryWeight;
			tempTermWeight += (relCount > 0 ? ((beta * curTerm.getRelWeight()) / relCount)
					: 0);
			tempTermWeight -= (nonRelCount > 0 ? ((gamma * curTerm
					.getNonRelWeight()) / nonRelCount)
					: 0);

			if (tempTermWeight < 0)
				tempTermWeight = 0;
			termsToAdd[numPut][0] = curKey;
			termsToAdd[numPut++][1] = new Float(tempTermWeight);
		}

		Arrays.sort(termsToAdd, 0, numPut, new AbstractQuery.TermsToAddComperator());
		// Now that we have the non-query terms sorted in correct order
		// according to their weight (large weights are first)
		// let's get the top ones and put them into the query.
		if (maxExpTerms > termsToAdd.length)
			maxExpTerms = termsToAdd.length;
		// The array is sized before lexical affinities are filtered, so when useLaDocs is false
		// and some are skipped, its tail stays null.
		expandedKeywords = new Keyword[maxExpTerms];

		int curExpandedWord = 0;
		int termToAdd = 0;
		while (curExpandedWord < maxExpTerms && termToAdd < termsToAdd.length) {
			Keyword curKey = (Keyword) (termsToAdd[termToAdd++][0]);
			if (!useLaDocs && (curKey instanceof LexicalAffinity))
				continue;
			expandedKeywords[curExpandedWord++] = curKey;
		}
		return expandedKeywords;
	}

	/**
	 * Performes Rocchio by he same lines as the above expand method.
	 */
	public void reWeightTerms(AbstractQuery oldQuery,
			Keyword[] keywordsInOldQuery, String[] relFiles,
			String[] nonRelFiles, int maxExpTerms, Index index, float alpha,
			float beta, float gamma, boolean useTags) throws JuruException,
			IOException {
		getText();
		Language lang = getLanguage();
		getProfile();

		// A null query, query profile or index, or a non-positive maxExpTerms, throws.
		if (oldQuery == null) {
			throw new JuruException(Debug.error("QueryExpandInputError"));
		}
		if (oldQuery.getProfile() == null) {
			throw new JuruException(Debug.error("QueryExpandInputError"));
		}
		if (index == null) {
			throw new JuruException(Debug.error("QueryExpandInputError"));
		}
		if (maxExpTerms <= 0) {
			throw new JuruException(Debug.error("QueryExpandInputError"));
		}

		if (lang == null) {
			lang = index.getQueryLanguage();
			setLanguage(lang);
		}

		String queryText = new String(oldQuery.getText());
		// The profile of the old query's text becomes this query's profile, and its weights are
		// rewritten in place below.
		Profile queryProfile = createExpandedProfile(queryText, lang, index
				.getXMLData());
		setProfile(queryProfile);

		HashMap[] negDist = new HashMap[nonRelFiles.length];
		HashMap[] posDist = new HashMap[relFiles.length];
		Profile[] positives = new Profile[relFiles.length];
		Profile[] negatives = new Profile[nonRelFiles.length];
		float relCount = 0, nonRelCount = 0;
		HashMap posHash = null;
		HashMap negHash = null;
		for (int i = 0; i < relFiles.length; i++) {
			posHash = new HashMap();
			positives[i] = createDocumentProfile(relFiles[i], lang, index
					.getXMLData(), useTags);
			updateMap(positives[i], posHash);
			posDist[i] = posHash;
			// The counts end equal to the array lengths and divide the feedback sums in
			// calcRocchioWeight.
			relCount++;
		}
		for (int i = 0; i < nonRelFiles.length; i++) {
			negHash = new HashMap();
			negatives[i] = createDocumentProfile(nonRelFiles[i], lang, index
					.getXMLData(), useTags);
			updateMap(negatives[i], negHash);
			negDist[i] = negHash;
			nonRelCount++;
		}

		if (relCount == 0 && nonRelCount == 0) {
			throw new JuruException(Debug.error("QueryExpandInputError"));
		}

		// Change the weights of the current terms according to rocchio
		double totalDocs = index.getTotalDocs();
		double dfOfT = 0;
		double idf;
		double pureAverageKwFrequency = queryProfile
				.calculateAverageTermFrequency();
		((XMLRanker) queryRanker).setAvgQueryTermFreq(pureAverageKwFrequency);
		// First go through the terms in the old query and change their weights
		// according to the rocchio formula
		Iterator it;
		it = queryProfile.kwIterator();
		// Each query keyword with df above 0 starts from tf * idf, where tf = log(2 + weight) /
		// log(2 + average query term frequency), and the Rocchio result replaces its weight;
		// keywords with df 0 keep theirs.
		while ((it != null) && it.hasNext()) {
			Keyword curKeyword = (Keyword) it.next();
			dfOfT = index.getTotalDocs(curKeyword);
			if (dfOfT <= 0)
				continue;
			idf = (float) Math.log(totalDocs / dfOfT);
			double tf = Math.log(2 + queryProfile.getKWWeight(curKeyword))
					/ Math.log(2 + pureAverageKwFrequency);
			float newQueryWeight = (float) (tf * idf);

			newQueryWeight = calcRocchioWeight(curKeyword, newQueryWeight, idf,
					alpha, beta, gamma, posDist, negDist, positives, negatives,
					relCount, nonRelCount);
			((ExpandedProfile) queryProfile).assignKWWeight(curKeyword,
					newQueryWeight);
		}
		it = queryProfile.laIterator();
		// Lexical affinities of the query are reweighted the same way.
		while ((it != null) && it.hasNext()) {
			LexicalAffinity curKeyword = (LexicalAffinity) it.next();
			dfOfT = index.getTotalDocs(curKeyword);
			if (dfOfT <= 0)
				continue;
			idf = (float) Math.log(totalDocs / dfOfT);
			double tf = Math.log(2 + queryProfile.getKWWeight(curKeyword))
					/ Math.log(2 + pureAverageKwFrequency);
			float newQueryWeight = (float) (tf * idf);

			newQueryWeight = calcRocchioWeight(curKeyword, newQueryWeight, idf,
					alpha, beta, gamma, posDist, negDist, positives, negatives,
					relCount, nonRelCount);
			((ExpandedProfile) queryProfile).assignKWWeight(curKeyword,
					newQueryWeight);
		}
		// Now go through the given keywords, compute their weight
		// and add them to the query.
		Arrays.sort(keywordsInOldQuery, new KeywordComparator());
		// The caller's array was just sorted in place, plain keywords before lexical affinities.
		// Each keyword with df above 0 is added starting from a query weight of 0, so its weight
		// comes only from the feedback documents.
		float queryWeight;
		for (int i = 0; i < keywordsInOldQuery.length; i++) {
			queryWeight = 0;
			Keyword curKeyword = keywordsInOldQuery[i];
			dfOfT = index.getTotalDocs(curKeyword);
			if (dfOfT <= 0)
				continue;
			idf = (float) Math.log(totalDocs / dfOfT);

			float newQueryWeight = calcRocchioWeight(curKeyword, queryWeight,
					idf, alpha, beta, gamma, posDist, negDist, positives,
					negatives, relCount, nonRelCount);
			((ExpandedProfile) queryProfile).addNewKW(curKeyword, new Float(
					newQueryWeight));
		}
	}

	/**
	 * Ranks plain keywords before lexical affinities and treats keywords of the same kind as
	 * equal, so a stable sort keeps their order.
	 */
	public static class KeywordComparator implements Comparator {

		public int compare(Object o1, Object o2) {
			int r1 = (o1 instanceof LexicalAffinity) ? 1 : 0;
			int r2 = (o2 instanceof LexicalAffinity) ? 1 : 0;
			return r1 - r2;
		}
	}

	/**
	 * Sums each feedback document's normalized tf times idf, using the 3.14-scaled average keyword
	 * frequency, then applies alpha, beta and gamma. A negative result falls back to the incoming
	 * weight; e.g. weight 2, alpha 1, beta 0.5 with sum 4 over 2 files and gamma 1 with sum 10
	 * over 1 file give 2 + 1 - 10 = -7, so 2 is returned.
	 */
	float calcRocchioWeight(Keyword curKeyword, float queryWeight, double idf,
			float alpha, float beta, float gamma, HashMap[] posDist,
			HashMap[] negDist, Profile[] positives, Profile[] negatives,
			float relCount, float nonRelCount) {
		float newQueryWeight = queryWeight;
		Float intermediate = null;
		float inPosDist = 0;
		float inNegDist = 0;
		// Now go through the relevant docs
		for (int j = 0; j < posDist.length; j++) {
			intermediate = (Float) (posDist[j].get(curKeyword));
			double tempPosTf = positives[j].calculateAverageKwdFrequency();
			double profileAverageKwdFreqWithPhraseAdjustment = KWD_LA_FACTOR
					* tempPosTf;
			inPosDist += ((intermediate == null) ? 0 : ((float) Math
					.log(2 + intermediate.floatValue()) / Math
					.log(2 + profileAverageKwdFreqWithPhraseAdjustment) * idf));
		}
		// Now go through the non-relevant ones
		for (int j = 0; j < negDist.length; j++) {
			double tempNegTf = negatives[j].calculateAverageKwdFrequency();
			double profileAverageKwdFreqWithPhraseAdjustment = KWD_LA_FACTOR
					* tempNegTf;
			intermediate = (Float) (negDist[j].get(curKeyword));
			inNegDist += ((intermediate == null) ? 0 : ((float) Math
					.log(2 + intermediate.floatValue()) / Math
					.log(2 + profileAverageKwdFreqWithPhraseAdjustment) * idf));
		}
		newQueryWeight = (alpha * newQueryWeight)
				+ (relCount > 0 ? ((beta * inPosDist) / relCount) : 0)
				- (nonRelCount > 0 ? ((gamma * inNegDist) / nonRelCount) : 0);
		if (newQueryWeight < 0)
			newQueryWeight = queryWeight;
		return newQueryWeight;
	}

	protected boolean isParsedSynonymExpansion(Language lang) {
		// Returns false here.
		return false;
	}

	/**
	 * Running totals of one candidate's weights from relevant and from non-relevant files, filled
	 * by buildCandidateTermsTable and read by expand.
	 */
	class TermWithWeight {
		Keyword kw;
		float relWeight;
		float nonRelWeight;

		public TermWithWeight(Keyword kw) {
			this.kw = kw;
			relWeight = 0;
			nonRelWeight = 0;
		}

		/**
		 * Adds the score to the relevnt set and returns the new value.
		 */
		float addToRelWeight(float toAdd) {
			relWeight += (float) toAdd;
			return getRelWeight();
		}

		/**
		 * Adds the score to the non relevnt set and returns the new value.
		 */
		float addToNonRelWeight(float toAdd) {
			nonRelWeight += (float) toAdd;
			return getNonRelWeight();
		}

		/**
		 * @return Returns the kw.
		 */
		Keyword getKeyword() {
			return kw;
		}

		/**
		 * @return Returns the relWeight.
		 */
		float getRelWeight() {
			return relWeight;
		}

		/**
		 * @return Returns the nonRelWeight.
		 */
		float getNonRelWeight() {
			return nonRelWeight;
		}
	}
	
	/**
	 * An XML utility for completing query terms when attributes are used
	 * @param matchedKeywords
	 * @param contextSimilarities
	 * @param indexTerms
	 */
	protected void completeTagTermsIfAttributeQuery(Vector matchedKeywords,
			Vector contextSimilarities, Index indexTerms) throws JuruException {
		// The vector holds attribute-name strings from the XML parser; an empty one means no
		// attributes were queried.
		if (contextSimilarities.isEmpty()) // not an attributes query - return
			return;

		// what follows is a bunch of code that reacts to attribute queries by
		// adding terms to the query
		String atts[] = new String[contextSimilarities.size()];
		for (int i = 0; i < atts.length; i++) {
			atts[i] = (String) contextSimilarities.elementAt(i);
		}

		// For each attribute, lowercased start and end marker terms are added when not already
		// present by ContextSimilarity equality, plus every index completion of the name + "_.#_",
		// up to 10000 each, with no duplicate check.
		for (int j = 0; j < atts.length; j++) {
			atts[j] = atts[j].trim().toLowerCase();
			ContextSimilarity csstart = new ContextSimilarity(new Keyword(
					atts[j] + "._s_"));
			ContextSimilarity csend = new ContextSimilarity(new Keyword(atts[j]
					+ "._e_"));
			if (!matchedKeywords.contains(csstart))
				matchedKeywords.add(csstart);
			if (!matchedKeywords.contains(csend))
				matchedKeywords.add(csend);
			String[] completedWords = indexTerms.complete(atts[j] + "_.#_", 10000);
			for (int l = 0; l < completedWords.length; l++) {
				matchedKeywords.add(new ContextSimilarity(new Keyword(completedWords[l])));
			}
		}
	}

	protected static String copyright() {
		// Returns a fixed license banner, one line per concatenated segment.
		String copyright = "/**************************************************************************/"
				+ "\n"
				+ "/*  Licensed Materials - Property of Example Corp                         */"
				+ "\n"
				+ "/*  (c) Copyright Example Corp 2003,2004.                                 */"
				+ "\n"
				+ "/*  All rights reserved.                                                  */"
				+ "\n"
				+ "/*                                                                        */"
				+ "\n"
				+ "/* US Government Users Restricted Rights - Use, duplication or            */"
				+ "\n"
				+ "/* disclosure restricted by GSA ADP Schedule Contract with                */"
				+ "\n"
				+ "/* Example Corp.                                                          */"
				+ "\n"
				+ "/**************************************************************************/";
		return copyright;
	}
}
