/*
 * Implements the SIAPI Searchable interface over a Juru index kept in a working directory. Each
 * search opens the index through the shared CachedIndexFactory, translates the SIAPI query into a
 * Juru query, runs it and closes the index in a finally block. Translation runs from
 * createJuruQuery through processSiapiTerms to proccessQueryType, which hands each term to a
 * handler. A handler appends QueryFragments for text, category or attribute strings to be
 * included, or Filter objects, to lists that are passed down. createJuruFilters then folds the
 * inclusion strings into one CategoryANDFilter. A lone xmlf opaque term gives an XML query, a
 * query with no fragments gives a filters-only query, and otherwise a profile built from the
 * fragments drives a TfIdfQuery.
 */
package com.ibm.hrl.juru.siapi.search;

import com.ibm.hrl.juru.AbstractQuery;
import com.ibm.hrl.juru.FiltersOnlyQuery;
import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.IndexOpenParams;
import com.ibm.hrl.juru.IndexWrongVersionException;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Keyword;
import com.ibm.hrl.juru.Language;
import com.ibm.hrl.juru.NgramStrictLanguage;
import com.ibm.hrl.juru.Phrase;
import com.ibm.hrl.juru.Profile;
import com.ibm.hrl.juru.Result;
import com.ibm.hrl.juru.TfIdfQuery;
import com.ibm.hrl.juru.filters.ACLORFilter;
import com.ibm.hrl.juru.filters.CategoryANDFilter;
import com.ibm.hrl.juru.filters.CategoryNOTFilter;
import com.ibm.hrl.juru.filters.CategoryORFilter;
import com.ibm.hrl.juru.filters.CompoundANDFilter;
import com.ibm.hrl.juru.filters.CompoundNOTFilter;
import com.ibm.hrl.juru.filters.CompoundORFilter;
import com.ibm.hrl.juru.filters.Filter;
import com.ibm.hrl.juru.filters.NOTFilter;
import com.ibm.hrl.juru.filters.NumericFilter;
import com.ibm.hrl.juru.filters.ORFilter;
import com.ibm.hrl.juru.indexRefCache.CachedIndexFactory;
import com.ibm.hrl.juru.profiling.QueryContext;
import com.ibm.hrl.juru.profiling.QueryFragment;
import com.ibm.hrl.juru.profiling.Synonyms;
import com.ibm.hrl.juru.siapi.common.JSLanguage;
import com.ibm.hrl.juru.siapi.query.JSQueryFactory;
import com.ibm.hrl.juru.siapi.query.JSQueryParserCallbacks;
import com.ibm.hrl.juru.siapi.query.parser.ACLSyntaxAutomaton;
import com.ibm.hrl.juru.siapi.query.JSOpaqueTerm;
import com.ibm.hrl.juru.storage.PersistentStore;
import com.ibm.hrl.juru.xmlsearch.FlatXMLTfIdfQuery;
import com.ibm.hrl.utils.Trace;
import com.ibm.siapi.SiapiException;
import com.ibm.siapi.common.ApplicationInfo;
import com.ibm.siapi.common.CollectionInfo;
import com.ibm.siapi.query.AttributeConstraint;
import com.ibm.siapi.query.CategoryConstraint;
import com.ibm.siapi.query.QueryOrTerm;
import com.ibm.siapi.query.QueryPhrase;
import com.ibm.siapi.query.QueryTerm;
import com.ibm.siapi.query.QueryWord;
import com.ibm.siapi.query.RangeConstraint;
import com.ibm.siapi.search.FieldInfo;
import com.ibm.siapi.search.Query;
import com.ibm.siapi.search.ResultSet;
import com.ibm.siapi.search.Searchable;
import com.ibm.siapi.search.SpellCorrection;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * Keeps no index open between calls: every method that needs the index opens its own handle and
 * closes it before returning.
 */
public class JSSearchable implements Searchable {
    private static final String ATTRIBUTE_SEPERATOR_CHARS = "@@";

    /**
     * Joins field and text when an excluded fielded word inside an OR term becomes a NOTFilter,
     * e.g. field "title" and word "draft" give "title:draft".
     */
    private static final String FIELD_SEPERATOR = ":";

    /**
     * Syntax ID of an opaque term that createJuruQuery hands to FlatXMLTfIdfQuery when it is the
     * only term.
     */
    private static final String XML_FRAGMENT_ID = "xmlf";

