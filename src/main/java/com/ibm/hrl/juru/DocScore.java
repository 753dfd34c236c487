/*
 * Wraps a DocInfo with a mutable raw score, an optional normalized score, a relevance byte, the
 * fetched Document and a list of keyword matches, making one entry in a ranked result list. Scores
 * build up through updateScore or setScore, and getScore prefers the normalized value once one is
 * set. compareTo puts higher raw scores first, and addMatch collects Match pairs of a keyword and
 * its occurrences.
 */
package com.ibm.hrl.juru;

import com.ibm.hrl.juru.storage.Occurrence;
import com.ibm.hrl.juru.storage.docstorage.DocStorage;
import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.HeapObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

public class DocScore implements Comparable, HeapObject {

    private DocInfo docInfo;
    private Document doc;
    /**
     * The raw score is NaN until a constructor or setScore supplies one; NEGATIVE_INFINITY on the
     * next field marks a normalized score that has not been set.
     */
    private double score = Double.NaN;
    private double normalizedScore = Double.NEGATIVE_INFINITY;
    private byte relevance = 1;
    private Vector matches = null;// contains Match (Keyword, Occurrence[]) pairs
    /**
     * Stays at Integer.MIN_VALUE until setNextDocID is called, and the copy constructor does not
     * copy it.
     */
    private int nextDocID = Integer.MIN_VALUE;

    protected void setNextDocID(int nextDocID) {
        this.nextDocID = nextDocID;
    }

    protected int getNextDocID() {
        return nextDocID;
    }

    public DocScore() {
    }

    public DocScore(DocInfo docInfo, double score) {
        this.docInfo = docInfo;
        this.score = score;
    }


    /**
     * Copies field references, so the copy shares the DocInfo, Document and matches vector with
     * its source.
     */
    public DocScore(DocScore docScore) {
        this.docInfo = docScore.docInfo;
        this.doc = docScore.doc;
        this.score = docScore.score;
        this.normalizedScore = docScore.normalizedScore;
        this.relevance = docScore.relevance;
        this.matches = docScore.matches;
    }

    public final int getDocID() {
        return docInfo.getID();
    }

    public final void updateScore(double delta) {
        score += delta;
    }

    /**
     * Falls back to the raw score while normalizedScore still holds its NEGATIVE_INFINITY marker.
     */
    public final double getScore() {
        return normalizedScore != Double.NEGATIVE_INFINITY ? normalizedScore : score;
    }

    public final double getJuruScore() {
        return score;
    }

    public final void setScore(double d) {
        score = d;
    }

    public final double getNormalizedScore() {
        return normalizedScore;
    }

    protected final void setNormalizedScore(double normalizedScore) {
        this.normalizedScore = normalizedScore;
    }

    public final String getName() {
        return doc != null ? doc.getName() : null;
    }

    public final Object getDocumentProperty(String propName) {
        return doc != null ? doc.getPropertyValue(propName) : null;
    }

    public Document getDocument() {
        return doc;
    }

    /**
     * Fetches the document by id from the given storage; on any exception the stack trace goes to
     * Debug and doc keeps its previous value.
     */
    public void setDocument(DocStorage curLevelSegment) {
        try {
            doc = curLevelSegment.getDocument(docInfo.getID());
        } catch (Exception e) {
            Debug.flushStackTrace(e);
        }
    }

    public final int getUniqKwCount() {
        return docInfo.getUniqKwCount();
    }

    public final int getStaticScore() {
        return docInfo.getStaticScore();
    }

    public final int[] getStaticScores() {
        return docInfo.getStaticScores();
    }

    /**
     * This method assigns a relevance judgement to the document.
     */
    protected final void assignRelevance(byte relevance) {
        this.relevance = relevance;
    }

    public final byte getRelevance() {
        return relevance;
    }


    public final boolean equals(Object obj) {
        // equality is based on the score only
        return score == ((DocScore) obj).score;
    }

