package com.ibm.hrl.juru;

import com.ibm.hrl.juru.LanguageInterface.LanguageDescriptor;
import com.ibm.hrl.juru.profiling.Synonyms;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * The <code>LanguagaParam</code> class is a container for various tables that are
 * used by various (natural) language classes in this package.
 * Synonyms and proper names dictionaries, stop words, abbreviation list.
 * Once a LanguageParam is created, it may become a part of a <code>Language</code>
 * object thereby defining behavior of the natural language used.
 *
 */

public class LanguageParam
{
    private Hashtable stopWords = null;
    private HashMap properNames = null;
    private Synonyms syn = null;
    private HashSet abbrevTable = null;    
	private LanguageDescriptor ld = null;	

    /**
     * Creates LanguageParam with given language descriptor.
     * Stop words set is read from the internal language resource
     * (stw/xxx, where xxx is the name of the language; "STEMMED" languages use English)
     * when the descriptor asks for it, otherwise it is empty.
     * Proper names hashmap is empty.
     * Synonyms are empty.
     * Abbreviations hashset is read from the internal resource abbr/xxx
     * when the descriptor asks for it, otherwise it is empty.
     * @param       ld  language descriptor
     */


    public LanguageParam(LanguageDescriptor ld) {
		// ld must be non-null. A name containing "STEMMED" loads the English resources, but the
		// stored descriptor and getLanguageName keep the original name.
		String name = ld.getName();

		if (name != null && name.indexOf("STEMMED") != -1) 
			name = "English"; 
    	this.ld = ld;
		// Stop words load only when both descriptor flags are set. In every other case, including
		// a missing resource or a failed read, stopWords ends up as an empty table, never null.
		if (ld.useInternalStopWords() && ld.hasInternalStopWords()) {
			// get associated internal stop list databse
			String stopBase = "stw/" + name;
			Object res =null;
			// getClassLoader returns null when this class comes from the bootstrap loader, so the
			// resource is then looked up through the system class loader.
			ClassLoader loader = getClass().getClassLoader();
			InputStream is=null;
			if (loader != null) {
				// Locate resource using un-modified class loader
				is = loader.getResourceAsStream(stopBase);
			}
			else {
				// Locate resource using the system class loader
				is =  ClassLoader.getSystemResourceAsStream(stopBase);
			}
	 		// A read or cast failure ends here with res still null, which selects the empty table
	 		// below.
	 		try
	 		{
				if ( is != null ) {

					ObjectInputStream ri = new ObjectInputStream(is);
					stopWords = (Hashtable)ri.readObject();

					res = stopWords;
				}	
            } catch (Exception e) {
			} finally {
				if (is != null)
					try { is.close(); } catch (Exception e) {}
			}
			if (res==null)
			    stopWords = new Hashtable(0);
		}
		else
           stopWords = new Hashtable(0);

		// Abbreviations follow the same loading rule as stop words, using the abbr/ prefix.
		// abbrevTable is an empty set rather than null whenever loading does not succeed.
		if (ld.useInternalAbbrevDic() && ld.hasInternalAbbrevDic()) {
			String abbrevDic = "abbr/" + name;
			Object abbrev = null;
			ClassLoader loader = getClass().getClassLoader();

			InputStream  ai=null;
			if (loader != null) {
				ai = loader.getResourceAsStream(abbrevDic);
			}
			else {
			   	ai = ClassLoader.getSystemResourceAsStream(abbrevDic);
			}

			try{
		   		if (ai != null) { 
		   			ObjectInputStream ri = new ObjectInputStream(ai);

		   			abbrevTable =(HashSet)ri.readObject();
		   			abbrev=abbrevTable;
		   		}
			}
			catch(Exception e){}
			finally {
				if (ai != null)
					try { ai.close(); } catch (Exception e) {}
			}
			
			if(abbrev==null)
				abbrevTable = new HashSet(0);	
		}
		else
           abbrevTable = new HashSet(0);	
		// Proper names and synonyms always start empty. The longer constructors replace them only
		// after this constructor has run.
		properNames= new HashMap(0);

		syn= new Synonyms();
		
    }

