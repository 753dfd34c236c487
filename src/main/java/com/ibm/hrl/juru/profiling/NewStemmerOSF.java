/*
 * Reduces a lowercase English word to a stem by stripping and rewriting suffixes in a fixed series
 * of steps, reached through stem or stemStatic. stemStatic copies the word into a 64-char buffer
 * whose element 0 holds the current length. Each step then shortens the word by lowering that
 * length, or overwrites letters in place, so every later step sees the earlier steps' result. Most
 * suffix rules fire only when measure, a table-driven count of vowel-to-consonant switches in the
 * part before the suffix, is large enough; containsvowel, endscvc and endsdoubleconsonant supply
 * the other tests. All lookup tables are static, filled once in static blocks and only read
 * afterwards.
 */
package com.ibm.hrl.juru.profiling;

public class NewStemmerOSF implements StemmerInterface {

	/**
	 * C, V and VC are the states of the measure automaton and index the rows of states and
	 * actions; row 0 is the start state before any letter is read.
	 */
	final static int C=1;
	final static int V=2;
	final static int VC=3;
	/**
	 * CO, VO and Y are letter classes: the values stored in types and the column indices of states
	 * and actions.
	 */
	final static int CO=0;
	final static int VO=1;
	final static int Y=2;
	final static int E=3;
	/**
	 * Next state for each state and letter class. A y is a consonant at the start (0 to C) and
	 * after a vowel (V to VC), but a vowel after a consonant (C or VC to V), so "ivy" reads V, VC,
	 * V.
	 */
	static int states[][] = {
	      {C, V, C},
	      {C, V, V},
	      {VC, V, VC},
	      {VC, V, V}
	};
	/**
	 * Adds 1 only when leaving state V on a consonant or a consonant-acting y, so measure counts
	 * each switch from a vowel run to a consonant run.
	 */
	static int actions[][] = {
	      {0, 0, 0},
	      {0, 0, 0},
	      {1, 0, 1},
	      {0, 0, 0}
	};
	/**
	 * Letter class by char code. Only a to z are classed; every other index keeps the default 0,
	 * which equals CO.
	 */
	static int types[] = new int[128];

	static {
		types['a'] = VO;
		types['e'] = VO;
		types['i'] = VO;
		types['o'] = VO;
		types['u'] = VO;
		types['y'] = Y;
		for (char c='a'; c<='z'; c++) {
		   if (types[c] == 0) {
		  	  types[c] = CO;
		   }
		}
	}

	/**
	 * Indexed by the class of the previous position rather than the letter itself: row CO serves
	 * the first letter, where y is not a vowel, and row VO serves every later letter, where y is.
	 */
	static boolean[][] vowel = new boolean[2][128];

	static {
		vowel[CO]['a'] = true;
		vowel[CO]['e'] = true;
		vowel[CO]['i'] = true;
		vowel[CO]['o'] = true;
		vowel[CO]['u'] = true;
		vowel[VO]['a'] = true;
		vowel[VO]['e'] = true;
		vowel[VO]['i'] = true;
		vowel[VO]['o'] = true;
		vowel[VO]['u'] = true;
		vowel[VO]['y'] = true;
	}

	/**
	 * Tables for endscvc: cvc3 is the final consonant (any but w, x, y), cvc2 the middle vowel
	 * (including y), cvc1 the leading consonant (any but y), and vowelnoy tells whether a leading
	 * y follows a true vowel.
	 */
	static boolean[] cvc3 = new boolean[128];
	static boolean[] cvc2 = new boolean[128];
	static boolean[] cvc1 = new boolean[128];
	static boolean[] vowelnoy = new boolean[128];

	static {
		cvc3['b'] = true;
		cvc3['c'] = true;
		cvc3['d'] = true;
		cvc3['f'] = true;
		cvc3['g'] = true;
		cvc3['h'] = true;
		cvc3['j'] = true;
		cvc3['k'] = true;
		cvc3['l'] = true;
		cvc3['m'] = true;
		cvc3['n'] = true;
		cvc3['p'] = true;
		cvc3['q'] = true;
		cvc3['r'] = true;
		cvc3['s'] = true;
		cvc3['t'] = true;
		cvc3['v'] = true;
		cvc3['z'] = true;
		cvc2['a'] = true;
		cvc2['e'] = true;
		cvc2['i'] = true;
		cvc2['o'] = true;
		cvc2['u'] = true;
		cvc2['y'] = true;
		cvc1['b'] = true;
		cvc1['c'] = true;
		cvc1['d'] = true;
		cvc1['f'] = true;
		cvc1['g'] = true;
		cvc1['h'] = true;
		cvc1['j'] = true;
		cvc1['k'] = true;
		cvc1['l'] = true;
		cvc1['m'] = true;
		cvc1['n'] = true;
		cvc1['p'] = true;
		cvc1['q'] = true;
		cvc1['r'] = true;
		cvc1['s'] = true;
		cvc1['t'] = true;
		cvc1['v'] = true;
		cvc1['w'] = true;
		cvc1['x'] = true;
		cvc1['z'] = true;
		vowelnoy['a'] = true;
		vowelnoy['e'] = true;
		vowelnoy['i'] = true;
		vowelnoy['o'] = true;
		vowelnoy['u'] = true;
	}

