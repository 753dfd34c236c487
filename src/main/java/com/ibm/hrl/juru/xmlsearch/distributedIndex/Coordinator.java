package com.ibm.hrl.juru.xmlsearch.distributedIndex;

import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.IndexOpenParams;
import com.ibm.hrl.juru.IndexWrongVersionException;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Keyword;
import com.ibm.hrl.juru.distributed.DistributedPackage;
import com.ibm.hrl.juru.distributed.KWData;
import com.ibm.hrl.juru.distributed.StatisticsPackage;
import com.ibm.hrl.juru.xml.Tags;
import com.ibm.hrl.juru.xmlsearch.Constants;
import com.ibm.hrl.juru.xmlsearch.ResultDoc;
import com.ibm.hrl.juru.xmlsearch.exceptions.RemotePlatformException;
import com.ibm.hrl.juru.xmlsearch.utils.Utils;
import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.WorkManagerName;
import com.ibm.hrl.workmanager.ThreadAdapterException;
import com.ibm.hrl.workmanager.ThreadFactory;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is the Coordinator of the distribution (search) package.
 **/

public class Coordinator implements Runnable,QueryExecuter,QueryManager,Constants {
	
	/** maximum time to wait for a new data package to arrive - 30000 sec. */
	public static final long MAX_WAITING_TIME = 30000000L;
	
	/** maximum time to wait for the kill process to finish - 30000 sec. */
	public static final long MAX_KILLING_WAITING_TIME = 30000000L;
	
	/**
	 * Values are one-element boolean arrays, so a flag can be flipped through the table's values
	 * without putting it back.
	 */
	private Hashtable subIndexes; // key is a Data Executer, values -> flag if the index added data.
	private Hashtable idMapping; // indexId to QueryExecuter.
	private static SingletonIndex sngi = new SingletonIndex();
	private static singletonRemotePlatformCommunicator sngr = new singletonRemotePlatformCommunicator();
	private Object killObj = new Object();
	
	QueryManager qManager = null;
	
	int NTotal;
	double AVGdocLength;
	Hashtable NTtable = new Hashtable(); // key is the kw, values is a KWDate obj.
	
	DistributedResult integratedResult = null;
	Hashtable scoresToDisplay;
	private LogicalFileRequestPackage logicalFileRequestPackage;
	
	private DistributedPackage currPack;
	private ExceptionPackage errPack = null; 

	boolean waiting = false;
	boolean killingWaiting = false;
	boolean notified = false;
	boolean killingNotified = false;	
	boolean alive = true;
	
	private short currOp = 0;
	private boolean nesting = false;
	
	private boolean multyThreadedMode;
	private boolean specialOperationMode = false;
	
	/**
	 * Constructor.
	 * @param indexNames an array which contains the names (locations) of the indexes.
	 * @throws IndexException in case a problem occured while opening the indexes.
	 * @throws IndexWrongVersionException 
	 */
	public Coordinator(String[] indexNames, boolean multyThreadedMode) throws IndexException,
	IndexWrongVersionException, ThreadAdapterException {
		subIndexes = new Hashtable();
		idMapping = new Hashtable();
		integratedResult = new DistributedResult();
		this.multyThreadedMode = multyThreadedMode;
		
		synchronized (subIndexes) {
			synchronized (idMapping) {
				for (int i = 0; i < indexNames.length; i++) {
					// Mutable holder; see subIndexes.
					boolean[] addedFlag = new boolean[1];
					addedFlag[0] = false;
					SingleIndex index = openSingleIndex(indexNames[i]);
					// An index that could not be obtained is skipped and never registered.
					if (index == null) {
						continue;
					}
					subIndexes.put(index,addedFlag);
					// Key is the id's decimal string; lookups in sendRequestToSingleIndexes and
					// removeSingleIndex must use the same form.
					idMapping.put(Integer.toString(index.getId()), index);
				}
			}
		}
	}
	
