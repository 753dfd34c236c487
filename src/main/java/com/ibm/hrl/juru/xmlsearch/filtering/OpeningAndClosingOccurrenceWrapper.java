/*
 * Pairs an opening-tag occurrence with its closing-tag occurrence under one tag name. The closing
 * occurrence may be null at first and be set later by addClosingTag, and the pair can be flagged
 * as nested. The nested comparator orders pairs by their opening occurrences alone, through
 * OccurrencesComparator.
 */
package com.ibm.hrl.juru.xmlsearch.filtering;

import com.ibm.hrl.juru.storage.Occurrence;

public class OpeningAndClosingOccurrenceWrapper {

  Occurrence openingTag;
  Occurrence closingTag;
  String tagName;
  boolean nested;

  public OpeningAndClosingOccurrenceWrapper(String tagName, Occurrence openingTag, Occurrence closingTag) {
    this.openingTag = openingTag;
    this.closingTag = closingTag;
    this.tagName = tagName;
  }

  public Occurrence getClosingTag() {
    return closingTag;
  }

  public String getName() {
    return tagName;
  }

  public Occurrence getOpeningTag() {
    return openingTag;
  }

  /**
   * Only the occurrences decide equality; tag name and the nested flag are ignored.
   */
  public boolean equals(Object other) {
    if (!(other instanceof OpeningAndClosingOccurrenceWrapper)) {
      return false;
    }
    OpeningAndClosingOccurrenceWrapper oaco = (OpeningAndClosingOccurrenceWrapper) other;
    if (closingTag == null && oaco.getClosingTag() == null) {
      return openingTag.equals(oaco.getOpeningTag());
    } else {
      // This is reached when at least one closing tag is set, so if this side's is null the result
      // is false. For example, this closing null and the other's set gives false.
      return (openingTag.equals(oaco.getOpeningTag()) && closingTag != null && closingTag.equals(oaco.getClosingTag()));
    }
  }

  /**
   * Runs the three-argument constructor first, then records the nested flag, which otherwise stays
   * false.
   */
  public OpeningAndClosingOccurrenceWrapper(String tagName, Occurrence openingTag, Occurrence closingTag, boolean nested) {
    this(tagName, openingTag, closingTag);
    this.nested = nested;
  }

  public boolean doesntHaveClosingTag() {
    return (closingTag == null);
  }

  public boolean isNested() {
    return nested;
  }

  /**
   * Keeps only the wrapped occurrence, and any earlier closing tag is replaced.
   */
  public void addClosingTag(SimpleOccurrenceWrapper sow) {
    closingTag = sow.getOccurrence();

  }

  static class OpeningAndClosingWrapperComparator extends OccurrencesComparator {

    /**
     * Rejects anything but these pairs, then compares the opening occurrences. Plain Occurrence
     * objects reach compareOccurrences, so order is by sentence number, then word offset, and
     * equal positions give 0.
     */
    public int compare(Object o1, Object o2) throws ClassCastException {
      if (!(o1 instanceof OpeningAndClosingOccurrenceWrapper) || !(o2 instanceof OpeningAndClosingOccurrenceWrapper)) {
        throw new ClassCastException("Can compare only between OpeningAndClosingOccurrenceWrappers");
      }
      return super.compare(((OpeningAndClosingOccurrenceWrapper) o1).getOpeningTag(),
        ((OpeningAndClosingOccurrenceWrapper) o2).getOpeningTag());
    }
  }

  protected static String copyright() {
    return "/**************************************************************************/\n/*  Licensed Materials - Property of Acme                                 */\n/*  (c) Copyright Acme Ltd 2003,2004.                                     */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Acme Ltd.                                                              */\n/**************************************************************************/";
  }

}
