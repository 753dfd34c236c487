/*
 * Holds one XML element result: the document, the XPath of the element within it, child counts,
 * distributed-index data, a rank and a flag for a lowered score. toString renders the result as a
 * result block with file and path, plus rank and rsv elements when they apply, and shortens the
 * document name to topic/year/publication. The nested comparator orders results by descending
 * score, and equalsNoScore matches results on full document name and path alone.
 */
package com.ibm.hrl.juru.xmlsearch;

import com.ibm.hrl.juru.xmlsearch.distributedIndex.DistributedData;
import com.ibm.hrl.utils.Debug;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Comparator;

/** Holds query result for INEX */
public class InexQueryResult
    extends QueryResult
    implements Serializable {
  private static final long serialVersionUID = 3142576601836788061L;
  
  /**
   * Default collection, used by the constructors that take no collection argument.
   */
  static String COLLECTION = "ieee";
  
  String resultXPath = null;
  int nChildren = 0;
  int totalNChildren = 0;
  DistributedData distributedData;
  /**
   * A rank of 0 means unranked, and toString then leaves out the rank element.
   */
  int rank = 0;
  
  boolean scoreWasDiminished = false;
  
  String collection = COLLECTION;  
  
  public InexQueryResult() {}
  
  
  
  public InexQueryResult(int docId, String docName, int totalNChildren, int nChildren, double score, String path, DistributedData distributedData) {
    this(docId, docName, totalNChildren, nChildren, score, path, distributedData, COLLECTION);
  }
  
  public InexQueryResult(int docId, String docName, int totalNChildren, int nChildren, double score, String resultXPath, DistributedData distributedData, String collection) {    
    super(docId, docName, score, null);
    this.resultXPath = resultXPath;
    this.nChildren = nChildren;    
    this.totalNChildren = totalNChildren;
    this.distributedData = distributedData;
    this.collection= collection;
  }
  
  public InexQueryResult(InexQueryResult source) {
    // Copies the source's fields but takes COLLECTION rather than the source's collection, and
    // leaves rank and scoreWasDiminished at their defaults.
    this(source.docId, source.docName, source.totalNChildren, source.nChildren, source.score, source.resultXPath, source.getDistributedData() );
  }
  
  /**
   * Replaces the stored path rather than adding to it.
   */
  public void addResult (String resultXPath) {
    this.resultXPath = resultXPath;
  }
  
  public void setRank(int rank) {
    this.rank = rank;
  }
  public int getRank() {
    return this.rank; 
  }
  
  /**
   * used for generating a string that eventually might become a result file.
   */
  public String toString() {
    // TAB is empty, so each output line keeps only its fixed indentation.
    String TAB = "", result=new String();
    DecimalFormat scoreForm = new DecimalFormat("0.00000");
    String fileName = new String( getDocName());
    
    boolean doINEXNameConversion = true;
    
    // Expects a name, separated as the platform's files are, ending in topic/year/publication.xml
    // or .txt, so "d/12/y/p5.xml" becomes "12/y/p5". On a parse failure the error is logged and fileName keeps
    // whatever it held when the exception was thrown, possibly already shortened.
    if (doINEXNameConversion) {
      try {
        // extract the topic id, year and publication id
        int index = fileName.lastIndexOf(File.separator);
        String name = fileName.substring(index + 1);
        int extIndex = name.indexOf( ".xml" );
        // If neither .xml nor .txt is found, extIndex stays -1, the substring below throws, and
        // fileName is left unchanged.
        if ( extIndex < 0 )
          extIndex = name.indexOf( ".txt" );
        String publication = name.substring(0, extIndex);
        // Drops the last segment; with no separator, index is -1, this throws, and the catch below
        // handles it.
        fileName = fileName.substring(0, index);
        index = fileName.lastIndexOf( File.separator );
        String year = fileName.substring( index+1 );
        fileName = fileName.substring(0, index );
        // now fileName=..\\topicid
        String topic = fileName.substring(fileName.lastIndexOf( File.separator )+1);
        fileName = topic + "/" + year + "/" + publication;
      }
      catch (Exception e) {
        Debug
            .printError("InexQueryResult : the name  " + fileName
                + " is not in the expected strucure ");
      }
    }
    
    result += TAB + "     <result>\n";
    result += TAB + "        <file>" + fileName + "</file>\n";
    result += TAB + "        <path>" + getResultXPath() + "</path>\n";
    if (getRank() != 0)
      result += TAB + "        <rank>" + getRank() + "</rank>\n";
    // A negative score leaves out the rsv element; a score of 0 is still printed, as 0.00000.
    if (getScore() >= 0)
      result += TAB + "        <rsv>" + scoreForm.format(getScore()) + "</rsv>\n";
		
    result += TAB + "     </result>\n";
    return result;
  }
  
  public String getResultXPath() {
    return resultXPath;
  }
  public int getNChildren() {
    return this.nChildren;
  }
  public int getTotalNChildren() {
    return this.totalNChildren;
  }
  
  public DistributedData getDistributedData() {
    return distributedData;
  }
  
  /* check if it is exactly the same element. */
  public boolean equalsNoScore(InexQueryResult result) {    
    // Compares only the full document name and the XPath, ignoring score and rank; a null path on
    // this result throws NullPointerException.
    return this.getFullDocName().equals(result.getFullDocName()) && this.getResultXPath().equals(result.getResultXPath()); 
  }
  
  public static class InexQueryResultComparator implements Comparator {
    /**
     * orders results by descending score.
     * @see java.util.Comparator#compare(Object, Object)
     */
    public int compare(Object arg0, Object arg1) throws ClassCastException {
	    if (arg0 instanceof InexQueryResult && arg1 instanceof InexQueryResult) {
	      // The double scores are boxed here, and Double.compare with its arguments swapped gives
	      // descending order, so 0.9 sorts before 0.4.
	      Double score0 = ((InexQueryResult) arg0).getScore();
	      Double score1 = ((InexQueryResult) arg1).getScore();
	      return Double.compare(score1, score0);
	    }
	    throw new ClassCastException("Can compare only between InexQueryResult");
    
    }
  };
  
  public String getComponentName() {
    // Takes the step name after the last '/' up to the first '[' that follows it; for example,
    // /article[1]/sec[2] gives sec. Returns null when either character is missing, such as when
    // the final step has no index.
    int endIndex = resultXPath.lastIndexOf('/');
    int startIndex = resultXPath.indexOf( '[', endIndex );    
    boolean valid = endIndex>=0 && startIndex>=0;
    if (!valid)
      return null;
    String retVal = resultXPath.substring(endIndex+1,startIndex);
    return retVal;
  }



  /**
   * Stored here and read back only through wasScoreDiminished.
   */
  public void setScoreWasDiminished(boolean b) {
    scoreWasDiminished=b;
  }
  
  public boolean wasScoreDiminished() {
    return scoreWasDiminished;
  }



  protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Company                      */\n/*  (c) Copyright Example Company 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Company.                                                       */\n/**************************************************************************/"; }
}
