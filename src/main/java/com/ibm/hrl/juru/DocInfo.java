/*
 * Holds per-document statistics (an integer id, a total and a distinct keyword count, and optional
 * static scores) and packs both counts into 16-bit shorts. The int constructor encodes the counts
 * with convertToUnsignedShort, and the getters decode them with convertFromUnsignedShort, so
 * callers see ints from 0 to 65534 or -1.
 */
package com.ibm.hrl.juru;

public class DocInfo {

    private int id;
    private short kwCount = 0;
    private short uniqKwCount = 0;

    private int[] staticScores = null;

    /**
     * Encodes an int into 16 bits. -1 keeps its bit pattern 0xffff as a marker, other negatives
     * become 0, and anything above 65534 is clamped to -2 (0xfffe). For example, 40000 is stored
     * as -25536 and 65535 becomes 65534, so no count can collide with -1.
     */
    public static short convertToUnsignedShort(int val) {
        if (val > 0xfffe)
            return -2;
        if (val == -1)
            return -1;
        if (val < 0)
            return 0;
        else
            return (short) (val & 0xffff);
    }

    /**
     * Masks to 16 bits except for the -1 marker, so -25536 decodes back to 40000.
     */
    public static int convertFromUnsignedShort(short val) {
        if (val == -1)
            return -1;
        else
            return val & 0xffff;
    }

    public DocInfo(int id, int kwCount, int uniqKwCount, int[] staticScores) {
        this.id = id;
        this.kwCount = convertToUnsignedShort(kwCount);
        this.uniqKwCount = convertToUnsignedShort(uniqKwCount);
        this.staticScores = staticScores;
    }

    /**
     * Takes counts that are already encoded as shorts and stores them unchanged.
     */
    public DocInfo(int id, short kwCount, short uniqKwCount, int[] staticScores) {
        this.id = id;
        this.kwCount = kwCount;
        this.uniqKwCount = uniqKwCount;
        this.staticScores = staticScores;
    }

    public int getID() {
        return id;
    }

    public int getKWCount() {
        return convertFromUnsignedShort(kwCount);
    }

    public int getUniqKwCount() {
        return convertFromUnsignedShort(uniqKwCount);
    }

    /**
     * Yields 0 when there are no scores and the first entry otherwise, so a non-null array must
     * not be empty.
     */
    public int getStaticScore() {
        return staticScores == null ? 0 : staticScores[0];
    }

    public int[] getStaticScores() {
        return staticScores;
    }

    /**
     * For 10 keywords over 4 distinct ones this gives 2.5; a distinct count of 0 or the -1 marker
     * gives 0.
     */
    public double getAverageTermFrequency() {
        int uniqKwCount = getUniqKwCount();
        return uniqKwCount > 0 ? (double) getKWCount() / uniqKwCount : 0;

    }


    /**
     * returns the string containing copyright information
     */
    protected static String copyright() {
        return (
                "/**************************************************************************/\n" +
                        "/*  Licensed Materials - Property of XYZ                                  */\n" +
                        "/*  (c) Copyright XYZ Company 2003,2004.                                  */\n" +
                        "/*  All rights reserved.                                                  */\n" +
                        "/*                                                                        */\n" +
                        "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
                        "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
                        "/* XYZ Company.                                                           */\n" +
                        "/**************************************************************************/"
        );
    }

}
