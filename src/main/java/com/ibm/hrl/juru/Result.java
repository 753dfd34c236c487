package com.ibm.hrl.juru;

import com.ibm.hrl.juru.spell.Correction;
import com.ibm.hrl.juru.storage.Occurrence;
import com.ibm.hrl.juru.storage.docstorage.DocStorage;
import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.Heap;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

/**
 * Result holds the documents matched by a query along with their scores,
 * possibly with normalized scores.
 * 
 * Note about managing maxWait: setMaxWait() can be used to change the maxWait,
 * and getMaxWait() returns it - the maximum time to wait for read access to the
 * index when document data is fetched. If exceeded, a QueryTimeoutException is
 * thrown.
 */

public class Result {
    // indicates results status
    public static int STATUS_OK = 0;

    //indicates that there were no results
    public static int STATUS_NO_RESULTS = 1;

    //indicates that there were too many intermediate results in the query execuion,
    // so result has not been guaranteed to be correct (i.e. might be a missing result)
    public static int STATUS_TRUNCATED_EXPANSION = 2;

    public static int STATUS_NO_RESULTS_IN_CATEGORY = 3;

    //speller status values
    public static final int SPELLER_STATUS_CORRECTIONS_MADE = 0;
    public static final int SPELLER_STATUS_NO_CORRECTIONS = 1;
    public static final int SPELLER_STATUS_NOT_USED = 2;
    public static final int SPELLER_STATUS_ERROR_SPELLR_DISABLED_IN_INDEX = 3;
    public static final int SPELLER_STATUS_ERROR_LANG_NOT_SUPPORTED = 4;

    /** the internal record of accumulated score for id'd docs */
    private IntegerHashMap docIDToScore = null;

    // the index associated with this result
    private Index index = null;

    // expected number of docs, used to size the internal map
    private int maxDocs;

    // container used to hold the entire result before processing
    DocScore[] all = null;

    // indicates whether results were sorted in score order (from high to low)
    boolean sorted = false;

    // indicates metadata has been added to result array of getResults()
    boolean addNames = false;

    // indicates result has undergone normalization
    boolean normalized = false;

    // total score
    private double totalScore;

    // doc storage time stamp at the time this result was created
    private long timeStamp;

    // output messages accumulated for this result
    private StringBuffer outputMessage;

    //query result status indicating the status of the result
    private int resultStatus = Result.STATUS_OK;

    private int spellerStatus = SPELLER_STATUS_NOT_USED;

    private long maxWait = -1;

    Correction corrections[] = null;

    // linked list of doc ids, that maintain logical ordering by doc id.
    // add this to support/optimization of next()
    private DocScore listDocIDHeader;
    private DocScore lastDocID;

    private int estimatedNumResults;

    /**
     * Constructor for a result using the default size 10000.
     * 
     * @param index
     */
    public Result(Index index) {
        this(index, 10000);
    }

    public Result(Index index, int size) {
        this.index = index;

        this.maxDocs = size;
        // The map is sized to 1.5 times the expected doc count, which is 15000 for the default
        // 10000.
        docIDToScore = new IntegerHashMap((int) (size * 1.5));

        // validateDocStorage compares against this timestamp, so any later storage update makes
        // document fetches throw.
        timeStamp = getDocStorage().getTimeStamp();

        // The doc id list runs from high to low ids, headed by a sentinel whose id is
        // Integer.MAX_VALUE, so every real id sorts after it.
        listDocIDHeader = new DocScore(
                new DocInfo(Integer.MAX_VALUE, (short) 0, (short) 0, (int[]) null), 0);
        // The list ends at Integer.MIN_VALUE, and new entries inherit it as their successor.
        // getNextDocID and print stop there because it is not positive.
        listDocIDHeader.setNextDocID(Integer.MIN_VALUE);
        // lastDocID is a cursor into the list. It starts at the sentinel and is moved by
        // addDocScore, getNextDocID and remove.
        lastDocID = listDocIDHeader;
    }