	protected SingleIndex openSingleIndex(String indexName)
	throws IndexException, IndexWrongVersionException, ThreadAdapterException {
		try {
			if (localIndex(indexName)) {
				Index juruIndex;
				// Single-threaded mode opens a private Index. Otherwise the Index is shared
				// through the static SingletonIndex.
				if (multyThreadedMode == false) {
					juruIndex = new Index(new IndexOpenParams(new File(indexName)));
				}
				else {
					juruIndex = getJuruIndexInstance(indexName);
					Debug.print(1, "Just took the index from the singletonIndex  "
					+"The indexId is "+((juruIndex==null)?0:juruIndex.hashCode()));
				}
				if (juruIndex != null) {
					System.out.println("Index " + indexName + " exist and was opened");
					SingleIndex singleIndex = new SingleIndex(juruIndex,this,multyThreadedMode, indexName);
					// Each local sub-index gets its own thread, started before it is returned.
					ThreadFactory tf = new ThreadFactory(WorkManagerName.getWorkManagerName());
					tf.createThreadAdapter(singleIndex).start();
					
					return singleIndex; 
				}
				return null;
			}
			else { 
				RemotePlatformCommunicator communicator;
				if (multyThreadedMode == false) {
					communicator = new RemotePlatformCommunicator(Utils.extractIndexAddress(indexName),Utils.extractIndexPort(indexName),
							this,indexName);
					ThreadFactory tf = new ThreadFactory(WorkManagerName.getWorkManagerName());
					tf.createThreadAdapter(communicator).start();
				}
				else {
					communicator =  getRPCInstance(indexName,this);
				}
				return communicator;
			}
		}
		catch (JuruException e) {
			System.out.println("IOException "+e+" in Coordinator.openSingleIndex."+
					"Index name: "+indexName);
			throw new IndexException("Conden't open Index "+indexName);
		}
		catch (RemotePlatformException e) {
			System.out.println("RemotePlatformException "+e+" in Coordinator.openSingleIndex."+
					"Index name: "+indexName);
			throw new IndexException("Conden't open remote Index "+indexName);
		}
		
	}
	
	private boolean localIndex(String indexName) {
		// Any name containing "*Remote*:" is served through a RemotePlatformCommunicator; anything
		// else is opened as a local path.
		return indexName.indexOf("*Remote*:") < 0 ;
	}

	private void setSingleIndexesStatus(boolean status) {
		synchronized (subIndexes) {
			for (Enumeration indexesNames = subIndexes.elements(); indexesNames.hasMoreElements();) {
				boolean[] flag = (boolean[])indexesNames.nextElement();
				flag[0] = status; 
			}
		}
	}
	
	private void markToBeReturned(Enumeration indexesNames) {
		synchronized (subIndexes) {
			while (indexesNames.hasMoreElements()) {
				SingleIndex si = (SingleIndex) indexesNames.nextElement();
				boolean[] flag = (boolean[]) subIndexes.get(si);
				flag[0] = false; 
			}
		}
	}
	
	private boolean AllAdded() {
		boolean result = true;
		synchronized (subIndexes) {
			for (Enumeration flags= subIndexes.elements(); flags.hasMoreElements();) {
				boolean fl = ((boolean[])(flags.nextElement()))[0];
				result &= fl; 
			}
		}
		return result;
	}
	
	private void notifyThisIndexAddedData (QueryExecuter qe) {
		synchronized (subIndexes) {
			boolean[] fl = (boolean[]) subIndexes.get(qe);
			if (fl != null)
				fl[0] = true;
		}
	}
	
	private double calculateNewAvg(StatisticsPackage gp) {
		int tmpN = gp.getNTotal();
		double tmpAvg = gp.getAVGdocLength();
		
		// Weighted mean over both document counts. Example: 10 docs averaging 100 so far, plus a
		// package with 30 docs averaging 200, gives (200*30 + 100*10) / 40 = 175. If both counts
		// are zero the current average is kept.
		if (tmpN + NTotal == 0)
			return AVGdocLength;
		return (tmpAvg * tmpN + AVGdocLength * NTotal) / (tmpN + NTotal); 
	}
	
