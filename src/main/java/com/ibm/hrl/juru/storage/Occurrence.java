package com.ibm.hrl.juru.storage;

/**
 * some information about an occurrence of some object:
 * its position and its token type.
 */
public interface Occurrence {
	/**
		 * @return the sentence number - the index of the sentence inside the
		 *         document in which this occurrence occurred.
		 */
		public int getSentenceNum();

	/**
	 * @return the word offset. spaces are not counted here.
	 */
	public int getWordOffset();

	/**
	 * @return the token type.
	 */
	public byte getTokenType();
}