	// Suffixes, like words, hold their length in element 0.
	static final char[] SSES = {4, 's', 's', 'e', 's' };
	static final char[] IES = {3, 'i', 'e', 's' };
	static final char[] EED = {3, 'e', 'e', 'd' };
	static final char[] ED = {2, 'e', 'd' };
	static final char[] ING = {3, 'i', 'n', 'g' };
	static final char[] AT = {2, 'a', 't' };
	static final char[] BL = {2, 'b', 'l' };
	static final char[] IZ = {2, 'i', 'z' };

	/**
	 * Second-to-last letters of the step 2 suffixes, so step2 can return before any suffix
	 * comparison.
	 */
	static boolean[] step2candidate = new boolean[128];
	static {
		step2candidate['a'] = true;
		step2candidate['c'] = true;
		step2candidate['e'] = true;
		step2candidate['g'] = true;
		step2candidate['l'] = true;
		step2candidate['o'] = true;
		step2candidate['s'] = true;
		step2candidate['t'] = true;
	}

	static final char[] ATIONAL = {7, 'a', 't', 'i', 'o', 'n', 'a', 'l'};
	static final char[] TIONAL = {6, 't', 'i', 'o', 'n', 'a', 'l'};
	static final char[] ENCI = {4, 'e', 'n', 'c', 'i' };
	static final char[] ANCI = {4, 'a', 'n', 'c', 'i' };
	static final char[] IZER = {4, 'i', 'z', 'e', 'r' };
	static final char[] LOGI = {4, 'l', 'o', 'g', 'i' };
	static final char[] BLI = {3, 'b', 'l', 'i' };
	static final char[] ALLI = {4, 'a', 'l', 'l', 'i' };
	static final char[] ENTLI = {5, 'e', 'n', 't', 'l', 'i' };
	static final char[] ELI = {3, 'e', 'l', 'i' };
	static final char[] OUSLI = {5, 'o', 'u', 's', 'l', 'i' };
	static final char[] IZATION = {7, 'i', 'z', 'a', 't', 'i', 'o', 'n' };
	static final char[] ATION = {5, 'a', 't', 'i', 'o', 'n' };
	static final char[] ATOR = {4, 'a', 't', 'o', 'r' };
	static final char[] ALISM = {5, 'a', 'l', 'i', 's', 'm' };
	static final char[] IVENESS = {7, 'i', 'v', 'e', 'n', 'e', 's', 's' };
	static final char[] FULNESS = {7, 'f', 'u', 'l', 'n', 'e', 's', 's' };
	static final char[] OUSNESS = {7, 'o', 'u', 's', 'n', 'e', 's', 's' };
	static final char[] ALITI = {5, 'a', 'l', 'i', 't', 'i' };
	static final char[] IVITI = {5, 'i', 'v', 'i', 't', 'i' };
	static final char[] BILITI = {6, 'b', 'i', 'l', 'i', 't', 'i' };

	/**
	 * Second-to-last letters of the step 3 suffixes, used the same way by step3.
	 */
	static boolean[] step3candidate = new boolean[128];
	static {
		step3candidate['t'] = true;
		step3candidate['v'] = true;
		step3candidate['z'] = true;
		step3candidate['a'] = true;
		step3candidate['u'] = true;
		step3candidate['s'] = true;
	}

	static final char[] ICITI = {5, 'i', 'c', 'i', 't', 'i' };
	static final char[] ICATE = {5, 'i', 'c', 'a', 't', 'e' };
	static final char[] ATIVE = {5, 'a', 't', 'i', 'v', 'e' };
	static final char[] ALIZE = {5, 'a', 'l', 'i', 'z', 'e' };
	static final char[] ICAL = {4, 'i', 'c', 'a', 'l' };
	static final char[] FUL = {3, 'f', 'u', 'l' };
	static final char[] NESS = {4, 'n', 'e', 's', 's' };