    /**
     * clone result. 
     * The fields are always copied; the doc scores, the doc id list and the
     * corrections are copied only if copyResults is true.
     * @param toCopy
     */
    public Result(Result toCopy, boolean copyResults) {
        this.index = toCopy.index;
        this.maxDocs = toCopy.maxDocs;
        // The copy has no cached array, so ordering, metadata and normalization flags start
        // cleared.
        this.sorted = false;
        this.addNames = false;
        this.normalized = false;
        this.totalScore = toCopy.totalScore;
        this.timeStamp = toCopy.timeStamp;
        // The message buffer is shared, so messages added to either result appear in both.
        this.outputMessage = toCopy.outputMessage;
        this.resultStatus = toCopy.resultStatus;
        this.spellerStatus = toCopy.spellerStatus;
        this.maxWait = toCopy.maxWait;

        // With copyResults false, docIDToScore and the doc id list stay null.
        if (copyResults) {
            docIDToScore = new IntegerHashMap((int) (maxDocs * 1.5));

            this.listDocIDHeader = new DocScore(toCopy.listDocIDHeader);
            this.listDocIDHeader.setNextDocID(Integer.MIN_VALUE);
            this.lastDocID = this.listDocIDHeader;

            Iterator it = toCopy.docIDToScore.iterator();
            while (it.hasNext())
                addDocScore(new DocScore((DocScore) it.next()));
            if (toCopy.corrections != null) {
                this.corrections = new Correction[toCopy.corrections.length];
                for (int i = 0; i < toCopy.corrections.length; i++)
                    this.corrections[i] = toCopy.corrections[i];
            }
        }
    }

    public Result(Result toCopy) {
        this(toCopy, true);
    }

    public void setMaxWait(long maxWait) {
        this.maxWait = maxWait;
    }

    public long getMaxWait() {
        return maxWait;
    }

    private DocStorage getDocStorage() {
        return index.getDocStorage();
    }

    /**
     * Add a new docScore to the list of results, and insert it into the
     * ordered list of docIDs, which can be used for next()
     */

    public void addDocScore(DocScore docScore) {
        int docID = docScore.getDocID();

        // The map entry is stored first because the walk below looks up list entries through the
        // map.
        docIDToScore.put(docID, docScore);

        // The list only runs toward lower ids, so a cursor already below docID cannot reach its
        // slot and restarts from the sentinel. Adding ids in falling order avoids these restarts.
        if (lastDocID.getDocID() < docID) {
            lastDocID = listDocIDHeader;
        }

        //insert into the sorted list of docids
        int nextID = lastDocID.getNextDocID();

        // The walk stops at the first entry whose id is not above docID, and docID is linked
        // between the cursor and that entry. For example, list 90, 40, 7 with docID 50 becomes 90,
        // 50, 40, 7.
        while (nextID > docID) {
            lastDocID = (DocScore) docIDToScore.get(nextID);
            nextID = lastDocID.getNextDocID();
        }

        lastDocID.setNextDocID(docID);
        docScore.setNextDocID(nextID);
    }

    /**
     * @param docID
     * @return next docID after the current one docID. If no more docIDS
     * coming, return -1
     */
    protected int getNextDocID(int docID) {

        // Same cursor rule as addDocScore: calls with falling doc ids continue from the last
        // position, while a higher id restarts from the sentinel.
        if (lastDocID.getDocID() < docID) {
            lastDocID = listDocIDHeader;
        }

        int nextID = lastDocID.getNextDocID();

        // The walk stops at the first id not above docID, so docID itself is returned when it is
        // in the result. With list 90, 40, 7: docID 50 gives 40, docID 40 gives 40, and docID 5
        // gives -1.
        while (nextID > docID) {
            lastDocID = (DocScore) docIDToScore.get(nextID);
            nextID = lastDocID.getNextDocID();
        }

        // The end marker and any non-positive id map to -1, so doc ids are taken to be positive.
        if (nextID > 0)
            return nextID;

        return -1;
    }

    public void addDocScore(DocScore docScore, Keyword keyword,
                            Occurrence[] occurrences) {
        docScore.addMatch(keyword, occurrences);
        addDocScore(docScore);
    }

    public boolean contains(int docID) {
        return (docIDToScore.containsKey(docID)) ? true : false;
    }

    public int getDocsCount() {
        return docIDToScore.size();
    }

    /**
     * Adds the match of the keyword to an existing doc score.
     */

    public void updateDoc(DocScore docScore, Keyword keyword,
                          Occurrence[] occurrences) {
        docScore.addMatch(keyword, occurrences);
    }

