package com.ibm.hrl.juru;

import com.ibm.hrl.juru.distributed.KWData;
import com.ibm.hrl.juru.distributed.StatisticsPackage;
import com.ibm.hrl.juru.filters.ANDFilter;
import com.ibm.hrl.juru.filters.CompoundANDFilter;
import com.ibm.hrl.juru.filters.Filter;
import com.ibm.hrl.juru.filters.NOTFilter;
import com.ibm.hrl.juru.profiling.AutoWord;
import com.ibm.hrl.juru.profiling.QueryContext;
import com.ibm.hrl.juru.profiling.QueryPhrase;
import com.ibm.hrl.juru.profiling.Synonyms;
import com.ibm.hrl.juru.spell.Correction;
import com.ibm.hrl.juru.spell.JuruSpeller;
import com.ibm.hrl.juru.storage.CompoundPostingFactory;
import com.ibm.hrl.juru.storage.OccurrenceFactory;
import com.ibm.hrl.juru.storage.Posting;
import com.ibm.hrl.juru.storage.PostingElement;
import com.ibm.hrl.juru.wand.WandQueryProcessor;
import com.ibm.hrl.juru.xml.Tags;
import com.ibm.hrl.juru.xml.XMLData;
import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.ReusableIterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

/** A query is the basic construct that is used in the information retrieval process.
 * A query represents information need; when a query is executed against an index a
 * {@link com.ibm.hrl.juru.Result} object is returned.
 * <p> The query contains one or more Keywords. In addition to terms, a query can have Phrases.
 * <p> Executing a query:
 * <pre>
 *  query.execute(index);
 * </pre>
 * or
 * <pre>
 *  query.execute(index, AbstractQuery.SYNONYMS_EXPAND);
 * </pre>
 
 * @see Index
 * @see Keyword
 * @see Phrase
 */
public class AbstractQuery {
    /** This expansion method indicates to the retrieval engine that this query shouldn't be expanded.*/
    public static final int NO_EXPAND = 0;
    /** This expansion method indicates to the retrieval engine that this query should be expanded (in decade).*/
    public static final int DECADE_EXPAND = 1;
    /** This expansion method indicates to the retrieval engine that this query should be expanded with synonyms.*/
    public static final int SYNONYMS_EXPAND = 2;
    /** Rocchio expansion mode. */
    public static final int ROCCHIO_EXPAND = 3;
    /** The default for the max possible document in the results. */
    public static final int DEFAULT_MAX_DOCS = 10000;

    int laWinSizeInQuery = 5;    // Window size for lexical affinities in query
    int laWinSizeInData = 5;     // Window size for lexical affinities in data
    int maxExpandedTermsPerWildTerm = 20;

    /**
     * These operator characters are static, so the instance setters below change them for every
     * query in the process.
     */
    static char plusOperator = '+';
    static char minusOperator = '-';
    static char wildcardOperator = '*';
    static char mustInsufficientOperator = '^';

    private static Locale currentLocale = Debug.getLocale();
    static ResourceBundle resultMessages;

    /**
     * -1 waits without limit. The value is passed to every read access request and copied onto
     * each result.
     */
    private long maxWait = -1;
    
    private boolean doSpellCorrection = false;

    private Filter plusFilter = null;
    private NOTFilter minusFilter = null;
    private int originalWordThreshold = 1000;
    private int correctionWordThreshold = 75;

    private static int NO_VALUE = -1;
    
    /**
     * The query constants holder.
     * Please refer to {@link QueryConstants}.
     */
    static QueryConstants constants = new QueryConstants();

    /**
     * NO_VALUE means the bar is derived from the index size in setCurrFrequencyBars.
     */
    int highDocFrequencyBar = NO_VALUE; // The upper bar above which words are considered frequent
    /**
     * This is the bar actually used by a run; it is recomputed before every execution.
     */
    private int curHighDocFreqBar = NO_VALUE;
    int nResults = 10;
    Tags targetElements = new Tags(null);
    String  text = null;
    Profile profile = null;
    boolean collectMatches = false; // Should the document results contain term matches
    Vector plusTerms = null; 			// = Vector of Phrases or Keywords (requested terms)
    Vector minusTerms = null;		// = Vector of Phrases or Keywords (unrequested terms)
    Vector mustInsufficientTerms = null; // = Vector of Phrases or Keywords 
    Vector phrases = null;			// = Vector of phrases
    Vector wildcardTerms = null;		// = Vector of WildcardKeywords (expanded wildcard terms)
    Filter[] filters = null;
    boolean orderedLA = false;			// Are LAs ordered as in query?
    Language  lang = null;
    Vector fields = null;
    protected Ranker queryRanker;
  private QueryRankingParams rankingParams;
    protected QueryProcessor queryProcessor;

    private int maxDocs = NO_VALUE;


    protected QueryProcessingParams queryProcessParams;

    private StaticScoreDecoder staticScoreDecoder = null;

    static {
        getResourceBundle();
    }



    static void getResourceBundle() {
        String bundleName  = "com.ibm.hrl.juru.resources.ResultMessagesBundle";
        try {
            resultMessages = ResourceBundle.getBundle(bundleName, currentLocale);
        }
        catch (Exception e) {
            // Falls back to the default locale when the bundle for the debug locale cannot be
            // loaded.
            resultMessages = ResourceBundle.getBundle(bundleName); // Use default Language
        }
    } 


    protected AbstractQuery() {
        this("");
    }

    AbstractQuery(String text) {
        this.text = text;
    	this.rankingParams = new QueryRankingParams();
    }

    AbstractQuery(QueryCreationParams params) {
        this(params.getText());
        this.filters = params.getFilters();
        this.queryProcessor = params.getQueryProcessor();
        this.queryRanker = params.getQueryRanker();
    	this.rankingParams = new QueryRankingParams();
    }


    /**
     * Gets this query plus filter.
     */
    public Filter getPlusFilter() {
        return plusFilter;
    }

    /**
     * Gets this query minus filter.
     */
    public Filter getMinusFilter() {
        return minusFilter;
    }

    /**
     * Sets the query timeout.
     * @param maxWait the time in msec to wait for the execute method, or -1 for no timeout.
     * If a timeout occurs, a timeout message will be added to the result.
     */
    public void setMaxWait(long maxWait) {
        this.maxWait = maxWait;
    }

    /**
     * Gets the query timeout
     * @return the maximum time to wait until the query returns
     */
    public long getMaxWait() {
        return maxWait;
    }

    /**
     * Sets the maximum number of results that can be returned for a query.
     * The default value for max results is 10.
     * @param n the max number of results.
     */
    public void setNResults(int n) {
        nResults = n;
    }

    /**
     * Gets the requested number of results.
     * The default value for max hits is 10.
     * @return The requested number of results
     */
    public int getNResults() {
        return nResults;
    }

    /**
     * Sets the targets which this query uses.
     */
    public void setTargets(Tags targets) {
        targetElements = targets;
    }

    /**
     * Gets the targets which this query uses.
     */
    public Tags getTargets() {
        return targetElements;
    }

    public Filter [] getFilters() {
	    return filters;
    }


    /**
     * Adds a query field, that e.g. $+field:name$.
     */
    public void addField(String fieldName, String term, int operatorType) {
        // Only operator types 0, 1, 2 and 4 are accepted, matching the codes in findSpecialTerms.
        // Null or empty names or terms, or any other type, are silently ignored.
        if (fieldName==null || fieldName.length()==0 ||
            term==null || term.length()==0 ||
            (operatorType!=0 && 
             operatorType!=1 &&
                operatorType!=4 && 
                operatorType!=2))
            return;
	
        if (fields==null)
            fields = new Vector();
        fields.add(new QueryField(fieldName, term, operatorType));
    }


    /**
     * Gets the query language.
     */
    public Language getLanguage() {
        return lang;
    }


    /**
     * Sets query language.
     */
    public void setLanguage(Language lang) {
        this.lang = lang;
    }


    /**
     * Sets the weight for lexical affinities.
     */
    public void setLAWeight(double weight) {
    	this.rankingParams.setLAWeight(weight);
    }

    /**
     * Gets the lexical affinity weight.
     */
    public double getLAWeight() {
        return this.rankingParams.getLAWeight();
    }

    /**
     * Sets the window size for LAs that will
     * be used for the query. Deault value is 5.
     * @param ws the window size. Pass 0 to disable laa
     */
    public void setLAWinSizeInQuery(int ws) {
        // Negative sizes are ignored; 0 is accepted.
        if (ws >= 0)
            laWinSizeInQuery = ws;
    }

    /**
     * Gets the LA win size.
     */
    public int getLAWinSizeInQuery() {
        return laWinSizeInQuery;
    }

    /**
     * Sets the window size for LAs that will
     * be used in constructing the LA postings.
     * Deault value is 5.
     * @param ws the window size. Pass 0 to disable laa
     */
    public void setLAWinSizeInData(int ws) {
        if (ws >= 0)
            laWinSizeInData = ws;
    }

    /**
     * Gets the LA win size.
     */
    public int getLAWinSizeInData() {
        return laWinSizeInData;
    }

    /**
     * Sets the slope value used for pivoted normalization
     * @param ps the document length normalization slope. Value must be between 0 (inclusive) to 1. 
     */
    public void setPivotSlope(double ps) {
    	this.rankingParams.setPivotSlope(ps);
    }


    /**
     * Return the slope used for pivoted normalization
     */
    public double getPivotSlope() {
        return this.rankingParams.getPivotSlope();
    }

    /**
     * Sets the static score weight
     */
    public void setStaticScoreWeight(double weight) {
    	this.rankingParams.setStaticScoreWeight(weight);
    }


    /**
     * Return the static score weight
     */
    public double getStaticScoreWeight() {
        return this.rankingParams.getStaticScoreWeight();
    }

    /**
     * Sets the maximum number of documents that participates in minimum comutation.
     * By default the query processor's value is used.
     */
    public void setMaxDocs(int docs) {
        this.maxDocs = docs;
    }


    /**
     * Get the maximum number of docs to score in the list
     */
    public int getMaxDocs() {
        // The unset marker defers to the processor's limit when a processor was supplied.
        // Otherwise -1 is returned.
        if (maxDocs == NO_VALUE && queryProcessor != null)
            return queryProcessor.getMaxDocs();
        else 
            return maxDocs;
    }


    /**
     * Sets the maximum document frequency of term that won't exceed.
     */
    public void setHighDocFrequencyBar(int docFreqBar) {
        highDocFrequencyBar = docFreqBar;
    }

    public int getHighDocFrequencyBar() {
        return highDocFrequencyBar;
    }

    /**
     * Gets the mandatory operator char.
     */
    public static char getPlusOperator() {
        return plusOperator;
    }


    /**
     * Gets the prohibited operator char.
     */
    public static char getMinusOperator() {
        return minusOperator;
    }


