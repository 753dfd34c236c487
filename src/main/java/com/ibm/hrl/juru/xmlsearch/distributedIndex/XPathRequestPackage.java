/*
 * Serializable distributed request holding a table from DistributedData keys to Vectors of feature
 * URLs, plus a nesting flag. Entries are added with addElement. sortNextDestinations splits the
 * table into one new package per next sender, and each new package copies the nesting flag. The
 * package reports op code 7 to the query manager and 4 to the query executer.
 */
package com.ibm.hrl.juru.xmlsearch.distributedIndex;

import com.ibm.hrl.juru.distributed.DistributedPackage;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class XPathRequestPackage extends DistributedPackage implements Serializable {

	private static final long serialVersionUID = 8633892631242412134L;

	/**
	 * Set only by the two-argument String constructor; sortNextDestinations fills it with each
	 * entry's next sender.
	 */
	String destination;
	
	//Hashtable contains mapping between DistributedData object and its Vector
	Hashtable scoresToDisplay;
	
	//indicates whether nested query should be executed
	boolean nesting;

	public XPathRequestPackage() {
		super();
		scoresToDisplay = new Hashtable();
	}

	public XPathRequestPackage(String destination, boolean nesting) {
		super();
		this.destination = destination;
		this.nesting = nesting;
		scoresToDisplay = new Hashtable();
	}
	
	/**
	 * Stores the caller's table itself rather than a copy, so later addElement calls change the
	 * caller's table too.
	 */
	public XPathRequestPackage(Hashtable scoresToDisplay, boolean nesting) {
		super();
		this.scoresToDisplay = scoresToDisplay;
		this.nesting = nesting;
	}
	
	public boolean isNesting(){
		return nesting;
	}
	
	public void addElement(DistributedData e, Vector featureUrls){
		// A second call with an equal key replaces the Vector stored for it.
		scoresToDisplay.put(e, featureUrls);
	}
	
	/**
	 * Groups entries by getNextSender(). For example, three entries whose senders are A, B and A
	 * give a table with two packages: A holds two entries and B holds one. This package's own
	 * table is left unchanged.
	 */
	public Hashtable sortNextDestinations(){
		Hashtable nextDestinations = new Hashtable();
		XPathRequestPackage curPackage;
		DistributedData curEntry;
		String curDest; 
		for (Enumeration it = scoresToDisplay.keys() ; it.hasMoreElements() ; ) {
			curEntry = (DistributedData)it.nextElement();
			curDest = curEntry.getNextSender();
			curPackage = (XPathRequestPackage)nextDestinations.get(curDest);
			if (curPackage == null) {
				curPackage = new XPathRequestPackage(curDest, isNesting());
				nextDestinations.put(curDest, curPackage);
			}
			curPackage.addElement(curEntry, (Vector)scoresToDisplay.get(curEntry));
		}
		
		return nextDestinations;
	}
	
	public Hashtable getScoresToDisplay(){
		return scoresToDisplay;
	}
	
	public short getOpCodeToQueryManager() {
		return 7;
	}
	
	public short getOpCodeToQueryExecuter() {
		return 4;
	}

}
