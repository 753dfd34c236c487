/*
 * Declares a persistent word index: words are added one at a time, then build, optimize and reorg
 * take the document count, word lookups return plain iterators, and hibernate and wakeup form a
 * pair.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.storage.utils.CharArrayWord;

import java.util.Iterator;

interface WordIndex extends PersistentStore {

	void addWord (CharArrayWord temp) throws JuruException;
	void build (int numOfDocs) throws JuruException;
	Iterator complete (String word) throws JuruException;
	Iterator wordIterator () throws JuruException;

	void optimize(int numOfDocs) throws JuruException;
	void reorg (SubStorage[] subStorages, int numOfDocs) throws JuruException;

	void hibernate () throws JuruException;
	void wakeup () throws JuruException;

}