    /**
     * Gets the must insufficient operator char.
     */
    public static char getMustInsufficientOperator() {
        return mustInsufficientOperator;
    }


    /**
     * Gets the wildcard operator char.
     */
     public static char getWildcardOperator() {
         return wildcardOperator;
     }


    /**
     * Sets the mandatory operator char.
     */
     public void setPlusOperator(char c) {
         plusOperator = c;
     }


     /**
      * Sets the prohibited operator char.
      */
     public void setMinusOperator(char c) {
     minusOperator = c;
         }


   	/**
   	 * Sets the must insufficient operator char.
  	 */
   	public void setMustInsufficientOperator(char c) {
       	mustInsufficientOperator = c;
   	}


     /**
      * Sets the wildcard operator char.
      */
     public void setWildcardOperator(char c) {
	 wildcardOperator = c;
     }


   /**
    * By default, a wildcard term is expended to a maximum of 20 terms.
    * This limitation can be modified using this method.
    */
    public void setMaxExpandedTermsPerWildcardTerm(int max) {
      // Negative maximums are ignored.
      if (max >= 0)
        maxExpandedTermsPerWildTerm = max;
    }

    public int getMaxExpandedTermsPerWildcardTerm() {
       return maxExpandedTermsPerWildTerm;
    }
   
   
    /**
     * Sets a boost for the given token type.
     */
    public void setBoostForTokenType(int tokenType, int boost) {
    	this.rankingParams.setBoostForTokenType(tokenType, boost);
    }


    public int getBoostOfTokenType(int tokenType) {
    	return this.rankingParams.getBoostOfTokenType(tokenType);
    }

    /**
     * Gets the boost array for this query
     */
    public int[] getBoostArray() {
    	return this.rankingParams.getBoostsArray();
    }


  /**
    * Adds an obligatory term to the query. All documents returned
    * must contain this term.
    */
    public void addPlusTerm(Keyword plus) {
        if (plusTerms==null) {
            plusTerms = new Vector();		
        }
        plusTerms.add(plus);
    }

    /**
     * Returns the plus terms.
     */
    public Vector getPlusTerms() {
        // The empty Vector returned for a null list is not stored, so adding to it does not change
        // the query. The same holds for the other term getters.
        return (plusTerms==null ? new Vector() : plusTerms);
    }


    /**
     * Adds a prohibit term to the query. This term
     * should not appear in the returned documents.
     */
    public void addMinusTerm(Keyword minus) {
        if (minusTerms==null)
            minusTerms = new Vector();
        minusTerms.add(minus);
    }


    /**
     * Returns the minus terms.
     */
    public Vector getMinusTerms() {
        return (minusTerms==null ? new Vector() : minusTerms);
    }


    /**
     * Adds a must insufficient term to the query. This term is no obligatory, but if
     * it is found, its score is taken into consideration when ranking.
     */
    public void addMustInsufficientTerm(Keyword term) {
        if (mustInsufficientTerms==null)
            mustInsufficientTerms = new Vector();
        mustInsufficientTerms.add(term);
    }


    /**
     * Returns the must insufficient terms.
     */
    public Vector getMustInsufficientTerms() {
        return (mustInsufficientTerms==null ? new Vector() : mustInsufficientTerms);
    }


    /**
     * Adds a wild card term to the query.
     */
    public void addWildcardTerm(Keyword wt) {
        if (wildcardTerms==null)
            wildcardTerms = new Vector();
        wildcardTerms.add(wt);
    }


    /**
     * Returns the wild card terms.
     */
    public Vector getWildcardTerms() {
        return (wildcardTerms==null ? new Vector() : wildcardTerms);
    }


    /**
     * Adds a phrase to the query. For exact phrase search.
     */
    public void addPhrase(Phrase phrase) {
        if (phrases==null)
            phrases = new Vector();
        phrases.add(phrase);
    }


    /**
     * Returns the phrases of the query.
     */
    public Vector getPhrases() {
        return (phrases==null ? new Vector() : phrases);
    }


    /**
     * Supplies this query with the profile of a query. Binds
     * it to it. A supplied profile always has precedence over
     * the query text.<br>
     * This feature aims to allow the expanded query search.
     */
    public void setProfile(Profile profile) {
        // profile must not be null. Its language is adopted only when the query has none.
        this.profile = profile;
        lang = (lang==null ? profile.getContext().getLanguage() : lang);
    }

	
  /**
   * Processes the query text and fills in the structures needed
   * for its execution, but does not execute it.
   * Useful when starting many concurrent queries.<br>
   * If the query contain a profile already, this method does not
   * necessary to call prior to the execution of the query.
   * @param keepNotStemmed If true, tokens are not stemmed
   */
    public void setProfile(Index index, boolean keepNotStemmed) throws JuruException {
        // Falls back to the index query language when none is set, then fills the special term
        // lists.
        Language qlang = getLanguage();
        if (qlang == null)
            qlang = index.getQueryLanguage();
        setProfile(qlang, keepNotStemmed);
        findSpecialTerms(index);
    }


  /**
   * Processes the query text and fills in the structures needed
   * for its execution, but does not execute it.
   * Useful when starting many concurrent queries.<br>
   * @param lang The language to use for query analysing
   */
    public void setProfile(Language lang, boolean keepNotStemmed) throws JuruException {
        setProfile(lang, keepNotStemmed, null);
    }


    public void setProfile(Language lang, boolean keepNotStemmed, XMLData xmlData) throws JuruException {
        // Parse according to language
        if (text==null)
            text = "";
        // Always parses without expansion. orderedLA selects the profile kind, as in
        // createProfile.
        QueryContext context = parse(text, NO_EXPAND, lang, xmlData);

        if (orderedLA)
            profile = new QueryOrderedLAsProfile();
        else 
            profile = emptyQueryProfile();
        profile.init(context, keepNotStemmed, getLAWinSizeInQuery());
        if (this.lang==null)
            this.lang = profile.getContext().getLanguage();
    }


    /**
     * Gets the query profile.
     */
    public Profile getProfile() {
        return profile;
    }


    /**
     * Gets the query text that was parsed by the language tokenizer
     * to create the profile.
     */
    public String getText() {
        return text;
    }

    protected void setText(String t) {
        text = t;
    }

    /**
     * Executes the query over the given index. This method is called
     * instead of {@link #execute(Index) execute(Index)} when  a query 
     * profile is provided for the query.
     * @param index The index handle.
     * @param profile The query profile.
     * @return Result The query result (The results handle).
     * @exception JuruException exception that might occur.
     */
    public Result execute(Index index, Profile profile) 
        throws JuruException {
        // A null profile returns an empty no-results result without taking the lock and without
        // spelling suggestions.
        if (profile != null) {
            if (!requestReadAccess(index))
                throw new QueryTimeoutException(Debug.error("QueryReaderError"));
            try {
                this.profile = profile;
                lang = (lang==null ? profile.getContext().getLanguage() : lang);
                try {
                    // Failure to find special terms is reported but does not stop execution with
                    // the given profile.
                    findSpecialTerms(index);
                }
                catch (JuruException e) {Debug.error("QueryProfilingError");}
                return realExecute(index, this.profile);
            }
            finally {
                releaseReadAccess(index);
            }
        }
        Result result = createResultObject(index, 0); 
        result.addOutputMessage(resultMessages.getString("NoResultsMessage"));
        result.setResultStatus(Result.STATUS_NO_RESULTS);
        result.setMaxWait(maxWait);
        return result;
    }


    /**
     * Executes this query over the given index.
     * @param index the index handle.
     * @return Result the query result (The results handle).
     * @exception JuruException exception that might occur.
     * @see Index
     * @see Result
     */
    public Result execute(Index index) 
        throws JuruException {
        // A profile set earlier through setProfile takes precedence over the expand mode; it
        // always runs unexpanded.
        if (profile != null)
            return execute(index, profile);
        return execute(index, NO_EXPAND);
    }


    /**
     * Executes this query over the given index and expands this
     * query according to the given expand mode.
     * @param index the index handle.
     * @param expandMode the expand mode, can be {@link #NO_EXPAND}, {@link #DECADE_EXPAND}, {@link #SYNONYMS_EXPAND} or {@link #ROCCHIO_EXPAND}.
     * @return Result the query result (the results handle).
     * @see Index
     * @see Result
     */
    public Result execute(Index index, int expandMode) 
        throws JuruException {
        if (!requestReadAccess(index))
            throw new QueryTimeoutException(Debug.error("QueryReaderError"));
        try {
            // The profile is rebuilt from the text on every call, replacing any previous one.
            profile = createProfile(index, expandMode);
      if (profile != null)
              return realExecute(index, profile);
            Result result = createResultObject(index, 0); 
        result.addOutputMessage(resultMessages.getString("NoResultsMessage"));
        result.setResultStatus(Result.STATUS_NO_RESULTS);
            result.setMaxWait(maxWait);
            return correctSpelling(index, emptyResult(index, null, result));
      }
        finally {
            releaseReadAccess(index);
        }
    }


    /**
     * Creates a new query result instance.
     * @param index the index 
     * @param maxResults the maximum number of documents for the result
     * @return Result the query result.
     */
    protected Result createResultObject(Index index, int maxResults) throws JuruException {
        return new Result(index, maxResults);
    }


    /**
     * Creates a query profile.
     */
    protected QueryProfile createProfile(Index index, int expandMode) throws JuruException {
        if (requestReadAccess(index)) {
            try {		
				QueryContext qc;
                if (lang == null)
                    setLanguage(index.getQueryLanguage());
                switch (expandMode) {
                    case NO_EXPAND :
                        qc = parse(getText(), expandMode, lang, index.getXMLData());
                        if (orderedLA)
                            profile = new QueryOrderedLAsProfile();
                        else
                            profile = emptyQueryProfile();
                        profile.init(qc, true , getLAWinSizeInQuery());
                        break;
                    case DECADE_EXPAND :
                        qc = parse(getText(), expandMode, lang, index.getXMLData());
                        String dt = qc.getDecadeTerm();
                        // With no decade term, the query is treated as unexpanded.
                        if (dt == null) { // Can not expand the query - no decade term
                            if (orderedLA)
                                profile = new QueryOrderedLAsProfile();
                            else
                                profile = emptyQueryProfile();
                            profile.init(qc, true , getLAWinSizeInQuery());
                        }
                        else {
                            profile = createExpandedProfile(getText(), lang, null);
                            decadeExpand((ExpandedProfile)profile, dt, 0.1);
                        }
                        break;
                    case SYNONYMS_EXPAND :
                        // True means the language is parsed without expansion and the profile's
                        // keywords are expanded afterwards. N-gram languages return false and have
                        // the synonyms expanded in the text during parse.
                        if (!isParsedSynonymExpansion(lang)) {//No lang synonym 
                            qc = parse(getText(), expandMode, lang, index.getXMLData());
                            if (orderedLA)
                                profile = new QueryOrderedLAsProfile();
                            else 
                                profile = emptyQueryProfile();
                            profile.init(qc, true , getLAWinSizeInQuery());
                        }
                        else {//Has lang synonym
                            qc = parse(getText(), NO_EXPAND, lang, index.getXMLData());
                            profile = new ExpandedProfile();
                            profile.init(qc, true, getLAWinSizeInQuery());
                            synExpand((ExpandedProfile)profile, lang);
                        }
                        break;
                    case ROCCHIO_EXPAND :
                        // Rocchio mode parses but leaves profile untouched. The profile from a
                        // previous run, or from expand(), is returned.
                        qc = parse(getText(), expandMode, lang, index.getXMLData());
                        break;
                }
                // Must follow the profile creation, since it reads the new profile's wildcard,
                // must and phrase lists.
                findSpecialTerms(index);
                return (QueryProfile) profile;
            }
            finally {
                releaseReadAccess(index);
            }
        }
        else {
            throw new QueryTimeoutException(Debug.error("QueryReaderError"));
        }
	}

