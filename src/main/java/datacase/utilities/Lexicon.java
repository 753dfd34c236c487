/*
 * Stores upper-cased words in a character trie laid out as parallel arrays indexed by node number,
 * and answers exact lookups, frequency queries, prefix completions and spelling corrections
 * against it. Each node keeps a character, a first-child index, a next-sibling index, a frequency,
 * an end-of-word flag and a bit mask of the length classes of words passing through it; index 0 is
 * both the root and the empty link. Words go in through the constructors or addWord, which walk or
 * extend sorted sibling lists in findOrMakeString. Queries upper-case their input and use
 * findPrefix, or create a fresh Cursor that walks the trie depth-first with its own node stack;
 * spelling correction prunes that walk with a character-count bound, scores survivors with the
 * bounded edit distance in limDist, and may also split the input into two words. main is a console
 * driver over these calls.
 */
package datacase.utilities;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Implements a condensed trie class for fast lookups, prefix completions, and
 * approximate matches for larges numbers of words.
 */
public class Lexicon {

  /**
   * Writes s with a label only while printStats is on; an empty s prints a blank line instead of a
   * bare label.
   */
  private static void println(String s) {
    if (printStats) {
      System.out.println(s.equals("") ? "" : "Lexicon" + ": " + s);
    }
  }

  int indent = 0;

  void iprintln(String s) {
  }

  static final boolean printMemory = true;

  static boolean printStats = false; // turns the statistics printing on or off

  static final int numTests = 1;
  static final String fileName = "tskbs_docwords.txt";
  static final int numGCs = 4;

  /**
   * Converts bytes to whole megabytes by dividing by 1,048,576 and rounding, so 3,145,728 bytes
   * gives 3, then appends the exact byte count.
   */
  static String memoryString(long memory) {
    return "" + Math.round(memory / 1048576.0) + "" + memory + " bytes)";
  }

  /**
   * Requests garbage collection numGCs times first, so the used figure, total heap minus free
   * heap, is read after collection has been asked for; the line prints only while printStats is
   * on.
   */
  static void printMemory(String testName) {
    for (int i = 0; i < numGCs; i++) {
      System.gc();
    }
    Runtime runtime = Runtime.getRuntime();
    long beforeMemory = runtime.totalMemory() - runtime.freeMemory();
    println("JVM Memory Used  : " + memoryString(beforeMemory));
  }

