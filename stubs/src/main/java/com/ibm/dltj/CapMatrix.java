// Stand-in for the dictionary library of FrostLanguage (not served by any registry):
// the dictionaries available in a data folder.
package com.ibm.dltj;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CapMatrix {
    private final String dataSpec;
    private final Map<File, Dictionary> loaded = new HashMap<>();

    public CapMatrix(String dataSpec) throws DLTException {
        DLT.init(dataSpec);
        this.dataSpec = dataSpec;
    }

    /** One entry for each dictionary of the given kind whose language matches the pattern. */
    public Entry[] getAvailableEntries(String pattern, int type) throws DLTException {
        DLT.init(dataSpec);
        File[] files = Dictionary.find(pattern, type);
        Entry[] entries = new Entry[files.length];
        for (int i = 0; i < files.length; i++)
            entries[i] = new Entry(files[i]);
        return entries;
    }

    /** A dictionary file that can be loaded. */
    public class Entry {
        private final File file;

        Entry(File file) {
            this.file = file;
        }

        /** Loads the dictionary, once for this matrix. */
        public Dictionary activate() throws DLTException {
            synchronized (loaded) {
                Dictionary dict = loaded.get(file);
                if (dict == null) {
                    dict = new Dictionary(file);
                    loaded.put(file, dict);
                }
                return dict;
            }
        }
    }
}