    /**
     * Return an array of *all* docs.
     */
    public DocScore[] getResults() {
        // The cached array itself is returned, so callers that sort it change the cached order,
        // which is why sorted is tracked. remove and resetGlobals clear it.
        if (all == null) {
            all = new DocScore[docIDToScore.size()];
            docIDToScore.toArray(all);
        }
        return all;
    }

/*
     * 
     * Return an array of the k best docs, without filling in their documents
     */

    public DocScore[] getTopResultsWithoutMetadata(int k) {
        all = getResults();
        if (!sorted) {
            Arrays.sort(all);
            sorted = true;
        }
        int n_pages = Math.min(k, all.length);
        DocScore[] returned = new DocScore[n_pages];
        // Only the prefix is copied out, so the caller can change it without touching the cached
        // order.
        System.arraycopy(all, 0, returned, 0, n_pages);                
        return returned;
    }

/*
     * Return an array of the k best docs, without filling in their documents
     */

    public DocScore[] getNormalizedTopResultsWithoutMetadata(int k) {
        return getTopResultsWithoutMetadata(k);
    }

    /**
     * Return the total score for this query.
     * 
     * @return double
     */
    public double getTotalScore() {
        return totalScore;
    }

    /**
     * Only a storage timestamp newer than the captured one fails; equal timestamps pass.
     */
    private void validateDocStorage() throws ResultOutdatedException {
        //check timestamp
        if (timeStamp < getDocStorage().getTimeStamp()) {

            Debug.error("ResultOutdatedError");
            throw new ResultOutdatedException(
                    "Result object is not valid - index has been updated!");
        }
    }

    /*
     * Return an array of all docs sorted by score, with their documents filled in
     */

    public DocScore[] getDocScores() throws JuruException {
        // Get full results
        all = getResults();

        // Sort if necessary
        if (!sorted) {
            Arrays.sort(all);
            sorted = true;
        }

        // Fill names if necessary
        if (!addNames) {
            AddNamesToScores(all);
            addNames = true;
        }

        return all;
    }

    public DocScore[] getNormalizedDocScores() throws JuruException {
        return getDocScores();
    }

    /**
     * get a decreasingly sorted array of docs , according to their date .
     */
    public DocScore[] getDocsSortedByDate() throws JuruException {

        all = getResults();

        // Fill names if necessary
        if (!addNames) {
            AddNamesToScores(all);
            addNames = true;
        }

        Arrays.sort(all, new DateComparator());
        // The cache is now in date order, so score-order getters must sort again.
        sorted = false;

        return all;
    }

    /**
     * Return an array of the k best DocScores from this Result. if k is larger
     * than the size of the result array, return the entire array. If k is
     * smaller than 0 or equal to 0, return null. normalization must be obtained
     * by different methods.
     * 
     */

    public DocScore[] getBestDocs(int start, int k) throws JuruException {

        if (start < 0 || k <= 0) {
            return null;
        }

        all = getResults();

        // A start equal to the result size passes and yields an empty page; only a start beyond it
        // returns null.
        if (start > all.length) {
            // out of range
            return null;
        }
        // For example, 25 docs, start 10 and k 10 give n_pages 20 and a page of ranks 10 to 19.
        // start + k must not overflow int, or n_pages turns negative and the allocation below
        // fails.
        int n_pages = Math.min(start + k, all.length);

        //note all docs are kept in all array
        DocScore[] returned = new DocScore[n_pages];
        if (!sorted) {
            // When all is unsorted, only the n_pages best entries are picked by index instead of
            // sorting the whole array, and the page follows the order of the returned indexes.
            int[] best = Heap.getBest(all, n_pages);
            for (int i = 0; i < n_pages; i++) {
                returned[i] = all[best[i]];
            }
        } else {
            System.arraycopy(all, 0, returned, 0, n_pages);
        }

        DocScore[] pageData = new DocScore[n_pages - start];
        System.arraycopy(returned, start, pageData, 0, pageData.length);

        // addNames stays false because only this page was filled. Later fills skip the docs
        // already filled.
        if (!addNames) {
            AddNamesToScores(pageData);
        }

        return pageData;
    }

    public DocScore[] getBestDocs(int k) throws JuruException {
        return getBestDocs(0, k);
    }

    /**
     * Return an array of the k best DocScores from this Result. if k is larger
     * than the size of the result array, return the entire array. If k is
     * smaller than 0 or equal to 0, return null. normalization must be obtained
     * by different methods.
     * 
     */