  /** Test driver for lookups, completions and corrections. */
  public static void main(String args[]) throws Exception {
    // Turns statistics on, then reads up to four mode arguments; for each one a missing or empty
    // argument picks the first choice: read words from the serialized data file, run the keyboard
    // loop, reverse the word order, and build the lexicon in one pass.
    printStats = true;
    String[] words = {"AUTO", "BACK", "BALANCE", "BALK", "BALL", "BAND", "BANDS", "BAR", "BARK", "BARKING", "BARKS", "BARRING", "BARRY", "BASK", "BOMB", "BOSS", "BOSSING", "", "", "", "CARD", "CARDS", "CARS", "INTEL"};
    // the built-in words all have the frequency that addWord gives a word
    int[] frequencies = new int[words.length];
    Arrays.fill(frequencies, 1);

    boolean inputFromFile = false;
    String fileMode = "";
    String interactiveMode = "";
    String orderMode = "";
    String buildMode = "";
    if (args.length > 0) {
      fileMode = args[0];
    }
    if (args.length > 1) {
      interactiveMode = args[1];
    }
    if (args.length > 2) {
      orderMode = args[2];
    }
    if (args.length > 3) {
      buildMode = args[3];
    }
    System.out.println("Main/File: " + fileMode + "; Main/Interactive: " + interactiveMode + "; Forward/Reverse: " + orderMode + "; All/Incremental: " + buildMode);
    //Input data can come from a file or set of words arrays
    if (fileMode.equals("")) {
      // The data file must hold a serialized String[] followed by an int[] at least as long, since
      // frequencies are read by the same index as words.
      ObjectInputStream ois = new ObjectInputStream(new FileInputStream("JuruSpeller.dat"));
      System.out.print("Reading file \"JuruSpeller.dat\"... ");
      words = (String[]) ois.readObject();
      frequencies = (int[]) ois.readObject();
      ois.close();
      ois = null;
      inputFromFile = true;
      System.out.println("done");
    }
    //Reverse the input ordering
    if (orderMode.equals("")) {
      String[] r_words = new String[words.length];
      int[] r_frequencies = new int[words.length];
      // Fills the copies from the back: with 24 words, i = 0 takes index 23 and i = 23 takes index
      // 0, keeping each word paired with its frequency.
      for (int i = 0, j = words.length; i < words.length; ) {
        j--;
        r_words[i] = words[j];
        r_frequencies[i] = frequencies[j];
        i++;
      }
      words = r_words;
      frequencies = r_frequencies;
      r_words = null;
      r_frequencies = null;
    }

    System.out.print("\nDictionary: ");
    for (int i = 0; i < Math.min(30, words.length); i++) {
      System.out.print(words[i] + " ");
    }
    if (words.length > 30) {
      System.out.print("...");
    }
    System.out.println("");

    //Initialize the Lexicon. There are two different ways to do this, all or incremental
    Lexicon lexicon;
    // Bulk construction sizes storage from the word list up front; the incremental branch starts
    // from a capacity guess and relies on makeNode growing the arrays.
    if (buildMode.equals("")) //all
    {
      if (frequencies == null) {
        lexicon = new Lexicon(words);
      } else {
        lexicon = new Lexicon(words, frequencies);
      }
    } else {
      if (fileMode.equals("")) {
        lexicon = new Lexicon(200000); // the argument is dictionary size
      } else {
        lexicon = new Lexicon(20); // the argument is dictionary size
      }
      for (int i = 0; i < words.length; i = i + 1) {
        lexicon.addWord(words[i], frequencies[i]);
      }
    }

    // free memory used by built-in dictionary arrays
    words = null;
    frequencies = null;

    println("");
    printMemory("*** after freeing arrays ***");
    String prevString = ""; // the initial word to process
    boolean prevStringInDictionary = true; // whether the last word is in the dictionary
    String nl1 = "Enter word or EXIT: ";
    String nl2 = "Enter word, EXIT, or DELETE ";
    String nl3 = "Enter word, EXIT, or ADD ";
    String query;
    // An empty line ends the loop just as EXIT does. DELETE or ADD acts on the last word looked
    // up, which the prompt shows; any other input is looked up, completed and corrected, and
    // becomes that last word.
    if (interactiveMode.equals("")) { //Loop to take user input from the keyboard and add, delete, and spell check
      BufferedReader in;
      in = new BufferedReader(new InputStreamReader(System.in));
      while (true) {
        // The prompt offers DELETE when the last word is in the lexicon and ADD when it is not,
        // re-checked after every action.
        if (prevString.equals("")) {
          System.out.print("\n" + nl1);
        } else if (prevStringInDictionary) {
          System.out.print("\n" + nl2 + "\"" + prevString.toUpperCase() + "\" from dictionary: ");
        } else {
          System.out.print("\n" + nl3 + "\"" + prevString.toUpperCase() + "\" to dictionary: ");
        }
        query = in.readLine();
        if (query.equalsIgnoreCase("EXIT") || query.equalsIgnoreCase("")) {
          break;
        }
        if (query.equalsIgnoreCase("DELETE") || query.equalsIgnoreCase("")) {
          System.out.println("  Deleting \"" + prevString.toUpperCase() + "\"");
          lexicon.deleteWord(prevString);
          prevStringInDictionary = lexicon.isWord(prevString);
        } else if (query.equalsIgnoreCase("ADD") || query.equalsIgnoreCase("")) {
          System.out.println("  Adding \"" + prevString.toUpperCase() + "\"");
          lexicon.addWord(prevString);
          prevStringInDictionary = lexicon.isWord(prevString);
          System.out.println("  Total nodes used: " + lexicon.lastNode);
        } else {
          System.out.println("  \"" + query + "\" lookup:     " + lexicon.isWord(query));
          System.out.println("  \"" + query + "\" single completion: " + lexicon.wordAndFreq(lexicon.completeWord(query)));
          System.out.print("  \"" + query + "\" completion:" + "");
          // Each Test helper runs its query five times, prints each run's milliseconds and returns
          // the result of the last run.
          String[] completions = lexicon.wordCompletionsTest(5, query);
          for (int i = 0; i < Math.min(30, completions.length); i++) {
            System.out.print(" " + completions[i] + "(" + lexicon.wordFrequency(completions[i]) + ")");
          }
          if (completions.length > 30) {
            System.out.print(" ...");
          }
          System.out.println("");
          System.out.print("  \"" + query + "\" correction:" + "");
          String[] corrections = lexicon.correctSpellingTest(5, query);
          for (int i = 0; i < Math.min(30, corrections.length); i++) {
            System.out.print(" " + corrections[i] + "(" + lexicon.wordFrequency(corrections[i]) + ")");
          }
          if (corrections.length > 30) {
            System.out.print(" ...");
          }
          System.out.println("");
          prevString = query;
          prevStringInDictionary = lexicon.isWord(prevString);
        }
      }
      return;
    }
    // Non-interactive mode runs fixed lookups, completions, corrections and frequency queries and
    // prints what each returns.
    String[] wordsToTest = {"AUTO", "INTEL", "", "BARK", "BARQ"};
    System.out.println("\nString lookups: ");
    for (int i = 0; i < wordsToTest.length; i = i + 1) {
      System.out.println("  " + wordsToTest[i] + ": " + lexicon.isWord(wordsToTest[i]));
    }
    wordsToTest = new String[]{"", "", "", "", "", "", ""};
    System.out.println("\nSingle String Completion: ");
    for (int i = 0; i < wordsToTest.length; i = i + 1) {
      System.out.println("  " + wordsToTest[i] + ": " + lexicon.wordAndFreq(lexicon.completeWord(wordsToTest[i])));
    }
    System.out.println("\nString Completion: ");
    for (int i = 0; i < wordsToTest.length; i = i + 1) {
      System.out.print("  " + wordsToTest[i] + ":");
      String[] completions = lexicon.wordCompletionsTest(5, wordsToTest[i]);
      for (int j = 0; j < Math.min(30, completions.length); j++) {
        System.out.print(" " + completions[j] + "(" + lexicon.wordFrequency(completions[j]) + ")");
      }
      if (completions.length > 30) {
        System.out.print(" ...");
      }
      System.out.println("");
    }
    wordsToTest = new String[]{"", "BANK", "BARQ", "BOSK", "CARQ", "INTELLIGENC", "NETELLIGENC"};
    System.out.print("\nString Correction: ");
    for (int i = 0; i < wordsToTest.length; i = i + 1) {
      System.out.print("\n  " + wordsToTest[i] + ":");
      String[] corrections = lexicon.correctSpellingTest(5, wordsToTest[i]);
      for (int j = 0; j < Math.min(30, corrections.length); j++) {
        System.out.print(" " + corrections[j] + "(" + lexicon.wordFrequency(corrections[j]) + ")");
      }
      if (corrections.length > 30) {
        System.out.print(" ...");
      }
    }
    wordsToTest = new String[]{"AUTO", "INTEL", "", "BARK", "BARQ"};
    if (inputFromFile) {
      wordsToTest = new String[]{"BACK", "BANKS", "", "RANK", "BANG"};
    }
    System.out.println("\n\nFrequency lookups: ");
    for (int i = 0; i < wordsToTest.length; i = i + 1) {
      System.out.println("  " + wordsToTest[i] + ": " + lexicon.wordFrequency(wordsToTest[i]));
    }
  }

  /**
   * Formats a word with its frequency in parentheses; the empty string that completeWord returns
   * when nothing matches prints as empty.
   */
  private String wordAndFreq(String word) {
    return word.equals("") ? "" : word + "(" + wordFrequency(word) + ")";
  }

  /**
   * Calls correctSpelling numTests times, printing each elapsed time in milliseconds as a
   * bracketed list and then the candidate count; numTests must be at least 1 for result to be set.
   */
  private String[] correctSpellingTest(int numTests, String queryString) {
    // queryString may be a multiword string
    long start, end;
    String[] result = null;
    String pre = " [";
    for (int i = 0; i < numTests; i++) {
      start = new java.util.Date().getTime();
      {
        result = correctSpelling(queryString);
      };
      end = new java.util.Date().getTime();
      System.out.print(pre + (end - start));
      pre = ", ";
    }
    System.out.print("] " + result.length + " candidates:");
    return result;
  }

