/*
 * Unpacks a lexicon value into a posting ID from the low 32 bits and a document frequency from the
 * high 32 bits, and getVal packs them back. A record counts as new only when it was built from
 * zero and increaseDF has not been called since.
 */
package com.ibm.hrl.juru.storage;

class LexiconRecordImpl implements LexiconRecord {

  private int postingID;
  private int df;
  private boolean isNew;

  public LexiconRecordImpl() {
    this.init(0);
  }
  /**
   * Creates a new instance of LexiconRecordImpl
   */
  public LexiconRecordImpl(long val) {
    this.init(val);
  }

  public int getPostingID() {
    return this.postingID;
  }

  public void setPostingID(int offset) {
    this.postingID = offset;
  }

  public int getDF() {
    return this.df;
  }

  public void init(long val) {
    this.postingID = (int) (val & 0xFFFFFFFF);
    this.df = (int) ((val >>> 32) & 0xFFFFFFFF);
    this.isNew = val == 0;
  }

  public void increaseDF() {
    this.df++;
    this.isNew = false;
  }

  public long getVal() {
    return ((this.postingID & 0xFFFFFFFFL) | ((this.df & 0xFFFFFFFFL) << 32));
  }

  public boolean isNew() {
    return this.isNew;
  }

  protected static String copyright() {
    return com.ibm.hrl.copyright.Copyright.COPYRIGHT;
  }

}
