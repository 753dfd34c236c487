package com.ibm.hrl.juru;

import com.ibm.hrl.juru.LanguageInterface.FrostLanguageDescriptor;
import com.ibm.hrl.juru.LanguageInterface.LanguageDescriptor;
import com.ibm.hrl.juru.LanguageInterface.NgramLanguageDescriptor;
import com.ibm.hrl.juru.LanguageInterface.StemmedLanguageDescriptor;
import com.ibm.hrl.juru.profiling.AutoWord;
import com.ibm.hrl.juru.profiling.Context;
import com.ibm.hrl.juru.profiling.HTMLContext;
import com.ibm.hrl.juru.profiling.QueryContext;
import com.ibm.hrl.juru.profiling.SentTerm;
import com.ibm.hrl.juru.profiling.Synonyms;
import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.HTMLParse.Fragement;
import com.ibm.hrl.utils.HTMLParse.HTMLParse;
import com.ibm.hrl.utils.xml.SearchMLContext;
import com.ibm.hrl.utils.xml.SearchMLZipInputStream;
import com.ibm.hrl.utils.xml.SearchMlParse;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import org.xml.sax.SAXException;

/**
 * Abstract class that handles reading the list of stop-words, proper names, abbreviation
 * hash table and synonyms list.
 */
//<editor-fold desc="Class Language">
public abstract class Language implements Serializable, Cloneable
{
    static final long serialVersionUID = 1L;

    protected static String copyright()
    {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of Sample Vendor                        */\n/*  (c) Copyright Sample Vendor 2003,2004.                                */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Sample Vendor.                                                         */\n/**************************************************************************/";
    }

    /**
     * Specialized clone with standard java methods.
     */
//<editor-fold desc="method clone">
    public Object clone() throws CloneNotSupportedException
    {
        // Object.clone makes a shallow copy. The clone shares the same stopWords, properNames,
        // abbrevTable and syn objects with this instance. Changing the contents of one of those
        // tables affects both, while the setters replace the reference in only one of them.
        return super.clone();
    }
//</editor-fold>

    /**
     * This method creates a copy of the current stemmer used, with slightly different parsing parameters:
     * Useful for parsing queries instead of documents!
     * The copy has the next change against the original object:
     * <ul>
     * <li>extractOriginalWords = false</li>
     * <li>filterStopwords = true</li>
     * </ul>
     *
     * @return A clone of the current stemmer for parsing queries.
     */
    //<editor-fold desc="Language.createQueryLanguage()">
    public synchronized Language createQueryLanguage() throws CloneNotSupportedException
    {
        // Only the two flags below differ from this instance. doStem, the locale and all tables
        // are carried over and shared with the original.
        Language lang = (Language) clone();
        lang.extractOriginalWords = false;
        lang.filterStopwords = true;
        return lang;
    }
    //</editor-fold>

    /**
     * stop words
     */
    Hashtable stopWords = null;
    /**
     * proper names
     */
    HashMap properNames = null;
    /**
     * Abbreviation patterns
     */
    HashSet abbrevTable = null;
    Synonyms syn = null;
    /**
     * Internal property saves if we should filter stop words
     */
    private boolean filterStopwords = true;
    /**
     * Internal property saves if we should stem words
     */
    private boolean doStem = true;
    /**
     * Internal property saves if we should extract original words
     */
    private boolean extractOriginalWords = false;
    /**
     * The locale is fixed when the instance is created and changed only by setLocale. Tables that
     * are already loaded are never lowercased again.
     */
    private Locale langLocale = Locale.getDefault();

    /**
     * Default internal member definitions
     */
//<editor-fold desc="Language.constructor()">
    public Language() throws JuruException
    {
        // abbrevTable is not created here and stays null. isAbbreviation treats that as an empty
        // table.
        stopWords = new Hashtable();
        properNames = new HashMap();
        syn = new Synonyms();
    }
//</editor-fold>

    /**
     * Custom internal member definitions, with custom parsing options
     */
//<editor-fold desc="Language.constructor(filterStopwords,doStem,extractOriginalWords)">
    public Language(boolean filterStopwords, boolean doStem, boolean extractOriginalWords) throws JuruException
    {
        // this() must run first to create the tables, and the flags are set after it.
        this();
        this.filterStopwords = filterStopwords;
        this.doStem = doStem;
        this.extractOriginalWords = extractOriginalWords;
    }
//</editor-fold>

    /**
     * Constructs a new empty language with only stop words set.
     *
     * @param stops Stop words table to use.
     */
//<editor-fold desc="Language.constructor(stops)">
    public Language(Hashtable stops) throws JuruException
    {
        /*
        *  stop words
        */
        this.stopWords = stops;
        /*
        * proper names
        */
        properNames = new HashMap();
        // abbrevTable is not set on this path either.
        syn = new Synonyms();
    }
//</editor-fold>

    public Language(Hashtable stops, boolean filterStopwords, boolean doStem, boolean extractOriginalWords) throws JuruException
    {
        // The tables come from this(stops). Only the three flags are overridden afterwards.
        this(stops);
        this.filterStopwords = filterStopwords;
        this.doStem = doStem;
        this.extractOriginalWords = extractOriginalWords;
    }

    /**
     * Construct a Language object set from a ready LanguageParam object - this will allow
     * controlling fully the constructed object with different settigns in different constructions
     */
//<editor-fold desc="Language.constructor(LanguageParam)">
    public Language(LanguageParam langParam) throws JuruException
    {
        // The three flags come from the descriptor of the same LanguageParam whose tables the
        // other constructor takes.
        this(langParam, langParam.getLanguageDescriptor().isFilterStopwords(),
                langParam.getLanguageDescriptor().isDoStemming(),
                langParam.getLanguageDescriptor().isEtractOriginalWords());
    }
//</editor-fold>

    /**
     * Construct a Language object set from a ready LanguageParam object - this will allow
     * controlling fully the constructed object with different settigns in different constructions
     */
//<editor-fold desc="Language.constructor(langParam,filterStopwords, doStem, extractOriginalWords)">
    public Language(LanguageParam langParam, boolean filterStopwords, boolean doStem, boolean extractOriginalWords) throws JuruException
    {
        /*
        *  stop words
        */
        this.stopWords = langParam.getStopWords();
        /*
        *  abbreviations
        */
        this.abbrevTable = langParam.getAbbrevTable();
        /*
        * proper names
        */
        this.properNames = langParam.getProperNames();
        /*
        * Synonyms table
        */
        this.syn = langParam.getSynonyms();

        /*
        * Control language operations
        */
        this.filterStopwords = filterStopwords;
        this.doStem = doStem;
        this.extractOriginalWords = extractOriginalWords;
    }
//</editor-fold>