	/**
	 * Second-to-last letters of the step 4 suffixes, used the same way by step4.
	 */
	static boolean[] step4candidate = new boolean[128];
	static {
		step4candidate['a'] = true;
		step4candidate['c'] = true;
		step4candidate['e'] = true;
		step4candidate['i'] = true;
		step4candidate['l'] = true;
		step4candidate['n'] = true;
		step4candidate['o'] = true;
		step4candidate['s'] = true;
		step4candidate['t'] = true;
		step4candidate['u'] = true;
		step4candidate['v'] = true;
		step4candidate['z'] = true;
	}

	static final char[] AL = {2, 'a', 'l' };
	static final char[] ANCE = {4, 'a', 'n', 'c', 'e' };
	static final char[] ENCE = {4, 'e', 'n', 'c', 'e' };
	static final char[] ER = {2, 'e', 'r' };
	static final char[] IC = {2, 'i', 'c' };
	static final char[] ABLE = {4, 'a', 'b', 'l', 'e' };
	static final char[] IBLE = {4, 'i', 'b', 'l', 'e' };
	static final char[] ANT = {3, 'a', 'n', 't' };
	static final char[] EMENT = {5, 'e', 'm', 'e', 'n', 't' };
	static final char[] MENT = {4, 'm', 'e', 'n', 't' };
	static final char[] ENT = {3, 'e', 'n', 't' };
	static final char[] ION = {3, 'i', 'o', 'n' };
	static final char[] OU = {2, 'o', 'u' };
	static final char[] ISM = {3, 'i', 's', 'm' };
	static final char[] ATE = {3, 'a', 't', 'e' };
	static final char[] ITI = {3, 'i', 't', 'i' };
	static final char[] OUS = {3, 'o', 'u', 's' };
	static final char[] IVE = {3, 'i', 'v', 'e' };
	static final char[] IZE = {3, 'i', 'z', 'e' };

	/**
	 * Exactly the 26 lowercase letters; uppercase letters, digits and punctuation are left false,
	 * so isalpha rejects them.
	 */
	static boolean[] alpha = new boolean[128];
	static {
		alpha['a'] = true;
		alpha['e'] = true;
		alpha['i'] = true;
		alpha['o'] = true;
		alpha['u'] = true;
		alpha['y'] = true;
		alpha['b'] = true;
		alpha['c'] = true;
		alpha['d'] = true;
		alpha['f'] = true;
		alpha['g'] = true;
		alpha['h'] = true;
		alpha['j'] = true;
		alpha['k'] = true;
		alpha['l'] = true;
		alpha['m'] = true;
		alpha['n'] = true;
		alpha['p'] = true;
		alpha['q'] = true;
		alpha['r'] = true;
		alpha['s'] = true;
		alpha['t'] = true;
		alpha['v'] = true;
		alpha['w'] = true;
		alpha['x'] = true;
		alpha['z'] = true;
	}

	// Counts the vowel-consonant sequences of the word, ignoring its last skip characters.
	static int measure(final char[] word, final int skip)
	{
	    // Worked example, "troubles": t and r give C, o and u give V, b gives VC with n=1, l stays
	    // VC, e gives V, s gives VC with n=2, so the result is 2.
	    int n = 0;
	    int state = 0;
		// Only positions 1 to j are read, so a suffix of skip letters never adds to the count; a
		// skip of 3 on "agreed" measures "agr", which gives 1.
		int j = word[0] - skip;
		for (int i=1; i<=j; i++) {
	      	int type = types[word[i]];
			n += actions[state][type];
			state = states[state][type];
		}
	    return n;
	}

	static int measure(final String s)
	{
	    // Builds the same length-prefixed layout as stemStatic; the input must fit the 63 slots
	    // after the length slot.
	    char[] word = new char[64];
	    int l = s.length();
	    word[0] = (char) l;
	    s.getChars(0, l, word, 1);
	    return measure(word, 0);
	}

	/**
	 * Reports whether positions 1 to word[0]-skip hold a vowel; for "sky" with skip 1 it checks
	 * "sk" and returns false.
	 */
	static boolean containsvowel(final char[] word, final int skip)
	{
		int j = word[0] - skip;
		// The class lags one position behind, so the first letter is tested against row CO, where
		// y is not a vowel, and every later letter against row VO, where it is.
		int type = CO;
		for (int i=1; i<=j; i++) {
			if (vowel[type][word[i]]) {
				return true;
			}
			type = VO;
		}
	    return false;
	}

	// True if the word, without its last skip characters, ends in a doubled consonant.
	static boolean endsdoubleconsonant(final char[] word, final int skip)
	{
		int j = word[0] - skip;
		// The j >= 2 check keeps j-1 at or above 1, so the length slot is never compared. Because
		// y has class Y, a doubled y never counts.
		return (j >= 2) && word[j] == word[j-1] && types[word[j]] == CO;
	}