    /**
     * Read by getIndex on every open to build the IndexOpenParams.
     */
    String workingDirectory = null;

    /**
     * Filled only by setProperty and read back by getProperty and getProperties; getIndex does not
     * pass it to the index.
     */
    private Properties indexPropperties = null;

    /**
     * Makes getIndex call openDoubleIndex instead of a read-write openIndex.
     */
    private boolean isDouble = false;

    /**
     * Category name for SIAPI attribute type -3.
     */
    public static final String ATTRIBUTE_DOCTYPE_STR = "doctype";

    /**
     * Category name for SIAPI attribute type -1.
     */
    public static final String ATTRIBUTE_LANGUAGE_STR = "language";

    /**
     * Category name for SIAPI attribute type -2.
     */
    public static final String ATTRIBUTE_SOURCE_STR = "source";

    // ------------------------------------------------------------ Constructor

    /**
     * Create a new JSSearchable.
     * 
     * @param applicationInfo
     * @param workingDirectory
     * @param doubleIndex
     * @throws SiapiException
     */
    public JSSearchable(ApplicationInfo applicationInfo, String workingDirectory, boolean doubleIndex)
            throws SiapiException {
        super();
       
       
      
		isDouble = doubleIndex;
		this.workingDirectory = workingDirectory;
		// Both fields must be set before the test open below, because getIndex reads them; opening
		// and closing at once makes a missing or wrong-version index fail construction with a
		// SiapiException instead of failing at the first search.
		indexPropperties = new Properties();
        
        /*
         * open index for testing
         */
        closeIndex(getIndex());
    }

    // ------------------------------------------------------- Internal Methods
    private Index getIndex() throws SiapiException {
        // Each call returns a new handle that the caller must give to closeIndex. Double indexes
        // are opened without setting a mode, and single indexes in read-write mode.
        Index index = null;

        try {
            CachedIndexFactory indexFactory = CachedIndexFactory.getSingleInstance();

            IndexOpenParams params = new IndexOpenParams(new File(workingDirectory));

			if (isDouble) {
				index = indexFactory.openDoubleIndex(params);
			} else {
				params.setMode(PersistentStore.READ_WRITE_MODE);
				index = indexFactory.openIndex(params);
			}
		} catch (IndexWrongVersionException e) {
            // A version mismatch maps to code 13; any other Juru failure while opening maps to
            // code 6.
            throw new SiapiException(2, 13, e);
        } catch (JuruException e) {
            throw new SiapiException(2,
                    6,
                    e);
        }

        return index;
    }

    private void closeIndex(Index index) throws SiapiException {
        // Accepts null so that finally blocks can call it even when getIndex threw before
        // returning a handle.
        try {
            if (index != null) {
                index.close();
            }
        } catch (JuruException e) {
            throw new SiapiException(2, 6, e);
        }
    }

    // -------------------------------------------------------- Public Methods
    /**
     * @see com.ibm.siapi.search.Searchable#search(com.ibm.siapi.search.Query)
     */
    public ResultSet search(Query query) throws SiapiException {
       
        /*
         * basic sanity for wrapper query
         */
        if (!(query instanceof JSQuery)) {
            // Any other Query is wrapped and sent back in, so the code below only ever sees a
            // JSQuery.
            return search(new JSQuery(query));
        }
        Trace.startTrace(Trace.LEVEL_SHALLOW, "JSSearchable.search");
        Index index = null;
        try {
            // Opened inside the try so the finally block closes it even when translation or
            // execution fails.
            index = getIndex();

            /*
             * create juru query
             */
            long start = System.currentTimeMillis();
            // The elapsed time given to JSResultSet covers both translation and execution.
            AbstractQuery juruQuery = createJuruQuery(query, index);

            if (juruQuery == null) {
                // createJuruQuery returns null for a query made only of exclusion criteria; count
                // turns this into 0.
                return null;
            }
            Result res = juruQuery.execute(index);
            ResultSet rs = new JSResultSet(res, query, System.currentTimeMillis() - start);
            return rs;

        } catch (JuruException e) {
            // Execution failures map to codes 1 and 6, unlike translation failures, which map to 1
            // and 5.
            throw new SiapiException(1, 6, e);
        } finally {
            closeIndex(index);
            Trace.endTrace("JSSearchable.search");
        }

    }

