/*
 * Filters file names by suffix, accepting a name only when it ends with none of the suffixes
 * registered through add. Suffixes are checked in insertion order on each accept call, and the
 * directory argument plays no part.
 */
package com.ibm.hrl.utils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Iterator;
import java.util.LinkedList;

public class SuffixFilenameFilter implements FilenameFilter {

    /**
     * Holds suffixes as given, duplicates included; while it is empty every name is accepted.
     */
    private LinkedList suffixes = new LinkedList();
    
    public SuffixFilenameFilter() {
        super();
    }

    public void add(String newSuffix) {
        suffixes.add(newSuffix);
    }
    
    public boolean accept(File dir, String name) 
    {
        for(Iterator iter = suffixes.iterator(); iter.hasNext(); ) {
            String str = (String)iter.next();
            // Matching is a plain case-sensitive endsWith, so the suffix ".txt" rejects "a.txt"
            // but not "a.TXT".
            if (name.endsWith(str)) {
                return false;
            }
        }
        
        // Reached only when no registered suffix matched the name.
        return true;
    }
    
    protected static String copyright()
    {
        return
            "/**************************************************************************/\n"+
            "/*  Licensed Materials - Property of Example Corp                         */\n"+
            "/*  (c) Copyright Example Corp 2003,2004.                                 */\n"+
            "/*  All rights reserved.                                                  */\n"+
            "/*                                                                        */\n"+
            "/* US Government Users Restricted Rights - Use, duplication or            */\n"+
            "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"+
            "/* Example Corp.                                                          */\n"+
            "/**************************************************************************/";
    }
}
