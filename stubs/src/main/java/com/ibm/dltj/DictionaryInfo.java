// Stand-in for the dictionary library of FrostLanguage (not served by any registry):
// the header of a dictionary file: its languages.
package com.ibm.dltj;

public class DictionaryInfo {
    String[] languages = new String[0];

    public void clear() {
        languages = new String[0];
    }

    public String[] getLanguages() {
        return languages;
    }
}