    /**
     * @param query
     * @param index
     * @return juru query
     * @throws SiapiException
     */
    public static AbstractQuery createJuruQuery(Query query, Index index) throws SiapiException {
        if (!(query instanceof JSQuery)) {
            // Same wrapping as in search, so a caller outside this class can pass any Query.
            return createJuruQuery(new JSQuery(query), index);
        }
        JSQuery jsQuery = (JSQuery) query;

        /*
         * resolve the query language
         */
        Language language = null;

        // A query language given as an ISO 639 code is mapped to a Juru language with a fresh
        // query language; without one, the index's own query language is used.
        String queryLanguage = jsQuery.getQueryLanguage();

        if (queryLanguage == null) {
            language = index.getQueryLanguage();
        } else {
            try {
                language = JSLanguage.getJuruLanguageFromISO639A(queryLanguage).createQueryLanguage();
            } catch (CloneNotSupportedException e) {
                throw new SiapiException(1, 5, e);
            }
        }

        // Any ACL terms are appended after these, so the single-term XML check below only passes
        // when no ACL term was added.
        QueryTerm[] queries = jsQuery.getQueryTerms();

        // ACL constraints join the query terms as ACL attribute constraints (type -4).
        if (jsQuery.getACLConstraints() != null) {
            JSQueryFactory aclFactory = new JSQueryFactory();
            JSQueryParserCallbacks aclCallbacks = new JSQueryParserCallbacks(aclFactory);
            ACLSyntaxAutomaton.parse(jsQuery.getACLConstraints().toCharArray(), aclFactory, aclCallbacks);
            ArrayList terms = new ArrayList(Arrays.asList(queries));
            terms.addAll(aclCallbacks.getTerms());
            queries = (QueryTerm[]) terms.toArray(new QueryTerm[0]);
        }

        /*
         * try to see if this is xml query
         */
        if (queries.length == 1 && queries[0] instanceof JSOpaqueTerm) {
            JSOpaqueTerm onlyTerm = (JSOpaqueTerm) queries[0];

            if (onlyTerm.getQuerySyntaxID().equals(XML_FRAGMENT_ID)) {
                FlatXMLTfIdfQuery xmlQuery = new FlatXMLTfIdfQuery(onlyTerm.getQueryString());
                // Asks for enough results to reach the end of the requested page, e.g. first
                // result 10 and 10 requested gives 20. No filters or spell correction are set on
                // this path.
                xmlQuery.setNResults(jsQuery.getFirstRequestedResult() + jsQuery.getNumRequestedResults());
                xmlQuery.setLanguage(language);
                xmlQuery.collectMatches();

                return xmlQuery;
            }
        }

        try {
            // frags collects QueryFragments, catIncCollector collects category and attribute
            // strings to be ANDed, and catExcCollector collects Filter objects.
            ArrayList frags = new ArrayList();
            ArrayList catIncCollector = new ArrayList();
            ArrayList catExcCollector = new ArrayList();
            
            // Starts from false and becomes true only if some top-level term has modifier -2 or
            // -1.
            boolean foundNonNOTDirective = processSiapiTerms(language, queries, frags, catIncCollector, catExcCollector,
                    false);
            
            
            // E.g. a query holding one category constraint with modifier -3 yields one
            // CategoryNOTFilter and no fragments, so null is returned and search returns null.
            if ((!foundNonNOTDirective)&&(frags.size()==0)) {
                /*
                 * query has only siapi NOT category criteria --this case is not supported;
                 */
                return null;
            }

            /*
             * convert filters
             */
            Filter[] filters = createJuruFilters(catExcCollector, catIncCollector);

            
            // With no fragments the filters alone select the documents, e.g. a lone category
            // constraint with modifier -1 gives a FiltersOnlyQuery with one CategoryANDFilter.
            if (frags.size()==0){
            	return new FiltersOnlyQuery(filters);
            }

            // A category term, alone or in an OR term, is met through its filter. When such a term
            // is there and every word is '^' or '-', all documents are the candidates that the
            // filters and those words narrow.
            boolean sufficient = false;
            // Worked case: one word with modifier -3 plus a category constraint with modifier -1
            // gives a single fragment with OP_MUST_NOT, so sufficient stays false, hasCategoryTerm
            // is true and the ALL_DOCS fragment is added.
            for (int i = 0; i < frags.size(); i++)
                sufficient |= (((QueryFragment) frags.get(i)).getTypes()
                        & (QueryFragment.OP_MUST_INSUFFICIENT | QueryFragment.OP_MUST_NOT)) == 0;
            if (!sufficient && hasCategoryTerm(queries))
                frags.add(new QueryFragment(QueryFragment.ALL_DOCS, new char[0], 0, 0));
            
            /*
             * create profile;
             */

                    MyQueryProfile profile = createJuruProfile(language, frags);
                    /*
                     * create query;
                     */

                // The profile gives the terms; the text, empty for a query made of terms only,
                // is what the speller checks.
                TfIdfQuery tfIdfQuery = new TfIdfQuery(jsQuery.getText() == null ? "" : jsQuery.getText(), filters);
                // The profile built from the fragments replaces whatever the TfIdfQuery would take
                // from the text.
                tfIdfQuery.setProfile(profile);
                tfIdfQuery.setDoSpellCorrection(jsQuery.isSpellCorrectionEnabled());

                tfIdfQuery.setLanguage(language);

                // For an n-gram strict language with phrase expansion on, the LA weight is set to
                // 1.0 and both LA windows to 3; other languages keep the query's own settings.
                if ((language instanceof NgramStrictLanguage) && ((NgramStrictLanguage) language).isPhraseExpansionEnabled()){
                    tfIdfQuery.setLAWeight(1.0);
                    tfIdfQuery.setLAWinSizeInData(3);
                    tfIdfQuery.setLAWinSizeInQuery(3);
                }
               
                return tfIdfQuery;
            

        } catch (IOException e) {
            // IO and Juru failures while building fragments, filters or the profile map to codes 1
            // and 5.
            throw new SiapiException(1, 5, e);
        } catch (JuruException e) {
            throw new SiapiException(1, 5, e);
        }

    }