	/**
	 * Returns true when synonyms should be added to the parsed profile by synExpand, and false for
	 * n-gram languages, whose text parse expands them itself.
	 */
	protected boolean isParsedSynonymExpansion(Language language) {
		//by default assume the language won't be synonym expanded during parse
        //process - meaning needs to be expanded now
		//Ngram languages are expanded during parse
        if (language instanceof NgramLanguage)
            return false;
        return true;
	}

    /**
     * Creates a expanded profile for the given query text.
     */
    protected ExpandedProfile createExpandedProfile(String text, Language language, XMLData xmlData) throws JuruException {
        // The expanded profile is always parsed without synonym expansion.
        ExpandedProfile copyExp = (ExpandedProfile) emptyExpandedProfile();
      QueryContext qc = parse(text, NO_EXPAND, language, xmlData);
        copyExp.init(qc, true, getLAWinSizeInQuery());
        return copyExp;		
    }


    protected Profile createDocumentProfile(String text, Language language, XMLData xmlData, boolean keepNotStemmed) throws JuruException {
        Document doc = emptyDocument();
        Profile prof = new Profile(keepNotStemmed);
        try {
            // Only the first parsed context is profiled. A parse failure is reported and an
            // uninitialized profile is returned.
            prof.init(doc.parse(language, text, xmlData)[0].getContext(), true, getLAWinSizeInQuery());
        }
        catch (JuruException e) {Debug.error("QueryProfilingError");}
        
        return prof;	      
    }

    
    protected Result realExecute(Index index, Profile prof) 
        throws JuruException {
        if (!requestReadAccess(index))
            throw new QueryTimeoutException(Debug.error("QueryReaderError"));
        // Every successful requestReadAccess in this class is paired with releaseReadAccess in a
        // finally block. This keeps nested calls such as execute, realExecute and getStatistics
        // balanced.
        try {
            if (lang == null)
            {
                if (prof.getContext() != null ) {
                    setLanguage(prof.getContext().getLanguage());
                }
                else
                    setLanguage(index.getQueryLanguage());
            }

            // Check the profile's lawinSize is the same as this query para
            if (prof.getLAWinSize() != getLAWinSizeInQuery()) {		
                // A profile built with a different LA window is rebuilt from its context as a
                // plain query profile, so the window always matches getLAWinSizeInQuery().
                Profile temp = prof;

                prof = emptyQueryProfile();
                prof.init(temp.getContext(), true, getLAWinSizeInQuery());		
            }
            // Must run before getStatistics, because collectPostings compares each posting against
            // curHighDocFreqBar.
            setCurrFrequencyBars(index);
            PostingStatistics statistics = getStatistics(index, prof);
            StatisticsPackage stats = statistics.getStatisticsPackage();
            Filter filter = statistics.getFilter();
            // A filter that rules out everything ends the query with an empty result. The status
            // comes from the statistics package, for example a truncated expansion message.
            if (filter!=null && filter.totalFailure()) { 
                Result result = createResultObject(index, 0); // No results!
                result.addOutputMessage(stats.getStatusMsg());
                result.setResultStatus(stats.getStatus());
                result.setMaxWait(maxWait);
                return correctSpelling(index, emptyResult(index, stats, noResults(result, false)));
            }
            return buildResult(index, stats, statistics.getTermToPosting(), filter);
        }
        finally {
            releaseReadAccess(index);
        }
    }


     /**
     * Returns the phrase matches statistics from the given index and profile.
     * Note that the profile is the query profile can be expanded as well.
     * @param index the index to get this info
     * @param profile the profile for which the hit-counts need to be calculated
     * @return PostingStatistics the postings and their {@link com.ibm.hrl.juru.distributed.StatisticsPackage statistics}.
     * @exception JuruException exception that might occur.
     * @see Result
     */
    public PostingStatistics getStatistics(Index index, Profile profile) throws JuruException {
        if (!requestReadAccess(index))
            throw new QueryTimeoutException(Debug.error("QueryReaderError"));
        try {
            HashMap term2Posting = new HashMap(); // <Keyword, Posting>
            Result result = createResultObject(index, 0);
            boolean containsLowFreqWords = collectPostings(index, profile, term2Posting);
            
            Vector typedPhrases = new Vector();
            Vector regPhrases = new Vector();
            if (phrases != null && phrases.size() > 0) {
            		for(int i=0; i<phrases.size(); i++) {
            			Phrase phrase = (Phrase)phrases.elementAt(i);
            			// Type 0 is a plain phrase. The other types are the operator codes used in
            			// findSpecialTerms: 1 mandatory, 2 prohibited, 4 must insufficient.
            			if (phrase.getQueryPhrase().getType() != 0)
            				typedPhrases.addElement(phrase);
            			else
            				regPhrases.addElement(phrase);
            		}
            	}
            // Typed phrases (type other than 0) are added to the plus, minus or must insufficient
            // lists by findSpecialTerms. Their postings must therefore be in term2Posting before
            // activateFilters builds the AND/NOT filters from that map.
            if (typedPhrases.size() > 0)
            	collectPhrasePostings(typedPhrases, index, term2Posting, null);

            Filter filter = activateFilters(index, term2Posting);
            // When the filters already rule out every document, the regular phrase, wildcard,
            // range, lexical affinity and all-docs postings are never fetched. Statistics are
            // still built from what was collected.
            if (filter==null || !filter.totalFailure()) { 
                // Regular phrases come after the filters, so the filter can be passed in while
                // their postings are built.
                collectPhrasePostings(regPhrases, index, term2Posting, filter);
                collectWildTermPostings(index, profile, term2Posting, result);
                collectRangePostings(index, profile, term2Posting);
                collectLaPostings(profile, term2Posting, containsLowFreqWords, filter);
                addAllDocsPosting(index, term2Posting);
            }
            return createStatistics(index, profile, term2Posting, result, filter);
        }
        finally {
            releaseReadAccess(index);
        }
    }


    /**
     * An empty-named keyword is mapped to the index's all-docs posting when the query context asks
     * for every document.
     */
    private void addAllDocsPosting(Index index, HashMap map) throws JuruException {
        if ((profile.getContext() instanceof QueryContext) &&
            ((QueryContext)profile.getContext()).isReturnAllDocs()) {
            map.put(new Keyword(""),
                                index.getAllDocsPosting());
        }
    }


    /**
     * Creates the query processor to be used. Executed in the scope of the index lock.
     */
    protected QueryProcessor createQueryProcessor(Index index) {
        // A processor supplied through QueryCreationParams is always reused, and the thresholds
        // are not consulted.
        if (queryProcessor != null)
            return queryProcessor;
        QueryProcessor qp = null;
        try {
            // maxDocs above the threshold (100 by default) selects term-at-a-time processing.
            // Otherwise an index with more than 1000000 documents uses WAND. An unset maxDocs (-1)
            // never passes the first test.
            if (maxDocs > constants.getMaxDocsThreshold()) { // Query asks for the whole posting list
                qp = new TAATQueryProcessor();
            }
            else if (index.getTotalDocs() > constants.getTotalDocsThreshold()) { // Large index
                qp = new WandQueryProcessor();
            } else {
                qp = new TAATQueryProcessor();
            }
        } catch (JuruException e) {
            qp = new TAATQueryProcessor();
        }
        return qp;
    }


    /**
     * Creates the query ranker to be used. Executed in the scope of the index lock.
     */
    protected Ranker createQueryRanker() {
    	// A supplied ranker is reused, but this query's ranking parameters are pushed into it on
    	// every call.
    	if (queryRanker != null) {
    		queryRanker.setRankingParams(this.rankingParams);
    		return queryRanker;
    	}
        Ranker ranker = null;
        // The JapaneseRanker is used only for strict n-gram languages with phrase expansion
        // enabled; every other language uses TfIdfRanker.
        if (lang instanceof NgramStrictLanguage && 
            ((NgramStrictLanguage)lang).isPhraseExpansionEnabled())
            ranker = new JapaneseRanker();
        else
            ranker = new TfIdfRanker();
    	ranker.setRankingParams(this.rankingParams);
    	return ranker;
    }


    /**
     * Builds the result object from the given postings info.
     */
    public Result buildResult(Index index, StatisticsPackage stats, HashMap term2Posting, Filter filter) 
        throws JuruException {
        if (!requestReadAccess(index))
            throw new QueryTimeoutException(Debug.error("QueryReaderError"));
        try {

            // Create the query process params object on demand
            if (queryProcessParams == null)
                queryProcessParams = new QueryProcessingParams();
            queryProcessParams.setCurHighDocFreqBar(curHighDocFreqBar);
            queryProcessParams.setLaWinSizeInData(getLAWinSizeInData());
            queryProcessParams.setQueryLanguage(getLanguage());
            
            QueryProcessor qp = createQueryProcessor(index);
            // An explicit maxDocs overrides the processor's own limit. The result is sized to the
            // same value.
            if (maxDocs != NO_VALUE)
                qp.setMaxDocs(maxDocs);

            Ranker qr = createQueryRanker();

            Result result = createResultObject(index, 
                                               maxDocs == NO_VALUE? qp.getMaxDocs() : maxDocs);
            result.addOutputMessage(stats.getStatusMsg());
            result.setResultStatus(stats.getStatus());
            result.setMaxWait(maxWait);
            Posting[] postings = createPostingsArray(term2Posting);	
            // No scorable postings; the result still gets spelling suggestions and a total score
            // through emptyResult.
            if (postings == null) // empty postings array
                return correctSpelling(index, emptyResult(index, stats, noResults(result, false)));
            boolean needToFilter = 
                qp.processQuery(index,			// Index
                                filter,			// Plus filter
                                result,			// Result
                                collectMatches,
                                getProfile(),
                                stats,			// Needed to get collection's stats 
                                postings,
                                qr,                     // Ranker
                                queryProcessParams);	// Miscellaneous query processing parameters object

            // needToFilter comes from the processor. It chooses between
            // STATUS_NO_RESULTS_IN_CATEGORY and STATUS_NO_RESULTS.
            if (result.getNumOfResults() == 0) { 	// No results!
                return correctSpelling(index, noResults(result, needToFilter));
            }
            else { // (numOfResults!=0)
                // The ranker trims the results to nResults before document length normalization.
                // filterByOperators, a subclass hook, may then hand back a different Result
                // object.
                result.setEstimatedNumberOfResults(qp.getEstimatedNumResults(
                                                           qr.filterResults(result, stats, nResults)));
                qr.docLengthNormalize(index, result, staticScoreDecoder);
                // The following method may return a different result object then received.
                result = filterByOperators(index, result, getNResults());
                keepStatistics(result, stats);
                return correctSpelling(index, result);
            }
        }
        finally {
            releaseReadAccess(index);
        }
    }