    public DocScore[] getNormalizedBestDocs(int start, int k)
            throws JuruException {
        return getBestDocs(start, k);
    }

    public DocScore[] getNormalizedBestDocs(int k) throws JuruException {
        return getNormalizedBestDocs(0, k);
    }

    /**
     * Return last modified k docs.
     */

    public DocScore[] getLastModifiedDocs(int k) throws JuruException {

        if (k <= 0) {
            return null;
        }

        all = getResults();

        // Fill names if necessary
        if (!addNames) {
            AddNamesToScores(all);
            addNames = true;
        }

        Arrays.sort(all, new DateComparator());
        sorted = false;

        int n_pages = Math.min(k, all.length);

        DocScore[] returned = new DocScore[n_pages];
        System.arraycopy(all, 0, returned, 0, n_pages);

        return returned;
    }

    /**
     * Fill the document field of the result for given DocScore array.
     *  
     */
    private void AddNamesToScores(DocScore[] arr) throws JuruException {

        // Make sure there is read access 		
        if (!index.requestReadAccess(maxWait)) {
            //wait max ms for read access
            throw new QueryTimeoutException(
                    Debug.error("QueryReaderError"));
        }

        // Read access is taken before the try, so the finally releases it only when it was
        // granted, and a timeout throws without releasing. The timestamp check sits inside the
        // try, so a ResultOutdatedException still releases the access.
        try {
            // Make sure index had not changed since result was created
            validateDocStorage();

            //we could have run addNames for only some docscores (for sort package)
            //therefore must get array of doc ids to process
            int[] docIDs = new int[arr.length];

            int count = 0;

            for (int i = 0; i < arr.length; i++) {
                // Docs filled by an earlier call are skipped, so the paged and static-score
                // getters may pass the same docs again.
                if (arr[i].getDocument() == null) {
                    docIDs[count++] = arr[i].getDocID();
                }
            }

            //if enumerated all doc scores - quit proc
            if (count == 0) {
                // There is nothing to fetch, and the finally still releases read access.
                return;
            }

            //now create correct size array for all doc ids
            int[] doInfos = new int[count];
            System.arraycopy(docIDs, 0, doInfos, 0, count);

            //now get all docids
            IntegerHashMap h =
                    getDocStorage()
                            .getDocuments(doInfos);

            int[] keys = h.keyArray();

            // Documents are attached through docIDToScore, keyed by the ids the storage returned.
            for (int i = 0; i < keys.length; i++) {
                ((DocScore) docIDToScore.get(keys[i]))
                        .setDocument((Document) h.get(keys[i]));
            }
        } finally {
            // release read access
            index.releaseReadAccess();
        }
    }

    /**
     * Return the score accorded to this document until now, or 0 if none
     *  
     */

    public double getDocScore(String documentName)
            throws DocumentDoesNotExistException, JuruException {
        int iDocID = getDocID(documentName);

        // Docs not in this result score 0, while a name unknown to the storage throws from
        // getDocID.
        if (docIDToScore.containsKey(iDocID)) {
            return ((DocScore) docIDToScore.get(iDocID))
                    .getScore();
        } else {
            return 0;
        }
    }

    /**
     * @param docID
     * @return the doc score of the given doc id, or null if none
     */
    protected DocScore getDocScore(int docID) {
        return (DocScore) docIDToScore.get(docID);
    }

    public int getDocID(String documentName)
            throws DocumentDoesNotExistException, JuruException {
        return getDocStorage().getId(documentName);
    }

    /**
     * Normalize a set of scores into the range 0-100, relative to the larger of
     * the given maximum and the total score. Done only once per result.
     *  
     */
    private void zeroHundredNormalize(double absoluteMax, DocScore[] docScores) {
        // This runs once per result: a later call does nothing until resetGlobals clears the flag,
        // and an empty array leaves the flag unset.
        if (normalized || docScores.length < 1) {
            return;
        }

        double maxGlobalRD = Math.max(absoluteMax, totalScore);

        for (int i = 0; i < docScores.length; i++) {
            // For example, score 25 with maximum 100 gives 100 * sqrt(0.25) = 50. The square root
            // lifts low scores toward the top of the range.
            docScores[i].setNormalizedScore(100.0
                    * (double) Math.pow(docScores[i].getJuruScore()
                    / maxGlobalRD, 0.5));
        }

        normalized = true;
    }

