/*
 * Dispatches on the first command-line argument and the argument count to routines that create,
 * extend, build or query an index through the search engine's Index API. The indexing paths open
 * or create an Index, or a DoubleIndex when the type is "double", then add files, call build, and
 * close the index in a finally block. The query paths open an index, build a TfIdfQuery or
 * FlatXMLTfIdfQuery, call collectMatches before execute, and print each name with a score to two
 * decimals. For target-aware queries, matched target keywords become XMLTarget objects, and the
 * stored document is reparsed when some target still lacks an XPath. An unknown index type prints
 * usage and exits the JVM.
 */
package com.ibm.hrl.juru.xmlsearch.utils;

import com.ibm.hrl.juru.DocScore;
import com.ibm.hrl.juru.Document;
import com.ibm.hrl.juru.DoubleIndex;
import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.IndexCreationParams;
import com.ibm.hrl.juru.IndexOpenParams;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Keyword;
import com.ibm.hrl.juru.Language;
import com.ibm.hrl.juru.Phrase;
import com.ibm.hrl.juru.Result;
import com.ibm.hrl.juru.StemmedLanguage;
import com.ibm.hrl.juru.TfIdfQuery;
import com.ibm.hrl.juru.filters.Filter;
import com.ibm.hrl.juru.storage.ForwardIndex;
import com.ibm.hrl.juru.storage.ForwardIndexCreationParams;
import com.ibm.hrl.juru.storage.Occurrence;
import com.ibm.hrl.juru.storage.PersistentStore;
import com.ibm.hrl.juru.storage.PersistentStoreFactory;
import com.ibm.hrl.juru.xml.Tags;
import com.ibm.hrl.juru.xml.XmlMetaData;
import com.ibm.hrl.juru.xml.XmlParserException;
import com.ibm.hrl.juru.xmlsearch.Constants;
import com.ibm.hrl.juru.xmlsearch.FlatXMLTfIdfQuery;
import com.ibm.hrl.juru.xmlsearch.ResultDoc;
import com.ibm.hrl.juru.xmlsearch.XMLDocument;
import com.ibm.hrl.juru.xmlsearch.XMLTarget;
import com.ibm.hrl.juru.xmlsearch.XMLogicalDocument;
import com.ibm.hrl.juru.xmlsearch.distributedIndex.DistributedQuery;
import com.ibm.hrl.juru.xmlsearch.distributedIndex.DistributedResult;
import com.ibm.hrl.juru.xmlsearch.distributedIndex.KillPackage;
import com.ibm.hrl.juru.xmlsearch.distributedIndex.RemotePlatform;
import com.ibm.hrl.juru.xmlsearch.exceptions.NotXmlDocException;
import com.ibm.hrl.juru.xmlsearch.xmlparsing.SaxGetXPath;
import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.WorkManagerName;
import com.ibm.hrl.workmanager.ThreadFactory;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Vector;

/**
 *
 * This class contains examples for using the Juru API.
 * <p>Examples performs one of the actions: index, build,
 * queryWithTargets, distributedQuery, add or juruQuery.</p>
 * <p><B>index</B></p>
 * <p>Usage:</p>
 * <code>Examples&nbsp;index</code>&nbsp;workDir indexType(flat/double)
 *  stopWordsFile metaDataFile FileToIndex breakingTags
 * <p><B>add</B></p>
 * <p>Usage:</p>
 * <code>Examples&nbsp;add workDir indexType(flat/double) file_to_index</code>
 * <p><B>juruQuery</B></p>
 * runs a query without the XML fields <p>
 * <B><code>juruQuery</code>&nbsp;workDir "query"&nbsp;numResults</B><p>
 * <p><B>queryWithTargets</B><p>
 * <B><code>queryWithTargets</code></B>&nbsp;workDir indexType(flat/double)
 * query numResults targetElements
 *
 * <p><B>distributedQuery</B></p>
 * <p>Usage:</p>
 * <code>distributedQuery&nbsp;workDir1 workDir2 workDir3 query
 * numResults targetElements</code>
 * <p>
 * The distributed query starts two remote platforms on the local host
 * for the first two directories and uses the third directory
 * as a local index. The query is issued to all three locations.</p>
 * <p><B>build</B></p>
 * <p>Usage:</p>
 * <code>Examples&nbsp;build&nbsp;workDir</code> or
 * <code>Examples&nbsp;build&nbsp;newIndexDir forwardDir
 * stopWordsFile</code>
 * <p><B>Help</B></p>
 * <code>Examples</code>
 */