    protected Filter activateFilters(Index index, HashMap term2Posting) throws JuruException {
        Vector v = new Vector();

        // Must insufficient terms alone also produce an AND filter. The plusFilter and minusFilter
        // fields are only overwritten when their terms exist, so otherwise they keep whatever an
        // earlier run set.
        if ((plusTerms != null && plusTerms.size() > 0) ||
            (mustInsufficientTerms != null && mustInsufficientTerms.size() > 0)) { // Create plus vector filter
            plusFilter = createANDFilter(index, term2Posting);
            if (plusFilter != null)
                v.addElement(plusFilter);
        }
        if (minusTerms != null && minusTerms.size() > 0) { // Create minus vector filter
            minusFilter = createNOTFilter(index, term2Posting); 
            if (minusFilter != null)
                v.addElement(minusFilter);
        }

	    if (filters != null && filters.length > 0) {
	        for (int i = 0; i < filters.length; i++) {
		        if (filters[i] != null)
		            v.addElement(filters[i]);
	        }
	    }
        // No filter gives null, which callers treat as "unfiltered". A single filter is activated
        // and returned as is. Two or more are activated together through one CompoundANDFilter.
        if (v.size() == 0)
            return null;
        else if (v.size() == 1) {
            Filter fltr = (Filter)v.elementAt(0);
            fltr.activate(index);
            return fltr; // A single filter
        }
        // More than one filter:
        Filter [] fa = new Filter[v.size()];
        v.toArray(fa);
        Filter fltr = new CompoundANDFilter(fa);
        fltr.activate(index);
        return fltr;
    }


    /**
     * Another hook for keeping or filtering some statistics before returning the result
     */
    protected void keepStatistics(Result result, StatisticsPackage stats) {
    }


    /**
     * Returns the phrase matches information from the given environment.
     */
    public PostingStatistics createStatistics(Index index, 
                                              Profile profile, 
                                              HashMap term2Posting, // <Keyword,Posting>
                                              Result result,
                                              Filter filter) throws JuruException {
        Hashtable ht = new Hashtable(); // Save term to token count
        for (Iterator iter = term2Posting.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            Keyword keyword = (Keyword)entry.getKey();
            Posting posting = (Posting)entry.getValue();

            double weight = profile.getKWWeight(keyword);
            double queryTf = profile.getKWFrequency(keyword);
            // A keyword without a posting counts as appearing in 0 documents.
            double docsCount = (posting != null ? posting.getTotalDocs() : 0);
            ht.put(keyword, new KWData(docsCount, queryTf, weight));
        }

        StatisticsPackage sp = createStatisticsPackageObject(ht, index.getTotalDocs(), index.getAverageDocumentLength(), 
                                                             profile.calculateAverageTermFrequency(),
                                                             profile.getUniqueKwCount());
        sp.setStatus(result.getResultStatus(), result.getOutputMessage());
        PostingStatistics statistics = new PostingStatistics(term2Posting, sp);	    
        statistics.setFilter(filter);
        return statistics;
    }

    /**
     * Crates the statistics package object.
     */
    protected StatisticsPackage createStatisticsPackageObject(Hashtable ht, 
                                                              int totalDocs,
                                                              double avgDocLength,
                                                              double avgTfq,
                                                              int uniqKwdCount) {
        StatisticsPackage sp = new StatisticsPackage(totalDocs, avgDocLength, ht, getText(), getNResults(), getTargets());
        sp.setAvgTFq(avgTfq);
        sp.setUniqueKwdCount(uniqKwdCount);
        
        return sp;
    }

    /**
     * inCategory selects STATUS_NO_RESULTS_IN_CATEGORY over STATUS_NO_RESULTS.
     */
    private Result noResults(Result result, boolean inCategory) {
        result.addOutputMessage(resultMessages.getString("NoResultsMessage"));
        if (inCategory)
            result.setResultStatus(Result.STATUS_NO_RESULTS_IN_CATEGORY);
        else 
            result.setResultStatus(Result.STATUS_NO_RESULTS);
        return result;
    }


    protected void releaseReadAccess(Index index) {
        index.releaseReadAccess();
    }

    protected boolean requestReadAccess(Index index) throws JuruException {
        return index.requestReadAccess(maxWait);
    }

    /**
     * Returns null when there are no minus terms.
     */
    private NOTFilter createNOTFilter(Index index, HashMap term2Posting) throws JuruException {
        NOTFilter fltr = null;
        if (minusTerms != null && minusTerms.size() > 0) {
            Keyword[] norTerms = new Keyword[minusTerms.size()];
            minusTerms.toArray(norTerms);
            fltr = new NOTFilter(norTerms, term2Posting, index);
        } 
        return fltr;
    }

    private Filter createANDFilter(Index index, HashMap term2Posting) 
        throws JuruException {
        Vector v;
        // When both lists are present, the plus terms come first and each must insufficient term
        // is added only if no plus term has the same name. The map serves purely as a name set.
        if (plusTerms != null && !plusTerms.isEmpty()) {
            if (mustInsufficientTerms != null && !mustInsufficientTerms.isEmpty()) {
                v = new Vector();
                HashMap temp = new HashMap();
                for (Iterator i = plusTerms.iterator(); i.hasNext(); ) {
                    Keyword k = (Keyword)i.next();
                    v.add(k);
                    temp.put(k.getName(), "");
                }
                for (Iterator i = mustInsufficientTerms.iterator(); i.hasNext(); ) {
                    Keyword k = (Keyword)i.next();
                    if (!temp.containsKey(k.getName()))
                        v.add(k);
                }
            } else {
                // With only one list non-empty, that Vector itself is passed on without copying.
                v = plusTerms;
            }
        } else {
            v = mustInsufficientTerms;
        }
        return createANDFilter(index, term2Posting, v);
    }

    private ANDFilter createANDFilter(Index index, HashMap term2Posting, Vector v) 
        throws JuruException {
        ANDFilter filter = null;
        if (v != null && v.size() > 0) {
            Keyword[] plusTerms = new Keyword[v.size()];
            v.toArray(plusTerms);
            filter = new ANDFilter(plusTerms, term2Posting, index);
        } 
        return filter;
    }


    private Posting[] createPostingsArray(HashMap term2Posting) {
        Vector postingVec = new Vector();
        Posting[] postings = null;
        for(Iterator iter = term2Posting.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry entry = (Map.Entry)iter.next();
            Keyword keyword = (Keyword)entry.getKey();
            Posting posting = (Posting)entry.getValue();
            boolean toAdd = true;

            // Phrases of type 2 and 4 do not contribute postings
            if (keyword.getKWType()==1) {
            		// Prohibited (2) and must insufficient (4) phrases are kept in term2Posting
            		// for the filters and statistics, but they are left out of the postings that
            		// are scored.
            		int phraseType = ((Phrase)keyword).getQueryPhrase().getType();
            		if (phraseType == 2 || phraseType == 4)
            			toAdd = false;
            }

            if (toAdd)
                postingVec.add(posting);
        }
        // Returns null, not an empty array, when no posting qualifies; buildResult tests for null.
        if (postingVec.size() > 0) {
            postings = new Posting [postingVec.size()];
            postingVec.toArray(postings);
            // Sorted by ascending total docs, so the rarest posting comes first.
            Arrays.sort(postings, new PostingComparator()); // Ascending total docs order
        }
        return postings;
    }


    private void collectWildTermPostings(Index index, Profile profile, HashMap term2Posting, Result result) 
        throws JuruException {
        // Every expansion that has a posting is mapped to it. The expansion is reported as
        // truncated when the stored expansions equal the number of wildcard terms times the
        // per-term maximum, for example 2 terms times 20 giving 40.
        if (wildcardTerms!=null && wildcardTerms.size()>0) {
            for (int i = 0; i < wildcardTerms.size(); i++) {
                WildcardKeyword wt = (WildcardKeyword)wildcardTerms.get(i); 
                Posting p = index.getPosting(new Keyword(wt.getWord())); 
                if (p != null)
                    term2Posting.put(wt, p);
            }

            // Check if the wild term expansion is limited to maximum expanded terms:
            if (profile.getWildcardTerms() != null && 
                profile.getWildcardTerms().size()*getMaxExpandedTermsPerWildcardTerm() == wildcardTerms.size()) { 
                // Truncated expansion!!! 
                result.addOutputMessage(new StringBuffer(resultMessages.getString("TruncatedExpansion")).append(wildcardTerms.size()).toString());
                result.setResultStatus(Result.STATUS_TRUNCATED_EXPANSION);
            }
        }
    }


    private void collectPhrasePostings(Vector phrases, Index index, HashMap term2Posting, Filter filter) 
    	throws JuruException {	
        if (phrases==null || phrases.size()==0)
            return;

        ArrayList postings = new ArrayList();
        
        for(int i = 0; i < phrases.size(); i++) {
            postings.clear();
            Phrase phrase = (Phrase) phrases.elementAt(i);
            // A null phrase posting leaves the phrase out of term2Posting.
            Posting pp = CompoundPostingFactory.createPhrasePosting(phrase, index, lang, filter, term2Posting);
            if (pp != null)
                term2Posting.put(phrase, pp);
        }    
    }


    /**
     * Collects all the required lexical affinity postings.
     * @param profile the query profile
     * @param term2Posting contains the postings of all the terms in the query
     * @param useHighBar calculate the LAs postings with the current high bar
     * @param filter the filter (if any) to filter the LA postings
     */
    protected void collectLaPostings(Profile profile, HashMap term2Posting, boolean useHighBar, Filter filter)
        throws JuruException {
        // A zero LA weight or a data window of 1 or less turns off lexical affinities entirely.
        if (getLAWeight() != 0 && // 0 disables LA
            getLAWinSizeInData() > 1) { // No need to create LAs if user asked for LAs int query and data but we have winsize for LAs in data of one!
            removeNonFunctionalLas(profile, term2Posting);//Turn off LAs based on other query properties
            // The high bar is passed only when collectPostings found low-frequency words among
            // three or more words; otherwise -1 is passed.
            Map laPostings = CompoundPostingFactory.createLAPostings(profile, term2Posting,
                                                                     (useHighBar ? curHighDocFreqBar : -1),
                                                                     orderedLA, getLAWinSizeInData(),
                                                                     filter);
            term2Posting.putAll(laPostings);
        }
    }
    