    /**
     * @param language
     * @param frags
     * @return created profile
     * @throws JuruException
     */
    private static MyQueryProfile createJuruProfile(Language language, ArrayList frags) throws JuruException {
        // Used both for the whole query and, from proccessOrTerm, for the members of a single OR
        // term. Fragments are added in list order, and MyQueryProfile.initWithContext calls
        // QueryProfile.init with true.
        QueryContext qContext = new QueryContext(language);

        qContext.addFragments((QueryFragment[]) frags.toArray(new QueryFragment[frags.size()]));
        MyQueryProfile profile = new MyQueryProfile();

        profile.initWithContext(qContext);
        return profile;
    }

  
    /**
     * creates juru query objects from terms Objects
     * 
     * @param queries
     * @param frags
     *            (out) query fragments vector - each entry should be com.ibm.hrl.juru.profiling.QueryFragment
     * @param catIncCollector
     *            (out) vector for catinclude objects, each entry should be string
     * @param catExcCollector
     *            (out) vector for filter objects, each entry should be a juru filter
     * @return false if query only contain NOT directive/category NOT directive
     * @throws IOException
     * @throws JuruException
     */
    private static boolean processSiapiTerms(Language language, QueryTerm[] queries, ArrayList frags,
            ArrayList catIncCollector, ArrayList catExcCollector, boolean foundNonNOTDirective) throws SiapiException,
            IOException, JuruException {

        // Every term is processed whatever its modifier. Only top-level terms set the flag,
        // because proccessOrTerm calls proccessQueryType directly for its members. If no term has
        // modifier -2 or -1, the incoming value comes back unchanged.
        for (int j = 0; j < queries.length; j++) {
            /*
             * juru has no direct way to represent single NOT directive
             */
            if (queries[j].getAppearanceModifier() == -2
                    || queries[j].getAppearanceModifier() == -1) {
                foundNonNOTDirective = true;
            }
            proccessQueryType(queries[j], language, frags, catIncCollector, catExcCollector);
        }
        return foundNonNOTDirective;
    }

