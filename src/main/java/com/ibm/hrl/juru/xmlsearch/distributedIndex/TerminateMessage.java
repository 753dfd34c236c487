/*
 * Serializable distributed message that carries a cause string and a keep-listening flag, both
 * fixed at construction. It reports op code 11 to both the query executer and the query manager.
 */
package com.ibm.hrl.juru.xmlsearch.distributedIndex;

import com.ibm.hrl.juru.distributed.DistributedPackage;

import java.io.Serializable;

public class TerminateMessage extends DistributedPackage implements Serializable {

	private static final long serialVersionUID = -5262085591719639270L;
	
	String cause;
	boolean keepListening;
	
	public TerminateMessage(String cause, boolean keepListening) {
		super();
		this.cause = cause;
		this.keepListening = keepListening;
	}
	
	public String getCause(){
		return cause;
	}
	
	/**
	 * Returns the flag given to the constructor; nothing in this class changes it afterwards.
	 */
	public boolean keepListening() {
		return keepListening;
	}

	/* (non-Javadoc)
	 * @see com.ibm.hrl.juru.distributed.DistributedPackage#getOpCodeToQueryExecuter()
	 */
	public short getOpCodeToQueryExecuter() {
		return 11;
	}

	/* (non-Javadoc)
	 * @see com.ibm.hrl.juru.distributed.DistributedPackage#getOpCodeToQueryManager()
	 */
	public short getOpCodeToQueryManager() {
		return 11;
	}

}