    /**
     * Collects the posting of all the keywords in the query.
     */
    private boolean collectPostings(Index index, Profile profile, 
                                    HashMap term2Posting) throws JuruException {
        // Returns true only when at least one word with a posting is rarer than curHighDocFreqBar
        // and more than two words have postings. Three found words, one of them below the bar,
        // return true; two words never do.
        boolean containsLowFreqWords = false;
        int numOfWordsWithPostings = 0;
        for (Iterator i = profile.kwIterator(); i.hasNext(); ) {
            Keyword kw = (Keyword)i.next();
            Posting p = index.getPosting(kw);
            if (p != null) {
                numOfWordsWithPostings++; // This is done to avoid the case where only the first word has a low frequency
                if (containsLowFreqWords==false) { // update only if we didn't find a lower word
                    containsLowFreqWords = (p.getTotalDocs() < curHighDocFreqBar);
                }
                term2Posting.put(kw, p); 
            }
        }

        // return true only if we found low frequency words and we have at 
        // least 3 words with postings (2 for la)
        // If there's only one or two words in the query then there's no point 
        // in collecting the lexical affinities.
        containsLowFreqWords = containsLowFreqWords && (numOfWordsWithPostings > 2);
        return containsLowFreqWords;
    }


    /**
     * Hook for removing lexical affinities that should not take part in the query.
     */
    protected void removeNonFunctionalLas(Profile profile, HashMap term2Posting){
    };


    /**
     * Calculates the current frequency bars.
     */
    private void setCurrFrequencyBars(Index index) throws JuruException {

        // An unset maxDocs (-1) stays -1 after the min, so the unset marker survives. A set value
        // is clamped to the index size, for example 5000 on a 3000-document index becomes 3000.
        maxDocs = Math.min(maxDocs, index.getTotalDocs());
        if (highDocFrequencyBar == NO_VALUE)  {// not mutually set  
            // The default bar is a tenth of the index, but never less than 10000. For example,
            // 500000 documents give 50000 and 20000 documents give 10000.
            curHighDocFreqBar = Math.max(10000, index.getTotalDocs()/10);
        } else { // set
            curHighDocFreqBar = highDocFrequencyBar;
        }
    }



  /**
    * Looks for special terms within the profile and updates
    * mustTerms, mustNotTerms and wildcardTerms.
   * This is done separately so the speller is able to get these specials.
   */
    protected void findSpecialTerms(Index index) throws JuruException {

    // Fields are added only when the profile is a QueryProfile. The profile is then re-initialized
    // so that the added fields appear in its term lists before those lists are read below.
    if (fields!=null && profile instanceof QueryProfile) { //We have fields, not expandedQuery
         QueryContext qc = (QueryContext)profile.getContext();
         for (int i=0; i<fields.size(); i++) {
         QueryField qf = (QueryField)fields.elementAt(i);
         qc.addField(qf.getKey(), qf.getTerm(), qf.getTokenType());
      }
      // Reset the profile
          profile.init(qc, true, getLAWinSizeInQuery());
    }

    // The term lists are filled from this profile alone.
    plusTerms = minusTerms = mustInsufficientTerms = phrases = wildcardTerms = null;
    Vector wt = profile.getWildcardTerms();
        // 0 regular, 1 mandatory, 2 prohibited, 4 must insufficient
        int operatorType = 0;

        if (wt!=null && wt.size()>0) {
            for (int i=0; i<wt.size(); i++) {
            String str = (String)wt.elementAt(i);
                operatorType = 0;
                // Each wildcard string must be non-empty, since its first character is checked for
                // an operator prefix. A matched prefix is stripped before completion.
                if (str.charAt(0) == plusOperator) { //Mandatory wildcard term
                    str = str.substring(1, str.length());
                    operatorType = 1;
                }
                else if (str.charAt(0) == minusOperator) { //Prohibit wildcard term
                    str = str.substring(1, str.length());
                    operatorType = 2;
                }
                else if (str.charAt(0) == mustInsufficientOperator) { //Must insufficient wildcard term
                    str = str.substring(1, str.length());
                    operatorType = 4;
                }	
            String [] words = null; 
                // The speller's completions are used only when it is enabled, holds words and
                // accepts str. Otherwise the index completes the prefix. Both are capped at
                // maxExpandedTermsPerWildTerm.
                if (index.isSpellerEnabled() &&
                        index.getJuruSpeller().getNumOfWordsInSpeller() > 0 && 
                        JuruSpeller.isSpellerWord(str)) {
                    words = index.getJuruSpeller().wordsCompletions(str, maxExpandedTermsPerWildTerm);
                } else {
                    words = index.complete(str, maxExpandedTermsPerWildTerm);
                }
                for (int j=0; j < words.length; j++) {
              // Completions are lower-cased with the query language's locale, so lang must be set
              // before this method runs.
              WildcardKeyword wd = 
                          new WildcardKeyword(str, words[j].toLowerCase(lang.getLocale()));
                    // Prohibited and must insufficient expansions go only to their own lists.
                    // Mandatory and plain expansions are also added to the wildcard terms, which
                    // collectWildTermPostings looks up.
                    if (operatorType==2) {
                        addMinusTerm(wd);
                    }
                    else if (operatorType==4) {
                        addMustInsufficientTerm(wd);
                    }
                    else {
                        if (operatorType==1) {
                            addPlusTerm(wd);
                        }

                        addWildcardTerm(wd);
                    }
                }
            }
        }


        Vector mt = profile.getMustTerms();
        if (mt!=null && mt.size()>0) {
            for (int i=0; i<mt.size(); i++) {				
              addPlusTerm(new Keyword((String)mt.elementAt(i)));
            }
        }


        Vector mnt = profile.getMustNotTerms();
        if (mnt!=null && mnt.size()>0) {
            for (int i=0; i<mnt.size(); i++) {				
              addMinusTerm(new Keyword((String)mnt.elementAt(i)));
            }
        }


    Vector ti = profile.getMustInsufficientTerms();
        if (ti!=null && ti.size()>0) {
            for (int i=0; i<ti.size(); i++)
              addMustInsufficientTerm(new Keyword((String)ti.elementAt(i)));
        }


        Vector phrases = profile.getPhrases();
        if (phrases!=null && phrases.size()>0) {
            for (int i=0; i<phrases.size(); i++) {
            QueryPhrase oldPhrase = (QueryPhrase)phrases.elementAt(i);
                Phrase phrase = new Phrase(oldPhrase);
                addPhrase(phrase);
                // Every phrase is also kept in the phrases list. Its type then decides whether it
                // also joins the plus, must insufficient or minus terms; type 0 joins none.
                if (oldPhrase.getType() == 1) {
                    addPlusTerm(phrase);
                }
                else if (oldPhrase.getType() == 4) {
                    addMustInsufficientTerm(phrase);
                }
                else if (oldPhrase.getType() == 2) {
                    addMinusTerm(phrase);
                }
            }
        }
    }
	

    /**
     * Parses according to query language specification. Use the
     * language's tokenize method to parse the query text and return
     * an instance of {@link QueryContext}.
     */
    protected QueryContext parse(String text, int expand, Language language, XMLData xmlData) 
        throws JuruException 
    {
        // Only SYNONYMS_EXPAND changes the text before tokenizing. The other modes tokenize the
        // text as given.
        String newText = text;

        if (expand == SYNONYMS_EXPAND) /* expand query */
            newText = synExpand(text, language);

        return language.queryTokenize(newText);
    }


    /**
     * Hook for filter by operarors/collapsing based on some statistics.
     * @return new or original result object
     */
    protected Result filterByOperators(Index index, Result result, int nResults) {
        return result;
    }


    /**
     * Expands decade terms.
     */
    void decadeExpand(ExpandedProfile profile, String root, double weight) throws JuruException {
        // Drops the last character of root. The units loop then replaces the last digit of dt with
        // 0..9, so dt "1990" yields the components "1990" to "1999", each paired with every
        // collocate of root.
        String dt = root.substring(0, root.length()-1); // decade term
        ArrayList prevKW = profile.getCollocates(new Keyword(root));
        if (prevKW != null) {
            for(Iterator i = prevKW.iterator(); i.hasNext(); ) {
                Keyword kw = (Keyword)i.next();
                // New lexical affinities inherit the weight of root's own affinity with this
                // collocate, scaled by weight (0.1 when called from createProfile).
                float laW = profile.getKWWeight(new LexicalAffinity(root,kw.getWord()));
                for (int j=0; j < 10; j++) { // Units expand
                    String dc = new StringBuffer(dt.substring(0, dt.length()-1))
                                        .append((new Integer(j)).toString()).toString(); // Decade component
                    // A component that already has a weight in the profile keeps it, and no
                    // affinity is added for it.
                    if (profile.getKWWeight(new Keyword(dc))==0) {
                        LexicalAffinity la = new LexicalAffinity(dc, kw.getWord());
                        // When dt ends in "00", the unit components get a tenth of the weight. The
                        // loop below then adds "19" followed by 10..99, that is "1910" to "1999"
                        // for dt "1900", also at a tenth.
                        if (dt.endsWith("00"))
                            profile.addNewKW(la, new Float(weight*laW/10));
                        else 
                            profile.addNewKW(la, new Float(weight*laW));
                    }
                }
                if (dt.endsWith("00")) { // Decade expad
                    for (int j=10; j < 100; j++) {
                        String dc = new StringBuffer(dt.substring(0, dt.length()-2))
                                        .append((new Integer(j)).toString()).toString(); // Decade component
                        if (profile.getKWWeight(new Keyword(dc))==0) {
                            profile.addNewKW(new LexicalAffinity(dc, kw.getWord()), new Float(weight*laW/10));
                        }
                    }
                }
            }
        }
    }


    /**
     * Prints the query profile.
     */
    public void printQueryProfile() {
        if (profile!=null)
            profile.print();	// Prints what the backend thinks about the query
    }


    /**
     * Requests that the document results contain term matches.
     */
    public void collectMatches() {
        collectMatches = true;
    }


    /**
     * @return Returns true if user asked to collect matches.
     */
    public boolean isCollectMatches() {
        return collectMatches;
    }