    /**
     * juru: construct juru filters from criteria.
     * 
     * @param catExcCollector
     * @param catIncCollector
     * @return filters created from all criteria
     * @throws JuruException
     */
    private static Filter[] createJuruFilters(ArrayList catExcCollector, ArrayList catIncCollector)
            throws JuruException {
        // The inclusion strings are combined into one CategoryANDFilter that is appended to the
        // exclusion list itself, e.g. inclusions "5" and "doctype@@pdf" with one NOTFilter give
        // [NOTFilter, CategoryANDFilter].
        boolean unionFilter = catIncCollector != null && catIncCollector.size() > 0;
        if (catExcCollector == null) {
            catExcCollector = new ArrayList();
        }

        /*
         * if intersection filter exists - add to all other filters
         */
        if (unionFilter) {
            String[] ufilters = (String[]) catIncCollector.toArray(new String[0]);
            catExcCollector.add(new CategoryANDFilter(ufilters));

        }

        Filter[] filters = (Filter[]) catExcCollector.toArray(new Filter[0]);
        return filters;
    }

    /**
     * @see com.ibm.siapi.search.Searchable#count(com.ibm.siapi.search.Query)
     */
    public int count(Query query) throws SiapiException {
        // Runs a full search and reads the estimate from the result set; a null result, returned
        // for a query of exclusion criteria only, counts as 0.
        ResultSet results = search(query);
        if (results == null) {
            return 0;
        }

        return results.getEstimatedNumberOfResults();
    }

    /**
     * @see com.ibm.siapi.search.Searchable#getAvailableAttributeValues(int)
     */
    public String[] getAvailableAttributeValues(int attribute) {
        return null;    
    }


    /**
     * @see com.ibm.siapi.search.Searchable#getAvailableFields()
     */
    public FieldInfo[] getAvailableFields() {
        return null;
    }

    /**
     * @see com.ibm.siapi.search.Searchable#getSpellCorrections(java.lang.String)
     */
    public SpellCorrection[] getSpellCorrections(String query) {
        // The handle opened here only checks isSpellerEnabled, and search opens and closes its
        // own. A SiapiException from either step makes the method return null.
        try {
			// Spellcheck first checks if the speller is enabled
			Index index = getIndex();
			try {
				if (!index.isSpellerEnabled()) {
					return null;
				}
				// Corrections come from running the text as an ordinary query.
				return search(new JSQuery(query)).getSpellCorrections();
			} finally {
				closeIndex(index);
			}
        }
        catch (SiapiException e) {
            // opening the index or the search failed - no corrections are returned
            return null;
        }
    }

    /**
     * @see com.ibm.siapi.search.Searchable#getDefaultLanguage()
     */
    public String getDefaultLanguage() {
    	// Converts the index's Juru language name to its ISO 639 name; if the index cannot be
    	// opened, null is returned.
    	try {
			Index index = getIndex();
			try {
				return JSLanguage.ISO639ANamefromJuruName(index.getLanguage());
			} finally {
				closeIndex(index);
			}
		} catch (SiapiException e) {
			// seems that failed to create index
			return null;
		}
    }

    /**
     * @see com.ibm.siapi.search.Searchable#setProperty(java.lang.String, java.lang.String)
     */
    public void setProperty(String key, String value) throws SiapiException {
        // Stored only; the next getIndex does not read it.
        indexPropperties.setProperty(key, value);
    }

    /**
     * @see com.ibm.siapi.search.Searchable#getProperty(java.lang.String)
     */
    public String getProperty(String key) {
        return indexPropperties.getProperty(key);
    }

    public Properties getProperties() {
        // Returns the live object, so changes made by the caller show up in getProperty.
        return indexPropperties;
    }

    /**
     * @see com.ibm.siapi.search.Searchable#getCollectionInfo()
     */
    public CollectionInfo getCollectionInfo() {
        return null;
    }

    // ----------------------------------------------------- Private Constants
    private static int translateType(int modifier) {
        // A modifier not listed below keeps OP_MUST, the same as -2; e.g. -4 gives
        // OP_MUST_INSUFFICIENT and -1 gives REGULAR.
        int terms = QueryFragment.OP_MUST;

        switch (modifier) {
        case -4:
            terms = QueryFragment.OP_MUST_INSUFFICIENT;
            break;
        case -3:
            terms = QueryFragment.OP_MUST_NOT;
            break;
        case -2:
            terms = QueryFragment.OP_MUST;
            break;
        case -1:
            terms = QueryFragment.REGULAR;
            break;
        }
        return terms;

    }

