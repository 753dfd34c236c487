/*
 * Serves distributed index queries over a TCP port. It accepts one client connection at a time,
 * reads serialized DistributedPackage objects and hands each one to a QueryExecuter that runs on
 * its own work-manager thread. In single-threaded mode, one executer built in the constructor
 * handles every package. In multi-threaded mode, run keeps a table from package id to executer and
 * builds a new executer whenever an id has no entry. Executers reply through receivePackage, which
 * writes the reply back on the same stream and, in multi-threaded mode, retires the executer once
 * a non-statistics reply ends its query. A KillPackage stops the platform after it answers with a
 * KillPackage of its own, and a broken stream drops the connection and waits for the next one.
 */
package com.ibm.hrl.juru.xmlsearch.distributedIndex;

import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.distributed.DistributedPackage;
import com.ibm.hrl.juru.distributed.StatisticsPackage;
import com.ibm.hrl.juru.xmlsearch.Constants;
import com.ibm.hrl.juru.xmlsearch.exceptions.RemotePlatformException;
import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.WorkManagerName;
import com.ibm.hrl.workmanager.ThreadFactory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class RemotePlatform implements QueryManager, Constants, Runnable
{
	/**
	 * Cleared by kill and disconnectAndTerminate; run's read loop stops once it is false.
	 */
	boolean alive=true;
	ServerSocket serverSocket;
	Socket sock;
	ObjectOutputStream out;
	ObjectInputStream in;
	boolean waiting=false,notified=false;
	QueryExecuter localExecuter;
	/**
	 * Package most recently read by run; kill takes the id of its KillPackage from here.
	 */
	DistributedPackage currPack;
	/**
	 * Maps Integer package ids to the executer handling that query. Only multi-threaded mode fills
	 * it, and access is guarded by synchronizing on the table itself.
	 */
	Hashtable executers;
	/**
	 * Index paths from the semicolon-separated constructor argument; a count other than one makes
	 * every executer a Coordinator.
	 */
	String[] indexes;
        boolean construnctCoordinator;
        boolean multy_threaded_query;
	int port;
	/**
	 * Defaults to multi-threaded queries without a forced coordinator.
	 */
	public RemotePlatform(int port,String indexesPaths)throws RemotePlatformException
	{
		this(port,true,indexesPaths,false);
	}
	
		
	/**
	 * Binds the server socket at once, so a port already in use fails here with a
	 * RemotePlatformException; no client is accepted until run is called.
	 */
	public RemotePlatform(int port, boolean multy_threaded_query,String indexesPaths,
				boolean constructCoordinator)throws RemotePlatformException
	{
		this.port=port;
		this.multy_threaded_query=multy_threaded_query;
		indexes=parseIndexesPaths(indexesPaths);
		this.construnctCoordinator=constructCoordinator;
		try{
			serverSocket=new ServerSocket(this.port);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			closeResources();
			throw new RemotePlatformException(e.getMessage());
		}
		executers=new Hashtable();
		// a single-threaded platform handles every package with one executer, built as the
		// multi-threaded path builds one per package
		if (!multy_threaded_query) {
			try {
				if (construnctCoordinator || indexes.length != 1)
					localExecuter = new Coordinator(indexes, true);
				else
					localExecuter = new SingleIndex(Coordinator.getJuruIndexInstance(indexes[0]), this,
							multy_threaded_query, indexes[0]);
				localExecuter.setQueryManager(this);
				// For a SingleIndex, handlePackage only stores the package and wakes this thread,
				// so without this start no package would be processed.
				new ThreadFactory(WorkManagerName.getWorkManagerName()).createThreadAdapter((Runnable)localExecuter).start();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				closeResources();
				throw new RemotePlatformException(e.getMessage());
			}
		}
	}
        
        
	/**
	 * Splits on ';' and drops empty tokens, so "a;;b" gives ["a","b"] and an empty string gives a
	 * zero-length array.
	 */
	protected String[] parseIndexesPaths(String indexesPaths)
	{
		StringTokenizer str=new StringTokenizer(indexesPaths,";");
		String[] ret=new String[str.countTokens()];
		int i=0;
		while (str.hasMoreElements())
		{
			ret[i]=(String)str.nextElement();
			++i;
		}
		return ret;
	}
	
	/**
	 * Blocks until a client connects. The input stream is built first because ObjectInputStream's
	 * constructor blocks until it reads the peer's stream header; RemotePlatformCommunicator
	 * builds its output stream first, so the two headers cross without deadlock.
	 */
	protected void waitForRemoteConnection()
	{
		try{
			sock=serverSocket.accept();
			in = new ObjectInputStream(sock.getInputStream());
			out = new ObjectOutputStream(sock.getOutputStream());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			closeResources();
		}
	}
	
	public void run()
	{
		QueryExecuter executer;
		Integer Id;
		try{
	
			waitForRemoteConnection();
			while (alive)
			{
				currPack=readData();
				// readData returns null only after two failed reads, which is taken as a lost
				// client.
				if (currPack==null) 
				{
					disconnectAndKeepListening();
					continue;
				}
                                // In single-threaded mode, control packages are handled here and
                                // every other package goes to the one shared executer.
                                if (!multy_threaded_query)
                                {
                                	if (currPack instanceof KillPackage)
                                	{
                                		kill();
                                		break;
                                	}
                                	if (currPack instanceof TerminateMessage)
                                	{
                                		// disconnectAndTerminate clears alive, so this continue
                                		// ends the loop.
                                		disconnectAndTerminate();
                                		continue;
                                	}
                                	localExecuter.handlePackage(currPack,this);
                                	continue;
                                }
				
				//new query arrived
				if (currPack instanceof KillPackage)
				{
                                	kill();
                                	break;
				}
										
				// Packages of one query share an id, so a later package with the same id reaches
				// the executer that handled the earlier one until receivePackage retires it.
				Id=new Integer(currPack.getId());
				synchronized (executers)
				{
					executer=(QueryExecuter)executers.get(Id);
				}
				if (executer==null) //new executer is to be constructed
				{
					if (construnctCoordinator ||indexes.length!=1) //need a coordinator
			      		executer=new Coordinator(indexes,true);
			      		else{ //the executer is a simple index
                        Index juruIndexInstance = Coordinator.getJuruIndexInstance(indexes[0]);
			System.out.println("Index " + indexes[0] + " exist and was opened");     
                        executer=new SingleIndex(juruIndexInstance,this,multy_threaded_query,indexes[0]);
                      }
			      		
			      		executer.setQueryManager(this);
			      		new ThreadFactory(WorkManagerName.getWorkManagerName()).createThreadAdapter((Runnable)executer).start();
			      	
			      		synchronized (executers){
			      			executers.put(Id,executer);
			      		}	
				}
			      executer.handlePackage(currPack,this);
			}
                        
		}
		catch (Exception e)
		{
			System.out.println("Exception thrown in RemotePlatformCommunicator "+this.toString());
			e.printStackTrace();
		}
		closeResources();
	}
	
	/**
	 * Closes only the current client's streams and socket; the server socket stays open, so the
	 * next accept listens on the same port.
	 */
	protected void disconnectAndKeepListening()
	{
		try{
			in.close();
			out.close();
			sock.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		System.out.println("Connection must be broken! Closing socket and waiting for a new connection...");
		waitForRemoteConnection();
	}
	/**
	 * Kills the local executer if there is one, then kills the executer registered for the kill
	 * package's id, building and registering one first if none exists. Afterwards it answers with
	 * a KillPackage and releases the table and all sockets.
	 */
	public void kill()
	{
		System.out.println("Killing remote platform... ");
		Integer Id;
	    QueryExecuter executer;
		Id=new Integer(currPack.getId());
		synchronized (executers)
		{
			executer=(QueryExecuter)executers.get(Id);
		}
		if (localExecuter!=null){ // the simple case
			localExecuter.kill();
			localExecuter=null; //for terminate to understand its from kill op.
		}	
		try{
			
			if (executer==null) //new executer is to be constructed
			{
				if (construnctCoordinator ||indexes.length!=1) //need a coordinator
								  		executer=new Coordinator(indexes,true);
				else //the executer is a simple index
				{
                  Index juruIndexInstance = Coordinator.getJuruIndexInstance(indexes[0]);
			System.out.println("Index " + indexes[0] + " exist and was opened");     
                  executer=new SingleIndex(juruIndexInstance,this,multy_threaded_query,indexes[0]);
                }
  		      	executer.setQueryManager(this);
  		      	synchronized (executers){
  			      	executers.put(Id,executer);
  			    }
			}
			executer.kill();
		}
		catch (Exception e)
		{
			System.out.println("Exception thrown in RemotePlatformCommunicator.kill() "+this.toString());
			e.printStackTrace();
		}
		alive=false;
		// RemotePlatformCommunicator.kill blocks until this reply arrives, and it must be written
		// before closeResources closes the output stream.
		sendData(new KillPackage());
		try{
			executers.clear();
			executers=null;
			closeResources();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	

	/**
	 * Reached only in single-threaded mode on a TerminateMessage. It drops the client, then
	 * terminates and discards the shared executer, and the cleared alive flag ends run.
	 */
	protected void disconnectAndTerminate()
	{
		try{
			in.close();
			out.close();
			sock.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		System.out.println("Terminating remote platform... ");
		localExecuter.terminate();
		localExecuter=null;
		alive=false;
	}
	/**
	 * Labels are checked in order, so a packet matching several types keeps the last label and an
	 * unmatched one logs an empty label.
	 */
	private void printSent(Object packet){
		String type ="";
		if (packet instanceof StatisticsPackage)
			type = "Statistics package";
		if (packet instanceof DistributedResult)
			type ="Result";
		if (packet instanceof XPathRequestPackage)
			type = "XPathRequestPackage";
		if (packet instanceof LogicalFileRequestPackage)
			type = "LogicalFileRequestPackage";
	
		Debug.print(1, "Just sent a package of type " + type);	
	}
	
/**
 * Executers on different threads reply through here, so writes are serialized on the output
 * stream. A failed write is tried once more, and a second failure is only printed.
 */
protected void sendData(Object o)
{
	synchronized (out)
	{
		try
		{			
			out.writeUnshared(o);
			printSent(o);

		}
		catch (Exception e)
		{
			//retry:
			try
			{
				out.writeUnshared(o);
				printSent(o);
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}
	}
}
	
/**
 * Returns null after two consecutive failed reads, including a ClassCastException from an object
 * that is not a DistributedPackage; run treats null as a broken connection.
 */
protected DistributedPackage readData()throws IOException,ClassNotFoundException
{
	Object o=null;
	
	try
	{				
		return (DistributedPackage)in.readUnshared();
		
	}
	catch (Exception e)
	{
		try
		{
			return (DistributedPackage)in.readUnshared();
			
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
			return null;
		}
	}
}

protected synchronized void waitForData() {
		try {
		if (!notified){	
			waiting=true;
			wait(30000000);
			waiting=false;
		}	
		else
			notified=false;
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

public synchronized void notifyData() 
{
    if (waiting) 
		notify();
    else
        notified = true;
}

	/**
	 * Closes the listening socket as well as the current connection.
	 */
	protected void closeResources()
	{
		try
		{
			serverSocket.close();
			sock.close();
			in.close();
			out.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
    /* (non-Javadoc)
     * @see com.ibm.hrl.juru.xmlsearch.distributedIndex.QueryManager#receivePackage(com.ibm.hrl.juru.xmlsearch.distributedIndex.QueryExecuter, com.ibm.hrl.juru.distributed.DistributedPackage)
     */
    public void receivePackage(QueryExecuter executer, DistributedPackage dp)
    {
    	// Null replies are dropped without writing.
    	if (dp==null) return;
		sendData(dp);
		// In multi-threaded mode a StatisticsPackage is an intermediate reply and keeps its
		// executer. Any other reply ends the query, so its executer is terminated and removed, and
		// a later package with that id starts a new one.
		if (multy_threaded_query)
		{
			synchronized (executers) {
				if (!(dp instanceof StatisticsPackage)) {
					Integer Id = new Integer(dp.getId());
					((QueryExecuter)executers.get(Id)).terminate();
					executers.remove(Id);
				}
			}
		
		}

    }

    /* (non-Javadoc)
     * @see com.ibm.hrl.juru.xmlsearch.distributedIndex.QueryManager#removeExecuter(com.ibm.hrl.juru.xmlsearch.distributedIndex.QueryExecuter)
     */
    public void removeExecuter(QueryExecuter executer)
    {
    
    }
    
	/**
	 * Expects port, multi-thread flag, index paths and coordinator flag. Only the exact string
	 * "true" turns a flag on, and run executes on the calling thread.
	 */
	public static void main(String[] args)
	{
		if (args.length<4)
		{
			System.out.println("Usage: RemotePlatform portNo  multyThreadedQuery indexesPaths constructCoord ");
			System.exit(0);
		}
		try{	
			new RemotePlatform(Integer.parseInt(args[0]),"true".equals(args[1]),args[2],"true".equals(args[3])).run();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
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