    /**
     * Without synonyms for the language, the text is returned unchanged.
     */
    protected String synExpand(String text, Language language) {
        Synonyms synonyms = language.getSynonyms();
        if (synonyms==null)
                return text;

        return synonyms.expandText(text, language.getStopWords());
    }

	
    /**
     * Expands query text.
     */
    private void synExpand(ExpandedProfile profile, Language language) throws JuruException {
        if (language instanceof NgramLanguage)
            return;
        Synonyms synonyms = language.getSynonyms();
        if (synonyms == null) // Can not expand
            return;
        HashMap auxKWs = new HashMap(); //<keyword, count>
        HashMap oldKWs = new HashMap(); //<keyword, count>

        // Iterate over the profile and add new keywords for each synonyms
        for (Iterator iter = profile.kwIterator(); iter.hasNext(); ) {
            Keyword keyword = (Keyword)iter.next();
            String word = keyword.getWord();
            int start = word.indexOf(':');
            String syns = null; String field = null; String st = null;
            if (start!=-1 && start<word.length()-1) {
                field = word.substring(0,start);
                st = word.substring(start+1);
            }
        // For a "field:term" keyword, synonyms are looked up for the part after the colon and are
        // given the same field prefix when they are built below.
        syns = (start==-1 ? synonyms.getSynonyms(word) : synonyms.getSynonyms(st));
            if (syns!=null) {
                Vector v = language.parse(syns,true,true,false).getWords();
                if (v != null && v.size() > 1) { // Expand only when there are several words
                    // Starts at 1 for the original keyword. Only synonyms that are neither
                    // weighted in the profile nor already taken by an earlier keyword raise it, so
                    // a synonym is never counted or added twice.
                    int count = 1; // Count loop words as well
                    for (int i=0; i < v.size(); i++) {
                    AutoWord word2 = (AutoWord)v.elementAt(i);
                        String exp = (start==-1 ? word2.getWord() : new StringBuffer(field).append(":").append(word2.getWord()).toString());
                    Keyword k2 = new Keyword(exp);
                        if (profile.getKWWeight(k2)==0 && auxKWs.get(k2)==null)
                            count++; // Avoid repetitive words
                    }
                    // A count of 1 means every synonym was already present. In that case the
                    // keyword is not recorded in oldKWs and its weight is not reduced.
                    if (count > 1) { // Really expanded
                        Integer countStr = new Integer(count);
                        oldKWs.put(keyword, countStr);
                        for (int i=0; i < v.size(); i++) {
                        AutoWord word2 = (AutoWord)v.elementAt(i);
                            String exp = (start==-1 ? word2.getWord() : new StringBuffer(field).append(":").append(word2.getWord()).toString());
                    Keyword k2 = new Keyword(exp);
                            // A synonym reachable from two keywords keeps the count of the first
                            // keyword that added it, and its weight is computed from that count.
                            if (profile.getKWWeight(k2)==0 && auxKWs.get(k2)==null) {
                                auxKWs.put(k2, countStr);
                            }
                        }
                    }
                }
            }
        }

        // Asign weights to expanded terms :
        for (Iterator i = auxKWs.entrySet().iterator(); i.hasNext(); ) { 
            Map.Entry entry = (Map.Entry)i.next();
            Keyword sk = (Keyword) entry.getKey();  // Synonym keyword
            int count = ((Integer) entry.getValue()).intValue();   // Count
            if (count > 1           ) {
                // Each new synonym of a keyword gets 1/(2*(count-1)) of weight, so all its
                // synonyms together share 0.5. The count includes the original keyword, hence the
                // minus one. For example, three new synonyms give count 4, and each gets 1/6.
                profile.addNewKW(sk, new Float(1.0f/(2*(count-1)))); // Synonyms share a weight of 0.5
            }
        }
        for (Iterator i = oldKWs.entrySet().iterator(); i.hasNext(); ) {  // Update original keywords
            Map.Entry entry = (Map.Entry)i.next();
            Keyword ork = (Keyword) entry.getKey(); // Original keyword;
            float w = profile.getKWWeight(ork);
            // The original keyword gives up the 0.5 that its synonyms received. Keywords weighing
            // 0.5 or less keep their weight, so this step never drives a weight to zero or below.
            if (w > 0.5) // Avoid mistakes
                profile.assignKWWeight(ork, (float)(w-0.5));
        }
    }


  /**
   * Creates an empty result in the case nothing matching is found
   */
  protected Result emptyResult(Index index, StatisticsPackage stats, Result emptyResult) 
    throws JuruException {
        // Even an empty result gets a total score from the ranker's global and posting data, and
        // it passes through filterByOperators like a full result.
        Ranker qr = createQueryRanker();
        qr.setGlobalData(index, stats, getProfile());
        double score = qr.setPostingsData(stats, getProfile());
        emptyResult.setTotalScore(score);
        return filterByOperators(index, emptyResult, getNResults());
    }


    /** 
     * auto refines a query with a given result
     * Note that the refined keywords and or LAs are added to the current profile,
     * so further query results should calculate with this refinements.
     * @param index the index from which new lexical affinities and keywords will be taken
     * @param result the results object for query refinemnets
     * @param scoreDescriptions the docscore array to select the recommended keywords and lex affs
     * @param nDocs the number of documents to consider in the result (0 < nDocs < results size)
     * @param nTerms the number or recommended keywords and or terms
     */
    public void autoRefine(Index index, 
                           Result result, 
                           DocScore [] scoreDescriptions, 
                           int nDocs, 
                           int nTerms,
                           double weight) throws JuruException {
        autoRefine(index, result, scoreDescriptions, nDocs, nTerms, weight, false);
    }


    /**
     * Auto refines the query according to the given parameter.
     * @param index the index to refine with.
     * @param result the query result to refine.
     * @param scoreDescriptions the documents to use in the expansion
     * @param nDocs the number of documents to use in the extension.
     * @param nTerms the number of terms to add to each query term in refine
     * @param weight the initial weight of the new found terms.
     * @param addMissingDocs add missing docs that do not appear in original result (slow)
     */
    public void autoRefine(Index index, 
                           Result result, 
                           DocScore [] scoreDescriptions, 
                           int nDocs, 
                           int nTerms, 
                           double weight,
                           boolean addMissingDocs) throws JuruException {
        // At least two result documents, one score description and nDocs of one or more are
        // required. Otherwise the call does nothing and takes no lock.
        if (result == null || result.getDocsCount() < 2 || scoreDescriptions.length < 1 || nDocs < 1) 
            return;
        if (!requestReadAccess(index))
            throw new QueryTimeoutException(Debug.error("QueryReaderError"));
        try {
            if (lang == null)
                setLanguage(index.getQueryLanguage());
      
      HashMap newTerms = AutoExpand.expand(getProfile(), 
                                                 scoreDescriptions, nDocs, nTerms, 
                                                 index, result);
            // An early return here skips result.resetGlobals(), but the finally block still
            // releases the lock.
            if (newTerms == null || newTerms.size() == 0)
                return;
            // A non-expanded profile is replaced by a fresh ExpandedProfile of the query text. It
            // builds lexical affinities only when the LA weight is positive and the query window
            // exceeds 1.
            if (!(profile instanceof ExpandedProfile)) {
                if (this.rankingParams.getLAWeight()>0&&getLAWinSizeInQuery()>1)
                    profile = new ExpandedProfile(getText(), lang, true, getLAWinSizeInQuery());
                else
                    profile = new ExpandedProfile(getText(), lang, false);
            }
            realRefine(index, result, newTerms, weight, addMissingDocs);
        }
        finally {
            releaseReadAccess(index);
        }
        // Runs after the lock is released and only when terms were actually added.
        result.resetGlobals();
    }


    /** 
     * auto refines a query with a given result that were destilled from a different langauge (aka cross-language)
     * Note that the refined keywords and or LAs are added to the current profile,
     * so further query results should calculate with this refinements.
     * @param index the index from which new lexical affinities and keywords will be taken
     * @param result the results object for query refinemnets
     * @param recommndations a Keyword recommendations. each item corresponds to the entry in a scoredescription array
     * @param nDocs the number of documents to consider in the result (0 < nDocs < results size)
     * @param nTerms the number or recommended keywords and or terms
     */
    public void autoRefine(Index index, 
                           Result result, 
                           String [] recommndations, 
                           int nDocs, 
                           int nTerms,
                           double weight, 
                           boolean addMissingDocs) throws JuruException {
        if (result == null || result.getDocsCount() < 2 || recommndations.length < 1 || nDocs < 1) 
            return;
        if (!requestReadAccess(index))
            throw new QueryTimeoutException(Debug.error("QueryReaderError"));
        try {
            if (lang == null)
                setLanguage(index.getQueryLanguage());
      
      HashMap newTerms = AutoExpand.expand(getProfile(), 
                                                 recommndations, nDocs, nTerms, 
                                                 index, result);
            if (newTerms == null || newTerms.size() == 0)
                return;
            // Unlike the DocScore variant, the LA choice here depends on the LA weight alone.
            if (!(profile instanceof ExpandedProfile))
                profile = new ExpandedProfile(getText(), lang, this.rankingParams.getLAWeight() > 0);
            realRefine(index, result, newTerms, weight, addMissingDocs);
        }
        finally {
            releaseReadAccess(index);
        }
        result.resetGlobals();
    }


    private void realRefine(Index index, Result result, //auto refine
                                HashMap terms, double weight,
                                boolean addMissingDocs) throws JuruException {
        Ranker qr = createQueryRanker();
        qr.setGlobalData(index, null, getProfile()); 	
        double avgDl = index.getAverageDocumentLength();
        PostingElement pe = null;
        for (Iterator iter = terms.keySet().iterator(); iter.hasNext();) {
            // Every key in terms must be a LexicalAffinity. Each one is added to the expanded
            // profile at the given weight before its posting is scored.
            LexicalAffinity term = (LexicalAffinity) iter.next();
            int termFreq = 0;
            ((ExpandedProfile)profile).addNewKW(term, new Float(weight));
            Posting p = (Posting)terms.get(term);
            qr.setPostingData(p, null, getProfile()); 
            for (ReusableIterator i = p.iterator(); i.hasNext(); ) {
                pe = (PostingElement)i.next(pe);
                termFreq++;
                DocInfo docInfo = null;
                // A document missing from the index is skipped.
                try {
                    docInfo = index.getDocInfo(pe.getDocID());
                }
                catch (DocumentDoesNotExistException e) {
                }
                if (docInfo != null) {
                    // This is pivoted length normalization: sqrt((1 - slope) * avgDl + slope *
                    // unique keyword count). With slope 0.2, avgDl 100 and 150 unique keywords, dl
                    // is sqrt(80 + 30), about 10.49.
                    double dl = Math.sqrt((1 - this.rankingParams.getPivotSlope())*avgDl + 
                                               this.rankingParams.getPivotSlope()*docInfo.getUniqKwCount());
                    DocScore ds= result.getDoc(pe.getDocID()); // Get old or null doc score   
                    // Documents already in the result are rescored. New documents are scored and
                    // added only when addMissingDocs is set.
                    if (ds != null) {
                        ds = qr.calculateScore(docInfo, pe, ds);
                        ds.setScore(ds.getScore()/dl); // Set new doc length
                        result.updateDoc(ds, term, OccurrenceFactory.getOccurrences(pe));
                    } 
                    else if (addMissingDocs) {
                        ds = qr.calculateScore(docInfo, pe, ds);
                        ds.setScore(ds.getScore()/dl); // Set new doc length
                        result.addDocScore(ds, term, OccurrenceFactory.getOccurrences(pe));
                    }
                }
            }
        }
    }