	private void updateNTtable(Hashtable tltr) {
		Enumeration e = tltr.keys();
		
		while (e.hasMoreElements()) {
			Keyword kw = (Keyword)e.nextElement();
			KWData tmpKwData = (KWData) tltr.get(kw);
			
			KWData currkwData = (KWData) NTtable.get(kw);
			if (currkwData == null) {
				currkwData = new KWData(0d,0d,0d);
				NTtable.put(kw,currkwData);
			}
			currkwData.updateNT(tmpKwData.getNt());
			currkwData.updateTFQ(tmpKwData.getTfq());
		}
	}
	
	protected void setCurrOp(short op) {
		currOp=op;
	}
	
	private void clearPreviousQueryData() {
		NTtable = new Hashtable();
		AVGdocLength = 0d;
		NTotal = 0;
		integratedResult.clearPreviousData();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Kept across loop turns: set by the query step and consumed later by the results step.
		int nResults = 0;
		try {
			while (alive) {
				waitForData();
				// Op 12, set by kill and terminateCoordinator, matches no case, so the loop ends
				// once alive is false.
				switch (currOp) {
				case 0: // handle Query.
					nResults=handleQuery();
					break;
				case 1: // Send statistics to searchers.
					passGloablDataToSubIndexes();
					break;
				case 2: // Construct results
					handleResults(nResults);
					break;
				case 3:
					handleGlobalData();
					break;
				case 4:
					handleXpathsRequest();
					break;
				case 6:
					handleLogicalFileRequest();
					break;
				case 7:
					handleFormattedResults();
					break;
				case 8:
					handleLogicalFileReady();
					break;
				case 13:
					handleException();
					break;
				case 14:
					kill();
					break;
				default:
					break;
				}
			}
		}
		catch (Exception ex) {
			System.out.println("Exception thrown in Coordinator "+this.toString());
			ex.printStackTrace();
		}
	}
	
	
	protected int handleQuery() {
		// Clears the previous query's statistics and results before any new replies are merged.
		clearPreviousQueryData();
		if (!alive) return 0;
		QueryPackage qp = (QueryPackage)currPack;
		int retVal = qp.getNResults();
		synchronized (subIndexes) {
			for (Enumeration so = subIndexes.keys(); so.hasMoreElements() ;) {
				SingleIndex si = (SingleIndex)so.nextElement();
				boolean[] flag = (boolean[])subIndexes.get(si);
				// Cleared before dispatch, so this index's reply is what sets it again.
				flag[0] = false;
				si.handlePackage(qp,(QueryManager)this);
			}
		}
		return retVal;
	}
	
	protected void passGloablDataToSubIndexes() {
		synchronized (subIndexes) {
			for (Enumeration so = subIndexes.keys(); so.hasMoreElements() ;) {
				SingleIndex si = (SingleIndex)so.nextElement();
				sendPackageToSubIndexes(si,(StatisticsPackage)currPack);
			}
		}
		
	}
	
	
	/**
	 * Without a manager, the caller blocked in executeQuery is woken. Otherwise the result is
	 * forwarded upward.
	 */
	protected void handleResults(int nResults) {
		integratedResult = constructResult(nResults);
		integratedResult.setId(currPack.getId());
		if (qManager == null)
			notifyResultsReady();
		else
			qManager.receivePackage((QueryExecuter)this,integratedResult);
	}
	
	
	protected void handleGlobalData() {
		int id = currPack.getId();
		// currPack is replaced by the combined statistics; the request id is carried over.
		currPack = calculateGlobalData();
		currPack.setId(id);
		
		// A top-level coordinator sends the statistics straight back down. Otherwise its manager
		// combines them first.
		if (qManager != null) 
			qManager.receivePackage(this,currPack);
		else 
			passGloablDataToSubIndexes();
	}
	
	
	/**
	 * Wakes the thread waiting on the scores table and, under a manager, forwards the merged
	 * xpaths.
	 */
	protected void handleFormattedResults() {
		if (scoresToDisplay != null) {
			synchronized (scoresToDisplay) {
				scoresToDisplay.notify();
				
				if (qManager != null) {
					DistributedPackage xpathOutput = new XPathRequestPackage(scoresToDisplay,nesting);
					xpathOutput.setId(currPack.getId());
					qManager.receivePackage(this,xpathOutput);
				}
			}
		}
	}
	
	
	protected void handleLogicalFileReady() {
		if (logicalFileRequestPackage != null) {
			synchronized (logicalFileRequestPackage) {
				logicalFileRequestPackage.notify();
			}
		}
		if (qManager != null) 
			qManager.receivePackage(this,logicalFileRequestPackage);
	}
	
	
	/**
	 * Forwards the error package, or currPack if none is stored. notifyAllWaiting then releases every
	 * blocked API call and clears errPack, so the next round is not treated as an error.
	 */
	protected void handleException() {
		String errMsg = "";
		if (errPack != null) {
			errMsg = errPack.getMessage();
		}
		System.out.println("An Error occured while executing. The Error message is: "+errMsg);
		
		if (qManager != null)
			qManager.receivePackage(this, (errPack != null) ? (DistributedPackage) errPack : currPack);
		notifyAllWaiting();
	}
	