    /**
     * Load a stop-words java object file.
     *
     * @param stopwords The object file containing the stop words.
     * @throws JuruException If there is a problem loading an internal parametr encountered.
     */
//<editor-fold desc="Language.constructor(stopwords)">
    public Language(String stopwords) throws JuruException
    {
        // A JuruException from reading the file propagates before any field of this instance is
        // set.
        this(readStopwords(stopwords));
    }
//</editor-fold>

    /**
     * Load a stop-words java object file.
     *
     * @param stopwords The object file containing the stop words.
     * @throws JuruException If there is a problem loading an internal parametr encountered.
     */
//<editor-fold desc="Language.constructor(stopwords,filterStopwords, doStem, extractOriginalWords)">
    public Language(String stopwords, boolean filterStopwords, boolean doStem, boolean extractOriginalWords) throws JuruException
    {
        this(readStopwords(stopwords), filterStopwords, doStem, extractOriginalWords);
    }
//</editor-fold>

    /**
     * Opens a file of serialized objects; the file is closed again when its header can't be read.
     */
    private static ObjectInputStream openObjectInput(String fileName) throws IOException
    {
        FileInputStream fin = new FileInputStream(fileName);
        try
        {
            return new ObjectInputStream(fin);
        }
        catch (IOException e)
        {
            fin.close();
            throw e;
        }
    }