		// True if the word, without its last skip characters, ends in
		// consonant-vowel-consonant with the last consonant not w, x or y.
		static boolean endscvc(final char[] word, final int skip)
		{
			int end = word[0] - skip;
			// Examples: "hop" and "fil" pass, while "fail" fails because 'a' is not in cvc1. A
			// leading y counts as a consonant only at the word start or after a, e, i, o or u.
			return end >= 3 &&
				cvc3[word[end]] &&
				cvc2[word[end - 1]] &&
				(cvc1[word[end - 2]] ||
					word[end - 2] == 'y' && (end == 3 || vowelnoy[word[end-3]]));
		}

		/**
		 * Compares from the last letter backwards; a word shorter than the suffix returns false
		 * before any index below 1 is reached.
		 */
		static boolean ends(final char[] word, final char[] suffix) {
			if (word[0] >= suffix[0]) {
				for (int j = suffix[0], k = word[0];  j>0;  j--, k--) {
					if (word[k] != suffix[j]) return false;
				}
				return true;
			}
			return false;
		}

    /**
     * Removes plural endings: "caresses" becomes "caress", "ponies" becomes "poni", "caress" is
     * unchanged and "cats" becomes "cat". It reads word[len-1], which stemStatic guarantees exists
     * because it only reaches here with 3 or more letters.
     */
    static void step1a(final char[] word) {
		int len = word[0];
        if (word[len] == 's') {
            if (ends (word, SSES)) {
				word[0] -= 2;
			} else if (ends (word, IES)) {
				word[0] -= 2;
			} else if (word[len - 1] == 's') {
				// a word ending in "ss" keeps it
				;
			} else
				word[0]--;
        }
    }

    static void step1b(final char[] word) {
		// Because of the else-if, a word ending in "eed" whose stem has measure 0, such as "feed",
		// is left whole and is never tried for "ed".
		if (ends (word, EED)) {
			if (measure(word, 3) > 0) {
				word[0]--;
			}
        } else if ((ends (word, ED)) && (containsvowel(word, 2))) {
			word[0] -= 2;
			// Only runs after "ed" or "ing" was actually removed, since its repairs assume the
			// word was just shortened.
			step1b1(word);
        } else if ((ends (word, ING)) && (containsvowel(word, 3))) {
			word[0] -= 3;
			step1b1(word);
		}
    }

    static void step1b1(final char[] word) {
		// len is the length after the strip. Writing word[len + 1] reuses the first slot of the
		// removed suffix, so adding the e never goes past the original length.
		int len = word[0];
		if (ends (word, AT)) {
			word[0]++;
			word[len + 1] = 'e';
        } else if (ends (word, BL)) {
			word[0]++;
			word[len + 1] = 'e';
        } else if (ends (word, IZ)) {
			word[0]++;
			word[len + 1] = 'e';
        } else if (endsdoubleconsonant(word, 0) && word[len] != 'l'
				&& word[len] != 's' && word[len] != 'z') {
			// does word end in double consonant (other than l, s or z)
            word[0]--;
        } else if (endscvc(word, 0)) {
			// Restores an e on short cvc stems: "filing" becomes "fil", which has measure 1 and
			// ends in cvc, so it becomes "file".
			if (measure(word, 0) == 1) {
				word[0]++;
				word[len + 1] = 'e';
			}
        }
    }

    static void step1c(final char[] word) {
		int len = word[0];
        // Turns a final y into i when a vowel comes before it: "happy" becomes "happi", while
        // "sky" has no vowel before its y and stays.
        if (len >= 1 && word[len] == 'y') {
			if (containsvowel(word, 1)) {
				word[len] = 'i';
			}
        }
    }

