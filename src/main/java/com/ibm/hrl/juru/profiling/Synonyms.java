package com.ibm.hrl.juru.profiling;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Language;
import com.ibm.hrl.utils.Debug;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds synonym list in two separeted hashtables.
 * First table translate word to groupid.
 * Second table translate groupid to a list of words that defies that group.
 * Synonym entry can be built from single-word or multi-word. multiword synonyms
 * are only accesable if their components appear in the text next to eachother.
 */

public class Synonyms implements Serializable {

    static final long serialVersionUID = 1L;

    String _version = "1.0";

    static final String _classVersion = "1.0";

    private long _groupId = 0;// unique group id that generated anew and managed internally.

    private Hashtable _wordsTable = new Hashtable();

    private Hashtable _groupsTable = new Hashtable();

    private Locale locale;

    static final String WORD_DELIMITER = "\u0000 ";

    static final String WORD_SEPERATOR = "\u0000";

    static final char WORD_SEPERATOR_CHAR = '\u0000';

    static final String GROUP_NUMBER_DELIMITER = " ";

    public Synonyms() {
        this(Locale.getDefault());
    }

    public Synonyms(Locale locale) {
        _groupsTable = new Hashtable();
        _wordsTable = new Hashtable();
        _groupId = 0;
        this.locale = locale;
    }

    static void copyHashTabele(Hashtable ht_from, Hashtable ht_to) {
        for (Enumeration e = ht_from.keys(); e.hasMoreElements();) {
            Object o = e.nextElement();
            ht_to.put(o, ht_from.get(o));
        }
    }

    public static void copy(Synonyms orig, Synonyms copy) {
        copyHashTabele(orig._groupsTable, copy._groupsTable);
        copyHashTabele(orig._wordsTable, copy._wordsTable);
        copy._groupId = orig._groupId;
    }

    static void trace(String msg) {
        Debug.printError(msg);
    }

    private synchronized String getGroupId() {
        return _groupId++ + "";
    }

    /**
     * checks if a given word exit within the words group.
     * 
     * @param wordsList
     * @param word
     * @return boolean
     */
    boolean wordExist(String wordsList, String word) {
        StringTokenizer st = new StringTokenizer(wordsList, WORD_SEPERATOR);

        while (st.hasMoreTokens()) {
            if (word.equals(st.nextToken().trim())) return true;
        }

        return false;
    }

    /**
     * return all members of a synonyms group.
     * 
     * @param group
     * @return Enumeration
     */
    public Enumeration getMembers(String group) {
        String wordsList = (String) _groupsTable.get(group);
        Hashtable stringTable = new Hashtable();
        StringTokenizer st = new StringTokenizer(wordsList, WORD_SEPERATOR);

        while (st.hasMoreTokens()) {
            String word = ((String) st.nextElement()).trim();
            if (word.length() > 0) stringTable.put(word, "");
        }
        return stringTable.keys();
    }

    public synchronized void setSynonymList(String syns) {
        String group = getGroupId();

        syns = syns.toLowerCase(locale);

        StringTokenizer st = new StringTokenizer(syns, ",");
        StringBuffer synString = new StringBuffer();

        while (st.hasMoreTokens()) {
            String word = st.nextToken().trim().toLowerCase(locale);
            // construct the syn string for the groupsTable.
            synString.append(word);
            synString.append(WORD_DELIMITER);

            // write the valid syns for the words table.
            String synonymList = (String) _wordsTable.get(word);

            if (synonymList == null)
                _wordsTable.put(word, group);
            else
                _wordsTable.put(word, synonymList + " " + group);
        }
        _groupsTable.put(group, synString.toString());
    }

    /**
     * 
     * @param sgroup
     * @param sword
     */
    public synchronized void addSynonym(String sgroup, String sword) {
        // normalize
        String word = sword.toLowerCase(locale).trim();

        // get the synonym list
        String list = (String) _groupsTable.get(sgroup);
        // a new group starts with an empty list
        if (list == null)
            list = "";
        if (!wordExist(list, word)) {
            // add sysnonyms to group list.
            _groupsTable.put(sgroup, list + word + WORD_DELIMITER);

            // add a synonym group to all synonyms table if legal.
            // add synonyms to syns_table.
            String lstOfGroupIds = (String) _wordsTable.get(word);

            if (lstOfGroupIds == null)
                _wordsTable.put(word, sgroup);
            else
                _wordsTable.put(word, lstOfGroupIds + " " + sgroup);
        }
    }