    /**
     * docLengthNormalize method comment. does document length normalization
     * (using pivot and slope)
     */
    public void docLengthNormalize(double slope) throws JuruException {
        docLengthNormalize(slope, 0);
    }

    /**
     * normalizes the result score and assigns score and normalized scores to
     * each docscores.
     *  
     */
    public void docLengthNormalize(double slope, double lambda)
            throws JuruException {
        docLengthNormalize(slope, lambda, index.getAverageDocumentLength(), 1, null);
    }

    /**
     * normalizes the result score and assigns score and normalized scores to
     * each docscores.
     * 
     * The average doc length and number of unique keywords are passed in, so
     * the index need not be accessed here.
     */
    public void docLengthNormalize(double slope, double lambda,
                                   double averageDocLength, int uniqKeywords,
                                   StaticScoreDecoder staticScoreDecoder) {
        //normalize total score
        normalizeTotalScore(slope, averageDocLength, uniqKeywords);

        //there are no docs
        if (docIDToScore.size() == 0) {
            // The total score has already been divided by the query pivot, even for an empty
            // result, and each call divides it again.
            return;
        }

        // all is rebuilt from the map, replacing any cached array.
        all = new DocScore[docIDToScore.size()];
        docIDToScore.toArray(all);
        sorted = false;

        // If lambda is 0 static scores are not used
        if (lambda == 0) {
            //text only result - only normalize text scores
            zeroHundredNormalize(normalizeTextScoreOnly(all, averageDocLength,
                    slope), all);

        } else {
            // static scores are used
            // need to check static document scores, need to allow for weighting

            if (staticScoreDecoder == null) {
                // With no decoder given, the raw int static score is used unchanged.
                staticScoreDecoder = new DefaultStaticScoreDecoder();
            }

            // The maxima start at 0, so if every score is negative the maximum stays 0.
            double maxJuruScore = 0;
            double minJuruScore = Double.MAX_VALUE;
            // This is the pivot length of the first doc holding the lowest text score, and it
            // scales levelOffset.
            double minJuruPivot = 1;

            // get documents static scores
            double maxStaticScore = 0;
            double minStaticScore = Double.MAX_VALUE;

            for (int i = 0; i < all.length; i++) {

                double score = all[i].getJuruScore();

                if (score > maxJuruScore) {
                    maxJuruScore = score;
                }
                if (score < minJuruScore) {
                    minJuruScore = score;
                    minJuruPivot =
                            calcPivotLength(slope, averageDocLength, all[i].getUniqKwCount());
                }

                score = staticScoreDecoder.decodeStaticScore(
                        all[i].getStaticScore());

                if (score > maxStaticScore) {
                    maxStaticScore = score;
                }
                if (score < minStaticScore) {
                    minStaticScore = score;
                }
            }

            // calculate difference between max and min scores
            double rangeJuruScore = maxJuruScore - minJuruScore;
            // A zero static range means static scores cannot change the order. The text-only path
            // below also keeps the scaling factor from dividing by zero.
            double rangeStaticScore = maxStaticScore - minStaticScore;

            // currently can only deal with non-zero scores
            if (rangeStaticScore == 0) {
                //text only result - only normalize text scores
                zeroHundredNormalize(
                        normalizeTextScoreOnly(all, averageDocLength, slope),
                        all);
                return;
            }

            // calculate scaling factor
            double scalingFactor = rangeJuruScore / rangeStaticScore;

            // The lowest doc's text share, divided by its pivot, is added to every doc. For
            // example, min score 4, lambda 0.25 and pivot 2 give 4 * 0.75 / 2 = 1.5.
            double levelOffset = minJuruScore * (1 - lambda) / minJuruPivot;

            // re-normalize according to static score, if they exist
            double pivotLength;

            // The new maximum is collected while scores are rewritten and becomes the base of the
            // 0-100 normalization.
            if (rangeJuruScore > 0) {
                maxJuruScore = 0;

                for (int i = 0; i < all.length; i++) {
                    pivotLength =
                            calcPivotLength(slope, averageDocLength, all[i].getUniqKwCount());
                    double staticScore =
                            staticScoreDecoder.decodeStaticScore(
                                    all[i].getStaticScore());
                    // scalingFactor maps the static range onto the text range. For example, text 2
                    // to 10 and static 0 to 4 give factor 2, so static 3 becomes 6.
                    staticScore = (staticScore - minStaticScore) * scalingFactor;

                    // For example, lambda 0.25, text score 10, min 2, scaled static 6 and pivot 5
                    // give (8 * 0.75 + 6 * 0.25) / 5 = 1.5, before levelOffset is added.
                    double score = all[i].getJuruScore() - minJuruScore;
                    score =
                            ((score * (1 - lambda)) + (staticScore * lambda))
                                    / pivotLength;
                    score += levelOffset;
                    all[i].setScore(score);

                    if (score > maxJuruScore) {
                        maxJuruScore = score;
                    }
                }

            }

            else { //(rangeJuruScore == 0)
                maxJuruScore = 0;

                for (int i = 0; i < all.length; i++) {
                    pivotLength =
                            calcPivotLength(slope, averageDocLength, all[i].getUniqKwCount());
                    double score = staticScoreDecoder.decodeStaticScore(
                            all[i].getStaticScore());
                    // All text scores are equal here, so the static score alone orders the docs,
                    // scaled to 0..1 by its range. For example, min 2, range 8 and static 6 give
                    // 0.5 before division by the pivot.
                    score = (score - minStaticScore) / rangeStaticScore;
                    score = score / pivotLength;
                    all[i].setScore(score);
                    if (score > maxJuruScore) {
                        maxJuruScore = score;
                    }
                }
            }
            // zeroHundredNormalize divides by the larger of this maximum and the total score.
            zeroHundredNormalize(maxJuruScore, all);
        }
    }

