package com.ibm.hrl.juru.spell;

import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.IndexTerm;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Language;
import com.ibm.hrl.juru.NgramLanguage;
import com.ibm.hrl.juru.StemmedLanguage;
import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.FileUtils;

import datacase.utilities.Lexicon;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * <code>JuruSpeller</code> is a spell-checker based on a lexicon. As default the spell-checker is built using all
 * original words from the index.
 * <p>
 * It is possible to add our remove words from this dictionary using the methods
 * {@link JuruSpeller#addWordsToSpeller(String[], Index)} and
 * {@link JuruSpeller#removeWordsFromSpeller(String[], Index)}. These words are backed up in two seperate files,
 * 'spellerAddWords.txt' and 'spellerRemoveWords.txt' and as long as only these methods where used to manipulate the words
 * in the speller, when the speller is needed to be reconstructed, after index update or delete those words won't be
 * lost.
 * <p>
 * Together with the files, the speller backs up it's state using the method
 * {@link JuruSpeller#recreateBackupFile(Index)}.<br>
 * When an object of <code>JuruSpeller</code> is constructed, it looks up to find the needed files where the speller's
 * backup is.<br>
 * If it exists it is used otherwise the speller is created from the data held in the index which should take a bit
 * longer.<br>
 * Updating the words in the speller and the backup files are done by updating the backup file and then reading it to
 * the memory.<br>
 * <p>
 * <b>Limitations: </b>N-gram languages and stemmed languages that don't extract the original words are not supported.
 */
public class JuruSpeller {

    /**
     * Readers stop when this value appears in the frequency slot, so a stored frequency must never
     * be -7. Document frequencies from the index are never negative.
     */
    private static final int WORDS_END_MARKER = -7;
	private Lexicon lexicon = null;
    private Language nonStemmedLanguage = null;

    private static final String defaultFileName =                "JuruSpellerData.dat";
    private static final String addendaDictionaryFileName =      "spellerAddWords.txt";
    private static final String addendaRemoveDictionaryFileName = "spellerRemoveWords.txt";
    private File spellerBackupFile;
    private File addendaDictionaryFile;
    private File addendaRemoveDictionaryFile;
    private int numOfWordsInSpeller;
    
  /**
	 * Creates a speller using the index and backup files with the default names.<br>
	 * If the backup file is not missing, a speller will be loaded from there otherwise it will be loaded from the index.
	 * 
	 * @param idx
	 * @throws JuruException
	 */
	public JuruSpeller(Index idx) throws JuruException {
        // All three speller files live directly in the index work directory.
        this(new File(idx.getWorkDir(), defaultFileName), new File(idx.getWorkDir(), addendaDictionaryFileName), new File(
                idx.getWorkDir(), addendaRemoveDictionaryFileName), idx);
	}

    /**
     * Creates a speller using the index and the file names given.<br>
     * If the compacted file is not missing, a speller will be loaded from there, otherwise all the original words of the
     * index will be loaded to the speller.
	 * 
	 * @param idx
     * @throws JuruException
     */
    public JuruSpeller(File spellerBackupFile, File addendaDictionaryFile, File addendaRemoveDictionaryFile, Index idx)
            throws JuruException {
        nonStemmedLanguage = null;
        try {
            nonStemmedLanguage = new StemmedLanguage("NON STEMMED");
        } catch (JuruException e) {
            //should never happen
            nonStemmedLanguage = null;
        }
        // Fails with LanguageNotSupportedException before any file is touched.
        checkSupportedLanguage(idx.getLanguage());
        // The speller's unstemmed language reuses the index language's stop words.
        nonStemmedLanguage.setStopWords(idx.getLanguage().getStopWords());

        this.spellerBackupFile = spellerBackupFile;
        this.addendaDictionaryFile = addendaDictionaryFile;
        this.addendaRemoveDictionaryFile = addendaRemoveDictionaryFile;

        //try to load speller from backup
        SpellerWordsFromFileIterator it = null;
        int numWords = 0;
        // The backup is used only if it is a regular file whose header can be read. Any failure
        // there falls back to a full rebuild from the index.
        if (spellerBackupFile.isFile()) {
            try {
                it = new SpellerWordsFromFileIterator(spellerBackupFile);
                numWords = it.getNumWords();
            } catch (Exception e) {
                if (it != null) {
                    it.close();
                    it = null;
                }
            }
        }

        if (it != null) {
            // The header count only sizes the lexicon. The words are counted again while reading,
            // so a truncated file yields fewer words than the header says.
            this.lexicon = new Lexicon(numWords);
            numOfWordsInSpeller = 0;
            while (it.hasNext()) {
                JuruWordFrequency juruWf = (JuruWordFrequency) it.next();
                this.lexicon.addWord(juruWf.getWord(), juruWf.getFrequency());
                numOfWordsInSpeller++;
            }
            // Both addenda files must already exist, otherwise readFromFile throws JuruException
            // and construction fails. Removals are applied after additions.
            updateLexiconFromAddenda(idx, this.lexicon);
        } else {
            //no backup or could not use backup, generate full speller
            updateSpeller(idx.getSearchable());
        }
    }

    private void checkSupportedLanguage(Language language) throws LanguageNotSupportedException {
        if (!isSupportedLanguage(language)) {
            throw new LanguageNotSupportedException(Debug.error("SpellerUnsupportedLang"));
        }
    }

    /**
     * N-gram languages are never supported. A stemmed language is supported only when it does not
     * stem or when it also extracts original words. Any other language is supported.
     */
    public static boolean isSupportedLanguage(Language language) {
        if (language instanceof NgramLanguage) {
            return false;
        }

        if (language instanceof StemmedLanguage) {
            if (language.isDoStem()) {
                if (!language.isExtractOriginalWords()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Constructs a new <code>JuruSpeller</code> object with only the non-stemmed language set and no lexicon.
     */
    private JuruSpeller() {
        nonStemmedLanguage = null;
        try {
            nonStemmedLanguage = new StemmedLanguage("NON STEMMED");
        } catch (JuruException e) {
            //should never happen
            nonStemmedLanguage = null;
        }
    }

    /**
     * Updates the speller using the words in the index, then applies the added and removed words.
     * 
     * @param idx index that has the new words
     * @throws JuruException
     */
    public void updateSpeller(Index idx) throws JuruException {
        //don't use lexicon while updating
        synchronized (this) {
            // Clearing the lexicon first makes concurrent lookups return empty results during the
            // rebuild instead of reaching a half-filled lexicon.
            lexicon = null;
        }

        //update backup file and lexicon
        Lexicon newLexicon;
        synchronized (JuruSpeller.class) {
            newLexicon = recreateBackupFile(idx, spellerBackupFile.getParentFile());
            //we use spellerWords of recreateBackupFile because counting as many words takes time.
            //numOfWordsInSpellerTmp is private static data in this class and changed by method recreateBackupFile
            numOfWordsInSpeller = numOfWordsInSpellerTmp;
        }
        // Addenda are applied before the new lexicon is published, so lookups never see it without
        // the added and removed words.
        updateLexiconFromAddenda(idx, newLexicon);

        synchronized (this) {
            // The new lexicon is swapped in under the same lock that the lookup methods hold.
            lexicon = newLexicon;
        } //endsync

    }

    /**
     * Create empty backup file. Used when the index is empty so that the speller isn't reconstruct in vain.
     * @param idx
     * @throws JuruException
     */
    public static void createEmptyBackupFile(Index idx) throws JuruException {
        // update backup file
        try {
            // With no iterator, the file holds only a header of 0 and the end marker. This lets a
            // later constructor load it instead of rebuilding.
            storeSpellerWords(new File(idx.getWorkDir(), defaultFileName), null);
            // createNewFile leaves an existing file alone, so any previously added or removed
            // words are kept.
            new File(idx.getWorkDir(), addendaDictionaryFileName).createNewFile();
            new File(idx.getWorkDir(), addendaRemoveDictionaryFileName).createNewFile();
        } catch (IOException e) {
           throw new JuruException(e.getMessage(), e);
        }
    }
    
    /**
     * This is static, so it is shared by every instance and thread. It holds the count from the
     * most recent recreateBackupFile call.
     */
    private static int numOfWordsInSpellerTmp = 0;
    
    /**
     * Creates a backup file for the speller in the given directory. Original words are taken from the index.
     * 
     * @param idx
     * @param spellerDir
     * @return a lexicon loaded from the new backup file
     * @throws JuruException
     */
    public static synchronized Lexicon recreateBackupFile(Index idx, File spellerDir) throws JuruException {
        // The file is always named defaultFileName inside spellerDir.
        SpellerWordsFromIndexIterator words = new SpellerWordsFromIndexIterator(idx.getStorage().getWords());
        File spellerBackupFile = new File(spellerDir, defaultFileName);
        int numOfWords = storeSpellerWords(spellerBackupFile, words);
        // The index iterator is used up while storing, so the lexicon is read back from the file
        // just written.
        SpellerWordsFromFileIterator it = new SpellerWordsFromFileIterator(spellerBackupFile);

        // create the speller from the backup file
        Lexicon juruLexicon = new Lexicon(numOfWords);
        numOfWordsInSpellerTmp = 0;
        while (it.hasNext()) {
            JuruWordFrequency wf = (JuruWordFrequency) it.next();
            juruLexicon.addWord(wf.getWord(), wf.getFrequency());
            numOfWordsInSpellerTmp++;
        }
        return juruLexicon;
    }

    /**
     * Layout: an int count, then an int frequency and a writeUTF string per word, then the end
     * marker. Returns the number of words written.
     */
    private static int storeSpellerWords(File spellerBackupFile, Iterator words) throws JuruException {
        int numOfWords = 0;
        //storing words and frequencies to the backup file
        try {
            DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(spellerBackupFile)));
            try {
                // The count is not known until the iterator is exhausted, so 0 is written as a
                // placeholder and patched below.
                dos.writeInt(numOfWords);
                if (words!=null) {
                    while (words.hasNext()) {
                        numOfWords++;
                        JuruWordFrequency wf = (JuruWordFrequency) words.next();
                        dos.writeInt(wf.getFrequency());
                        dos.writeUTF(wf.getWord());
                    }
                }
                dos.writeInt(WORDS_END_MARKER);
            } finally {
                dos.close();
            }
            
            //update numOfWords at the beginning of the file
            RandomAccessFile raf = new RandomAccessFile(spellerBackupFile, "rw");
            try {
                // Overwrites the first four bytes in place; for example, after two words the
                // header 0 becomes 2.
                raf.seek(0);
                raf.writeInt(numOfWords);
            } finally {
                raf.close();
            }
        } catch (IOException e) {
            throw new JuruException(e.getMessage(), e);
        }
        return numOfWords;
    }
    
    /**
     * Compact to disk speller terms frequencies and words in the index work directory. The resulting file layout is:
     * <ol>
     * <li>number of words</li>
     * <li>(frequency, word) pairs</li>
     * <li>end marker</li>
     * </ol>
     * 
     * @param idx
     * @throws JuruException
     */
    public static void recreateBackupFile(Index idx) throws JuruException {
        recreateBackupFile(idx, idx.getWorkDir());
    }

    /**
     * One entry per line, untrimmed, in file order. A blank line gives an empty string, and a
     * missing file throws JuruException.
     */
    private static String[] readFromFile(File file) throws JuruException {
        ArrayList strings = new ArrayList();
        String line = null;
        try {
            BufferedReader wordsReader = new BufferedReader(new FileReader(file));
            while ((line = wordsReader.readLine()) != null) {
                strings.add(line);
            }
            wordsReader.close();
        } catch (IOException e) {
            throw new JuruException(e.getMessage(), e);
        }

        return (String[]) strings.toArray(new String[0]);
    }

    /**
     * Duplicate lines collapse into one entry, and line order is lost.
     */
    private static HashSet readFromFileToHashSet(File file) throws JuruException {
        String line = null;
        HashSet strings = new HashSet();
        try {
            BufferedReader wordsReader = new BufferedReader(new FileReader(file));
            while ((line = wordsReader.readLine()) != null) {
                strings.add(line);
            }
            wordsReader.close();
        } catch (IOException e) {
            throw new JuruException(e.getMessage(), e);
        }
        return strings;
    }

    /**
     * Replaces the whole file. Set order is arbitrary, so line order can change on every write.
     */
    private static void writeToFile(File file, String[] strsToWrite) throws JuruException {
        try {
            BufferedWriter wordsWriter = new BufferedWriter(new FileWriter(file));
            for (int i = 0; i < strsToWrite.length; i++) {
                wordsWriter.write(strsToWrite[i]);
                wordsWriter.newLine();
            }
            wordsWriter.close();
        } catch (IOException e) {
            throw new JuruException(e.getMessage(), e);
        }
    }

    
    private void updateLexiconFromAddenda(Index idx, Lexicon lexicon) throws JuruException {
        //adding all the words in the dictionary to the words of the index
        //note that these words may not exists in the index
        int totalNumOfDocs = idx.getTotalDocs();
        String[] wordsToAdd = readFromFile(addendaDictionaryFile);
        for (int i = 0; i < wordsToAdd.length; i++) {
            // Unlike index words, these are not upper-cased here and are added exactly as written
            // in the file.
            lexicon.addWord(wordsToAdd[i], totalNumOfDocs);
        }

        // Removals run last, so a word listed in both files ends up removed.
        String[] wordsToRemove = readFromFile(addendaRemoveDictionaryFile);
        for (int i = 0; i < wordsToRemove.length; i++) {
            lexicon.deleteWord(wordsToRemove[i]);
        }
    }

    /**
     * Adds the given words to the backup dictionary to the added words dictionary, and the speller itself. This operation is
     * fast and no need for the reconstruction of the speller so the given words will be in the speller right away.
     * 
     * @param wordsToAdd the words to add
     * @param idx for getting the total number of documents
     * @throws JuruException
     */
    public synchronized void addWordsToSpeller(String[] wordsToAdd, Index idx) throws JuruException {
        //reading the other two dictionaries
        HashSet wordsToAddSet = readFromFileToHashSet(addendaDictionaryFile);
        HashSet wordsToRemoveSet = readFromFileToHashSet(addendaRemoveDictionaryFile);

        int totalNumOfDocs = idx.getTotalDocs();
        synchronized (this) {
            for (int i = 0; i < wordsToAdd.length; i++) {
                // Taking the word out of the remove set keeps the two files disjoint, so the
                // latest call wins.
                wordsToRemoveSet.remove(wordsToAdd[i]);
                wordsToAddSet.add(wordsToAdd[i]);
                //adding word for instant speller update
                if (lexicon != null) {
                    lexicon.addWord(wordsToAdd[i], totalNumOfDocs);
                }
            }
        }
        //backing it up to files
        writeToFile(addendaDictionaryFile, (String[]) wordsToAddSet.toArray(new String[0]));
        writeToFile(addendaRemoveDictionaryFile, (String[]) wordsToRemoveSet.toArray(new String[0]));
    }

    /**
     * Adds the given words to the backup dictionary to the added words dictionary, without need of an existing speller
     * When readers with spellers are opened, the words will have effect on spelling suggestion
     * 
     * @param wordsToAdd the words to add
     * @param idx the index whose work directory holds the dictionaries
     * @throws JuruException
     */
    public static void addWordsToSpellerOffline(String[] wordsToAdd, Index idx) throws JuruException {
        // Only the files change. A speller already in memory sees these words only after it is
        // rebuilt or constructed again.
        File addendaDictionary = new File(idx.getWorkDir(), addendaDictionaryFileName);
        File addendaRemoveDictionary = new File(idx.getWorkDir(), addendaRemoveDictionaryFileName);
        
        //reading the other two dictionaries
        HashSet wordsToAddSet = readFromFileToHashSet(addendaDictionary);
        HashSet wordsToRemoveSet = readFromFileToHashSet(addendaRemoveDictionary);

        for (int i = 0; i < wordsToAdd.length; i++) {
            wordsToRemoveSet.remove(wordsToAdd[i]);
            wordsToAddSet.add(wordsToAdd[i]);
        }
        //backing it up to files
        writeToFile(addendaDictionary, (String[]) wordsToAddSet.toArray(new String[0]));
        writeToFile(addendaRemoveDictionary, (String[]) wordsToRemoveSet.toArray(new String[0]));
    }

    /**
     * Removes the given words from the backup dictionary and from the speller, so that the words won't have effect on
     * spelling suggestion in the current reader.
     * 
     * @param wordsToRemove the words to remove
     * @throws JuruException
     */
    public synchronized void removeWordsFromSpeller(String[] wordsToRemove, Index srch) throws JuruException {
        //reading the other two dictionaries
        HashSet wordsToAddSet = readFromFileToHashSet(addendaDictionaryFile);
        HashSet wordsToRemoveSet = readFromFileToHashSet(addendaRemoveDictionaryFile);

        //removing words for instant speller update
        synchronized (this) {
            for (int i = 0; i < wordsToRemove.length; i++) {
                // Mirrors addWordsToSpeller: the word leaves the add set so the two files stay
                // disjoint.
                wordsToAddSet.remove(wordsToRemove[i]);
                wordsToRemoveSet.add(wordsToRemove[i]);
                //removing word for instant speller update
                if (lexicon != null) {
                    lexicon.deleteWord(wordsToRemove[i]);
                }
            }
        }
        //backing it up to files
        writeToFile(addendaDictionaryFile, (String[]) wordsToAddSet.toArray(new String[0]));
        writeToFile(addendaRemoveDictionaryFile, (String[]) wordsToRemoveSet.toArray(new String[0]));
    }

    
    /**
     * Removes the given words from the backup dictionary while the speller does not
     * exists in memory
     * @throws JuruException
     */
    public static void removeWordsFromSpellerOffline(String[] wordsToRemove, Index srch) throws JuruException {
        // Only the files change. A speller already in memory keeps these words until it is rebuilt
        // or constructed again.
        File addendaDictionary = new File(srch.getWorkDir(), addendaDictionaryFileName);
        File addendaRemoveDictionary = new File(srch.getWorkDir(), addendaRemoveDictionaryFileName);
        
        //reading the other two dictionaries
        HashSet wordsToAddSet = readFromFileToHashSet(addendaDictionary);
        HashSet wordsToRemoveSet = readFromFileToHashSet(addendaRemoveDictionary);

        for (int i = 0; i < wordsToRemove.length; i++) {
            wordsToAddSet.remove(wordsToRemove[i]);
            wordsToRemoveSet.add(wordsToRemove[i]);
        }
        //backing it up to files
        writeToFile(addendaDictionary, (String[]) wordsToAddSet.toArray(new String[0]));
        writeToFile(addendaRemoveDictionary, (String[]) wordsToRemoveSet.toArray(new String[0]));
    }

    /**
     * Corrects the spelling of a word. Based on a letter-frequency analysis, alternative spellings of the word are
     * evaluated and a list of possible correct words is created.
     * 
     * @param word The word to be corrected.
     * @return A list containing correct spelling suggestions, sorted according to likelihood.
     */
    public synchronized String[] correctSpelling(String word) {
        // Returns no suggestions while the lexicon is being rebuilt.
        if (lexicon == null)
            return new String[0];
        return lexicon.correctSpelling(word);
    }

    /**
     * Returns true iff the word is in the dictionary
     * 
     * @param word
     * @return true iff the speller contains this word, false otherwise
     */
    public synchronized boolean isKeyword(String word) {
        if (lexicon == null)
            return false;
        return lexicon.isWord(word);
    }

    /**
     * Returns the frequency of the word.
     * 
     * @param word
     * @return the word frequency, otherwise (not a word) 0
     */
    public synchronized int wordFrequency(String word) {
        if (lexicon == null)
            return 0;
        return lexicon.wordFrequency(word);
    }

    /**
     * Returns a list of completions for input dictionary words that complete the input (prefix) string.
     * 
     * @param word a prefix to complete
     * @param wanted_size the amount of completion words to return.
     * 		If there are less than 'wanted_size' completions it returns all of them
     * 		Note that it is a maximum of completions and it may return less than that
     * @return A list containing completion words
     */
    public synchronized String[] wordsCompletions(String word,int wanted_size) {
        if (lexicon == null)
            return new String[0];
        String[] completions=lexicon.wordCompletions(word);
        // For example, 10 completions with wanted_size 3 return the first 3. When wanted_size is
        // at least the number found, the lexicon's own array is returned.
        int size = Math.min(wanted_size,completions.length);
		if (size==completions.length)
        	return completions;
        else {
            String[] limited = new String[size];
            System.arraycopy(completions,0,limited,0,size);
            return limited;
        }
    }

    /**
     * @param s
     * @return true if <code>s</code> doesn't end with '~'
     */
    private static boolean isOriginalWord(String s) {
        // Terms ending with '~' are treated as not original and never enter the speller.
        return !s.endsWith("~");
    }

    /**
     * @param s
     * @return true if <code>s</code> is a 'speller word' - a word that can be added to a speller
     */
    public static boolean isSpellerWord(String s) {
        // Accepts at most 32 chars, each a letter or digit by Character rules. The empty string
        // passes.
        if (s.length() > 32)
            return false;
        for (int i = 0; i < s.length(); i++) {
            if (!(Character.isLetter(s.charAt(i)) || Character.isDigit(s.charAt(i))))
                return false;
        }
        return true;
    }

    /**
     * @return the nonStemmedLanguage that this speller uses
     */
    public Language getLanguage() {
        return nonStemmedLanguage;
    }
    
    /**
     * Counts only words loaded from the backup or the index rebuild. Addenda additions and
     * removals are not reflected.
     */
    public int getNumOfWordsInSpeller() {
		return numOfWordsInSpeller;
	}

	/**
     * Special iterator to iteration over words from index. It returns <code>JuruWordFrequency</code> objects, rather
     * than <code>IndexTerm</code> objects. It skips non-original words and words that are not speller words.
     */
    static class SpellerWordsFromIndexIterator implements Iterator {
        Iterator it;

        IndexTerm nextTerm = null;

        SpellerWordsFromIndexIterator(Iterator indexIt) {
            it = indexIt;
        }

        public boolean hasNext() {
            if (nextTerm != null) {
                return true;
            }

            while (it.hasNext()) {
                IndexTerm t = (IndexTerm) it.next();
                String str = t.getKeyword().getWord();

                if (isOriginalWord(str) && isSpellerWord(str)) {
                    nextTerm = t;
                    return true;
                }
            }

            return false;
        }

        public Object next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            // The frequency stored for a word is the term's document frequency.
            int freq = nextTerm.getDF();
            String w = nextTerm.getKeyword().getWord();
            //Special handling for words written in lower case or mixed case. We replace all
            //words with upper case
            w = w.toUpperCase();
            JuruWordFrequency returnedWordFreq = new JuruWordFrequency(w, freq);
            nextTerm = null;
            return returnedWordFreq;
        }

        /** <code>remove</code> is not supported for this iterator */
        public void remove() {
        }
    }

    /**
     * Reads the backup written by storeSpellerWords. The header count is read on construction, and
     * a failure there throws JuruException.
     */
    static class SpellerWordsFromFileIterator implements Iterator {
        private DataInputStream dis = null;
        private JuruWordFrequency nextWf = null;
        private int numWords = 0;

        SpellerWordsFromFileIterator(File spellerBackupFile) throws JuruException {
            try {
                BufferedInputStream bis = new BufferedInputStream(new FileInputStream(spellerBackupFile));
                dis = new DataInputStream(bis);
                numWords = dis.readInt();
            } catch (IOException e) {
                close();
                throw new JuruException(e.getMessage(), e);
            }
        }

        int getNumWords() {
            return numWords;
        }

        public boolean hasNext() {
            if (dis == null) {
                return false;
            }

            if (this.nextWf != null) {
                return true;
            }

            // Any read failure, including end of file, closes the stream and ends iteration. After
            // that, hasNext always returns false.
            try {
                int freq = dis.readInt();
                if (freq == WORDS_END_MARKER) {
                    return close();
                }
                String s = dis.readUTF();
                this.nextWf = new JuruWordFrequency(s, freq);
                return true;
            } catch (Exception e) {
                //dunno what made it fail, just make it return false, but don't get stack traces to sysout
                return close();
            }
        }

        /**
         * Returns false so that hasNext can end iteration with a single return.
         */
        private boolean close() {
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    //exception on closing is not in our interest
                }
                dis = null;
            }
            return false;
        }

        public Object next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            JuruWordFrequency rNextWf = nextWf;
            nextWf = null;
            return rNextWf;
        }

        /** <code>remove</code> is not supported for this iterator */
        public void remove() {
        }
    }

    /**
     * A simple class to combine word and frequency in an object. This kind of structure isn't available using the
     * iterators that exists, but it can be very useful here.
     */
    static
    class JuruWordFrequency {
        private String word;
        private int frequency;

        JuruWordFrequency(String word, int frequency) {
            this.word = word;
            this.frequency = frequency;
        }

        /**
         * @return Returns the frequency.
         */
        public int getFrequency() {
            return frequency;
        }
        /**
         * @return Returns the word.
         */
        public String getWord() {
            return word;
        }
    }

    /**
     * Accepts the speller directory itself and the three speller files, matched by absolute path.
     * A path with no parent is always rejected.
     */
    static FileFilter getCreatedFilesFilter(final File spellerDir) {
        FileFilter creationFilter = new FileFilter() {
            String baseDir = spellerDir.getAbsolutePath();

            HashSet acceptedFiles;

            {
                acceptedFiles = new HashSet();
                acceptedFiles.add(baseDir + File.separator + defaultFileName);
                acceptedFiles.add(baseDir + File.separator + addendaDictionaryFileName);
                acceptedFiles.add(baseDir + File.separator + addendaRemoveDictionaryFileName);
            }

            public boolean accept(File pathname) {
                if (pathname==null || pathname.getParent()==null)
                    return false;
                return baseDir.equals(pathname.getAbsolutePath()) || acceptedFiles.contains(pathname.getAbsolutePath());
            }

        };
        return creationFilter;
    }

    /**
     * deletes the speller files from the given spellerDir
     * @param spellerDir
     * @throws JuruException
     */
    public static void destroy(File spellerDir) throws JuruException {
        FileFilter creationFilter = getCreatedFilesFilter(spellerDir);
        FileUtils.deleteFilesWithFilter(spellerDir, creationFilter);
    }

 	

    protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of XYZ                                  */\n/*  (c) Copyright XYZ Enterprises 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* XYZ Enterprises.                                                       */\n/**************************************************************************/";
	}


}
