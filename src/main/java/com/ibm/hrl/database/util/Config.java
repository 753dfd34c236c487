/*
 * Loads key/value settings once, when the class is initialized, from config.txt in the directory
 * named by the asdaBaseDir system property, or the working directory when that is unset. Values
 * are served as strings with a default supplied by the caller. If reading fails at any point the
 * whole table is dropped, so every lookup then returns its default.
 */
package com.ibm.hrl.database.util;

import java.io.FileReader;
import java.io.StreamTokenizer;
import java.util.Hashtable;

public class Config {
	
    private static Hashtable cfg;
    
    
    static {
        cfg = new Hashtable();
        readConfiguration();
    }
    
    
    public static String get(String name, String def) {
        
        if (cfg == null)
            return def;
        
        String
        s = (String) cfg.get(name);
        
        return (s == null) ? def : s;
    }
    
    
    
    
    private static void readConfiguration() {
        String basePath = System.getProperty("asdaBaseDir");
        if (basePath == null) basePath = new String(".");
        String fileName = new StringBuffer().append(basePath).append("/").append("config.txt").toString();
        
        FileReader reader = null;
        try {
            reader = new FileReader(fileName);
            StreamTokenizer st = new StreamTokenizer(reader);
            // Tokens are read in pairs, key then value. '=' counts as whitespace, so 'key = value'
            // and 'key value' parse alike, and '#' starts a comment that runs to the end of the
            // line.
            st.commentChar('#');
            st.wordChars('_', '_');
            st.wordChars('.', '.');
            st.wordChars('-', '-');
            st.whitespaceChars('=', '=');
            
            while (st.nextToken() != StreamTokenizer.TT_EOF) {
                String
                key = st.sval;
                st.nextToken();
                // StreamTokenizer parses numerals as doubles. Whole numbers are turned back into
                // integer text, so 500 becomes "500" rather than "500.0", while 0.5 stays "0.5".
                String
                value = (st.ttype == StreamTokenizer.TT_NUMBER)
                        ? ((st.nval == (long) st.nval) ? Long.toString((long) st.nval) : Double.toString(st.nval))
                        : st.sval;
                cfg.put(key, value);
            }
        } catch (Exception e) {
            // Discards the pairs already read as well, not just the rest of the file.
            cfg = null;
            P.d("Warning: cannot read configuration - defaults will be used");
        }
        finally {
            // When the file could not be opened, reader is still null; the exception that follows
            // is swallowed here.
            try {reader.close();} catch (Exception e) {}
        }
    }
    
    
    
    
    protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Acme Works                           */\n/*  (c) Copyright Acme Works 2003,2004.                                   */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Acme Works.                                                            */\n/**************************************************************************/"; }
    
}