    public synchronized void remove(String s_word, String group) {
        try {
            String word = s_word.toLowerCase(locale);
            //  extract the group list from the group table.
            removeFromGroups(word, group);

            //  extract group list form word table.
            removeFromWords(word, group);

        } catch (Exception e) {
            Debug.flushStackTrace(e);
            trace(e.getMessage());
        }
    }

    void removeFromWords(String word, String groupId) {
        String lstOfGroupIds = (String) _wordsTable.get(word);

        String newLstOfGId = "";

        if (lstOfGroupIds != null) {
            StringTokenizer st2 = new StringTokenizer(lstOfGroupIds, GROUP_NUMBER_DELIMITER);

            while (st2.hasMoreTokens()) {
                String gId = st2.nextToken();
                if (!groupId.equals(gId)) {
                    newLstOfGId = newLstOfGId + gId + GROUP_NUMBER_DELIMITER;
                }
            }
        }
        if (newLstOfGId.length() < 1)
            _wordsTable.remove(word);
        else
            _wordsTable.put(word, newLstOfGId);
    }

    void removeFromGroups(String word, String group) {
        Enumeration e = getMembers(group);
        String newLst = "";
        while (e.hasMoreElements()) {
            String syn_list_word = (String) e.nextElement();

            if (!word.equals(syn_list_word)) newLst = newLst + syn_list_word + WORD_DELIMITER;
        }
        if (newLst.length() < 1)
            _groupsTable.remove(group);
        else
            _groupsTable.put(group, newLst);
    }

    /**
     * return a string with all synanims to word.
     * 
     * @param sword
     * @return String
     */

    public String getSynonyms(String sword) {
        String word = sword.toLowerCase(locale);
        String lstOfGId = (String) _wordsTable.get(word);

        if (lstOfGId != null) {
            StringTokenizer st = new StringTokenizer(lstOfGId, " ");
            StringBuffer sb = new StringBuffer();
            while (st.hasMoreTokens()) {
                String group = st.nextToken();
                sb.append((String) _groupsTable.get(group));
            }

            String ret = sb.toString().replace('\u0000', '.');
            return ret;
        }
        return "";
    }

    public Enumeration getGroups() {
        return _groupsTable.keys();
    }

    /**
     * This method return an Enumeration of all the groups that a word belong to.
     * 
     * @param word --
     *            the word to get it's groups.
     * @return An Enumeration of all the groups that a certain word belong to.
     */
    public Enumeration getWordGroups(String word) {
        String syn_list_exit = (String) _wordsTable.get(word.toLowerCase(locale).trim());
        Hashtable ht = new Hashtable();

        if (syn_list_exit != null) {
            StringTokenizer st = new StringTokenizer(syn_list_exit, " ");
            while (st.hasMoreTokens()) {
                ht.put(st.nextToken(), "");
            }
        }

        return ht.keys();
    }

    /**
     * return a text with all the syns added to the and of text.
     */
    public String expandText(String extractedText, Hashtable stopTbl) {

        String syns = "";

        StringBuffer sb = new StringBuffer(extractedText);

        sb.append(". ");

        // convert the text to lower case and tokenize it
        StringTokenizer st = new StringTokenizer(extractedText, " ");
        String tokens[] = new String[extractedText.length()];

        int index = 0;
        while (st.hasMoreTokens()) {
            String g = st.nextToken();

            tokens[index++] = g.toLowerCase(locale);
        }

        // check sequences of up to 3 tokens for synonyms, longest first
        for (int i = 3; i > 0; i--) {

            for (int j = 0; j < index; j++) {

                // we don't check for syns sequence starting with a word that appears in stopTbl
                if (i == 1 && stopTbl.containsKey(tokens[j])) {
                } else { // i != 1 or !stopTbl.containsKey(tokens[j])

                    if (j + i < index + 1) {
                        syns = checkSyn(tokens, j, i);

                        // if we find syns, we need not to find syns to sub-sequences (e.g. w1 w2, w2 w3 of w1 w2 w3)
                        if (!(syns.equals(""))) {
                            sb.append(syns);

                            for (int k = j; k < j + i; k++) {
                                tokens[k] = ".";
                            }
                        }
                    }
                }
            }
        }

        syns = sb.toString();
        return syns;
    }

