// Stand-in for the dictionary library of FrostLanguage (not served by any registry):
// a cursor over the readings of one span.
package com.ibm.dltj;

import java.text.CharacterIterator;
import java.util.Collections;
import java.util.List;

public class Entry {
    static class Reading {
        final String lemma;
        final int sw;

        Reading(String lemma, int sw) {
            this.lemma = lemma;
            this.sw = sw;
        }
    }

    private List<Reading> readings = Collections.emptyList();
    private int current;

    void set(List<Reading> readings) {
        this.readings = readings;
        current = 0;
    }

    public boolean valid() {
        return current < readings.size();
    }

    public void next() {
        current++;
    }

    /** The lemma of the current reading of the text between start and end. */
    public String getLemma(CharacterIterator text, int start, int end) {
        return readings.get(current).lemma;
    }

    /** Nonzero when the current reading is a stop word. */
    public int getSW() {
        return readings.get(current).sw;
    }
}
