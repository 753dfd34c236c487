package com.ibm.hrl.juru.xmlsearch.filtering;

import com.ibm.hrl.juru.storage.Occurrence;
import com.ibm.hrl.utils.Debug;

import java.util.Comparator;

/**
 * Compares {@link com.ibm.hrl.juru.storage.Occurrence} 'lower than' another occurrence
 * in terms of sentenceNumber and wordOffset in that sentence.
 */
public class OccurrencesComparator implements Comparator {

  /**
   * Comparison of 2 objects. Acceptable types are instances of {@link OccurrenceWrapper},
   * {@link SimpleOccurrenceWrapper} and {@link Occurrence}.
   * @return a negative integer, zero, or a positive integer as the first argument
   * is less than, equal to, or greater than the second.
   * @throws ClassCastException
   */
  public int compare(Object o1, Object o2) throws ClassCastException {
    // When both are OccurrenceWrappers, position and the opening-before-closing rule decide first,
    // and the tag name only breaks a full tie.
    if ((o1 instanceof OccurrenceWrapper) && (o2 instanceof OccurrenceWrapper)) {
      int cmp = compareSimpleOccurrenceWrappers(o1, o2);
      if (cmp != 0)
        return cmp;
      //Result is equal - sort by name or by closing/opening tag
      String o1name = ((OccurrenceWrapper) o1).getName();
      String o2name = ((OccurrenceWrapper) o2).getName();
      if (((OccurrenceWrapper) o1).isOpeningTag())        {
        // Only o1's opening flag picks the direction. A null name on o1 throws
        // NullPointerException.
        return o1name.compareToIgnoreCase(o2name);
      } else {
        // Closing tags at one position sort in reverse name order, mirroring the openings: opening
        // a then b, closing b then a.
        return o2name.compareToIgnoreCase(o1name);
      }
    } else {//simple comparison
      // Mixing a wrapper with a bare Occurrence ends in compareOccurrences and throws
      // ClassCastException.
      return compareSimpleOccurrenceWrappers(o1,o2);
    }
  }

  /**
   * @return a negative integer, zero, or a positive integer as the first argument
   * is less than, equal to, or greater than the second.
   * @throws ClassCastException
   */
  public int compareOccurrences(Object o1, Object o2) throws ClassCastException {
    // The stack trace goes to Debug before the throw, so the failure is recorded even if the
    // caller catches it.
    if (!(o1 instanceof Occurrence) || !(o2 instanceof Occurrence)) {
      ClassCastException cce = new ClassCastException("Can compare only between Occurrences");
      Debug.flushStackTrace(cce);
      throw cce;
    }
    Occurrence occ1 = (Occurrence) o1;
    Occurrence occ2 = (Occurrence) o2;
    // Sentence number ranks before word offset: (sentence 2, offset 9) sorts before (sentence 3,
    // offset 0). Explicit comparisons rather than a subtracted difference cannot overflow.
    if (occ1.getSentenceNum()<occ2.getSentenceNum())
      return -1;
    if (occ1.getSentenceNum()>occ2.getSentenceNum())
      return 1;
    //sentence numbers are the same
    if (occ1.getWordOffset()<occ2.getWordOffset())
      return -1;
    if (occ1.getWordOffset()>occ2.getWordOffset())
      return 1;
    //word offsets are the same too!
    return 0;
  }

  /**
   * Compares only instances of <code>SimpleOccurrenceWrapper</code>
   * For other instances uses <code>compareOccurrences</code>
   * @return a negative integer, zero, or a positive integer as the first argument
   * is less than, equal to, or greater than the second.
   * @throws ClassCastException
   */
  public int compareSimpleOccurrenceWrappers(Object o1, Object o2) throws ClassCastException {
    if ((o1 instanceof SimpleOccurrenceWrapper) && (o2 instanceof SimpleOccurrenceWrapper)) {
      int cmp;
         cmp = compareOccurrences(((SimpleOccurrenceWrapper) o1).getOccurrence(), 
    		                              ((SimpleOccurrenceWrapper) o2).getOccurrence());
      if (cmp != 0) {
        return cmp;
      }
      // opening tags should precede closing tags
      boolean o1isOpen = ((SimpleOccurrenceWrapper) o1).isOpeningTag();
      boolean o2isOpen = ((SimpleOccurrenceWrapper) o2).isOpeningTag();
      // At the same sentence and offset, an opening tag sorts before a closing tag. Two openings
      // or two closings stay equal.
      if (o1isOpen && !o2isOpen) {
        return -1;
      } else if (o2isOpen && !o1isOpen) {
        return 1;
      }
      return 0;
    } else
         return compareOccurrences(o1, o2);
  }

  protected static String copyright() {
    return "/**************************************************************************/\n/*  Licensed Materials - Property of Acme                                 */\n/*  (c) Copyright Acme Ltd 2003,2004.                                     */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Acme Ltd.                                                              */\n/**************************************************************************/";
  }

}