      /**
     * Creates LanguageParam with given language descriptor and 
	 * stop words set.
     * Proper names hashmap is empty.
     * Synonyms are empty.
     * Abbreviations hashset is loaded as in {@link #LanguageParam(LanguageDescriptor)}.
     * @param       ld  language descriptor
	 * @param 		stopWords  each of the words in the set is treated as stop word in the specified language
     */

    public LanguageParam(LanguageDescriptor ld, Hashtable stopWords) {
		// this(ld) may already have loaded the resource table; the argument replaces it, and a
		// null argument leaves stopWords null.
		this(ld);
       	this.stopWords = stopWords;
    }

      /**
     * Creates LanguageParam with given language descriptor 
	 * stop words set and proper names hashmap.
     * Synonyms are empty.
     * Abbreviations hashset is loaded as in {@link #LanguageParam(LanguageDescriptor)}.
     * @param       ld  language descriptor
	 * @param 		stopWords  each of the words in the set is treated as stop word in the specified language
     * @param       properNames hashmap of proper names 
     */

    public LanguageParam(LanguageDescriptor ld, Hashtable stopWords, HashMap properNames) {
		this(ld, stopWords);
       	this.properNames = properNames;
    }

      /**
     * Creates LanguageParam with given language descriptor and 
	 * stop words set , proper names hashmap and synonyms.
     * @param       ld  language descriptor
	 * @param 		stopWords  each of the words in the set is treated as stop word in the specified language
     * @param       properNames hashmap of proper names 
     * @param       syn synonyms
     */

	public LanguageParam(LanguageDescriptor ld, Hashtable stopWords, HashMap properNames, Synonyms syn) {
		this(ld, stopWords, properNames);
        this.syn = syn;
    }
	
	 /**
     * Returns set of stop words
     */

	public Hashtable getStopWords() {
		// Returns the stored table itself, so a caller's changes are seen by every language that
		// shares this object.
		return stopWords;
	}

	/**
     * Sets specified set of stop words
     */

	public void setStopWords(Hashtable swHash) {
		stopWords = swHash;
	}

	 /**
     * Returns language descriptor
     */

	public LanguageDescriptor getLanguageDescriptor() {
		return ld;
	}

	 /**
     * Sets language descriptor
     */

	public void setLanguageDescriptor(LanguageDescriptor ld) {
		this.ld = ld;
	}

	/**
     * Returns hashmap of proper names
     */

	public HashMap getProperNames() {
		return properNames;
	}

	 /**
     * Sets  hashmap representing proper names table 
     */

	public void setProperNames(HashMap pnHash) {
		properNames = pnHash;
	}

	   /**
     * Returns hashset of abbreviations 
     */

	public HashSet getAbbrevTable() {
		return abbrevTable;
	}

	/**
     * Sets  hashset representing abbreviations
     */

	public void setAbbrevTable(HashSet abHash) {
		abbrevTable = abHash;
	}

	/**
     * Returns synonyms (profiling library representation)
     */

	public Synonyms getSynonyms() {
		return syn;
	}

	/**
     * Sets synonyms (profiling library representation)
     */

	public void setSynonyms(Synonyms aSyn) {
		syn = aSyn;
	}

	/**
     * Returns language name
     */

	public String getLanguageName() {
		// Throws NullPointerException if a null descriptor was set through setLanguageDescriptor.
		return ld.getName(); 
	}
	
    protected static String copyright() {
        return 
                "/**************************************************************************/\n" +
                "/*  Licensed Materials - Property of Example Co                           */\n" +
                "/*  (c) Copyright Example Co 2003,2004.                                   */\n" +
                "/*  All rights reserved.                                                  */\n" +
                "/*                                                                        */\n" +
                "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
                "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
                "/* Example Co.                                                            */\n" +
                "/**************************************************************************/";
	}
	
}