public class Examples implements Constants {

    /**
     * Sets the debug level to 2 on construction, so it is in effect before main dispatches any
     * command.
     */
    public Examples() {
        Debug.setDebugLevel(2);
    }


    /**
     * Opens an existing index read-write, adds everything under fileToIndex, then builds and
     * closes it. The types "flat" and "xml" both open a plain Index, and "double" opens a
     * DoubleIndex. Any other type prints usage and ends the process. Failures are printed, not
     * thrown.
     */
    void addToIndex(String workdir, String indexType, String fileToIndex) {
        System.out.println("addToIndex: open existing index, " +
                           "index files and then close the index");
        try {
            Index index = null;
            IndexOpenParams indexOpenParams =
            new IndexOpenParams(new File(workdir));
            // documents are added, so the index is opened read-write, as in build
            indexOpenParams.setMode(PersistentStore.READ_WRITE_MODE);

            if (indexType.toLowerCase().equals("flat"))
                index = new Index(indexOpenParams);
            else if (indexType.toLowerCase().equals("xml"))
                index = new Index(indexOpenParams);
            else if (indexType.toLowerCase().equals("double"))
                index = new DoubleIndex(indexOpenParams);
            else {
                usage();
                System.exit(0);
            }

            // Timing starts after the index is open, so it covers only adding and building. The
            // printed figure is whole seconds because long division truncates, e.g. 2999 ms prints
            // 2.
            long startTime = System.currentTimeMillis();

            try {
                // build follows addDirectory so the added files are taken into the built index,
                // and the finally block closes the index even when either step throws.
                index.addDirectory(new File(fileToIndex));
                index.build();
            } finally {
                index.close();
            }

            long timeToIndex = System.currentTimeMillis() - startTime;
            System.out.println("indexing time: " + (timeToIndex / 1000));

            System.out.println("---------------Finished adding to index in " +
                               workdir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new stemmed index in workdir, with stopwords from stopTermsFile and XML metadata
     * from metaDataFile. It indexes the tree under fileToIndex using breakingTags and
     * childrenTags, stores breakingTags as an index property, then builds and closes. The three
     * accepted types differ only in the message printed and in DoubleIndex for "double"; "flat"
     * and "xml" both create a plain Index.
     */
    void createIndex(String workdir, String indexType, String stopTermsFile,
                     String metaDataFile, String fileToIndex,
                     String breakingTags, String appendTags,
                     String subDocStr, String childrenTags) {
        System.out.println("createIndex: create a Stemmed index, " +
                           "index files and then close the index");
        try {
            StemmedLanguage language =
            new StemmedLanguage(Language.readStopwordsFromList(stopTermsFile));

            Index index = null;
            IndexCreationParams indexCreationParams =
            new IndexCreationParams(new File(workdir), language);

            indexCreationParams.setXmlMetaData(new XmlMetaData(metaDataFile));

            if (indexType.toLowerCase().equals("flat")) {
                System.out.println("Do not append contextId to content");
                index = Index.createIndex(indexCreationParams);
            }
            else if (indexType.toLowerCase().equals("xml")) {
                System.out.println("Appending contextId to content");
                index = Index.createIndex(indexCreationParams);
            }
            else if (indexType.toLowerCase().equals("double")) {
                System.out.println(
                "Double Index and do not append contextId to content");
                index = DoubleIndex.createIndex(indexCreationParams);
            }
            else {
                usage();
                System.exit(0);
            }

            long startTime = System.currentTimeMillis();

            try {
                // "true" and "T" are accepted in any letter case. Any other text yields false.
                boolean appendTargetsToContent =
                (new Boolean(appendTags)).booleanValue() || "T".equalsIgnoreCase(appendTags);
                // subDocStr must be a decimal integer. Otherwise NumberFormatException reaches the
                // outer handler after the finally block has closed the index, so nothing is added
                // or built.
                int subDoc = (new Integer(subDocStr)).intValue();

                File dir = new File(fileToIndex);
                // The seven-argument index command passes null for childrenTags, and that null
                // goes straight to the Tags constructor here.
                Utils.addDirectory(
                    index, dir,
                    false, new Tags(breakingTags), appendTargetsToContent, subDoc,
                    false, new Tags(childrenTags));

                // Stores the raw breakingTags string under this key on the index before build
                // runs.
                index.setProperty("index_breaking-tags", breakingTags);
                index.build();
            } finally {
                index.close();
            }

            long timeToIndex = System.currentTimeMillis() - startTime;
            System.out.println("indexing time: " + (timeToIndex / 1000)
                               + " sec");
            System.out.println("---------------Finished creating an index in " +
                               workdir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens an existing index with the default mode of IndexOpenParams, using the same type
     * mapping as addToIndex. If opening throws, the exception is printed and null is returned, so
     * callers must allow for null. An unknown type prints usage and exits.
     */
    public Index openIndex(String workdir, String indexType) {
        Index index = null;

        try {
            IndexOpenParams indexOpenParams =
            new IndexOpenParams(new File(workdir));

            if (indexType.toLowerCase().equals("flat")) {
                index = new Index(indexOpenParams);
            }
            else if (indexType.toLowerCase().equals("xml"))
                index = new Index(indexOpenParams);
            else if (indexType.toLowerCase().equals("double"))
                index = new DoubleIndex(indexOpenParams);
            else {
                usage();
                System.exit(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return index;
    }

    // opens an existing index in read-write mode and builds it
    public void build(String indexDir) {
        try {
            IndexOpenParams indexOpenParams =
            new IndexOpenParams(new File(indexDir));
            indexOpenParams.setMode(PersistentStore.READ_WRITE_MODE);

            Index index = new Index(indexOpenParams);

            // This timing covers build and close only, not opening the index.
            long startTime = System.currentTimeMillis();

            index.build();
            index.close();

            long timeToIndex = System.currentTimeMillis() - startTime;
            System.out.println("build time: " + (timeToIndex / 1000)
                               + " sec");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // builds a new index from a forward index
    public void build(String indexDir,
                      String forwardDir, String stopTermsFile) {
        // Stopwords are read before the new index is created, so an unreadable stopword file
        // aborts before anything is created in indexDir.
        try {
            StemmedLanguage language =
            new StemmedLanguage(Language.readStopwordsFromList(stopTermsFile));

            Index index = Index.createIndex(
                new IndexCreationParams(
                    new File(indexDir), language));
            // The forward index in forwardDir is handed to build, which fills the new index from
            // it; no source files are added here.
            ForwardIndex forwardIndex =
            PersistentStoreFactory.createForwardIndex(
                new ForwardIndexCreationParams(new File(forwardDir)));

            long startTime = System.currentTimeMillis();

            index.build(forwardIndex);
            index.close();

            long timeToIndex = System.currentTimeMillis() - startTime;
            System.out.println("build time: " + (timeToIndex / 1000)
                               + " sec");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the six-argument form, with no filters.
     */
    public Result queryWithTargets(String workdir, String indexType,
                                   String queryInput, String numResults,
                                    String targetElements) throws 
                                     JuruException {
        return queryWithTargets(
            workdir, indexType, queryInput, numResults, targetElements, null);
    }

    /**
     * Opens the index, runs the query, prints each hit with its XPaths and closes the index.
     * Prints the total wall time in seconds
     * with the fraction kept, e.g. 1234 ms prints 1.234. Returns null when the query step fails.
     */
    public Result queryWithTargets(String workdir, String indexType,
                                   String queryInput, String numResults,
                                    String targetElements,
                                    Filter[] filters) throws 
                                     JuruException {
        // startTime is taken before the index is opened, so the total includes opening, querying,
        // printing and closing. openIndex can return null, and the close below is guarded for that
        // case.
        long startTime = System.currentTimeMillis();
        // open the index
        Index index = openIndex(workdir, indexType);
        // execute the given query

        Result result = executeTheQuery(
            index, indexType, queryInput, numResults, targetElements, filters);

        // print each hit with its XPaths while the index is open
        if (result != null) {
            try {
                // getBestDocs gives null for no results
                DocScore[] best = result.getBestDocs(result.getNumOfResults());
                printResultsAndXpaths(index, best == null ? new DocScore[0] : best);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The index is closed only after printing because printResultsAndXpaths reads stored
        // documents through it.
        if (index != null)
            index.close();

        long totalTime = System.currentTimeMillis();

        System.out.println("--- Total time (sec): " +
                           ((double)(totalTime - startTime) / 1000.0));

        return result;
    }

    /**
     * Parses numResults as the document count, falling back to 10 when it is not an integer. It
     * builds a FlatXMLTfIdfQuery for "flat" or "double", while any other type, "xml" included,
     * prints usage and exits. It then collects matches and executes the query against the index.
     * Exceptions are printed and null is returned.
     */
    public Result executeTheQuery(Index index, String indexType,
                                  String queryInput, String numResults,
                                  String targetElements, Filter[] filters) 
                                   throws JuruException {
        TfIdfQuery query = null;
        Result result = null;

        try {

            System.out.println(queryInput);

            int numDocs = 10;

            try {
                // For example, "abc" or "" fall back to 10, while "-5" parses and is passed on
                // unchanged.
                numDocs = (new Integer(numResults)).intValue();
            } catch (Exception e) {
                System.out.println(
                    "Invalid numResults, retrieving 10 best results");
            }

            if (indexType.toLowerCase().equals("flat")) {
                query = new FlatXMLTfIdfQuery(
                    queryInput, numDocs, new Tags(targetElements), filters);
            }
            else if (indexType.toLowerCase().equals("double")) {
                query = new FlatXMLTfIdfQuery(
                    queryInput, numDocs, new Tags(targetElements), filters);
            }
            else {
                usage();
                System.exit(0);
            }

            long start = System.currentTimeMillis();
            // collectMatches is called before execute, the same order juruQuery uses, and execute
            // gets 2 as its second argument in both places.
            query.collectMatches();
            result = query.execute(index, 2);

            long finish = System.currentTimeMillis();
            // Prints elapsed seconds with the fraction, e.g. 250 ms prints 0.25. Parsing
            // numResults and building the query are not included in this time.
            System.out.println("--- Time to run the query (sec): " +
                               ((double)(finish - start) / 1000.0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Starts two RemotePlatform servers on the local host, on ports 1024 and 1025, serving
     * workDir1 and workDir2. It then queries them together with workDir3, opened locally. The
     * ports are fixed, so both must be free. Results are printed and also returned, and the two
     * platforms are stopped.
     */
    public DistributedResult distributedQuery(String workDir1,
                                              String workDir2, String workDir3,
                                              String queryInput,
                                              String numResults,
                                              String targetElements) throws
                                               Exception {
        int port1 = 1024;
        int port2 = 1025;

        // The first two locations name the remote platforms with a "*Remote*:host:port" string;
        // the third is a plain directory opened locally.
        String[] locations = new String[3];

        locations[0] = "*Remote*:localhost:" + port1;
        locations[1] = "*Remote*:localhost:" + port2;
        locations[2] = workDir3;

        // Each platform runs on its own thread started by initSingleIndex. The returned
        // RemotePlatform objects are not kept; the two platforms are stopped later through
        // KillPackage by location string.
        initSingleIndex(port1, workDir1);
        initSingleIndex(port2, workDir2);

        int numDocs = 10;

        try {
            numDocs = (new Integer(numResults)).intValue();
        } catch (Exception e) {
            System.out.println("Invalid numResults, retrieving 10 best results");
        }

        // Unlike executeTheQuery, no filters are passed. numDocs falls back to 10 the same way as
        // there.
        DistributedQuery dq = new DistributedQuery(
            queryInput, numDocs, new Tags(targetElements));
        try {
            DistributedResult dr = dq.execute(locations);

            // Prints every document score the distributed result gathered across the three
            // locations.
            printResults(dr.getAllDocScores());

            return dr;
        } finally {
            // stop the two platforms started above, also when the query fails
            new KillPackage(new String[] { locations[0], locations[1] }).execute();
        }

    }

    /**
     * Runs a plain TfIdfQuery with no target elements on a plain Index opened with default
     * parameters. It prints the best numDocs names and scores and reports open time and query time
     * separately. numResults falls back to 10 when it is not an integer.
     */
    void juruQuery(String workdir, String queryInput, String numResults) {
        System.out.println("query: run a query over an index");
        TfIdfQuery query = null;
        Result result = null;

        try {
            long start = System.currentTimeMillis();

            System.out.println("\n\n" + queryInput);

            int numDocs = 10;

            try {
                numDocs = (new Integer(numResults)).intValue();
            } catch (Exception e) {
                System.out.println(
                    "Invalid numResults, retrieving 10 best results");
            }


            IndexOpenParams indexOpenParams =
            new IndexOpenParams(new File(workdir));

            Index index = new Index(indexOpenParams);
            long beforeCollectMatchTime;

            try {
                query = new TfIdfQuery(queryInput);

                // Open time is measured from start, so it also covers printing the query and
                // parsing numResults.
                beforeCollectMatchTime = System.currentTimeMillis();

                System.out.println("--- Time to open the index (sec): " +
                                   ((double)(beforeCollectMatchTime - start) / 1000.0));
                query.collectMatches();

                result = query.execute(index, 2);

                // getBestDocs gives null for no results
                DocScore[] best = result.getBestDocs(numDocs);
                // Unlike queryWithTargets, the cut to numDocs is made here on the Result.
                printResults(best == null ? new DocScore[0] : best);
            } finally {
                index.close();
            }

            // Query time runs from just before collectMatches to after close, so it includes
            // printing and closing.
            long finish = System.currentTimeMillis();
            System.out.println("--- Time to run the query (sec): " +
                               ((double)(finish - beforeCollectMatchTime) / 1000.0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints each name and normalized score tab-separated to two decimals; DecimalFormat rounds
     * half-even by default, e.g. 0.8765 prints 0.88. An empty array prints "No results", and a
     * null array throws NullPointerException.
     */
    void printResults(ResultDoc[] results) {
        if (results.length > 0) {
            DecimalFormat nf = new DecimalFormat("0.00");
            for (int i = 0; i < results.length; i++) {
                System.out.println('\n' +
                                   results[i].getName() + "\t" +
                                   nf.format(results[i].getNormalizedScore()));
            }
        }
        else {
            System.out.println("No results");
        }
    }

    /**
     * Wraps each DocScore in a ResultDoc, keeping order, so one printer serves both types. results
     * must not be null.
     */
    void printResults(DocScore[] results) {
        ResultDoc resultDoc[] = new ResultDoc[results.length];

        for (int i = 0; i < resultDoc.length; i++) {
            resultDoc[i] = new ResultDoc(results[i]);
        }

        printResults(resultDoc);
    }

    /**
     * Wraps each DocScore in a ResultDoc and returns whatever the ResultDoc form returns.
     */
    public XMLTarget [][] printResultsAndXpaths(Index index, DocScore[] score) throws
     XmlParserException, NotXmlDocException, JuruException {
        ResultDoc[] results = new ResultDoc[score.length];

        for (int i = 0; i < score.length; i++) {
            results[i] = new ResultDoc(score[i]);
        }

        return printResultsAndXpaths(index, results);
    }

    /**
     * For each result, prints the name and score, then scans its matches for single keywords whose
     * lowercased word starts with "#te#.". The rest of that word is the target name, and each of
     * its occurrences yields an XMLTarget with that sentence number. getResultXPath fills in
     * missing XPaths and the resolved XPaths are printed. Returns one array per result, with a
     * null entry where a result had no match list, or null overall when results is empty.
     */
    public XMLTarget [][] printResultsAndXpaths(Index index, ResultDoc[] results)
     throws XmlParserException, NotXmlDocException, JuruException {
        XMLTarget[][] xmlTargets = null;
        if (results.length > 0) {
            xmlTargets = new XMLTarget[results.length][];
            DecimalFormat nf = new DecimalFormat("0.00");

            for (int i = 0; i < results.length; i++) {
                System.out.println('\n' +
                                   results[i].getName() + "\t" +
                                   nf.format(results[i].getNormalizedScore()));

                Vector matches = results[i].getMatches();
                Vector targets = new Vector();
                if (matches != null) {
                    for (int j = 0; j < matches.size(); j++) {
                        DocScore.Match m = (DocScore.Match)matches.elementAt(j);
                        Keyword k = m.getKeyword();
                        // Phrases are skipped, so only single keywords can yield targets.
                        if (k instanceof Phrase)
                            continue;
                        String word = k.getWord().toLowerCase();
                        if (word == null)
                            continue;
                        // Keywords with this prefix are skipped and produce no target.
                        if (word.startsWith("##.root.##"))
                            continue;
                        if (word.startsWith("#te#.")) {
                            // For example, the word "#te#.section" gives the target "section".
                            String target = word.substring("#te#.".length());
                            Occurrence[] occurrences = m.getOccurrences();
                            for (int ii = 0; ii < occurrences.length; ii++) {
                                int sentenceNum = occurrences[ii].getSentenceNum();
                                XMLTarget xmlTarget = new XMLTarget(target, sentenceNum);
                                String rootXPath = null; 
                                // Only sentence 0 can get the stored "juruxml.root.xpath" property
                                // as its XPath. Other sentences keep a null XPath, which makes
                                // getResultXPath parse the document.
                                if (sentenceNum==0) {
                                    rootXPath = (String)results[i].getDocumentProperty("juruxml.root.xpath");
                                }
                                if (rootXPath != null) {
                                    xmlTarget.setTargetXPath(rootXPath);
                                }
                                targets.addElement(xmlTarget);
                                
                            }
                        }
                        
                    }
                    // Stays null when no target matched; getResultXPath turns that into an empty
                    // array, so the print loop below does nothing.
                    XMLTarget[] targetsArr = null;
                    if (targets.size() > 0) {
                        targetsArr = new XMLTarget[targets.size()];
                        targets.toArray(targetsArr);
                    }

                    XMLTarget[] snapResults = getResultXPath(index, results[i].getDocID(), results[i].getName(), targetsArr);
                    for (int ii=0; ii < snapResults.length; ii++) {
                        System.out.println("\nXPath= " + snapResults[ii].getTargetXPath());
                    }
                    xmlTargets[i] = snapResults;
                }
            }
        }
        else {
            System.out.println("No Results");
        }
        return xmlTargets;
    }

    /**
     * Returns an empty array for null targets, and returns the targets unchanged when each already
     * has an XPath. Otherwise it fetches the stored document by docID, and for an
     * XMLogicalDocument or XMLDocument lets SaxGetXPath parse the contents to resolve the targets.
     * Other document kinds get the targets back as they are, possibly with null XPaths.
     */
    XMLTarget[] getResultXPath(Index index, int docID, String docName, XMLTarget[] targets) throws
     XmlParserException, NotXmlDocException, JuruException {
        // no target matches in this document
        if (targets == null) {
            return new XMLTarget[0];
        }
        // parse the document only if some target has no XPath yet
        boolean needToParse = false;
        for (int i=0; i < targets.length; i++) {
            if (targets[i].getTargetXPath()==null) {
                needToParse = true;
                break;
            }
        }
        if (needToParse == true) {
            System.out.println("Need to parse the file");
            Document doc =
            index.getDocStorage().getDocument(docID);

            if ((doc instanceof XMLogicalDocument) || (doc instanceof XMLDocument)) {
                {
                    SaxGetXPath snap = new SaxGetXPath(docName);
                    XMLTarget[] snapResults = snap.getXPath(index, doc.getContents(Integer.MAX_VALUE), targets);
                    return snapResults;
                }
            }
        }
        return targets;
    }

    /**
     * Creates a server for workDir on the given port and starts it on a thread from a
     * ThreadFactory named by WorkManagerName. The method returns once the thread is started.
     */
    RemotePlatform initSingleIndex(int port, String workDir) throws Exception {
        RemotePlatform remoteplatform = new RemotePlatform(port, workDir);

        // start the platform in its own thread
        ThreadFactory factory =
        new ThreadFactory(WorkManagerName.getWorkManagerName());
        factory.createThreadAdapter(remoteplatform).start();
        return remoteplatform;
    }


    /**
     * args should be one of the following:<br>
     * index workDir indexType stopWordsFile metaDataFile FileToIndex 
     * breakingTags<br>
     * index workDir indexType stopWordsFile metaDataFile FileToIndex 
     * breakingTags appendTags(T/F) subDocSize childrenTags<br>
     * build workDir<br>
     * build newIndexDir forwardDir stopWordsFile<br>
     * queryWithTargets workDir indexType(flat/double) query numResults targetElements<br>
     * distributedQuery workDir1 workDir2 workDir3 query
     * numResults targetElements<br>
     * add workDir indexType file_to_index<br>
     * juruQuery workDir query numResults
     *
     */
    public static void main(String[] args) throws Exception {
        // Dispatch uses both the command word and the exact argument count, so a known command
        // with the wrong count prints usage. The seven-argument index form fills in "true" for
        // appending targets, "0" for the sub-document value and null for childrenTags.
        Examples juruExamples = new Examples();

        if (args.length == 7 && args[0].equals("index"))
            juruExamples.createIndex(
                args[1], args[2], args[3], args[4],
                args[5], args[6], "true", "0",
               null);
        else if (args.length == 10 && args[0].equals("index"))
            juruExamples.createIndex(
                args[1], args[2], args[3], args[4],
                args[5], args[6], args[7], args[8],
                args[9]);

        else if (args.length == 6 && args[0].equals("queryWithTargets"))
            juruExamples.queryWithTargets(
                args[1], args[2], args[3], args[4],
                args[5]);
        else if (args.length == 7 && args[0].equals("distributedQuery"))
            juruExamples.distributedQuery(
                args[1], args[2], args[3], args[4],
                args[5], args[6]);

        else if (args.length == 4 && args[0].equals("add"))
            juruExamples.addToIndex(args[1], args[2], args[3]);

        else if (args.length == 4 && args[0].equals("juruQuery"))
            juruExamples.juruQuery(args[1], args[2], args[3]);

        else if (args.length == 4 && args[0].equals("build"))
            juruExamples.build(args[1], args[2], args[3]);
        else if (args.length == 2 && args[0].equals("build"))
            juruExamples.build(args[1]);
        else
            usage();
    }


    /**
     * Besides the fallback in main, this is called just before System.exit(0) whenever an index
     * type is not recognised.
     */
    static void usage() {
        System.out.println("Usage (one of the following) : ");
        System.out.println("- Examples index workDir indexType(flat/double) " +
                           "stopWordsFile metaDataFile FileToIndex breakingTags");
        System.out.println("- Examples index workDir indexType(flat/double) " + 
                           "stopWordsFile metaDataFile FileToIndex breakingTags " +
                           "indexTags(T/F) minComponentSize childrenTags");
        System.out.println("- Examples build workDir");
        System.out.println("- Examples build newIndexDir forwardDir " +
                           "stopWordsFile");
        System.out.println("- Examples queryWithTargets workDir " + 
                           "indexType(flat/double) query numResults targetElements");
        System.out.println("- Examples distributedQuery workDir1 workDir2 " + 
                           "workDir3 query numResults targetElements");
        System.out.println("- Examples add workDir indexType(flat/double) file_to_index");
        System.out.println("- Examples juruQuery workDir query numResults");
    }


    protected static String copyright() {
        return "/**************************************************************************/\n" +
            "/*  Licensed Materials - Property of Acme                                 */\n" +
            "/*  (c) Copyright Acme Corporation 2003,2004.                             */\n" +
            "/*  All rights reserved.                                                  */\n" +
            "/*                                                                        */\n" +
            "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
            "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
            "/* Acme Corporation.                                                      */\n" +
            "/**************************************************************************/";
    }
}