    /**
     * Divides the total score by the pivot length of the query.
     */
    private void normalizeTotalScore(
            double slope,
            double averageDocLength, int uniqKeywords) {
        // This is the same pivot formula as calcPivotLength, using the query's unique keyword
        // count.
        totalScore /=
                Math.sqrt(
                        (1 - slope) * averageDocLength + slope * uniqKeywords);
    }

    void diagnose() {
        Debug.print(2, "Result diagnostics:");
        Debug.print(2, "docIDToScore diagnostics:");
        docIDToScore.diagnose();
    }

    /**
     * Comparator used to sort DocumentScores
     */

    class ResultComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            // Subtracting o1 from o2 puts higher scores first, and since only the sign is used,
            // small differences still compare correctly.
            double diff =
                    ((DocScore) o2).getJuruScore()
                            - ((DocScore) o1).getJuruScore();

            if (diff > 0) {
                return 1;
            } else if (diff < 0) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Comparator used to sort DocumentScores By Date
     */

    class DateComparator implements Comparator {
        public int compare(Object a1, Object a2) {
            Date time2 = ((DocScore) a2).getDocument().getDate();
            Date time1 = ((DocScore) a1).getDocument().getDate();
            // Newer documents sort first. Both DocScores must already hold their documents, which
            // is why callers fill names before sorting.
            if (time2.after(time1)) {
                return 1;
            } else if (time2.before(time1)) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Sets the total score.
     *  
     */
    public void setTotalScore(double score) {
        totalScore = score;
    }

    /**
     * Removes the doc from the result and from the ordered list of doc ids.
     */
    public void remove(int docID) {

        // Unlinking needs the predecessor of docID, so the walk always starts from the sentinel
        // rather than from the cursor.
        lastDocID = listDocIDHeader;
        int nextID = lastDocID.getNextDocID();

        while (nextID > docID) {
            lastDocID = (DocScore) docIDToScore.get(nextID);
            nextID = lastDocID.getNextDocID();
        }

        // If docID is not in the list nothing is unlinked, and the map entry is still removed
        // below.
        if (nextID == docID) {
            DocScore docScore = (DocScore) docIDToScore.get(docID);
            if (docScore != null)
                lastDocID.setNextDocID(docScore.getNextDocID());
        }

        // The cached array is dropped only when an entry was actually removed, so the next
        // getResults leaves this doc out.
        if (docIDToScore.remove(docID) != null) {
            all = null;
            sorted = false;
        }
    }

    /**
     * resets the cached state - all normalized scores are reset.
     *  
     */
    public void resetGlobals() {
        // Every cache is cleared, so the next getter rebuilds, sorts, fetches documents and
        // normalizes again.
        all = null;
        sorted = false;
        addNames = false;
        normalized = false;
        resetNormalizedScores();
    }

    private void resetNormalizedScores() {
        for (Iterator iter = docIDToScore.iterator(); iter.hasNext();) {
            DocScore element = (DocScore) iter.next();
            // Negative infinity marks a normalized score as unset.
            element.setNormalizedScore(Double.NEGATIVE_INFINITY);
        }

    }

    public int getNumOfResults() {
        return docIDToScore.size();
    }

    public DocScore getDoc(int docID) {
        return ((DocScore) docIDToScore.get(docID));
    }

    public void addOutputMessage(String message) {
        // Messages are joined with newlines, and the buffer stays null until the first message.
        if (outputMessage == null) {
            outputMessage = new StringBuffer(message);
        } else {
            outputMessage.append("\n");
            outputMessage.append(message);
        }
    }

    public String getOutputMessage() {
        return (outputMessage == null ? null : outputMessage.toString());
    }

    /**
     * @return Returns the status.
     */
    public int getSpellerStatus() {
        return spellerStatus;
    }

    /**
     * @param status
     *            The status to set.
     */
    protected void setSpellerStatus(int status) {
        this.spellerStatus = status;
    }

    /**
     * @return the status of the result
     */
    public int getResultStatus() {
        return resultStatus;
    }

    protected void setResultStatus(int status) {
        this.resultStatus = status;
    }

    // Sort - sort by doc id
    public DocScore[] getSortedByDocId() {
        DocScore[] docScores = new DocScore[docIDToScore.size()];
        docIDToScore.toArray(docScores);
        Arrays.sort(docScores, new DocIdComparator());
        return docScores;
    }

    /**
     * Sorts by ascending doc id, the reverse of the internal doc id list.
     */
    public static class DocIdComparator implements Comparator {
        public int compare(Object d1, Object d2) {
            int diff = ((DocScore) d1).getDocID();
            int diff2 = ((DocScore) d2).getDocID();

            if (diff < diff2) {
                return -1;
            } else if (diff > diff2) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Sorts by descending doc id, the same order as the internal doc id list.
     */
    public static class DocIdReverseComparator implements Comparator {
        public int compare(Object d1, Object d2) { // reversed
            int diff = ((DocScore) d1).getDocID();
            int diff2 = ((DocScore) d2).getDocID();

            if (diff > diff2) {
                return -1;
            } else if (diff < diff2) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Return an array of the best k docs from this Result sorted by the
     * specified static score. If k is larger than the size of the result array,
     * return the entire array. If k is smaller than 0 or equal to 0, or the
     * static score index is out of range, throw IllegalArgumentException.
     */
    public DocScore[] getDocsSortedByStaticScore(int ssIndex, int k)
            throws JuruException {

        if (k <= 0 || ssIndex < 0
                || ssIndex >= index.getNumberOfStaticScores()) {
            throw new IllegalArgumentException(
                    AbstractQuery.resultMessages.getString("IllegalArgumentMessage"));
        }

        // The candidates are the k best docs by score, then reordered by static score. This is not
        // the k highest static scores over the whole result.
        DocScore[] docScores = getBestDocs(k);

        if (docScores != null) {
            Arrays.sort(docScores, new StaticScoreComparator(ssIndex));

            if (!addNames) {
                AddNamesToScores(docScores);
            }
        }

        return docScores;

    }

    private class StaticScoreComparator implements Comparator {
        int ssIndex = 0;

        public StaticScoreComparator(int i) {
            ssIndex = i;
        }

        /* (non-Javadoc)
         * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
         */
        public int compare(Object d1, Object d2) {
            // d2 is read first, so higher static scores sort first.
            int diff = ((DocScore) d2).getStaticScores()[ssIndex];
            int diff2 = ((DocScore) d1).getStaticScores()[ssIndex];

            if (diff > diff2) {
                return 1;
            } else if (diff < diff2) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Return an array of the best k docs from this Result sorted by the
     * specified static date score. If k is larger than the size of the result
     * array, return the entire array. If k is smaller than 0 or equal to 0, or
     * the static score index is out of range, throw IllegalArgumentException.
     * Assumes that the static date scores index reference used the
     * low-order int first.
     */
    public DocScore[] getDocsSortedByStaticDate(int ssIndex, int k)
            throws JuruException {

        // The date spans two ints at ssIndex and ssIndex + 1, so ssIndex must leave room for the
        // second one below the number of static scores.
        if (k <= 0 || ssIndex < 0
                || ssIndex >= index.getNumberOfStaticScores() - 1) {
            throw new IllegalArgumentException(
                    AbstractQuery.resultMessages.getString("IllegalArgumentMessage"));
        }

        DocScore[] docScores = getBestDocs(k);

        if (docScores != null) {
            Arrays.sort(docScores, new StaticDateComparator(ssIndex));

            if (!addNames) {
                AddNamesToScores(docScores);
            }
        }

        return docScores;

    }

    private class StaticDateComparator implements Comparator {
        int ssIndex = 0;

        public StaticDateComparator(int i) {
            ssIndex = i;
        }

        /* (non-Javadoc)
         * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
         */
        public int compare(Object d1, Object d2) {
            // The int at ssIndex is the low half and the int at ssIndex + 1 the high half of one
            // long. For example, low 5 and high 1 give 5 + 2^32 = 4294967301. Reading d2 first
            // puts later dates first.
            long diff =
                    ((long) ((DocScore) d2).getStaticScores()[ssIndex] & 0xFFFFFFFFL)
                                    + ((long) ((DocScore) d2).getStaticScores()[ssIndex + 1] << 32);
            long diff2 =
                    ((long) ((DocScore) d1).getStaticScores()[ssIndex] & 0xFFFFFFFFL)
                                    + ((long) ((DocScore) d1).getStaticScores()[ssIndex + 1] << 32);

            if (diff > diff2) {
                return 1;
            } else if (diff < diff2) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * @return Returns the corrections.
     */
    public Correction[] getCorrections() {
        return corrections;
    }

    /**
     * @param corrections
     *            The corrections to set.
     */
    public void setCorrections(Correction corrections[]) {
        this.corrections = corrections;
    }

    /**
     * @return the pivot length, using the index's average document length
     */
    protected double calcPivotLength(double slope, int uniqKeywordCount)
            throws JuruException {
        return calcPivotLength(slope, index.getAverageDocumentLength(),
                uniqKeywordCount);
    }

    /**
     * @return the pivot length
     */
    protected double calcPivotLength(double slope, double averageDocLength,
                                     int uniqKeywordCount) {
        // For example, slope 0.5, average length 40 and 10 unique keywords give sqrt(20 + 5) = 5.
        // Slope 0 uses only the average and slope 1 only the doc's own count.
        return Math.sqrt((1.0 - slope) * averageDocLength
                + slope * uniqKeywordCount);
    }

    private double normalizeTextScoreOnly(DocScore[] docScores,
                                          double averageDocLength, double slope) {
        double pivotLength;
        // best becomes the normalization maximum. It starts at 0, so all-negative scores return 0.
        double best = 0;
        for (int i = 0; i < docScores.length; i++) {

            pivotLength =
                    calcPivotLength(slope, averageDocLength,
                            docScores[i].getUniqKwCount());

            double score = docScores[i].getJuruScore() / pivotLength;

            docScores[i].setScore(score);

            if (score > best) {
                best = score;
            }
        }

        return best;
    }

    public static class DefaultStaticScoreDecoder
            implements StaticScoreDecoder {

        public double decodeStaticScore(int staticScore) {
            return staticScore;
        }
    }

    public void print() {
        DecimalFormat f = new DecimalFormat("0.00");
        System.out.println("\nResults: ");
        // The walk starts from the highest id, and the non-positive end marker stops it.
        for (int i = listDocIDHeader.getNextDocID(); i > 0;) {
            double score = ((DocScore) docIDToScore.get(i)).getScore();
            System.out.print("(" + i + ": "
                    + f.format(score)
                    + ")\t");
            i = ((DocScore) docIDToScore.get(i)).getNextDocID();
        }
        System.out.println();
    }

    /**
     * @return Returns the estimatedNumResults.
     */
    public int getEstimatedNumberOfResults() {
        return estimatedNumResults;
    }

    /**
     * @param estimatedNumResults The estimatedNumResults to set.
     */
    public void setEstimatedNumberOfResults(int estimatedNumResults) {
        this.estimatedNumResults = estimatedNumResults;
    }
    
    protected static String copyright() {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Company                      */\n/*  (c) Copyright Example Company 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Company.                                                       */\n/**************************************************************************/";
    }
}