    static void step2(final char[] word) {
		int len = word[0];
		// Keyed on the second-to-last letter. In every branch the first suffix that matches
		// decides, even if its measure test then fails: "rational" matches ATIONAL with stem "r"
		// of measure 0, so TIONAL is never tried and the word stays.
		if (!step2candidate[word[len - 1]]) {
			return;
		}
        switch(word[len - 1]) {
        case 'l' :
            if (ends (word, BLI)) {
            	// Each measure call skips exactly the suffix length, so the test is on the stem
            	// alone; the ending is then rewritten by lowering word[0] and overwriting letters
            	// still inside the word.
            	if (measure(word, 3) > 0) {
					word[len] = 'e';
				}
            } else if (ends (word, OUSLI)) {
            	if (measure(word, 5) > 0) {
					word[0] -= 2;
				}
            } else if (ends (word, ALLI)) {
            	if (measure(word, 4) > 0) {
					word[0] -= 2;
				}
            } else if (ends (word, ENTLI)) {
            	if (measure(word, 5) > 0) {
					word[0] -= 2;
				}
            } else if (ends (word, ELI)) {
            	if (measure(word, 3) > 0) {
					word[0] -= 2;
				}
            } else {
           		return;
            }
            break;
        case 's' :
            if (ends (word, OUSNESS)) {
            	if (measure(word, 7) > 0) {
					word[0] -= 4;
				}
            } else if (ends (word, IVENESS)) {
            	if (measure(word, 7) > 0) {
					word[0] -= 4;
				}
            } else if (ends (word, FULNESS)) {
            	if (measure(word, 7) > 0) {
					word[0] -= 4;
				}
            } else if (ends (word, ALISM)) {
            	if (measure(word, 5) > 0) {
					word[0] -= 3;
				}
            } else {
           		return;
            }
            break;
        case 't' :
            if (ends (word, BILITI)) {
            	if (measure(word, 6) > 0) {
					word[0] -= 3;
					// Example, "sensibiliti" (length 11): the length drops to 8 and slots 7 and 8
					// become l and e, which gives "sensible".
					word[len - 4] = 'l';
					word[len - 3] = 'e';
				}
            } else if (ends (word, IVITI)) {
            	if (measure(word, 5) > 0) {
					word[0] -= 2;
					// Example, "sensitiviti" (length 11): the length drops to 9 and slot 9 becomes
					// e, which gives "sensitive".
					word[len - 2] = 'e';
				}
            } else if (ends (word, ALITI)) {
            	if (measure(word, 5) > 0) {
					word[0] -= 3;
				}
            } else {
           		return;
            }
            break;
        case 'c' :
            if (ends (word, ANCI)) {
            	if (measure(word, 4) > 0) {
					word[len] = 'e';
				}
            } else if (ends (word, ENCI)) {
            	if (measure(word, 4) > 0) {
					word[len] = 'e';
				}
            } else {
           		return;
            }
            break;
        case 'g' :
            if (ends (word, LOGI)) {
            	if (measure(word, 4) > 0) {
					word[0]--;
				}
            } else {
           		return;
            }
            break;
        case 'a' :
            if (ends (word, ATIONAL)) {
            	if (measure(word, 7) > 0) {
					word[0] -= 4;
					// Example, "relational" (length 10): the length drops to 6 and slot 6 becomes
					// e, which gives "relate".
					word[len - 4] = 'e';
				}
            } else if (ends (word, TIONAL)) {
            	if (measure(word, 6) > 0) {
					word[0] -= 2;
				}
            } else {
           		return;
            }
            break;
        case 'o' :
            // IZATION is tested before ATION, which it also ends with, so "vietnamization" becomes
            // "vietnamize" through the longer rule.
            if (ends (word, IZATION)) {
            	if (measure(word, 7) > 0) {
					word[0] -= 4;
					word[len - 4] = 'e';
				}
            } else if (ends (word, ATION)) {
            	if (measure(word, 5) > 0) {
					word[0] -= 2;
					word[len - 2] = 'e';
				}
            } else if (ends (word, ATOR)) {
            	if (measure(word, 4) > 0) {
					word[0]--;
					// "operator" becomes "operate": one letter is dropped and the new last slot,
					// which held 'o', becomes e.
					word[len - 1] = 'e';
				}
            } else {
           		return;
            }
            break;
        case 'e' :
            if (ends (word, IZER)) {
            	if (measure(word, 4) > 0) {
					word[0]--;
				}
            } else {
           		return;
            }
            break;
        }
    }

    static void step3(final char[] word) {
		int len = word[0];
		// Same layout as step2: a check on the second-to-last letter, then the first matching
		// suffix decides, each needing a stem measure above 0.
		if (!step3candidate[word[len - 1]]) {
			return;
		}
        switch(word[len - 1]) {
        case 't' :
            if (ends (word, ICATE)) {
            	if (measure(word, 5) > 0) {
					word[0] -= 3;
				}
            } else if (ends (word, ICITI)) {
            	if (measure(word, 5) > 0) {
					word[0] -= 3;
				}
            } else {
           		return;
            }
            break;
        case 'v' :
            if (ends (word, ATIVE)) {
            	if (measure(word, 5) > 0) {
					// Removes the whole suffix, so "formative" becomes "form".
					word[0] -= 5;
				}
            } else {
           		return;
            }
            break;
        case 'z' :
            if (ends (word, ALIZE)) {
            	if (measure(word, 5) > 0) {
					word[0] -= 3;
				}
            } else {
           		return;
            }
            break;
        case 'a' :
            if (ends (word, ICAL)) {
            	if (measure(word, 4) > 0) {
					word[0] -= 2;
				}
            } else {
           		return;
            }
            break;
        case 'u' :
            if (ends (word, FUL)) {
            	if (measure(word, 3) > 0) {
					word[0] -= 3;
				}
            } else {
           		return;
            }
            break;
        case 's' :
            if (ends (word, NESS)) {
            	if (measure(word, 4) > 0) {
					word[0] -= 4;
				}
            } else {
           		return;
            }
            break;
        }
    }