  /**
   * Same timing loop as correctSpellingTest, applied to wordCompletions.
   */
  private String[] wordCompletionsTest(int numTests, String queryString) {
    // queryString must be a single word
    long start, end;
    String[] result = null;
    String pre = " [";
    for (int i = 0; i < numTests; i++) {
      start = new java.util.Date().getTime();
      {
        result = wordCompletions(queryString);
      };
      end = new java.util.Date().getTime();
      System.out.print(pre + (end - start));
      pre = ", ";
    }
    System.out.print("] " + result.length + " candidates:");
    return result;
  }

  /**
   * Sizes storage from a word count: two nodes per word plus 5 percent plus one for the root, so
   * 20 words give 40 + 2 + 1 = 43 nodes and a growth step of max(10, 0) = 10, while 200000 words
   * give 420001 nodes and steps of 4200. A lexicon built this way always sorts corrections by
   * frequency.
   */
  public Lexicon(int numInitialWords) {
    int numInitializationNodes = numInitialWords * 2;
    numInitializationNodes += numInitializationNodes / 20;
    numInitializationNodes++;
    allocateStorage(numInitializationNodes);
    arraySizeIncrement = Math.max(10, numInitializationNodes / 100);
    println("Nodes allocated  : " + numInitializationNodes);
    println("Nodes used       : " + lastNode);
    println("Growth increment : " + arraySizeIncrement);
    sortByFrequencies = true;
  }

  /**
   * Each word gets frequency 1, and with no frequencies the corrections come back grouped by
   * distance without frequency sorting.
   */
  public Lexicon(String[] words) {
    this(words, null);
  }

  /**
   * frequencies, when given, must be at least as long as words and is paired by index. A word
   * listed twice keeps the frequency of its last occurrence, because findOrMakeString overwrites
   * it.
   */
  public Lexicon(String[] words, int[] frequencies) {
    long start = new java.util.Date().getTime();
    // The estimate counts one node per character not shared with the previous word; the extra slot
    // is the root.
    int numInitializationNodes = computeNumNodes(words);
    numInitializationNodes++;
    sortByFrequencies = (frequencies != null);
    arraySizeIncrement = Math.max(10, numInitializationNodes / 100);
    println("");
    println("Number of strings: " + words.length);
    println("");
    println("Nodes computed   : " + (numInitializationNodes - 1));
    allocateStorage(numInitializationNodes);
    println("Nodes allocated  : " + numInitializationNodes);
    if (frequencies == null) {
      for (int i = 0; i < words.length; i++) {
        findOrMakeString(words[i].toUpperCase(), 1);
      }
    } else {
      for (int i = 0; i < words.length; i++) {
        findOrMakeString(words[i].toUpperCase(), frequencies[i]);
      }
    }
    println("Nodes used       : " + (lastNode + 1));
    println("Growth increment : " + arraySizeIncrement);
    println("");
    long end = new java.util.Date().getTime();
    println("Constructor time : " + (end - start) + " msecs");
  }

  public void addWord(String word) {
    addWord(word, 1);
  }

  /**
   * Adding a word that is already present marks it again and replaces its frequency.
   */
  public void addWord(String word, int frequency) {
    findOrMakeString(word.toUpperCase(), frequency);
  }

  /**
   * Deletion only clears the end-of-word flag: the nodes, their stored frequency and their length
   * bits stay, so a later add reuses them and length pruning still enters them.
   */
  public void deleteWord(String word) {
    int node = findString(word.toUpperCase());
    if (node != NULL) {
      setIsString(node, false);
    }
  }

  public boolean isKeyword(String word) {
    return isWord(word);
  }

  /**
   * The empty string is never a word here, because findPrefix returns the root, whose index equals
   * NULL.
   */
  public boolean isWord(String word) {
    return findString(word.toUpperCase()) != NULL;
  }

  /**
   * Splits on whitespace and returns the lowest frequency among the tokens, so "BARK BAND" reports
   * the smaller of the two; a string with no tokens returns Integer.MAX_VALUE.
   */
  public int wordFrequency(String word) {
    int frequency = Integer.MAX_VALUE;
    StringTokenizer tokenizer = new StringTokenizer(word);
    while (tokenizer.hasMoreTokens()) {
      frequency = Math.min(frequency, stringFrequency(tokenizer.nextToken()));
    }
    return frequency;
  }

  /**
   * Reads the frequency at the node the prefix reaches, whether or not it ends a word; a node
   * created only as part of longer words holds 0, and a missing path also gives 0.
   */
  private int stringFrequency(String prefix) {
    int current = findPrefix(prefix.toUpperCase());
    return current == NULL ? 0 : getFrequency(current);
  }

  public String completeWord(String prefix) {
    return completeWord(prefix, true);
  }

  /**
   * With uniquelyOnly on a frequency-sorted lexicon, returns the completion of highest frequency;
   * otherwise returns the alphabetically first word below the prefix. A prefix that is itself a
   * word can come back unchanged, and an unknown or empty prefix gives "".
   */
  public String completeWord(String prefix, boolean uniquelyOnly) {
    return uniquelyOnly && sortByFrequencies 
        ? (new Cursor()).completeStringByFrequency(prefix.toUpperCase())
        : (new Cursor()).completeString(prefix.toUpperCase());
  }

  /**
   * Returns every word below the prefix, the prefix itself included when it is a word, in
   * alphabetical order; an unknown or empty prefix yields an empty array.
   */
  public String[] wordCompletions(String prefix) {
    return (new Cursor()).stringCompletions(prefix.toUpperCase());
  }

  /**
   * The distance bound grows by one for every lengthDivisor characters: with the default 5,
   * lengths 1 to 5 allow 1, 6 to 10 allow 2, and "INTELLIGENC" (11 letters) allows 3.
   */
  public String[] correctSpelling(String wstr) {
    return correctSpelling(wstr, (wstr.length() - 1) / lengthDivisor + 1);
  }

  /**
   * Results come out nearest first, and within one distance by descending frequency when the
   * lexicon sorts by frequencies.
   */
  public String[] correctSpelling(String wstr, int dist) {
    Vector[] results = correctSpellingInt(wstr.toUpperCase(), dist);
    return (new Cursor()).convertVectorsToArray(results);
  }

