/*
 * Wraps a storage posting with a ContextSimilarity that supplies its similarity, weight and span
 * flag, and can union it with another wrapped posting. merge walks both postings' document
 * iterators in docID order and calls mergeElements for each document to interleave occurrences by
 * sentence number and word offset. It then builds an in-memory posting from the results through
 * newPosting and newPostingElement. The merged posting replaces the wrapped one, so later
 * getPosting and getKeyword calls see the union. expandedPostings lists the wrappers that stand
 * for this one after expansion.
 */
package com.ibm.hrl.juru.xmlsearch;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Keyword;
import com.ibm.hrl.juru.storage.Occurrence;
import com.ibm.hrl.juru.storage.Posting;
import com.ibm.hrl.juru.storage.PostingElement;
import com.ibm.hrl.utils.ReusableIterator;
import com.ibm.hrl.utils.ReusableJumpingIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

public class XMLPosting {
    /**
     * The wrapped posting; null after the no-argument constructor, and replaced by each call to
     * merge.
     */
    Posting post;

    /**
     * Every similarity, weight and span getter or setter below delegates to this object, so it
     * must be non-null before any of them is called.
     */
    ContextSimilarity context;

    /**
     * The first constructor adds this object itself; the second adds a separate wrapper over the
     * same posting with the expanded context; the no-argument constructor leaves the list empty.
     */
    Vector expandedPostings = new Vector();

    public XMLPosting(Posting post, ContextSimilarity context) {
        this.post = post;
        this.context = context;
        expandedPostings.addElement(this);
    }

    public XMLPosting(Posting post, ContextSimilarity context,
        ContextSimilarity expandedContext) {
        this.post = post;
        this.context = context;
        // This wrapper is not added to its own list, so getExpandedPostings shows only the
        // expanded-context wrapper, whose own list in turn holds itself.
        expandedPostings.addElement(new XMLPosting(post, expandedContext));
    }

    /**
     * Leaves post and context null and the expansion list empty.
     */
    public XMLPosting() {
    }

    public ContextSimilarity getContext() {
        return context;
    }

    /**
     * Returns the live vector, not a copy, so changes made by callers show up here.
     */
    public Vector getExpandedPostings() {
        return expandedPostings;
    }

    /**
     * Reads through getPosting, so after merge this is the merged posting's keyword, which merge
     * takes from the posting held before merging.
     */
    public Keyword getKeyword() {
        return getPosting().getKeyword();
    }

    public Posting getPosting() {
        return post;
    }

    public double getSimilarity() {
        return context.getSimilarity();
    }

    public double getWeight() {
        return context.getWeight();
    }

    public boolean isSpan() {
        return context.isSpan();
    }

    public boolean isIntersectionMerger() {
        return false;
    }

    /**
     * Merges one document's occurrences from two postings into a single list ordered by sentence
     * number, then word offset. elem must have exactly two slots, else NoSuchElementException;
     * with one slot null, the other's occurrences are copied in iterator order. Example: first
     * [(0,1),(2,4)], second [(0,3),(2,4)] gives (0,1), (0,3), then (2,4) from the second, then
     * (2,4) from the first.
     */
    public ArrayList mergeElements(PostingElement[] elem) {
        if ((elem == null) || (elem.length != 2)) {
            throw new NoSuchElementException();
        }

        Occurrence[] occur = null;

        //Since all postings are sorted by sentence number we just merge
        //the two arrays taking it in account (similar to merge sort)
        if (elem[0] == null) {
            occur = getOccurrences(elem[1]);
        }
        else if (elem[1] == null) {
            occur = getOccurrences(elem[0]);
        }
        else {
            Occurrence[] allOcc1 = getOccurrences(elem[0]);
            Occurrence[] allOcc2 = getOccurrences(elem[1]);
            ArrayList allOccur = new ArrayList();
            int occIdx1 = 0;
            int occIdx2 = 0;
            Occurrence occ1;
            Occurrence occ2;
            int sNum1;
            int sNum2;

            while ((occIdx1 < allOcc1.length) && (occIdx2 < allOcc2.length)) {
                occ1 = allOcc1[occIdx1];
                occ2 = allOcc2[occIdx2];
                sNum1 = occ1.getSentenceNum();
                sNum2 = occ2.getSentenceNum();

                if (sNum1 < sNum2) {
                    allOccur.add(occ1);
                    occIdx1++;
                }
                else if (sNum2 < sNum1) {
                    allOccur.add(occ2);
                    occIdx2++;
                }
                else { //sNum1==sNum2 : need to compare word offsets

                    // Equal offsets fall to the else branch, so the second element's occurrence
                    // goes first; duplicates from both sides are all kept.
                    if (occ1.getWordOffset() < occ2.getWordOffset()) {
                        allOccur.add(occ1);
                        occIdx1++;
                    }
                    else {
                        allOccur.add(occ2);
                        occIdx2++;
                    }
                }
            }

            // Only one of these two tail loops adds anything, since the main loop stops once
            // either array is used up.
            while (occIdx1 < allOcc1.length) {
                allOccur.add(allOcc1[occIdx1++]);
            }

            while (occIdx2 < allOcc2.length) {
                allOccur.add(allOcc2[occIdx2++]);
            }

            // Returns from inside the branch; the array-to-list copy below serves only the
            // one-sided cases.
            return allOccur;
        }

        if (occur == null) {
            return null;
        }

        ArrayList occur_arraylist = new ArrayList();

        for (int i = 0; i < occur.length; i++) {
            occur_arraylist.add(occur[i]);
        }

        return occur_arraylist;
    }