    static void step4(final char[] word) {
		int len = word[0];
		// Removes suffixes outright, but only when the remaining stem has a measure above 1, a
		// stricter test than in steps 2 and 3.
		if (!step4candidate[word[len - 1]]) {
			return;
		}
        switch(word[len - 1]) {
        case 'a' :
            if (ends (word, AL)) {
            	if (measure(word, 2) > 1) {
					word[0] -= 2;
				}
            } else {
           		return;
            }
            break;
        case 'l' :
            if (ends (word, ABLE)) {
            	if (measure(word, 4) > 1) {
					word[0] -= 4;
				}
            } else if (ends (word, IBLE)) {
            	if (measure(word, 4) > 1) {
					word[0] -= 4;
				}
            } else {
           		return;
            }
            break;
        case 'c' :
            if (ends (word, ANCE)) {
            	if (measure(word, 4) > 1) {
					word[0] -= 4;
				}
            } else if (ends (word, ENCE)) {
            	if (measure(word, 4) > 1) {
					word[0] -= 4;
				}
            } else {
           		return;
            }
            break;
        case 'e' :
            if (ends (word, ER)) {
            	if (measure(word, 2) > 1) {
					word[0] -= 2;
				}
            } else {
           		return;
            }
            break;
        case 'i' :
            if (ends (word, IC)) {
            	if (measure(word, 2) > 1) {
					word[0] -= 2;
				}
            } else {
           		return;
            }
            break;
        case 'u' :
            if (ends (word, OUS)) {
            	if (measure(word, 3) > 1) {
					word[0] -= 3;
				}
            } else {
           		return;
            }
            break;
        case 'n' :
            if (ends (word, ANT)) {
            	if (measure(word, 3) > 1) {
					word[0] -= 3;
				}
            } else if (ends (word, EMENT)) {
            	if (measure(word, 5) > 1) {
					word[0] -= 5;
				}
            } else if (ends (word, MENT)) {
            	if (measure(word, 4) > 1) {
					word[0] -= 4;
				}
            } else if (ends (word, ENT)) {
            	if (measure(word, 3) > 1) {
					word[0] -= 3;
				}
            } else {
           		return;
            }
            break;
        case 'o' :
            if (ends (word, ION)) {
            	// word[len-3] is the letter just before "ion", so "adoption" (t) becomes "adopt",
            	// while an "ion" after any other letter is kept.
            	if (measure(word, 3) > 1 && (
						word[len - 3] == 's' ||
						word[len - 3] == 't'
					)) {
					word[0] -= 3;
				}
            } else if (ends (word, OU)) {
            	if (measure(word, 2) > 1) {
					word[0] -= 2;
				}
            } else {
           		return;
            }
            break;
        case 's' :
            if (ends (word, ISM)) {
            	if (measure(word, 3) > 1) {
					word[0] -= 3;
				}
            } else {
           		return;
            }
            break;
        case 't' :
            if (ends (word, ATE)) {
            	if (measure(word, 3) > 1) {
					word[0] -= 3;
				}
            } else if (ends (word, ITI)) {
            	if (measure(word, 3) > 1) {
					word[0] -= 3;
				}
            } else {
           		return;
            }
            break;
        case 'v' :
            if (ends (word, IVE)) {
            	if (measure(word, 3) > 1) {
					word[0] -= 3;
				}
            } else {
           		return;
            }
            break;
        case 'z' :
            if (ends (word, IZE)) {
            	if (measure(word, 3) > 1) {
					word[0] -= 3;
				}
            } else {
           		return;
            }
            break;
		}
    }

    static void step5a(final char[] word) {
        // Drops a final e when the stem has measure above 1 ("probate" becomes "probat"), or
        // measure 1 without a cvc ending ("cease" becomes "ceas"); "rate" keeps its e because
        // "rat" is cvc.
        if (word[word[0]] == 'e') {
			int m = measure (word, 1);
			if (m > 1) {
				word[0]--;
			} else if (m == 1 && !endscvc(word, 1)) {
				word[0]--;
			}
		}
    }

    static void step5b(final char[] word) {
		int len = word[0];
        // Undoubles a final ll only when the whole word has measure above 1, so "controll" becomes
        // "control" while "roll" stays.
        if (measure(word, 0) > 1 && word[len] == word[len - 1] && word[len] == 'l') {
			word[0]--;
        }
    }