  /**
   * Distance charged for splitting the input into two words; split candidates are filed starting
   * at this bucket.
   */
  final int costOfSpaceInsertion = 2;
  final int minWordLength = 2;
  // parallel lexicon arrays
  private char nch[];
  private char ch[];   // Node's character
  private int nchild[];
  /**
   * Links are node indexes and 0 means none, which never clashes with a real link because the root
   * is no node's child or sibling.
   */
  private int child[]; // Node's child pointer	
  private int nsib[];
  /**
   * Siblings are kept in ascending character order by findOrMakeChild and findOrMakeSibling, so
   * depth-first walks reach words in alphabetical order.
   */
  private int sib[];   // Node's sibling pointer
  private boolean nisString[];
  private boolean isString[]; // is Node's a string terminator
  private int nfreq[];
  private int freq[];  // Node's frequency
  private char nhasSize[];
  /**
   * Holds the stringLength bits of every word whose path passes through the node; bits are only
   * ever ORed in.
   */
  private char hasSize[];  // Node's descendants have size n

  /**
   * Collects single-word candidates, then, when dist is at least costOfSpaceInsertion, tries
   * splitting after each position that leaves at least two characters on both sides. Bucket j
   * holds candidates at distance j; a split lands in bucket 2 plus the distance of any corrected
   * half, which stays within dist because that half is corrected with dist - 2.
   */
  private Vector[] correctSpellingInt(String wstr, int dist) {
    // returned columns of Vectors will be an array of each valid correction
    // space differences etc are returned in element 2
    Vector[] results = (new Cursor()).correctSpellingReturnVectors(wstr, dist);
    int numMLDCandidates = (new Cursor()).resultsLength(results);
    if (dist >= costOfSpaceInsertion) {
      int subDist = dist - costOfSpaceInsertion;
      // largestKnownPrefix tracks the node for the first offset characters, advanced by one
      // character per offset, and becomes NULL once that prefix leaves the trie.
      int largestKnownPrefix = findPrefix(wstr.substring(0, 1));
      for (int offset = costOfSpaceInsertion; offset < wstr.length() - 1; offset++) {
        if (largestKnownPrefix != NULL) {
          largestKnownPrefix = findChild(wstr.charAt(offset - 1), largestKnownPrefix);
        }
        boolean prefixIsWord = (largestKnownPrefix == NULL ? false : getIsString(largestKnownPrefix));
        // When single-word candidates exist, only exact two-word splits are added and the scan
        // stops once the prefix leaves the trie; otherwise one half may be corrected while the
        // other is an exact word. For "BARKBAND", offset 4 gives the words BARK and BAND, so "BARK
        // BAND" goes into bucket 2 with the smaller of their frequencies.
        if (numMLDCandidates != 0) {
          if (largestKnownPrefix == NULL) {
            break;
          } else if (prefixIsWord) {
            String suffixWord = wstr.substring(offset);
            boolean suffixWordIsWord = (findString(suffixWord) != NULL);
            if (suffixWordIsWord) {
              String prefixWord = wstr.substring(0, offset);
              results[costOfSpaceInsertion].add(packageStringWithFreq(prefixWord + " " + suffixWord, new Integer(Math.min(getFrequency(largestKnownPrefix), getFrequency(findString(suffixWord))))));
            }
          }
        } else {
          String suffixWord = wstr.substring(offset);
          boolean suffixWordIsWord = (findString(suffixWord) != NULL);
          if (prefixIsWord || suffixWordIsWord) {
            String prefixWord = wstr.substring(0, offset);
            if (prefixIsWord && suffixWordIsWord) {
              // add string like other spelling candidates
              results[costOfSpaceInsertion].add(packageStringWithFreq(prefixWord + " " + suffixWord, new Integer(Math.min(getFrequency(largestKnownPrefix), getFrequency(findString(suffixWord))))));
            } else if (prefixIsWord) {
              // Corrects the suffix with the budget left after the split; its bucket j maps to
              // bucket 2 + j here, and with subDist 0 only exact words come back.
              Vector[] results3 = correctSpellingInt(suffixWord, subDist);
              if (results3.length > 0) {
                for (int j = 0; j < results3.length; j++) {
                  for (int k = 0; k < results3[j].size(); k++) {
                    results[costOfSpaceInsertion + j].add(packageStringWithFreq(prefixWord + " " + packagedString(results3[j].elementAt(k)),
                            new Integer(Math.min(getFrequency(largestKnownPrefix), packagedFreq(results3[j].elementAt(k))))));
                  }
                }
              }
            } else if (suffixWordIsWord) {
              // Mirror case: the prefix is corrected and the exact suffix word is kept.
              Vector[] results2 = correctSpellingInt(prefixWord, subDist);
              if (results2.length > 0) {
                for (int j = 0; j < results2.length; j++) {
                  for (int k = 0; k < results2[j].size(); k++) {
                    results[costOfSpaceInsertion + j].add(packageStringWithFreq(packagedString(results2[j].elementAt(k)) + " " + suffixWord,
                            new Integer(Math.min(packagedFreq(results2[j].elementAt(k)), getFrequency(findString(suffixWord))))));
                  }
                }
              }
            }
          }
        }
      }
    }
    return results;
  }

  /**
   * Counts trie nodes as the characters each word does not share with the word before it; "BAR"
   * then "BARK" gives 3 + 1 = 4. The count is exact when words sharing a prefix sit next to each
   * other, as in sorted input, and makeNode grows storage if it falls short.
   */
  private int computeNumNodes(String[] wArray) {
    String prevString;
    int prev;
    int numNodes;
    int i;
    i = 0;
    prevString = "";
    prev = 0;
    numNodes = 0;
    for (; i < wArray.length; i++) {
      String currString = wArray[i];
      prev = prefix(prevString, currString);
      numNodes += currString.length() - prev;
      prevString = currString;
    }
    return numNodes;
  }

  /**
   * Returns the length of the common prefix, 3 for "BARK" and "BARRY": the first mismatch lowers
   * the loop bound to its own index, which ends the loop.
   */
  private byte prefix(String s1, String s2) {
    byte prefix;
    prefix = (byte) Math.min(s2.length(), s1.length());
    for (byte index = 0; index < prefix; index++) {
      if (s2.charAt(index) != s1.charAt(index)) {
        prefix = index;
      }
    }
    return prefix;
  }

  private char getChar(int i) {
    return ch[i];
  }

  private int getChild(int i) {
    return child[i];
  }

  private int getSibling(int i) {
    return sib[i];
  }

  private boolean getIsString(int i) {
    return isString[i];
  }

  private int getFrequency(int i) {
    return freq[i];
  }

  /**
   * True when the node's length mask shares any bit with bits.
   */
  private boolean getHasSize(int i, char bits) {
    return (hasSize[i] & bits) != 0;
  }

  private char setChar(int i, char ch1) {
    ch[i] = ch1;
    return ch1;
  }