    /**
     * Sizes the array from getNumberOfOccurrences and fills it from the occurrence iterator, so
     * the two must agree: more items would overrun the array, fewer leave null slots at the end.
     */
    private static Occurrence[] getOccurrences(PostingElement elem) {
        Occurrence[] occur = new Occurrence[elem.getNumberOfOccurrences()];

        Iterator iter = elem.getOccurrencesIterator();
        int i = 0;

        while (iter.hasNext()) {
            occur[i++] = (Occurrence) iter.next();
        }

        return occur;
    }

    /**
     * Merges the other posting into this one, document by document, and
     * keeps the result as this posting.
     */
    public Posting merge(XMLPosting vposting) throws JuruException {
        // An empty or null side short-circuits to the other posting object itself, uncopied; if
        // both are null, ret and post end up null.
        Posting thisPosting = this.getPosting();
        Posting otherPosting = vposting.getPosting();
        Posting ret = null;

        if ((thisPosting == null) || (thisPosting.getTotalDocs() == 0)) {
            ret = otherPosting;
        }
        else if ((otherPosting == null) || (otherPosting.getTotalDocs() == 0)) {
            ret = thisPosting;
        }
        else {
            // Past the checks above, both postings hold at least one document, so the first next()
            // on each iterator is made without hasNext.
            ReusableJumpingIterator[] iter = new ReusableJumpingIterator[2];
            iter[0] = thisPosting.iterator();
            iter[1] = otherPosting.iterator();

            PostingElement thisElem = (PostingElement) iter[0].next();
            PostingElement otherElem = (PostingElement) iter[1].next();
            PostingElement[] elem = new PostingElement[2];
            ArrayList posts = new ArrayList();
            int totalOcc = 0;

            // Each pass consumes the element with the lower docID, or both when equal, so each
            // document of either posting is visited once in ascending order, provided both
            // iterators yield increasing docIDs. Example: docs [1,3] and [3,5] give doc 1 from
            // this only, doc 3 from both, doc 5 from the other only.
            while ((thisElem != null) || (otherElem != null)) {
                int docId;

                if ((thisElem != null) && (otherElem == null || (otherElem.getDocID() >=
                        thisElem.getDocID()))) {
                    // Reached only when the other docID is at least this docID, so this test holds
                    // exactly when the two are equal.
                    if ((otherElem != null) &&
                            (thisElem.getDocID() >= otherElem.getDocID())) {
                        docId = otherElem.getDocID();
                        elem[0] = thisElem;
                        elem[1] = otherElem;

                        if (iter[0].hasNext()) //move to next
                         {
                            thisElem = (PostingElement) iter[0].next();
                        }
                        else {
                            thisElem = null;
                        }

                        if (iter[1].hasNext()) {
                            otherElem = (PostingElement) iter[1].next();
                        }
                        else {
                            otherElem = null;
                        }
                    }
                    else {
                        docId = thisElem.getDocID();
                        elem[0] = thisElem;
                        elem[1] = null;

                        if (iter[0].hasNext()) //move to next
                         {
                            thisElem = (PostingElement) iter[0].next();
                        }
                        else {
                            thisElem = null;
                        }
                    }
                }
                else {
                    docId = otherElem.getDocID();
                    elem[0] = null;
                    elem[1] = otherElem;

                    if (iter[1].hasNext()) {
                        otherElem = (PostingElement) iter[1].next();
                    }
                    else {
                        otherElem = null;
                    }
                }

                //merge the occurrences of this document
                ArrayList merged = mergeElements(elem);

                // Documents whose merge yields no occurrences are dropped, so the result's
                // getTotalDocs counts only documents that keep at least one occurrence.
                if ((merged != null) && (merged.size() != 0)) {
                    totalOcc += merged.size();
                    posts.add(newPostingElement(docId,
                            ((Occurrence[]) merged.toArray(new Occurrence[0]))));
                }
            }

            // totalOcc is the sum of the merged list sizes; the keyword comes from the posting
            // held before this merge.
            ret = newPosting(this.getKeyword(), posts, totalOcc);
        }

        // Replacing post means later merges and getPosting calls work on the union.
        post = ret;

        return ret;
    }

