package com.ibm.hrl.juru.storage;

/**
 * Lexicon value of one long: low 32 bits are the posting id, high 32 bits the df.
 */
interface LexiconRecord {
  // 32 bits PostingID
  //
  void init(long val);

  int getPostingID();

  void setPostingID(int offset);

  //
  // 32 Bits Document frequncy df
  //
  int getDF();

  void increaseDF();

  long getVal();

  boolean isNew();
}