  private int setChild(int i, int i1) {
    child[i] = i1;
    return i1;
  }

  private int setSibling(int i, int i1) {
    sib[i] = i1;
    return i1;
  }

  private boolean setIsString(int i, boolean b) {
    isString[i] = b;
    return b;
  }

  private int setFrequency(int i, int i1) {
    freq[i] = i1;
    return i1;
  }

  /**
   * ORs bits into the mask instead of replacing it, so passing 0 leaves the mask as it was.
   */
  private char setHasSize(int i, char bits) {
    return hasSize[i] |= bits;
  }

  private final char[] stringLengths = { 0x1, 0x2, 0x4, 0x8, 0x10, 0x20, 0x40, 0x80,
      0x100, 0x200, 0x400, 0x800, 0x1000, 0x2000, 0x4000, 0x8000 };

  /**
   * Maps a word length to one bit: lengths below 5 share the lowest bit, 5 to 18 each get their
   * own, and lengths above 18 share the top bit; length 7 gives index 3, bit 0x8.
   */
  private char stringLength(int i) {
    return stringLengths[i < 5 ? 0 : i > 18 ? 15 : i - 4];
  }

  /**
   * ORs the bits for every length from i to j; for "BARQ" with distance 1 that is lengths 3 to 5,
   * giving 0x1 | 0x1 | 0x2 = 0x3. A negative i maps to the lowest bit.
   */
  private char correctionLengths(int i, int j) {
    char correctionLengths = 0;
    for (int index = i; index <= j; index++) {
      correctionLengths |= stringLength(index);
    }
    return correctionLengths;
  }

  private final int NULL = 0;
  private int ROOT = 0;
  /**
   * Index of the last allocated node; makeNode never allocates the root, so the count of nodes
   * used is lastNode + 1.
   */
  private int lastNode = ROOT;
  /**
   * Capacity of each Cursor's node stack, whose slot 0 is never written.
   */
  static final short MAX_STRING_LENGTH = 100;
  /**
   * Number of nodes added each time makeNode runs out of slots.
   */
  private int arraySizeIncrement;
  /**
   * Grows all six arrays to numNodes together, copying existing entries, so each node index stays
   * valid in every array; numNodes must not be below the current length.
   */
  private void allocateStorage(int numNodes) {
    if (ch != null) {
      println("growing storage from " + ch.length + "" + numNodes);
    }
    ch = growArray(ch, numNodes);
    child = growArray(child, numNodes);
    sib = growArray(sib, numNodes);
    freq = growArray(freq, numNodes);
    isString = growArray(isString, numNodes);
    hasSize = growArray(hasSize, numNodes);
  }

  private int[] growArray(int[] base, int sz) {
    int[] newArr;
    newArr = new int[sz];
    if (base != null) {
      System.arraycopy(base, 0, newArr, 0, base.length);
    }
    return newArr;
  }

  private char[] growArray(char[] base, int sz) {
    char[] newArr;
    newArr = new char[sz];
    if (base != null) {
      System.arraycopy(base, 0, newArr, 0, base.length);
    }
    return newArr;
  }

  private boolean[] growArray(boolean[] base, int sz) {
    boolean[] newArr;
    newArr = new boolean[sz];
    if (base != null) {
      System.arraycopy(base, 0, newArr, 0, base.length);
    }
    return newArr;
  }

  /**
   * Tests capacity with the old lastNode before the increment: with 10 slots and lastNode 9,
   * storage grows by arraySizeIncrement and the new node takes index 10.
   */
  private int makeNode(char c) {
    if (lastNode++ >= ch.length - 1) {
      allocateStorage(ch.length + arraySizeIncrement);
    }
    iprintln("makeNode(" + lastNode + "): " + c);
    setChar(lastNode, c);
    setChild(lastNode, NULL);
    setSibling(lastNode, NULL);
    setFrequency(lastNode, 0);
    setHasSize(lastNode, (char) 0);
    return lastNode;
  }

  private int makeFirstChild(char ch, int node) {
    iprintln("*** makeFirstChild: " + ch);
    setChild(node, makeNode(ch));
    return child[node];
  }

  private int makeSibling(char ch, int node) {
    iprintln("*** makeSibling of " + node + ": " + ch);
    setSibling(node, makeNode(ch));
    return sib[node];
  }

  /**
   * Returns node's child for ch, creating it in sorted position: ahead of the first child when ch
   * is smaller, otherwise through findOrMakeSibling, which therefore always starts at a sibling
   * whose character is not above ch.
   */
  private int findOrMakeChild(char ch, int node) {
    indent++;
    int child = getChild(node);
    if (child == NULL) {
      return makeFirstChild(ch, node);
    } else if (ch < getChar(child)) {
      int newChild = makeFirstChild(ch, node);
      setSibling(newChild, child);
      return newChild;
    } else {
      return findOrMakeSibling(ch, child);
    }
  }

  /**
   * Walks the sorted list from node and returns a match, inserts a new node after last and before
   * the first larger character, or appends at the end. Because findOrMakeChild only enters with ch
   * not below the first character, last is set before any insertion, and NULL comes back only for
   * an empty list.
   */
  private int findOrMakeSibling(char ch, int node) {
    int last = NULL;
    for (; node != NULL; last = node, node = getSibling(node)) {
      char ch2 = getChar(node);
      if (ch == ch2) {
        return node;
      } else if (ch < ch2) {
        int newNode = makeSibling(ch, last);
        setSibling(newNode, node);
        return newNode;
      }
    }
    return last != NULL ? makeSibling(ch, last) : NULL;
  }

  /**
   * Walks or creates one node per character, tagging each with the word's length bit so correction
   * can skip subtrees lacking words of useful length, then marks the last node as a word with this
   * frequency, replacing any earlier one. An empty str marks the root.
   */
  private int findOrMakeString(String str, int frequency) {
    char stringLength = stringLength(str.length());
    indent = 0;
    int node = ROOT;
    for (int i = 0; i < str.length(); i++) {
      node = findOrMakeChild(str.charAt(i), node);
      setHasSize(node, stringLength);
    }
    setIsString(node, true);
    setFrequency(node, frequency);
    return node;
  }

  /**
   * A missing path gives NULL, the root's own index, and either branch then yields NULL, so only
   * real end-of-word nodes come back.
   */
  private int findString(String str) {
    int node = findPrefix(str);
    return getIsString(node) ? node : NULL;
  }