    String checkSyn(String[] tk, int startIdx, int length) {
        StringBuffer sb = new StringBuffer();

        for (int i = startIdx; i < startIdx + length; i++) {
            sb.append(tk[i]);
            sb.append(" ");
        }

        String checkedPhrase = sb.toString().trim();
        return getSynonyms(checkedPhrase);

    }

    public void save(String fileName) throws JuruException {
        ObjectOutputStream out = null;
        try {
            FileOutputStream fos = new FileOutputStream(new File(fileName));

            out = new ObjectOutputStream(new BufferedOutputStream(fos));
            out.writeObject(this);
        } catch (IOException e) {
            throw new JuruException(e.getMessage(), e);
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                throw new JuruException(e.getMessage(), e);
            }
        }
    }

    public static synchronized Synonyms read(String fileName) throws JuruException, ClassNotFoundException {
        ObjectInputStream in = null;
        FileInputStream in1 = null;
        Synonyms ret = null;
        try {
            in1 = new FileInputStream(new File(fileName));
            in = new ObjectInputStream(new BufferedInputStream(in1));
            ret = (Synonyms) in.readObject();
            in.close();
        } catch (IOException e) {
            throw new JuruException(e.getMessage(), e);
        } finally {
            try {
                if (in != null) in.close();
                else if (in1 != null) in1.close();
            } catch (IOException e) {
                throw new JuruException(e.getMessage(), e);
            }
        }
        if ((ret != null) && ((ret._groupsTable == null) || (ret._wordsTable == null))) {
            // the stored instance has no synonym tables: start with empty ones
            ret._groupsTable = new Hashtable();
            ret._wordsTable = new Hashtable();
            ret._groupId = 0;
        }
        return ret;
    }

    /**
     * Set up a synonyms list. Each entry can be single or multi-words, entries seperated by comma.
     * 
     * @param input
     *            text that will be parsed.
     */
    public synchronized void setParsedSynonymList(String input, Language aLang) throws JuruException {
        StringBuffer synString = new StringBuffer();

        String group = getGroupId();

        //treat all white spaces as single one
        String result = input.replace(',', ' ');
        // remove - 
        result = result.replaceAll("-", "");
        Vector resultWords = aLang.parse(result, true, true, false).getWords();

        for (int i = 0; i < resultWords.size(); i++) {
            AutoWord w = (AutoWord) resultWords.elementAt(i);

            // if this is a stop word: continue.
            if (!w.getOpen()) {
                continue;
            }
            String word = w.getWord();

            //construct the syn string for the groupsTable.
            synString.append(word).append(WORD_DELIMITER);

            // write the valid syns for the words table.
            String synonymList = (String) _wordsTable.get(word);
            if (synonymList == null)
                _wordsTable.put(word, group);
            else
                _wordsTable.put(word, synonymList + " " + group);
        }
        _groupsTable.put(group, synString.toString());
    }

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public Locale getLocale() {
		return locale;
	}

    /**
     * <p>
     * This method returns the copyright notices for this class.
     * </p>
     * 
     * @return the copyright notice
     */
    protected static java.lang.String copyright() {
        return "/**************************************************************************/\n"
                + "/*  Licensed Materials - Property of Acme                                 */\n"
                + "/*  (c) Copyright Acme Corporation 2003,2004.                             */\n"
                + "/*  All rights reserved.                                                  */\n"
                + "/*                                                                        */\n"
                + "/* US Government Users Restricted Rights - Use, duplication or            */\n"
                + "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
                + "/* Acme Corporation.                                                      */\n" + "/**************************************************************************/";
    }

}
