// Stand-in for the dictionary library of FrostLanguage (not served by any registry):
// a cursor over the spans that a Session found in a text: words (type 0) and sentence ends
// (type 7).
package com.ibm.dltj;

import java.util.List;

public class LPS implements Cloneable {
    static final int TYPE_WORD = 0, TYPE_SENTENCE_END = 7;

    static class Span {
        final int begin, end, type;
        final List<Entry.Reading> readings;

        Span(int begin, int end, int type, List<Entry.Reading> readings) {
            this.begin = begin;
            this.end = end;
            this.type = type;
            this.readings = readings;
        }
    }

    private final List<Span> spans;
    private int current;

    LPS(List<Span> spans) {
        this.spans = spans;
    }

    public boolean valid() {
        return current < spans.size();
    }

    public void nextProbable() {
        current++;
    }

    public int getBegin() {
        return spans.get(current).begin;
    }

    public int getEnd() {
        return spans.get(current).end;
    }

    public int getType() {
        return spans.get(current).type;
    }

    /** No span carries data. */
    public int getData() {
        return 0;
    }

    /** Decompositions are not produced. */
    public int getNumDecomp() {
        return 0;
    }

    public void getDecomp(LPS target, int index) {
        throw new IndexOutOfBoundsException("No decomposition " + index);
    }

    /** A new cursor over no readings. */
    public Entry getEntry() {
        return new Entry();
    }

    /** Points entry at the readings of the current span. */
    public void getEntry(Entry entry) {
        entry.set(spans.get(current).readings);
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