  /**
   * Follows one child per character; the empty string gives ROOT, which compares equal to NULL.
   */
  private int findPrefix(String str) {
    int node = ROOT;
    for (int i = 0; i < str.length(); i++) {
      node = findChild(str.charAt(i), node);
      if (node == NULL) {
        return NULL;
      }
    }
    return node;
  }

  /**
   * Scans node's children in list order through findSibling, which recurses once per sibling
   * passed and stops only at a match or the end of the list.
   */
  private int findChild(char ch, int node) {
    int newNode = getChild(node);
    if (newNode == NULL || ch == getChar(newNode)) {
      return newNode;
    } else {
      return findSibling(ch, newNode);
    }
  }

  private int findSibling(char ch, int node) {
    int newNode = getSibling(node);
    if (newNode == NULL || ch == getChar(newNode)) {
      return newNode;
    } else {
      return findSibling(ch, newNode);
    }
  }

  /**
   * Holds traversal state for one query: a stack of the nodes below the starting node and the
   * string they spell. Every Lexicon query creates its own Cursor, so these fields are not shared
   * between calls.
   */
  private class Cursor {

    private int[] nodeStack = new int[MAX_STRING_LENGTH];
    private int nodeStackTop = 0;
    private StringBuffer currentString = new StringBuffer();

    /**
     * Pushing skips NULL, so a push of the root leaves the stack and string unchanged; because
     * slot 0 is never written, currentNode() on an empty stack returns the root.
     */
    private void pushNode(int node) {
      if (node != NULL) {
        nodeStack[++nodeStackTop] = node;
        currentString.append(getChar(node));
      }
    }

    /**
     * Popping an empty stack does nothing, which pairs with the skipped push of the root.
     */
    private void popNode() {
      if (nodeStackTop != 0) {
        nodeStackTop--;
        currentString.setLength(currentString.length() - 1);
      }
    }

    private int currentNode() {
      return nodeStack[nodeStackTop];
    }

    private String currentString() {
      return currentString.toString();
    }

    /**
     * Returns str plus the suffix to the first word found depth-first, the alphabetically first
     * word starting with str; if str is itself a word the suffix is empty. An unknown or empty str
     * gives "".
     */
    public String completeString(String str) {
      int node = findPrefix(str);
      if (node == NULL) {
        return "";
      }
      getStringNode(node);
      return str + currentString();
    }

    /**
     * Descends into the first child and then each later sibling, popping every branch that holds
     * no word, so on success the stack and currentString spell the path from the start node to the
     * word found.
     */
    private int getStringNode(int node) {
      if (getIsString(node)) {
        return node;
      }
      int nextNode;
      if ((nextNode = getChild(node)) != NULL) {
        pushNode(nextNode);
        int stringNode;
        if ((stringNode = getStringNode(nextNode)) != NULL) {
          return stringNode;
        }
        popNode();
        while ((nextNode = getSibling(nextNode)) != NULL) {
          pushNode(nextNode);
          if ((stringNode = getStringNode(nextNode)) != NULL) {
            return stringNode;
          }
          popNode();
        }
      }
      return NULL;
    }

    private int maxFreq;
    private String completion;

    /**
     * Scans the whole subtree and keeps only a word of strictly greater frequency, so ties go to
     * the alphabetically earlier word and words of frequency 0 or less are never chosen; if none
     * qualifies the result is "".
     */
    public String completeStringByFrequency(String str) {
      int node = findPrefix(str);
      if (node == NULL) {
        return "";
      }
      maxFreq = 0;
      completion = null;
      getStringWithHighestFrequency(node);
      return completion == null ? "" : str + completion;
    }

    private void getStringWithHighestFrequency(int node) {
      int nextNode;
      if (getIsString(node)) {
        int ff = getFrequency(node);
        if (ff > maxFreq) {
          maxFreq = ff;
          completion = currentString();
        }
      }
      if ((nextNode = getChild(node)) != NULL) {
        pushNode(nextNode);
        getStringWithHighestFrequency(nextNode);
        popNode();
        while ((nextNode = getSibling(nextNode)) != NULL) {
          pushNode(nextNode);
          getStringWithHighestFrequency(nextNode);
          popNode();
        }
      }
    }

    private Vector completions;

    public String[] stringCompletions(String str) {
      int node = findPrefix(str);
      if (node == NULL) {
        return new String[0];
      }
      completions = new Vector();
      getStrings(node);
      return convertVectorToArray(str, completions);
    }

    /**
     * Preorder walk: a word is recorded before the words below it, and children are visited in
     * ascending character order, which yields alphabetical order.
     */
    private void getStrings(int node) {
      int nextNode;
      if (getIsString(node)) {
        completions.add(currentString());
      }
      if ((nextNode = getChild(node)) != NULL) {
        pushNode(nextNode);
        getStrings(nextNode);
        popNode();
        while ((nextNode = getSibling(nextNode)) != NULL) {
          pushNode(nextNode);
          getStrings(nextNode);
          popNode();
        }
      }
    }

    /**
     * Prepends the prefix, because the cursor string holds only the characters below the prefix
     * node.
     */
    private String[] convertVectorToArray(String prefix, Vector words) {
      int size = words.size();
      String[] results = new String[size];
      for (int i = 0; i < size; i++) {
        results[i] = prefix + ((String) words.elementAt(i));
      }
      return results;
    }

    public String[] correctSpelling(String wstr) {
      return correctSpelling(wstr, (wstr.length() - 1) / lengthDivisor + 1);
    }

    private int minCorrectionLength;
    private int maxCorrectionLength;
    private char correctionLengths; // which node sizes to examine
    // for each run of evalAllStrinmgs
    private Vector arr_v[];
    private String wstr; // the user input string
    private int dist;	 // maximum distance different from user input word

    public String[] correctSpelling(String wstr, int dist) {
      correctSpellingReturnVectors(wstr, dist);
      return convertVectorsToArray(arr_v);

    }

