/*
 * Turns the query's ContextSimilarity terms into the sentences, words and phrases of a profiling
 * QueryContext, which the constructor does at once through init. Words are numbered by sentence
 * and by word offset within it. Sentences open lazily at the first word and close on a terminator,
 * on a word containing the ._s_ marker, and once more at the end. The term vectors and constraints
 * are kept as given and handed out by package getters.
 */
package com.ibm.hrl.juru.xmlsearch;

import com.ibm.hrl.juru.Keyword;
import com.ibm.hrl.juru.Language;
import com.ibm.hrl.juru.Phrase;
import com.ibm.hrl.juru.WildcardKeyword;
import com.ibm.hrl.juru.profiling.QueryContext;
import com.ibm.hrl.juru.profiling.QueryPhrase;
import com.ibm.hrl.juru.xmlsearch.filtering.QueryConstraints;

import java.util.Vector;

/**
 * Class context for xml-search
 *
 */
public class XMLQueryContext extends QueryContext
    implements Constants {
    private static final long serialVersionUID = 6901170895265572959L;
    /**
     * This default instance is overwritten by the constructor's argument, which may be null.
     */
    protected QueryConstraints constr = new QueryConstraints();
    protected Vector allTerms = null;
    protected Vector terms = null;
    protected Vector tagsTerms = null;
    /**
     * Starts at -1 so that the first openSentence makes it 0; curWordOffset resets to 0 at each
     * new sentence.
     */
    int curSentNo = -1; // numbering starts from 0
    int curWordOffset = 0;
    boolean sentOpen = false;

    public XMLQueryContext(Vector allTerms, Vector terms, Vector tagsTerms,
        QueryConstraints constr, Language lang) {
        super(lang);
        this.allTerms = allTerms;
        this.terms = terms;
        this.tagsTerms = tagsTerms;
        this.constr = constr;
        init();
    }

    private void init() {
        ContextSimilarity ss;
        initPhrases();

        // Example: terms a, b, a terminator, then wildcard c give a at sentence 0 offset 0, b at
        // sentence 0 offset 1, and c* at sentence 1 offset 0 with type 3.
        for (int i = 0; i < terms.size(); i++) {
            ss = (ContextSimilarity) terms.elementAt(i);

            if (ss.isTerminator()) {
                closeSentence();
            }
            else {
                Keyword kw = ss.getQueryWord();

                //ignore the sentence start/end terminators for now, put them when needed
                if ((kw instanceof Phrase) ||
                        !(kw.getWord().trim().equals("root._s_") ||
                        kw.getWord().trim().equals("root._e_"))) {
                    if (kw instanceof Phrase) {
                        // Phrases get no word offset and do not open a sentence; only their word
                        // list is recorded.
                        QueryPhrase qp = new QueryPhrase(0, 0);
                        qp.words = ((Phrase) kw).getWords();
                        getPhrases().add(qp);
                    }
                    else { // basic keyword ( - term )

                        // Closing here lets addWord open a fresh sentence, so a word with the
                        // marker always starts the next sentence.
                        if (kw.getWord().indexOf("._s_") >= 0) {
                            closeSentence();
                        }

                        // type 3 marks a wildcard term, 0 a plain term
                        if (kw instanceof WildcardKeyword) {
                            addWord(kw.getWord() + "*", 3);
                        }
                        else {
                            addWord(kw.getWord(), 0);
                        }
                    }
                }
            }
        }

        // Ends the last sentence if words left it open; otherwise closeSentence does nothing.
        closeSentence();
    }

    /**
    * add a regular occurrence to the query
    */
    protected void addWord(String word, int type) {
        // Opens a sentence if none is open, then passes the post-incremented offset, the sentence
        // number, 0, the word length, a zero float and the type to the inherited addWord.
        openSentence();
        addWord(word, curWordOffset++, curSentNo, 0, word.length(), (float) 0.0,
            type);
    }

    protected void closeSentence() {
        // The sentOpen flag makes this and openSentence idempotent, so consecutive terminators end
        // a sentence only once and no empty sentence is begun.
        if (sentOpen) {
            endSentence(0);
            sentOpen = false;
        }
    }

    public void openSentence() {
        if (!sentOpen) {
            curWordOffset = 0;
            curSentNo++;
            beginSentence(0);
            sentOpen = true;
        }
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

    protected QueryConstraints getQueryConstraints() {
        return constr;
    }

    protected static String copyright() {
        return "/**************************************************************************/\n"
        + "/*  Licensed Materials - Property of Acme                                 */\n"
        + "/*  (c) Copyright Acme Holdings 2003,2004.                                */\n"
        + "/*  All rights reserved.                                                  */\n"
        + "/*                                                                        */\n"
        + "/* US Government Users Restricted Rights - Use, duplication or            */\n"
        + "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
        + "/* Acme Holdings.                                                         */\n"
        + "/**************************************************************************/";
    }
}
