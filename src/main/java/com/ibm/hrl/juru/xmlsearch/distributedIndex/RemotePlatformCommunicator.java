/*
 * Acts as a local executer for an index served by a remote RemotePlatform. Packages given to
 * handlePackage are written to the socket, and replies read by run go to the manager registered
 * under the same id in multi-threaded mode, or to its one manager otherwise. It extends
 * SingleIndex without an index, so its id comes from its own hashCode, and that id is stamped into
 * every DistributedResult it receives. kill sends a KillPackage and blocks until the remote
 * acknowledgement, or a failed read, releases it.
 */
package com.ibm.hrl.juru.xmlsearch.distributedIndex;

import com.ibm.hrl.juru.distributed.DistributedPackage;
import com.ibm.hrl.juru.xmlsearch.Constants;
import com.ibm.hrl.juru.xmlsearch.exceptions.RemotePlatformException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;

public class RemotePlatformCommunicator extends SingleIndex implements Constants
{
	Socket sock;
	ObjectOutputStream out;
	ObjectInputStream in;
	/**
	 * Maps Integer package ids to the QueryManager that sent them, for routing replies in
	 * multi-threaded mode.
	 */
	Hashtable coordinators;
	/**
	 * Set by kill; tells readData to close the sockets and release the waiting kill on a failed
	 * read.
	 */
	boolean killing=false;
	
	public RemotePlatformCommunicator(String host,int port,Coordinator coordinator,String name) 
									throws RemotePlatformException
	{
		// A null index makes the inherited id this object's hashCode.
		super(null,coordinator,coordinator.isMultyThreadedMode(),name);
		try
		{
			// The output stream is built before the input stream, so its header is sent before the
			// ObjectInputStream constructor blocks waiting for the remote header.
			sock=new Socket(host,port);	
			out = new ObjectOutputStream(sock.getOutputStream());
			in = new ObjectInputStream(sock.getInputStream());
		}
		catch (Exception e)
		{
			try
			{
				if (sock!=null) sock.close();
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
			throw new RemotePlatformException(e.getMessage());
		}
		coordinators=new Hashtable();
	
	}
		
	public void run()
	{
		while (alive)
		{
			try
			{
				DistributedPackage dp=(DistributedPackage)readData();
				// Null means a failed read or a stopped reader; once readData has cleared alive,
				// the loop ends.
				if (dp==null) continue;
				if (dp instanceof KillPackage) {
					notifyKillingData();					
					continue;
				}
					
				if (dp instanceof DistributedResult) 
						addIndexId((DistributedResult)dp,this.getId());
				if (multyThreadedMode)
				{
					synchronized (coordinators)
					{
						// Each reply consumes its routing entry, so a follow-up request with the
						// same id must pass through handlePackage again to be routed.
						QueryManager qm=(QueryManager)coordinators.get(new Integer(dp.getId()));
						if (qm!=null) qm.receivePackage(this,dp);
						coordinators.remove(new Integer(dp.getId()));
					}
				}
				else
					qManager.receivePackage(this,dp);
			}
			catch (Exception e)
			{
				System.out.println("Exception thrown in RemotePlatformCommunicator "+this.toString());
				e.printStackTrace();
			}
		}
				
	}
	
	public void handlePackage(DistributedPackage dp, QueryManager qm)
	{
		if (dp==null) return;
		synchronized(coordinators)
		{
			coordinators.put(new Integer(dp.getId()),qm);
		}
		sendData(dp);
	}
	
	protected void sendData(Object o){
		
		synchronized (out)
		{
			// Nothing is written once alive is false, which is why close sends its
			// TerminateMessage before clearing the flag.
			if (!alive) return;
			try
			{			
				out.writeUnshared(o);
			}
			catch (Exception e)
			{
				try
				{
					out.writeUnshared(o);
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
					// Only single-threaded mode closes the connection here; with closeSockets
					// false, close returns at once.
					close(false,true,!multyThreadedMode,null);
				}
			}
		}
	}
		
	protected Object readData()
			throws IOException,ClassNotFoundException{
		
		if (!alive) return null;
		Object ret=null;
		try
		{				
			ret=in.readUnshared();	
		}
		catch (Exception e)
		{	
			try
			{
				ret=in.readUnshared();						
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
				
				// Sockets are closed in single-threaded mode or during kill, and a
				// TerminateMessage write is attempted first.
				close(true,true,!multyThreadedMode || killing,e.getMessage());
				// The stream is broken, so run must stop reading it even when the sockets stay.
				alive=false;
				if (killing) //release the thread blocked in kill()
					{
					notifyKillingData();
					}
			}
		}
		return ret;
	}
	
	/**
	 * Does nothing unless closeSockets is true. sendTerminate writes a TerminateMessage, which a
	 * single-threaded RemotePlatform answers by terminating its executer.
	 */
	public void close(boolean sendTerminate, boolean removeFromManagers,boolean closeSockets,String reason)
	{
		if (!closeSockets) return;
		try
		{
			if (sendTerminate) sendData(new TerminateMessage(reason,true));
			in.close();
			out.close();
			sock.close();
		}
		catch (Exception e)
		{
			try
			{
				in.close();
				out.close();
				sock.close();
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}
		if (removeFromManagers){
			if (multyThreadedMode)
			{
				synchronized (coordinators)
				{
					Enumeration enumeration=coordinators.elements();
					while (enumeration.hasMoreElements()) ((QueryManager)enumeration.nextElement()).removeExecuter(this);
				}
			}
			else
				qManager.removeExecuter(this);
		}
		alive=false;
	}
	
	public void kill()
	{
		killing=true;			
		sendData(new KillPackage());	
		//blocking the thread as long as we don't get completion status from remote host
		try{
		waitForKillingData();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Reached whether the wait was released or timed out; every manager then drops this
		// executer and the connection is closed.
		synchronized(coordinators )
		{
			Enumeration enumeration=coordinators.elements();
			while (enumeration.hasMoreElements()) {
				QueryManager manager= (QueryManager)enumeration.nextElement();
				manager.removeExecuter(this);
			}
		}
		qManager.removeExecuter(this);
		alive=false;
		try{
			in.close();
			out.close();
			sock.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}	
}