    /**
     * Sets up pruning state for one search: length bounds strlen plus or minus dist, their length
     * mask, a count per character of input still unmatched, and one result Vector per distance 0
     * to dist. For "BARQ" with distance 1, lengths 3 to 5 are kept, gP holds one each of B, A, R
     * and Q, and gVal starts at 4.
     */
    private Vector[] correctSpellingReturnVectors(String wstr, int dist) {
      // *** IMPORTANT *** user input should be made uppercase before being passed here!!!
      this.wstr = wstr;
      this.dist = dist;
      int strlen = wstr.length();

      maxCorrectionLength = strlen + dist;
      minCorrectionLength = strlen - dist;
      correctionLengths = correctionLengths(minCorrectionLength, maxCorrectionLength); // only evaluate nodes holding strings within the correctable length requirement
      // Clears counts from any earlier search; 65536 entries cover every char value.
      for (int i = 0; i < 65536; i++) {
        gP[i] = 0;
      }
      for (int i = 0; i < strlen; i++) {
        gP[(int) wstr.charAt(i)]++;
      }
      cVal = 0;                                   //cVal is Physical Distance from the best possible match...the distance as we travel along the tree in our search
      gVal = strlen;                              //gVal is the number of characters from the input string yet to be evaluated

      // arr is the storage for matches, indexed by edit distance
      arr_v = new Vector[dist + 1];
      for (int i = 0; i < dist + 1; i++) {
        arr_v[i] = new Vector();
      }

      evalAllStringsInSubTree(ROOT);
      return arr_v;
    }

    /**
     * Total number of candidates over all distance buckets.
     */
    private int resultsLength(Vector[] results) {
      int numCorrectSpellingCandidates = 0;
      for (int i = 0; i < results.length; i++) {
        numCorrectSpellingCandidates += results[i].size();
      }
      return numCorrectSpellingCandidates;
    }

    /**
     * Without frequency sorting, buckets are joined in distance order. With it, each bucket is
     * sorted by descending frequency within its own slice after being copied, so distance still
     * ranks first; Arrays.sort on objects is stable, so equal frequencies keep their walk order.
     */
    private String[] convertVectorsToArray(Vector[] results) {
      int numCorrectSpellingCandidates = 0;
      for (int i = 0; i < results.length; i++) {
        numCorrectSpellingCandidates += results[i].size();
      }
      String[] correctSpellingCandidates = new String[numCorrectSpellingCandidates];
      int corCand = 0;
      if (!sortByFrequencies) {
        for (int i = 0; i < results.length; i++) {
          for (int j = 0; j < results[i].size(); j++) {
            correctSpellingCandidates[corCand] = (String) results[i].elementAt(j);
            corCand++;
          }
        }
      } else {
        Object[] sortArray = new Object[numCorrectSpellingCandidates];
        for (int i = 0; i < results.length; i++) {
          for (int j = 0; j < results[i].size(); j++) {
            sortArray[corCand] = results[i].elementAt(j);
            corCand++;
          }
          Arrays.sort(sortArray, corCand - results[i].size(), corCand, new FrequencyComparator());
        }
        for (int i = 0; i < correctSpellingCandidates.length; i++) {
          correctSpellingCandidates[i] = (String) ((Object[]) sortArray[i])[0];
        }
      }
      return correctSpellingCandidates;
    }

    class FrequencyComparator implements java.util.Comparator {

      /**
       * Orders packaged [string, frequency] pairs by descending frequency by comparing the second
       * argument's frequency to the first's.
       */
      public int compare(Object v1, Object v2) {
        return ((Comparable) ((Integer) ((Object[]) v2)[1])).compareTo(((Object[]) v1)[1]);
      }

      public boolean equals(Object obj) {
        return super.equals(obj);
      }
    }
    final private int numBuckets = 65536; //Unicode could be any value from 0 to 65536
    //ASCII would be 0 to 256
    private int[] gP = new int[numBuckets];
    private int cVal;
    private int gVal;

    /*
     * Reverts the distance bookkeeping done for a node when leaving it.
     */
    private void undoSimplDist(boolean matched, char ch) {
      // Reverses exactly the step evalAllStringsInSubTree took on entering the node: a matched
      // character goes back into the counts and the unmatched total, an unmatched one gives back
      // its distance.
      if (matched) {
        gP[(int) ch]++;
        gVal++;
      } else {                             //previous char was NOT a match
        cVal--;                              //so decrement the edit distance distance by one	
      }
    }

    /**
     * Keeps the counting state in step with the stack: entering a node either consumes its
     * character from gP or adds one to cVal, and leaving undoes it. cVal counts path characters
     * absent from the remaining input, so the subtree is dropped as soon as it exceeds dist.
     */
    private void evalAllStringsInSubTree(int currentNode) {
      boolean matched;
      char ch;
      // level is the length of the word ending at this node, since the stack holds only nodes
      // below the root.
      int level = nodeStackTop + 1;

      if (level > maxCorrectionLength) {
        return;
      }
      // The root is exempt because its mask is never set.
      if (currentNode != NULL && !getHasSize(currentNode, correctionLengths)) { //checks that nodes below contain at least one string of the size spell-corrected.
        return;
      }
      pushNode(currentNode);
      ch = getChar(currentNode);

      // For "BARQ" with distance 1, the path B, A, R consumes three counts and leaves gVal 1; K is
      // unmatched and raises cVal to 1, still allowed, while going on to S raises cVal to 2 and
      // cuts that branch off.
      matched = gP[(int) ch] > 0;
      if (currentNode != NULL) {            //the root node holds no character
        if (matched) {
          gP[(int) ch]--;
          gVal--;
        } else {                             //char is not in the input string
          cVal++;                              //so increase the edit distance by one
          if (dist < cVal) {
            undoSimplDist(matched, ch);
            popNode();
            return;
          }
        }
      }
      // A word is scored only if it is long enough and at most dist input characters remain
      // unmatched; BARK passes with gVal 1, and limDist("BARQ", "BARK", 1) returns 1, filing it in
      // bucket 1 with its frequency.
      if (getIsString(currentNode)
              && level >= minCorrectionLength && !(gVal > dist)) {
        String ss = currentString();
        int fid = limDist(wstr, ss, dist);
        if (fid >= 0) {
          arr_v[fid].addElement(packageStringWithFreq(ss, new Integer(getFrequency(currentNode))));
        }

      }
      int nextNode;
      if ((nextNode = getChild(currentNode)) != NULL) {
        evalAllStringsInSubTree(nextNode);
        while ((nextNode = getSibling(nextNode)) != NULL) {
          evalAllStringsInSubTree(nextNode);
        }
      }
      if (currentNode != NULL) {
        undoSimplDist(matched, ch);
      }
      popNode();

      return;
    }

  }
  /**
   * Characters per unit of default correction distance; must be nonzero since correctSpelling
   * divides by it.
   */
  public int lengthDivisor = 5;           // public user setting
  /**
   * Set by the constructors; decides how candidates are packaged and whether corrections and
   * completeWord use frequencies.
   */
  private boolean sortByFrequencies;

