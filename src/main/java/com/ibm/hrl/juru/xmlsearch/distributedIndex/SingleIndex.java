/*
 * Runs one index's part of a distributed query on a dedicated thread. handlePackage stores the
 * incoming package, sets an op code taken from it and signals the thread; run wakes in waitForData
 * and dispatches on that code to a handler for a query, global statistics, an XPath request or a
 * logical-file request. Handlers send their outcome to the QueryManager through receivePackage, or
 * an ExceptionPackage with the same id when the work inside their try block fails. close stops the
 * loop by clearing alive and waking the thread with an op code that no case handles.
 */
package com.ibm.hrl.juru.xmlsearch.distributedIndex;

import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.PostingStatistics;
import com.ibm.hrl.juru.distributed.DistributedPackage;
import com.ibm.hrl.juru.distributed.StatisticsPackage;
import com.ibm.hrl.juru.xml.Tags;
import com.ibm.hrl.juru.xmlsearch.Constants;
import com.ibm.hrl.juru.xmlsearch.ResultDoc;
import com.ibm.hrl.juru.xmlsearch.XMLTarget;
import com.ibm.hrl.juru.xmlsearch.XMLogicalDocument;
import com.ibm.hrl.juru.xmlsearch.utils.Utils;

import java.util.Enumeration;
import java.util.Vector;

public class SingleIndex implements Runnable,QueryExecuter,Constants
{
	Index index;
	QueryManager qManager;
	boolean alive=true;
	boolean waiting=false,notified=false;
	boolean killingWaiting=false,killingNotified=false;
	/**
	 * Lock for the separate kill handshake used by waitForKillingData and notifyKillingData.
	 */
	private Object killingObj=new Object();
	int id;
	boolean expandSynonyms=false;
	/**
	 * Read by run after each wake-up: 0 query, 1 global data, 4 XPath request, 6 logical-file
	 * request. close sets 11, which matches no case.
	 */
	protected short currOp = 0; 
	protected boolean multyThreadedMode;
	String name;
	/**
	 * Last package given to handlePackage; the handler chosen by run casts it to the type its op
	 * code implies.
	 */
	private DistributedPackage currPack;
	public SingleIndex(Index index, QueryManager qManager, boolean multyThreadedMode,String name)
	{
		this.name = name;
		this.index=index;
		this.qManager=qManager;
		if (index!=null) this.id = index.hashCode();//Behold!!! polymorphism! 
		else
			this.id = hashCode();
		this.multyThreadedMode=multyThreadedMode;
	}
	
	  /* (non-Javadoc)
     * @see com.ibm.hrl.juru.xmlsearch.distributedIndex.QueryExecuter#getId()
     */
    public int getId()
    {
        return id;
    }
	  