    private static boolean isalpha(final char[] word)
    {
        int j = word[0];
        for (int i=1; i<=j; i++) {
			// The > 127 test runs first so that chars beyond the table size never index alpha.
			if (word[i] > 127 || !alpha[word[i]]) {
				return false;
			}
		}
		return true;
    }

	public String stem(final String word)
	{
		// The instance holds no state and simply delegates, so one object can be shared.
		return stemStatic(word);
	}

	static String stemStatic(final String word)
	{
		// Element 0 holds the length, leaving 63 slots for letters, so the length fits in a char.
		char[] x = new char[64];

		// Copy the leading length plus word characters to the data array:
		int l = word.length();
		// Words too long for the buffer, empty words and words with anything but lowercase a to z
		// all give null, which callers must handle.
		if (l > 63) {
			return null;
		}
		if (l == 0) {
			return null;
		}
		x[0] = (char) l;
		word.getChars(0, l, x, 1);

		// If the word contains non-alphabetic characters (like digits or
		// hyphen) then just return.
		if (!isalpha(x)) {
			return null;
		}

		// short words are returned unchanged
		if (l < 3) {
			// One- and two-letter words skip the steps and come back as the same String object
			// that was passed in.
			return word;
		}

		// otherwise, perform the stemming steps
		step1a(x);
		step1b(x);
		step1c(x);
		step2(x);
		step3(x);
		step4(x);
		step5a(x);
		step5b(x);
		// Builds the stem from slots 1 to x[0]; letters past the final length are ignored.
		String result = new String(x, 1, x[0]);
	    return result;
	}

	protected static String copyright =
	"/**************************************************************************/\n" +
	"/*  Licensed Materials - Property of Acme Widgets                         */\n" +
	"/*  (c) Copyright Acme Widgets 2003,2004.                                 */\n" +
	"/*  All rights reserved.                                                  */\n" +
	"/*                                                                        */\n" +
	"/* US Government Users Restricted Rights - Use, duplication or            */\n" +
	"/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
	"/* Acme Widgets.                                                          */\n" +
	"/**************************************************************************/";