    /**
     * Builds a read-only posting over pes, which must be in ascending docID order for the jump
     * methods; getTotalDocs is the list size.
     */
    private Posting newPosting(Keyword keyword, final ArrayList pes,
        final int totalOcc) {
        return new Posting() {
                public int getTotalDocs() {
                    return pes.size();
                }

                public int getTotalOcc() {
                    return totalOcc;
                }

                public Keyword getKeyword() {
                    return keyword;
                }

                public ReusableJumpingIterator iterator()
                    throws JuruException {
                    // Each call to iterator() starts a fresh cursor at position 0, and that cursor
                    // only moves forward.
                    return new ReusableJumpingIterator() {
                            int pos = 0;

                            // Skips forward to the first element whose docID is at least i and
                            // leaves pos there, so skipped elements are lost to this cursor even
                            // when false is returned. Example: docIDs [2,5,9], hasNext(4) moves
                            // pos to 1 and next(4) then returns doc 5.
                            public boolean hasNext(int i) {
                                while (pos < pes.size()) {
                                    if (((PostingElement) pes.get(pos)).getDocID() >=
                                            i) {
                                        return true;
                                    }

                                    pos++;
                                }

                                return false;
                            }

                            public Object next(int i) {
                                if (!hasNext(i)) {
                                    throw new NoSuchElementException();
                                }

                                return pes.get(pos++);
                            }

                            // The reuse object is ignored in both overloads; the stored element is
                            // returned instead.
                            public Object next(int i, Object o) {
                                return next(i);
                            }

                            public Object next(Object o) {
                                return next();
                            }

                            // Nothing to release, as the cursor only reads the in-memory list.
                            public void close() {
                            }

                            public boolean hasNext() {
                                return pos < pes.size();
                            }

                            public Object next() {
                                if (!hasNext()) {
                                    throw new NoSuchElementException();
                                }

                                return pes.get(pos++);
                            }

                            public void remove() {
                                throw new UnsupportedOperationException();
                            }
                        };
                }
            };
    }

    /**
     * Holds only a doc ID and an occurrence count; weight equals that count, and both
     * occurrence-iterator methods return null, so the occurrences in occs are not handed out.
     */
    private PostingElement newPostingElement(final int docId, final Occurrence[] occs) {
        return new PostingElement() {
                public int getDocID() {
                    return docId;
                }

                public ReusableIterator getOccurrencesIterator() {
                    return null;
                }

                public int getNumberOfOccurrences() {
                    return occs.length;
                }

                public double getWeight() {
                    return getNumberOfOccurrences();
                }

                public ReusableIterator getOccurrencesIterator(
                    ReusableIterator iter) {
                    return null;
                }
            };
    }

    public void setSimilarity(double sim) {
        context.setSimilarity(sim);
    }

    public void setWeight(double weight) {
        context.setWeight(weight);
    }

    /**
     * Returns a fixed license banner string built from constant lines.
     */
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