    /**
     * Expands the query according to the given DocScore array. This expansion is used for relevance feedback.
     * Note that this method doesn't actually execute the query, only set the profile.
     * @param origQuery the original query that was executed.
     * @param scores the document scores to use in the expansion
     * @param nDocs the number of terms to add to the query.
     * @param index the index to query.
     * @param aFactor base weight.
     * @param bFactor relevant documents weight.
     * @param cFactor non relevant documents weight.
     */
    public void expand(AbstractQuery origQuery, DocScore[] scores, 
                       int nDocs, Index index, float aFactor, float bFactor, float cFactor, 
                       boolean keepNotStemmed) throws JuruException {
        if (origQuery == null)
            throw new JuruException(Debug.error("QueryExpandInputError")); 
        if (origQuery.getProfile() == null)
            throw new JuruException(Debug.error("QueryExpandInputError")); 
        if (index == null)
            throw new JuruException(Debug.error("QueryExpandInputError")); 
        if (nDocs <=0)
            throw new JuruException(Debug.error("QueryExpandInputError")); 
        if (!requestReadAccess(index))
            throw new QueryTimeoutException(Debug.error("QueryReaderError"));
        try {
            if (lang == null)
                setLanguage(index.getQueryLanguage());
            
            /**
             * 1. Create expand query
             * 2. Access all the documents that are in this.profile and take their profiles
             * 3. Apply an equation and calc a new weight/rank
             */
            // Create a copy of the profile
            text = new String(origQuery.getText());
            profile = createExpandedProfile(text, lang, index.getXMLData());
            // With null scores, the profile becomes a plain expanded copy of the original query
            // text.
            if (scores == null)
                return;

            // Iterate over all the documents and create an hash table from keywords to weight
            HashMap relMap = new HashMap(); // <keyword, weight>
            HashMap nonRelMap = new HashMap(); // <keyword, weight>
            // Counted as floats so that the divisions in the combinations below are not integer
            // divisions.
            float relDocsCount = 0; float nonRelDocsCount = 0;
            
            // 1. Create the rel and non rel maps
            for (int i=0; i < scores.length; i++) {
                Document doc = scores[i].getDocument();
                if (doc != null) {
                    Profile p = createDocumentProfile(doc.getContents(), lang, index.getXMLData(), keepNotStemmed);
                    if (scores[i].getRelevance() > 0) {
                        updateMap(p, relMap);
                        relDocsCount++;
                    }
                    else {
                        updateMap(p, nonRelMap);
                        nonRelDocsCount ++;
                    }     
                }
            }

            // Every DocScore lacked a document, so there is nothing to learn from.
            if (relDocsCount==0 && nonRelDocsCount==0) // Can not expand :
                throw new JuruException(Debug.error("QueryExpandInputError")); 

            float nR = 0f;
            float nnR = 0f;
            float rR = 0f;
            float rnR = 0f;


            // 2. Now iterate over the keywords in this profile and add to update the rank with the weights
            double totalDocs = index.getTotalDocs(); // Get collection stats
            for (Iterator iter = this.profile.kwIterator(); iter!=null &&iter.hasNext();) {
                Keyword key = (Keyword) iter.next();
                double totalDocsWithKW = index.getTotalDocs(key);
                if (totalDocsWithKW > 0) {
                    // Each weight is ln(1 + raw weight) times ln(totalDocs / docs with the term).
                    // With 1000 documents, 10 containing the term and a raw weight of 1, this
                    // gives 0.693 * 4.605, which is about 3.19.
                    float orgW = (float)(Math.log(1+this.profile.getKWWeight(key))*Math.log(totalDocs/totalDocsWithKW));
                    Float relW_temp = (Float)relMap.get(key);    
                    float relW = relW_temp==null ? 0 : (float)(Math.log(1+relW_temp.floatValue())*Math.log(totalDocs/totalDocsWithKW));
                    // Removing profile terms leaves relMap holding only terms that are new to the
                    // query, and only those are considered in step 4.
                    relMap.remove(key); // Needed for unique keywords

                    Float nonRelW_temp = (Float)nonRelMap.get(key);
                    float nonRelW = nonRelW_temp==null ? 0 : (float)(Math.log(1+nonRelW_temp.floatValue())*Math.log(totalDocs/totalDocsWithKW));
                    nonRelMap.remove(key); // Needed for unique keywords

                    // This is the a*original + b*mean relevant - c*mean non-relevant combination.
                    // A mean term is skipped when it has no documents, which avoids dividing by
                    // zero.
                    float tmp = aFactor*orgW +
                                    (relDocsCount>0 ? bFactor*relW/relDocsCount : 0) -
                                    (nonRelDocsCount>0 ? cFactor*nonRelW/nonRelDocsCount : 0);
                    // A negative combination falls back to the original weight, so existing terms
                    // are never pushed below it.
                    if (tmp < 0) tmp = orgW;
                                   
                    ((ExpandedProfile)this.profile).assignKWWeight(key, tmp);
                } 
            }

            // 3. Now do the same for lex. affinities (no need to keep track of the totals)
            for (Iterator iter = this.profile.laIterator(); iter!=null && iter.hasNext();) {
                LexicalAffinity la = (LexicalAffinity) iter.next();
                double totalDocsWithLa = index.getTotalDocs(la);
                if (totalDocsWithLa > 0) {
                    float orgW = (float)(Math.log(1+this.profile.getKWWeight(la))*Math.log(totalDocs/totalDocsWithLa));
                    Float relW_temp = (Float)relMap.get(la);      
                    float relW = relW_temp==null ? 0 : (float)(Math.log(1+relW_temp.floatValue())*Math.log(totalDocs/totalDocsWithLa));
                    relMap.remove(la); // Needed for unique LAs
                    Float nonRelW_temp = (Float)nonRelMap.get(la);  
                    float nonRelW= nonRelW_temp==null ? 0 : (float)(Math.log(1+nonRelW_temp.floatValue())*Math.log(totalDocs/totalDocsWithLa));
                    nonRelMap.remove(la); // Needed for unique LAs

                    float tmp = aFactor*orgW +
                                    (relDocsCount>0 ? bFactor*relW/relDocsCount : 0) -
                                    (nonRelDocsCount>0 ? cFactor*nonRelW/nonRelDocsCount : 0);
                    if (tmp < 0) tmp = orgW;

                    ((ExpandedProfile)this.profile).assignKWWeight(la, tmp);
                }
            }

            // 4. Copies each term and calculates how it affects the qwuery
            // first calculate how many terms we need to copy
            int termsToAdd = relMap.keySet().size();           
            Object [][] termsArr = new Object[termsToAdd][2];  // [term][score]
            int added = 0; // Total keywords added
            for (Iterator iter = relMap.keySet().iterator(); iter!=null && iter.hasNext();) {
                Keyword key = (Keyword) iter.next();
                double totalDocsWithKW = index.getTotalDocs(key);
                if (totalDocsWithKW > 0) {
         
                    Float relW_temp = (Float)relMap.get(key);
                    float relW = relW_temp==null ? 0 : (float)Math.log(1+relW_temp.floatValue());

                    Float nonRelW_temp = (Float)nonRelMap.get(key);
                    float nonRelW= nonRelW_temp==null ? 0 : (float)Math.log(1+nonRelW_temp.floatValue());
                    float a = (float)(relW*Math.log(totalDocs/totalDocsWithKW));
                    float b = (float)(nonRelW*Math.log(totalDocs/totalDocsWithKW));

                    // Terms that appear only in non-relevant documents are never in relMap and so
                    // are never added. Negative scores are clamped to 0.
                    float tmp2 = (relDocsCount>0 ? bFactor*a/relDocsCount : 0) - (nonRelDocsCount>0 ? cFactor*b/nonRelDocsCount : 0);
                    if (tmp2 < 0) tmp2 = 0;// Not too good

                    termsArr[added][0] = key;
                    termsArr[added][1] = new Float(tmp2);
                    added++;
                }
            }

            // Sorts only the first added rows, by descending score. Rows past added stay null.
            Arrays.sort(termsArr, 0, added, new TermsToAddComperator());
            // nDocs limits the number of new terms taken from the top of the sorted array, not the
            // number of documents.
            if (nDocs > added) { // Maybe the number of terms is smaller then docs
                nDocs = added;
            }

            for (int i=0; i < nDocs; i++) {
                Keyword kw = (Keyword)termsArr[i][0]; 
                if (!((ExpandedProfile)this.profile).hasKeyword(kw)) {
                    ((ExpandedProfile)this.profile).addNewKW(kw, (Float)termsArr[i][1]);
                } else {
                    ((ExpandedProfile)this.profile).assignKWWeight(kw, (Float)termsArr[i][1]);
                }
            }
        }
        finally {
            releaseReadAccess(index);
        }
    }


    /**
     * Weights of the same keyword or affinity are summed over all profiles fed into m.
     */
    protected void updateMap(Profile profile, HashMap m) {

        // updates the the map conatining the key and its current weight according to the previous weight
        for (Iterator iter = profile.kwIterator(); iter!=null && iter.hasNext();) {
            Keyword key = (Keyword) iter.next();
            Float temp = (Float)m.get(key);
            if (temp != null) {
                m.put(key, new Float(temp.floatValue()+profile.getKWWeight(key)));
            } else {
                m.put(key, new Float(profile.getKWWeight(key)));
            }
        }

        // updates the the map conatining the key and its current weight according to the previous weight
        for (Iterator iter = profile.laIterator(); iter!=null && iter.hasNext();) {
            LexicalAffinity key = (LexicalAffinity) iter.next();
            Float temp = (Float)m.get(key);
            if (temp != null) {
                m.put(key, new Float(temp.floatValue()+profile.getKWWeight(key)));
            } else {
                m.put(key, new Float(profile.getKWWeight(key)));
            }
        }
    }


