package com.ibm.hrl.utils;

/**
 * HashFunction provides a set of static methods to calculate a hash of text
 * that is composed of words.
 *
 *
 */

public class HashFunction {

	/**
	 * Returned for empty input, whose hash would otherwise be 0.
	 */
	private static long EMPTY_STRING_HASH_VALUE = -2123126628308586353L;

	private HashFunction() {
	}

	public static long calculate(String word) {
		long hash = 0;
		// 0 is never returned: a word that hashes to 0 is doubled and rehashed, e.g. "ab" is
		// retried as "abab".
		while ((hash = davidHashCode(word)) == 0) {
			if (word.length() == 0)
				return EMPTY_STRING_HASH_VALUE;
			word += word;
		}

		return hash;
	}

	/**
	 * Must give the same value as calculate(String) for the same characters; only the first len
	 * chars of word are read.
	 */
	public static long calculate(char[] word, int len) {
		if (len < 0)
			throw new IllegalArgumentException("'len' is a positive number!");

		long hash = 0;
		while ((hash = davidHashCode(word, len)) == 0) {
			if (len == 0)
				return EMPTY_STRING_HASH_VALUE;

			// Builds the word twice over so the retry matches the doubling in calculate(String).
			char[] nwrd = new char[len * 2];
			int lhalf = len;

			System.arraycopy(word, 0, nwrd, 0, lhalf);
			System.arraycopy(word, 0, nwrd, lhalf, len);
			len = len * 2;
			word = nwrd;
		}

		return hash;
	}

	/**
	 * the hash function:
	 * 
	 *  <pre>
	 *
	 *
	 *  uint32
	 *  hash8 (str, len)
	 *
	 *  unsigned char * str;
	 *
	 *  int len;
	 *
	 *  {
	 *
	 *  unsigned char* c = str;
	 *
	 *  uint32 k = 0;
	 *
	 *  uint32 j;
	 *
	 *  int n;
	 *
	 * for (n = 0; n < len; n++)
	 *
	 *  {
	 *
	 * if (!(n&1))
	 *
	 *  {
	 *
	 * k ^= (k << 7) ^ c[n] ^ (k >> 3);
	 *
	 *  }
	 *
	 * else
	 *
	 *  {
	 *
	 * k ^= ~((k << 11) ^ c[n] ^ (k >> 5));
	 *
	 *  }
	 *
	 *  }
	 *
	 * return k;
	 *
	 *  }
	 * 
	 *  </pre>
	 * 
	 * 
	 *@param word the string to calculate the hash value for
	 * 
	 *@return a long representing the value of the hash
	 */
	private static long davidHashCode(String word) {
		long hash = 0;
		// Works on a 64-bit signed long with arithmetic shifts, so results differ from a 32-bit
		// unsigned form of the same steps; both overloads must stay identical.
		for (int i = 0; i < word.length(); i++) {
			if ((i & 1) == 0)
				hash ^= ((hash << 7) ^ word.charAt(i) ^ (hash >> 3));
			else
				hash ^= ~((hash << 11) ^ word.charAt(i) ^ (hash >> 5));
		}
		return hash;
	}

	/**
	 * the same hash function (only this one works on char []
	 * and a 'len').
	 * 
	 * 
	 *@param word the char [] to calculate the hash value for
	 *@param len the len of word.
	 * 
	 *@return a long representing the value of the hash
	 */
	private static long davidHashCode(char[] word, int len) {
		long hash = 0;
		for (int i = 0; i < len; i++) {
			if ((i & 1) == 0)
				hash ^= ((hash << 7) ^ word[i] ^ (hash >> 3));
			else
				hash ^= ~((hash << 11) ^ word[i] ^ (hash >> 5));
		}
		return hash;
	}
	protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Corp                         */\n/*  (c) Copyright Example Corp 2003,2004.                                 */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Corp.                                                          */\n/**************************************************************************/"; }
}
