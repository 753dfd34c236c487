/*
 * Holds the state of one search for display: the query text and an HTML form of it, the result
 * documents, per-target XML results and an error message. It also holds tuning values (similarity
 * distance, two boosts, a weight and two merge flags) with defaults. The formatted getters return
 * values as strings through the wrapper types' toString, e.g. boostQuery 5.0 gives "5.0". The
 * two-argument constructor sets resultDocs to an empty array, while the no-argument one leaves it
 * null, so the document accessors need setScores first in that case.
 */
package com.ibm.hrl.juru.xmlsearch.utils;

import com.ibm.hrl.juru.DocScore;
import com.ibm.hrl.juru.xml.Tags;
import com.ibm.hrl.juru.xmlsearch.InexQueryResult;
import com.ibm.hrl.juru.xmlsearch.ResultDoc;

import java.text.DecimalFormat;

public class ResultData {

    private int nResults;
    private Tags tags;
    private ResultDoc[] resultDocs;
    /**
     * Starts as a zero-length array, so getTargetResults() returns an empty array before any set
     * call.
     */
    private InexQueryResult[][] targetResults = new InexQueryResult[0][];
    private String queryText;
    private String htmlQueryText;
    private String errMsg;

    /**
     * Only its own setter and getter touch it; it is separate from nResults and from the length of
     * resultDocs.
     */
    private int displayDocsCount;

    // Default values
    private boolean mergePostings;

    public void setMergeFreeTextPosting(boolean mergeFreeTextPosting) {
        this.mergeFreeTextPosting = mergeFreeTextPosting;
    }

    /**
     * Returns "true" or "false".
     */
    public String getFormattedMergeFreeTextPosting() {
        return new Boolean(mergeFreeTextPosting).toString();
    }

    private boolean mergeFreeTextPosting;
    /**
     * Defaults to 6, which getFormattedMaxSimilarityDistance prints as "6.0".
     */
    private double maxSimilarityDistance = 6;    

    // Default values
    private double boostQuery = 5.0;
    private double boostActual = 10.0;
    private double laWeight = .25;

    public ResultData() {
    }

    public ResultData(int nResults, Tags tags) {
        this.nResults = nResults;
        this.tags = tags;
        this.resultDocs = new ResultDoc[0];
    }

    public int getNResults() {
        return nResults;
    }

    /**
     * For example, 25 gives "25".
     */
    public String getFormattedNResults() {
        return new Integer(nResults).toString();
    }

    /**
     * Throws NullPointerException after the no-argument constructor if setTargets has not been
     * called.
     */
    public String getFormattedTargets() {
        return tags.getTags();
    }

    public void setTargets(Tags tags) {
        this.tags = tags;
    }

    /**
     * Wraps each score in a new ResultDoc, keeping order; the overload below stores the given
     * array itself.
     */
    public void setScores(DocScore[] scores) {
        this.resultDocs = new ResultDoc[scores.length];

        for (int i = 0; i < scores.length; i++) {
            this.resultDocs[i] = new ResultDoc(scores[i]);
        }
    }

    /**
     * Keeps the caller's array, so later changes the caller makes to it show through getScores.
     */
    public void setScores(ResultDoc[] resultDocs) {
        this.resultDocs = resultDocs;
    }

    public ResultDoc[] getScores() {
        return resultDocs;
    }

    /**
     * Returns the stored array itself when nResults is at least its length, otherwise a new array
     * of the first nResults entries; e.g. with 10 stored and nResults 3, entries 0 to 2 are
     * returned. A negative nResults throws NegativeArraySizeException.
     */
    public ResultDoc[] getBestScores(int nResults) {
        if (nResults >= resultDocs.length) {
            return resultDocs;
        }
        else {
            ResultDoc[] best = new ResultDoc[nResults];

            for (int i = 0; i < nResults; i++)
                best[i] = resultDocs[i];

            return best;
        }
    }

    public void setTargetResults(InexQueryResult[][] targetResults) {
        this.targetResults = targetResults;
    }

    public InexQueryResult[][] getTargetResults() {
        return targetResults;
    }

    public int getDocsCount() {
        return resultDocs.length;
    }

    public void setDisplayDocsCount(int displayDocsCount) {
        this.displayDocsCount = displayDocsCount;
    }

    public int getDisplayDocsCount() {
        return this.displayDocsCount;
    }

    /**
     * Only '<' is replaced, by "&lt" with no semicolon; every other character, '>' and '&'
     * included, is copied unchanged. For example "a<b" becomes "a&ltb". Null text throws
     * NullPointerException after queryText is already set.
     */
    public void setText(String text) {

        queryText = text;

        // Rebuilt from an empty string on each call by concatenating one character at a time.
        htmlQueryText = new String("");
        for (int i = 0; i < text.length(); i++)
            if (text.charAt(i) == '<')
                htmlQueryText = htmlQueryText + "&lt";
            else
                htmlQueryText = htmlQueryText + text.charAt(i);
    }

    public String getText() {
        return queryText;
    }

    public String getHtmlText() {
        return htmlQueryText;
    }

    public String getQueryInput() {
        return queryText;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public InexQueryResult[] getTargetResults(int index) {
        return targetResults[index];
    }

    /**
     * These accessors read entry 0 of row index, so the row must be non-empty; an empty row throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getTargetResultDocName(int index) {
        return targetResults[index][0].getDocName();
    }

    public String getTargetResultDocId(int index) {
        return new Integer(targetResults[index][0].getDocId()).toString();
    }

    public String getStringRepresentationOfDistributedData(int index) {
        return targetResults[index][0].getDistributedData().toString();
    }

    /**
     * Formats to two decimals, e.g. 3.14159 gives "3.14".
     */
    public String getTargetResultScore(int index, int index2) {
        DecimalFormat nf = new DecimalFormat("0.00");
        return nf.format( targetResults[index][index2].getScore() );
    }

    public String getTargetResultXPath(int index, int index2) {
        return targetResults[index][index2].getResultXPath();
    }

    public void setMaxSimilarityDistance(double maxSimilarityDistance) {
        this.maxSimilarityDistance =  maxSimilarityDistance;
    }

    public String getFormattedMaxSimilarityDistance() {
        return new Double(maxSimilarityDistance).toString();
    }

    public void setMergePosting(boolean mergePostings) {
        this.mergePostings = mergePostings;
    }

    public String getFormattedMergePosting() {
        return new Boolean(mergePostings).toString();
    }

    public void setBoostActual(double boostActual) {
        this.boostActual = boostActual;
    }

    public String getFormattedBoostActual() {
        return new Double(boostActual).toString();
    }

    public void setBoostQuery(double boostQuery) {
        this.boostQuery = boostQuery;
    }

    public String getFormattedBoostQuery() {
        return new Double(boostQuery).toString();
    }

    /**
     * For example, the default .25 prints as "0.25".
     */
    public void setLAWeight(double laWeight) {
        this.laWeight = laWeight;
    }

    public String getFormattedLAWeight() {
        return new Double(laWeight).toString();
    }


    protected static String copyright() {
        return "/**************************************************************************/\n" +
            "/*  Licensed Materials - Property of Acme                                 */\n" +
            "/*  (c) Copyright Acme Corporation 2003,2004.                             */\n" +
            "/*  All rights reserved.                                                  */\n" +
            "/*                                                                        */\n" +
            "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
            "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
            "/* Acme Corporation.                                                      */\n" +
            "/**************************************************************************/";
    }
}
