/*
 * Keeps one open Index per path string, so callers that share this object reuse the same Index
 * instead of reopening it. getInstance opens an Index on first use and stores it under its path.
 * removeIndex forgets an entry without closing it. kill closes the cached indexes and sets the
 * table to null, so it must be the last call on the object.
 */
package com.ibm.hrl.juru.xmlsearch.distributedIndex;

import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.IndexOpenParams;
import com.ibm.hrl.juru.IndexWrongVersionException;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.utils.Debug;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

public class SingletonIndex {
	
	private Hashtable instances;
	
	public SingletonIndex() {
		super(); 
		instances = new Hashtable();
	}
	
	/**
	 * Synchronized so that two threads asking for the same path open only one Index; a path that
	 * is new or was removed opens a fresh Index from new File(path).
	 */
	public synchronized Index getInstance(String path) 
		throws JuruException, IndexWrongVersionException{
		Index inst = (Index)instances.get(path);
		if (inst == null){
			inst = new Index(new IndexOpenParams(new File(path)));
			instances.put(path, inst);
			Debug.print(1,"I'm creating a new Index now. Index id is: " + inst);
		}
		return inst;
	}
	
	public void kill(){
		// The catch wraps the whole loop, so an exception from one close skips the remaining
		// closes; the table is cleared either way.
		try {
			Enumeration elements = instances.elements();
			while (elements.hasMoreElements()) {
				Index element = (Index) elements.nextElement();
				element.close();				
			}
		} catch (Exception e){
			e.printStackTrace();
		} 
		instances.clear();
		instances = null;
	}
	
	/**
	 * Only drops the mapping; the Index itself is not closed here.
	 */
	public void removeIndex(String name){
		instances.remove(name);
	}

}
