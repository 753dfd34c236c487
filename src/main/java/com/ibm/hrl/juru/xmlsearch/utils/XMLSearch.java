package com.ibm.hrl.juru.xmlsearch.utils;

import com.ibm.hrl.juru.DocScore;
import com.ibm.hrl.juru.DoubleIndex;
import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.IndexCreationParams;
import com.ibm.hrl.juru.IndexOpenParams;
import com.ibm.hrl.juru.IndexWrongVersionException;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Keyword;
import com.ibm.hrl.juru.Language;
import com.ibm.hrl.juru.LexicalAffinity;
import com.ibm.hrl.juru.Phrase;
import com.ibm.hrl.juru.Result;
import com.ibm.hrl.juru.StemmedLanguage;
import com.ibm.hrl.juru.StringDocumentProperty;
import com.ibm.hrl.juru.profiling.Synonyms;
import com.ibm.hrl.juru.storage.Occurrence;
import com.ibm.hrl.juru.storage.PersistentStore;
import com.ibm.hrl.juru.xml.Tags;
import com.ibm.hrl.juru.xml.XmlMetaData;
import com.ibm.hrl.juru.xml.XmlParserException;
import com.ibm.hrl.juru.xmlsearch.Constants;
import com.ibm.hrl.juru.xmlsearch.FlatXMLTfIdfQuery;
import com.ibm.hrl.juru.xmlsearch.InexQueryResult;
import com.ibm.hrl.juru.xmlsearch.Log;
import com.ibm.hrl.juru.xmlsearch.ResultDoc;
import com.ibm.hrl.juru.xmlsearch.XMLTarget;
import com.ibm.hrl.juru.xmlsearch.XMLogicalDocument;
import com.ibm.hrl.juru.xmlsearch.XPathQuery;
import com.ibm.hrl.juru.xmlsearch.distributedIndex.Coordinator;
import com.ibm.hrl.juru.xmlsearch.distributedIndex.DistributedData;
import com.ibm.hrl.juru.xmlsearch.distributedIndex.DistributedQuery;
import com.ibm.hrl.juru.xmlsearch.distributedIndex.DistributedResult;
import com.ibm.hrl.juru.xmlsearch.distributedIndex.DistributedXpathRequest;
import com.ibm.hrl.juru.xmlsearch.distributedIndex.DistributedlogicalFragmentRequest;
import com.ibm.hrl.juru.xmlsearch.distributedIndex.DocXpathObject;
import com.ibm.hrl.juru.xmlsearch.distributedIndex.IndexException;
import com.ibm.hrl.juru.xmlsearch.exceptions.NonLegitimateXpathExpression;
import com.ibm.hrl.juru.xmlsearch.exceptions.NotXmlDocException;
import com.ibm.hrl.juru.xmlsearch.xmlparsing.XpathTranslator;
import com.ibm.hrl.utils.WorkManagerName;
import com.ibm.hrl.workmanager.ThreadAdapterException;
import com.ibm.hrl.workmanager.ThreadFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class XMLSearch
    implements Constants, Log
{
    /**
     * This is the per-keyword occurrence count above which calcNumResPerDoc stops handing out
     * whole documents and splits nResults by score times occurrences.
     */
    private static final int OCCURRENCES_THRESHOLD = 5;
    /**
     * In the code shown here this value is only reported, by getContextWeight and in the query log
     * line.
     */
    double contextWeight = 0.1;
    private String addDocumentStatus;

    private String indexPath;
    private Index xmlIndex = null;
    private Log log = null;
    private boolean statusOn = false;
    private String indexType = "flat";
    private Coordinator coord = null;
    private boolean useDistributeIndex;
    private boolean multy_threaded_query;

	boolean filterStopWords = true;
	boolean doStem = true;
	boolean extractOriginalWords = false ;
	String stopWordsFile = null;
	String metaDataFile = null ;

    /***************************************************************************
    * Constructor for the XMLSearch object
    **************************************************************************/
    public XMLSearch()
    {
    }

    public XMLSearch(String indexPath, boolean useDistributeIndex,
		boolean multy_threaded_query,
		boolean filterStopWords, boolean doStem, 
		boolean extractOriginalWords, String stopWordsFile, 
		String metaDataFile) throws Exception    
    {
		this(indexPath, useDistributeIndex, multy_threaded_query,
			filterStopWords, doStem, extractOriginalWords,
			stopWordsFile, metaDataFile, null);
	}

    /***************************************************************************
    * Constructor for the XMLSearch object
    **************************************************************************/
    public XMLSearch(String indexPath, boolean useDistributeIndex,
		boolean multy_threaded_query,
		boolean filterStopWords, boolean doStem, 
		boolean extractOriginalWords, String stopWordsFile, 
		String metaDataFile, Log log) throws Exception
    {
    	this.log = log;
		setIndexPath(indexPath);
		this.useDistributeIndex = useDistributeIndex;
		this.multy_threaded_query = multy_threaded_query;
		
		this.filterStopWords = filterStopWords;
		this.doStem = doStem;
		this.extractOriginalWords = extractOriginalWords;
		this.stopWordsFile = stopWordsFile;
		this.metaDataFile = metaDataFile ;
		//get the first subindex
		if (!this.useDistributeIndex){
			setIndexPath(getSubIndexes()[0]);
			openIndex(false);
		}
    }

    /***************************************************************************
     * Add an XML document to the index
     *
     * @param filePath full path to document
     *
     * @return the indexing status
     **************************************************************************/
    public String addDocument(String filePath)
    {
    	return addDocument(filePath, null);
    }

    /***************************************************************************
     * Add an XML document to the index
     *
     * @return the indexing status
     **************************************************************************/
    public String addDocument(String filePath, String tags)
    {
        System.out.println("Indexing " + filePath + " " + tags);
        try
        {
            // The index is closed and reopened in read-write mode because openIndex hands back an
            // index that is already open, even if it was opened read-only.
            closeIndex();
            openIndex(true);
            Utils.addDirectory(xmlIndex, new File(filePath), new Tags(tags));
            // The status is set before build. If build or close throws, the catch overwrites it
            // with the exception text.
            addDocumentStatus = "Completed Successfully";

            Date dA = new Date();
            xmlIndex.build();
            closeIndex();
            Date dB = new Date();
            println("> XML building the index (msec) = " +
                (dB.getTime() - dA.getTime()));
        }
        catch (Exception e)
        {
            System.out.println("Can't index document " + e);
            addDocumentStatus = e.toString();
        }
        return addDocumentStatus;
    }

    /***************************************************************************
     * Calculates the number of query results to return per doc. Returns an
     * array indexed by the position of the document in bestScores. The values
     * are the number of results allowed from that document, -1 when
     * occurrences are not counted, or null when no document has a weight
     **************************************************************************/
    int[] calcNumResPerDoc(ResultDoc[] bestScores, int nResults,
        boolean countOccurrences)
    {
        // Only the first nResults documents can receive an allocation. Documents that the counting
        // loop never reaches keep a score and occurrence count of zero, so they always end up with
        // a weight of 0.
        int numRelevantDocs = Math.min(nResults, bestScores.length);
        int[] weights = new int[numRelevantDocs];
        double[] docScores = new double[numRelevantDocs];
        double[] occurrencesPerDoc = new double[numRelevantDocs];
        double totalWeight = 0;
        int curTotal = 0, docOccurrences = 0;
        boolean topList = false;
        int totalNumOccurrences = 0;
        int i;

		// When documents rather than occurrences are counted, every entry is -1, which
		// createResults reads as "no limit". This branch never returns null.
		if (!countOccurrences) {
			for (int d = 0 ; d < numRelevantDocs ; d++)
				weights[d] = -1;	
		}
		else {
	        // Counting continues while fewer than nResults TE occurrences have been seen. Once
	        // topList is set, it continues through every relevant document, because proportional
	        // allocation needs the full totalWeight.
	        for (i = 0; i < numRelevantDocs &&
	             stillNeedToCountOccurrences(totalNumOccurrences,
				nResults,
				topList); i++)
	        {
	            ResultDoc curDoc = bestScores[i];
	
	            //count the total number of occurrences of a TE in this doc
	            Vector matches = curDoc.getMatches();
	            if (matches != null)
	            {
	                for (int j = 0; j < matches.size(); j++)
	                {
	                    DocScore.Match curMatch =
	                        (DocScore.Match) matches.elementAt(j);
	                    Keyword kw = curMatch.getKeyword();
	
	                    //only consider keywords (not phrases or LAs)
	                    if (kw instanceof LexicalAffinity || kw instanceof Phrase)
	                        continue;
	
	                    //only consider queryterms which are of kind TE
	                    if (kw.getWord().toLowerCase().indexOf("#te#.") < 0)
	                        continue;
	
	                    curTotal = curMatch.getOccurrences().length;
	                    // The flag is sticky. A single TE keyword with more than
	                    // OCCURRENCES_THRESHOLD occurrences in one document switches the whole
	                    // query to proportional allocation.
	                    topList |= curTotal > OCCURRENCES_THRESHOLD;
	                    docOccurrences += curTotal;
	                }
	            }
	            else
	            {
	                docOccurrences = 0;
	            }
	
	            //each keyword that matches the query is counted apart
	            totalNumOccurrences += docOccurrences;
	
	            //update the score
	            docScores[i] = curDoc.getNormalizedScore();
	            occurrencesPerDoc[i] = docOccurrences;
	            totalWeight += docScores[i] * occurrencesPerDoc[i];
	
	            //each time the counting is different
	            docOccurrences = 0;
	        } // end of for on i - beased on bestScores
	
	        //no results
	        if (totalWeight == 0)
	            return null;
	
	        // Worked example with nResults 10, scores 80/50/20 and occurrences 8/4/2: totalWeight
	        // is 640+200+40=880, and the weights are ceil(7.27)=8, ceil(2.27)=3 and ceil(0.45)=1.
	        // Because of ceil, the weights can add up to more than nResults.
	        if (topList && totalNumOccurrences > nResults)
	        {
	            //each doc gets number of elements according to it's weight
	            for (int j = 0; j < weights.length; j++)
	            {
	                weights[j] = (int) Math.ceil((nResults * docScores[j] * occurrencesPerDoc[j]) /
	                    totalWeight);
	            }
	        }
	        else
	        {
	            // When there is no proportional split, every document is first given an unlimited
	            // quota. The capping loop below then reduces each quota to exactly that document's
	            // occurrence count.
	            for (int j = 0; j < weights.length; j++)
	                weights[j] = Integer.MAX_VALUE;
	        }
	
	        // Worked example with nResults 5, scores 100/10 and occurrences 2/10: the proportional
	        // weights are 4 and 2. The first document is capped to 2, which frees 2, and the
	        // second document receives them and becomes 4.
	        int sum = 0;
	        //cap each doc at its number of occurrences and collect the excess
	        for (int j = 0; j < weights.length; j++)
	        {
	            int diff;
	            if ((diff = weights[j] - (int) occurrencesPerDoc[j]) > 0)
	            {
	                sum += diff;
	                weights[j] = (int) occurrencesPerDoc[j];
	            }
	        } //for
	
	        //hand the excess to docs that are below their number of occurrences
	        for (int j = 0; j < weights.length && sum > 0; j++)
	        {
	            int diff;
	            if ((diff = weights[j] - (int) occurrencesPerDoc[j]) < 0)
	            {
	                int skim = Math.min(-diff, sum);
	                weights[j] += skim;
	                sum -= skim;
	            }
	        } //for
		}
        return weights;
    }


    /***************************************************************************
     * checks if the xpath of a documents contains the specified tag
     *
     * @param tagName name of tag
     * @param xPath xpath
     *
     * @return true if found tagName in XPath
     **************************************************************************/
    public boolean checkXPath(String tagName, String xPath)
    {
    	String openTag = "[" ; String endTag = "]" ;
    	int openIdx, endIdx;
    	boolean match;
    	String xPathStr = xPath;
    	
        //check for position conditions "[]"
        try
        {
        	// Bracketed parts are removed before matching, so "/sec[2]/p[1]" becomes "/sec/p".
        	// Matching is by substring, so a tag name also matches any longer tag that contains
        	// it.
        	openIdx = xPathStr.indexOf(openTag);
        	while (openIdx >= 0)
        	{
        		endIdx = xPathStr.indexOf(endTag);
        		xPathStr = xPathStr.substring(0,openIdx) + 
              	  	xPathStr.substring(endIdx+1);
        		openIdx = xPathStr.indexOf(openTag);
        	}
        	
            if (xPathStr.indexOf(tagName) >= 0)
            {
                match = true;
            }
            else
            {
                match = false;
            }
        }
        catch (Exception e)
        {
            match = false;
        }
        return match;
    }

    /***************************************************************************
     * Clears the log
     *
     * @return    void
     **************************************************************************/
    public void clear()
    {
        if (log != null)
            log.clear();
    }

    /***************************************************************************
     * Clears the status
     *
     * @return void
     **************************************************************************/
    public void clearStatus()
    {
        status("                              ");
        statusOn = false;
    }

    /***************************************************************************
     * Closes the current open index
     *
     **************************************************************************/
    public void closeIndex()
    {
        if (xmlIndex != null)
        {
            try
            {
                // xmlIndex is cleared only when close succeeds. After a failed close the same
                // object stays in place, and openIndex will return it.
                xmlIndex.close();
                xmlIndex = null;
            }
            catch (Exception e)
            {
                System.out.println("Can't close index " + e);
            }
        }
    }

    /***************************************************************************
     * Formats the results for display
     *
     * @param theQuery ResultData containing the initial query results
     * @param countOccurrences true if occurrencs should be counted
     * @param userDocsNotToDisplay doc names specfied by the user with the negative prefix
     *
     * @return theQuery with its target results set, or null if the results
     *         could not be allocated
     **************************************************************************/
    public ResultData formatResult(ResultData theQuery, boolean countOccurrences,
        String[] userDocsNotToDisplay, String[] docsWithTargetsToHide) throws JuruException
    {
		System.out.println("in format Results");
        working();

        int nResults = theQuery.getNResults();
        ResultDoc[] bestScores = theQuery.getBestScores(nResults);
        int numRelevantDocs=0, numTargets=0;
		
		if (bestScores.length > 0)
		{
			int[] occurrencesPerDoc;

			occurrencesPerDoc = calcNumResPerDoc(bestScores, nResults,
				countOccurrences);
			if (occurrencesPerDoc == null) {
				System.out.println ("something is wrong with the results");
				return null;
			}
			
			// Entries past the point where nResults targets are reached stay null. The later
			// passes use the same stopping rule, so they skip those entries as well.
			XMLTarget[][] targets = new XMLTarget[bestScores.length][];
			// build the targets of the documents needed for nResults
			for (numRelevantDocs=0; numRelevantDocs < bestScores.length &&
				numTargets < nResults ; numRelevantDocs++)
			{
				targets[numRelevantDocs] = buildTargets(bestScores[numRelevantDocs]);
				if (countOccurrences)
					numTargets += occurrencesPerDoc[numRelevantDocs];
				else
					numTargets++;
			}
			
			// extract each of the logical files to get the xpaths
			try
			{
				// On a parse failure the assignment does not happen, so targets keeps the array
				// built above and those targets carry no resolved xpaths.
				targets = getAllDocsResultXPath(bestScores, targets, nResults, countOccurrences, 
						occurrencesPerDoc);
			} catch(XmlParserException pe)
			{
				System.out.println("In format results, " +
					"couldn't extract the result documents," +
					" exception " + pe.getLocalizedMessage());
			} catch(NotXmlDocException de)
			{
				System.out.println("In format results, " +
					"couldn't extract the result documents," +
					" exception " + de.getLocalizedMessage());
			}
			
			InexQueryResult[][] doc_targets = createAllDocsResults(
				bestScores, targets, nResults, countOccurrences, 
			occurrencesPerDoc);
			theQuery.setTargetResults(doc_targets);
		}
		
		clearStatus();
        return theQuery;
    }

    /**
     * Create results for each of the ResultDoc's targets
     * The boolean countOccurrences determines whether the nResults parameter 
     * specifies a number of occurences (if true) or a number of documents (if 
     * false)
     * @param docs The array of ResultDoc objects that were found as results 
     * for the query
     * @param targets The targets of each of the docs
     * @param nResults The number of results found for the query
     * @param countOccurrences Wheteher each appearance of the query item in a 
     * document should be considered a result (if true) or only one appearance 
     * per document (false)
     * @param occurrencesPerDoc The number of results allowed from each document
     * @return The InexQueryResult array of each document that has targets
     */
    protected InexQueryResult[][] createAllDocsResults(ResultDoc[] docs,
    		XMLTarget[][] targets, int nResults, boolean countOccurrences,
    		int[] occurrencesPerDoc)
    {
    	Vector docResults = new Vector();
    	int numTargets = 0;
    	InexQueryResult[] noResults = new InexQueryResult[0];
    	// A document without targets counts as one toward nResults when documents are counted, and
    	// as zero when occurrences are counted. Because such documents are left out of the
    	// returned array, its indexes do not match the indexes of docs.
    	for (int i = 0; i < docs.length && numTargets < nResults; i++)
    	{
    		InexQueryResult[] curRes;
    		if (targets[i] != null)
    		{
    			curRes = createResults(docs[i], targets[i], occurrencesPerDoc[i]);
    			docResults.add(curRes);
    		}
    		else
    			curRes = noResults;

    		if (countOccurrences)
    			numTargets += curRes.length;
    		else
    			numTargets++;
    	}
    	InexQueryResult[][] allRes = new InexQueryResult[docResults.size()][];
    	docResults.toArray(allRes);
    	return allRes;
    }

    /*
     * Fills in the xpaths of the targets, locally or through the sub indexes
     */
    protected XMLTarget[][] getAllDocsResultXPath(ResultDoc[] bestScores,
    		XMLTarget[][] targets, int nResults, boolean countOccurrences,
    		int[] occurrencesPerDoc)
    throws XmlParserException, NotXmlDocException, JuruException
    {
	    System.out.println("in getAllDocsResultXPath");
	    if(!useDistributeIndex)
	    {
	    	Utils utils = new Utils(getXmlIndex());
	    	int numRelevantDocs = 0;
	    	for (int numTargets = 0 ; numRelevantDocs < bestScores.length 
	    				&& numTargets < nResults ; numRelevantDocs++)
	    	{
	    		if(targets[numRelevantDocs] != null)
	    			utils.getResultXPath(bestScores[numRelevantDocs].getDocID(), 
	    					bestScores[numRelevantDocs].getName(),
	    					targets[numRelevantDocs]);
	    		
				if (countOccurrences)
					numTargets += occurrencesPerDoc[numRelevantDocs];
				else
					numTargets++;
	    	}
	    	return targets;
	    }
	    
	    // Documents are grouped by their DistributedData, so one request goes to each sub-index.
	    // The grouping relies on DistributedData's equals and hashCode as Hashtable keys.
	    Hashtable hash = BuildTableToSend(bestScores, targets, nResults, countOccurrences, occurrencesPerDoc);
	    if(!multy_threaded_query)
	    {
	    	coord.retrieveXpaths(hash);
	    } else
	    {
	        try{
	        	String[] subIndexes = getSubIndexes();
	        	DistributedXpathRequest dxReq = new DistributedXpathRequest(subIndexes);
	        	dxReq.execute(hash);
	        } catch(Exception th)
	        {
	        	System.out.println("Something wrong in the construnction of the DistributedXpathRequest");
	        	th.printStackTrace();
	        }
	    }
		// we get the hash back
		return TransformTableBackToArray(hash, bestScores);
    }

    /*
     * Copy all data needed for sending a ResultDoc to docXpathObject
     */
    protected Hashtable BuildTableToSend(ResultDoc[] bestScores, XMLTarget[][] targets,
    			int nResults, boolean countOccurrences, int[] occurrencesPerDoc)
    {
    	Hashtable hash = new Hashtable();
        int numRelevantDocs = 0;
        for (int numTargets = 0; 
                numRelevantDocs < bestScores.length 
				&& numTargets < nResults ; numRelevantDocs++)
        {
        	if (targets[numRelevantDocs] != null)
            {
                ResultDoc doc = bestScores[numRelevantDocs];
                DocXpathObject docXpathObj =
					new DocXpathObject(doc.getName(),
                                doc.getDocID(),
                                targets[numRelevantDocs],
                                doc.getNormalizedScore(),
                                occurrencesPerDoc[numRelevantDocs]
						);
                DistributedData docDd=doc.getDistributedData();
                // merging of all the results from the same subIndex
                Vector vector_Dox=(Vector)hash.get(docDd);
                if(vector_Dox==null)
                {
                    vector_Dox = new Vector();
                    hash.put(docDd,vector_Dox);
                }
                vector_Dox.add(docXpathObj);
            }
            if (countOccurrences)
				numTargets += occurrencesPerDoc[numRelevantDocs];
			else
				numTargets++;
        }	
        return hash;
    }
    
    /*
     * Restore the targets returned by the workers to the positions of their documents in bestScores
     */
    protected XMLTarget[][] TransformTableBackToArray(Hashtable hash, ResultDoc[] bestScores)
    {
    	// A document is found by its DistributedData, the key it was sent under, and its docID
    	// there. Documents that had no targets keep null.
		XMLTarget[][] targets = new XMLTarget[bestScores.length][];
    	for(int i=0; i<bestScores.length; i++)
		{
			Vector docs = (Vector) hash.get(bestScores[i].getDistributedData());
			for (int j = 0; docs != null && j < docs.size(); j++)
				if (((DocXpathObject) docs.elementAt(j)).getDocId() == bestScores[i].getDocID())
					targets[i] = ((DocXpathObject) docs.elementAt(j)).getTargets();
		}
		return targets;
    }
    
    private DocXpathObject[] sortScoresWithXpaths(Hashtable hash)
    {
        Vector result=new Vector();
        Enumeration enumeration= hash.elements();
        
        while (enumeration.hasMoreElements()){
	        Vector vector=(Vector)enumeration.nextElement();
	        result.addAll(vector);
        }
        DocXpathObject[] docXpathArr = new DocXpathObject[result.size()];
		
		result.toArray(docXpathArr);
		Arrays.sort(docXpathArr, new DocXpathObject.DocXpathObjectComparator());
		return docXpathArr;
	
    }
    
    
    /*
     * Merges the 2D array of Results into one ordinary array 
     */
    public InexQueryResult[] flatenResults(InexQueryResult[][] aRes)
    {
        int size = 0;
        // Null rows are skipped both when sizing and when copying. Rows of 2, null and 3 give an
        // array of 5.
        for(int i=0;i < aRes.length;i++)
		{
			InexQueryResult[] arITem = aRes[i];
            
            if(arITem == null)
            	continue ;
            size = size + arITem.length ;
		}
		InexQueryResult[] retval = new InexQueryResult[size];
		int index = 0;
		for(int i=0;i < aRes.length;i++)
		{
			InexQueryResult[] arITem = aRes[i];
            if (arITem == null)
            	continue;
			for (int j=0 ; j< arITem.length ; j++) {
				retval[index++] = arITem[j];
			}
		}
		return retval;
    }
    
    /*
     * Build a document targets array from docScores
     */
    public static XMLTarget[] buildTargets(ResultDoc docScores)
    {
		Vector xmlTargetVec = new Vector();
		XMLTarget [] xmlTargetArr = null ;
		
		Vector matches = docScores.getMatches();
		if (matches != null)
		{
			HashMap targetElements = new HashMap();
			for (int j = 0; j < matches.size(); j++)
			{
				DocScore.Match curMatch =
				(DocScore.Match) matches.elementAt(j);
				Keyword kw = curMatch.getKeyword();
				// only consider keywords (not phrases or LAs)
				if (kw instanceof LexicalAffinity || kw instanceof Phrase)
					continue;
				
				String keyWord = kw.getWord().toLowerCase() ;				
				// only consider queryterms which are of kind TE
				if (keyWord.indexOf("#te#.") < 0)
					continue;
				
				Occurrence occs[] = curMatch.getOccurrences();
				
				for(int i = 0;i < occs.length;i++) {
					Occurrence occurrence = occs[i] ;
					int curSentenceNum = occurrence.getSentenceNum();
					// The dedup key is the lowercased TE keyword followed by the sentence number,
					// so "#te#.sec" in sentence 3 becomes "#te#.sec3". Each keyword and sentence
					// pair yields one target, however many occurrences it has.
					String curTeId = keyWord + new Integer(curSentenceNum).toString();
				
					if (targetElements.get(curTeId) == null) {
						targetElements.put(curTeId,"0");
						
						XMLTarget target = new XMLTarget(keyWord, curSentenceNum);
						String rootXPath = null;
						// if it is the root element we should set the targetxpath to be
						// the root xpath of the document from juruxml property.
						if (curSentenceNum == 0) {
							rootXPath = (String) docScores.getDocumentProperty("juruxml.root.xpath");
						}						
						if (rootXPath != null) {
							target.setTargetXPath(rootXPath);
						}
						xmlTargetVec.addElement(target);
					} // if
				} // for					
			} // for
			// unfold Vector into array of XMLTarget objects
			if (xmlTargetVec.size() > 0) {
				xmlTargetArr = new XMLTarget[xmlTargetVec.size()];
				xmlTargetVec.toArray(xmlTargetArr);
			}
		} // if		
		return xmlTargetArr;
    }
    
    /**
     * Builds the fragmentList which contains fragments targetted at each
     * target element
     * @return returns the resultList which is sent to the ResultData constructor
     */
    InexQueryResult[] createResults(ResultDoc docScores, XMLTarget[] xmlTargetArr,
				int maxRes)
    {
		InexQueryResult [] curARes = null;
		Vector docResultVec = new Vector();
		int numDisplayedTargets = 0;
		
	
		// Loop on all targets in the document
		if (maxRes == -1)
			maxRes=Integer.MAX_VALUE;
		for (int j = 0 ; j < xmlTargetArr.length && numDisplayedTargets < maxRes; 
				 numDisplayedTargets++,j++)
		{
    		int curTotNChildren = 0, curNChildren=0;
    		// If either property is missing or is not an integer, both child counts are left at 0
    		// for this result.
    		try {
    			curTotNChildren =
    				new Integer((String) docScores.
    					getDocumentProperty("juruxml.totalNChildren")).intValue();
    			curNChildren =
    				new Integer((String) docScores.
    					getDocumentProperty("juruxml.nChildren")).intValue();
    		}
    		catch (Exception e) {}
    		
    		docResultVec.addElement(new InexQueryResult(docScores.getDocID(),
				docScores.getName(),
				curTotNChildren,
				curNChildren,
						
				// the normalized score is in a 0 - 100 range
				docScores.getNormalizedScore() /
					100.0,
				xmlTargetArr[j].getTargetXPath(),
                docScores.getDistributedData()
			));
    	} // for - all targets
        
        // unfold Vector into array of InexQueryResult objects
        if (docResultVec.size() > 0) {
       	    curARes = new InexQueryResult[docResultVec.size()];
           	docResultVec.toArray(curARes);
        }
		return curARes;
    }

    /***************************************************************************
     * Return the status of adding the document
     *
     * @return status add document status
     **************************************************************************/
    public String getAddDocumentStatus()
    {
        return addDocumentStatus;
    }

    /***************************************************************************
     * return the tags that break the document docName into logical files
     *
     * @param docName name of doc
     *
     * @return tags used in the index to break document docName
     **************************************************************************/
    public Tags getBreakingTags(String docName)
    {
        // Null is returned when the property cannot be read, for example when no index is open.
        Tags tags = null;
        try {
            tags =
                new Tags((String) getXmlIndex().getDocumentProperty(docName,
                    "juruxml.breakingTags"));
        }
        catch (Exception e)
        {
            System.out.println("Failed to get breakingTags " + e);
        }
        return tags;
    }

    /***************************************************************************
     * getter for the getContextWeight property
     *
     * @return contextWeight
     **************************************************************************/
    public String getContextWeight()
    {
        return new Double(contextWeight).toString();
    }

    /***************************************************************************
     * Get the path of the index
     *
     * @return index path
     **************************************************************************/
    public String getIndexPath()
    {
        return indexPath;
    }

    /***************************************************************************
     * return the name of the overall book that a doc belongs to
     *
     * @param docName the doc whose name of overall book is returned
     *
     * @return the book name of doc docName
     **************************************************************************/
    public String getMasterDocName(String docName)
    {
        return XMLogicalDocument.getMasterDocName(docName);
    }

    /***************************************************************************
     * Getter for property xmlIndex.
     *
     * @return Value of property xmlIndex.
     **************************************************************************/
    public synchronized Index getXmlIndex()
    {
        return xmlIndex;
    }

    /***************************************************************************
     * Opens the index
     *
     * @return the opened index
     **************************************************************************/
    public synchronized Index openIndex(boolean updateAllowed)
        throws JuruException
    {
        // An already open index is returned whatever updateAllowed asks for. Callers that need
        // write access must close the index first, as addDocument does.
        if (getXmlIndex() != null)
            return getXmlIndex();
        try
        {
            IndexOpenParams open_params = new IndexOpenParams(new File(getIndexPath()));
            open_params.setMode(updateAllowed ? PersistentStore.READ_WRITE_MODE : PersistentStore.READ_MODE);
            // indexType starts as "flat", so the default branch is taken. Only "double" selects a
            // DoubleIndex; "xml" and any other value open a plain Index.
            if (indexType.equalsIgnoreCase("xml")) {
            	xmlIndex = new Index(open_params);	
            }
            else if (indexType.equalsIgnoreCase("double"))
            	xmlIndex = new DoubleIndex(open_params);
            else
            	xmlIndex = new Index(open_params);	
            System.out.println("Index exist and was opened");
        }
        catch (JuruException ioe)
        {
            System.out.println("IOException " + ioe + " Creating a new Index...");
			StemmedLanguage language = new StemmedLanguage(Language.readStopwordsFromList(stopWordsFile),
													filterStopWords, doStem, extractOriginalWords);
			IndexCreationParams icp =
				new IndexCreationParams(new File(getIndexPath()), language);
            
            try{
				XmlMetaData metaData = new XmlMetaData(metaDataFile);
            	icp.setXmlMetaData(metaData);
            }
            catch (XmlParserException xpe) {
            	System.out.println("Could not create Meta Data object, using no Meta Data");
            }
            if (indexType.equalsIgnoreCase("xml")) {
				xmlIndex = Index.createIndex(icp);				
			}
			else if (indexType.equalsIgnoreCase("double"))
				xmlIndex = (DoubleIndex) DoubleIndex.createIndex(icp); 
			else
				xmlIndex = Index.createIndex(icp);				
        }
        catch (Exception e)
        {
            System.out.println("can't open" + getIndexPath() + " " + e);
            throw new JuruException(e.getMessage());
        }
        return xmlIndex;
    }

    /**
     * return the fragment of the doc with the specified target
     *
     * @param fragmentTarget the target of the fragment
     * @param docId the doc from which the fragment is returned
     *
     * @return the fragment with the specified docId and target
     **************************************************************************/
    public StringBuffer getFragment(int docId, String name, String fragmentTarget)
    	throws XmlParserException, NotXmlDocException, JuruException
    {
    	// In distributed mode this returns null; the overload that takes a DistributedData has to
    	// be used instead.
    	if(!useDistributeIndex)
    		return new Utils(getXmlIndex()).getFragment(docId,name,fragmentTarget);
    	System.out.println("Use the four params method");
    	return null;
    }

    /**
     * return the logical file of fragment worker
     *
     * @param docId the doc from which the fragment is returned
     *
     * @return the fragment with the specified docId and target
     **************************************************************************/
    public StringBuffer getLogicalFile(int docId, String name)
    	throws XmlParserException, NotXmlDocException, JuruException
    {
    	if(!useDistributeIndex)
    		return new Utils(getXmlIndex()).getLogicalFile(docId,name);
    	System.out.println("Use the four params method");
    	return null;
    }

    /**
     * return the fragment of the doc with the specified target via the
     * coordinator
     *
     * @param fragmentTarget the target of the fragment
     * @param docId the doc from which the fragment is returned
     *
     * @return the fragment with the specified docId and target
     **************************************************************************/
    public StringBuffer getFragment(int docId, String name, String fragmentTarget, DistributedData dd)
    {
    	try
    	{
    		if(!useDistributeIndex)
    			return getFragment(docId,name,fragmentTarget);
    		if(!multy_threaded_query)
    		{
    			// use coordinator to fetch the data
        		initiateCoordinator();
        		return coord.retrieveFragment(docId, name, fragmentTarget, dd);
    		} else
    		{
    			String[] subIndexes = getSubIndexes();
        		DistributedlogicalFragmentRequest req = 
        				new DistributedlogicalFragmentRequest(subIndexes);
        		return req.execute(docId, name, fragmentTarget, dd);
    		}
    	} catch(Exception th)
    	{
    		th.printStackTrace();
    	}
    	return null;
    }

    /**
     * return the logical file of the doc with the specified target via the
     * coordinator
     *
     * @param docId the doc from which the fragment is returned
     *
     * @return the logical file with the specified docId
     **************************************************************************/
    public StringBuffer getLogicalFile(int docId, String name, DistributedData dd)
    {
    	try
    	{
    		if(!useDistributeIndex)
    			return getLogicalFile(docId,name);
	    	if(!multy_threaded_query)
    		{
	    		// use coordinator to fetch the data
	    		initiateCoordinator();
	    		return coord.retrieveLogicalFile(docId, name, dd);
    		} else
    		{
    			String[] subIndexes = getSubIndexes();
        		DistributedlogicalFragmentRequest req = 
        				new DistributedlogicalFragmentRequest(subIndexes);
        		return req.execute(docId, name, dd);
    		}
    	} catch(Exception th)
    	{
    		th.printStackTrace();
    	}
    	return null;
    }

    /***************************************************************************
     * Print the index terms to file c:/javaapp/xmlsearch/log.dat
     *
     **************************************************************************/
    public void printIndex()
    {
        try
        {
            // The index is opened read-only unless it is already open, and it is closed afterwards
            // either way.
            openIndex(false);
            FileOutputStream grFile = new FileOutputStream("c:/javaapp/xmlsearch/log.dat");
            getXmlIndex().printAllIndexTerms(new PrintWriter(grFile));
            grFile.flush();
            grFile.close();
            closeIndex();
        }
        catch (Exception e)
        {
            System.out.println(e);
        }
    }

    /***************************************************************************
     * Print message to the log
     *
     * @param message the message to print
     **************************************************************************/
    public void println(String message)
    {
        if (log != null)
            log.println(message);
        else
            System.out.println(message);
    }

    /**
	 * runs a query with link analysis on the Author tag
     * @param userQuery the text of the query
     * @param nResults the number of results (occurrences or documents that we
     *        wish to extract
     * @param countOccurrences indicates whether the number of occurrences or
     *        documents returned is equal to nResults
     * @param filter target elements
     * @return the query result
     **************************************************************************/
    public ResultData query(String userQuery, String nResults,
	        String countOccurrences, String filter)
    {
    	return query(userQuery, nResults, countOccurrences, filter, "Author");
    }

    /***************************************************************************
     * Runs a query. Note: if measuring time, call working() before
     * everything until the point where time is supposed to end. Call
     * clearStatus() at the end.
     *
     * @param userQuery the text of the query
     * @param nResults the number of results (occurrences or documents that we
     *        wish to extract
     * @param countOccurrences indicates whether the number of occurrences or
     *        documents returned is equal to nResults
     * @param targetElements target elements
     * @param linkA the tag used for link analysis
     *
     * @return the query result, or null if the distributed query failed
     **************************************************************************/
    public ResultData query(String userQuery, String nResults,
        String countOccurrences, String targetElements, String linkA)
    {
		// For xml indexes the work is handed to the full-parameter query with fixed merge,
		// similarity and boost settings, so linkA is not applied on that path.
		if (indexType.equalsIgnoreCase("xml"))
			// xml indexes are queried with the full parameter set
	    	return query(userQuery, nResults, countOccurrences, targetElements,
	        			 "False","False", "False", "10", "5", "10", "0.25");
	        			 
    	// A non-numeric nResults throws here, before the try block, and reaches the caller. A
    	// countOccurrences value other than "true", in any case, means false.
    	int nRes = new Integer(nResults).intValue();
    	Tags targetElems = new Tags(targetElements);
    	ResultData theQuery = new ResultData(nRes, targetElems);
    	theQuery.setText(userQuery);

    	boolean countOcc = new Boolean(countOccurrences).booleanValue();
        System.out.println("Query: " + userQuery);
        System.out.println("nResults " + nRes + " targetElements " + 
        		targetElems.getTags());
       	String errMsg = "";
       	try
       	{
       	if(!useDistributeIndex)
       	{
       		openIndex(false);
	        // Set synonym support
	        Synonyms syn = new Synonyms();
	        syn.setSynonymList("sec, ss1, ss2");
	        syn.setSynonymList("p, ip1");
	       	getXmlIndex().getLanguage().setSynonyms(syn);
	
	        FlatXMLTfIdfQuery flatQuery =
	        	new FlatXMLTfIdfQuery(userQuery, nRes, targetElems);
	
	        flatQuery.collectMatches();
	        theQuery.setScores((flatQuery.
	                                execute(getXmlIndex(), 2)).
	                               getDocScores());
        } else
        {
        		
        	DistributedResult result = executeDistributedQuery(userQuery, nRes, targetElems);
        	if(result!=null)
        	{
        		theQuery.setScores(result.getAllDocScores());
        	} else
        	{
        		String error="problems with Coordinator." +
        			" Something wrong with distributed query!";
        		System.out.println(error);
        		println(error);
        		theQuery.setErrMsg(error);
        		// A distributed query with no result returns null rather than a ResultData
        		// carrying the error message.
        		return null;
        	}
        }
        
        performLinkAnalysis(linkA, theQuery);
        
        Date dA = new Date();
        int docsCount = theQuery.getDocsCount();
        // The number shown is capped at nRes even when more documents scored.
        theQuery.setDisplayDocsCount(Math.min(docsCount, nRes));
        
        if (docsCount == 0)
			errMsg = "No Results";
			
        ResultDoc[] bestDocs = theQuery.getBestScores(nRes);
        DecimalFormat formatter = new DecimalFormat("0.00");
        for (int i = 0; i < bestDocs.length; i++)
		{
            System.out.println(i + ". " + bestDocs[i].getName() + "\t" +
				formatter.format(bestDocs[i].getNormalizedScore()));
        }

        formatResult(theQuery, countOcc, new String[0], new String[0]);

        InexQueryResult[][] doc_targets = theQuery.getTargetResults(); 
        
		for (int i = 0;i < doc_targets.length;i++)
		{
				InexQueryResult[] resItem = doc_targets[i];
				if(resItem == null)
					continue;
				println(theQuery.getTargetResultDocName(i));
				for (int j = 0 ;
					j < resItem.length ; j++)
					println(resItem[j].toString());
		}

        Date dB = new Date();
        System.out.println("> Query display results (msec) = " +
				(dB.getTime() - dA.getTime()));
		} catch(NullPointerException npe)
		{
			errMsg = "Null Pointer Exception";
		} catch(IndexException ie)
		{
			errMsg = "IndexExceptionproblems in Coordinator" + ie.getMessage();
		} catch(IndexWrongVersionException iwv)
		{
			errMsg = "IndexExceptionproblems in Coordinator" + iwv.getMessage();
		} catch(JuruException je)
		{
			errMsg = je.getMessage();
		} catch(Exception ex)
		{
			ex.printStackTrace();
			errMsg = "Exception thrown in XMLSearch.execute"+ex.getMessage();
		}
		theQuery.setErrMsg(errMsg);
        if (errMsg.length() > 0)
        {
        	System.out.println(errMsg);
        	println(errMsg);
        }
    	return theQuery;
    }

    
    
    
    /**
     * Runs an xpath query without link analysis
     * @param xPath the xpath of the user's query
     * @param nResults the number of results
     * @param countOccurrences true if occurrencs should be counted
     * @return ResultData
     */
    public ResultData xPathQuery(String xPath, String nResults,
        String countOccurrences)
    {
        return xPathQuery(xPath, nResults, countOccurrences, null);
    }
    
    /**
     * Translates an xpath into a fragment and targets and runs it as a query.
     * @param xPath - the xpath of the user's query
     * @param nResults - number of results
     * @param countOccurrences - true if occurrencs should be counted
     * @param linkA - the tag used for link analysis
     * @return ResultData, or null if the xpath or the query failed
     */
    public ResultData xPathQuery(String xPath, String nResults,
            String countOccurrences, String linkA)
	{
        // --- translate xPath to search fragment and tags
        XpathTranslator.FragmentAndTarget fragmentAndTargets = null;
        
       	try {
            fragmentAndTargets = (new XpathTranslator()).
                translateXpath(xPath);
        }
        catch (NonLegitimateXpathExpression nle)
		{
            nle.printStackTrace();
			System.out.println("Something wrong with the XPath query issued!");
			println(nle.getMessage());
			return null;
		}
        String targets = fragmentAndTargets.getTargetsAsString();
        String fragment = fragmentAndTargets.getFragment();
        // --- now we execute the translated query
            
       	ResultData theQuery =
        query(fragment, nResults, countOccurrences, targets, linkA);
       	// A null from query means the distributed query failed. Otherwise the text is set back to
       	// the original xpath and the targets are cleared.
       	if (theQuery == null)
       		return null;
   		theQuery.setText(xPath);
	   	theQuery.setTargets(new Tags(""));
		return theQuery;
		
	}

    
    /**
     * Executes an xpath query on the xmlIndex using the XPathQuery API, and
     * returns a ResultData object with the query results.
     * @param xPath the xpath of the user's query
     * @param nResults the number of results
     * @param countOccurrences true if occurrencs should be counted
     * @param linkA the tag used for link analysis
     * @return ResultData, or null if the xpath is not legitimate
     */
    public ResultData xPathQueryUsingXpathQueryApi(String xPath, String nResults,
        String countOccurrences, String linkA)
    {
       	String errMsg = "";
       	int nRes = new Integer(nResults).intValue();

       	// --- construct the xpath query object
       	XPathQuery query = null;
       	
       	try {
            query = new XPathQuery(xPath);
        }
        catch (NonLegitimateXpathExpression nle)
		{
            nle.printStackTrace();
			System.out.println("Something wrong with the XPath query issued!");
			return null;
		}
       	
       	Tags targetElems = query.getTargetElements();
    	ResultData theQuery = new ResultData(nRes, targetElems);
    	theQuery.setText(xPath);
       	 
    	boolean countOcc = new Boolean(countOccurrences).booleanValue();
        System.out.println("Query: " + xPath);
		System.out.println("Query as XMLFragment: " + query.getXMLFragment());
        System.out.println("nResults " + nRes + " targetElements " + 
        		targetElems);
        try
		{
        if(!useDistributeIndex)
       	{
				openIndex(false);
				query.collectMatches();
				theQuery.setScores((query.
	                                execute(getXmlIndex(), 2, true)).
	                               getDocScores());
        } else
        {
        	// the query's XML fragment goes through the coordinator, as the other distributed
        	// queries do
        	theQuery.setScores(executeDistributedQuery(query.getXMLFragment(), nRes, targetElems).getAllDocScores());
        }
        
        performLinkAnalysis(linkA, theQuery);

        Date dA = new Date();
        int docsCount = theQuery.getDocsCount();
        theQuery.setDisplayDocsCount(Math.min(docsCount, nRes));
        
        if (docsCount == 0)
			errMsg = "No Results";
			
        ResultDoc[] bestDocs = theQuery.getBestScores(nRes);
        DecimalFormat formatter = new DecimalFormat("0.00");
        for (int i = 0; i < bestDocs.length; i++)
		{
            System.out.println("" + bestDocs[i].getName() + "\t" +
				formatter.format(bestDocs[i].getNormalizedScore()));
        }

        formatResult(theQuery, countOcc, new String[0], new String[0]);

        InexQueryResult[][] doc_targets = theQuery.getTargetResults(); 
        
		for (int i = 0;i < doc_targets.length;i++)
		{
				InexQueryResult[] resItem = doc_targets[i];
				if(resItem == null)
					continue;
				println(theQuery.getTargetResultDocName(i));
				for (int j = 0 ;
					j < resItem.length ; j++)
					println(resItem[j].toString());
		}
			
        Date dB = new Date();
        System.out.println("> Query display results (msec) = " +
				(dB.getTime() - dA.getTime()));
		} catch(NullPointerException npe)
		{
			errMsg = "Null Pointer Exception";
		} catch(JuruException je)
		{
			errMsg = je.getMessage();
		} catch(Exception ex)
		{
			ex.printStackTrace();
			errMsg = "Exception thrown in XMLSearch.execute"+ex.getMessage();
		}
		theQuery.setErrMsg(errMsg);
        if (errMsg.length() > 0)
        {
        	System.out.println(errMsg);
        	println(errMsg);
        }
    	return theQuery;
    }

    
    /**
     * query the index according to the specified query and params supplied by the user
     *
     * @param queryText the string supplied in the search text box
     * @param nResults the number of results (occurrences) that we
     *        wish to extract
     * @param countOccurrences indicates whether the number of occurrences or
     *        documents returned is equal to nResults
     * @param targetElements target elements
     * @param mergePosting whether postings are merged into one
     * @param mergeFreeTextPosting whether free text postings are merged into one
     * @param semiMerged whether the postings can originate from the same
     * documents or not
     * @param maxSimilarityDistance maximal similarity distance
     * @param boostQuery query boost
     * @param boostActual actual boost
     * @param laWeight lexical affinity weight
     *
     * @return the query results
     **************************************************************************/
    public ResultData query(String queryText, String nResults,
        String countOccurrences, String targetElements, String mergePosting,
		String mergeFreeTextPosting, String semiMerged, String maxSimilarityDistance,
			String boostQuery, String boostActual, String laWeight)
    {
		int nRes = new Integer(nResults).intValue();
        Tags targetElems = new Tags(targetElements);
        ResultData theQuery = new ResultData(nRes, targetElems);
		boolean mergePost = new Boolean(mergePosting).booleanValue();
		boolean mergeFreeTextPost = new Boolean(mergeFreeTextPosting).booleanValue();
		double maxSimDist = new Double(maxSimilarityDistance).doubleValue();
		double boostQuer = new Double(boostQuery).doubleValue();
		double boostAct = new Double(boostActual).doubleValue();
		double laWt = new Double(laWeight).doubleValue();
		boolean semMe = new Boolean(semiMerged).booleanValue();
		boolean countOcc = new Boolean(countOccurrences).booleanValue();
		theQuery.setMergePosting(mergePost);
		theQuery.setMergeFreeTextPosting(mergeFreeTextPost);
		theQuery.setMaxSimilarityDistance(maxSimDist);
		theQuery.setBoostQuery(boostQuer);
		theQuery.setBoostActual(boostAct);
		theQuery.setLAWeight(laWt);
		
        System.out.println("Query: " + queryText);
        
        System.out.println("nResults " + nRes + " targetElements " + 
        		targetElems + " mergePosting " + mergePost + " semiMerged "+semMe+
				" contextWeight " + contextWeight);
       	String errMsg = "";
       	Result result=null;
        // Only NullPointerException and JuruException are turned into an error message here. Other
        // runtime exceptions, including parse failures of the numeric parameters above, reach the
        // caller.
        try
		{
			openIndex(false);
	        FlatXMLTfIdfQuery flatQuery =
	                new FlatXMLTfIdfQuery(queryText, nRes, targetElems);
	        // of the settings above, the query takes the lexical affinity weight
	        flatQuery.setLAWeight(laWt);
	        
	        flatQuery.collectMatches();
	        result = flatQuery.execute(getXmlIndex(), 2);	        
			theQuery.setScores(result.getDocScores());
        Date dA = new Date();
        int docsCount = result.getDocsCount();
        theQuery.setDisplayDocsCount(Math.min(nRes, docsCount));
		if (docsCount == 0)
			errMsg = "No Results";
        DocScore[] bestDocs = result.getBestDocs(nRes);
        DecimalFormat formatter = new DecimalFormat("0.00");
        for (int i = 0; i < bestDocs.length; i++)
            System.out.println("" + bestDocs[i].getName() + "\t" +
							   formatter.format(bestDocs[i].getNormalizedScore()));
        formatResult(theQuery, countOcc, new String[0], new String[0]);
        InexQueryResult[][] doc_targets = theQuery.getTargetResults(); 
        
		for (int i = 0;i < doc_targets.length;i++)
		{
				InexQueryResult[] resItem = doc_targets[i];
				if(resItem == null)
					continue;
				println(theQuery.getTargetResultDocName(i));
				for (int j = 0 ;
					j < resItem.length ; j++)
					println(resItem[j].toString());
		}
			
        Date dB = new Date();
        System.out.println("> Query display results (msec) = " +
                (dB.getTime() - dA.getTime()));
		} catch(NullPointerException npe)
		{
			errMsg = "Null Pointer Exception";
		} catch(JuruException je)
		{
			errMsg = je.getMessage();
		} 
		theQuery.setErrMsg(errMsg);
		if (errMsg.length() > 0)
		{
			System.out.println(errMsg);
			println(errMsg);
		}
        return theQuery;
    }

	/*
	 * Check if the result docs have LinkType property with tagName of linkA
	 * and if so does link analysis.
	 * linkA is the tag to consider as the link tag
	 * theQuery is the ResultData object with the results, already created
	 * (including the scores).
	 * This procedure boosts and re-sorts the result docs of theQuery.
	 */
	protected void performLinkAnalysis(String linkA, ResultData theQuery)
	{
        
        // should we do link analysis?
        if (linkA == null || linkA.equals(""))
        	return;
        	
		// we should do link analysis - let's start by checking for the tagName
		if (! predefined(linkA)) {
			System.out.println("In XMLSearch.performLinkAnalysis(). The tag " + 
				"specified was not previously defined in the metaData.xml " +
				"file as a linkA tag.");
			return;
		}

		ResultDoc[] results = theQuery.getScores();

		// create all linked groups
		sortResultsByLinkA(results, linkA);
		// sortResultsByLinkA sorts the array in place, so storing it back gives theQuery the
		// boosted and re-sorted order.
		theQuery.setScores(results);
	}
	
	/*
	 * Run link analysis on results by their link properties of the given tag.
	 * Result docs with the same property value form a group, and groups of at
	 * least three docs get their scores boosted.
	 * resultDocs -the result docs from the query to be examined
	 * linkTagName - the tag to deliniate a group
	 */
	private void sortResultsByLinkA(ResultDoc[] resultDocs, String linkTagName)
	{
		Hashtable linkAssociation = new Hashtable();
		Vector curVec;
		double WEIGHT = 1.2;
		StringDocumentProperty docProp;
		String id;
		for (int i=0; i < resultDocs.length; i++)
		{
			// Let's get the LinkType property
			Vector properties = resultDocs[i].getProperties("LINKA-$:-" + linkTagName.toLowerCase().trim());
			for (int j=0; properties != null && j < properties.size(); j++) {
				docProp = (StringDocumentProperty) properties.elementAt(j);			
				// put the doc in its place by the property
				id = (String) docProp.getValue();
				curVec = (Vector) linkAssociation.get(id);
				if (curVec == null)
				{
					curVec = new Vector();
					linkAssociation.put(id, curVec);
				}
				curVec.add(resultDocs[i]);
			}
		}
		Enumeration clusters = linkAssociation.elements();
		while (clusters.hasMoreElements())
		{
			curVec = (Vector) clusters.nextElement();
			// Only groups of three or more documents are boosted, each by ×1.2.
			if (curVec.size() >= 3)
			{
				boostCluster(curVec, WEIGHT);
			}
		}
		// We've now boosted linked docs.  Now we need to re-normalize all scores
		// back to a 0 - 100 range
		renormalizeAllScores(resultDocs);
	}
	
	protected void renormalizeAllScores(ResultDoc[] resultDocs)
	{
		int i;
		if (resultDocs.length == 0)
			return;
		// This relies on ResultDoc's natural order putting the highest score first. For example,
		// scores 96 and 90 become 100 and 93.75.
		Arrays.sort(resultDocs); // get the max to be the first element
		double renormalizationFactor = resultDocs[0].getNormalizedScore();
		for (i = 0; i < resultDocs.length; i++)
		{
			resultDocs[i].setNormalizedScore(100 * (resultDocs[i].getNormalizedScore()/
				renormalizationFactor));
		}
	}
	/**
	 *Boost the cluster that contains "cluster.size()" results 
	 *by weight - boosts scores of each document within the cluster.
	 */
	protected void boostCluster(Vector cluster, double weight)
	{
		ResultDoc result;
		for (int i=0; i<cluster.size(); i++)
		{
			result = (ResultDoc) cluster.elementAt(i);
			result.setNormalizedScore(result.getNormalizedScore() * weight);
		}
	}
	
    protected boolean predefined(String tagName) {
    	try {
    		// A NullPointerException anywhere in this chain, such as no open index, no metadata or
    		// an unknown tag, is treated as "not a link tag".
    		return xmlIndex.getXMLData().getMetaData().getTag(tagName).getLinkA();
    	}
    	catch (NullPointerException e) {
    		return false;
    	}
    } // predefined()

    /***************************************************************************
     * Setter for property indexPath.
     *
     * @param path Value to assign to property indexPath.
     **************************************************************************/
    public void setIndexPath(String path)
    {
        indexPath = path;
    }

    /***************************************************************************
     * Report the current status of the program
     *
     * @param message status message to display
     **************************************************************************/
    public void status(String message)
    {
        if (log != null)
        {
            log.status(message);
        }
        else
        {
            System.out.println(message);
        }
    }

    /**
     * Text stemming is not supported; always returns null
     * 
     * @param   lang the language of the text
     * @param   text text for stemming
     * @return  null
     */
    public static String stemText(Language lang, String text)
    {
		return null;
    }

    /***************************************************************************
     * Helper Method for calcNumResPerDoc - makes sure that we still need to
     * count occurrences in order to create a good results allocation
     *
     * @param numElementsCurrentList number of current result elements
     * @param requiredNumElementsList number required by user
     * @param topList true if the number of occurrences in one doc is above the
     *        roof
     *
     * @return true if need to continue calculation
     **************************************************************************/
    private boolean stillNeedToCountOccurrences(
        int numElementsCurrentList,
        int requiredNumElementsList,
        boolean topList)
    {
        if (numElementsCurrentList < requiredNumElementsList)
            return true;

        else
        if (topList)
            return true;

        else
            return false;
    }

    /***************************************************************************
     * a method that helps us concertize the lt gt signs when in html
     *
     * @param text text to convert
     *
     * @return converted text
     **************************************************************************/
    public String toHtml(String text)
    {
        String text2ret = toHtmlLtGt(text, "<", "&lt;");
        text2ret = toHtmlLtGt(text2ret, ">", "&gt;");
        return text2ret;
    }

    /***************************************************************************
     * Replace delim with replacement in the string text
     *
     * @param text text to change
     * @param delim
     * @param replacement
     *
     * @return converted text
     **************************************************************************/
    public String toHtmlLtGt(String text, String delim, String replacement)
    {
        String res2ret = new String();
        StringTokenizer parsedText = new StringTokenizer(text, delim);

        // A leading or trailing delimiter is added back by hand because StringTokenizer drops it.
        // For example, "<a<b" becomes "&lt;a&lt;b".
        if (text.charAt(0) == delim.charAt(0))
            res2ret = res2ret + replacement;
        int numTokens = parsedText.countTokens();
        // A run of delimiters counts as one break, so "a<<b" gives "a&lt;b". The text must be
        // non-empty and must contain at least one character that is not the delimiter, or charAt
        // or nextToken throws.
        for (int i = 0; i < numTokens - 1; i++)
            res2ret = res2ret + parsedText.nextToken() + replacement;

        res2ret = res2ret + parsedText.nextToken();
        if (text.charAt(text.length() - 1) == delim.charAt(0))
            res2ret = res2ret + replacement;

        return res2ret;
    }


    /***************************************************************************
     * Toggles the working status message
     **************************************************************************/
    public void working()
    {
        // Each call flips the status, so a second call clears the "Working" message. clearStatus
        // forces the cleared state.
        if (!statusOn)
            status("Working       ");
        else
            status("                              ");

        statusOn = !statusOn;
    }

	/**
	 * Runs a query over the sub-indexes, through this object's coordinator or, with multi
	 * threaded queries, through a DistributedQuery of its own.
	 */
	protected DistributedResult executeDistributedQuery(String queryText, int nRes, Tags targetElems)
			throws IndexException, IndexWrongVersionException, ThreadAdapterException
	{
		if(!multy_threaded_query)
		{
			initiateCoordinator();
			return coord.executeQuery(queryText, nRes, targetElems);
		}
		return new DistributedQuery(queryText, nRes, targetElems).execute(getSubIndexes());
	}

	/**
	 * Initiates a coordinator object, whenever we actually need to send
	 * requests.
	 */
	protected void initiateCoordinator()
			throws IndexException, IndexWrongVersionException, ThreadAdapterException
    {
    	// A new coordinator is built when none exists or the previous one is no longer alive, and
    	// it is started on a thread adapter from the named work manager.
    	if(coord == null || !coord.isAlive())
    	{
            String[] subIndexes = getSubIndexes();
            boolean[] readOnly  = new boolean[subIndexes.length] ;
            boolean[] filterStopWords  = new boolean[subIndexes.length] ;
            boolean[] extractOriginalWords  = new boolean[subIndexes.length] ;
            
            for(int i=0;i < subIndexes.length ; i++)
            {
            	readOnly[i]  = false; 
            	filterStopWords[i] = this.filterStopWords ;
            	extractOriginalWords[i] = this.extractOriginalWords;
            }

            coord = new Coordinator(subIndexes, false);

    		// start a threadAdapter for the coordinator
			new ThreadFactory(WorkManagerName.getWorkManagerName()).createThreadAdapter(coord).start();
    	}
    }

	private String[] getSubIndexes()
	{
		// The path is split on ";" and empty entries are dropped, so "a;;b" gives ["a", "b"] and
		// an empty path gives an empty array.
		StringTokenizer st = new StringTokenizer(getIndexPath(),";");
		int subIndexesNum = st.countTokens();
		String[] subIndexes = new String[subIndexesNum];
		int i=0;
        
        while(st.hasMoreElements())
        {
            subIndexes[i] = (String)st.nextElement();
            i++;
        }

		return subIndexes;
	}

	public String getIndexBreakingTags() {
		if(this.xmlIndex != null)
			return xmlIndex.getProperty("index_breaking-tags");
		else
			return null;
	}

    protected static String copyright()
    {
        return "/**************************************************************************/\n" +
			"/*  Licensed Materials - Property of Example Corp                         */\n" +
			"/*  (c) Copyright Example Corporation 2003,2004.                          */\n" +
			"/*  All rights reserved.                                                  */\n" +
			"/*                                                                        */\n" +
			"/* US Government Users Restricted Rights - Use, duplication or            */\n" +
			"/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
			"/* Example Corporation.                                                   */\n" +
			"/**************************************************************************/";

    }
}