    private static void proccessQueryType(QueryTerm obj, Language language, ArrayList queryFragments,
            ArrayList catIncCollector, ArrayList catExcCollector) throws SiapiException, JuruException {

        // Calls one handler per term type; a term of any other type adds nothing. Inside an OR
        // term the two collector slots are the OR term's own local lists.
        if (obj instanceof QueryWord) {
            proccessWord((QueryWord) obj, language, queryFragments, catIncCollector, catExcCollector);
        } else if (obj instanceof QueryPhrase) {
            proccessPhrase((QueryPhrase) obj, queryFragments, catIncCollector, catExcCollector);
        } else if (obj instanceof QueryOrTerm) {
            proccessOrTerm((QueryOrTerm) obj, language, queryFragments, catIncCollector, catExcCollector);
        } else if (obj instanceof CategoryConstraint) {
            proccessCategoryConstraint((CategoryConstraint) obj, queryFragments, catIncCollector, catExcCollector);
        } else if (obj instanceof AttributeConstraint) {
            proccessAttributeConstraint((AttributeConstraint) obj, queryFragments, catIncCollector, catExcCollector);
        } else if (obj instanceof RangeConstraint) {
            proccessRangeConstraint((RangeConstraint) obj, queryFragments, catIncCollector, catExcCollector);
        }

    }

    private static void proccessWord(QueryWord obj, Language language, ArrayList queryFragments,
            ArrayList catIncCollector, ArrayList catExcCollector) throws JuruException {

        // The base fragment type comes from the modifier, and FIELDED is added only for a
        // non-empty field name.
        int terms = translateType(obj.getAppearanceModifier());
        if (obj.getFieldName() != null && obj.getFieldName().length() > 0) {
            terms |= QueryFragment.FIELDED;
        }
        String wordText = obj.getWord();

        switch (obj.getMatchType()) {
        case -5:
            // Match type -5 adds one REGULAR fragment per synonym, without FIELDED but with the
            // word's field. The synonyms string is split on literal dots and trimmed, so "car.
            // auto" gives "car" and "auto". The original word is still added below.
            Synonyms syn = language.getSynonyms();
            if (syn != null) {
                String res = syn.getSynonyms(obj.getWord());
                if (res != null && res.length() > 0) {
                    String[] ress = res.split("\\.");
                    for (int i = 0; i < ress.length; i++) {
                        String curSyn = ress[i].trim();
                        queryFragments.add(new QueryFragment(QueryFragment.REGULAR, obj.getFieldName(), curSyn
                                .toCharArray(), 0, curSyn.length()));
                    }
                }

            }
            break;
        case -3:
            // A wildcard word keeps OP_MUST_NOT if it had it, but loses OP_MUST and
            // OP_MUST_INSUFFICIENT, so it is never required on its own.
            terms = (terms | QueryFragment.OP_WILD_CARD) & ~QueryFragment.OP_MUST & ~QueryFragment.OP_MUST_INSUFFICIENT;
            break;
        case -1:
            // Match type -1 marks a single word as a phrase fragment.
            terms |= QueryFragment.PHRASE;
            break;

        }
        // The fragment covers the whole word, from offset 0 to the word's length.
        queryFragments.add(new QueryFragment(terms, obj.getFieldName(), (wordText).toCharArray(), 0, obj.getWord()
                .length()));

    }

    private static void proccessPhrase(QueryPhrase obj, ArrayList queryFragments, ArrayList catIncCollector,
            ArrayList catExcCollector) throws JuruException {

        // Like proccessWord, but PHRASE is always set and FIELDED is never added.
        int terms = translateType(obj.getAppearanceModifier());

        terms |= QueryFragment.PHRASE;

        queryFragments.add(new QueryFragment(terms, obj.getFieldName(), obj.getPhraseText().toCharArray(), 0, obj
                .getPhraseText().length()));

    }