    /**
     * Orders by descending raw score: a higher score returns -1 and so sorts first.
     */
    public final int compareTo(Object obj) {
        double thisScore = this.score;
        double objScore = ((DocScore) obj).score;

        if (thisScore < objScore) {
            return 1;
        }
        if (thisScore > objScore) {
            return -1;
        }

        // scores compare equal or are NaN: order by bit patterns
        long thisScoreBits = Double.doubleToLongBits(thisScore);
        // The bit comparison gives NaN and signed zeros a fixed place. NaN's bits (0x7ff8...)
        // exceed those of 1.0 (0x3ff0...), so NaN sorts ahead of 1.0. The sign bit of -0.0 makes
        // its long negative, so 0.0 sorts ahead of -0.0.
        long objScoreBits = Double.doubleToLongBits(objScore);

        return thisScoreBits == objScoreBits ? 0 :
                thisScoreBits < objScoreBits ? 1 : -1;
    }


    /**
     * Returns the raw score of the document.
     */
    public double getWeight() {
        return score;
    }

    public Vector getMatches() {
        return matches;
    }

    public void addMatch(Keyword kw, Occurrence[] occ) {
        // Null keywords, phrases with no words and plain keywords with no word are dropped
        // silently; a null occurrence array is still accepted.
        if (kw == null)
            return;
        // skip keywords without words
        if (kw.getKWType() == 1) {
            // phrase keyword
            if (((Phrase) kw).getWords() == null) return;
        } else {
            if (kw.getWord() == null) return;
        }
        Match m = new Match(kw, occ);
        // The vector is created with capacity 1 only on the first accepted match, so getMatches
        // returns null until then.
        if (matches == null) {
            matches = new Vector(1);
        }
        matches.addElement(m);
    }

    /**
     * Replaces the whole match list with the caller's vector instead of appending to it, and keeps
     * that reference.
     */
    protected void addMatches(Vector matches) {
        this.matches = matches;
    }

    /**
     * Inner class that pairs a keyword with the occurrence array where it matched this document.
     */
    public class Match implements Serializable {
        private static final long serialVersionUID = -6006955675390293640L;
        Keyword kwd;
        Occurrence occ[];

        public Match(Keyword k, Occurrence[] occ) {
            this.kwd = k;
            this.occ = occ;
        }

        public Keyword getKeyword() {
            return kwd;
        }

        public Occurrence[] getOccurrences() {
            return occ;
        }

        private void readObject(ObjectInputStream ois) throws
                IOException, ClassNotFoundException {
            kwd = (Keyword) ois.readObject();
            occ = (Occurrence[]) ois.readObject();
        }

        /**
         * Writes only the keyword and then the occurrence array; readObject must read them back in
         * the same order.
         */
        private void writeObject(ObjectOutputStream oos) throws
                IOException {
            oos.writeObject(kwd);
            oos.writeObject(occ);
        }

        /**
         * Produces the keyword, a colon, the occurrence count and a colon, then each occurrence as
         * (sentence:offset) followed by a space, for example kw:2:(3:5) (4:1) .
         */
        public String toString() {
            StringBuffer retval = new StringBuffer();
            Keyword k = getKeyword();
            Occurrence[] o = getOccurrences();

            // Assumes the keyword is non-null; a null occurrence array, which addMatch accepts,
            // is printed as empty.
            int len = o == null ? 0 : o.length;
            retval.append(k.toString() + ":" + len + ":");

            for (int i = 0; i < len; i++) {
                retval.append("(" + o[i].getSentenceNum() + ":" + o[i].getWordOffset() + ")" + " ");
            }
            return retval.toString();
        }
    }

    public void setDocument(Document hlDoc) {
        doc = hlDoc;
    }

    public DocInfo getDocInfo() {
        return docInfo;
    }


    /**
     * returns the string containing copyright information
     */
    protected static String copyright() {
        return (
                "/**************************************************************************/\n" +
                        "/*  Licensed Materials - Property of XYZ                                  */\n" +
                        "/*  (c) Copyright XYZ Company 2003,2004.                                  */\n" +
                        "/*  All rights reserved.                                                  */\n" +
                        "/*                                                                        */\n" +
                        "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
                        "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
                        "/* XYZ Company.                                                           */\n" +
                        "/**************************************************************************/"
        );
    }

}