    /**
     * Read a list of stopwords from an object file.
     *
     * @param stopfile The Object file.
     * @return Hashtable, The stopwords list that was read.
     */
//<editor-fold desc="method readStopwords">
    public static Hashtable readStopwords(String stopfile) throws JuruException
    {
        Hashtable st = null;
        try
        {
            // Any I/O failure, including a missing file, becomes a JuruException that keeps the
            // original exception as its cause.
            ObjectInputStream in = openObjectInput(stopfile);
            try
            {
                // If the file holds any other type, the cast throws ClassCastException. That
                // exception is not wrapped in JuruException.
                st = (Hashtable) in.readObject();
            }
            catch (ClassNotFoundException e)
            {
                // A missing class is reported and becomes a null return, not an exception.
                // Language(String) then passes that null on as the stop-word table.
                st = null;
                Debug.printError("LanguageFileNotFoundError", stopfile);
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException io)
        {
            throw new JuruException(io.getMessage(), io);
        }

        return st;
    }
//</editor-fold>  

    /**
     * Read a list of stop words from a text file.
     *
     * @param stopfile The text file.
     * @return Hashtable, The stopwords list that was read.
     * @throws JuruException A problem parsing the newly read data.
     */
//<editor-fold desc="Language.readStopwordsFromList(stopfile)">
    public static Hashtable readStopwordsFromList(String stopfile) throws JuruException
    {
        // This uses the JVM default locale at call time. It only matches isStopword while
        // langLocale is still that default.
        return readStopwordsFromList(stopfile, Locale.getDefault());
    }
//</editor-fold>

    /**
     * Read a list of stop words from a text file.
     *
     * @param stopfile The text file.
     * @param loc      The locale to use to make everything lowercase for case insensitive parsing.
     * @return Hashtable, The stopwords list that was read.
     * @throws JuruException A problem parsing the newly read data.
     */
//<editor-fold desc="Language.readStopwordsFromList(stopfile,loc)">
    public static Hashtable readStopwordsFromList(String stopfile, Locale loc) throws JuruException
    {
        try
        {
            // FileReader decodes with the platform default charset. Use the overload taking enc
            // when the file is stored in another encoding.
            Hashtable st4ret = new Hashtable();
            BufferedReader in = null;
            try
            {
                in = new BufferedReader(new FileReader(stopfile));
            }
            catch (FileNotFoundException fne)
            {
                throw new JuruException(Debug.error("LanguageFileNotFoundError", stopfile), fne);
            }//catch
            String rec = null;
            try
            {
                // readLine returns null at end of file, so the EOFException handler below only
                // matters for streams that throw it themselves.
                while ((rec = in.readLine()) != null)
                {
                    rec = rec.trim();
                    // Lines are trimmed and blank lines skipped. A file holding only blank lines
                    // gives an empty table, not an error.
                    if (rec.length() > 0)
                    {
                        // Only the key matters, because isStopword tests containsKey. Hashtable
                        // rejects null values, so an empty string is stored instead. Duplicate
                        // lines collapse into one key.
                        st4ret.put(rec.toLowerCase(loc), "");
                    }//if
                }//while
            }
            catch (EOFException eofe)
            {
                Debug.flushStackTrace(eofe);
            }
            in.close();
            return st4ret;
        }
        catch (IOException io)
        {
            throw new JuruException(io.getMessage(), io);
        }
    }
//</editor-fold>

    /**
     * Read a list of stop words from a text file.
     *
     * @param stopfile The text file.
     * @param enc      The encoding to user for reading the file
     * @return Hashtable, The stopwords list that was read.
     * @throws JuruException A problem parsing the newly read data.
     */
//<editor-fold desc="Language.readStopwordsFromList(stopfile,enc)">
    public static Hashtable readStopwordsFromList(String stopfile, String enc) throws JuruException
    {
        return readStopwordsFromList(stopfile, enc, Locale.getDefault());
    }
//</editor-fold>

    /**
     * Read a list of stop words from a text file.
     *
     * @param stopfile The text file.
     * @param enc      The encoding to user for reading the file
     * @param loc      The locale for lower and upper case definitions.
     * @return Hashtable, The stopwords list that was read.
     * @throws JuruException A problem parsing the newly read data.
     */
//<editor-fold desc="Language.readStopwordsFromList(stopfile,enc,loc)">
    public static Hashtable readStopwordsFromList(String stopfile, String enc, Locale loc) throws JuruException
    {
        Hashtable st = new Hashtable();
        BufferedReader in = null;
        FileInputStream fin = null;
        try
        {
            try
            {
                // An unknown encoding name makes InputStreamReader throw
                // UnsupportedEncodingException. That is an IOException, so it is wrapped as a
                // JuruException below, not reported as a missing file.
                fin = new FileInputStream(stopfile);
                in = new BufferedReader(new InputStreamReader(fin, enc));
            }
            catch (UnsupportedEncodingException uee)
            {
                fin.close();
                throw uee;
            }
            catch (FileNotFoundException fne)
            {
                throw new JuruException(Debug.error("LanguageFileNotFoundError", stopfile), fne);
            }//catch
            String rec = null;
            try
            {
                while ((rec = in.readLine()) != null)
                {
                    rec = rec.trim();
                    if (rec.length() > 0)
                    {
                        st.put(rec.toLowerCase(loc), "");
                    }//if
                }//while
            }
            catch (EOFException eofe)
            {
                Debug.flushStackTrace(eofe);
            }
            in.close();
        }
        catch (IOException io)
        {
            throw new JuruException(io.getMessage(),io);
        }

        return st;
    }
//</editor-fold>

    /**
     * Read a list of proper names from an object file.
     *
     * @param propNameFile The Object file.
     * @return Hashtable, The list of proper names that was read.
     * @throws JuruException in case of a problem reading a file.
     */
//<editor-fold desc="method readProperNames">
    public static HashMap readProperNames(String propNameFile) throws JuruException
    {
        HashMap pr = null;
        try
        {
            ObjectInputStream in = openObjectInput(propNameFile);
            try
            {
                // The file must hold a HashMap, otherwise ClassCastException propagates unwrapped.
                pr = (HashMap) in.readObject();
            }
            catch (ClassNotFoundException e)
            {
                // As with stop words, a missing class produces a null return rather than an
                // exception.
                Debug.printError("LanguageFileNotFoundError", propNameFile);
                pr = null;
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException io)
        {
            throw new JuruException(io.getMessage(), io);
        }

        return pr;
    }
//</editor-fold>

    /**
     * Read a list of proper names from a text file.
     *
     * @param propNameFile the list of proper names file.
     * @return The proper names read from the list.
     * @throws JuruException in case of a problem reading a file.
     */
//<editor-fold desc="Language.readProperNamesFromList(propNameFile)">
    public static HashMap readProperNamesFromList(String propNameFile) throws JuruException
    {
        // The lowercasing locale is the JVM default at call time.
        return readProperNamesFromList(propNameFile, Locale.getDefault());
    }
//</editor-fold>

    /**
     * Read a list of proper names from a text file.
     *
     * @param propNameFile the list of proper names file.
     * @param loc          The locale used to make everything lower case.
     * @return The proper names read from the list.
     * @throws JuruException in case of a problem reading a file.
     */
//<editor-fold desc="Language.readProperNamesFromList(propNameFile,loc)">
    public static HashMap readProperNamesFromList(String propNameFile, Locale loc) throws JuruException
    {
        try
        {
            HashMap names = new HashMap();
            BufferedReader in = null;
            try
            {
                in = new BufferedReader(new FileReader(propNameFile));
            }
            catch (FileNotFoundException fne)
            {
                throw new JuruException(Debug.error("LanguageFileNotFoundError", propNameFile), fne);
            }//catch

            String rec = null;
            try
            {
                while ((rec = in.readLine()) != null)
                {
                    rec = rec.trim();
                    if (rec.length() > 0)
                    {
                        // HashMap accepts null values. isProperName only tests whether the key is
                        // present, so the value is never read.
                        names.put(rec.toLowerCase(loc), null);
                    }//if
                }//while
            }
            catch (EOFException eofe)
            {
                Debug.flushStackTrace(eofe);
            }//catch
            in.close();
            return names;
        }
        catch (IOException io)
        {
            throw new JuruException(io.getMessage(), io);
        }
    }
//</editor-fold>

    /**
     * Read a list of abbreviation patterns from a text file.
     *
     * @param abbrevFile the list of patterns file.
     * @return The abbreviation patterns read from the list.
     * @throws JuruException in case of a problem reading a file.
     */
//<editor-fold desc="Language.readAbbrevFromList(abbrevFile)">
    public static HashSet readAbbrevFromList(String abbrevFile) throws JuruException
    {
        // The lowercasing locale is the JVM default at call time.
        return readAbbrevFromList(abbrevFile, Locale.getDefault());
    }
//</editor-fold>

    /**
     * Read a list of abbreviation patterns from a text file.
     *
     * @param abbrevFile the list of patterns file.
     * @param loc        The locale used to make everything lower case.
     * @return The abbreviation patterns read from the list.
     * @throws JuruException in case of a problem reading a file.
     */
//<editor-fold desc="Language.readAbbrevFromList(abbrevFile,loc)">
    public static HashSet readAbbrevFromList(String abbrevFile, Locale loc) throws JuruException
    {
        try
        {
            HashSet names = new HashSet();
            BufferedReader in = null;
            try
            {
                in = new BufferedReader(new FileReader(abbrevFile));
            }
            catch (FileNotFoundException fne)
            {
                throw new JuruException(Debug.error("LanguageFileNotFoundError", abbrevFile), fne);
            }//catch

            String rec = null;
            try
            {
                while ((rec = in.readLine()) != null)
                {
                    rec = rec.trim();
                    if (rec.length() > 0)
                    {
                        // Patterns are stored lowercase. isAbbreviation lowercases its argument
                        // with langLocale before the lookup.
                        names.add(rec.toLowerCase(loc));
                    }//if
                }//while
            }
            catch (EOFException eofe)
            {
                Debug.flushStackTrace(eofe);
            }//catch
            in.close();
            return names;
        }
        catch (IOException io)
        {
            throw new JuruException(io.getMessage(), io);
        }
    }
//</editor-fold>

    /**
     * Reads a synonyms file
     *
     * @param synFile the list of synonym file.
     * @return The Synonyms list.
     * @throws JuruException in case of a problem reading a file.
     * @throws ClassNotFoundException if the data in synFile is not the expected data type.
     */
//<editor-fold desc="method readSynonyms">
    public static Synonyms readSynonyms(String synFile) throws JuruException, ClassNotFoundException
    {
        return Synonyms.read(synFile);
    }
//</editor-fold>

    /**
     * Get the language stop words
     */
//<editor-fold desc="method getStopWords">
    public synchronized Hashtable getStopWords()
    {
        // This returns the live table, not a copy. Changes made by the caller show in every
        // instance sharing it, including query clones.
        return this.stopWords;
    }//method getStopWords()
//</editor-fold>

    /**
     * Get the language proper names
     */
//<editor-fold desc="method getProperNames">
    public synchronized HashMap getProperNames()
    {
        // This returns the live map shared with any clones.
        return this.properNames;
    }//method getProperNames()
//</editor-fold>

    /**
     * A reference to the current Synonyms list.
     *
     * @return Synonyms list.
     */
//<editor-fold desc="method getSynonyms">
    public synchronized Synonyms getSynonyms()
    {
        return this.syn;
    }//method getSynonyms()
//</editor-fold>

    /**
     * A reference to the current abbreviation patterns list.
     *
     * @return abbreviation  list.
     */
//<editor-fold desc="method getAbbreviationTable">
    public synchronized HashSet getAbbreviationTable()
    {
        // This may return null when no abbreviation table was supplied.
        return this.abbrevTable;
    }//method getAbbreviationTable()
//</editor-fold>

    /**
     * Checks if this is a stop-word.
     *
     * @param ngram The word to check.
     * @return True if considered a stop_word.
     */
//<editor-fold desc="method isStopword">
    public synchronized boolean isStopword(String ngram)
    {
        // Keys were lowercased with the locale given when the list was read, but this lookup uses
        // langLocale. If the two differ, words whose case mapping depends on the locale will not
        // match. A null ngram throws NullPointerException.
        return stopWords.containsKey(ngram.toLowerCase(this.langLocale));
    }//method isStopword(String ngram)
//</editor-fold>

    /**
     * Checks if this is a proper name.
     *
     * @param areaToTest The word to test for proper name exception.
     * @return True if the word access a proper name.
     */
//<editor-fold desc="method isProperName">
    public synchronized boolean isProperName(String areaToTest)
    {
        // Same rule as isStopword: names were lowercased with the reading locale, and the lookup
        // uses langLocale. A null argument throws NullPointerException.
        return properNames.containsKey(areaToTest.toLowerCase(this.langLocale));
    }//method isProperName(String areaToTest)
//</editor-fold>

    /**
     * Checks if this pattern is considered as an abbreviation pattern.
     *
     * @param abbrevPattern The pattern to test for abbreviation exception.
     * @return True if the word access an abbreviation pattern.
     */
//<editor-fold desc="method isAbbreviation">
    public synchronized boolean isAbbreviation(String abbrevPattern)
    {
        // abbrevTable stays null unless a LanguageParam or setAbbreviationTable supplies one. A
        // null table means nothing is treated as an abbreviation.
        return ((null != abbrevTable) ? (abbrevTable.contains(abbrevPattern.toLowerCase(this.langLocale))) : false);
    }//method isAbbreviation(String abbrevPattern)
//</editor-fold>

    /**
     * Replace the stop-words list with this list.
     *
     * @param stop The new stop-words list that replaces this language current list.
     */
//<editor-fold desc="method setStopWords">
    public synchronized void setStopWords(Hashtable stop)
    {
        // Only this instance's reference is replaced. Clones made earlier keep the old table.
        this.stopWords = stop;
    }//method setStopWords(Hashtable stop)
//</editor-fold>

    /**
     * Replace the proper-names list with this list.
     *
     * @param propNames The new proper-name list that replaces this language current list.
     */
//<editor-fold desc="method setProperNames">
    public synchronized void setProperNames(HashMap propNames)
    {
        this.properNames = propNames;
    }//method setProperNames(HashMap propNames)
//</editor-fold>

    /**
     * Replace the Synonyms list with this list.
     *
     * @param newSyns The new Synonyms list that replaces this language current list.
     */
//<editor-fold desc="method setSynonyms">
    public synchronized void setSynonyms(Synonyms newSyns)
    {
        // The new table does not receive this instance's locale. setLocale must be called again if
        // the locale matters.
        this.syn = newSyns;
    }//method setSynonyms(Synonyms newSyns)
//</editor-fold>

    /**
     * Replace the abbreviation patterns list with this list.
     *
     * @param abbrevTable The new abbreviation patteres list that replaces this language current list.
     */
//<editor-fold desc="method setAbbreviationTable">
    public synchronized void setAbbreviationTable(HashSet abbrevTable)
    {
        this.abbrevTable = abbrevTable;
    }//method setAbbreviationTable(HashSet abbrevTable)
//</editor-fold>

    /**
     * Call the appropriate createLangage from the calling class (StemmedLanguage, NgramLanguage, FrostLanguage)
     *
     * @param lp The language parameter that was retrived from the LanguageResourceManager
     * @return The language created for the descriptor of the parameter.
     * @throws JuruException If some initialiazation failed or the descriptor type is unknown.
     */
//<editor-fold desc="method createLanguage">
    public static Language createLanguage(LanguageParam lp) throws JuruException
    {
        Language l = null;
        LanguageDescriptor ld = lp.getLanguageDescriptor();
        // The descriptor type selects the subclass. A descriptor of none of these three types is
        // rejected with a JuruException.
        if (ld instanceof StemmedLanguageDescriptor)
        {
            l = new StemmedLanguage(ld.getName(), lp);
        }
        else if (ld instanceof NgramLanguageDescriptor)
        {
            l = NgramLanguage.createLanguage(lp);
        }
        else if (ld instanceof FrostLanguageDescriptor)
        {
            l = FrostLanguage.createLanguage(lp);
        }
        else
        {
            throw new JuruException("Unknown LanguageParam!");
        }
        return l;
    }//method createLanguage(LanguageParam lp)
//</editor-fold>

    /**
     * Get all the supported languages by Juru.
     *
     * @return An array with all the languages that Juru supports on the current system.
     */
//<editor-fold desc="method getAvailableLanguages">
    public static LanguageDescriptor[] getAvailableLanguages()
    {
        // The result lists stemmed languages first, then n-gram languages, then Frost languages
        // when available.
        Vector v = new Vector();
        /**
         * collect the stemmous languages
         */
        LanguageDescriptor ld[] = StemmedLanguage.getAvailableLanguages();
        for (int i = 0; i < ld.length; i++)
        {
            v.addElement(ld[i]);
        }//for
        /**
         * collect the ngram based languages
         */
        ld = NgramLanguage.getAvailableLanguages();
        for (int i = 0; i < ld.length; i++)
        {
            v.addElement(ld[i]);
        }//for
        /**
         * frost based languages
         */
        if (frostFoundInClassPath())
        {
            // Frost may return null or an empty array. Either adds nothing to the result.
            ld = FrostLanguage.getAvailableLanguages();
            if (ld != null)
            {
                if (ld.length > 0)
                {
                    for (int i = 0; i < ld.length; i++)
                    {
                        v.addElement(ld[i]);
                    }//for
                }//if
            }//if
          /*
          * End collecting the available frost languages
          */
        }//if

        ld = new LanguageDescriptor[v.size()];
        v.copyInto(ld);
        return ld;
    }
//</editor-fold>

    /**
     * Check if Frost is supported.
     * In order to support Frost, the FrostLanguage.class should be
     * part of the JVM class path, otherwise the default non Frost behaviour
     * will be utilized.<br>
     *
     * @return false in case Frost support is not part of the JVM class path
     */
//<editor-fold desc="method frostFoundInClassPath">
    protected static boolean frostFoundInClassPath()
    {
        try
        {
            // Loading the class by name avoids a hard dependency on Frost. Because Throwable is
            // caught, a class that is present but fails to link or initialise is also treated as
            // absent. The check runs again on every call.
            Class.forName("com.ibm.hrl.juru.FrostLanguage");
        }
        catch (Throwable e)
        {
            return (false);
        }//catch
        return (true);
    }
//</editor-fold>

    /**
     * Get all languages available currently in this Juru system.
     *
     * @return A java Vector containing the full Language Descriptor for each language.
     * @throws JuruException in case there was a problem querying the LanguageResourceManager
     */
//<editor-fold desc="method getAvailLanguages">
    public static Vector getAvailLanguages() throws JuruException
    {
        // Same order as getAvailableLanguages: stemmed, n-gram, then Frost.
        Vector v = new Vector();
        /**
         * collect the stemmous languages
         */
        Vector rl = StemmedLanguage.getAvailLanguages();
        for (int i = 0; i < rl.size(); i++)
        {
            v.addElement(rl.elementAt(i));
        }//for
        /**
         * collect the ngram based languages
         */
        rl = NgramLanguage.getAvailLanguages();
        for (int i = 0; i < rl.size(); i++)
        {
            v.addElement(rl.elementAt(i));
        }//for
        /**
         * frost based languages
         */
        if (frostFoundInClassPath())
        {
            // A null or empty Frost list adds nothing.
            rl = FrostLanguage.getAvailLanguages();
            if (rl != null)
            {
                if (rl.size() > 0)
                {
                    for (int i = 0; i < rl.size(); i++)
                    {
                        v.addElement(rl.elementAt(i));
                    }//for
                }//if
            }//if
          /*
          * End collecting the available frost languages
          */
        }//if

        return v;
    }//method getAvailLanguages
//</editor-fold>

    /**
     * Given the user document analyze the document into a Context Object,
     * using the current language settings.
     *
     * @param text The text to update.
     * @return A reference to a Context object that was filled in with the parsed text
     * @throws JuruException In case something goes wrong.
     */
    //<editor-fold desc="method parse">
    public Context parse(String text) throws JuruException
    {
        // This uses the instance flags and no redundant-word filter.
        return parse(text, null, filterStopwords, doStem, extractOriginalWords);
    }

    //</editor-fold>

    /**
     * Given the user document analyze the document into a Context Object
     *
     * @param text             The text to analyze.
     * @param filterStopwords  Filter the stop-words or not
     * @param doStem           Should we apply stemmin on the words
     * @param extractOrigWords Should we extract the original words
     * @return A reference to a Context object that was filled in with the parsed text
     * @throws JuruException In case something goes wrong.
     */
    //<editor-fold desc="method parse">
    public Context parse(String text, boolean filterStopwords, boolean doStem, boolean extractOrigWords) throws JuruException
    {
        return parse(text, null, filterStopwords, doStem, extractOrigWords);
    }

    //</editor-fold>

    /**
     * Given the user document, analyze the document into a Context Object.
     * The method would use the passed <code>redundantWords</code> object as the possible redundant words.
     *
     * @param text           The text to analyze.
     * @param redundantWords If we need to flilter some redundant words from the parsing
     * @return A reference to a Context object that was filled in with the parsed text
     * @throws JuruException In case something goes wrong.
     */
    //<editor-fold desc="method parse">
    public Context parse(String text, HashMap redundantWords) throws JuruException
    {
        // Only the redundant words are supplied by the caller. The flags come from this instance.
        return parse(text, redundantWords, filterStopwords, doStem, extractOriginalWords);
    }

    //</editor-fold>

    /**
     * Given the user document, analyze the document into a Context Object.
     *
     * @param text           The text to analyze.
     * @param redundantWords If we need to flilter some redundant words from the parsing
     * @param filterStopwords  Filter the stop-words or not
     * @param doStem           Should we apply stemmin on the words
     * @param extractOrigWords Should we extract the original words
     * @return A reference to a Context object that was filled in with the parsed text
     * @throws JuruException In case something goes wrong.
     */
    //<editor-fold desc="method parse">
    public abstract Context parse(String text, HashMap redundantWords, boolean filterStopwords, boolean doStem, boolean extractOrigWords) throws JuruException;
//</editor-fold>


    /**
     * Given a single user term, returns it's analyzed format.
     *
     * @param text             The text to analyze.
     * @param filterStopwords  Filter the stop-words or not
     * @param doStem           Should we apply stemmin on the words
     * @param extractOrigWords Should we extract the original words
     * @return The first analyzed word, or the given text if no words were produced
     * @throws JuruException In case something goes wrong.
     */
//<editor-fold desc="method parseOneTerm">
    public String parseOneTerm(String text, boolean filterStopwords, boolean doStem, boolean extractOrigWords) throws JuruException
    {
        // This call uses the given flags, not the instance ones. With stop-word filtering on, a
        // term that is a stop word yields no words, and the input comes back unchanged.
        Context ctx = parse(text, filterStopwords, doStem, extractOrigWords);
        Vector vc = ctx.getWords();
        if (vc == null)
        {
            return (text);
        }
        if (vc.size() == 0)
        {
            return (text);
        }
        // Only the first analysed word is returned. Any further words produced from the text are
        // dropped.
        AutoWord aw = (AutoWord) vc.elementAt(0);
        return (aw.getWord());
    }
//</editor-fold>


    /**
     * Reserve any resources that the stemmer need's for operation.
     */
    //<editor-fold desc="method activate">
    public abstract void activate();
//</editor-fold>

    /**
     * Release any resources that the stemmer needed for operation.
     */
    //<editor-fold desc="method close">
    public abstract void close();
//</editor-fold>

    /**
     * A wrapper for the QueryParser, so we would access syntax checking
     * and parsing without the need of careing about the underlying expressions.
     *
     * @param text The query given by the user
     * @return A reference to a Query Context object that was filled in with the parsed text
     */
//<editor-fold desc="method queryTokenize">
    public QueryContext queryTokenize(String text) throws JuruException
    {
        QueryContext qctx = new QueryContext(this);

        // A null query gives a context with no raw text and no fragments.
        if (text == null)
        {
            return (qctx);
        }
        qctx.setRawText(text.toCharArray());

        // A new QueryParser is created per call, so no parser state is shared between queries.
        qctx.addFragments(new QueryParser().parseQuerySyntax(text));
        return (qctx);
    }
//</editor-fold>


    /**
     * Query parse a given HTML file
     *
     * @param text             the text to use for parsing
     * @param filterStopwords  Filter out stopwords?
     * @param doStem           perform stemming
     * @param extractOrigWords save raw words?
     * @return the created Html context
     * @throws JuruException If the html could not be parsed.
     */
//<editor-fold desc="Language.parseHTML(text,filterStopwords, doStem, extractOrigWords)">
    public HTMLContext parseHTML(String text, boolean filterStopwords, boolean doStem, boolean extractOrigWords) throws JuruException
    {
        // Null text gives an empty context rather than an exception.
        if (text == null)
        {
            return (new HTMLContext(this, new HTMLParse(new StringBuffer(""))));
        }
        HTMLParse htmlparse = new HTMLParse(new StringBuffer(text));
        return (parseHTML(htmlparse, filterStopwords, doStem, extractOrigWords));
    }
//</editor-fold>

    /**
     * Query parse a given HTML file
     *
     * @param text the text to use for parsing
     * @return the created Html context
     * @throws JuruException If the html could not be parsed.
     */
//<editor-fold desc="Language.parseHTML(text)">
    public HTMLContext parseHTML(String text) throws JuruException
    {
        // This uses the instance flags as set at construction or by createQueryLanguage.
        return parseHTML(text, filterStopwords, doStem, extractOriginalWords);
    }
//</editor-fold>

    /**
     * Query parse a given HTMLParse object
     *
     * @param htmlparse        an already parsed HTML object from HTMLParse class
     * @param filterStopwords  Filter out stopwords?
     * @param doStem           perform stemming
     * @param extractOrigWords save raw words?
     * @return the created Html context
     * @throws JuruException If the html could not be parsed.
     */
//<editor-fold desc="Language.parseHTML(htmlparse,filterStopwords, doStem, extractOrigWords)">
    public HTMLContext parseHTML(HTMLParse htmlparse, boolean filterStopwords, boolean doStem, boolean extractOrigWords) throws JuruException
    {

        // A null parse gives an empty context over a new empty parse.
        if (htmlparse == null)
        {
            return (new HTMLContext(this, new HTMLParse(new StringBuffer(""))));
        }

        // Missing fragments or missing text yield an empty context over a new empty parse, not a
        // context over this htmlparse.
        if ((htmlparse.getFragements() == null) || (htmlparse.getTextAsCharArray() == null))
        {
            return (new HTMLContext(this, new HTMLParse(new StringBuffer(""))));
        }

        HTMLContext hctx;
        hctx = new HTMLContext(this, htmlparse);
        // Both counters run across all groups of the document and are never reset inside the loop.
        int sentencenum = 0;
        int paragraphNum = 0;
        char[] baseText = htmlparse.getTextAsCharArray();

        Vector frags = htmlparse.getFragements();

        int start = 0;
        Fragement frag;
        Vector txt;
        //loop on the collected fragements
        for (; start < frags.size(); )
        {
            // Each pass starts a new group at the next unused fragment. start also advances inside
            // the inner loop, so every fragment goes into exactly one group.
            frag = (Fragement) frags.elementAt(start++);
            txt = new Vector();
            txt.add(frag);
            // Fragments are collected until one marks a sentence end, so a sentence split over
            // several fragments is parsed as one piece. When the fragments run out, the last group
            // may end without a sentence end.
            while ((!(frag.isSentenceEnded())) && (start < frags.size()))
            {
                frag = (Fragement) frags.elementAt(start++);
                txt.add(frag);
            }

            // A group spans from its first fragment's start to its last fragment's end. Any text
            // lying between those fragments is included in the slice.
            int beginIndex = ((Fragement) txt.firstElement()).getFragementStart();
            int endIndex = ((Fragement) txt.lastElement()).getFragementEnd();

            // Empty or inverted spans are skipped entirely, and so is the paragraph check below. A
            // paragraph end on such a group is not counted.
            if (endIndex > beginIndex)
            {
                Context ctx;
                // Only the slice of the base text covered by this group is parsed, so every offset
                // in ctx counts from zero at beginIndex.
                ctx = parse(new String(baseText, beginIndex, endIndex - beginIndex), filterStopwords, doStem, extractOrigWords);

                int fragIdx = 0;

                Vector sentences = ctx.getAllSentences();

                int senoffset;
                int wrdAttr;

                if (sentences != null)
                {
                    if (sentences.size() > 0)
                    {
                        for (int i = 0; i < sentences.size(); i++)
                        {
                            SentTerm sent = (SentTerm) sentences.elementAt(i);
                            // The sentence offset is relative to the slice. Adding beginIndex maps
                            // it back into the whole document text.
                            hctx.beginSentenceByNumber(sent.getOffset() + beginIndex);

                            // The paragraph number is the count of paragraph ends seen in earlier
                            // groups, so text before the first one is paragraph 0.
                            hctx.getCurrentSentTerm().setParagraphNum(paragraphNum);

                            for (senoffset = 0; senoffset < sent.getWords().size(); senoffset++)
                            {
                                AutoWord word = (AutoWord) sent.getWords().elementAt(senoffset);

                                //  check for fragment boundaries
                                int curWordEnd = (sent.getOffset() + beginIndex) + word.getCharOffset();
                                // Sentence offsets count from the start of the parsed slice, so
                                // beginIndex is added back before comparing with the absolute
                                // fragment ends. When a word reaches or passes the current
                                // fragment's end, later fragments in the group are used until one
                                // ends after the word. The index only moves forward. Example: the group
                                // holds fragments spanning [0,10) and [10,25), beginIndex is 0,
                                // the sentence offset is 0 and the word's char offset is 12. Since
                                // 12 >= 10, the word takes the second fragment's type.
                                while ((fragIdx < txt.size() - 1) && (curWordEnd >= ((Fragement) txt.elementAt(fragIdx)).getFragementEnd()))
                                {
                                    fragIdx++;
                                }//while
                                wrdAttr = ((Fragement) txt.elementAt(fragIdx)).getType();

                                // The word's sentence number is made document-wide by adding
                                // sentencenum, the count of sentences produced by earlier groups.
                                hctx.addWord(word.getWord(), word.getWordOffset(), sentencenum + word.getSentNum(), word.getCharOffset(), word.getLength(), word.getWeight(), wrdAttr);

                            }//for j

                            // This uses sentencenum before it is advanced at the end of the group.
                            // Example: after 3 earlier sentences, the second sentence here (i = 1)
                            // is closed as number 4.
                            hctx.endSentenceByNumber(sentencenum + i, sent.getOffset() + beginIndex, sent.getLength());

                        }//for i
                        // Advancing after the whole group lets the next group continue numbering
                        // where this one stopped.
                        sentencenum += sentences.size();
                    }//if	
                }//if
                //check for paragraph end
                if (frag != null)
                {
                    if (frag.getTagNameEnded() != null)
                    {
                        // This tests the last fragment of the group only. Any ended tag name
                        // starting with "p" counts, and the new paragraph number applies only to
                        // sentences of later groups.
                        if (frag.getTagNameEnded().startsWith("p"))
                        {
                            paragraphNum++;
                        }//if
                    }//if
                }//if

            }//if
            txt.clear();
        }//for - pair

        return hctx;
    }
//</editor-fold>


    /**
     * Query parse a given HTMLParse object
     *
     * @param htmlParse an already parsed HTML object from HTMLParse class
     * @return the created Html context
     * @throws JuruException If the html could not be parsed.
     */
//<editor-fold desc="Language.parseHTML(htmlParse)">
    public HTMLContext parseHTML(HTMLParse htmlParse) throws JuruException
    {
        // This uses the instance flags.
        return (parseHTML(htmlParse, filterStopwords, doStem, extractOriginalWords));
    }
//</editor-fold>


    /**
     * The following snippet is devoted to quick parsing of the SearchML files through the
     * appropriate language. This is an extensoin that can be used to analyze the SearchML file elements.
     * The returned SearchMLContext object is a wrapper around the SearchMlParse object, which contains
     * the parsed information.
     *
     * @param text             the text to use for parsing
     * @param filterStopwords  Filter out stopwords?
     * @param doStem           perform stemming
     * @param extractOrigWords save raw words?
     * @return the created SearchML context
     * @throws JuruException If the SearchML could not be parsed.
     */
//<editor-fold desc="Language.parseSearchML(text,filterStopwords, doStem, extractOrigWords)">
    public SearchMLContext parseSearchML(String text, boolean filterStopwords, boolean doStem, boolean extractOrigWords) throws JuruException
    {
        SearchMlParse smlps;
        try
        {
            if (text == null)
            {
                // SearchMlParse construction declares SAXException and IOException even for an
                // empty document, so the null case sits inside the same try.
                return (new SearchMLContext(this, new SearchMlParse("")));
            }
            smlps = new SearchMlParse(text);
        }
        catch (SAXException eof)
        {
            throw new JuruException(eof.getMessage(), eof);
        }
        catch (IOException io)
        {
            throw new JuruException(io.getMessage(), io);
        }
        return (parseSearchML(smlps, filterStopwords, doStem, extractOrigWords));
    }//method parseSearchML
//</editor-fold>

    /**
     * Parse the given SearchML data
     *
     * @param text             the byte data to use for parsing
     * @param filterStopwords  Filter out stopwords?
     * @param doStem           perform stemming
     * @param extractOrigWords save raw words?
     * @return the created SearchML context
     * @throws JuruException If the SearchML could not be parsed.
     */
//<editor-fold desc="Language.parseSearchML(text,filterStopwords, doStem, extractOrigWords)">
    public SearchMLContext parseSearchML(byte[] text, boolean filterStopwords, boolean doStem, boolean extractOrigWords) throws JuruException
    {
        SearchMlParse smlps;
        try
        {
            if (text == null)
            {
                // The byte[] overload maps null to the same empty String-based parse.
                return (new SearchMLContext(this, new SearchMlParse("")));
            }
            smlps = new SearchMlParse(text);
        }
        catch (SAXException eof)
        {
            throw new JuruException(eof.getMessage(), eof);
        }
        catch (IOException io)
        {
            throw new JuruException(io.getMessage(), io);
        }
        return (parseSearchML(smlps, filterStopwords, doStem, extractOrigWords));
    }//method parseSearchML
//</editor-fold>

    /**
     * SearchML parsing based on the current language settings
     *
     * @param text the text to use for parsing
     * @return the created SearchML context
     * @throws JuruException If the SearchML could not be parsed.
     */
//<editor-fold desc="Language.parseSearchML(text)">
    public SearchMLContext parseSearchML(String text) throws JuruException
    {
        // This uses the instance flags.
        return parseSearchML(text, filterStopwords, doStem, extractOriginalWords);
    }
//</editor-fold>

    /**
     * SearchML parsing based on the current language settings
     *
     * @param smlps the byte data to use for parsing
     * @return the created SearchML context
     * @throws JuruException If the SearchML could not be parsed.
     */
//<editor-fold desc="Language.parseSearchML(smlps)">
    public SearchMLContext parseSearchML(byte[] smlps) throws JuruException
    {
        return (parseSearchML(smlps, filterStopwords, doStem, extractOriginalWords));
    }
//</editor-fold>

    /**
     * Query parse a given SearchMl object
     *
     * @param searchParse      an already parsed XML object from SearchMlParse class
     * @param filterStopwords  Filter out stopwords?
     * @param doStem           perform stemming
     * @param extractOrigWords save raw words?
     * @return the created search Context ml context
     * @throws JuruException If the SearchML could not be parsed.
     */
//<editor-fold desc="Language.parseSearchML(searchParse,filterStopwords, doStem, extractOrigWords)">
    public SearchMLContext parseSearchML(SearchMlParse searchParse, boolean filterStopwords, boolean doStem, boolean extractOrigWords) throws JuruException
    {

        if (searchParse == null)
        {
            try
            {
                // Even the empty fallback parse declares IOException and SAXException, which are
                // wrapped here.
                return (new SearchMLContext(this, new SearchMlParse("")));
            }
            catch (IOException io)
            {
                throw new JuruException(io.getMessage(), io);
            }
            catch (SAXException eof)
            {
                throw new JuruException(eof.getMessage(), eof);
            }
        }

        if ((searchParse.getFragements() == null) || (searchParse.getTextAsCharArray() == null))
        {
            try
            {
                return (new SearchMLContext(this, new SearchMlParse("")));
            }
            catch (IOException io)
            {
                throw new JuruException(io.getMessage(), io);
            }
            catch (SAXException eof)
            {
                throw new JuruException(eof.getMessage(), eof);
            }
        }

        // Same grouping, offset mapping and sentence and paragraph numbering as
        // parseHTML(HTMLParse, ...). A change to one loop needs the same change in the other.
        SearchMLContext searchMlCtx;
        searchMlCtx = new SearchMLContext(this, searchParse);
        int sentencenum = 0;
        int paragraphNum = 0;
        char[] baseText = searchParse.getTextAsCharArray();

        Vector frags = searchParse.getFragements();

        int start = 0;
        Fragement frag;
        Vector txt;
        //loop on the collected fragements
        for (; start < frags.size(); )
        {
            frag = (Fragement) frags.elementAt(start++);
            txt = new Vector();
            txt.add(frag);
            while ((!(frag.isSentenceEnded())) && (start < frags.size()))
            {
                frag = (Fragement) frags.elementAt(start++);
                txt.add(frag);
            }

            int beginIndex = ((Fragement) txt.firstElement()).getFragementStart();
            int endIndex = ((Fragement) txt.lastElement()).getFragementEnd();

            if (endIndex > beginIndex)
            {
                Context ctx;
                ctx = parse(new String(baseText, beginIndex, endIndex - beginIndex), filterStopwords, doStem, extractOrigWords);

                int fragIdx = 0;

                Vector sentences = ctx.getAllSentences();

                int senoffset;
                int wrdAttr;

                if (sentences != null)
                {
                    if (sentences.size() > 0)
                    {
                        for (int i = 0; i < sentences.size(); i++)
                        {
                            SentTerm sent = (SentTerm) sentences.elementAt(i);
                            searchMlCtx.beginSentenceByNumber(sent.getOffset() + beginIndex);

                            // The paragraph number counts paragraph ends in earlier groups,
                            // starting at 0.
                            searchMlCtx.getCurrentSentTerm().setParagraphNum(paragraphNum);

                            for (senoffset = 0; senoffset < sent.getWords().size(); senoffset++)
                            {
                                AutoWord word = (AutoWord) sent.getWords().elementAt(senoffset);

                                //  check for fragment boundaries
                                int curWordEnd = (sent.getOffset() + beginIndex) + word.getCharOffset();
                                // Same fragment walk as in parseHTML. The word position is made
                                // absolute with the sentence offset plus beginIndex, and the
                                // fragment index moves forward past every fragment the word has passed.
                                while ((fragIdx < txt.size() - 1) && (curWordEnd >= ((Fragement) txt.elementAt(fragIdx)).getFragementEnd()))
                                {
                                    fragIdx++;
                                }//while
                                wrdAttr = ((Fragement) txt.elementAt(fragIdx)).getType();

                                searchMlCtx.addWord(word.getWord(), word.getWordOffset(), sentencenum + word.getSentNum(), word.getCharOffset(), word.getLength(), word.getWeight(), wrdAttr);

                            }//for j

                            searchMlCtx.endSentenceByNumber(sentencenum + i, sent.getOffset() + beginIndex, sent.getLength());

                        }//for i
                        // Numbering continues from here for the next group.
                        sentencenum += sentences.size();
                    }//if
                }//if
                //check for paragraph end
                if (frag != null)
                {
                    if (frag.getTagNameEnded() != null)
                    {
                        // Only the last fragment of a non-empty group is tested. Any ended tag
                        // name starting with "p" counts.
                        if (frag.getTagNameEnded().startsWith("p"))
                        {
                            paragraphNum++;
                        }//if
                    }//if
                }//if

            }//if
            txt.clear();
        }//for - pair

        return searchMlCtx;
    }
//</editor-fold>


    /**
     * Parse an already created XML file
     *
     * @param searchParse      an already parsed XML object from SearchMlParse class
     * @return the created search Context ml context
     * @throws JuruException If the SearchML could not be parsed.
     * @throws SAXException  an XML error
     */
//<editor-fold desc="Language.parseSearchML(searchParse)">
    public SearchMLContext parseSearchML(SearchMlParse searchParse) throws JuruException, SAXException
    {
        return parseSearchML(searchParse, filterStopwords, doStem, extractOriginalWords);
    }
//</editor-fold>

    /**
     * Parse a compressed SearchML stream
     *
     * @param compressStream      the compressed SearchML input stream
     * @return the created search Context ml context
     * @throws JuruException If the SearchML could not be parsed.
     * @throws SAXException  an XML error
     * @throws IOException on a read problem
     */
//<editor-fold desc="Language.parseSearchML(compressStream)">
    public SearchMLContext parseSearchML(SearchMLZipInputStream compressStream) throws JuruException, IOException, SAXException
    {
        return parseSearchML(compressStream, filterStopwords, doStem, extractOriginalWords);
    }
//</editor-fold>

    /**
     * Parse a compressed SearchML stream
     *
     * @param compressStream      the compressed SearchML input stream
     * @param filterStopwords   save or not to save the stopwords
     * @param doStem            should we perform a stemming step on the input words
     * @param extractOrigWords  should we save the actual input words
     * @return the created search Context ml context
     * @throws JuruException If the SearchML could not be parsed.
     * @throws SAXException  an XML error
     * @throws IOException on a read problem
     */
//<editor-fold desc="Language.parseSearchML(compressStream,filterStopwords, doStem, extractOrigWords)">
    public SearchMLContext parseSearchML(SearchMLZipInputStream compressStream, boolean filterStopwords, boolean doStem, boolean extractOrigWords) throws JuruException, IOException, SAXException
    {
        if (compressStream == null)
        {
            // A null stream still needs a SearchMlParse, whose exceptions propagate unwrapped
            // here.
            return (new SearchMLContext(this, new SearchMlParse("")));
        }

        // Unlike the String and byte[] overloads, IOException and SAXException from reading the
        // stream propagate unwrapped.
        SearchMlParse smlps = new SearchMlParse(compressStream);
        return parseSearchML(smlps, filterStopwords, doStem, extractOrigWords);
    }
//</editor-fold>

    ////////////////////////////////////////////////
    //////////// GETTERS AND SETTERS ///////////////
    ////////////////////////////////////////////////

    //<editor-fold desc="Language getters and setters">
    public boolean isFilterStopwords()
    {
        return filterStopwords;
    }

    public boolean isExtractOriginalWords()
    {
        return extractOriginalWords;
    }

    public boolean isDoStem()
    {
        return doStem;
    }

    void inheritProperties(Language fromMe)
    {
        // Only the three parsing flags are copied. The tables and the locale of this instance stay
        // as they are.
        this.filterStopwords = fromMe.isFilterStopwords();
        this.doStem = fromMe.isDoStem();
        this.extractOriginalWords = fromMe.isExtractOriginalWords();
    }

    public abstract String getName();
//</editor-fold>


    public String toString()
    {
        // This delegates to the subclass name, so listing a Language shows its name.
        return getName();
    }

    /**
     * Get the internally defined Locale for all the locale based parsing.
     * Default value is <code>Locale.getDefault()</code>.
     *
     * @return The internal Locale for everything.
     */
    public Locale getLocale()
    {
        return langLocale;
    }

    /**
     * Change the internal Locale that this language uses to operate.
     *
     * @param langLocale The new locale.
     */
    public void setLocale(Locale langLocale)
    {
        this.langLocale = langLocale;
        // Only syn is told about the new locale. Stored stop words, proper names and abbreviations
        // keep the case mapping they were read with.
        syn.setLocale(langLocale);
    }

//</editor-fold>
}//public class Language
