/*
 * Represents a keyword made of a sequence of words, named by their texts joined with "..". Two
 * phrases are equal when they have the same word texts in the same order; phrase types are
 * compared only when both phrases carry a QueryPhrase.
 */
package com.ibm.hrl.juru;

import com.ibm.hrl.juru.profiling.AutoWord;
import com.ibm.hrl.juru.profiling.QueryPhrase;

import java.util.Vector;

public class Phrase extends Keyword {

	private static final long serialVersionUID = 1219579602239108972L;

	Vector /*AutoWord*/ words = null;

	QueryPhrase qp = null;

	/* ================================ constructor ========================= */

	public Phrase(Vector words) {
		// The name is built from the list before the field is set, since the superclass
		// constructor must run first.
		super(Phrase.getName(words));
		this.words = words;
	}

	public Phrase(QueryPhrase qp) {
		// Takes its words from the query phrase and keeps the query phrase for type comparisons in
		// equals.
		this(qp.getWords());
		this.qp = qp;
	}

	/* ================================ public methods ====================== */

	public Vector getWords() {
		return words;
	}

	public QueryPhrase getQueryPhrase() {
		return qp;
	}

	public String toString() {
		return getName();
	}

	/**
	 * The sum of the word hashes. The query phrase type is left out, since equals ignores it when
	 * only one phrase has a query phrase. Null or empty word lists hash to 0.
	 */
	public final int hashCode() {
		int hashCode = 0;

		if (this.words == null || this.words.size() == 0)
			return 0;

		for (int i = 0; i < this.words.size(); i++)
			hashCode += ((AutoWord) this.words.elementAt(i)).getWord()
					.hashCode();

		return hashCode;
	}

	public final boolean equals(Object o) {
		if (!(o instanceof Phrase))
			return false;

        // phrases of different query phrase types are not equal
		QueryPhrase qp2 = ((Phrase) o).getQueryPhrase();
		// The type is compared only when both phrases carry a query phrase. A phrase without one
		// can equal a phrase of any type.
		if (qp != null && qp2 != null && qp.getType() != qp2.getType())
			return false;

		Vector cmpWords = ((Phrase) o).getWords();
		// A null word list never matches, not even another null list.
		if (cmpWords == null || words == null || cmpWords.size() != words.size())
			return false;

		for (int i = 0; i < cmpWords.size(); i++) {
			AutoWord word1 = (AutoWord) cmpWords.elementAt(i);
			AutoWord word2 = (AutoWord) this.words.elementAt(i);
			if (!word1.getWord().equals(word2.getWord()))
				return false;
		}

		return true;
	}

	public String toQueryString() {
		StringBuffer buf = new StringBuffer();
		if (words == null || words.size() == 0)
			return "";

		// For words "a" and "b", this produces "a b" wrapped in double quotes. An empty or null
		// list returns "" with no quotes.
		buf.append("\"");
		for (int i = 0; i < words.size(); i++) {
			AutoWord word = (AutoWord) words.elementAt(i);
			buf.append(word.getWord());
			if (i < words.size() - 1)
				buf.append(" ");
		}
		buf.append("\"");

		return buf.toString();
	}

    public int getKWType() {
        // phrase keyword type
        return 1;
    }

///////////////////  PRIVATE METHODS ///////////////////////////////////////////

	private static String getName(Vector words) {
		StringBuffer buf = new StringBuffer();

		// For words "a" and "b", the name is "a..b".
		if (words == null || words.size() == 0)
			return "";

		for (int i = 0; i < words.size(); i++) {
			AutoWord word = (AutoWord) words.elementAt(i);
			buf.append(word.getWord());
			if (i < words.size() - 1)
				buf.append("..");
		}

		return buf.toString();
	}


    protected static String copyright() { return com.ibm.hrl.copyright.Copyright.COPYRIGHT; }
}