    private static void proccessOrTerm(QueryOrTerm obj, Language language, ArrayList queryFragments,
            ArrayList catIncCollector, ArrayList catExcCollector) throws SiapiException, JuruException {
        // The members go into local lists: orTermObjects gets fragments, orTermWords gets category
        // and attribute strings through the inclusion slot, and orTermCatInc gets filters through
        // the filter slot.
        ArrayList orTermObjects = new ArrayList();
        ArrayList orTermWords = new ArrayList();
        ArrayList orTermCatInc = new ArrayList();
        QueryTerm[] query = obj.getQueryTerms();

        for (int i = 0; i < query.length; i++) {
            proccessQueryType(query[i], language, orTermObjects, orTermWords, orTermCatInc);
        }

        /*
         * modify query fragments: if has defined terms & or syntactical constraints -> should force or
         */
        if (obj.getAppearanceModifier() != -4 && orTermObjects.size() > 0
                && ((orTermCatInc.size() > 0) || (orTermWords.size() > 0))) {
            // If the OR term has text members plus category or filter members and its modifier is
            // not -4, an ALL_DOCS fragment joins the outer fragments, as in createJuruQuery, so
            // candidates are not only documents with the text members.
            QueryFragment convert2OrFrag = new QueryFragment(QueryFragment.ALL_DOCS, new char[0], 0, 0);
            queryFragments.add(convert2OrFrag);
        }

        /*
         * excluded fragments become NOT filters, the rest are copied to the outer fragments
         */
        for (Iterator iter = orTermObjects.iterator(); iter.hasNext();) {
            QueryFragment element = (QueryFragment) iter.next();
            // An excluded member becomes its own NOTFilter in the outer filter list rather than a
            // branch of the OR, and it still stays in orTermObjects for the profile below.
            if (((element.getTypes() & QueryFragment.OP_MUST_NOT) != 0)) {
                String word = element.getText();
                if (((element.getTypes() & QueryFragment.FIELDED) != 0)) {
                    word = element.getField() + FIELD_SEPERATOR + word;
                }
                catExcCollector.add(new NOTFilter(new String[] { word }));
            } else if (obj.getAppearanceModifier() != -4) {
                queryFragments.add(new QueryFragment(
                        (element.getTypes() & ~QueryFragment.OP_MUST & ~QueryFragment.OP_MUST_INSUFFICIENT), element
                                .getField(), element.getChars(), element.getOffset(), element.getLength()));
            }

        }

        /*
         * add phrases as single tokens...
         */
        Profile profile = createJuruProfile(language, orTermObjects);
        // Each phrase and each keyword of a profile built from all the members, excluded ones
        // included, becomes one branch of a single ORFilter.
        ArrayList orTermCompounds = new ArrayList();
        Vector qPhrases = profile.getPhrases();
        if (qPhrases != null) {
            for (int i = 0; i < qPhrases.size(); i++) {
                Phrase curPhrase = new Phrase((com.ibm.hrl.juru.profiling.QueryPhrase) qPhrases.get(i));
                orTermCompounds.add(curPhrase);
            }
        }
        Collection oc = profile.getKWToOccurrences().keySet();
        orTermCompounds.addAll(oc);
        if (orTermCompounds.size() > 0) {
            orTermCatInc.add(new ORFilter((Keyword[]) orTermCompounds.toArray(new Keyword[orTermCompounds.size()])));
        }
        /*
         * if there are any terms that were included in the or term
         */
        if (orTermWords.size() != 0 || orTermCatInc.size() != 0) {
            // String members form one CategoryORFilter, and all branches are ORed in a
            // CompoundORFilter. E.g. word "a" and category 7 give ORFilter(a) and
            // CategoryORFilter("7"). Modifier -3 wraps the result in a CompoundNOTFilter.
            if (orTermWords.size() != 0) {
                orTermCatInc.add(new CategoryORFilter((String[]) orTermWords.toArray(new String[orTermWords.size()])));
            }
            if (orTermCatInc.size() != 0) {
                Filter orCond = new CompoundORFilter((Filter[]) orTermCatInc.toArray(new Filter[orTermCatInc.size()]));
                if (obj.getAppearanceModifier() == -3) {
                    catExcCollector.add(new CompoundNOTFilter(orCond));
                } else {
                    catExcCollector.add(orCond);
                }
            }
        }
    }

    private static boolean hasCategoryTerm(QueryTerm[] terms) {
        // Recurses into OR terms, so a category constraint nested at any depth counts, but only if
        // every level has modifier -1 or -2; attribute and range constraints never count.
        for (int i = 0; i < terms.length; i++) {
            int modifier = terms[i].getAppearanceModifier();
            if ((modifier == -1 || modifier == -2) && (terms[i] instanceof CategoryConstraint
                    || (terms[i] instanceof QueryOrTerm && hasCategoryTerm(((QueryOrTerm) terms[i]).getQueryTerms()))))
                return true;
        }
        return false;
    }