	protected void notifyAllWaiting() {
		if (scoresToDisplay != null) {
			synchronized (scoresToDisplay) {
				scoresToDisplay.notify();
			}
		}
		
		if (integratedResult != null) {
			synchronized (integratedResult) {
				integratedResult.notify();
			}
		}
		
		if (logicalFileRequestPackage != null) {
			synchronized (logicalFileRequestPackage) {
				logicalFileRequestPackage.notify();
			}
		}
		
		errPack = null;
	}
	
	protected void notifyResultsReady() {
		if (integratedResult != null) {
			synchronized (integratedResult) {
				integratedResult.notify();
			}
		}
		else {
			System.out.println(" Something wrong with integratedResult !!!!");
		}
	}
	
	
	private void sendPackageToSubIndexes(SingleIndex subIndex,StatisticsPackage sp) {
		subIndex.handlePackage(sp,this);
	}
	
	
	private StatisticsPackage calculateGlobalData() {
		QueryPackage currPack = (QueryPackage)this.currPack;
		return new StatisticsPackage(NTotal,AVGdocLength,NTtable,currPack.getQuery(),
				currPack.getNResults(),currPack.getTargetElements());
	}
	
	
	private DistributedResult constructResult(int nResults) {
		return integratedResult;
	}
	
	/**
	 * This method is called from the working loop of the Coordinator.
	 * It causes the thread to wait until more data is available.
	 */
	private synchronized void waitForData() {
		try {
			if (!notified) {
				waiting = true;
				wait(MAX_WAITING_TIME);
				waiting = false;
			}
			else {
				notified = false;
			}
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This method notifies the thread that new data is available.
	 */
	public synchronized void notifyData() {
		if (waiting) 
			notify();
		else 
			notified = true;
	}
	
	/**
	 * This method is called from the killProc method. It causes the calling 
	 * to wait until the system is turned off. 
	 */
	private void waitForKillingData() {
		synchronized (killObj) {
			try {
				if (!killingNotified) {
					killingWaiting = true;
					killObj.wait(MAX_KILLING_WAITING_TIME);
					killingWaiting = false;
				}
				else {
					killingNotified = false;
				}
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * This method notifies that the kill process finished.
	 */
	public void notifyKillingData() {
		synchronized (killObj) {
			if (killingWaiting) 
				killObj.notify();
			else 
				killingNotified = true;
		}
	}
	
	
	protected void handleXpathsRequest() {
		XPathRequestPackage xprp = (XPathRequestPackage)currPack;
		scoresToDisplay = xprp.getScoresToDisplay();
		// An empty request has nothing to ask the sub-indexes, so the waiting caller is released
		// at once.
		if (scoresToDisplay.isEmpty()) {
			handleFormattedResults();
			return;
		}
		receiveXpathRequestPackage(xprp);
	}
	
	
	protected void handleLogicalFileRequest() {
		// This is the object the caller of retrieveLogicalFile or retrieveFragment waits on.
		// addLogicalFragmentData fills its text, and handleLogicalFileReady wakes it.
		logicalFileRequestPackage = (LogicalFileRequestPackage)currPack;
		String nextCoordinatorName = logicalFileRequestPackage.getNextDestination();
		// An index id that is not registered has no one to answer, so the waiting caller is
		// released at once with the empty text.
		if (!idMapping.containsKey(nextCoordinatorName)) {
			handleLogicalFileReady();
			return;
		}
		
		Hashtable destinationTable = new Hashtable();
		destinationTable.put(nextCoordinatorName, nextCoordinatorName);
		
		markAllNeededDestinations(destinationTable);

		// send the package to next Coordinator.
		sendRequestToSingleIndexes(nextCoordinatorName, logicalFileRequestPackage);
	}
	
	
	/**
	 * Sets every flag to true, then clears only those of the listed destinations, so AllAdded
	 * waits only for replies from them.
	 */
	private void markAllNeededDestinations(Hashtable destinationTable) {
		setSingleIndexesStatus(true);
		Vector indexes = new Vector();
		synchronized (idMapping) {
			for (Enumeration e = destinationTable.keys() ; e.hasMoreElements() ;) {
				String idString = (String) e.nextElement();
				indexes.add((SingleIndex)idMapping.get(idString));
			}
		}
		markToBeReturned(indexes.elements());
	}
	
	
	public void receiveXpathRequestPackage(XPathRequestPackage dp) {
		
		// sort Indexes to coordinators:
		try {
			Hashtable sortedXpathRequests = dp.sortNextDestinations();
			markAllNeededDestinations(sortedXpathRequests);
			
			for (Enumeration o = sortedXpathRequests.keys() ; o.hasMoreElements() ;) {
				String destinationId = (String) o.nextElement();
				sendRequestToSingleIndexes(destinationId,(XPathRequestPackage)sortedXpathRequests.get(destinationId));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			handleFormattedResults();
		}
	}
	
	
	private void sendRequestToSingleIndexes(String id, DistributedPackage dp) {
		synchronized (idMapping) {
			QueryExecuter so = (QueryExecuter) idMapping.get(id);
			if (so != null) 
				so.handlePackage(dp,this);
		}
	}
	
	
	protected boolean noMoreExecuters() {
		return subIndexes.isEmpty();
	}
	
	
	/**
	 * Unlike terminateCoordinator, this leaves the sub-index tables filled and also releases a
	 * caller blocked in killProc.
	 */
	public void kill() {
		if (qManager != null) 
			qManager.removeExecuter(this);
		
		for (Enumeration si = subIndexes.keys() ; si.hasMoreElements() ;) {
			SingleIndex subIndex = (SingleIndex)si.nextElement();
			subIndex.kill();
			if (subIndex instanceof RemotePlatformCommunicator) {
				if (sngr != null)
					sngr.removeCommunicator(subIndex.getName());
			}
			else {
				if (sngi != null)
					sngi.removeIndex(subIndex.getName());
			}
		}
		alive = false;
		setCurrOp((short) 12);
		notifyData();
		notifyResultsReady();
		notifyKillingData();
	}
	
	
	private void terminateCoordinator() {
		if (qManager != null) 
			qManager.removeExecuter(this);
		
		for (Enumeration si = subIndexes.keys() ; si.hasMoreElements() ;) {
			SingleIndex subIndex = (SingleIndex)si.nextElement();
			removeSingleIndex(subIndex,true,true);
		}
		alive = false;
		setCurrOp((short) 12);
		notifyData();
		notifyResultsReady();
	}
	
	/**
	 * The third close argument is true only in single-threaded mode.
	 */
	protected void removeSingleIndex(SingleIndex index, boolean letRunning, boolean kill) {
		index.close(letRunning, kill, !multyThreadedMode, "terminatedByCoordinator"); 

		synchronized (subIndexes) {
			subIndexes.remove(index);
		}
		synchronized (idMapping) {
			idMapping.remove(Integer.toString(index.getId()));
		}  
	}

	
	public boolean isAlive() {
		return this.alive;
	}
	
	
	protected void addPackageData(DistributedPackage pack) {
		
		if (pack instanceof StatisticsPackage)
			addStatisticsData((StatisticsPackage)pack);
		else if (pack instanceof DistributedResult)
			addResultsData((DistributedResult)pack);
		else if (pack instanceof XPathRequestPackage)
			addXpathData((XPathRequestPackage)pack);
		else if (pack instanceof LogicalFileRequestPackage) {
			addLogicalFragmentData((LogicalFileRequestPackage)pack);
		}
		else if (pack instanceof ExceptionPackage) {
			errPack = (ExceptionPackage)pack;
		}
	}
	
	
	protected void addStatisticsData(StatisticsPackage sp) {
		if (sp == null)
			return;
		// Must run before NTotal is increased, since calculateNewAvg weights by the old NTotal.
		AVGdocLength = calculateNewAvg(sp);
		NTotal += sp.getNTotal();
		updateNTtable(sp.getNTtable());
	}
	
	
	/**
	 * The total score is taken from the first reply while the merged total is still 0.0.
	 */
	private synchronized void addResultsData(DistributedResult gr) {
		if (gr == null)
			return;
		
		try {
			if (integratedResult.getTotalScore() == 0d) 
				integratedResult.setTotalScore(gr.getTotalScore());
			ResultDoc[] docs = gr.getAllDocScores();
			integratedResult.addScores(docs);
		}
		catch (Exception e) {
			e.printStackTrace();
			System.out.println("Problem with the docScores in Coordinator.addresultsData.");
		}
	}
	
	
	private synchronized void addXpathData(XPathRequestPackage xprp) {
		if (xprp == null)
			return;
		
		Hashtable newXpaths = xprp.getScoresToDisplay();
		for (Enumeration e = newXpaths.keys() ; e.hasMoreElements() ;) {
			DistributedData dd = (DistributedData)e.nextElement();
			Vector xprpToAdd = (Vector)newXpaths.get(dd);
			Vector alreadyExist = (Vector)scoresToDisplay.get(dd);
			// Entries are matched by position, so the existing vector for the same key must hold
			// at least as many elements as the incoming one.
			for (int i = 0; i < xprpToAdd.size() ; i++) {
				((DocXpathObject)alreadyExist.elementAt(i)).updateXpahts((DocXpathObject)xprpToAdd.elementAt(i));
			}
		}
		
	}
	
	
	private void addLogicalFragmentData(LogicalFileRequestPackage pack) {
		logicalFileRequestPackage.setText(pack.getText());
	}
	
	
	
	///////////////////
	//     API       //
	///////////////////
	

	public boolean isMultyThreadedMode() {
		return multyThreadedMode;
	}
	
	
	public boolean isSpecialOperationMode() {
		return specialOperationMode;
	}
	
	/**
	 * This function retrieves a XML fragment from an Index.
	 * @param reqId requester id - The requester may be some other search platform or the Actual User.
	 * @param indexId identifies the Index which the fragment should be taken from.
	 * @param docName the document name in the index.
	 * @param xpath the DistributedData of the document.
	 * @return the retrieved text.
	 */
	public StringBuffer retrieveFragment(int reqId, String indexId, String docName,
			DistributedData xpath) {
		LogicalFileRequestPackage req = new FragmentRequestPackage(reqId,indexId,docName,xpath);
		
		try {
			synchronized (req) {
				handlePackage(req,this);
				req.wait();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return req.getText();
	}
	
	/**
	 * This function retrieves a XML document from an index.
	 * @param reqId requester id.
	 * @param indexId identifies the Index which the document should be taken from.
	 * @param dd DistributedData which contained in the ResultDoc of the docume.
	 * @returns StringBuffer containing the formatted text.
	 */
	public StringBuffer retrieveLogicalFile(int reqId, String indexId,DistributedData dd) {
		LogicalFileRequestPackage req = new LogicalFileRequestPackage(reqId,indexId,dd);
		
		try {
			synchronized (req) {
				handlePackage(req,this);
				req.wait();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return req.getText();
	}
	
	/**
	 * This function will get all the ResultDoc for which the Xpath result(s) will be added.
	 * Get the documents which the user asked to see the tagsResults from.
	 * Send the request to the searcher/s.
	 */
	public void retrieveXpaths(Hashtable xpathRequests) {
		try {
			XPathRequestPackage xrp = new XPathRequestPackage(xpathRequests,nesting);
			synchronized (xpathRequests) {
				handlePackage(xrp,this);
				xpathRequests.wait();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public DistributedResult executeQuery(String query, int nResults, Tags tagsToExtractData) {
		try {
			QueryPackage qp = new QueryPackage(query,nResults,tagsToExtractData);
			// handleResults keeps the same integratedResult object, so the notify reaches this
			// wait. The wait has no timeout.
			synchronized (integratedResult) {
				handlePackage(qp,this);
				integratedResult.wait();
			}
			return integratedResult;
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	* returns an instance of the index from the singleton index, or null if there is no singleton index.
	*/
	public static Index getJuruIndexInstance(String indexName) throws JuruException, IndexWrongVersionException 
	{
		if (sngi == null) return null;
		return sngi.getInstance(indexName);
	}
	
	/**
	 * returns an instance of an distributed communicator for that purpose.
	 */
	public static RemotePlatformCommunicator getRPCInstance(String indexName,
					Coordinator coord) throws JuruException, IndexWrongVersionException, RemotePlatformException
	{
		if (sngr == null) return null;
		return sngr.getInstance(indexName,coord);
	}
	
	// Provides an API for the final user to kill the Searcher.
	protected void killProc(KillPackage killPack) {
		try {
			handlePackage(killPack,this);
			waitForKillingData();
		}
		catch (Exception e) {
			e.printStackTrace();
			System.out.println("Can't kill the system from some reason!! ");
			return;
		}
	}

	///////////////
	// Interface //
	///////////////
	
	/* This method gets the next package and pass int on to the working loop of the Search Platform */  
	public void handlePackage(DistributedPackage pack, QueryManager qManager) {
		// The qManager argument is not stored; replies go to the field set by setQueryManager.
		if (pack == null)
			return;
		currPack = pack;
		setCurrOp(pack.getOpCodeToQueryExecuter());
		notifyData();
	}
	
	/**
	 * Shares the monitor of waitForData and notifyData. The next step is chosen only once every
	 * flagged sub-index has replied. A stored error package overrides the op code of the last
	 * reply.
	 */
	public void receivePackage(QueryExecuter qe,DistributedPackage pack) {
		synchronized (this) {
			addPackageData(pack);
			notifyThisIndexAddedData(qe);
			if (AllAdded()) {
				// Flags are reset so the next round again waits for every sub-index.
				setSingleIndexesStatus(false);
				short nextOp;
				if (errPack != null) 
					nextOp = errPack.getOpCodeToQueryManager();
				else {
					nextOp = pack.getOpCodeToQueryManager();
				}
				setCurrOp(nextOp);
				
				notifyData();
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.hrl.juru.xmlsearch.distributedIndex.QueryManager#removeExecuter(com.ibm.hrl.juru.xmlsearch.distributedIndex.QueryExecuter)
	 */
	public void removeExecuter(QueryExecuter qe) {
		// When the last executer is removed, the coordinator terminates itself.
		removeSingleIndex((SingleIndex)qe,false,false);
		if (noMoreExecuters())
			terminateCoordinator();
	}
	
	
	public void setQueryManager(QueryManager qm) {
		this.qManager = qm;
	}
	
	public void terminate() {
		terminateCoordinator();
	}

	protected static String copyright()
	{
			return
		  "/**************************************************************************/\n" +
		  "/*  Licensed Materials - Property of Example Vendor                       */\n" +
		  "/*  (c) Copyright Example Vendor Ltd. 2003,2004.                          */\n" +
		  "/*  All rights reserved.                                                  */\n" +
		  "/*                                                                        */\n" +
		  "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
		  "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
		  "/* Example Vendor Ltd.                                                    */\n" +
		  "/**************************************************************************/";
		}	
	
}
