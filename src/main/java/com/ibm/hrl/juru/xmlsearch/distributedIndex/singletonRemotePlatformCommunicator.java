/*
 * Keeps one RemotePlatformCommunicator per index location string and replaces any cached one whose
 * isAlive() is false. A new communicator gets its address and port from Utils parsing the
 * location. It is stored, then started on a thread from the work manager's ThreadFactory. Callers
 * get null when creation or the thread start throws.
 */
package com.ibm.hrl.juru.xmlsearch.distributedIndex;

import com.ibm.hrl.juru.xmlsearch.exceptions.RemotePlatformException;
import com.ibm.hrl.juru.xmlsearch.utils.Utils;
import com.ibm.hrl.utils.WorkManagerName;
import com.ibm.hrl.workmanager.ThreadAdapterException;
import com.ibm.hrl.workmanager.ThreadFactory;

import java.util.Hashtable;

public class singletonRemotePlatformCommunicator {
	
	private Hashtable instances;
	
	public singletonRemotePlatformCommunicator() {
		super(); 
		instances = new Hashtable();
	}
	
	/**
	 * Synchronized, so the liveness check, removal and creation for a location run as one step and
	 * cannot interleave with another call.
	 */
	public synchronized RemotePlatformCommunicator getInstance(String indexLocation, Coordinator creator){
		RemotePlatformCommunicator inst = (RemotePlatformCommunicator)instances.get(indexLocation);
		if ((inst != null) && (!inst.isAlive())) {
			//Remove the current communicator and create a new one
			instances.remove(indexLocation);
			inst = null;
		}
		if (inst == null) {
			try {
				inst = new RemotePlatformCommunicator(Utils.extractIndexAddress(indexLocation), Utils.extractIndexPort(indexLocation), creator, indexLocation);
				instances.put(indexLocation, inst);
				new ThreadFactory(WorkManagerName.getWorkManagerName()).createThreadAdapter(inst).start();
			} catch (ThreadAdapterException e) {
				System.out.println("Couldn't open RemotePlatformCommunicator " + indexLocation);
				return null;
			} catch (RemotePlatformException e) {
				System.out.println("Couldn't open RemotePlatformCommunicator " + indexLocation);
				return null;				
			}
		}
		return inst;
	}
	
	/**
	 * Only drops the entry; the communicator itself is not stopped here.
	 */
	public void removeCommunicator(String indexLocation) {
		instances.remove(indexLocation);
	}
}