	/**
	 * A single notified flag carries signals, so if two packages arrive before the thread wakes,
	 * only the later one is handled. An exception escaping a handler ends the thread.
	 */
	public void run() 
	{
		try
		{
			while (alive)
			{	
				waitForData();
				
				// the op code set by handlePackage selects the handler
				switch (currOp)
				{
					case 0:
						handleQuery();
						break;
					case 1:
						handleGlobalData();
						break;
					case 4:
						handleXpathRequestPackage();
						break;
					case 6:
						handleLogicalFileRequestPackage();
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("Exception thrown in singleIndex "+this.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Answers a query with this index's local statistics, not documents.
	 */
	protected void handleQuery()
	{
		QueryPackage currPack = (QueryPackage)this.currPack;
		int id = currPack.getId();
		DistributedFlatXMLTfIdfQuery query =
		 	new DistributedFlatXMLTfIdfQuery(
		 		currPack.getQuery(),currPack.getNResults(), currPack.getTargetElements());
		query.collectMatches();
		// Integer halving, so a maximum of 25 becomes 12.
		query.setMaxDocs(query.getMaxDocs()/2);
		try
		{
			// The statistics package is a new object, so the request id is copied onto it for
			// routing back to the same query.
			this.currPack = query.retrieveStatistics(index,0).getStatisticsPackage(); 
			this.currPack.setId(id);			
			qManager.receivePackage(this,this.currPack);			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ErrorProcedure(e, id);
		}
	}
	
	protected void handleGlobalData()
	{
		// Builds this index's final result from the statistics package and sends it as a
		// DistributedResult whose documents carry this executer's id.
		StatisticsPackage currPack = (StatisticsPackage)this.currPack;
		int id = currPack.getId();
		DistributedFlatXMLTfIdfQuery query =
		 	new DistributedFlatXMLTfIdfQuery(
		 		currPack.getText(),currPack.getNResults(), currPack.getTargetElements());
		query.collectMatches();
		if (this.currPack != null)
		{
			try
			{
				PostingStatistics postingStatistics = query.retrieveStatistics(index,0);
				DistributedResult result=
					(new DistributedResult(query.buildResult(index,
						currPack,postingStatistics.getTermToPosting(),postingStatistics.getFilter()))); 
				result.setId(id);
				addIndexId(result,this.getId());
				qManager.receivePackage(this,result);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				ErrorProcedure(e, id);
			}
		}
	}
	
	protected void addIndexId(DistributedResult result,int id) throws JuruException
	{ 
	    // Does nothing once the executer has been closed.
	    if (!alive) return;
		ResultDoc[] docsScores = result.getAllDocScores();
	    for (int i=0;i<docsScores.length;i++) docsScores[i].addIndexId(id);
	}
	
	/**
	 * The flag is checked in a loop, so a notify sent before the wait is not lost, and a timeout
	 * of 30000000 ms (about 8.3 hours) without a signal simply waits again.
	 */
	protected synchronized void waitForData() {
		try {
		while (!notified){	
			waiting=true;
			wait(30000000);
			waiting=false;
		}	
		notified=false;
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
	
	public synchronized void notifyData() {
		// The flag is set before notifying, so a thread not yet waiting still sees the signal.
		notified=true;
		if (waiting) notify();
	}
	/**
	 * Unlike waitForData, this waits at most once, so a timeout returns without a signal; a
	 * notification that came first is consumed and returns at once.
	 */
	protected void waitForKillingData() {
		synchronized (killingObj)
		{
			try {
			if (!killingNotified){	
				killingWaiting=true;
				killingObj.wait(30000000);
				killingWaiting=false;
			}	
			else
				killingNotified=false;
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
	protected void notifyKillingData() {
		synchronized (killingObj)
		{
			if (killingWaiting) killingObj.notify();
			else
				killingNotified=true;
		}
	}
		
	public void handleLogicalFileRequestPackage()
	{
		
		// A FragmentRequestPackage asks for the part of a document at its XPath, and any other
		// request asks for the whole logical file. The text is written into the request package
		// itself, which is then sent back.
		LogicalFileRequestPackage currPack = (LogicalFileRequestPackage)this.currPack;
					
		Utils utils = new Utils(getIndex());
		StringBuffer buff;
		try
		{
			if (currPack instanceof FragmentRequestPackage)
			{
				buff = utils.getFragment(currPack.getDocId(), currPack.getDocName(),
						   	 ((FragmentRequestPackage)currPack).getXpath());
			}else
			{
				buff =utils.getLogicalFile(currPack.getDocId(), currPack.getDocName());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ErrorProcedure(e, this.currPack.getId());
			return;
		}
		currPack.setText(buff);
		currPack.setId(this.currPack.getId());
		qManager.receivePackage(this,currPack);		
	}
	
	public void handleXpathRequestPackage()
	{
		// Passes each listed document's targets to getResultXPath, then returns the request
		// package itself to the manager.
		XPathRequestPackage currPack = (XPathRequestPackage)this.currPack;
		try
		{
			Vector collectionOfVectors;
			DocXpathObject docXpathObject;
			String docName;
			int docId;
			XMLTarget[] targets;
			Utils utils;
			// scoresToDisplay holds Vectors of DocXpathObject.
			Enumeration enumeration = currPack.getScoresToDisplay().elements();
			while (enumeration.hasMoreElements())
			{
				collectionOfVectors = (Vector)enumeration.nextElement();
				for (int i = 0; i < collectionOfVectors.size(); i++) {
					docXpathObject = (DocXpathObject)collectionOfVectors.elementAt(i);
					docName = docXpathObject.getDocName();
					docId = docXpathObject.getDocId();
					targets = docXpathObject.getTargets();
					utils = new Utils(index);
					utils.getResultXPath(docId,docName,targets);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ErrorProcedure(e, this.currPack.getId());
			return;
		}
		currPack.setId(this.currPack.getId());
		qManager.receivePackage(this,currPack);
	}	
	
	protected void setCurrOp(short currOp) {
			this.currOp = (short)currOp;
	}
	
	/** returns the verified master doc name.*/
	public String getMasterDocName(String documentName)
	{
		return XMLogicalDocument.getMasterDocName(documentName);
	}
	/** returns the already parsed Tags object.*/
	public Tags getBreakingTags(String documentName)
	{
		// Stays null when the lookup or parsing fails; the failure is only printed.
		Tags breakingTags = null;
		try
		{
			//retrieve the property stored on the master document:
			String masterDocName = XMLogicalDocument.getMasterDocName(documentName);
			String breakingTagsStr = (String)index.getDocumentProperty(masterDocName, "juruxml.breakingTags");
			breakingTags = new Tags(breakingTagsStr);
		}
		catch (Exception e)
		{
			System.out.println("Failed to get breakingTags "+e);
		}
		return breakingTags;
	}
	

	public Index getIndex()
	{
		return index;
	}
	
	/**
	 * RemotePlatformCommunicator reads the third argument as closeSockets instead. Setting op code
	 * 11 before notifying lets run wake, match no case, see alive false and exit.
	 */
	public void close(boolean sendTerminate, boolean removeFromManagers,boolean closeIndex,String reason)
	{
		if (closeIndex)
		{
			try{
				System.out.println("!!!!!!Now closing my index!!!!! "+getName());
				index.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				System.out.println(getName()+"indexes: ");
			}
		}
		setCurrOp((short)11);
		alive=false;
		notifyData();
	}
	
	public void kill()
	{
		// For a SingleIndex this closes the index.
		close(false,true,true,"killing");
	}
	public void handlePackage(DistributedPackage currPack, QueryManager manager)
	{
		if (currPack==null) return;
		this.currPack = currPack;
		setCurrOp(this.currPack.getOpCodeToQueryExecuter());
		notifyData();
	}

    /* (non-Javadoc)
     * @see com.ibm.hrl.juru.xmlsearch.distributedIndex.QueryExecuter#setQueryManager(com.ibm.hrl.juru.xmlsearch.distributedIndex.QueryManager)
     */
    public void setQueryManager(QueryManager qManager)
    {
    	this.qManager=qManager;
    }

	public void terminate()
	{
		// Closes the index only in single-threaded mode; in multi-threaded mode, only the worker
		// thread stops.
		close(false,false,!multyThreadedMode,"terminated by manager");
	}
	
	protected void ErrorProcedure(Exception e, int id)
	{
		// The ExceptionPackage takes the request id, so the manager routes the failure like a
		// normal reply.
		ExceptionPackage ep = new ExceptionPackage(e.getMessage());
		ep.setId(id);
		qManager.receivePackage(this,ep);
	}
	
	
	public boolean isAlive()
	{
		return alive;
	}
	public String getName(){
		return name;
	}
	    
protected static String copyright()
{
	return "/**************************************************************************/\n" +
			"/*  Licensed Materials - Property of XYZ                                  */\n" +
			"/*  (c) Copyright XYZ Enterprises 2003,2004.                              */\n" +
			"/*  All rights reserved.                                                  */\n" +
			"/*                                                                        */\n" +
			"/* US Government Users Restricted Rights - Use, duplication or            */\n" +
			"/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
			"/* XYZ Enterprises.                                                       */\n" +
			"/**************************************************************************/";
}
}