  /**
   * Candidates are [string, Integer frequency] pairs when frequency sorting is on and plain
   * strings otherwise; packagedString and packagedFreq read either form, the latter reporting 1
   * for a plain string.
   */
  Object packageStringWithFreq(String str, Integer freq) {
    if (sortByFrequencies) {
      return new Object[]{str, freq};
    } else {
      return str;
    }
  }

  // the string and frequency of a candidate made by packageStringWithFreq, which holds no
  // frequency when the lexicon is not sorted by frequencies
  private String packagedString(Object candidate) {
    return sortByFrequencies ? (String) ((Object[]) candidate)[0] : (String) candidate;
  }

  private int packagedFreq(Object candidate) {
    return sortByFrequencies ? ((Integer) ((Object[]) candidate)[1]).intValue() : 1;
  }

  /**
   * Computes the edit distance, counting an insertion, deletion or substitution as 1 and a swap of
   * adjacent letters as 1 in total, and returns it when at most edistLim, else -1. Only a band of
   * cells around the diagonal is computed; for "BAR" against "BARKS" with limit 1 the length gap
   * of 2 returns -1 at once.
   */
  private int limDist(String wstrOrig, String wstrArg, int edistLim) {   // edistLim = max allowable edit distance
    int edist;	// difference in length of the two strings.
    int arg1len;  	// length of arg1.
    int arg2len;  	// length of arg2.
    int i;
    int j;		// current row and column in d[i,j]. 	
    int edistI; 	// current i value for edist.
    int edistJ; 	// current j value for edist.                   
    boolean fimE1; 	// did we terminate edist? 1st pass through loop.
    boolean fimE2; 	// did we terminate edist? 2nd pass through loop.
    int startJ;     // first column evaluated in the current row.
    int endJ;       // last column evaluated in the current row.
    int nextStartJ; // start column carried to the next row.
    int nextEndJ;   // end column carried to the next row.

    arg1len = wstrOrig.length();       		//length of string supplied
    arg2len = wstrArg.length();        		//length of string in Lexicon
    int[][] d = new int[arg1len + 1][arg2len + 1];//holds the computed values	
    boolean[][] backS = new boolean[arg1len + 1][arg2len + 1]; //marks cells reached by a transposition

    //if difference in size is too big return 
    edist = arg1len > arg2len ? arg1len - arg2len : arg2len - arg1len;
    if (edist > edistLim) {
      return -1;
    }

    for (i = 0; i <= arg1len; i++) {
      d[i][0] = i;
    }

    for (j = 1; j <= arg2len; j++) {
      d[0][j] = j;
    }

    // Prefilling with edistLim + 1 makes any cell the band skips read as already over the limit
    // when a neighbour uses it.
    for (i = 1; i <= arg1len; i++) {   			//non Earlystop initializations		
      for (j = 1; j <= arg2len; j++) {
        d[i][j] = edistLim + 1;
        backS[i][j] = false;
      }
    }

    //Earlystop initializations
    int e1 = edistLim + 1 < arg1len ? edistLim + 1 : arg1len;   // finds the smallest of distlim+1 and arg1len
    // The first row covers columns 1 to e2, those within edistLim of the start; rows past e1 push
    // the left edge right by one each.
    int e2 = edistLim < arg2len ? edistLim : arg2len;  // finds smallest of edistlim and arg2len
    fimE1 = false;						    //initialize to false dont terminate distance as yet.
    fimE2 = false;
    endJ = e2;
    nextEndJ = e2;
    startJ = 1;
    nextStartJ = 1;

    // Each row widens the right edge by one while it is short of the last column or was cut in the
    // previous row, and moves the left edge when the previous row was cut on the left or the row
    // is past e1.
    for (i = 1; i <= arg1len; i++) {   			//main loop of algo
      if (fimE1 || i > e1) {
        startJ = nextStartJ + 1;
      }
      if (fimE2 || endJ < arg2len) {
        endJ = nextEndJ + 1;
      }
      fimE1 = false;
      fimE2 = false;
      nextStartJ = startJ;
      nextEndJ = endJ;
      for (j = startJ; j <= endJ; j++) {
        if (i == 0 || j == 0) {
          continue;
        }
        int g = 0;
        // For "AB" against "BA", cell (1,1) costs 1; at (2,2) the letters are swapped neighbours,
        // so the cell copies d[1][1] = 1 and the swap costs 1 in total. backS keeps a swap cell
        // from starting another swap at the next diagonal cell.
        if (wstrOrig.charAt(i - 1) == wstrArg.charAt(j - 1)) {
          g = 0; //THE LETTERS WERE EQUAL
        } else {
          boolean transposition = false;
          if (i > 1 && j > 1 && !backS[i - 1][j - 1]) { 
            transposition = ((wstrOrig.charAt(i - 1) == wstrArg.charAt(j - 2)) && (wstrOrig.charAt(i - 2) == wstrArg.charAt(j - 1)));
          }
          if (transposition) {
            g = 0;
            backS[i][j] = true;
          } else {
            g = 1; //THE LETTERS WERE NOT EQUAL
          }
        }
        if (g == 0) {
          d[i][j] = d[i - 1][j - 1];                  //set to previous value
        } else {
          edistI = d[i - 1][j] + 1;  //the deletion distance
          edistJ = d[i][j - 1] + 1;  //the insertion distance
          int tmp = edistI < edistJ ? edistI : edistJ;
          tmp = tmp < (g + d[i - 1][j - 1]) ? tmp : (g + d[i - 1][j - 1]);
          d[i][j] = tmp;

          // Only mismatch cells are tested against the limit; one left of the final diagonal moves
          // the next row's start past this column, and the first one right of it caps the next
          // row's end just before it.
          if (d[i][j] > edistLim) {                             //edit distance is too big
            if (j - i == arg2len - arg1len) {                 //on the diagonal leading to the final cell, the distance cannot shrink again
              return -1;
            } else if (j - i < arg2len - arg1len) {            //we will never reach matrix square n,m 
              fimE1 = true;
              nextStartJ = j + 1; 					//start looping at next column
            } else {
              if (!fimE2) {
                nextEndJ = j - 1;
                fimE2 = true;
              }
            }
          }
        }
      }
    }

    // For "BARQ" against "BARK" with limit 1 this returns 1.
    return d[arg1len][arg2len] <= edistLim ? d[arg1len][arg2len] : -1;
  }
}
