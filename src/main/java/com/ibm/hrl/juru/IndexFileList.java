package com.ibm.hrl.juru;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A facility class for Index implementations. Contains useful utility methods for
 * managing ones files inside index directories.
 * @see Index
 */
public class IndexFileList {
    /**
     * Get the properties file representing an index.
     * @param index the index representing what to get a properties file of.
     * @return the properties file representing the given index.
     */
    public static File getPropertiesFile(Index index) {
        // A null index gives null rather than an exception.
        return index==null ? null : getPropertiesFile(index.getWorkDir());
    }

    /**
     * Get the properties file representing an index's work dir.
     * @param indexWorkDir the index work dir.
     * @return the properties file representing the given index work dir.
     */
    public static File getPropertiesFile(File indexWorkDir) {
        // The file name must match the one read in isDirectoryOfDoubleIndex.
        return indexWorkDir == null ? null :
              new File(indexWorkDir.getAbsolutePath() + File.separator
                  + "indexProperties");
    }

    /**
     * Check if some directory is a work directory of a Double index.
     * @param indexWorkDir the work directory.
     * @return true if this directory is a directory of a double index.
     * @throws JuruException in case of an error in identifying the index type.
     */
    public static boolean isDirectoryOfDoubleIndex(File indexWorkDir) throws JuruException {
        // A null directory reports false and does not throw.
        if (indexWorkDir==null) return false;
        try {
            File propertiesFile = new File(indexWorkDir, "indexProperties");
            Properties indexProperties = new Properties();
            // A missing file raises FileNotFoundException, which is wrapped in JuruException. So a
            // directory without properties fails instead of returning false.
            InputStream in = new FileInputStream(propertiesFile);
            try {
                indexProperties.load(in);
            } finally {
                // The stream is closed even when load fails.
                in.close();
            }

            // Only the presence of the key counts; its value is never read.
            return indexProperties.containsKey("indexWriteableDirKey");
        } catch (IOException e) {
            throw new JuruException(e.getMessage(), e);
        }
    }
    
    protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Vendor                       */\n/*  (c) Copyright Example Vendor 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Vendor.                                                        */\n/**************************************************************************/"; }
}