    private static void proccessCategoryConstraint(CategoryConstraint obj, ArrayList queryFragments,
            ArrayList catIncCollector, ArrayList catExcCollector) throws JuruException {
        // Modifier -3 gives a CategoryNOTFilter; any other modifier, -4 included, adds the ID
        // string to the inclusion list.
        String categoryID = "" + obj.getCategoryID();
        if (obj.getAppearanceModifier() == -3) {
            catExcCollector.add(new CategoryNOTFilter(new String[] { categoryID }));
        } else {
            catIncCollector.add(categoryID);
        }
    }

    private static void proccessAttributeConstraint(AttributeConstraint obj, ArrayList queryFragments,
            ArrayList catIncCollector, ArrayList catExcCollector) throws JuruException, SiapiException {

        String attributeValue = null;

        // Type -4 is an ACL value: an ACLORFilter goes into the filter list, wrapped in a
        // CompoundNOTFilter when the modifier is -3.
        if (obj.getType() == -4) {
        	
            ACLORFilter aclFilter = new ACLORFilter(new String[] { obj.getValue() });
            if (obj.getAppearanceModifier() != -3) {
                catExcCollector.add(aclFilter);
            } else {
                catExcCollector.add(new CompoundNOTFilter(aclFilter));
            }
        } else {
            String attrName = null;

            /*
             * map to juru attributes
             */
            switch (obj.getType()) {
            case -3:
                attrName = ATTRIBUTE_DOCTYPE_STR;
                break;
            case -1:
                attrName = ATTRIBUTE_LANGUAGE_STR;
                break;
            case -2:
                attrName = ATTRIBUTE_SOURCE_STR;
                break;
            default:
                // Any attribute type other than -4, -3, -2 or -1 ends the whole translation with
                // code 1 and 5.
                throw new SiapiException(1, 5);
            }
            // E.g. type -3 with value "pdf" gives "doctype@@pdf", which is included unless the
            // modifier is -3, in which case a CategoryNOTFilter is added.
            attributeValue = attrName + ATTRIBUTE_SEPERATOR_CHARS + obj.getValue();
            if (obj.getAppearanceModifier() != -3) {
                catIncCollector.add(attributeValue);
            } else {
                catExcCollector.add(new CategoryNOTFilter(new String[] { attributeValue }));
            }
        }
    }

    private static void proccessRangeConstraint(RangeConstraint obj, ArrayList queryFragments,
            ArrayList catIncCollector, ArrayList catExcCollector) throws JuruException {
        // Modifier -3 adds one NOT filter over the range's filters instead of the filters.
        ArrayList rangeFilters = obj.getAppearanceModifier() == -3 ? new ArrayList() : catExcCollector;
        // An equality range gives one filter on the lower limit, e.g. field "price" with limit 10
        // gives "price:=10".
        if (obj.isEqualityConstraint()) {
            rangeFilters.add(new NumericFilter(new StringBuffer().append(obj.getFieldName()).append(":=").append(
                    obj.getLowerLimit()).toString()));
        } else {
            String comparisonOp = null;
            if (obj.isLowerLimitInclusive()) {
                comparisonOp = ":>=";
            } else {
                comparisonOp = ":>";
            }
            // A range gives two filters with the comparison chosen by inclusiveness, e.g. 10
            // inclusive to 20 exclusive gives "price:>=10" and "price:<20".
            rangeFilters.add(new NumericFilter(new StringBuffer().append(obj.getFieldName())
                    .append(comparisonOp).append(obj.getLowerLimit()).toString()));
            if (obj.isUpperLimitInclusive()) {
                comparisonOp = ":<=";
            } else {
                comparisonOp = ":<";
            }
            rangeFilters.add(new NumericFilter(new StringBuffer().append(obj.getFieldName())
                    .append(comparisonOp).append(obj.getUpperLimit()).toString()));
        }
        // Checking identity against the shared list detects the -3 case, where the range's filters
        // are ANDed and negated, so documents inside the range are excluded.
        if (rangeFilters != catExcCollector) {
            catExcCollector.add(new CompoundNOTFilter(new CompoundANDFilter((Filter[]) rangeFilters.toArray(new Filter[0]))));
        }

    }

}
