// Stand-in for the dictionary library of FrostLanguage (not served by any registry):
// splits a text into spans and finds each word's readings in the open dictionaries.
package com.ibm.dltj;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {
    private Dictionary[] dicts;

    public Session(String language) {
    }

    public void open(Dictionary[] dicts, int mode) {
        this.dicts = dicts;
    }

    public void open(Dictionary[] dicts, int mode, int options, int flags) {
        this.dicts = dicts;
    }

    public void close() {
        dicts = null;
    }

    /**
     * Words are runs of letters and digits; '.', '!' and '?' end a sentence. A word's readings
     * come from the first dictionary that holds it, else the word itself lower-cased.
     */
    public LPS processText(StringCharacterIterator text) throws DLTException {
        if (dicts == null)
            throw new DLTException("Session is not open");
        List<LPS.Span> spans = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        int begin = 0;
        for (char c = text.first(); ; c = text.next()) {
            boolean done = c == CharacterIterator.DONE;
            if (!done && Character.isLetterOrDigit(c)) {
                if (word.length() == 0)
                    begin = text.getIndex();
                word.append(c);
                continue;
            }
            if (word.length() > 0) {
                spans.add(new LPS.Span(begin, text.getIndex(), LPS.TYPE_WORD, readings(word.toString().toLowerCase())));
                word.setLength(0);
            }
            if (done)
                break;
            if (c == '.' || c == '!' || c == '?')
                spans.add(new LPS.Span(text.getIndex(), text.getIndex() + 1, LPS.TYPE_SENTENCE_END, null));
        }
        return new LPS(spans);
    }

    private List<Entry.Reading> readings(String word) {
        for (Dictionary dict : dicts) {
            List<Entry.Reading> found = dict.lookup(word);
            if (found != null)
                return found;
        }
        return Collections.singletonList(new Entry.Reading(word, 0));
    }
}