    public static void main(final String args[]) {
    	{
    		// The row index of each word is its expected measure, and a mismatch is marked ERROR
    		// in the output.
    		String[][] test = {
    			{"TRR", "EEE", "TREE", "YYY", "BYY"},
    			{"TROUBLE", "OATS", "TREES", "IVY"},
    			{"TROUBLES", "PRIVATE", "OATEN", "ORRERY"}
    		};
    		System.out.println("\n\n========== m() =============\n\n");
    		for(int i=0; i<test.length; i++) {
    			for(int j=0; j<test[i].length; j++) {
    				String w = test[i][j].toLowerCase();
    				int m = measure(w);
    				System.out.println("m("+w+") = "+m+(m==i?"":"             ---------> ERROR!"));
    			}
    		}
    	}
			// Each block below runs stem on sample words grouped by the step they exercise and
			// prints the result next to the expected stem.
			NewStemmerOSF stemmer = new NewStemmerOSF();
			if (true) {
				{
					String[][] test = {
     					{"caresses", "caress"},
     					{"ponies", "poni"},
     					{"ties", "ti"},
     					{"caress", "caress"},
     					{"cats", "cat"}
     				};
    				System.out.println("\n\n========== step 1a() =============\n\n");
    				for(int i=0; i<test.length; i++) {
						String w = test[i][0];
						String e = test[i][1];
				  		String x = stemmer.stem(w);
    					System.out.println("stem("+w+") = "+x+"  expected="+e+(x.equals(e)?"":"        ------------> ERROR!"));
    				}
				}
				{
					String[][] test = {
     					{"feed", "feed"},
     					{"agreed", "agree"},
     					{"plastered", "plaster"},
     					{"bled", "bled"},
     					{"motoring", "motor"},
     					{"sing", "sing"}
     				};
    				System.out.println("\n\n========== step 1b() =============\n\n");
    				for(int i=0; i<test.length; i++) {
						String w = test[i][0];
						String e = test[i][1];
				  		String x = stemmer.stem(w);
    					System.out.println("stem("+w+") = "+x+"  expected="+e+(x.equals(e)?"":"           ----------------> ERROR!"));
    				}
				}
				{
					String[][] test = {
     					{"hopping", "hop"},
     					{"tanned", "tan"},
     					{"falling", "fall"},
     					{"hissing", "hiss"},
     					{"fizzed", "fizz"},
     					{"failing", "fail"},
     					{"filing", "file"}
     				};
    				System.out.println("\n\n========== step 1b2() =============\n\n");
    				for(int i=0; i<test.length; i++) {
						String w = test[i][0];
						String e = test[i][1];
				  		String x = stemmer.stem(w);
    					System.out.println("stem("+w+") = "+x+"  expected="+e+(x.equals(e)?"":"           ----------------> ERROR!"));
    				}
				}
				{
					String[][] test = {
     					{"happy", "happi"},
     					{"sky", "sky"}
     				};
    				System.out.println("\n\n========== step 1c() =============\n\n");
    				for(int i=0; i<test.length; i++) {
						String w = test[i][0];
						String e = test[i][1];
				  		String x = stemmer.stem(w);
				  		System.out.println("stem("+w+") = "+x+"  expected="+e+(x.equals(e)?"":"           ----------------> ERROR!"));
    				}
				}
			}
			{
				String[][] test = {
    		 		{"relational", "relate"},
    		 		{"conditional", "condition"},
    		 		{"rational", "rational"},
    		 		{"valenci", "valence"},
    		 		{"hesitanci", "hesitance"},
    		 		{"digitizer", "digitize"},
    		 		{"conformabli", "conformable"},
    		 		{"radicalli", "radical"},
    		 		{"differentli", "different"},
    		 		{"vileli", "vile"},
    		 		{"analogousli", "analogous"},
    		 		{"vietnamization", "vietnamize"},
    		 		{"predication", "predicate"},
    		 		{"operator", "operate"},
    		 		{"feudalism", "feudal"},
    		 		{"decisiveness", "decisive"},
    		 		{"hopefulness", "hopeful"},
    		 		{"callousness", "callous"},
    		 		{"formaliti", "formal"},
    		 		{"sensitiviti", "sensitive"},
    		 		{"sensibiliti", "sensible"}
    		 	};
    			System.out.println("\n\n========== step 2() =============\n\n");
    			for(int i=0; i<test.length; i++) {
    				String w = test[i][0];
    				String e = test[i][1];
					String x = stemmer.stem(w);
    				System.out.println("stem("+w+") = "+x+"  expected="+e+(x.equals(e)?"":"           ----------------> ERROR!"));
				}
			}
			{
				String[][] test = {
	 		 		{"triplicate", "triplic"},
	 		 		{"formative", "form"},
	 		 		{"formalize", "formal"},
	 		 		{"electriciti", "electric"},
	 		 		{"electrical", "electric"},
	 		 		{"hopeful", "hope"},
	 		 		{"goodness", "good"}
	 		 	};
    			System.out.println("\n\n========== step 3() =============\n\n");
    			for(int i=0; i<test.length; i++) {
    				String w = test[i][0];
    				String e = test[i][1];
					String x = stemmer.stem(w);
    				System.out.println("stem("+w+") = "+x+"  expected="+e+(x.equals(e)?"":"           ----------------> ERROR!"));
				}
			}
			{
				String[][] test = {
	 		 		{"revival", "reviv"},
	 		 		{"allowance", "allow"},
	 		 		{"inference", "infer"},
	 		 		{"airliner", "airlin"},
	 		 		{"gyroscopic", "gyroscop"},
	 		 		{"adjustable", "adjust"},
	 		 		{"defensible", "defens"},
	 		 		{"irritant", "irrit"},
	 		 		{"replacement", "replac"},
	 		 		{"adjustment", "adjust"},
	 		 		{"dependent", "depend"},
    		 		{"adoption", "adopt"},
				{"homologou", "homolog"},
				{"communism", "commun"},
	 		 		{"activate", "activ"},
				{"angulariti", "angular"},
				{"homologous", "homolog"},
	 		 		{"effective", "effect"},
				{"bowdlerize", "bowdler"}
	 		 	};
    			System.out.println("\n\n========== step 4() =============\n\n");
    			for(int i=0; i<test.length; i++) {
    				String w = test[i][0];
    				String e = test[i][1];
					String x = stemmer.stem(w);
    				System.out.println("stem("+w+") = "+x+"  expected="+e+(x.equals(e)?"":"           ----------------> ERROR!"));
				}
			}
			{
				String[][] test = {
	 		 		{"probate", "probat"},
	 		 		{"rate", "rate"},
	 		 		{"cease", "ceas"},
	 		 		{"controll", "control"},
	 		 		{"roll", "roll"}
	 		 	};
    			System.out.println("\n\n========== step 5() =============\n\n");
    			for(int i=0; i<test.length; i++) {
    				String w = test[i][0];
    				String e = test[i][1];
					String x = stemmer.stem(w);
    				System.out.println("stem("+w+") = "+x+"  expected="+e+(x.equals(e)?"":"           ----------------> ERROR!"));
				}
			}
    }
}
