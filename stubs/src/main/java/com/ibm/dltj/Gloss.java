// Stand-in for the dictionary library of FrostLanguage (not served by any registry):
// the kinds of dictionary.
package com.ibm.dltj;

public class Gloss {
    /** A dictionary of lemmas; the only kind the data folder holds. */
    public static final int TYPE_LEMMA = 1;
    /** A Japanese grammar dictionary; none are ever found. */
    public static final int TYPE_JMAGRAMMAR = 2;
}
