// Stand-in for the dictionary library of FrostLanguage (not served by any registry):
// names the data folder that holds the dictionary files.
package com.ibm.dltj;

import java.io.File;

public class DLT {
    private static File dataDir;

    /** Takes the folder of dictionary files; each file is named after its language, as en-US.dic. */
    public static synchronized void init(String dataSpec) throws DLTException {
        File dir = new File(dataSpec);
        if (!dir.isDirectory())
            throw new DLTException("No dictionary folder: " + dataSpec);
        dataDir = dir;
    }

    static synchronized File getDataDir() throws DLTException {
        if (dataDir == null)
            throw new DLTException("DLT.init was not called");
        return dataDir;
    }
}