    /**
     * Re-ranks the given document scores.
     */
    public DocScore[] reRank(Index index, DocScore[] scores) throws JuruException {
        if (!requestReadAccess(index))
            throw new QueryTimeoutException(Debug.error("QueryReaderError"));
        try {
            double[] newWeights = new double[scores.length];
            DocScore[] nScores = new DocScore[scores.length];
            // A lexical affinity match adds ln(totalDocs). Any other match adds ln(totalDocs /
            // docs with the keyword), so with 1000 documents and a keyword in 10 of them, it adds
            // 4.6.
            for (int i=0; i < scores.length; i++) {
                newWeights[i] = 0;
                Vector v = scores[i].getMatches();
                if (v != null) {
                    for (int j=0; j < v.size(); j++) {
                        DocScore.Match m = (DocScore.Match)v.elementAt(j);
                        Keyword k = m.getKeyword();
                        if (k.getKWType() == 2) // lexical affinity
                            newWeights[i] += Math.log(index.getTotalDocs()/1.0);
                        else
                            newWeights[i] += Math.log(index.getTotalDocs()/index.getTotalDocs(k));
                    }
                }
            }
            final double[] weights = newWeights;
            Integer[] order = new Integer[scores.length];
            for (int i=0; i < order.length; i++) {
                order[i] = new Integer(i);
            }
            // Descending weight order
            Arrays.sort(order, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return Double.compare(weights[((Integer)o2).intValue()],
                                          weights[((Integer)o1).intValue()]);
                }
            });
            for (int i=0; i < order.length; i++) {
                nScores[i] = scores[order[i].intValue()];
            }
            return nScores;
        }
        finally {
            releaseReadAccess(index);
        }
    }

    private Result correctSpelling(Index index, Result result) throws JuruException {
        // The speller status codes are 2 when disabled, 3 when the index has no speller, 4 for
        // n-gram languages, 0 when corrections were found and 1 when none were.
        if (!doSpellCorrection) {
            result.setSpellerStatus(2); // disabled by user
            return result;
        }
        JuruSpeller speller = index.getJuruSpeller();
        if (speller == null) {
            result.setSpellerStatus(3); // no speller
            return result;
        }
        
        // we don't want to run the speller on Ngram languages
        if (getLanguage() instanceof NgramLanguage){
            result.setSpellerStatus(4);
            return result;
        }

        ArrayList corrections = new ArrayList();
        boolean remarks = false;
        String words[] = getWordsForSpeller(speller.getLanguage());
        for(int i=0; i<words.length; i++) {
            String word = words[i];
            // Suggestions for words not found in speller.
            if (!speller.isKeyword(word.toUpperCase())) {
                // Unknown words get every replacement the speller offers.
                String []replacements = speller.correctSpelling(word);
                if (replacements.length != 0) {
                    corrections.add(new Correction(word, replacements));
                    remarks = true;
                }
            }
            else {
                int frequency = speller.wordFrequency(word.toUpperCase());
                // We will give suggestions for the words appearing less than
                //  originalWordThreshold times
                if (frequency < originalWordThreshold) {
                    // A known word is corrected only when it is rarer than originalWordThreshold
                    // and the second replacement is more than correctionWordThreshold times as
                    // frequent. With the defaults, a word seen 10 times needs a second replacement
                    // seen more than 750 times.
                    String[] replacements = speller.correctSpelling(word);
                    // We will give as a suggestion only words that appear more than
                    // 'correctionWordThreshold' times than the original word.
                    if (replacements.length > 1 && 
                        frequency*correctionWordThreshold < 
                            speller.wordFrequency(replacements[1].toUpperCase())) {
                        // The first replacement is dropped from the suggestions for known words.
                        String sugg[] = new String[replacements.length-1];
                        System.arraycopy(replacements, 1, sugg, 0, replacements.length-1);
                        corrections.add(new Correction(word, sugg));
                        remarks = true;
                    }
                }
            }
        }
        result.setCorrections((Correction[])corrections.toArray(new Correction[0]));

        // If there where any messages write them down.
        result.setSpellerStatus(remarks ? 0 : 1);

        return result;
    }


    /**
     * This function retrieves all the words that the speller should check.
     */
    private String[] getWordsForSpeller(Language lang) throws JuruException {

        // The keys of the map keep each word once, even when it appears in several phrases or
        // lists.
        HashMap allWords = new HashMap();
        Vector words, phrases;
        QueryContext context = lang.queryTokenize(getText());

        words = context.getWords();
        if (words != null) {
            for(int i=0; i<words.size(); i++) {
                allWords.put(((AutoWord)words.elementAt(i)).getWord(), null);
            }
        }
        phrases = context.getPhrases();
        if (phrases != null) {
            for(int i=0; i<phrases.size(); i++) {
                QueryPhrase phrase = (QueryPhrase)phrases.elementAt(i);
                words = phrase.getWords();
                for(int j=0; j<words.size(); j++) {
                    allWords.put(((AutoWord)words.elementAt(j)).getWord(), null);
                }
            }
        }
        words = context.getMustNotTerms();
        if (words != null) {
            for(int i=0; i<words.size(); i++) {
                allWords.put((words.elementAt(i)), null);
            }
        }
        words = context.getMustInsufficientTerms();
        if (words != null) {
            for(int i=0; i<words.size(); i++) {
                allWords.put((words.elementAt(i)), null);
            }
        }

        return (String[])allWords.keySet().toArray(new String[0]);
    }


    /**
     * Sets whether a result object will be returned with a spelling suggestion.<br>
     * By default spell correction is disabled for a query class. The administrator
     * should enable the search for spelling corrections when creating the index.
     * @param enabled Indicates if to return suggestions for spelling corrections.
     */
    public void setDoSpellCorrection(boolean enabled) {
        doSpellCorrection = enabled;
    }

    /**
     * Gets whether a result object will return with a spelling suggestion.<br>
     * By default spell correction is disabled for a query class. The administrator
     * should enable the search for spelling corrections when creating the index.
     */
    public boolean getDoSpellCorrection() {
        return doSpellCorrection;
    }

    /**
     * Gets the threshold of appearance number of a word suggested as a
     * correction relative to the original word.<br>
     * A result word is output as a correction for an original word if the ratio between
     * the appearances of the original word and the suggested correction is below the returned threshold.
     * The default value used is 75
     */
    public int getCorrectionWordThreshold() {
        return correctionWordThreshold;
    }

    /**
     * Gets the threshold of appearance number of a word checked vs. the speller.<br>
     * The default value used is 1000.</br>

     * @see #getCorrectionWordThreshold()
     */
    public int getOriginalWordThreshold() {
        return originalWordThreshold;
    }

    /**
     * Sets the threshold of appearance number of a word suggested as a
     * correction relative to the original word.<br>
     * A result word is output as a correction for an original word if the ratio between
     * the appearances of the original word and the suggested correction is below the given threshold.<br>
     * The default value used is 75
     */
    public void setCorrectionWordThreshold(int threshold) {
        correctionWordThreshold = threshold;
    }

    /**
     * Sets the threshold of appearance number of a word checked vs. the speller.<br>
     * The default value used is 1000.</br>
     * @see #getCorrectionWordThreshold()
     */
    public void setOriginalWordThreshold(int threshold) {
        originalWordThreshold = threshold;
    }


    /**
     * Collects the posting of all the range keywords in the query.
     */
    protected void collectRangePostings(Index index, Profile profile, HashMap term2Posting) throws JuruException {
    }


    /**
     * Create an empty query profile instance.
     * A factory method that create an empty query profile. It is possible to use this method
     * without the need to override the available. Method to make it easy to
     * derive query classes regardless of the profile used by the query.
     * It is possible to override this method in order to create another profile instance.
     */
    protected Profile emptyQueryProfile() {
        return new QueryProfile();
    }


    /**
     * Create an empty query profile instance.
     * A factory for creating an empty profile.
     */
    protected Profile emptyExpandedProfile() {
        return new ExpandedProfile();
    }

    /**
     * Create a new empty document instance.
     * A factory for creating an empty document.
     */
    protected Document emptyDocument() {
        return new TextFileDocument("empty");
    }


    public void setStaticScoreDecoder(StaticScoreDecoder decoder) {
        staticScoreDecoder = decoder;
    }

    /**
     * Set the flag to produce OrderedLexicalAffinities query profile on each query
     */
    public void setOrderedLA(boolean flag) {
        orderedLA = flag;
    }


    /**
     * Return the flag value of producing Ordered LA
     */
    public boolean getOrderedLA() {
        return orderedLA;
    }

    protected static String copyright() {
        return "/* Licensed Materials - Property of Example Vendor. All rights reserved. */";
    }





    /**
     * Holds one field term from addField until findSpecialTerms adds it to the query context.
     */
    class QueryField {

    String key;
    String term;
    int tokenType;

    public QueryField(String k, String t, int tt) {
        key	= k;
    term = t;
    tokenType = tt;
    }

    public int getTokenType() {
        return tokenType;
    }

    public String getKey() {
      return key;
    }

    public String getTerm() {
      return term;
    }
  }

    public class NamesComperator implements Comparator {
        public int compare(Object o1, Object o2) {
            // Orders keywords alphabetically by word.
            return (((Keyword)o1).getWord().compareTo(((Keyword)o2).getWord()));
        }
    }


    public class TermsToAddComperator implements Comparator {
        public int compare(Object o1, Object o2) {
            // Each element is a {term, Float score} row. Rows are ordered by descending score.
            Float w1 = (Float)((Object[])o1)[1];
            Float w2 = (Float)((Object[])o2)[1];
            // Descending weight order
            return Float.compare(w2.floatValue(), w1.floatValue());
        }
    }


    public class PostingComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            // Ascending by total docs, so the posting with fewer documents sorts first.
            return (((Posting)o1).getTotalDocs() - ((Posting)o2).getTotalDocs());
        }
    }


    /**
     * Thresholds shared by every query through the static constants field.
     */
    protected static class QueryConstants {
    
    /**
     * The maximum number of query terms that are considered very short query.
     */
    protected int QUERY_PROCESSOR_NUM_QUERY_TERMS_THRESHOLD = 10;
    
    
    /**
     * The maximum number of documents to return in the result.
     * Queries that ask for more document the a given threshold are considered to be very long and thus should have ineffecient runtime
     */
    protected int QUERY_PROCESSOR_MAX_DOCS_THRESHOLD       = 100;
    
    
    /**
     * The maximum number of documents in which terms can appear and to be considered fast.
     * All index that has more  then this threshold are considered as a large index and thus should be treated as large indices. The algorithm branches to another method for large indices.
     */
    protected int QUERY_PROCESSOR_TOTAL_DOCS_THRESHOLD     = 1000000;
    
    
    protected void setNonDefaultConstants() {
      // Only subclasses declared in the test package may replace the shared constants. Doing so
      // changes processor selection for every query.
      if (!this.getClass().getPackage().getName().startsWith("com.ibm.hrl.juru.test"))
        throw new Error("Only test classes are allowed to change these values!");
      Debug.printError("Changing query constants!");
        AbstractQuery.constants = this; 
    }
    
    
    public int getTotalDocsThreshold() {
        return QUERY_PROCESSOR_TOTAL_DOCS_THRESHOLD;
    }
    
    public int getMaxDocsThreshold() {
        return QUERY_PROCESSOR_MAX_DOCS_THRESHOLD;
    }
    
    public int getNumQueryTermsThreshold() {
        return QUERY_PROCESSOR_NUM_QUERY_TERMS_THRESHOLD;
    }
    
}


}
